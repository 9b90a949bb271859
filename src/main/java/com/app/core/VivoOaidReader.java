/*
 * Reads one device identifier string from a system content provider. readIdentifier builds the
 * query URI from a type code, appending the package name for the VAID and AAID kinds. It queries
 * that URI and returns the value column of the first row, or null when the cursor is null or has
 * no rows.
 */
package com.app.core;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

/**
 * VIVO 专属设备标识别名 OAID/VAID/AAID 的获取
 */
public class VivoOaidReader {
    private static final String TAG = "VMS_IDLG_SDK_DB";
    private static final String IDENTIFIER_URI = "content://com.vivo.vms.IdProvider/IdentifierId";
    private static final String VALUE_COLUMN = "value";
    private static final String AAID_KEY = "AAID";
    private static final String OAID_KEY = "OAID";
    private static final String VAID_KEY = "VAID";
    private static final String OAID_STATUS_KEY = "OAIDSTATUS";

    /**
     * The type codes readIdentifier switches on. No code 3 is defined.
     */
    private static final int TYPE_OAID = 0;
    private static final int TYPE_VAID = 1;
    private static final int TYPE_AAID = 2;
    private static final int TYPE_OAID_STATUS = 4;


    private Context appContext;

    public VivoOaidReader(Context context) {
        appContext = context;
    }

    public String readIdentifier(int type, String packageName) {
        Uri uri = null;
        switch (type) {
            case TYPE_OAID:
                uri = Uri.parse(IDENTIFIER_URI + "/" + OAID_KEY);
                break;
            case TYPE_VAID:
                // For a package such as com.example.app, this gives the path segment
                // VAID_com.example.app under the provider URI.
                uri = Uri.parse(IDENTIFIER_URI + "/" + VAID_KEY + "_" + packageName);
                break;
            case TYPE_AAID:
                uri = Uri.parse(IDENTIFIER_URI + "/" + AAID_KEY + "_" + packageName);
                break;
            case TYPE_OAID_STATUS:
                uri = Uri.parse(IDENTIFIER_URI + "/" + OAID_STATUS_KEY);
                break;
        }
        String value = null;
        // Null projection, selection and sort order request every column of every row.
        Cursor cursor = appContext.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                // Only the first row is read, and any further rows are ignored.
                value = cursor.getString(cursor.getColumnIndex(VALUE_COLUMN));
            }
            // The cursor is closed whether or not a row was found.
            cursor.close();
        } else {
            Log.d(TAG, "return cursor is null,return");
        }
        return value;
    }
}
