/*
 * Holds one portability hint (target, name, value and optional suffix text) and builds it either
 * from raw annotation text or from parsed annotation nodes. parseString(String) runs a token state
 * machine over text such as @PortabilityHint(target="C#", name="suppress"). It then keeps whatever
 * follows the closing parenthesis as the suffix, with leading comment stars stripped. The
 * filtering parseString and parse accept optional target and name filters, where null accepts
 * anything. parse walks AST annotations, including the PortabilityHints container, and leaves the
 * suffix null.
 */
package net.evdetix.j2cs.model;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.evdetix.j2cs.parser.ast.expr.AnnotationExpr;
import net.evdetix.j2cs.parser.ast.expr.ArrayInitializerExpr;
import net.evdetix.j2cs.parser.ast.expr.Expression;
import net.evdetix.j2cs.parser.ast.expr.MemberValuePair;
import net.evdetix.j2cs.parser.ast.expr.NormalAnnotationExpr;
import net.evdetix.j2cs.parser.ast.expr.SingleMemberAnnotationExpr;
import net.evdetix.j2cs.parser.ast.expr.StringLiteralExpr;

/**
 * A hint's fields are public and mutable; the getters return them unchanged.
 */
public class PortabilityHintInfo {

    public String target;
    public String name;
    /**
     * Both parsers set this to "true" when the annotation has no value attribute, so a bare named
     * hint acts as a true flag.
     */
    public String value;
    /**
     * Null when built by parse; when built by parseString it is never null but may be empty.
     */
    public String suffix;

    public PortabilityHintInfo(String target, String name, String value, String suffix) {
        this.target = target;
        this.name = name;
        this.value = value;
        this.suffix = suffix;
    }

    public static void main(String[] args) {
        PortabilityHintInfo info = parseString("@PortabilityHint(target=\"C#\", name= \"suppress\")");
        System.out.println(info);
    }

    /**
     * Returns null when the text does not parse or when a non-null filter differs from the parsed
     * attribute; a hint with no target fails any non-null target filter because equals(null) is
     * false.
     */
    public static PortabilityHintInfo parseString(String str, String target, String name) {
        PortabilityHintInfo portabilityHintInfo = parseString(str);
        if (portabilityHintInfo != null) {
            if (target != null) {
                if (!target.equals(portabilityHintInfo.target)) {
                    return null;
                }
            }
            if (name != null) {
                if (!name.equals(portabilityHintInfo.name)) {
                    return null;
                }
            }
        }
        return portabilityHintInfo;
    }

    /**
     * Returns null on any token out of place, on text that ends before the closing parenthesis, or
     * on a well-formed annotation with a name other than PortabilityHint, but throws for unknown
     * attribute names.
     */
    public static PortabilityHintInfo parseString(String str) {
        StringReader stringReader = new StringReader(str);
        StreamTokenizer tokenizer = new StreamTokenizer(stringReader);
        // A quoted value comes back as token '"' with the unquoted text in sval, which is exactly
        // what the EXPECT_VAL state matches.
        tokenizer.quoteChar('"');
        int token = -1;
        // States of the parser; their numeric values only tell states apart, and each token either
        // moves to the next state or ends the method with null.
        final int EXPECT_AT = 1;
        final int EXPECT_ANNO = 2;
        final int EXPECT_LEFT_PAR = 4;
        final int EXPECT_RIGHT_PAR = 3;
        final int EXPECT_VAR_OR_RIGHT_PAR = 5;
        final int EXPECT_EQ = 6;
        final int EXPECT_VAL = 7;
        final int EXPECT_COMMA_OR_RIGHT_PAR = 8;
        final int EXPECT_VAR = 9;
        // Text must start with '@'; any leading word or symbol rejects it.
        int status = EXPECT_AT;
        String annName = null;
        String varName = null;
        Map<String, String> params = new HashMap<String, String>();
        try {
            // the closing parenthesis ends the annotation; whatever follows is read as the suffix
            loop:
            while ((token = tokenizer.nextToken()) != StreamTokenizer.TT_EOF) {
                switch (status) {
                    case EXPECT_AT: {
                        switch (token) {
                            case '@': {
                                status = EXPECT_ANNO;
                                break;
                            }
                            default: {
                                return null;
                            }
                        }
                        break;
                    }
                    case EXPECT_ANNO: {
                        switch (token) {
                            case StreamTokenizer.TT_WORD: {
                                annName = tokenizer.sval;
                                status = EXPECT_LEFT_PAR;
                                break;
                            }
                            default:
                                return null;
                        }
                        break;
                    }
                    case EXPECT_LEFT_PAR: {
                        switch (token) {
                            case '(': {
                                status = EXPECT_VAR_OR_RIGHT_PAR;
                                break;
                            }
                            default:
                                return null;
                        }
                        break;
                    }
                    // Empty parentheses go straight to the end, so @PortabilityHint() yields null
                    // target and name and value "true".
                    case EXPECT_VAR_OR_RIGHT_PAR: {
                        switch (token) {
                            case StreamTokenizer.TT_WORD: {
                                varName = tokenizer.sval;
                                status = EXPECT_EQ;
                                break;
                            }
                            case ')': {
                                break loop;
                            }
                            default:
                                return null;
                        }
                        break;
                    }
                    case EXPECT_EQ: {
                        switch (token) {
                            case '=': {
                                status = EXPECT_VAL;
                                break;
                            }
                            default:
                                return null;
                        }
                        break;
                    }
                    case EXPECT_VAL: {
                        switch (token) {
                            case '"': {
                                // A repeated attribute name overwrites the earlier value, so the
                                // last one wins.
                                params.put(varName, tokenizer.sval);
                                status = EXPECT_COMMA_OR_RIGHT_PAR;
                                break;
                            }
                            default:
                                return null;
                        }
                        break;
                    }
                    // After a value only ',' or ')' may follow; a trailing comma before ')' is
                    // rejected because EXPECT_VAR needs a word.
                    case EXPECT_COMMA_OR_RIGHT_PAR: {
                        switch (token) {
                            case ')': {
                                break loop;
                            }
                            case ',': {
                                status = EXPECT_VAR;
                                break;
                            }
                            default:
                                return null;
                        }
                        break;
                    }
                    case EXPECT_VAR: {
                        switch (token) {
                            case StreamTokenizer.TT_WORD: {
                                varName = tokenizer.sval;
                                status = EXPECT_EQ;
                                break;
                            }
                            default:
                                return null;
                        }
                        break;
                    }
                    default:
                        return null;
                }
            }
            // the text ended before the closing parenthesis
            if (token == StreamTokenizer.TT_EOF) {
                return null;
            }
            // Any other annotation name that parsed correctly still yields null, and its suffix is
            // not read.
            if ("PortabilityHint".equals(annName)) {
                // Removing the three known keys leaves only unknown ones; the exception is not
                // caught below, so it reaches the caller instead of turning into null.
                String targetAttr = params.remove("target");
                String nameAttr = params.remove("name");
                String valueAttr = params.remove("value");
                if (params.size() > 0) {
                    throw new IllegalArgumentException("Unsupported attributes " + params);
                }
                if (valueAttr == null) {
                    valueAttr = "true";
                }
                // The tokenizer has consumed the reader only up to the ')', so reading on from the
                // same reader collects exactly the text after the annotation.
                StringBuilder suffix = new StringBuilder();
                char[] chunk = new char[1024];
                int count = -1;
                while ((count = stringReader.read(chunk)) > 0) {
                    suffix.append(chunk, 0, count);
                }
                if (suffix.length() > 0) {
                    // Each line is trimmed; while lines start with '*' the star and surrounding
                    // whitespace go, and from the first starless line on, lines are kept raw. E.g.
                    // "\n * a\n *\n * b" becomes " a\n\n b": the first blank line adds nothing
                    // because no newline is written while the result is empty.
                    String[] split = suffix.toString().split("\n");
                    suffix = new StringBuilder();
                    boolean noStar = false;
                    for (String s : split) {
                        if (suffix.length() > 0) {
                            suffix.append("\n");
                        }
                        String s2 = s.trim();
                        if (s2.length() != 0) {
                            if (noStar) {
                                suffix.append(s);
                            } else {
                                if (s2.startsWith("*")) {
                                    suffix.append(s2.substring(1));
                                } else {
                                    noStar = true;
                                    suffix.append(s);
                                }
                            }
                        }
                    }
                }
                // Suffix is the empty string when nothing follows the ')'.
                return new PortabilityHintInfo(targetAttr, nameAttr, valueAttr, suffix.toString());
            }
            return null;
        } catch (IOException e) {
            return null;
        }

    }

    /**
     * Collects hints from parsed annotations in source order, keeping those whose target and name
     * equal the non-null filters; a null list or no match gives an empty array, never null.
     */
    public static PortabilityHintInfo[] parse(String target, String name, List<AnnotationExpr> exprs) {
        List<PortabilityHintInfo> found = new ArrayList<PortabilityHintInfo>();
        if (exprs != null) {
            for (AnnotationExpr annotationExpr : exprs) {
                if (annotationExpr.getName().getName().equals("PortabilityHint")) {
                    // Each PortabilityHint is assumed to use named pairs with string literal
                    // values; a marker or single-value form, or a non-string value, would fail
                    // these casts with ClassCastException.
                    NormalAnnotationExpr na = (NormalAnnotationExpr) annotationExpr;
                    String t = null;
                    String n = null;
                    String v = "true";
                    // Unlike parseString, unknown attribute names are ignored here, and a repeated
                    // name keeps its last value.
                    for (MemberValuePair p : na.getPairs()) {
                        String annName = p.getName();
                        String annValue = ((StringLiteralExpr) p.getValue()).getValue();
                        if (annName.equals("name")) {
                            n = annValue;
                        }
                        if (annName.equals("target")) {
                            t = annValue;
                        }
                        if (annName.equals("value")) {
                            v = annValue;
                        }
                    }
                    if ((target == null || target.equals(t)) && (name == null || name.equals(n))) {
                        found.add(new PortabilityHintInfo(t, n, v, null));
                    }
                } else if (annotationExpr.getName().getName().equals("PortabilityHints")) {
                    // The container holds one member, an array initializer whose elements are
                    // normal annotations, or a single normal annotation written without braces.
                    Expression mv = ((SingleMemberAnnotationExpr) annotationExpr).getMemberValue();
                    // E.g. @PortabilityHints({@PortabilityHint(name="a"),
                    // @PortabilityHint(name="b")}) is read as two hints, and
                    // @PortabilityHints(@PortabilityHint(name="a")) as one.
                    List<Expression> aie = mv instanceof ArrayInitializerExpr ? ((ArrayInitializerExpr) mv).getValues() : Collections.singletonList(mv);
                    for (Expression expr : aie) {
                        {
                            String t = null;
                            String n = null;
                            String v = "true";
                            for (MemberValuePair p : ((NormalAnnotationExpr) expr).getPairs()) {
                                String annName = p.getName();
                                String annValue = ((StringLiteralExpr) p.getValue()).getValue();
                                if (annName.equals("name")) {
                                    n = annValue;
                                }
                                if (annName.equals("target")) {
                                    t = annValue;
                                }
                                if (annName.equals("value")) {
                                    v = annValue;
                                }
                            }
                            if ((target == null || target.equals(t)) && (name == null || name.equals(n))) {
                                found.add(new PortabilityHintInfo(t, n, v, null));
                            }
                        }
                    }
                }
            }
        }
        // Suffix stays null for every hint built here, since no text follows an AST node.
        return found.toArray(new PortabilityHintInfo[found.size()]);
    }

    /**
     * Falls back to defaultValue when the name differs or the value is neither exactly "true" nor
     * exactly "false" (e.g. "yes" or "TRUE"); the hint's own name is the receiver of equals.
     */
    public boolean getBool(String name, boolean defaultValue) {
        if (this.name.equals(name)) {
            if ("true".equals(value)) {
                return true;
            } else if ("false".equals(value)) {
                return false;
            }
        }
        return defaultValue;
    }

    /**
     * Matches only the exact lowercase value "true"; a missing value never reaches here as null
     * because both parsers default it to "true".
     */
    public boolean isBoolTrue(String name) {
        return (this.name.equals(name)) && "true".equals(value);
    }

    public boolean isBoolFalse(String name) {
        return (this.name.equals(name)) && "false".equals(value);
    }

    public String getTarget() {
        return target;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getSuffix() {
        return suffix;
    }

    /**
     * The suffix is left out; null fields print as an unquoted null.
     */
    @Override
    public String toString() {
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("@PortabilityHintInfo(");
        stringBuilder.append("target=");
        if (target != null) {
            stringBuilder.append("'").append(target).append('\'');
        } else {
            stringBuilder.append("null");
        }
        stringBuilder.append(", name=");
        if (name != null) {
            stringBuilder.append("'").append(name).append('\'');
        } else {
            stringBuilder.append("null");
        }
        stringBuilder.append(", value=");
        if (value != null) {
            stringBuilder.append("'").append(value).append('\'');
        } else {
            stringBuilder.append("null");
        }
        stringBuilder.append(')');
        return stringBuilder.toString();
    }
}
