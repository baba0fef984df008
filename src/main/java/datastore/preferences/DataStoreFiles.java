package datastore.preferences;

import android.content.Context;

import java.io.File;

import pa.s_2;

public abstract class DataStoreFiles {
    /** Return the [File] a preferences DataStore with the given [name] should use. */
    public static final File preferencesFile(Context context, String name) {
        s_2.f(context, "<this>");
        s_2.f(name,    "name");

        return a0.a_2.a(context, s_2.l(name, ".preferences_pb"));
    }
}
