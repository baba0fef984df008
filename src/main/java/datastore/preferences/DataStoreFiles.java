package datastore.preferences;

import android.content.Context;

import java.io.File;

import androidx.datastore.DataStoreFile;

import kotlin.jvm.internal.Intrinsics;

public abstract class DataStoreFiles {
    /** Return the [File] a preferences DataStore with the given [name] should use. */
    public static final File preferencesFile(Context context, String name) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        Intrinsics.checkNotNullParameter(name,    "name");

        return DataStoreFile.dataStoreFile(context, Intrinsics.stringPlus(name, ".preferences_pb"));
    }
}
