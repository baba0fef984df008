package ib;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import kotlinx.coroutines.sync.Mutex;

import org.junit.Test;

public class MutexFactoryTest {

    @Test
    public void createsMutexLockedOrUnlocked() {
        assertTrue(MutexKt.Mutex(true).isLocked());
        Mutex mutex = MutexKt.Mutex$default(true, 1, null); // bit 0 set: default, unlocked
        assertFalse(mutex.isLocked());
        assertTrue(mutex.tryLock(null));
        assertTrue(mutex.isLocked());
        mutex.unlock(null);
        assertFalse(mutex.isLocked());
    }
}
