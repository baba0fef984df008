/*
 * Declares a lock held on behalf of an owner object, where lock takes a Continuation as a
 * suspending call does when seen from Java.
 */
package ib;

import kotlin.coroutines.Continuation;

public interface Mutex {
    void unlock(Object owner);

    Object lock(Object owner, Continuation completion);

    boolean isLocked();

    abstract class DefaultImpls {
        // Default-argument variant: bit 0 of the mask selects a null owner
        public static void unlock$default(Mutex target, Object owner, int mask, Object marker) {
            // A non-null marker means a super call, which is rejected; with mask 0, the given
            // owner is passed through.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: unlock");
            }
            target.unlock((mask & 1) != 0 ? null : owner);
        }
    }
}
