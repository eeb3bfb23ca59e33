/*
 * accept returns an int for an object; print emits an object through a SourcePrinter.
 */
package net.evdetix.j2cs;

public interface SourceFormatter {
    int accept(Object object);
    void print(SourcePrinter printer, Object object) ;
}
