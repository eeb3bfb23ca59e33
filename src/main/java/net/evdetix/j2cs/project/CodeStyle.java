/*
 * Maps Java names to C# naming. Type and variable names pass through unchanged, while package
 * segments, resource path segments, annotation members and method names get their first letter
 * upper-cased. Method names go through capitalize, except hashCode, which maps to GetHashCode.
 */
package net.evdetix.j2cs.project;

import net.evdetix.j2cs.model.MethodInfo;
import net.evdetix.j2cs.model.TypeInfo;

public class CodeStyle {

    public String getTypeName(String javaTypeSimpleName, String packageName) {
        return javaTypeSimpleName;
    }

    /**
     * Upper-cases the first letter of each dot-separated segment, e.g. "net.evdetix.j2cs" becomes
     * "Net.Evdetix.J2cs". wasDot starts true so the first character is included.
     */
    public String getPackageName(String javaPackageName) {
        StringBuilder s = new StringBuilder();
        boolean wasDot = true;
        for (char c : javaPackageName.toCharArray()) {
            if (c == '.') {
                s.append(c);
                wasDot = true;
            } else {
                if (wasDot) {
                    s.append(Character.toUpperCase(c));
                } else {
                    s.append(c);
                }
                wasDot = false;
            }
        }
        return s.toString();
    }

    /**
     * Follows the same rule as getPackageName with '/' as the separator, so "com/foo/bar.txt"
     * becomes "Com/Foo/Bar.txt"; after a leading slash the next letter is upper-cased.
     */
    public String getResourceSlashPath(String path) {
        StringBuilder s = new StringBuilder();
        boolean wasSlash = true;
        for (char c : path.toCharArray()) {
            if (c == '/') {
                s.append(c);
                wasSlash = true;
            } else {
                if (wasSlash) {
                    s.append(Character.toUpperCase(c));
                } else {
                    s.append(c);
                }
                wasSlash = false;
            }
        }
        return s.toString();
    }

    public String getVarTypeName(String name) {
        return name;
    }

    public String getAnnotationMemberName(String name, String annotationName) {
        // An empty name throws StringIndexOutOfBoundsException from charAt(0); "value" becomes
        // "Value".
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    public String getInterfaceHelperName(TypeInfo thisType) {
        // A type with simple name "Foo" yields "FooIHelper".
        return thisType.getTypeName().getSimpleName() + "IHelper";
    }

    public String getMethodName(MethodInfo method) {
        String name = method.getName();
        // Only hashCode is mapped to a different word; every other name is just capitalized, so
        // "toString" becomes "ToString".
        if (name.equals("hashCode")) {
            return "GetHashCode";
        }
        return capitalize(name);
    }

    /**
     * Requires a non-empty string, since charAt(0) throws StringIndexOutOfBoundsException on "".
     */
    public String capitalize(String s) {
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

}
