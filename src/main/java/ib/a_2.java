package ib;

import kotlin.coroutines.Continuation;

public interface a_2 {
    void a(Object owner);

    Object b(Object owner, Continuation completion);

    boolean c();

    abstract class a_3 {
        // Default-argument variant: bit 0 of the mask selects a null owner
        public static void a(a_2 target, Object owner, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: unlock");
            }
            target.a((mask & 1) != 0 ? null : owner);
        }
    }
}
