/*
 * Static helpers: a millisecond duration formatter, an Item wrapper ordered by order then pos, and
 * a typed array copy.
 */
package net.evdetix.j2cs.util;

import java.text.DecimalFormat;
import java.util.Arrays;

public final class J2CSUtils {
    private J2CSUtils() {
        
    }

    /**
     * Leading zero fields are dropped, but once a field is printed the smaller ones follow. For
     * example, 3723004 ms gives "01:02:03.004", 5004 gives "05.004" and 4 gives "004".
     */
    public static String formatPeriodFixed(long period) {
        StringBuilder sb = new StringBuilder();
        boolean started = false;
        int h = (int) (period / (3600 * 1000l));
        int mn = (int) ((period % (3600 * 1000l)) / (60 * 1000));
        int s = (int) ((period % (60 * 1000)) / (1000));
        int ms = (int) (period % (1000));
        DecimalFormat twoDigits = new DecimalFormat("#00");
        DecimalFormat threeDigits = new DecimalFormat("#000");
        if (h > 0) {
            sb.append(twoDigits.format(h));
            started = true;
        }
        if (mn > 0 || started) {
            if (sb.length() > 0) {
                sb.append(":");
            }
            sb.append(twoDigits.format(mn));
            started = true;
        }
        if (s > 0 || started) {
            if (sb.length() > 0) {
                sb.append(":");
            }
            sb.append(twoDigits.format(s));
        }
        if (sb.length() > 0) {
            sb.append(".");
        }
        sb.append(threeDigits.format(ms));
        return sb.toString();
    }

    public static class Item<T> implements Comparable<Item<T>> {
        public int pos;
        public int order;
        public T value;

        public Item(int pos, int order, T value) {
            this.order = order;
            this.value = value;
            this.pos = pos;
        }

        /**
         * Compares order first and falls back to pos, so items with equal order keep their pos
         * sequence.
         */
        public int compareTo(Item<T> o) {
            int i = order - o.order;
            if (i != 0) {
                return i;
            }
            return pos - o.pos;
        }
    }


    /**
     * Passing the source's runtime array class keeps the copy's component type, so a String[]
     * stays a String[] rather than becoming an Object[].
     */
    public static <T> T[] copyOf(T[] original) {
        return Arrays.copyOf(original, original.length, (Class<? extends T[]>) original.getClass());
    }
}
