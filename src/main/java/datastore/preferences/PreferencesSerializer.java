/*
 * Reads a preferences map from its protobuf form through COMPANION.parseFrom, reporting unparsable
 * bytes as a DataStore CorruptionException while other IOExceptions pass through unchanged.
 */
package datastore.preferences;

import androidx.datastore.core.CorruptionException;
import androidx.datastore.preferences.PreferencesProto.PreferenceMap;
import androidx.datastore.preferences.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.io.InputStream;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class PreferencesSerializer {
    public static final Companion COMPANION = new Companion(null);

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructor) {
            this();
        }

        public final PreferenceMap parseFrom(InputStream input) throws CorruptionException, IOException {
            Intrinsics.checkNotNullParameter(input, "input");

            try {
                return PreferenceMap.parseFrom(input);
            } catch (InvalidProtocolBufferException e) {
                throw new CorruptionException("Unable to parse preferences proto.", e);
            }
        }

        private Companion() {}
    }
}
