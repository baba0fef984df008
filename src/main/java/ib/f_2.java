package ib;

import eb.e0_2;
import eb.h0_2;

import fa.g_2;

import java.util.concurrent.atomic.AtomicReferenceArray;

final class f_2 extends e0_2 {
    /**
     * Holds one slot per index from 0 up to e_2.f() minus 1, matching n().
     */
    private final AtomicReferenceArray p = new AtomicReferenceArray<>(e_2.f());

    public f_2(long id, f_2 prev, int pointers) {
        super(id, prev, pointers);
    }

    @Override
    public int n() {
        return e_2.f();
    }

    /**
     * Marks the slot with the e_2.c() marker, then calls p(). The cause and context arguments are
     * not used.
     */
    @Override
    public void o(int index, Throwable cause, g_2 context) {
        h0_2 marker = e_2.c();
        r().set(index, marker);
        p();
    }

    public final AtomicReferenceArray r() {
        return p;
    }

    @Override
    public String toString() {
        return "SemaphoreSegment[id=" + n + ", hashCode=" + hashCode() + "]";
    }
}
