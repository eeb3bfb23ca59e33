/*
 * Chains filter actions in insertion order: the first that answers ACCEPT or REJECT decides, and
 * NEXT passes the item on to the following action.
 */
package net.evdetix.j2cs.project;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ItemFilterList<T> implements Iterable<ItemFilterAction<T>>, ItemFilter<T> {
    private List<ItemFilterAction<T>> list = new ArrayList<>();

    public void add(ItemFilterAction<T> f) {
        list.add(f);
    }

    public Iterator<ItemFilterAction<T>> iterator() {
        return list.iterator();
    }

    public boolean accept(T item) {
        return accept(item, true);
    }

    /**
     * When the list is empty or every action answers NEXT, defaultValue is returned; the
     * one-argument accept uses true.
     */
    public boolean accept(T item, boolean defaultValue) {
        for (ItemFilterAction<T> filter : this) {
            switch (filter.acceptAction(item)) {
                case ACCEPT:
                    return true;
                case REJECT:
                    return false;
            }
        }
        return defaultValue;
    }
}
