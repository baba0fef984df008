/*
 * Supplies, when called with no arguments, the file a preferences DataStore stores to, built from
 * the saved application context and the owning property's name with the .preferences_pb suffix.
 */
package datastore.preferences;

import android.content.Context;

import java.io.File;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class DataStoreFileSupplier extends Lambda implements Function0 {
    final Context applicationContext;

    final PreferencesDataStoreProperty owner;

    DataStoreFileSupplier(Context context, PreferencesDataStoreProperty property) {
        super(0);
        applicationContext = context;
        owner = property;
    }

    @Override
    public final File invoke() {
        Context context = applicationContext;
        return DataStoreFiles.preferencesFile(context, PreferencesDataStoreProperty.getName(owner));
    }
}
