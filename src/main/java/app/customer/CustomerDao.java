/*
 * Stores and reads customer records in a local SQLite table named Customer. Each database method
 * gets its own handle from one DBHelper and closes it after use on the normal path. Writes fill a
 * ContentValues with the customer's columns, and reads walk a cursor and copy columns into
 * Customer objects. Unsynced customers are tracked in two places: rows with synced=0, and a list
 * kept through CustomerFileIO that insert2 appends to, markAllSynced empties and
 * getAllIncludingFile merges in by id. Several write paths react to a "no such column" error
 * message by running a migration helper on a fresh writable handle.
 */
package app.customer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.models.DBHelper;
import com.telmelix.nexchar.models.DatabseUtils;
import com.telmelix.nexchar.models.Entity.Customer;
import com.telmelix.nexchar.models.FileIO.CustomerFileIO;

import java.util.ArrayList;
import java.util.List;

/**
 * Each public method is independent and needs no prior call, since every database method opens and
 * closes its own handle.
 */
public class CustomerDao {

    /**
     * Shared source of database handles; every read and write asks it for a new handle rather than
     * keeping one open between calls.
     */
    private final DBHelper dbHelper;
    /**
     * Kept so a CustomerFileIO can be built on demand by the methods that touch the file list.
     */
    private final Context context;

    public CustomerDao(Context _context) {
        dbHelper = new DBHelper(_context);
        context = _context;
    }

    /**
     * Does a linear scan that compares ids with equals, so merging m file entries into n rows
     * costs up to about n*m comparisons. The list entries need non-null ids, because equals is
     * called on each of them.
     */
    private boolean containsCustomer(Customer customer, List<Customer> customerList) {
        for (Customer _customer : customerList) {
            if (_customer.id.equals(customer.id)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Inserts each customer as its own row, opening and closing a writable handle per row, so 100
     * customers cost 100 open/close pairs. updatedOn is stamped with the current GMT time rather
     * than taken from the customer. The result is 1 once the loop finishes and 0 only when
     * something escapes the inner catch, so it is not a count of inserted rows.
     */
    public int bulkInsert(List<Customer> customerList) {


        try {
            for (Customer customer : customerList) {
                ContentValues values = new ContentValues();
                values.put("id", customer.id);
                values.put("name", customer.name);
                values.put("contactNumber", customer.contactNumber);
                values.put("identifier", customer.identifier);
                values.put("address", customer.address);
                values.put("image", customer.image);
                values.put("updatedOn", Utility.GetGMTTime());
                values.put("email", customer.email);
                values.put("country", customer.country);
                values.put("state", customer.state);
                values.put("city", customer.city);
                // Stored as integer 1 or 0, which is the form getAll2 and search compare against.
                values.put("synced", customer.synced ? 1 : 0);
                values.put("identifier", customer.identifier);
                values.put("balance", customer.balance);
                values.put("dues", customer.dues);
                values.put("settings", customer.settings);
                try {
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    db.insert("Customer", null, values);
                    db.close();
                } catch (Exception e) {
                    // The text must match exactly, including the trailing space. When it matches,
                    // the migration runs but the row that failed is not retried, and the loop
                    // moves on. An exception with a null message throws here, which the outer
                    // catch turns into a return of 0.
                    if (e.getMessage().contains("no such column: balance ")) {
                        DatabseUtils.version8Migration(dbHelper.getWritableDatabase());
                    }
                }
            }

            return 1;
        } catch (Exception e) {
            Log.v("nexcharLog", "bulkInsert: " + e.getMessage());
            return 0;
        }
    }

    public void deleteById(String id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The id is bound as a parameter. String.valueOf turns a null id into the text "null", so
        // it only matches a row whose id is that text.
        db.delete("Customer", "id= ?", new String[]{String.valueOf(id)});
        db.close();
    }

    /**
     * Empties only the table; the CustomerFileIO list is left as it was.
     */
    public void deleteAll() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("DELETE FROM Customer");
        db.close();
    }

    /**
     * Always returns a new Customer, even when no row matches, so a missing id shows up as default
     * fields rather than null. If several rows share the id, each pass overwrites the same object
     * and the last row wins. synced is not read here and keeps its default.
     */
    public Customer getById(String id) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Customer customer = new Customer();
        Cursor cursor = db.rawQuery("SELECT * FROM Customer WHERE id=?", new String[]{String.valueOf(id)});
        if (cursor.moveToFirst()) {
            do {
                customer.id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
                customer.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                customer.contactNumber = cursor.getString(cursor.getColumnIndexOrThrow("contactNumber"));
                customer.identifier = cursor.getString(cursor.getColumnIndexOrThrow("identifier"));
                customer.address = cursor.getString(cursor.getColumnIndexOrThrow("address"));
                customer.image = cursor.getString(cursor.getColumnIndexOrThrow("image"));
                customer.email = cursor.getString(cursor.getColumnIndexOrThrow("email"));
                customer.updatedOn = cursor.getString(cursor.getColumnIndexOrThrow("updatedOn"));
                customer.balance = DBHelper.getReal(cursor, "balance");
                customer.dues = DBHelper.getReal(cursor, "dues");
                // getColumnIndexOrThrow throws when a column is absent, and the catch skips
                // whatever is left of the three. For example, if city is missing, country is set
                // but city and state stay unset.
                try {
                    customer.country = cursor.getString(cursor.getColumnIndexOrThrow("country"));
                    customer.city = cursor.getString(cursor.getColumnIndexOrThrow("city"));
                    customer.state = cursor.getString(cursor.getColumnIndexOrThrow("state"));
                } catch (Exception ignored) {
                }
                customer.settings = DBHelper.getString(cursor, "settings");
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return customer;
    }


    /**
     * Returns every row ordered by name, one new Customer per row, or an empty list when the table
     * is empty.
     */
    public ArrayList<Customer> getAll2() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<Customer> customerList = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT * FROM Customer order by name", null);
        if (cursor.moveToFirst()) {
            do {
                Customer customer = new Customer();
                customer.id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
                customer.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                // True only when the stored integer is exactly 1.
                customer.synced = cursor.getInt(cursor.getColumnIndexOrThrow("synced")) == 1;
                customer.image = cursor.getString(cursor.getColumnIndexOrThrow("image"));
                customer.updatedOn = cursor.getString(cursor.getColumnIndexOrThrow("updatedOn"));
                customer.email = cursor.getString(cursor.getColumnIndexOrThrow("email"));
                customer.contactNumber = cursor.getString(cursor.getColumnIndexOrThrow("contactNumber"));
                customer.identifier = cursor.getString(cursor.getColumnIndexOrThrow("identifier"));
                customer.address = cursor.getString(cursor.getColumnIndexOrThrow("address"));
                try {
                    customer.country = cursor.getString(cursor.getColumnIndexOrThrow("country"));
                    customer.city = cursor.getString(cursor.getColumnIndexOrThrow("city"));
                    customer.state = cursor.getString(cursor.getColumnIndexOrThrow("state"));
                } catch (Exception ignored) {
                }
                customer.balance = DBHelper.getReal(cursor, "balance");
                customer.dues = DBHelper.getReal(cursor, "dues");
                customer.settings = DBHelper.getString(cursor, "settings");

                customerList.add(customer);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return customerList;
    }
    /**
     * Matches the term as a substring of name, contactNumber or identifier. For example, "55"
     * becomes "%55%" and finds any contact number containing 55. A % or _ typed inside the term
     * acts as a LIKE wildcard because it is not escaped, and a null term becomes "%null%".
     */
    public ArrayList<Customer> search(String searchTerm) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The term is bound as a parameter instead of being concatenated into the SQL
        String query = "SELECT * FROM Customer Where name Like ? or contactNumber Like ? or identifier  Like ? ";
        String pattern = "%" + searchTerm + "%";
        ArrayList<Customer> resultCustomers = new ArrayList<>();
        Cursor cursor = db.rawQuery(query, new String[]{pattern, pattern, pattern});
        if (cursor.moveToFirst()) {
            do {
                Customer customer = new Customer();
                customer.id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
                customer.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                customer.image = cursor.getString(cursor.getColumnIndexOrThrow("image"));
                customer.synced = cursor.getInt(cursor.getColumnIndexOrThrow("synced")) == 1;
                try {
                    customer.country = cursor.getString(cursor.getColumnIndexOrThrow("country"));
                    customer.city = cursor.getString(cursor.getColumnIndexOrThrow("city"));
                    customer.state = cursor.getString(cursor.getColumnIndexOrThrow("state"));
                } catch (Exception ignored) {
                }
                customer.updatedOn = cursor.getString(cursor.getColumnIndexOrThrow("updatedOn"));
                customer.email = cursor.getString(cursor.getColumnIndexOrThrow("email"));
                customer.contactNumber = cursor.getString(cursor.getColumnIndexOrThrow("contactNumber"));
                customer.identifier = cursor.getString(cursor.getColumnIndexOrThrow("identifier"));
                customer.address = cursor.getString(cursor.getColumnIndexOrThrow("address"));
                customer.balance = DBHelper.getReal(cursor, "balance");
                customer.dues = DBHelper.getReal(cursor, "dues");
                customer.settings = DBHelper.getString(cursor, "settings");
                resultCustomers.add(customer);

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return resultCustomers;
    }

    /**
     * Collects unsynced customers from both stores. It reads rows with synced=0, then appends file
     * entries whose id is not already in the result. For example, database rows A and B plus file
     * entries B and C give A, B, C, with B taken from the database.
     */
    public ArrayList<Customer> getAllIncludingFile() {

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<Customer> customerList = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT * FROM Customer where synced=0", null);
        if (cursor.moveToFirst()) {
            do {
                Customer customer = new Customer();
                customer.id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
                customer.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                try {
                    customer.country = cursor.getString(cursor.getColumnIndexOrThrow("country"));
                    customer.city = cursor.getString(cursor.getColumnIndexOrThrow("city"));
                    customer.state = cursor.getString(cursor.getColumnIndexOrThrow("state"));
                } catch (Exception ignored) {
                }
                // Unlike the other reads, synced is compared as text to "True". These rows were
                // selected with synced=0, so getString gives "0" and the flag comes out false.
                customer.synced = cursor.getString(cursor.getColumnIndexOrThrow("synced")).equals("True");
                customer.updatedOn = cursor.getString(cursor.getColumnIndexOrThrow("updatedOn"));
                customer.email = cursor.getString(cursor.getColumnIndexOrThrow("email"));
                customer.contactNumber = cursor.getString(cursor.getColumnIndexOrThrow("contactNumber"));
                customer.identifier = cursor.getString(cursor.getColumnIndexOrThrow("identifier"));
                customer.address = cursor.getString(cursor.getColumnIndexOrThrow("address"));

                customer.balance = DBHelper.getReal(cursor, "balance");
                customer.dues = DBHelper.getReal(cursor, "dues");
                customer.settings = DBHelper.getString(cursor, "settings");

                customerList.add(customer);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        // The file list is read after the database handle is closed. Because the result grows as
        // entries are added, duplicate ids inside the file are also added only once.
        CustomerFileIO customerFileIO = new CustomerFileIO(context);
        List<Customer> allInFile = customerFileIO.getAll();
        for (Customer customer : allInFile) {
            if (!containsCustomer(customer, customerList)) {
                customerList.add(customer);
            }
        }

        return customerList;
    }

    /**
     * Inserts one row using the customer's own updatedOn, then reads the whole file list, adds the
     * customer and writes the list back. It returns the row id from insert cast to int.
     * SQLiteDatabase.insert returns -1 on failure, and in that case the file append still happens.
     */
    public int insert2(Customer customer) {
        long inserted;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("id", customer.id);
            values.put("name", customer.name);
            values.put("contactNumber", customer.contactNumber);
            values.put("identifier", customer.identifier);
            values.put("address", customer.address);
            values.put("image", customer.image);
            values.put("updatedOn", customer.updatedOn);
            values.put("email", customer.email);
            values.put("balance", customer.balance);
            values.put("dues", customer.dues);
            values.put("settings", customer.settings);
            values.put("synced", customer.synced ? 1 : 0);
            values.put("country", customer.country);
            values.put("state", customer.state);
            values.put("city", customer.city);

            inserted = db.insert("Customer", null, values);
            db.close();
            CustomerFileIO customerFileIO = new CustomerFileIO(context);
            List<Customer> customers = customerFileIO.getAll();
            customers.add(customer);
            customerFileIO.insert(customers);
        } catch (SQLException e) {
            Log.v("nexcharLog", "insert: " + e.getMessage());
            DatabseUtils.version8Migration(dbHelper.getWritableDatabase());
            return 0;
        }
        return (int) inserted;
    }

    /**
     * Sets synced=1 on every row and then overwrites the file list with an empty list. After this,
     * getAllIncludingFile returns only rows that later insert or update calls flag as unsynced.
     */
    public void markAllSynced() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("Update Customer SET synced=1;");
        db.close();
        CustomerFileIO customerFileIO = new CustomerFileIO(context);
        customerFileIO.insert(new ArrayList<Customer>());
    }

    /**
     * Rewrites the row with the given id and flags it unsynced so getAllIncludingFile picks it up.
     * The id itself is never changed. If no row matches, nothing is written and nothing is
     * inserted.
     */
    public void update(Customer customer) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("name", customer.name);
            values.put("contactNumber", customer.contactNumber);
            values.put("identifier", customer.identifier);
            values.put("address", customer.address);
            // ContentValues binds the Boolean false as integer 0, which matches the synced=0
            // filter in getAllIncludingFile.
            values.put("synced", false);
            values.put("country", customer.country);
            values.put("state", customer.state);
            values.put("city", customer.city);
            // A null or empty image leaves the stored image unchanged instead of clearing it.
            if (customer.image != null && !customer.image.isEmpty()) {
                values.put("image", customer.image);
            }
            values.put("email", customer.email);
            values.put("updatedOn", customer.updatedOn);
            Log.v("nexcharLog", "dbCalled update : " + customer.updatedOn);
            values.put("balance", customer.balance);
            values.put("dues", customer.dues);
            values.put("settings", customer.settings);
            db.update("Customer", values, "id= ?", new String[]{String.valueOf(customer.id)});
            db.close();
        } catch (Exception e) {
            // The migration runs only for this exact message, and the update is not retried
            // afterwards. The message is logged in either case.
            if (e.getMessage().contains("no such column: balance ")) {
                DatabseUtils.version8Migration(dbHelper.getWritableDatabase());
            }
            Log.v("nexcharLog", "update: " + e.getMessage());
        }


    }

    /**
     * Upserts a customer and marks it synced=1, trying an update by id first and inserting only
     * when no row was affected. Unlike update, image is always written, so a null image clears the
     * stored one.
     */
    public void updateOrInsert(Customer customer) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("id", customer.id);
            values.put("name", customer.name);
            values.put("contactNumber", customer.contactNumber);
            values.put("identifier", customer.identifier);
            values.put("address", customer.address);
            values.put("synced", 1);
            values.put("image", customer.image);
            values.put("updatedOn", customer.updatedOn);

            values.put("country", customer.country);
            values.put("state", customer.state);
            values.put("city", customer.city);


            values.put("email", customer.email);
            values.put("balance", customer.balance);
            values.put("dues", customer.dues);
            values.put("settings", customer.settings);
            int update = db.update("Customer", values, "id= ?", new String[]{String.valueOf(customer.id)});
            // A zero count means no row has this id, so the same values, id included, go in as a
            // new row.
            if (update == 0) {
                values.put("id", customer.id);
                db.insert("Customer", null, values);
            }
            db.close();
        } catch (SQLException e) {
            // Only a SQLException whose message names country, city or state triggers the
            // migration; other errors are just logged and the write is dropped.
            if (e.getMessage().contains("no such column: country") || e.getMessage().contains("no such column: city") || e.getMessage().contains("no such column: state")) {
                DatabseUtils.version8Migration(dbHelper.getWritableDatabase());
            }
            Log.v("nexcharLog", "updateIfExistsElseInsert: " + e.getMessage());
        }
    }


}
