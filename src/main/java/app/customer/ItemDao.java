/*
 * Reads and writes rows of the SQLite table Item through a DBHelper built from the given Context.
 * Each public method opens its own connection, does one or more statements, and closes the
 * connection before returning. Each read method copies cursor columns into an Item by hand.
 * Optional columns (category, stock, custom tax) are read inside try blocks so the read still
 * works when a column is absent. getItemsLimited adds a plan-based cap and shows a Toast when it
 * cuts the list.
 */
package app.customer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.models.DBHelper;
import com.telmelix.nexchar.models.Entity.Item;

import java.util.ArrayList;
import java.util.List;

public class ItemDao {

    /**
     * Every method gets a fresh connection from this helper and closes it before returning, so no
     * open database is held between calls.
     */
    private final DBHelper dbHelper;
    /**
     * Used to build the helper and as the Toast context in getItemsLimited.
     */
    private final Context context;

    public ItemDao(Context context) {
        this.context = context;
        this.dbHelper = new DBHelper(context);
    }

    /**
     * Maps the cursor's current row to a new Item, and is used only by getItemsByBarcode. The
     * caller must have moved the cursor onto a row. It never reads taxInPercent or extra, unlike
     * getAllItems.
     */
    private Item cursorToItem(Cursor cursor) {
        Item item = new Item();


        item.itemId = cursor.getString(cursor.getColumnIndexOrThrow("itemId"));
        item.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        item.image = cursor.getString(cursor.getColumnIndexOrThrow("image"));
        item.unitPrice = cursor.getDouble(cursor.getColumnIndexOrThrow("unitPrice"));
        item.finalPrice = cursor.getDouble(cursor.getColumnIndexOrThrow("finalPrice"));
        item.discountInPercent = cursor.getDouble(cursor.getColumnIndexOrThrow("discountInPercent"));
        item.currencySymbol = cursor.getString(cursor.getColumnIndexOrThrow("currencySymbol"));
        item.unit = cursor.getString(cursor.getColumnIndexOrThrow("unit"));

        item.sortOrder = cursor.getInt(cursor.getColumnIndexOrThrow("sortOrder"));
        // getColumnIndexOrThrow throws IllegalArgumentException for a missing column. If Category
        // is missing, categoryId is skipped too, because both sit in one try block.
        try {
            item.category = cursor.getString(cursor.getColumnIndexOrThrow("Category"));
            item.categoryId = cursor.getString(cursor.getColumnIndexOrThrow("categoryId"));
        } catch (Exception e) {
        }

        // If either stock column is missing, both are forced to 0.0, so a half-read pair is never
        // kept.
        try {
            item.stock = cursor.getDouble(cursor.getColumnIndexOrThrow("currentStock"));
            item.lowStockThreshold = cursor.getDouble(cursor.getColumnIndexOrThrow("lowStockThreshold"));
        } catch (Exception e) {
            item.stock = 0.0;
            item.lowStockThreshold = 0.0;
        }

        // Unlike the other read methods, this one logs a missing enableCustomTax column through
        // Utility.logError rather than ignoring it.
        try {
            item.enableCustomTax = (cursor.getInt(cursor.getColumnIndexOrThrow("enableCustomTax")) == 1);
        } catch (Exception e) {
            Utility.logError(e);
        }

        // barcode and sku sit outside any try block, so a table without them makes this method
        // throw.
        item.barcode = cursor.getString(cursor.getColumnIndexOrThrow("barcode"));
        item.sku = cursor.getString(cursor.getColumnIndexOrThrow("sku"));
        return item;
    }

    /**
     * Each item gets its own connection and its own insert, with no enclosing transaction, so a
     * failure part way leaves the earlier rows saved. Returns 0 if any insert fails, otherwise 1,
     * including for an empty list, which opens no database at all.
     */
    public int insertItems(List<Item> items) {
        int result = 1;
        for (Item item : items) {
            // The connection is opened and closed inside the loop, once per item. A list of 3
            // items opens and closes 3 connections.
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("itemId", item.itemId);
            values.put("name", item.name);
            values.put("image", item.image);
            values.put("discountInPercent", item.discountInPercent);
            values.put("unitPrice", item.unitPrice);
            values.put("finalPrice", item.finalPrice);
            values.put("currencySymbol", item.currencySymbol);
            values.put("unit", item.unit);
            values.put("currentStock", item.stock);
            values.put("lowStockThreshold", item.lowStockThreshold);
            values.put("sortOrder", item.sortOrder);
            values.put("taxInPercent", item.taxInPercent);
            values.put("extra", item.extra);
            values.put("barcode", item.barcode);
            values.put("sku", item.sku);
            values.put("categoryId", item.categoryId);
            values.put("Category", item.category);
            try {
                values.put("enableCustomTax", item.enableCustomTax ? 1 : 0);
            } catch (Exception e) {
                Log.v("NexcharLog", "Database Error Saving Items  : " + e.getMessage());
            }

            // SQLiteDatabase.insert returns -1 on failure. Once result becomes 0, later successful
            // inserts do not reset it.
            if (db.insert("Item", null, values) == -1) {
                result = 0;
            }
            db.close();
        }
        return result; // 1 on success
    }

    /**
     * Matches rows by itemId and overwrites every other listed column. itemId itself is not in the
     * values, so the key never changes. The affected-row count is ignored: an item with no
     * matching row creates nothing and reports nothing.
     */
    public void updateItems(List<Item> items) {
        for (Item item : items) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("name", item.name);
            values.put("image", item.image);
            values.put("sortOrder", item.sortOrder);
            values.put("discountInPercent", item.discountInPercent);
            values.put("unitPrice", item.unitPrice);
            values.put("finalPrice", item.finalPrice);
            values.put("currencySymbol", item.currencySymbol);
            values.put("unit", item.unit);
            values.put("barcode", item.barcode);
            values.put("sku", item.sku);
            values.put("currentStock", item.stock);
            values.put("lowStockThreshold", item.lowStockThreshold);
            values.put("taxInPercent", item.taxInPercent);
            values.put("extra", item.extra);
            values.put("categoryId", item.categoryId);
            values.put("Category", item.category);
            try {
                values.put("enableCustomTax", item.enableCustomTax ? 1 : 0);
            } catch (Exception e) {
            }


            // String.valueOf turns a null itemId into the text null. That text only matches a row
            // whose itemId is literally that string.
            db.update("Item", values, "itemId= ?", new String[]{String.valueOf(item.itemId)});
            db.close();
        }
    }


    /**
     * Deletes at most the rows whose itemId equals id. The same String.valueOf null handling as in
     * updateItems applies.
     */
    public void deleteItem(String id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("Item", "itemId= ?", new String[]{String.valueOf(id)});
        db.close();
    }

    /**
     * Clears the whole table in one statement on one connection.
     */
    public void deleteAllItems() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("DELETE FROM Item");
        db.close();
    }

    /**
     * Returns every row as an Item in the order SQLite yields them, since the query has no ORDER
     * BY. An empty table gives an empty list, never null.
     */
    public ArrayList<Item> getAllItems() {

        Log.v("NexcharLog", "getItems: ");
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<Item> items = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT * FROM Item", null)
                ;

        // moveToFirst returns false on an empty result, which skips the do-while. Without this
        // check the body would read from a cursor with no row.
        if (cursor.moveToFirst()) {
            do {
                Item item = new Item();
                item.itemId = cursor.getString(cursor.getColumnIndexOrThrow("itemId"));
                item.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                item.image = cursor.getString(cursor.getColumnIndexOrThrow("image"));
                item.unitPrice = cursor.getDouble(cursor.getColumnIndexOrThrow("unitPrice"));
                item.finalPrice = cursor.getDouble(cursor.getColumnIndexOrThrow("finalPrice"));
                item.discountInPercent = cursor.getDouble(cursor.getColumnIndexOrThrow("discountInPercent"));
                item.currencySymbol = cursor.getString(cursor.getColumnIndexOrThrow("currencySymbol"));
                item.unit = cursor.getString(cursor.getColumnIndexOrThrow("unit"));

                try {
                    item.category = cursor.getString(cursor.getColumnIndexOrThrow("Category"));
                    item.categoryId = cursor.getString(cursor.getColumnIndexOrThrow("categoryId"));
                } catch (Exception e) {
                }


                try {
                    item.stock = cursor.getDouble(cursor.getColumnIndexOrThrow("currentStock"));
                    item.lowStockThreshold = cursor.getDouble(cursor.getColumnIndexOrThrow("lowStockThreshold"));
                } catch (Exception e) {
                    item.stock = 0.0;
                    item.lowStockThreshold = 0.0;
                }


                // Only a stored value of 1 sets the flag. Any other value, or a missing column,
                // leaves enableCustomTax at whatever new Item() gave it.
                try {
                    if (cursor.getInt(cursor.getColumnIndexOrThrow("enableCustomTax")) == 1) {
                        item.enableCustomTax = true;
                    }
                } catch (Exception e) {
                }

                // These four columns are read outside any try block, so a table lacking any of
                // them makes the whole call throw.
                item.sortOrder = cursor.getInt(cursor.getColumnIndexOrThrow("sortOrder"));
                item.taxInPercent = cursor.getDouble(cursor.getColumnIndexOrThrow("taxInPercent"));
                item.barcode = cursor.getString(cursor.getColumnIndexOrThrow("barcode"));
                item.sku = cursor.getString(cursor.getColumnIndexOrThrow("sku"));
                items.add(item);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return items;
    }

    /**
     * Loads every row like getAllItems, then caps the count by plan name, compared
     * case-insensitively. For example, 150 rows on "free" return the first 100 and show a toast,
     * while 80 rows return all 80 with no toast. plan must be non-null, because equalsIgnoreCase
     * is called on it.
     */
    public List<Item> getItemsLimited(String plan, boolean outOfStockMovedToEnd) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<Item> items = new ArrayList<>();
        // Starts as the same list as items, so every branch that does not truncate returns the
        // full list itself.
        List<Item> itemsreturn = items;
        Cursor cursor = db.rawQuery("SELECT * FROM Item", null);

        if (cursor.moveToFirst()) {
            do {
                Item item = new Item();
                item.itemId = cursor.getString(cursor.getColumnIndexOrThrow("itemId"));
                item.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                item.image = cursor.getString(cursor.getColumnIndexOrThrow("image"));
                item.unitPrice = cursor.getDouble(cursor.getColumnIndexOrThrow("unitPrice"));
                item.finalPrice = cursor.getDouble(cursor.getColumnIndexOrThrow("finalPrice"));
                item.discountInPercent = cursor.getDouble(cursor.getColumnIndexOrThrow("discountInPercent"));
                item.currencySymbol = cursor.getString(cursor.getColumnIndexOrThrow("currencySymbol"));
                item.unit = cursor.getString(cursor.getColumnIndexOrThrow("unit"));

                try {
                    item.category = cursor.getString(cursor.getColumnIndexOrThrow("Category"));
                    item.categoryId = cursor.getString(cursor.getColumnIndexOrThrow("categoryId"));
                } catch (Exception e) {
                }


                try {
                    item.stock = cursor.getDouble(cursor.getColumnIndexOrThrow("currentStock"));
                    item.lowStockThreshold = cursor.getDouble(cursor.getColumnIndexOrThrow("lowStockThreshold"));
                } catch (Exception e) {
                    item.stock = 0.0;
                    item.lowStockThreshold = 0.0;
                }


                try {
                    if (cursor.getInt(cursor.getColumnIndexOrThrow("enableCustomTax")) == 1) {
                        item.enableCustomTax = true;
                    }
                } catch (Exception e) {
                }

                item.sortOrder = cursor.getInt(cursor.getColumnIndexOrThrow("sortOrder"));
                item.taxInPercent = cursor.getDouble(cursor.getColumnIndexOrThrow("taxInPercent"));
                item.barcode = cursor.getString(cursor.getColumnIndexOrThrow("barcode"));
                item.sku = cursor.getString(cursor.getColumnIndexOrThrow("sku"));
                items.add(item);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        List<Item> limitedItems = new ArrayList<>();

        // The plan strings are matched exactly as written, including "trail".
        if (plan.equalsIgnoreCase("trail") || plan.equalsIgnoreCase("free")) {
            // Limit to 100 items for "trail" and "free" plans
            if (items.size() > 100) {
                // subList returns a view backed by items rather than a separate list. Changing its
                // structure changes the backing list.
                itemsreturn = items.subList(0, 100);
                // Toast.show needs a thread with a Looper. A call that truncates therefore belongs
                // on such a thread, for example the UI thread.
                Toast.makeText(context, "Displaying 100 items", Toast.LENGTH_SHORT).show();
                return itemsreturn;
            } else {
                return itemsreturn;
            }
        } else if (plan.equalsIgnoreCase("start")) {
            // Limit to 1000 items for "start" plan
            if (items.size() > 1000) {
                itemsreturn = items.subList(0, 1000);
                Toast.makeText(context, "Displaying 1000 items", Toast.LENGTH_SHORT).show();
                return itemsreturn;
            } else {
                return itemsreturn;
            }
        }

        // Any other plan name, such as one not listed above, returns every row.
        return itemsreturn; // No limit for other plans
    }

    /**
     * Returns every item whose comma-separated barcode field holds an entry equal to the input.
     * Both sides are trimmed and the comparison ignores case. For example, a stored value of "
     * 123, ABC " matches the input "abc ". The input must be non-null, because trim is called on
     * it first.
     */
    public List<Item> getItemsByBarcode(String barcode) {

        barcode = barcode.trim();

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // SQL only drops rows with a null barcode. All matching is done in Java, so each call
        // scans every row that has a barcode.
        String query = "SELECT * FROM Item WHERE barcode IS NOT NULL"; // ensure some barcode exists

        Cursor cursor = db.rawQuery(query, null);
        List<Item> list = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                // The null check below is a second guard. The WHERE clause has already excluded
                // SQL NULLs.
                String dbBarcodes = cursor.getString(cursor.getColumnIndexOrThrow("barcode"));

                if (dbBarcodes != null) {

                    // Split comma separated barcodes
                    String[] barcodeArray = dbBarcodes.split(",");

                    for (String eachBarcode : barcodeArray) {

                        if (eachBarcode.trim().equalsIgnoreCase(barcode)) {

                            list.add(cursorToItem(cursor));
                            // The break means an item is added at most once, even when two of its
                            // entries match the input.
                            break; // stop checking other barcodes of same item
                        }
                    }
                }

            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return list;
    }

    /**
     * Substring search: the input is wrapped in % and compared with LIKE against both barcode and
     * sku. For example, the input "12" matches a barcode of "A123" or a sku of "X-12". Only the
     * first matching row is returned, in table order, or null when nothing matches. Any % or _ in
     * the input also acts as a wildcard.
     */
    public Item findItemByBarcodeOrSku(String barcode) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String selectQuery = "SELECT * FROM Item Where barcode Like ?  or sku Like ?";
        Log.e("query", selectQuery);
        Item itm = new Item();
        // A null argument becomes the pattern %null%, which matches only text that contains that
        // word.
        String pattern = "%" + barcode + "%";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{pattern, pattern});
        // Reads only the first row. Later matches are ignored even when more than one item shares
        // the substring.
        if (cursor.moveToFirst()) {
            itm.itemId = cursor.getString(cursor.getColumnIndexOrThrow("itemId"));
            itm.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            itm.image = cursor.getString(cursor.getColumnIndexOrThrow("image"));
            itm.unitPrice = cursor.getDouble(cursor.getColumnIndexOrThrow("unitPrice"));
            itm.finalPrice = cursor.getDouble(cursor.getColumnIndexOrThrow("finalPrice"));
            itm.discountInPercent = cursor.getDouble(cursor.getColumnIndexOrThrow("discountInPercent"));
            itm.currencySymbol = cursor.getString(cursor.getColumnIndexOrThrow("currencySymbol"));
            itm.unit = cursor.getString(cursor.getColumnIndexOrThrow("unit"));
            itm.sortOrder = cursor.getInt(cursor.getColumnIndexOrThrow("sortOrder"));

            try {
                itm.category = cursor.getString(cursor.getColumnIndexOrThrow("Category"));
                itm.categoryId = cursor.getString(cursor.getColumnIndexOrThrow("categoryId"));
            } catch (Exception e) {
            }


            try {
                itm.stock = cursor.getDouble(cursor.getColumnIndexOrThrow("currentStock"));
                itm.lowStockThreshold = cursor.getDouble(cursor.getColumnIndexOrThrow("lowStockThreshold"));
            } catch (Exception e) {
                itm.stock = 0.0;
                itm.lowStockThreshold = 0.0;
            }


            try {
                if (cursor.getInt(cursor.getColumnIndexOrThrow("enableCustomTax")) == 1) {
                    itm.enableCustomTax = true;
                }
            } catch (Exception e) {
            }


            itm.barcode = cursor.getString(cursor.getColumnIndexOrThrow("barcode"));
            itm.sku = cursor.getString(cursor.getColumnIndexOrThrow("sku"));
            // The cursor and connection are closed on both the found and not-found paths before
            // returning.
            cursor.close();
            db.close();
            return itm;
        }
        cursor.close();
        db.close();
        return null;
    }

    /**
     * Looks up a single item by exact itemId and returns null when no row matches. If several rows
     * share the id, only the first one returned is used.
     */
    public Item getItemById(String itemId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String selectQuery = "SELECT * FROM Item Where itemId = ? ";
        Log.e("query", selectQuery);
        // Allocated before the query but returned only when a row exists. Otherwise the method
        // returns null.
        Item itm = new Item();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(itemId)});
        if (cursor.moveToFirst()) {
            itm.itemId = cursor.getString(cursor.getColumnIndexOrThrow("itemId"));
            itm.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            itm.image = cursor.getString(cursor.getColumnIndexOrThrow("image"));
            itm.unitPrice = cursor.getDouble(cursor.getColumnIndexOrThrow("unitPrice"));
            itm.finalPrice = cursor.getDouble(cursor.getColumnIndexOrThrow("finalPrice"));
            itm.discountInPercent = cursor.getDouble(cursor.getColumnIndexOrThrow("discountInPercent"));
            itm.currencySymbol = cursor.getString(cursor.getColumnIndexOrThrow("currencySymbol"));
            itm.unit = cursor.getString(cursor.getColumnIndexOrThrow("unit"));

            try {
                itm.category = cursor.getString(cursor.getColumnIndexOrThrow("Category"));
                itm.categoryId = cursor.getString(cursor.getColumnIndexOrThrow("categoryId"));
            } catch (Exception e) {
            }


            try {
                itm.stock = cursor.getDouble(cursor.getColumnIndexOrThrow("currentStock"));
                itm.lowStockThreshold = cursor.getDouble(cursor.getColumnIndexOrThrow("lowStockThreshold"));
            } catch (Exception e) {
                itm.stock = 0.0;
                itm.lowStockThreshold = 0.0;
            }


            try {
                if (cursor.getInt(cursor.getColumnIndexOrThrow("enableCustomTax")) == 1) {
                    itm.enableCustomTax = true;
                }
            } catch (Exception e) {
            }

            // Unlike getAllItems, this method never reads taxInPercent. The returned Item keeps
            // its constructor value for that field.
            itm.sortOrder = cursor.getInt(cursor.getColumnIndexOrThrow("sortOrder"));
            itm.barcode = cursor.getString(cursor.getColumnIndexOrThrow("barcode"));
            itm.sku = cursor.getString(cursor.getColumnIndexOrThrow("sku"));
            cursor.close();
            db.close();
            return itm;
        }
        cursor.close();
        db.close();
        return null;
    }

    /**
     * Rewrites every listed column of the row whose itemId equals item.itemId, and the itemId
     * column is written with the same value. If no row matches, nothing is inserted and no error
     * is raised, because the update's row count is ignored.
     */
    public void updateItem(Item item) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("itemId", item.itemId);
        values.put("name", item.name);
        values.put("image", item.image);
        values.put("discountInPercent", item.discountInPercent);
        values.put("unitPrice", item.unitPrice);
        values.put("finalPrice", item.finalPrice);
        values.put("currencySymbol", item.currencySymbol);
        values.put("unit", item.unit);
        values.put("currentStock", item.stock);
        values.put("lowStockThreshold", item.lowStockThreshold);
        values.put("sortOrder", item.sortOrder);
        values.put("taxInPercent", item.taxInPercent);
        values.put("extra", item.extra);
        values.put("barcode", item.barcode);
        values.put("sku", item.sku);
        values.put("categoryId", item.categoryId);
        values.put("Category", item.category);
        try {
            values.put("enableCustomTax", item.enableCustomTax ? 1 : 0);
        } catch (Exception e) {
        }


        // Like updateItems, this uses one connection for one row and closes it straight away.
        db.update("Item", values, "itemId= ?", new String[]{String.valueOf(item.itemId)});
        db.close();
    }
}
