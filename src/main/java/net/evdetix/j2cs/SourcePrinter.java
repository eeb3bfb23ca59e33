package net.evdetix.j2cs;

/**
 * Indenting text sink for generated C#. Indentation is written lazily, when the first text of a
 * new line arrives, so println(" {"); indent(); ...; unindent(); print("}") puts the brace at the
 * outer level. printf arguments that the formatter accepts (AST nodes, through the visitor) are
 * rendered by it; anything else prints as String.valueOf.
 */
public class SourcePrinter {
    private final StringBuilder buffer = new StringBuilder();
    private final SourceFormatter formatter;
    private int level;
    private boolean lineStart = true;

    public SourcePrinter() {
        this(null);
    }

    public SourcePrinter(SourceFormatter formatter) {
        this.formatter = formatter;
    }

    /**
     * A null text prints nothing.
     */
    public void print(String s) {
        if (s == null) {
            return;
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (lineStart && c != '\n') {
                for (int j = 0; j < level; j++) {
                    buffer.append("    ");
                }
                lineStart = false;
            }
            buffer.append(c);
            if (c == '\n') {
                lineStart = true;
            }
        }
    }

    public void println(String s) {
        print(s);
        println();
    }

    public void println() {
        buffer.append('\n');
        lineStart = true;
    }

    public void indent() {
        level++;
    }

    public void unindent() {
        level--;
    }

    public boolean isLineStart() {
        return lineStart;
    }

    /**
     * %N is the N-th argument, counting from 1, and may repeat: printf("(%1,(%2)-(%1))", a, b).
     * Any other text is copied as it is.
     */
    public void printf(String pattern, Object... args) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            int j = i + 1;
            while (c == '%' && j < pattern.length() && Character.isDigit(pattern.charAt(j))) {
                j++;
            }
            if (j > i + 1) {
                print(text.toString());
                text.setLength(0);
                printObject(args[Integer.parseInt(pattern.substring(i + 1, j)) - 1]);
                i = j - 1;
            } else {
                text.append(c);
            }
        }
        print(text.toString());
    }

    public void printObject(Object o) {
        if (formatter != null && formatter.accept(o) > 0) {
            formatter.print(this, o);
        } else {
            print(String.valueOf(o));
        }
    }

    public String getSource() {
        return buffer.toString();
    }

    @Override
    public String toString() {
        return getSource();
    }
}
