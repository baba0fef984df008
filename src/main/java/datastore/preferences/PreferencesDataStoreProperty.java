/*
 * Read-only delegate that, on its first read, creates one preferences DataStore and returns that
 * same store on every later read. The Context it is read on supplies the application context for
 * the migrations function and for DataStoreFileSupplier, which later names the file from this
 * property's name. Creation happens under a lock with a second check, so concurrent first reads
 * still produce a single store.
 */
package datastore.preferences;

import android.content.Context;

import java.util.List;

import androidx.datastore.core.DataStore;
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler;
import androidx.datastore.preferences.core.PreferenceDataStoreFactory;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty;

import kotlinx.coroutines.CoroutineScope;

/** Property delegate that creates the preferences DataStore once and then reuses it. */
public final class PreferencesDataStoreProperty implements ReadOnlyProperty {
    private final String name;
    private final ReplaceFileCorruptionHandler corruptionHandler;
    private final Function1 produceMigrations;
    private final CoroutineScope scope;

    /**
     * Guards creation of store; store is volatile, so a thread that sees it non-null without
     * locking also sees it fully built.
     */
    private final Object lock = new Object();

    private volatile DataStore store;

    public PreferencesDataStoreProperty(
            String name,
            ReplaceFileCorruptionHandler corruptionHandler,
            Function1 produceMigrations,
            CoroutineScope scope
    ) {
        Intrinsics.checkNotNullParameter(name,               "name");
        Intrinsics.checkNotNullParameter(produceMigrations,  "produceMigrations");
        Intrinsics.checkNotNullParameter(scope,              "scope");

        this.name              = name;
        this.corruptionHandler = corruptionHandler;
        this.produceMigrations = produceMigrations;
        this.scope             = scope;
    }

    public static final String getName(PreferencesDataStoreProperty property) {
        return property.name;
    }

    @Override
    public Object getValue(Object thisRef, KProperty property) {
        // The receiver must be a Context; any other type throws a ClassCastException.
        return getValue((Context) thisRef, property);
    }

    public DataStore getValue(Context thisRef, KProperty property) {
        Intrinsics.checkNotNullParameter(thisRef,    "thisRef");
        Intrinsics.checkNotNullParameter(property,   "property");

        DataStore result = store;
        if (result == null) {
            synchronized (lock) {
                // Without this second check, two threads that both saw null at the first read
                // would each build a store for the same file.
                if (store == null) {
                    // The application context, not the caller's, goes into the store, so the
                    // cached store does not keep the calling Context alive.
                    Context applicationContext = thisRef.getApplicationContext();

                    store = PreferenceDataStoreFactory.INSTANCE.create(
                            corruptionHandler,
                            (List) produceMigrations.invoke(applicationContext),
                            scope,
                            new DataStoreFileSupplier(applicationContext, this)
                    );
                }

                result = store;
                Intrinsics.checkNotNull(result);
            }
        }

        return result;
    }
}
