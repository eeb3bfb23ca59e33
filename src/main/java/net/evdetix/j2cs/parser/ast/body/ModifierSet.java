/*
 * Static helpers that treat an int as a set of modifier flags, each constant one distinct bit, so
 * a whole modifier list fits in one int and is combined, cleared and tested with bitwise
 * operators. Every method is pure: it takes the int and returns a new int or a boolean, and the
 * private constructor keeps the class from being instantiated.
 */
package net.evdetix.j2cs.parser.ast.body;

/**
 * Modifier bits, with the values of java.lang.reflect.Modifier so that parser and reflection
 * modifiers can be tested alike.
 */
public final class ModifierSet {

    public static final int PUBLIC = 0x0001;
    public static final int PRIVATE = 0x0002;
    public static final int PROTECTED = 0x0004;
    public static final int STATIC = 0x0008;
    public static final int FINAL = 0x0010;
    public static final int SYNCHRONIZED = 0x0020;
    public static final int VOLATILE = 0x0040;
    public static final int TRANSIENT = 0x0080;
    public static final int NATIVE = 0x0100;
    public static final int ABSTRACT = 0x0400;
    public static final int STRICTFP = 0x0800;

    private ModifierSet() {
    }

    /**
     * Adds the given modifier.
     */
    public static int addModifier(int modifiers, int mod) {
        // OR sets the bits of mod and keeps the rest, so adding a bit already present changes
        // nothing; for example addModifier(PUBLIC, STATIC) gives 0x0009.
        return modifiers | mod;
    }

    public static int removeModifier(int modifiers, int mod) {
        // AND with the complement clears only mod's bits: removeModifier(0x0009, STATIC) gives
        // 0x0001, and removing a bit that is absent leaves the value as it was.
        return modifiers & ~mod;
    }

    public static boolean hasModifier(int modifiers, int modifier) {
        // True when any bit of modifier is set, not all of them: hasModifier(PUBLIC | STATIC,
        // PUBLIC | FINAL) is true through the shared 0x0001, and a modifier of 0 always gives
        // false.
        return (modifiers & modifier) != 0;
    }

    public static boolean isPublic(int modifiers) {
        return (modifiers & PUBLIC) != 0;
    }

    public static boolean isPrivate(int modifiers) {
        return (modifiers & PRIVATE) != 0;
    }

    public static boolean isProtected(int modifiers) {
        return (modifiers & PROTECTED) != 0;
    }

    public static boolean isStatic(int modifiers) {
        return (modifiers & STATIC) != 0;
    }

    public static boolean isFinal(int modifiers) {
        return (modifiers & FINAL) != 0;
    }

    public static boolean isSynchronized(int modifiers) {
        return (modifiers & SYNCHRONIZED) != 0;
    }

    public static boolean isVolatile(int modifiers) {
        return (modifiers & VOLATILE) != 0;
    }

    public static boolean isTransient(int modifiers) {
        return (modifiers & TRANSIENT) != 0;
    }

    public static boolean isNative(int modifiers) {
        return (modifiers & NATIVE) != 0;
    }

    public static boolean isAbstract(int modifiers) {
        return (modifiers & ABSTRACT) != 0;
    }

    public static boolean isStrictfp(int modifiers) {
        return (modifiers & STRICTFP) != 0;
    }
}
