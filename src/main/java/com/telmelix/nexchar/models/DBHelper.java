/*
 * Opens the app's SQLite database, creates the Customer and Item tables for a new database and
 * adds columns when the schema version rises. SQLiteOpenHelper calls onCreate when no database
 * exists and onUpgrade when the stored version is below the constant. drop deletes tables and
 * rebuilds the schema through onCreate. The static cursor readers return default values instead of
 * throwing when a column is missing or unreadable.
 */
package com.telmelix.nexchar.models;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "crud.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs, passing the stored
     * version and this one.
     */
    private static final int DATABASE_VERSION = 9;

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * getColumnIndexOrThrow throws for an absent column, and that or any read failure yields 0
     * instead.
     */
    public static double getReal(Cursor cursor, String field) {
        try {
            return cursor.getDouble(cursor.getColumnIndexOrThrow(field));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Same pattern as getReal, giving "" for an absent or unreadable column.
     */
    public static String getString(Cursor cursor, String field) {
        try {
            return cursor.getString(cursor.getColumnIndexOrThrow(field));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * All rows in the dropped tables are lost; the caller supplies a writable database.
     */
    public void drop(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS Customer");
        db.execSQL("DROP TABLE IF EXISTS Item");
        db.execSQL("DROP TABLE IF EXISTS Sales");
        onCreate(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String customerTable = String.format("CREATE TABLE %s(%s TEXT PRIMARY KEY ,%s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s int, %s real, %s real, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT )",
                "Customer", "id", "name", "identifier", "email", "address", "image", "updatedOn", "synced", "balance", "dues", "settings", "country", "state", "city", "contactNumber");
        db.execSQL(customerTable);
        // Item already has categoryId and Category, so on a database created at this version
        // hasColumn finds both and onUpgrade adds nothing to Item.
        String itemsTable = String.format("CREATE TABLE %s(%s TEXT PRIMARY KEY ,%s TEXT, %s int, %s TEXT, %s TEXT, %s real, %s real, %s real, %s real, %s real, %s TEXT, " +
                        "%s TEXT, %s TEXT, %s int, %s real, %s TEXT, %s TEXT, %s TEXT, %s TEXT )",
                "Item", "itemId", "name", "sortOrder", "image", "updatedOn", "unitPrice", "discountInPercent", "lowStockThreshold", "currentStock", "finalPrice", "currencySymbol",
                "barcode", "sku", "enableCustomTax", "taxInPercent", "extra", "unit", "categoryId", "Category");
        db.execSQL(itemsTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldNumber, int newNumber) {
        Log.v("NexcharLog", "database onUpgrade method calledoldversion: " + oldNumber + "newversion: " + newNumber);
        // This runs on any upward version step. SQLite rejects ADD COLUMN for a column that
        // already exists, so each column is added only when it is missing.
        if (newNumber > oldNumber) {
            if (!hasColumn(db, "Item", "categoryId")) {
                db.execSQL("ALTER TABLE Item ADD COLUMN categoryId TEXT");
            }
            if (!hasColumn(db, "Item", "Category")) {
                db.execSQL("ALTER TABLE Item ADD COLUMN Category TEXT");
            }
        }

        // Runs when the upgrade crosses version 8.
        if (oldNumber < 8 && newNumber >= 8) {
            // An upgrade from 7 to 9 runs both the Item checks and this migration; an upgrade from
            // 8 to 9 runs only the Item checks.
            DatabseUtils.version8Migration(db);
        }
    }

    private static boolean hasColumn(SQLiteDatabase db, String table, String column) {
        // LIMIT 0 returns no rows, but the cursor still lists the table's columns, and
        // getColumnIndex gives -1 for a name that is not among them.
        Cursor cursor = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
        try {
            return cursor.getColumnIndex(column) != -1;
        } finally {
            cursor.close();
        }
    }
}
