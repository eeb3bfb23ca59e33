/*
 * Kinds of project input: Java code, resources and C# code.
 */
package net.evdetix.j2cs.project;

public enum SourceType {
    JAVA,
    RESOURCE,
    CSHARP
}
