/*
 * Opens the push-message SQLite database and creates the hdpromsg table the first time the
 * database is made. The caller chooses the file name, version, cursor factory and error handler.
 */
package com.galrero.fenrira.push;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 推送消息数据库: creates the hdpromsg table with the columns that PbMsgDBHandler writes.
 */
public class PbMsgDBOpenHelper extends SQLiteOpenHelper {

    public PbMsgDBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
                             DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS keeps this statement harmless when the table is already there. SQLite
        // assigns _id, which grows with each insert.
        db.execSQL("CREATE TABLE IF NOT EXISTS hdpromsg (_id INTEGER PRIMARY KEY AUTOINCREMENT, time TEXT, title TEXT, "
                + "cont TEXT, readed INTEGER, msgid INTEGER, typeid INTEGER, mode INTEGER, cut INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
