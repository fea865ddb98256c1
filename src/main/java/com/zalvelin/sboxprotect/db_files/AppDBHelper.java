/*
 * Defines and opens the app's local SQLite database. On first open, SQLiteOpenHelper calls
 * onCreate, which builds the contacts, groups, log and template tables and then seeds templates
 * with SQL read from a string resource. An upgrade reruns the same creation steps.
 */
package com.zalvelin.sboxprotect.db_files;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalvelin.sboxprotect.R;
import com.zalvelin.sboxprotect.utils_files.AppLogs;

public class AppDBHelper extends SQLiteOpenHelper {
    public static final String TAG = AppDBHelper.class.getSimpleName();
    public static final String DB_NAME = "SecretBoxCVDB";
    public static final String TABLE_CONTACTS = "Contacts";
    public static final String TABLE_TEMPLATES = "Templates";
    public static final String TABLE_GROUP = "Groups";
    public static final String TABLE_LOGS = "Logcat";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on devices whose stored database
     * has a lower version.
     */
    public static final int DB_VERSION = 1;
    /**
     * Kept so that onCreate can read the seed SQL from resources when the helper first opens the
     * database.
     */
    private Context mContext;

    public AppDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        mContext = context;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS Contacts(id integer primary key autoincrement, number VARCHAR,name varchar,image VARCHAR,block_type integer,group_id integer,is_private integer,template_id integer,phone_contact_id VARCHAR,is_google integer,Uploaded integer);");
        db.execSQL("CREATE TABLE IF NOT EXISTS Groups(id integer primary key autoincrement, group_name varchar,block_type integer,template_id integer);");
        db.execSQL("CREATE TABLE IF NOT EXISTS Logcat(id integer primary key autoincrement, contact_id integer,log_type integer,date_time VARCHAR,message VARCHAR,log_status integer, Uploaded integer);");
        db.execSQL("CREATE TABLE IF NOT EXISTS Templates(id integer primary key autoincrement, message VARCHAR,is_Custom integer);");
        // Runs within the same creation call, so the template rows exist from the first open.
        db.execSQL(mContext.getResources().getString(R.string.default_templates_insert));
        AppLogs.e(TAG, "Database created successfully!");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Existing tables and their rows are left as they are, because each create uses IF NOT
        // EXISTS, while the template insert runs again.
        onCreate(db);
        AppLogs.e(TAG, "Database updated successfully!");
    }
}
