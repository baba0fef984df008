package ib;

import java.util.concurrent.atomic.AtomicReferenceArray;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.internal.Segment;
import kotlinx.coroutines.internal.Symbol;
import kotlinx.coroutines.sync.SemaphoreKt;

final class SemaphoreSegment extends Segment {
    /**
     * Holds one slot per index from 0 up to SEGMENT_SIZE minus 1, matching getNumberOfSlots().
     */
    private final AtomicReferenceArray acquirers = new AtomicReferenceArray<>(SemaphoreKt.access$getSEGMENT_SIZE$p());

    public SemaphoreSegment(long id, SemaphoreSegment prev, int pointers) {
        super(id, prev, pointers);
    }

    @Override
    public int getNumberOfSlots() {
        return SemaphoreKt.access$getSEGMENT_SIZE$p();
    }

    /**
     * Marks the slot with the CANCELLED marker, then calls onSlotCleaned(). The cause and context arguments are
     * not used.
     */
    @Override
    public void onCancellation(int index, Throwable cause, CoroutineContext context) {
        Symbol marker = SemaphoreKt.access$getCANCELLED$p();
        getAcquirers().set(index, marker);
        onSlotCleaned();
    }

    public final AtomicReferenceArray getAcquirers() {
        return acquirers;
    }

    @Override
    public String toString() {
        return "SemaphoreSegment[id=" + id + ", hashCode=" + hashCode() + "]";
    }
}
