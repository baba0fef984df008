package ia;

import kotlin.enums.EnumEntries;
import kotlin.jvm.internal.Intrinsics;

public abstract class b_2 {
    /**
     * Wraps the entries array in a c_2, and the array is not copied.
     */
    public static final EnumEntries a(Enum[] entries) {
        Intrinsics.checkNotNullParameter(entries, "entries");
        return new c_2(entries);
    }
}
