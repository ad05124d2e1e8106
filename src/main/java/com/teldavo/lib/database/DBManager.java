/*
 * Keeps one static SQLiteDatabase shared by every instance. createOrUpdateDb opens it and, for a
 * new file, runs the asset scripts in one transaction. The query, update and insert methods then
 * use that connection and wrap results in a DataResponseModel, with success "1" or "0".
 * createOrUpdateDb must run first, because the other methods use the static field directly. Most
 * errors are logged and returned as "0" results, but insertData and getStatement let exceptions
 * propagate.
 */
package com.teldavo.lib.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.hiddenbrains.lib.config.exception.LOGHB;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The app's local SQLite database, built from the SQL scripts in the assets on first use. All
 * calls share one open connection, so last_insert_rowid() sees the insert before it.
 */
public class DBManager {
    /**
     * Static, so the last createOrUpdateDb call decides which file every instance works on.
     */
    private static SQLiteDatabase database;
    private final Context context;

    public DBManager(Context context, boolean readOnly) {
        // Only the application context is kept, so the instance holds no reference to an activity.
        this.context = context.getApplicationContext();
    }

    /** Opens the named database, running the assets' script when the file is new. */
    public void createOrUpdateDb(String dbName) {
        synchronized (DBManager.class) {
            // Opening the same file again returns at once. A different name replaces the shared
            // connection for everyone.
            if (database != null && database.isOpen() && database.getPath().equals(context.getDatabasePath(dbName).getPath())) return;
            database = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
            // Version 0 marks a file the scripts have not yet built. Setting it to 1 after they
            // succeed makes later opens skip them.
            if (database.getVersion() == 0) {
                database.beginTransaction();
                try {
                    for (String script : scripts()) {
                        for (String statement : splitScript(readAsset(script))) {
                            database.execSQL(statement);
                        }
                    }
                    // If any statement throws, this line and setTransactionSuccessful are skipped.
                    // endTransaction then rolls everything back, and the version stays 0, so the
                    // next call runs all scripts again.
                    database.setVersion(1);
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    LOGHB.e("DBManager#createOrUpdateDb", e.getMessage());
                } finally {
                    database.endTransaction();
                }
            }
        }
    }

    /** The app's script, then the other scripts beside it ("opfusion*.sql"), in name order. */
    private List<String> scripts() throws Exception {
        List<String> scripts = new ArrayList<>();
        for (String name : context.getAssets().list("")) {
            // Sorting compares the names as strings: "opfusion.sql" comes before "opfusion_2.sql"
            // because '.' sorts before '_', and "opfusion10.sql" comes before "opfusion2.sql".
            if (name.startsWith("opfusion") && name.endsWith(".sql")) scripts.add(name);
        }
        java.util.Collections.sort(scripts);
        return scripts;
    }

    private String readAsset(String name) throws Exception {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        }
    }

    /** Statements end at a ';' outside quotes; "--" comments run to the line's end. */
    static List<String> splitScript(String script) {
        List<String> statements = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < script.length(); i++) {
            char c = script.charAt(i);
            // A "--" outside quotes skips everything up to the newline, and the loop's i++ then
            // also skips the newline itself. Dashes inside a quoted literal are kept as text.
            if (!quoted && c == '-' && i + 1 < script.length() && script.charAt(i + 1) == '-') {
                while (i < script.length() && script.charAt(i) != '\n') i++;
                continue;
            }
            // Each single quote flips the state. An escaped '' flips it twice, so in 'it''s' the
            // semicolon test stays correct. Quote characters are still appended.
            if (c == '\'') quoted = !quoted;
            if (c == ';' && !quoted) {
                // Empty pieces, such as the one between ";;", are dropped, and each statement is
                // trimmed.
                if (current.toString().trim().length() > 0) statements.add(current.toString().trim());
                current.setLength(0);
            } else {
                current.append(c);
            }
        }
        // A last statement with no closing ';' is still kept.
        if (current.toString().trim().length() > 0) statements.add(current.toString().trim());
        return statements;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    /** Rows of a query, each a LinkedHashMap of column name to String value; args bind its ?s. */
    public DataResponseModel getAllData(String query, String... args) {
        ArrayList<Object> rows = new ArrayList<>();
        // The args bind the ?s in order, and try-with-resources closes the cursor even on error.
        try (Cursor cursor = database.rawQuery(query, args)) {
            while (cursor.moveToNext()) {
                LinkedHashMap<String, Object> row = new LinkedHashMap<>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // Every column is read with getString, so numbers come back as text and SQL
                    // NULL as null. LinkedHashMap keeps the columns in query order.
                    row.put(cursor.getColumnName(i), cursor.getString(i));
                }
                rows.add(row);
            }
            // An empty result still reports success "1"; only the message differs.
            return new DataResponseModel("1", rows.isEmpty() ? "Record not found!" : "Record found!", rows);
        } catch (Exception e) {
            LOGHB.e("DBManager#getAllData", e.getMessage());
            return new DataResponseModel("0", e.getMessage(), rows);
        }
    }

    /** A query (rows) or any other statement (success "1"). */
    public DataResponseModel rawQuery(String query, String... args) {
        // The choice rests on the first keyword, ignoring case, with Locale.US for stable
        // uppercasing: "  select * from t" goes to getAllData, while "DELETE FROM t" goes to
        // updateRecord. A query that starts with a comment is routed to updateRecord.
        String head = query.trim().toUpperCase(java.util.Locale.US);
        if (head.startsWith("SELECT") || head.startsWith("WITH") || head.startsWith("PRAGMA")) {
            return getAllData(query, args);
        }
        return updateRecord(query, args);
    }

    public DataResponseModel updateRecord(String query, String... args) {
        try {
            // execSQL binds the args but returns no rows, so data is always an empty list here.
            database.execSQL(query, args);
            return new DataResponseModel("1", "", new ArrayList<>());
        } catch (Exception e) {
            LOGHB.e("DBManager#updateRecord", e.getMessage());
            return new DataResponseModel("0", e.getMessage(), new ArrayList<>());
        }
    }

    public DataResponseModel insertData(String table, ContentValues values) {
        // insert signals failure by returning -1 rather than throwing.
        long id = database.insert(table, null, values);
        return new DataResponseModel(id == -1 ? "0" : "1", id == -1 ? "Error on inserting record" : "", new ArrayList<>());
    }

    public SQLiteStatement getStatement(String query) {
        return database.compileStatement(query);
    }

    /** Runs the insert statement once per row, binding the columns in order, in one transaction. */
    public DataResponseModel insertBatchData(String table, ArrayList<String> columns, SQLiteStatement statement, List<ContentValues> rows) {
        database.beginTransaction();
        try {
            for (ContentValues row : rows) {
                // The statement's ?s must follow the order of columns. Position i + 1 is used
                // because SQLite bind indexes start at 1.
                statement.clearBindings();
                for (int i = 0; i < columns.size(); i++) {
                    Object value = row.get(columns.get(i));
                    // A missing key or null value is bound as NULL. Anything else is bound as text
                    // through String.valueOf, so Integer 5 becomes "5".
                    if (value == null) statement.bindNull(i + 1);
                    else statement.bindString(i + 1, String.valueOf(value));
                }
                statement.executeInsert();
            }
            // Reached only if every row inserted. One failing row makes endTransaction undo all
            // the earlier rows of the batch.
            database.setTransactionSuccessful();
            return new DataResponseModel("1", "", new ArrayList<>());
        } catch (Exception e) {
            LOGHB.e("DBManager#insertBatchData", e.getMessage());
            return new DataResponseModel("0", e.getMessage(), new ArrayList<>());
        } finally {
            database.endTransaction();
        }
    }
}
