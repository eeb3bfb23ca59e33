/*
 * Tests the parser end to end on Java source held in strings. The parse helper feeds UTF-8 bytes
 * to JavaParser, and collect walks the resulting tree with a NodeFilterVisitor to pick out nodes
 * of one class. The tests then check tree shape, the round trip through toString, parent links and
 * line positions, the visiting order of nested calls and comments, where comments attach, and the
 * line named in a syntax error.
 */
package net.evdetix.j2cs.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import net.evdetix.j2cs.parser.ast.Comment;
import net.evdetix.j2cs.parser.ast.CompilationUnit;
import net.evdetix.j2cs.parser.ast.LineComment;
import net.evdetix.j2cs.parser.ast.Node;
import net.evdetix.j2cs.parser.ast.body.MethodDeclaration;
import net.evdetix.j2cs.parser.ast.expr.IntegerLiteralMinValueExpr;
import net.evdetix.j2cs.parser.ast.expr.LongLiteralMinValueExpr;
import net.evdetix.j2cs.parser.ast.expr.MethodCallExpr;
import net.evdetix.j2cs.parser.ast.expr.ObjectCreationExpr;
import net.evdetix.j2cs.parser.ast.visitor.NodeFilter;
import net.evdetix.j2cs.parser.ast.visitor.NodeFilterVisitor;

public class JavaParserTest {

    /**
     * One source string that packs an annotation type, an enum with a constant body, a generic
     * class, literals of every kind, most statements and nested, local and anonymous classes, so
     * each assertion below counts on exactly what appears here.
     */
    static final String ALL_CONSTRUCTS = "package a.b;\n"
            + "import java.util.*;\n"
            + "import static java.lang.Math.max;\n"
            + "@interface Tag { String value() default \"x\"; int[] n() default {1, 2}; }\n"
            + "enum Color implements Runnable { RED(1) { public void run() { } }, GREEN(2); Color(int v) { } public void run() { } }\n"
            + "public class A<T extends Comparable<? super T>> extends B implements C, D {\n"
            + "  @Tag(value = \"v\", n = {3}) private static final long L = -9223372036854775808L;\n"
            + "  int i = -2147483648, h = 0x1F, o = 017; double d = 1.5e3; float f = 2f; char c = '\\n'; String s = \"\\u0041\\t\";\n"
            + "  public <E> A(E... es) { this(); }\n"
            + "  A() { super(); }\n"
            + "  @Override public <E extends T> List<? extends E> m(final int[] a, String... rest) throws Exception {\n"
            + "    int x = a.length > 0 ? a[0] : ~1; x >>>= 2; x = x << 1 >> 1 >>> 2; boolean b = x instanceof Object || !true && x != 3;\n"
            + "    label: for (int j = 0, k = 1; j < 3; j++, --k) { if (j == 1) continue label; else break label; }\n"
            + "    for (@Deprecated String r : rest) { do { x++; } while (x < 0); while (false) ; }\n"
            + "    switch (x) { case 1: case 2: x = 3; break; default: x = (int) 2L + (x - -1) * 3 % 2; }\n"
            + "    try { throw new RuntimeException(\"e\"); } catch (RuntimeException e) { assert x > 0 : \"m\"; } finally { synchronized (this) { return null; } }\n"
            + "  }\n"
            + "  class Inner { Object o = A.this; Object p = new A<T>().new Inner(); Class<?> q = int[].class; Map<String, List<T>> mp;\n"
            + "    Runnable r = new Runnable() { public void run() { Collections.<String>emptyList(); } }; }\n"
            + "  void local() { class Loc { } int[][] g = new int[2][]; int[] h = {1, 2}; Object z = (Comparable<String>) null; }\n"
            + "}\n";

    static CompilationUnit parse(String source) throws ParseException {
        // The source is encoded as UTF-8 bytes so the parser reads it from a stream, as it would a
        // file.
        return JavaParser.parse(new ByteArrayInputStream(source.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Returns every node under root, root included, that is an instance of type; Node.class
     * therefore yields the whole tree.
     */
    static List<Node> collect(Node root, final Class<?> type) {
        NodeFilterVisitor v = new NodeFilterVisitor(new NodeFilter() {
            public boolean accept(Node node) {
                return type.isInstance(node);
            }
        });
        root.accept(v, null);
        return v.getNodes();
    }

    @Test
    public void eachConstructParsesAndPrintsBackToAnEqualTree() throws Exception {
        CompilationUnit cu = parse(ALL_CONSTRUCTS);
        // The three top-level types are Tag, Color and A.
        assertEquals(3, cu.getTypes().size());
        assertEquals("a.b", cu.getPackage().getName().toString());
        assertEquals("java.util", cu.getImports().get(0).getName().toString());
        assertTrue(cu.getImports().get(0).isAsterisk());
        // Only -2147483648 and -9223372036854775808L are negated values whose positive part does
        // not fit its type, so each should become the dedicated min-value node.
        assertEquals(1, collect(cu, IntegerLiteralMinValueExpr.class).size());
        assertEquals(1, collect(cu, LongLiteralMinValueExpr.class).size());
        // The source has four class instance creations: the thrown exception, new A<T>(), the
        // qualified .new Inner() and the anonymous Runnable, which the test expects to be
        // collected last.
        List<Node> news = collect(cu, ObjectCreationExpr.class);
        assertEquals(4, news.size());
        assertNotNull(((ObjectCreationExpr) news.get(3)).getAnonymousClassBody());
        assertEquals(null, ((ObjectCreationExpr) news.get(0)).getAnonymousClassBody());
        // Printing and reparsing must give an equal tree and the same text again, so the printer
        // and parser agree on every construct above.
        CompilationUnit again = parse(cu.toString());
        assertEquals(cu, again);
        assertEquals(cu.toString(), again.toString());
    }

    @Test
    public void everyNodeHasItsParentAndPosition() throws Exception {
        CompilationUnit cu = parse(ALL_CONSTRUCTS);
        // The root is skipped because it alone has no parent; the simple class name is the
        // assertion message, so a failure names the node type.
        for (Node n : collect(cu, Node.class)) {
            if (n != cu) {
                assertNotNull(n.getClass().getSimpleName(), n.getParent());
                assertTrue(n.getClass().getSimpleName(), n.getBeginLine() > 0 && n.getEndLine() >= n.getBeginLine());
            }
        }
    }

    @Test
    public void nodeFilterVisitorCollectsNestedNodesInSourceOrder() throws Exception {
        // The line, block and doc comments sit in a class, a method, a switch default, an
        // anonymous class body and an enum constant body.
        CompilationUnit cu = parse("/** Kit */\nclass A {\n  // line\n  void m() {\n    /* block */\n    f(g(h()), k());\n"
                + "    switch (0) { default: // sw\n    }\n    new Object() { // an\n    };\n  }\n}\nenum E { X { // ec\n  } }\n");
        List<String> names = new ArrayList<String>();
        for (Node n : collect(cu, MethodCallExpr.class)) {
            names.add(((MethodCallExpr) n).getName());
        }
        // Nested calls come out in source order: f before its argument g, and g before h, then k,
        // the second argument of f.
        assertEquals("[f, g, h, k]", names.toString());
        names.clear();
        for (Node n : collect(cu, Comment.class)) {
            names.add(((Comment) n).getContent());
        }
        assertEquals("[ Kit ,  line,  block ,  sw,  an,  ec]", names.toString());
    }

    @Test
    public void commentsReachTheDeclarationTheyPrecede() throws Exception {
        CompilationUnit cu = parse("class A {\n  // first\n  void m() { }\n  /** doc */\n  void n() { }\n}\n");
        List<Node> methods = collect(cu, MethodDeclaration.class);
        Node first = methods.get(0).getComments().get(0);
        assertTrue(first instanceof LineComment);
        assertEquals(2, first.getBeginLine());
        assertTrue(methods.get(1).getComments().get(0).toString().contains("doc"));
    }

    @Test
    public void malformedSourceThrowsParseExceptionNamingItsLine() throws Exception {
        try {
            parse("class A {\n  void m() {\n    int = 3;\n  }\n}\n");
            fail();
        } catch (ParseException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("line 3"));
        }
    }
}
