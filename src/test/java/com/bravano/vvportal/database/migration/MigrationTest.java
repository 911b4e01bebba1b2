/*
 * Checks that each chain of upgrade steps on an old table ends at the same columns and indexes as
 * the matching create method, and what values the steps leave in rows that existed beforehand.
 * Layouts are compared as strings: columns gives a table's sorted column names and indexes gives
 * the sorted CREATE INDEX statements, so the order in which ALTER TABLE appends columns does not
 * matter. Most tests use in-memory databases. The SQLCipher tests write a file in a temporary
 * folder and read it back with Android's plain SQLiteDatabase.
 */
package com.bravano.vvportal.database.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MigrationTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    static String columns(SQLiteDatabase db, String table) {
        return DatabaseUtils.stringForQuery(db,
                "SELECT group_concat(name) FROM (SELECT name FROM pragma_table_info(?) ORDER BY name)", new String[]{table});
    }

    /**
     * Joins the index statements of the whole database, not of one table; indexes created by
     * constraints have a null sql and group_concat leaves them out.
     */
    static String indexes(SQLiteDatabase db) {
        return DatabaseUtils.stringForQuery(db,
                "SELECT group_concat(sql,';') FROM (SELECT sql FROM sqlite_master WHERE type='index' ORDER BY name)", null);
    }

    private static String query(SQLiteDatabase db, String sql) {
        return DatabaseUtils.stringForQuery(db, sql, null);
    }

    @Test
    public void channelUpgradeStepsReachTheCreateSchemaLayout() {
        SQLiteDatabase fresh = SQLiteDatabase.create(null);
        ChannelMigration.createSchema(fresh);
        // A fresh channel schema holds exactly this one index.
        assertEquals("CREATE INDEX tbl_channel_l_o_ci ON channel(channel_location,channel_order,channel_id)", indexes(fresh));

        SQLiteDatabase old = SQLiteDatabase.create(null);
        old.execSQL("CREATE TABLE channel(channel_id,channel_name,channel_show_type,channel_show_in_client,channel_type"
                + ",channel_order,channel_series_id,channel_location,channel_identifier)");
        // One row exists before the steps so the values they give to existing rows can be checked
        // afterwards.
        old.execSQL("INSERT INTO channel(channel_id) VALUES(1)");
        // The arguments come in the order app identifier, company identifier, company id, which is
        // the reverse of the category steps.
        ChannelMigration.addCompanyColumns(old, "com.example.app", "example-co", 42);
        ChannelMigration.addLinePageCountColumn(old);
        ChannelMigration.addPageLayoutColumns(old);
        ChannelMigration.addPicturePositionColumn(old);
        ChannelMigration.addOrgAndBackgroundColumns(old);
        ChannelMigration.addSplitNameColumns(old);
        ChannelMigration.addInsideSplitColumns(old);
        // Each step runs once, in this order; a second run of an add step fails, as the last test
        // shows.
        assertEquals(columns(fresh, "channel"), columns(old, "channel"));
        // The values 42, example-co and com.example.app come from the arguments; channel_app_id
        // reads 1481513653, which the step sets without taking it as an argument.
        assertEquals("42|example-co|1481513653|com.example.app", query(old, "SELECT channel_company||'|'||"
                + "channel_company_identifier||'|'||channel_app_id||'|'||channel_app_identifier FROM channel"));
    }

    @Test
    public void channelSchemaOnSqlCipherMatchesThePlainOne() {
        String path = new File(folder.getRoot(), "cipher.db").getPath();
        // Written through the net.sqlcipher class, which in this build sends SQL to Android's
        // SQLite without encryption, so openDatabase below can read the file.
        ChannelMigration.createSchema(net.sqlcipher.database.SQLiteDatabase.openOrCreateDatabase(path, "key"));
        SQLiteDatabase plain = SQLiteDatabase.create(null);
        ChannelMigration.createSchema(plain);
        SQLiteDatabase stored = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(columns(plain, "channel"), columns(stored, "channel"));
        assertEquals(indexes(plain), indexes(stored));
    }

    @Test
    public void orgAndBackgroundColumnsV2AddTheirColumnsOnSqlCipher() {
        String path = new File(folder.getRoot(), "cipher.db").getPath();
        net.sqlcipher.database.SQLiteDatabase cipher = net.sqlcipher.database.SQLiteDatabase.openOrCreateDatabase(path, "key");
        // The table starts with only channel_id, so the expected list shows that V2 adds exactly
        // three columns.
        cipher.execSQL("CREATE TABLE channel(channel_id)");
        ChannelMigration.addOrgAndBackgroundColumnsV2(cipher);
        SQLiteDatabase stored = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        assertEquals("channel_bg_img,channel_id,channel_logo,channel_org_id", columns(stored, "channel"));
    }

    @Test
    public void categoryUpgradeMatchesCreateTableWithCompany() {
        SQLiteDatabase fresh = SQLiteDatabase.create(null);
        CategoryMigration.createTableWithCompany(fresh);
        SQLiteDatabase old = SQLiteDatabase.create(null);
        CategoryMigration.createTable(old);
        old.execSQL("INSERT INTO category_new(category_id) VALUES(1)");
        // The company id comes first here, yet the row ends with the same four values as in the
        // channel test.
        CategoryMigration.addCompanyAndAppColumns(old, 42, "example-co", "com.example.app");
        CategoryMigration.addCoverColumns(old);
        assertEquals(columns(fresh, "category_new"), columns(old, "category_new"));
        assertEquals(indexes(fresh), indexes(old));
        assertEquals("42|example-co|1481513653|com.example.app", query(old, "SELECT category_company_id||'|'||"
                + "category_company_identifier||'|'||category_app_id||'|'||category_app_identifier FROM category_new"));
    }

    @Test
    public void categoryChildUpgradeMatchesCreateTableWithCompany() {
        SQLiteDatabase fresh = SQLiteDatabase.create(null);
        CategoryChildMigration.createTableWithCompany(fresh);
        SQLiteDatabase old = SQLiteDatabase.create(null);
        CategoryChildMigration.createTable(old);
        old.execSQL("INSERT INTO category_child_new(category_child_id) VALUES(1)");
        CategoryChildMigration.addCompanyAndAppColumns(old, 42, "example-co", "com.example.app");
        assertEquals(columns(fresh, "category_child_new"), columns(old, "category_child_new"));
        assertEquals(indexes(fresh), indexes(old));
        assertEquals("42|example-co|1481513653|com.example.app", query(old, "SELECT category_child_company_id||'|'||"
                + "category_child_company_identifier||'|'||category_child_app_id||'|'||category_child_app_identifier"
                + " FROM category_child_new"));
    }

    @Test
    public void relWebUrlSeriesAppIdIsTheLiteralWhenCreatedAndZeroWhenUpgraded() {
        SQLiteDatabase fresh = SQLiteDatabase.create(null);
        RelWebUrlSeriesMigration.createTableWithAppId(fresh);
        // Inserted after creation, so the 1481513653 read below is the value the fresh table gives
        // new rows.
        fresh.execSQL("INSERT INTO rel_web_url_series(web_url_id) VALUES(1)");
        SQLiteDatabase old = SQLiteDatabase.create(null);
        RelWebUrlSeriesMigration.createTable(old);
        // Inserted before the upgrade, so the 0 read below is what the added column gives rows
        // that already existed.
        old.execSQL("INSERT INTO rel_web_url_series(web_url_id) VALUES(1)");
        RelWebUrlSeriesMigration.addAppIdAndSecondaryStatus(old);
        assertEquals(columns(fresh, "rel_web_url_series"), columns(old, "rel_web_url_series"));
        assertEquals(indexes(fresh), indexes(old));
        assertEquals("1481513653", query(fresh, "SELECT app_id FROM rel_web_url_series"));
        assertEquals("0", query(old, "SELECT app_id FROM rel_web_url_series"));
    }

    @Test
    public void seriesUpgradeStepsReachTheCreateTableLayout() {
        SQLiteDatabase fresh = SQLiteDatabase.create(null);
        SeriesMigration.createTable(fresh);
        SQLiteDatabase old = SQLiteDatabase.create(null);
        // A hand-built oldest layout with its single index; the steps must add the remaining
        // columns and the page index to match createTable.
        old.execSQL("CREATE TABLE series(series_id,series_identifier,series_company_id,series_company_identifier"
                + ",series_name,series_type,series_cover,series_book_id,series_sell_status,series_current_price"
                + ",series_original_price,series_url,series_channel_cover,series_thumb,update_time)");
        old.execSQL("CREATE INDEX tbl_series_si ON series(series_id)");
        old.execSQL("INSERT INTO series(series_id) VALUES(1)");
        SeriesMigration.addValidPeriodColumn(old);
        SeriesMigration.addSecondaryStatusColumn(old);
        SeriesMigration.addIntroAndPageIdColumns(old);
        SeriesMigration.createPageIndex(old);
        SeriesMigration.addShortNameColumn(old);
        SeriesMigration.addAppIdColumn(old);
        assertEquals(columns(fresh, "series"), columns(old, "series"));
        assertEquals(indexes(fresh), indexes(old));
        // The existing row gets 1481513653 after addAppIdColumn, unlike rel_web_url_series, whose
        // upgrade leaves 0.
        assertEquals("1481513653", query(old, "SELECT series_app_id FROM series"));
    }

    @Test
    public void seriesChannelNameTableHasItsColumnsAndIndex() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        SeriesChannelNameMigration.createTable(db);
        assertEquals("name_text,page_id,target_app_id", columns(db, "series_channel_name"));
        assertEquals("CREATE INDEX tbl_series_channel_name_pi_tai ON series_channel_name(page_id,target_app_id)", indexes(db));
    }

    @Test
    public void addStepsFailOnTablesThatHoldTheirColumns() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        ChannelMigration.createSchema(db);
        RelWebUrlSeriesMigration.createTable(db);
        RelWebUrlSeriesMigration.addAppIdAndSecondaryStatus(db);
        // ALTER TABLE fails on a column that is already present, so each add step may run only
        // once per database; createSchema already has this column.
        assertThrows(SQLiteException.class, () -> ChannelMigration.addPicturePositionColumn(db));
        assertThrows(SQLiteException.class, () -> RelWebUrlSeriesMigration.addAppIdAndSecondaryStatus(db));
    }
}
