package ib;

import kotlinx.coroutines.internal.Symbol;
import kotlinx.coroutines.sync.Mutex;
import kotlinx.coroutines.sync.MutexImpl;

public abstract class MutexKt {
    private static final Symbol NO_OWNER = new Symbol("NO_OWNER");
    private static final Symbol ALREADY_LOCKED_BY_OWNER = new Symbol("ALREADY_LOCKED_BY_OWNER");

    /**
     * Returns a new, independent MutexImpl on each call.
     */
    public static final Mutex Mutex(boolean locked) {
        return new MutexImpl(locked);
    }

    // Default-argument variant: bit 0 of the mask selects an unlocked start
    public static Mutex Mutex$default(boolean locked, int mask, Object marker) {
        return Mutex((mask & 1) != 0 ? false : locked);
    }

    /**
     * Exposes only the NO_OWNER marker, since ALREADY_LOCKED_BY_OWNER has no accessor here.
     */
    public static final Symbol getNO_OWNER() {
        return NO_OWNER;
    }
}
