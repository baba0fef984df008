/*
 * Singleton function that, given a non-null Context, returns an empty list of migrations and
 * serves as the default migrations producer in createDefault.
 */
package datastore.preferences;

import android.content.Context;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class EmptyMigrations extends Lambda implements Function1 {
    public static final EmptyMigrations INSTANCE = new EmptyMigrations();

    EmptyMigrations() {
        super(1);
    }

    public final List emptyMigrations(Context it) {
        Intrinsics.checkNotNullParameter(it, "");
        return CollectionsKt.emptyList();
    }

    @Override
    public Object invoke(Object context) {
        // An argument that is not a Context fails the cast with a ClassCastException.
        return emptyMigrations((Context) context);
    }
}
