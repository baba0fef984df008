package datastore.preferences;

import androidx.datastore.preferences.protobuf.InvalidProtocolBufferException;

import java.io.InputStream;

import pa.j_2;
import pa.s_2;

public abstract class PreferencesSerializer {
    public static final Companion COMPANION = new Companion(null);

    public static final class Companion {
        public Companion(j_2 defaultConstructor) {
            this();
        }

        public final PreferenceMap parseFrom(InputStream input) throws b0.a_2 {
            s_2.f(input, "input");

            try {
                return PreferenceMap.parseFrom(input);
            } catch (InvalidProtocolBufferException e) {
                throw new b0.a_2("Unable to parse preferences proto.", e);
            }
        }

        private Companion() {}
    }
}
