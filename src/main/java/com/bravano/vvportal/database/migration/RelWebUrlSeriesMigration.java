/*
 * Creates the rel_web_url_series table linking web URL ids to series ids. It is built either with
 * app_id and series_secondary_status from the start, or in the older form and then extended by
 * addAppIdAndSecondaryStatus.
 */
package com.bravano.vvportal.database.migration;

import android.database.sqlite.SQLiteDatabase;

public class RelWebUrlSeriesMigration {
    public RelWebUrlSeriesMigration() {
    }

    public static void createTableWithAppId(SQLiteDatabase db) {
        // Here app_id defaults to the fixed literal, so inserts that leave it out get that value.
        db.execSQL("CREATE TABLE rel_web_url_series(web_url_id INTEGER DEFAULT 0,series_id INTEGER DEFAULT 0"
                + ",web_order INTEGER DEFAULT 0,service_type INTEGER DEFAULT 0,service_id INTEGER DEFAULT 0,series_secondary_status INTEGER DEFAULT 0,app_id INTEGER  DEFAULT 1481513653)");
        // Index leads with web_url_id, so lookups by URL and then series can use it.
        db.execSQL("CREATE INDEX tbl_rel_web_url_series_id_ty_or_st_si ON rel_web_url_series(web_url_id,series_id,service_id,service_type)");
    }

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE rel_web_url_series(web_url_id INTEGER DEFAULT 0,series_id INTEGER DEFAULT 0"
                + ",web_order INTEGER DEFAULT 0,service_type INTEGER DEFAULT 0,service_id INTEGER DEFAULT 0)");
        db.execSQL("CREATE INDEX tbl_rel_web_url_series_id_ty_or_st_si ON rel_web_url_series(web_url_id,series_id,service_id,service_type)");
    }

    /**
     * On an upgraded table, app_id defaults to 0 for both existing and new rows, while
     * createTableWithAppId gives it the fixed literal default.
     */
    public static void addAppIdAndSecondaryStatus(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE rel_web_url_series ADD app_id INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE rel_web_url_series ADD series_secondary_status INTEGER DEFAULT 0");
    }
}
