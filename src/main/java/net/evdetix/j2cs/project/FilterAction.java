/*
 * Outcome of one filter step: decide yes, decide no, or defer.
 */
package net.evdetix.j2cs.project;

public enum FilterAction {
    ACCEPT,
    REJECT,
    NEXT
}
