/*
 * Builds a portal database in the oldest table layouts with a few sample rows and runs the upgrade
 * steps inside onCreate. It then creates the channel schema in a separate channel.db and starts
 * the series channel name migration. Finally it prints each table's sorted column names and the
 * rows the migration wrote. Data goes from the helper's onCreate, through DatabaseManager, to a
 * separate read-only connection used only for printing.
 */
package com.bravano.vvportal.database.migration;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bravano.vvportal.database.helper.portal.DatabaseManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Does the part of the app's SQLiteOpenHelper, which calls these migrations, and prints what they
 * leave. It asserts nothing and is no test: start it with mvn -B test -Dtest=MigrationExample
 */
@RunWith(RobolectricTestRunner.class)
public class MigrationExample {
    @Test
    public void run() throws Exception {
        SQLiteOpenHelper helper = new SQLiteOpenHelper(RuntimeEnvironment.getApplication(), "portal.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Old layouts with a few rows, then the upgrade steps.
                CategoryMigration.createTable(db);
                CategoryChildMigration.createTable(db);
                RelWebUrlSeriesMigration.createTable(db);
                SeriesMigration.createTable(db);
                db.execSQL("INSERT INTO category_new(category_id,category_name) VALUES(1,'News')");
                db.execSQL("INSERT INTO rel_web_url_series(web_url_id,series_id) VALUES(1,2)");
                db.execSQL("INSERT INTO series(series_id,series_name,series_page_id)"
                        + " VALUES(1,'Morning',10),(2,'Evening',10),(3,'Sport',20)");
                // The rows above are inserted before the column steps, so the steps run against
                // non-empty tables, as they would on a device being upgraded.
                CategoryMigration.addCompanyAndAppColumns(db, 7, "example_company", "example_app");
                CategoryMigration.addCoverColumns(db);
                CategoryChildMigration.addCompanyAndAppColumns(db, 7, "example_company", "example_app");
                RelWebUrlSeriesMigration.addAppIdAndSecondaryStatus(db);
                SeriesChannelNameMigration.createTable(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // getWritableDatabase runs onCreate on first open, so every table exists before the path
        // is read; channel.db is then placed in the same directory as portal.db.
        String path = helper.getWritableDatabase().getPath();
        String cipherPath = new File(new File(path).getParent(), "channel.db").getPath();
        // Written through the net.sqlcipher class, which in this build passes SQL to Android's
        // SQLite without encryption, so the plain class can read the file back below.
        ChannelMigration.createSchema(net.sqlcipher.database.SQLiteDatabase.openOrCreateDatabase(cipherPath, "example"));

        // Set before migrateDataAsync, which the tests show opening and then closing this helper's
        // database.
        DatabaseManager.initializeInstance(helper);
        SeriesChannelNameMigration.migrateDataAsync();
        // A separate read-only connection, so printing does not depend on the connection the
        // migration opens and closes.
        SQLiteDatabase reader = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        // The migration is not awaited, so this polls every 50 ms for at most 100 rounds, about 5
        // seconds, until pages 10 and 20 both have a name row; on timeout it prints whatever is
        // there.
        for (int i = 0; i < 100 && DatabaseUtils.queryNumEntries(reader, "series_channel_name") < 2; i++) {
            Thread.sleep(50);
        }

        for (String table : new String[]{"category_new", "category_child_new", "rel_web_url_series", "series"}) {
            System.out.println(table + ": " + MigrationTest.columns(reader, table));
        }
        SQLiteDatabase channel = SQLiteDatabase.openDatabase(cipherPath, null, SQLiteDatabase.OPEN_READONLY);
        System.out.println("channel (SQLCipher stand-in): " + MigrationTest.columns(channel, "channel"));
        System.out.println("series_channel_name rows:");
        // By the rule the migration tests check, the lowest series_id names each page: page 10
        // gets Morning (id 1 over 2) and page 20 gets Sport.
        DatabaseUtils.dumpCursor(reader.rawQuery("SELECT * FROM series_channel_name ORDER BY page_id", null));
    }
}
