/*
 * Static helpers that turn Java source fragments into C# text. toCsLiteral rewrites the body of a
 * Java string literal as one or more concatenated C# literals. The two modifier methods test a
 * Java modifier bit set through ModifierSet and build a C# bit set with CsModifier.addModifier.
 * The methods share no state and can be called in any order; the two constants are for callers.
 */
package net.evdetix.j2cs.csharp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import net.evdetix.j2cs.csharp.model.CsModifier;
import net.evdetix.j2cs.model.TypeInfo;
import net.evdetix.j2cs.parser.ast.body.ModifierSet;

public class CSharpHelper {

    public static final String OUTER_TYPE_VAR = "_outerType_";
    /**
     * Words that are legal Java identifiers but reserved or contextual keywords in C#. Lookups are
     * exact and case-sensitive, since this is a HashSet of String.
     */
    public static final Set<String> KEY_WORDS = new HashSet<String>(
            Arrays.asList(
                    "params",
                    "value",
                    "object",
                    "base",
                    "string",
                    "event",
                    "operator",
                    "delegate",
                    "ref",
                    "out"
            )
    );

    /**
     * Rewrites the body of a Java string literal, without its quotes, into quoted C# literals
     * joined by " + ". Each unicode or octal escape ends the current segment, since a C# \x escape
     * takes up to four hex digits. Example: a\101b gives "a\x41" + "b", because octal 101 is 65,
     * which is hex 41.
     */
    public static String toCsLiteral(String strLiteral) {
        // chars drives the scan, while the substring calls on strLiteral reuse the same indexes.
        // all collects finished segments and s holds the segment being built.
        char[] chars = strLiteral.toCharArray();
        ArrayList<String> all = new ArrayList<String>();
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            switch (c) {
                case '\\': {
                    // A backslash as the last character has nothing to escape, so it is copied
                    // alone.
                    if (i + 1 >= chars.length) {
                        s.append(c);
                    } else {
                        // Consumes the escaped character here; the loop's own increment then moves
                        // past it.
                        i = i + 1;
                        c = chars[i];
                        if (c == 'u') {
                            //unicode
                            if (i + 4 < chars.length) {
                                String r = strLiteral.substring(i + 1, i + 5);
                                i=i+4;
                                s.append("\\x");
                                s.append(r);
                                all.add(s.toString());
                                s = new StringBuilder();
                            } else {
                                s.append('\\');
                                s.append(c);
                            }
                        }else if (c >= '0' && c <= '7') {
                            // octal escape: up to three digits, three only when the first is 0-3
                            int i0 = i;
                            // For \101, i0 is on the first 1. The second digit moves i to the 0,
                            // and because the first digit is under 4, the third moves i to the
                            // last 1, so oc is "101". For \47 the first digit is 4, so only two
                            // digits are read.
                            if(i + 1 < chars.length && (chars[i+1]>='0' && chars[i+1]<='7')) {
                                i++;
                            } 
                            if(i + 1 < chars.length && (chars[i0]>='0' && chars[i0]<='3')) {
                                if(chars[i+1]>='0' && chars[i+1]<='7') {
                                    i++;
                                }
                                
                            } 
                            String oc = strLiteral.substring(i0, i+1);
                            s.append("\\x");
                            // Parses oc as base 8 and prints lowercase hex without padding, so \12
                            // gives \xa and \377 gives \xff.
                            s.append(Integer.toHexString(Integer.parseInt(oc,8)));
                            all.add(s.toString());
                            s = new StringBuilder();
                            
                        } else {
                            // Other escapes such as \n, \t, \" and \\ are copied unchanged, since
                            // C# reads them the same way.
                            s.append('\\');
                            s.append(c);
                        }
                    }
                    break;
                }
                default: {
                    s.append(c);
                }
            }
        }
        if (s.length() > 0) {
            all.add(s.toString());
        }
        // An empty input still yields one empty literal, "", so the result is never blank.
        if (all.size() == 0) {
            all.add("");
        }
        StringBuilder r = new StringBuilder();
        for (int j = 0; j < all.size(); j++) {
            // r is empty only before the first segment, so the separator goes only between
            // segments.
            if (r.length()>0) {
                r.append(" + ");
            }
            r.append("\"");
            r.append(all.get(j));
            r.append("\"");
        }
        return r.toString();
    }

    /**
     * Java protected also allows package access, so it becomes protected internal. On an
     * interface, public and package-level methods get no access flag and abstract is dropped,
     * while private and protected still map as usual. A final instance method becomes sealed;
     * final is ignored when static is present. Example: public final on a class method gives
     * PUBLIC and SEALED.
     */
    public static int toCsMethodModifiers(int modifiers, TypeInfo typeInfo) {
        int csModifier = 0;
        //Access Modifiers
        if (ModifierSet.isPrivate(modifiers)) {
            csModifier = CsModifier.addModifier(csModifier, CsModifier.PRIVATE);
        } else if (ModifierSet.isProtected(modifiers)) {
            csModifier = CsModifier.addModifier(csModifier, CsModifier.PROTECTED | CsModifier.INTERNAL);
        } else if (ModifierSet.isPublic(modifiers) && !typeInfo.isInterface()) {
            csModifier = CsModifier.addModifier(csModifier, CsModifier.PUBLIC);
        } else if (!typeInfo.isInterface()) {
            csModifier = CsModifier.addModifier(csModifier, CsModifier.INTERNAL);
        }
        //Inheritance modifiers
        if (ModifierSet.isAbstract(modifiers) && !typeInfo.isInterface()) {
            csModifier = CsModifier.addModifier(csModifier, CsModifier.ABSTRACT);
        }
        //Static Modifiers
        if (ModifierSet.isStatic(modifiers)) {
            csModifier = CsModifier.addModifier(csModifier, CsModifier.STATIC);
        }
        //Inheritance Modifiers
        if (ModifierSet.isFinal(modifiers)
                && !ModifierSet.isStatic(modifiers)) {
            csModifier = CsModifier.addModifier(csModifier, CsModifier.SEALED);
        }
        //Methods Modifiers
        if (ModifierSet.isNative(modifiers)) {
            csModifier = CsModifier.addModifier(csModifier, CsModifier.NATIVE);
        }
        if (ModifierSet.isStrictfp(modifiers)) {
            csModifier = CsModifier.addModifier(csModifier, CsModifier.STRICTFP);
        }
        if (ModifierSet.isVolatile(modifiers)) {
            csModifier = CsModifier.addModifier(csModifier, CsModifier.VOLATILE);
        }
        return csModifier;
    }

    /**
     * Uses the same access mapping as for methods but with no interface case, so a field with no
     * access modifier gets INTERNAL. Java final becomes readonly. Example: private static final
     * gives PRIVATE, STATIC and READONLY.
     */
    public static int toCsFieldModifiers(int modifiers) {
        int csModifiers = 0;
        // The TRANSIENT bit is cleared in this local copy before any mapping; the caller's value
        // is unchanged because ints are passed by value.
        if (ModifierSet.isTransient(modifiers)) {
            modifiers = modifiers & ~ModifierSet.TRANSIENT;
        }
        if (ModifierSet.isPrivate(modifiers)) {
            csModifiers = CsModifier.addModifier(csModifiers, CsModifier.PRIVATE);
        } else if (ModifierSet.isProtected(modifiers)) {
            csModifiers = CsModifier.addModifier(csModifiers, CsModifier.PROTECTED | CsModifier.INTERNAL);
        } else if (ModifierSet.isPublic(modifiers)) {
            csModifiers = CsModifier.addModifier(csModifiers, CsModifier.PUBLIC);
        } else {
            csModifiers = CsModifier.addModifier(csModifiers, CsModifier.INTERNAL);
        }
        //Inheritance modifiers
        if (ModifierSet.isAbstract(modifiers)) {
            csModifiers = CsModifier.addModifier(csModifiers, CsModifier.ABSTRACT);
        }
        if (ModifierSet.isStatic(modifiers)) {
            csModifiers = CsModifier.addModifier(csModifiers, CsModifier.STATIC);
        }
        if (ModifierSet.isFinal(modifiers)) {
            csModifiers = CsModifier.addModifier(csModifiers, CsModifier.READONLY);
        }
        if (ModifierSet.isNative(modifiers)) {
            csModifiers = CsModifier.addModifier(csModifiers, CsModifier.NATIVE);
        }
        if (ModifierSet.isStrictfp(modifiers)) {
            csModifiers = CsModifier.addModifier(csModifiers, CsModifier.STRICTFP);
        }
        if (ModifierSet.isSynchronized(modifiers)) {
            csModifiers = CsModifier.addModifier(csModifiers, CsModifier.SYNCHRONIZED);
        }
        if (ModifierSet.isTransient(modifiers)) {
            csModifiers = CsModifier.addModifier(csModifiers, CsModifier.TRANSIENT);
        }
        if (ModifierSet.isVolatile(modifiers)) {
            csModifiers = CsModifier.addModifier(csModifiers, CsModifier.VOLATILE);
        }
        return csModifiers;
    }

}
