package com.bravano.vvportal.database.helper.portal;

import android.database.sqlite.SQLiteOpenHelper;

/**
 * One shared instance for the app's database. Each openDatabase is matched by a closeDatabase;
 * the database is closed when the last user releases it.
 */
public class DatabaseManager {
    private static DatabaseManager instance;

    private final SQLiteOpenHelper helper;
    private int openCounter;
    private PortalDatabase database;

    private DatabaseManager(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public static synchronized void initializeInstance(SQLiteOpenHelper helper) {
        instance = new DatabaseManager(helper);
    }

    public static synchronized DatabaseManager getInstance() {
        return instance;
    }

    public synchronized PortalDatabase openDatabase() {
        if (++openCounter == 1) {
            database = new PortalDatabase(helper.getWritableDatabase());
        }
        return database;
    }

    public synchronized void closeDatabase() {
        if (--openCounter == 0) {
            database.close();
        }
    }
}
