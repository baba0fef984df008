package ia;

import kotlin.enums.EnumEntries;
import kotlin.jvm.internal.Intrinsics;

public abstract class EnumEntriesKt {
    /**
     * Wraps the entries array in an EnumEntriesList, and the array is not copied.
     */
    public static final EnumEntries enumEntries(Enum[] entries) {
        Intrinsics.checkNotNullParameter(entries, "entries");
        return new EnumEntriesList(entries);
    }
}
