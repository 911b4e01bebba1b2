/*
 * Defines the category_new table and the steps that upgrade it. createTable gives the oldest
 * layout, addCoverColumns adds the pad and phone cover fields, and addCompanyAndAppColumns adds
 * the company and app fields. Applying both steps to a createTable result gives the same columns
 * as createTableWithCompany. Each ALTER step can succeed only once per database.
 */
package com.bravano.vvportal.database.migration;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class CategoryMigration {
    public CategoryMigration() {
    }

    public static void createTableWithCompany(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE category_new(category_id INTEGER DEFAULT 0," +
                "category_company_id INTEGER DEFAULT 0,category_company_identifier TEXT DEFAULT ''," +
                "category_app_id INTEGER DEFAULT 0,category_app_identifier TEXT DEFAULT ''," +
                "category_channel_id INTEGER DEFAULT 0" +
                ",category_name TEXT DEFAULT '',category_book_count INTEGER DEFAULT 0" +
                ",category_open_book_count INTEGER DEFAULT 0,category_order INTEGER DEFAULT 0" +
                ",category_cover_url TEXT DEFAULT '',category_cover_pad TEXT DEFAULT ''" +
                ",category_cover_phone TEXT DEFAULT '')");
        // Index order fits queries that filter by category id, then channel, and sort by
        // category_order.
        db.execSQL("CREATE INDEX tbl_category_new_id_ci_or ON category_new(category_id,category_channel_id,category_order)");
    }

    /**
     * Existing rows get channelCompany and the escaped identifiers as values, and later inserts
     * that leave these columns out get the same defaults.
     */
    public static void addCompanyAndAppColumns(SQLiteDatabase db, int channelCompany, String channelComIdentifier,
                                               String channelAppIdentifier) {
        db.execSQL("ALTER TABLE category_new ADD category_company_id INTEGER  DEFAULT " + channelCompany);
        db.execSQL("ALTER TABLE category_new ADD category_company_identifier TEXT  DEFAULT " + DatabaseUtils.sqlEscapeString(channelComIdentifier));
        // Same fixed app id literal as the category_child_new upgrade.
        db.execSQL("ALTER TABLE category_new ADD category_app_id INTEGER  DEFAULT 1481513653");
        db.execSQL("ALTER TABLE category_new ADD category_app_identifier TEXT  DEFAULT " + DatabaseUtils.sqlEscapeString(channelAppIdentifier));
    }


    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE category_new(category_id INTEGER DEFAULT 0" +
                ",category_channel_id INTEGER DEFAULT 0" +
                ",category_name TEXT DEFAULT '',category_book_count INTEGER DEFAULT 0" +
                ",category_open_book_count INTEGER DEFAULT 0,category_order INTEGER DEFAULT 0" +
                ",category_cover_url TEXT DEFAULT '')");
        db.execSQL("CREATE INDEX tbl_category_new_id_ci_or ON category_new(category_id,category_channel_id,category_order)");
    }

    /**
     * Adds the device-specific cover columns that createTableWithCompany already has, so calling
     * it on that table fails with a duplicate column error.
     */
    public static void addCoverColumns(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE category_new ADD category_cover_pad TEXT DEFAULT ''");
        db.execSQL("ALTER TABLE category_new ADD category_cover_phone TEXT DEFAULT ''");
    }
}
