/*
 * Builds a PreferencesDataStoreProperty delegate from a file name, an optional corruption handler,
 * a function that yields migrations and a coroutine scope, while createDefault first fills in each
 * argument whose mask bit is set and then calls create.
 */
package datastore.preferences;

import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.properties.ReadOnlyProperty;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

/** Factory for preferences DataStore property delegates. */
public abstract class PreferencesDataStoreFactory {
    public static final ReadOnlyProperty create(
            String name,
            ReplaceFileCorruptionHandler corruptionHandler,
            Function1 produceMigrations,
            CoroutineScope scope
    ) {
        // A null name, migrations function or scope throws at once; only corruptionHandler may be
        // null.
        Intrinsics.checkNotNullParameter(name,              "name");
        Intrinsics.checkNotNullParameter(produceMigrations, "produceMigrations");
        Intrinsics.checkNotNullParameter(scope,             "scope");

        return new PreferencesDataStoreProperty(name, corruptionHandler, produceMigrations, scope);
    }

    // Bits set in mask select the arguments that take their default values.
    public static ReadOnlyProperty createDefault(String name, ReplaceFileCorruptionHandler corruptionHandler, Function1 produceMigrations, CoroutineScope scope, int mask, Object marker) {
        if ((mask & 2) != 0) corruptionHandler = null;
        if ((mask & 4) != 0) produceMigrations = EmptyMigrations.INSTANCE;
        // The default scope runs on the IO dispatcher under a SupervisorJob, so one failing child
        // coroutine does not cancel its siblings. Example: mask 14 (2+4+8) replaces all three
        // optional arguments and keeps only the caller's name.
        if ((mask & 8) != 0) scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getIO().plus(SupervisorKt.SupervisorJob(null)));
        return create(name, corruptionHandler, produceMigrations, scope);
    }
}
