package ia;

import java.io.Serializable;

import kotlin.collections.AbstractList;
import kotlin.collections.ArraysKt;
import kotlin.enums.EnumEntries;
import kotlin.jvm.internal.Intrinsics;

/**
 * Relies on entries being in ordinal order, so each entry's index equals its ordinal.
 */
final class EnumEntriesList extends AbstractList implements EnumEntries, Serializable {
    private final Enum[] entries;

    public EnumEntriesList(Enum[] entries) {
        super();
        Intrinsics.checkNotNullParameter(entries, "entries");
        this.entries = entries;
    }

    @Override
    public final boolean contains(Object element) {
        // Anything that is not an Enum is reported absent, without a lookup.
        if (!(element instanceof Enum)) {
            return false;
        }
        return contains((Enum) element);
    }

    @Override
    public int getSize() {
        return entries.length;
    }

    // An entry is present when the array holds it at its own ordinal
    public boolean contains(Enum element) {
        Intrinsics.checkNotNullParameter(element, "element");
        return (Enum) ArraysKt.getOrNull(entries, element.ordinal()) == element;
    }

    @Override
    public Enum get(int index) {
        AbstractList.Companion.checkElementIndex$kotlin_stdlib(index, entries.length);
        return entries[index];
    }

    /**
     * Returns the ordinal when entries holds the element at that index, else -1. For an enum with A, B
     * and C, passing B gives 1.
     */
    public int indexOf(Enum element) {
        Intrinsics.checkNotNullParameter(element, "element");
        int ordinal = element.ordinal();
        return (Enum) ArraysKt.getOrNull(entries, ordinal) != element ? -1 : ordinal;
    }

    // Entries are unique, so the last index equals the first
    public int lastIndexOf(Enum element) {
        Intrinsics.checkNotNullParameter(element, "element");
        return indexOf(element);
    }

    @Override
    public final int indexOf(Object element) {
        // Anything that is not an Enum returns -1.
        if (!(element instanceof Enum)) {
            return -1;
        }
        return indexOf((Enum) element);
    }

    @Override
    public final int lastIndexOf(Object element) {
        if (!(element instanceof Enum)) {
            return -1;
        }
        return lastIndexOf((Enum) element);
    }
}
