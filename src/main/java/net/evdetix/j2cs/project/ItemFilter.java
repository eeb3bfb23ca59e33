/*
 * Single yes/no test on an item of type T.
 */
package net.evdetix.j2cs.project;

public interface ItemFilter<T> {
    boolean accept(T item);
}
