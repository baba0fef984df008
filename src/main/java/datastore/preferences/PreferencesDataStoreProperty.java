package datastore.preferences;

import android.content.Context;

import java.util.List;

import oa.l_2;

import pa.s_2;

import za.i0_2;

/** Property delegate that creates the preferences DataStore once and then reuses it. */
public final class PreferencesDataStoreProperty implements ra.a_2 {
    private final String name;
    private final c0.b_2 corruptionHandler;
    private final l_2 produceMigrations;
    private final i0_2 scope;

    private final Object lock = new Object();

    private volatile b0.f_2 store;

    public PreferencesDataStoreProperty(
            String name,
            c0.b_2 corruptionHandler,
            l_2 produceMigrations,
            i0_2 scope
    ) {
        s_2.f(name,               "name");
        s_2.f(produceMigrations,  "produceMigrations");
        s_2.f(scope,              "scope");

        this.name              = name;
        this.corruptionHandler = corruptionHandler;
        this.produceMigrations = produceMigrations;
        this.scope             = scope;
    }

    public static final String getName(PreferencesDataStoreProperty property) {
        return property.name;
    }

    @Override
    public Object a(Object thisRef, va.g_2 property) {
        return getValue((Context) thisRef, property);
    }

    public b0.f_2 getValue(Context thisRef, va.g_2 property) {
        s_2.f(thisRef,    "thisRef");
        s_2.f(property,   "property");

        b0.f_2 result = store;
        if (result == null) {
            synchronized (lock) {
                if (store == null) {
                    Context applicationContext = thisRef.getApplicationContext();

                    store = e0.c_2.a.a(
                            corruptionHandler,
                            (List) produceMigrations.j(applicationContext),
                            scope,
                            new DataStoreFileSupplier(applicationContext, this)
                    );
                }

                result = store;
                s_2.c(result);
            }
        }

        return result;
    }
}
