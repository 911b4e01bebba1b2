/*
 * Wraps one SQLiteDatabase so callers can run bound SQL and close it; DatabaseManager calls close
 * once its open count drops to zero.
 */
package com.bravano.vvportal.database.helper.portal;

import android.database.sqlite.SQLiteDatabase;

/**
 * The opened portal database that DatabaseManager hands out.
 */
public class PortalDatabase {
    private final SQLiteDatabase db;

    PortalDatabase(SQLiteDatabase db) {
        this.db = db;
    }

    public void execSQL(String sql, Object[] bindArgs) {
        db.execSQL(sql, bindArgs);
    }

    public void close() {
        db.close();
    }
}
