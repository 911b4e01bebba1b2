/*
 * Checks migrateDataAsync end to end. Each test builds portal.db through a helper, registers the
 * helper with DatabaseManager and runs the migration. It then inspects the rows written, the error
 * log, and whether the database was left closed. The io scheduler is swapped for trampoline before
 * each test, so the migration finishes before the call returns. It is reset afterwards so later
 * tests get the normal schedulers.
 */
package com.bravano.vvportal.database.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bravano.vvportal.database.helper.portal.DatabaseManager;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SeriesChannelNameMigrationTest {
    /**
     * The last database the helper opened, captured in onOpen, so the tests can check that the
     * migration closed it.
     */
    private SQLiteDatabase opened;

    @Before
    public void runIoInPlace() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void resetRx() {
        RxJavaPlugins.reset();
    }

    private SQLiteOpenHelper helper(boolean withSeries) {
        return new SQLiteOpenHelper(RuntimeEnvironment.getApplication(), "portal.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                SeriesChannelNameMigration.createTable(db);
                // Without a series table the migration's query fails, which is what the failure
                // test relies on.
                if (withSeries) {
                    SeriesMigration.createTable(db);
                    // Page 10 gets ids 3 then 2, so the expected name second shows that the lowest
                    // series_id wins over insertion order; page 0 must get no row.
                    db.execSQL("INSERT INTO series(series_id,series_name,series_page_id)"
                            + " VALUES(3,'third',10),(2,'second',10),(4,'fourth',20),(5,'no page',0)");
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }

            @Override
            public void onOpen(SQLiteDatabase db) {
                opened = db;
            }
        };
    }

    @Test
    public void migrateDataAsyncAddsOneNameRowPerPageOnce() {
        SQLiteOpenHelper helper = helper(true);
        DatabaseManager.initializeInstance(helper);
        SeriesChannelNameMigration.migrateDataAsync();
        // The second call must add nothing, because each page already has a row for this app id.
        SeriesChannelNameMigration.migrateDataAsync();
        assertFalse(opened.isOpen());
        // The value 1481513653 in target_app_id comes from the migration, not from this test's
        // setup.
        assertEquals("10|1481513653|second;20|1481513653|fourth", DatabaseUtils.stringForQuery(helper.getReadableDatabase(),
                "SELECT group_concat(page_id||'|'||target_app_id||'|'||name_text,';')"
                        + " FROM (SELECT * FROM series_channel_name ORDER BY page_id)", null));
    }

    @Test
    public void migrateDataAsyncLogsAFailureAndClosesTheDatabase() {
        DatabaseManager.initializeInstance(helper(false));
        SeriesChannelNameMigration.migrateDataAsync();
        assertFalse(opened.isOpen());
        // The failure reaches ErrorLogger instead of the caller, so it is read back from the
        // captured log.
        String message = ShadowLog.getLogsForTag("ErrorLogger").get(0).throwable.getMessage();
        assertTrue(message.contains("no such table: series"));
    }
}
