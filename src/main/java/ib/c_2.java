package ib;

import eb.h0_2;

public abstract class c_2 {
    private static final h0_2 a = new h0_2("NO_OWNER");
    private static final h0_2 b = new h0_2("ALREADY_LOCKED_BY_OWNER");

    /**
     * Returns a new, independent b_2 on each call.
     */
    public static final a_2 a(boolean locked) {
        return new b_2(locked);
    }

    // Default-argument variant: bit 0 of the mask selects an unlocked start
    public static a_2 b(boolean locked, int mask, Object marker) {
        return a((mask & 1) != 0 ? false : locked);
    }

    /**
     * Exposes only the NO_OWNER marker, since b has no accessor here.
     */
    public static final h0_2 c() {
        return a;
    }
}
