/*
 * Encodes type and member modifiers as bits of an int, with each constant on its own bit so flags
 * combine with OR and are tested with AND. The helpers add, remove and test bits, and toString
 * renders the set bits as space-separated keywords in a fixed order.
 */
package net.evdetix.j2cs.csharp.model;

public class CsModifier {

    /**
     * Every value is a single power of two, from 1 for PUBLIC up to 1 << 26 for VIRTUAL, so all
     * fit in a positive int.
     */
    public static final int PUBLIC = 1;
    public static final int PRIVATE = 1 << 1;
    public static final int PROTECTED = 1 << 2;
    public static final int STATIC = 1 << 3;
    public static final int SYNCHRONIZED = 1 << 4;
    public static final int VOLATILE = 1 << 5;
    public static final int TRANSIENT = 1 << 6;
    public static final int NATIVE = 1 << 7;
    public static final int ABSTRACT = 1 << 8;

    public static final int SEALED = 1 << 9;
    public static final int CONST = 1 << 10;
    public static final int INTERNAL = 1 << 11;
    public static final int READONLY = 1 << 12;
    public static final int STRICTFP = 1 << 13;
    public static final int INTERFACE = 1 << 15;
    /**
     * OVERRIDE, NEW and VIRTUAL sit at bits 24 to 26, so bit 14 and bits 16 to 23 are used by no
     * constant here.
     */
    public static final int OVERRIDE = 1 << 24;
    public static final int NEW = 1 << 25;
    public static final int VIRTUAL = 1 << 26;

    /**
     * return modifiers with mod added.
     *
     * @param modifiers original modifiers
     * @param mod       modifier to add
     * @return new modifiers
     */
    public static int addModifier(int modifiers, int mod) {
        // OR leaves the value unchanged when the bit is already set, so addModifier(PUBLIC,
        // PUBLIC) is still 1.
        return modifiers | mod;
    }

    /**
     * return true if one of the specified modifier is set
     *
     * @param modifiers modifiers
     * @param modifier  modifiers to check
     * @return true if one of the specified modifier is set
     */
    public static boolean hasModifier(int modifiers, int modifier) {
        // Passing several bits asks whether any of them is set, not all: hasModifier(PUBLIC,
        // PUBLIC|STATIC) is true, and a modifier of 0 always gives false.
        return (modifiers & modifier) != 0;
    }

    /**
     * Each isX test checks only its own constant's bit and ignores all others.
     */
    public static boolean isAbstract(int modifiers) {
        return ((modifiers & ABSTRACT) != 0);
    }

    public static boolean isSealed(int modifiers) {
        return ((modifiers & SEALED) != 0);
    }
    public static boolean isOverride(int modifiers) {
        return ((modifiers & OVERRIDE) != 0);
    }
    public static boolean isVirtual(int modifiers) {
        return ((modifiers & VIRTUAL) != 0);
    }

    public static boolean isNative(int modifiers) {
        return ((modifiers & NATIVE) != 0);
    }

    public static boolean isPrivate(int modifiers) {
        return ((modifiers & PRIVATE) != 0);
    }

    public static boolean isProtected(int modifiers) {
        return ((modifiers & PROTECTED) != 0);
    }

    public static boolean isPublic(int modifiers) {
        return ((modifiers & PUBLIC) != 0);
    }

    public static boolean isStatic(int modifiers) {
        return ((modifiers & STATIC) != 0);
    }

    public static boolean isConst(int modifiers) {
        return ((modifiers & CONST) != 0);
    }

    public static boolean isReadOnly(int modifiers) {
        return ((modifiers & READONLY) != 0);
    }

    public static boolean isStrictFP(int modifiers) {
        return ((modifiers & STRICTFP) != 0);
    }

    public static boolean isInterface(int modifiers) {
        return ((modifiers & INTERFACE) != 0);
    }

    public static boolean isSynchronized(int modifiers) {
        return ((modifiers & SYNCHRONIZED) != 0);
    }

    public static boolean isTransient(int modifiers) {
        return ((modifiers & TRANSIENT) != 0);
    }

    public static boolean isVolatile(int modifiers) {
        return ((modifiers & VOLATILE) != 0);
    }

    public static boolean isInternal(int modifiers) {
        return ((modifiers & INTERNAL) != 0);
    }

    /**
     * return modifiers with mod removed.
     *
     * @param modifiers original modifiers
     * @param mod       modifiers to remove
     * @return new modifiers
     */
    public static int removeModifier(int modifiers, int mod) {
        // Clears only the given bits: removeModifier(PUBLIC|STATIC, STATIC) turns 9 into 1, and
        // removing a bit that is not set changes nothing.
        return modifiers & ~mod;
    }

    /**
     * string representation of the modifiers
     *
     * @param modifiers modifiers to convert
     * @return string representation of the modifiers
     */
    public static String toString(int modifiers) {
        // Keywords follow the order of these checks rather than bit order, so
        // PUBLIC|STATIC|READONLY gives "public static readonly" and 0 gives "".
        StringBuilder s = new StringBuilder();
        // Combinations such as private together with public are printed as given; nothing here
        // rejects them.
        if (isPrivate(modifiers)) {
            // A space goes in only before a keyword that follows another one, so the result has no
            // leading or trailing space.
            if (s.length() > 0) {
                s.append(" ");
            }
            s.append("private");
        }
        if (isProtected(modifiers)) {
            if (s.length() > 0) {
                s.append(" ");
            }
            s.append("protected");
        }
        if (isPublic(modifiers)) {
            if (s.length() > 0) {
                s.append(" ");
            }
            s.append("public");
        }
        if (isInternal(modifiers)) {
            if (s.length() > 0) {
                s.append(" ");
            }
            s.append("internal");
        }
        // override and virtual are printed right after the access keywords, ahead of abstract and
        // static.
        if (isOverride(modifiers)) {
            if (s.length() > 0) {
                s.append(" ");
            }
            s.append("override");
        }
        if (isVirtual(modifiers)) {
            if (s.length() > 0) {
                s.append(" ");
            }
            s.append("virtual");
        }
        if (isAbstract(modifiers)) {
            if (s.length() > 0) {
                s.append(" ");
            }
            s.append("abstract");
        }
        if (isStatic(modifiers)) {
            if (s.length() > 0) {
                s.append(" ");
            }
            s.append("static");
        }
        if (isSealed(modifiers)) {
            if (s.length() > 0) {
                s.append(" ");
            }
            s.append("sealed");
        }
        if (isNative(modifiers)) {
            if (s.length() > 0) {
                s.append(" ");
            }
            s.append("native");
        }
        if (isSynchronized(modifiers)) {
            if (s.length() > 0) {
                s.append(" ");
            }
            s.append("synchronized");
        }
        if (isTransient(modifiers)) {
            if (s.length() > 0) {
                s.append(" ");
            }
            s.append("transient");
        }
        if (isVolatile(modifiers)) {
            if (s.length() > 0) {
                s.append(" ");
            }
            s.append("volatile");
        }
        // const and readonly come late in the order, so CONST|STATIC gives "static const".
        if (isConst(modifiers)) {
            if (s.length() > 0) {
                s.append(" ");
            }
            s.append("const");
        }
        if (isReadOnly(modifiers)) {
            if (s.length() > 0) {
                s.append(" ");
            }
            s.append("readonly");
        }
        if (isStrictFP(modifiers)) {
            if (s.length() > 0) {
                s.append(" ");
            }
            s.append("strictfp");
        }
        // Set bits with no check above, such as INTERFACE and NEW, are left out of the string.
        return s.toString();
    }
}
