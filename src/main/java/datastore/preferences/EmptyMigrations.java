package datastore.preferences;

import android.content.Context;

import java.util.List;

import oa.l_2;

import pa.s_2;
import pa.t_2;

final class EmptyMigrations extends t_2 implements l_2 {
    public static final EmptyMigrations INSTANCE = new EmptyMigrations();

    EmptyMigrations() {
        super(1);
    }

    public final List emptyMigrations(Context it) {
        s_2.f(it, "");
        return da.l_2.e();
    }

    @Override
    public Object j(Object context) {
        return emptyMigrations((Context) context);
    }
}
