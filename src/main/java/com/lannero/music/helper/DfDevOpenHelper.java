package com.lannero.music.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lannero.music.db.DaoMaster;

/**
 * The app's database helper: creates the schema's tables on first open.
 */
public class DfDevOpenHelper extends DaoMaster.DevOpenHelper {

    /**
     * name is the database file's name; a null factory gives the default cursors.
     */
    public DfDevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }
}
