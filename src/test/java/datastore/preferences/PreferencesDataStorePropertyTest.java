package datastore.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.PreferencesKeys;
import androidx.datastore.preferences.core.PreferencesKt;

import java.io.File;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.FlowKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferencesDataStorePropertyTest {

    @Test
    @SuppressWarnings("unchecked")
    public void storesAndReadsAValue() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // mask 2|4|8: default corruption handler, migrations and scope
        ReadOnlyProperty delegate = PreferencesDataStoreFactory.createDefault("settings", null, null, null, 14, null);
        KProperty property = new PropertyReference1Impl(Context.class, "settings",
                "getSettings(Landroid/content/Context;)Landroidx/datastore/core/DataStore;", 0);
        DataStore<Preferences> store = (DataStore<Preferences>) delegate.getValue(context, property);
        assertSame(store, delegate.getValue(context, property));

        Preferences.Key<String> key = PreferencesKeys.stringKey("shop");
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) ->
                PreferencesKt.edit(store, (prefs, c) -> {
                    prefs.set(key, "Main St");
                    return Unit.INSTANCE;
                }, cont));
        Preferences read = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> FlowKt.first(store.getData(), cont));

        assertEquals("Main St", read.get(key));
        assertTrue(new File(context.getFilesDir(), "datastore/settings.preferences_pb").exists());
    }
}
