/*
 * One filter step that may decide or defer for an item.
 */
package net.evdetix.j2cs.project;

public interface ItemFilterAction<T> {
    FilterAction acceptAction(T item);

}
