package ia;

import pa.s_2;

public abstract class b_2 {
    /**
     * Wraps the entries array in a c_2, and the array is not copied.
     */
    public static final a_2 a(Enum[] entries) {
        s_2.f(entries, "entries");
        return new c_2(entries);
    }
}
