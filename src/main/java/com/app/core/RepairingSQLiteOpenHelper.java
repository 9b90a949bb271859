/*
 * Wraps SQLiteOpenHelper's readable and writable getters in up to three attempts, trying to repair
 * the database file between failures. On an SQLiteException, the message is matched against the
 * error-code constants. A generic error deletes and recreates the database through the application
 * context and runs onCreate on it. The can't-open and I/O codes reset the file mode to 660 with
 * chmod before the next try.
 */
package com.app.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

public abstract class RepairingSQLiteOpenHelper extends SQLiteOpenHelper {

    private String databaseName;

    public static final String sqliteErrorGeneric = "code 1";
    public static final String sqliteErrorCantOpen = "code 14";
    public static final String sqliteErrorIoErr = "code 3850";

    public RepairingSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        databaseName = name;
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        SQLiteDatabase db = null;
        int i = 0;
        // i++ < 3 allows attempts with i at 0, 1 and 2; if all three fail, null is returned.
        // Exceptions other than SQLiteException propagate.
        while (db == null && i++ < 3) {
            try {
                db = super.getReadableDatabase();
            } catch (SQLiteException e) {
                String errorMessage = e.getMessage();
                if (!TextUtils.isEmpty(errorMessage)) {
                    if (containsCode(errorMessage, sqliteErrorGeneric)) {
                        // Remove the database
                        AppContextHolder.getContext().deleteDatabase(databaseName);
                        // The recreated handle comes from the Context rather than from the helper,
                        // and being non-null it ends the loop at once.
                        db = AppContextHolder.getContext().openOrCreateDatabase(databaseName, Context.MODE_ENABLE_WRITE_AHEAD_LOGGING, null);
                        onCreate(db);
                    } else if (errorMessage.contains(sqliteErrorCantOpen) || errorMessage.contains(sqliteErrorIoErr)) {
                        Process p = null;
                        try {
                            p = Runtime.getRuntime().exec(new String[]{
                                    "chmod", "660", AppContextHolder.getContext().getDatabasePath(databaseName).toString()
                            });
                            // Waits for chmod so the next attempt sees the new mode. A failure to
                            // run it is printed and swallowed, and db stays null, so the loop
                            // retries.
                            p.waitFor();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        } finally {
                            if (p != null) {
                                p.destroy();
                            }
                        }
                    }
                }

                e.printStackTrace();
            }
        }

        return db;
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase db = null;
        int i = 0;
        while (db == null && i++ < 3) {
            try {
                db = super.getWritableDatabase();
            } catch (SQLiteException e) {
                String errorMessage = e.getMessage();

                if (!TextUtils.isEmpty(errorMessage)) {
                    if (containsCode(errorMessage, sqliteErrorGeneric)) {
                        // Remove the database
                        AppContextHolder.getContext().deleteDatabase(databaseName);
                        db = AppContextHolder.getContext().openOrCreateDatabase(databaseName, Context.MODE_ENABLE_WRITE_AHEAD_LOGGING, null);
                        onCreate(db);
                    } else if (errorMessage.contains(sqliteErrorCantOpen) || errorMessage.contains(sqliteErrorIoErr)) {
                        Process p = null;
                        try {
                            p = Runtime.getRuntime().exec(new String[]{
                                    "chmod", "660", AppContextHolder.getContext().getDatabasePath(databaseName).toString()
                            });
                            p.waitFor();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        } finally {
                            if (p != null) {
                                p.destroy();
                            }
                        }
                    }
                }

                e.printStackTrace();
            }
        }

        return db;
    }

    private static boolean containsCode(String message, String code) {
        // Matches code only as a whole number. For a message ending in (code 14), the hit on code
        // 1 is followed by the digit 4 and rejected; with no later occurrence, the result is
        // false. A message ending in (code 1) matches.
        int idx = message.indexOf(code);
        while (idx >= 0) {
            int end = idx + code.length();
            if (end == message.length() || !Character.isDigit(message.charAt(end))) {
                return true;
            }
            idx = message.indexOf(code, idx + 1);
        }
        return false;
    }
}
