package com.bravano.vvportal.migrate;

import com.bravano.vvportal.database.helper.portal.PortalDatabase;

public class SeriesDataMigrator {
    /**
     * Adds one series_channel_name row for each series page that has none for appId yet, named
     * after the page's series with the lowest series_id.
     */
    public static void migrate(PortalDatabase db, int appId) {
        db.execSQL("INSERT INTO series_channel_name(page_id,target_app_id,name_text)"
                + " SELECT s.series_page_id,?1,(SELECT series_name FROM series WHERE series_page_id=s.series_page_id"
                + " ORDER BY series_id LIMIT 1) FROM series s WHERE s.series_page_id<>0"
                + " AND NOT EXISTS(SELECT 1 FROM series_channel_name WHERE page_id=s.series_page_id AND target_app_id=?1)"
                + " GROUP BY s.series_page_id", new Object[]{appId});
    }
}
