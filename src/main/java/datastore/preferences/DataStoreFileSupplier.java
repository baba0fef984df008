package datastore.preferences;

import android.content.Context;

import java.io.File;

import pa.t_2;

final class DataStoreFileSupplier extends t_2 implements oa.a_2 {
    final Context applicationContext;

    final PreferencesDataStoreProperty owner;

    DataStoreFileSupplier(Context context, PreferencesDataStoreProperty property) {
        super(0);
        applicationContext = context;
        owner = property;
    }

    @Override
    public final File a() {
        Context context = applicationContext;
        return DataStoreFiles.preferencesFile(context, PreferencesDataStoreProperty.getName(owner));
    }
}
