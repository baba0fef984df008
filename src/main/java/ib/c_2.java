package ib;

import kotlinx.coroutines.internal.Symbol;
import kotlinx.coroutines.sync.Mutex;
import kotlinx.coroutines.sync.MutexImpl;

public abstract class c_2 {
    private static final Symbol a = new Symbol("NO_OWNER");
    private static final Symbol b = new Symbol("ALREADY_LOCKED_BY_OWNER");

    /**
     * Returns a new, independent MutexImpl on each call.
     */
    public static final Mutex a(boolean locked) {
        return new MutexImpl(locked);
    }

    // Default-argument variant: bit 0 of the mask selects an unlocked start
    public static Mutex b(boolean locked, int mask, Object marker) {
        return a((mask & 1) != 0 ? false : locked);
    }

    /**
     * Exposes only the NO_OWNER marker, since b has no accessor here.
     */
    public static final Symbol c() {
        return a;
    }
}
