/*
 * Common type for members stored in CsTypeDeclaration, whose getName forms part of each member's
 * key.
 */
package net.evdetix.j2cs.csharp.model;

public interface CsTypeMemberDeclaration {
    String getName();
}
