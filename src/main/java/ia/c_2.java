package ia;

import java.io.Serializable;

import kotlin.collections.AbstractList;
import kotlin.collections.ArraysKt;
import kotlin.enums.EnumEntries;
import kotlin.jvm.internal.Intrinsics;

/**
 * Relies on m being in ordinal order, so each entry's index equals its ordinal.
 */
final class c_2 extends AbstractList implements EnumEntries, Serializable {
    private final Enum[] m;

    public c_2(Enum[] entries) {
        super();
        Intrinsics.checkNotNullParameter(entries, "entries");
        m = entries;
    }

    @Override
    public final boolean contains(Object element) {
        // Anything that is not an Enum is reported absent, without a lookup.
        if (!(element instanceof Enum)) {
            return false;
        }
        return f((Enum) element);
    }

    @Override
    public int getSize() {
        return m.length;
    }

    // An entry is present when the array holds it at its own ordinal
    public boolean f(Enum element) {
        Intrinsics.checkNotNullParameter(element, "element");
        return (Enum) ArraysKt.getOrNull(m, element.ordinal()) == element;
    }

    @Override
    public Enum get(int index) {
        AbstractList.Companion.checkElementIndex$kotlin_stdlib(index, m.length);
        return m[index];
    }

    /**
     * Returns the ordinal when m holds the element at that index, else -1. For an enum with A, B
     * and C, passing B gives 1.
     */
    public int h(Enum element) {
        Intrinsics.checkNotNullParameter(element, "element");
        int ordinal = element.ordinal();
        return (Enum) ArraysKt.getOrNull(m, ordinal) != element ? -1 : ordinal;
    }

    // Entries are unique, so the last index equals the first
    public int i(Enum element) {
        Intrinsics.checkNotNullParameter(element, "element");
        return indexOf(element);
    }

    @Override
    public final int indexOf(Object element) {
        // Anything that is not an Enum returns -1.
        if (!(element instanceof Enum)) {
            return -1;
        }
        return h((Enum) element);
    }

    @Override
    public final int lastIndexOf(Object element) {
        if (!(element instanceof Enum)) {
            return -1;
        }
        return i((Enum) element);
    }
}
