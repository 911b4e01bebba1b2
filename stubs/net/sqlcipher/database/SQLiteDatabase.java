package net.sqlcipher.database;

/**
 * Stand-in for SQLCipher's SQLiteDatabase, whose native library loads only on Android. It hands
 * the SQL to Android's own SQLite, with no encryption.
 */
public class SQLiteDatabase {
    private final android.database.sqlite.SQLiteDatabase db;

    private SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    /** The password is not used: this stand-in does not encrypt. */
    public static SQLiteDatabase openOrCreateDatabase(String path, String password) {
        return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(path, null));
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }
}
