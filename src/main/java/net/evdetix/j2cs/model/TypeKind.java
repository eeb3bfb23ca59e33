/*
 * Declares five type kind constants, with no fields or behavior.
 */
package net.evdetix.j2cs.model;

public enum TypeKind {

    GENERIC_ARRRAY,

    CLASS,

    WILDCARD,

    VAR,

    PARAMERIZED,

}
