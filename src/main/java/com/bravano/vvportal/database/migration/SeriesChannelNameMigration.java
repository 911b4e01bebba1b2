/*
 * Creates the series_channel_name table and starts a background data migration. That migration
 * works through the shared portal DatabaseManager instead of the SQLiteDatabase passed to the
 * schema methods.
 */
package com.bravano.vvportal.database.migration;

import android.annotation.SuppressLint;
import android.database.sqlite.SQLiteDatabase;

import com.bravano.vvportal.database.helper.portal.DatabaseManager;
import com.bravano.vvportal.database.helper.portal.PortalDatabase;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.migrate.SeriesDataMigrator;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

public class SeriesChannelNameMigration {
    public SeriesChannelNameMigration() {
    }

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE series_channel_name(page_id INTEGER DEFAULT 0,target_app_id INTEGER DEFAULT 0"
                + ",name_text TEXT DEFAULT '')");
        // Composite index for lookups by page id and then target app id.
        db.execSQL("CREATE INDEX tbl_series_channel_name_pi_tai ON series_channel_name(page_id,target_app_id)");
    }

    /**
     * Returns at once while the work runs on the io scheduler. The returned subscription is not
     * kept, which the lint suppression covers.
     */
    @SuppressLint("CheckResult")
    public static void migrateDataAsync() {
        Completable.create(emitter -> {
            // runs the series data migration in the background and always releases the database afterwards
            PortalDatabase tempDB = DatabaseManager.getInstance().openDatabase();
            try {
                // Errors from the migrator are logged and swallowed here, so they do not reach the
                // subscriber's error handler.
                SeriesDataMigrator.migrate(tempDB, 1481513653);
            } catch (Exception e) {
                ErrorLogger.logError(e);
            } finally {
                // Balances the openDatabase call above even when migrate throws.
                DatabaseManager.getInstance().closeDatabase();
            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe(() -> {
                }, ErrorLogger::logError);
    }
}
