package datastore.preferences;

import oa.l_2;

import pa.s_2;

import za.i0_2;
import za.i2_2;
import za.j0_2;
import za.v0_2;

/** Factory for preferences DataStore property delegates. */
public abstract class PreferencesDataStoreFactory {
    public static final ra.a_2 create(
            String name,
            c0.b_2 corruptionHandler,
            l_2 produceMigrations,
            i0_2 scope
    ) {
        s_2.f(name,              "name");
        s_2.f(produceMigrations, "produceMigrations");
        s_2.f(scope,             "scope");

        return new PreferencesDataStoreProperty(name, corruptionHandler, produceMigrations, scope);
    }

    // Bits set in mask select the arguments that take their default values.
    public static ra.a_2 createDefault(String name, c0.b_2 corruptionHandler, l_2 produceMigrations, i0_2 scope, int mask, Object marker) {
        if ((mask & 2) != 0) corruptionHandler = null;
        if ((mask & 4) != 0) produceMigrations = EmptyMigrations.INSTANCE;
        if ((mask & 8) != 0) scope = j0_2.a(v0_2.b().j(i2_2.b(null, 1, null)));
        return create(name, corruptionHandler, produceMigrations, scope);
    }
}
