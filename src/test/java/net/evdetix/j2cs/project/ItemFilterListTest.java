/*
 * Tests ItemFilterList, which asks its filters in the order they were added. Each filter, built by
 * vote, decides only for one item and passes everything else on with NEXT.
 */
package net.evdetix.j2cs.project;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ItemFilterListTest {

    /**
     * Builds a filter that returns action for exactly item and NEXT for any other string.
     */
    private static ItemFilterAction<String> vote(final String item, final FilterAction action) {
        return new ItemFilterAction<String>() {
            public FilterAction acceptAction(String s) {
                return s.equals(item) ? action : FilterAction.NEXT;
            }
        };
    }

    @Test
    public void firstAcceptOrRejectWinsAndNextPassesOn() {
        ItemFilterList<String> filters = new ItemFilterList<String>();
        filters.add(vote("a", FilterAction.REJECT));
        filters.add(vote("a", FilterAction.ACCEPT));
        filters.add(vote("b", FilterAction.ACCEPT));
        filters.add(vote("b", FilterAction.REJECT));
        // The earlier REJECT for "a" wins over the later ACCEPT, while "b" passes two NEXT votes
        // and is accepted by the third filter.
        assertFalse(filters.accept("a"));
        assertTrue(filters.accept("b"));
    }

    @Test
    public void undecidedItemGetsTheDefault() {
        ItemFilterList<String> filters = new ItemFilterList<String>();
        // An empty list, or one where every filter answers NEXT, gives the default: true, unless a
        // default is passed, as false is here.
        assertTrue(filters.accept("x"));
        filters.add(vote("a", FilterAction.REJECT));
        assertTrue(filters.accept("x"));
        assertFalse(filters.accept("x", false));
    }
}
