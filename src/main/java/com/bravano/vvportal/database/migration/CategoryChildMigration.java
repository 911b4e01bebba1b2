/*
 * Builds the category_child_new table, either in its full form or by upgrading an older one.
 * createTable makes the older layout without company or app columns, and addCompanyAndAppColumns
 * then adds those four columns. Running both gives the same columns as createTableWithCompany, in
 * a different column order. Every statement runs at once through execSQL on the database passed
 * in.
 */
package com.bravano.vvportal.database.migration;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class CategoryChildMigration {
    public CategoryChildMigration() {
    }

    public static void createTableWithCompany(SQLiteDatabase db) {
        // Fresh-install path where company and app fields exist from the start, each with a zero
        // or empty-string default so inserts may leave them out.
        db.execSQL("CREATE TABLE category_child_new(category_child_id INTEGER DEFAULT 0,category_child_app_id INTEGER DEFAULT 0" +
                ",category_child_app_identifier TEXT DEFAULT ''" +
                ",category_child_company_id INTEGER DEFAULT 0,category_child_company_identifier TEXT DEFAULT ''" +
                ",category_channel_id INTEGER DEFAULT 0,category_parent_id INTEGER DEFAULT 0" +
                ",category_name TEXT DEFAULT '',category_book_count INTEGER DEFAULT 0" +
                ",category_open_book_count INTEGER DEFAULT 0,category_order INTEGER DEFAULT 0" +
                ",category_cover_url TEXT DEFAULT '')");
        // Index suits lookups that filter by child id, channel and parent and then order by
        // category_order.
        db.execSQL("CREATE INDEX tbl_category_child_new_id_ci_pi_or ON category_child_new(category_child_id,category_channel_id,category_parent_id,category_order)");
    }

    /**
     * Upgrade step for a table made by createTable, and it can run only once, since SQLite rejects
     * ADD for a column that already exists. Existing rows take the passed company values as their
     * defaults.
     */
    public static void addCompanyAndAppColumns(SQLiteDatabase db, int channelCompany, String channelComIdentifier,
                                               String channelAppIdentifier) {
        db.execSQL("ALTER TABLE category_child_new ADD category_child_company_id INTEGER  DEFAULT " + channelCompany);
        // sqlEscapeString wraps the value in single quotes and doubles any inner quote, so a'b
        // becomes 'a''b' and forms a valid SQL literal.
        db.execSQL("ALTER TABLE category_child_new ADD category_child_company_identifier TEXT  DEFAULT " + DatabaseUtils.sqlEscapeString(channelComIdentifier));
        // Unlike the other three columns, the app id default is a fixed literal and not a
        // parameter.
        db.execSQL("ALTER TABLE category_child_new ADD category_child_app_id INTEGER  DEFAULT 1481513653");
        db.execSQL("ALTER TABLE category_child_new ADD category_child_app_identifier TEXT  DEFAULT " + DatabaseUtils.sqlEscapeString(channelAppIdentifier));
    }

    /**
     * Older layout with no company or app columns; addCompanyAndAppColumns brings it up to the
     * createTableWithCompany column set.
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE category_child_new(category_child_id INTEGER DEFAULT 0" +
                ",category_channel_id INTEGER DEFAULT 0,category_parent_id INTEGER DEFAULT 0" +
                ",category_name TEXT DEFAULT '',category_book_count INTEGER DEFAULT 0" +
                ",category_open_book_count INTEGER DEFAULT 0,category_order INTEGER DEFAULT 0" +
                ",category_cover_url TEXT DEFAULT '')");
        db.execSQL("CREATE INDEX tbl_category_child_new_id_ci_pi_or ON category_child_new(category_child_id,category_channel_id,category_parent_id,category_order)");
    }
}
