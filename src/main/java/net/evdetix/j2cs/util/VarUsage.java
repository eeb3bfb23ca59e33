/*
 * Ranks variable usage from UNUSED through USED to VALUED.
 */
package net.evdetix.j2cs.util;

public enum VarUsage {
    UNUSED, USED, VALUED;

    /**
     * Returns the higher-ranked of the two and treats null as absent: (USED, VALUED) gives VALUED
     * and (null, USED) gives USED.
     */
    public static VarUsage getMostSpecificUsage(VarUsage u1, VarUsage u2) {
        if (u1 == null) {
            return u2;
        }
        if (u2 == null) {
            return u1;
        }
        if (u1 == VALUED || u2 == VALUED) {
            return VALUED;
        }
        if (u1 == USED || u2 == USED) {
            return USED;
        }
        if (u1 == UNUSED || u2 == UNUSED) {
            return UNUSED;
        }
        return UNUSED;
    }
}
