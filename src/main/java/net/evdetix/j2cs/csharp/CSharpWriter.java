/*
 * Holds the SourcePrinter given at construction; defines no other behavior.
 */
package net.evdetix.j2cs.csharp;

import net.evdetix.j2cs.SourcePrinter;

public class CSharpWriter {
    private final SourcePrinter printer;

    public CSharpWriter(SourcePrinter printer) {
        this.printer = printer;
    }
}
