/*
 * Adds Customer columns to an existing database with ALTER TABLE statements.
 */
package com.telmelix.nexchar.models;

import android.database.sqlite.SQLiteDatabase;

public class DatabseUtils {
    /**
     * SQLite rejects ADD COLUMN for a column that already exists; an exception from any statement
     * propagates and skips the statements after it.
     */
    public static void version7Migration(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE Customer ADD COLUMN balance real");
        db.execSQL("ALTER TABLE Customer ADD COLUMN dues real");
        db.execSQL("ALTER TABLE Customer ADD COLUMN settings TEXT");
    }

    /**
     * Each try block stops at its first failing statement and discards the exception. If country
     * already exists, for example, city and state are not attempted, but the balance block still
     * runs.
     */
    public static void version8Migration(SQLiteDatabase db) {
        try {
            db.execSQL("ALTER TABLE Customer ADD COLUMN country TEXT");
            db.execSQL("ALTER TABLE Customer ADD COLUMN city TEXT");
            db.execSQL("ALTER TABLE Customer ADD COLUMN state TEXT");
        } catch (Exception e) {
        }
        try {
            db.execSQL("ALTER TABLE Customer ADD COLUMN balance real");
            db.execSQL("ALTER TABLE Customer ADD COLUMN dues real");
            db.execSQL("ALTER TABLE Customer ADD COLUMN settings TEXT");
        } catch (Exception e) {

        }
    }
}
