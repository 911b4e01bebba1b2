/*
 * Holds the channel table schema and the ALTER steps that bring older channel tables up to it.
 * createTableSql and locationIndexSql are shared by two createSchema overloads, one for the
 * Android SQLiteDatabase and one for the SQLCipher SQLiteDatabase, so both stores get the same
 * DDL. Each add method appends a group of columns that createTableSql already contains. These
 * methods apply only to tables built before those columns existed, and each can run once. Defaults
 * are zero or empty string, except for the company and app columns.
 */
package com.bravano.vvportal.database.migration;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class ChannelMigration {
    /**
     * Full current layout; any column added by an upgrade method must also appear here so that
     * fresh and upgraded installs end with the same columns.
     */
    private static String createTableSql() {
        return "CREATE TABLE channel(channel_id INTEGER DEFAULT 0,channel_company INTEGER DEFAULT 0"
                + ",channel_app_id INTEGER DEFAULT 0,channel_app_identifier TEXT DEFAULT ''"
                + ",channel_company_identifier TEXT DEFAULT ''"
                + ",channel_name TEXT DEFAULT '',channel_show_type INTEGER DEFAULT 0"
                + ",channel_show_in_client INTEGER DEFAULT 0,channel_type INTEGER DEFAULT 0"
                + ",channel_order INTEGER DEFAULT 0,channel_series_id TEXT DEFAULT ''"
                + ",channel_location INTEGER DEFAULT 0,channel_identifier TEXT DEFAULT ''"
                + ",channel_page_line_count INTEGER DEFAULT 0"
                + ",channel_second_name TEXT DEFAULT ''"
                + ",channel_inside_split INTEGER DEFAULT 0"
                + ",channel_top_split_phone INTEGER DEFAULT 0"
                + ",channel_top_split_pad INTEGER DEFAULT 0"
                + ",channel_top_split_pad_land INTEGER DEFAULT 0"
                + ",channel_inside_split_phone INTEGER DEFAULT 0"
                + ",channel_inside_split_pad INTEGER DEFAULT 0"
                + ",channel_inside_split_pad_land INTEGER DEFAULT 0"
                + ",view_count INTEGER DEFAULT 0"
                + ",view_count_status INTEGER DEFAULT 0"
                + ",channel_show_style INTEGER DEFAULT 0"
                + ",in_page INTEGER DEFAULT 0"
                + ",top_split INTEGER DEFAULT 0"
                + ",model_pc INTEGER DEFAULT 0"
                + ",model_phone INTEGER DEFAULT 0"
                + ",color_phone INTEGER DEFAULT 0"
                + ",picture_position INTEGER DEFAULT 0"
                + ",logo_phone TEXT DEFAULT ''"
                + ",channel_org_id INTEGER DEFAULT 0"
                + ",channel_bg_img TEXT DEFAULT ''"
                + ",channel_logo TEXT DEFAULT '')";
    }
    /**
     * Index supports listing channels by location in channel_order, with channel_id last.
     */
    private static String locationIndexSql() {
        return "CREATE INDEX tbl_channel_l_o_ci ON channel(channel_location,channel_order,channel_id)";
    }

    /**
     * The table is created first because the index statement needs it to exist.
     */
    public static void createSchema(SQLiteDatabase db) {
        db.execSQL(createTableSql());
        db.execSQL(locationIndexSql());
    }

    /**
     * Argument order differs from the category migrations: app identifier first, company number
     * last. The int is concatenated as is, while both identifiers are escaped as quoted literals.
     */
    public static void addCompanyColumns(SQLiteDatabase db, String channelAppIdentifier,
                                                  String channelComIdentifier,
                                                  int channelCompany) {
        db.execSQL("ALTER TABLE channel ADD channel_company INTEGER  DEFAULT " + channelCompany);
        db.execSQL("ALTER TABLE channel ADD channel_company_identifier TEXT  DEFAULT " + DatabaseUtils.sqlEscapeString(channelComIdentifier));
        db.execSQL("ALTER TABLE channel ADD channel_app_id INTEGER  DEFAULT 1481513653");
        db.execSQL("ALTER TABLE channel ADD channel_app_identifier TEXT  DEFAULT " + DatabaseUtils.sqlEscapeString(channelAppIdentifier));
    }

    /**
     * Same DDL as the Android overload, run on a SQLCipher database.
     */
    public static void createSchema(net.sqlcipher.database.SQLiteDatabase db) {
        db.execSQL(createTableSql());
        db.execSQL(locationIndexSql());
    }

    public static void addLinePageCountColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE channel ADD channel_page_line_count INTEGER DEFAULT 0");
    }

    /**
     * Adds the page layout and phone display columns, each defaulting to 0 except logo_phone,
     * which defaults to an empty string.
     */
    public static void addPageLayoutColumns(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE channel ADD in_page INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD top_split INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD model_pc INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD model_phone INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD color_phone INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD logo_phone TEXT DEFAULT ''");
    }

    public static void addPicturePositionColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE channel ADD picture_position INTEGER DEFAULT 0");
    }

    public static void addOrgAndBackgroundColumns(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE channel ADD channel_org_id INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD channel_bg_img TEXT DEFAULT ''");
        db.execSQL("ALTER TABLE channel ADD channel_logo TEXT DEFAULT ''");
    }

    /**
     * SQLCipher counterpart of addOrgAndBackgroundColumns, running the same three statements.
     */
    public static void addOrgAndBackgroundColumnsV2(net.sqlcipher.database.SQLiteDatabase db) {
        db.execSQL("ALTER TABLE channel ADD channel_org_id INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD channel_bg_img TEXT DEFAULT ''");
        db.execSQL("ALTER TABLE channel ADD channel_logo TEXT DEFAULT ''");
    }

    /**
     * Adds the second name and top-split columns; the phone, pad and landscape pad variants are
     * separate integer columns.
     */
    public static void addSplitNameColumns(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE channel ADD channel_second_name TEXT DEFAULT ''");
        db.execSQL("ALTER TABLE channel ADD channel_inside_split INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD channel_top_split_phone INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD channel_top_split_pad INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD channel_top_split_pad_land INTEGER DEFAULT 0");
    }

    /**
     * Besides the three inside-split columns, this step also adds the view count and show style
     * columns.
     */
    public static void addInsideSplitColumns(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE channel ADD channel_inside_split_phone INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD channel_inside_split_pad INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD channel_inside_split_pad_land INTEGER DEFAULT 0");

        // These three columns are not split settings, yet they are added in the same upgrade step.
        db.execSQL("ALTER TABLE channel ADD view_count INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD view_count_status INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD channel_show_style INTEGER DEFAULT 0");
    }
}
