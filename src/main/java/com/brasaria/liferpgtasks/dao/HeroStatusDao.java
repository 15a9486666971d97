/*
 * Keeps hero statuses, one per level, in the hero_statuses table, each holding the level, a status
 * text and the avatar's image path, storage key and display mode. Writes flatten a HeroStatus
 * through toContentValues, and reads rebuild it in readStatus. Every write method ends by asking
 * WidgetUpdater to refresh the hero widget so it shows the new data. saveStatus and
 * replaceAllStatuses wrap their delete and insert steps in one transaction.
 */
package com.brasaria.liferpgtasks.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brasaria.liferpgtasks.analytics.WidgetUpdater;
import com.brasaria.liferpgtasks.database.RealLifeDatabaseHelper;
import com.brasaria.liferpgtasks.heroavatar.HeroStatus;
import com.brasaria.liferpgtasks.model.HeroAvatar;

import java.util.List;
import rx.Observable;
import com.squareup.sqlbrite.BriteDatabase;

public final class HeroStatusDao {
    public static final HeroStatusDao INSTANCE = new HeroStatusDao();

    private HeroStatusDao() {}

    /**
     * The avatar's three fields become flat columns, so readStatus must read back exactly these
     * names.
     */
    private ContentValues toContentValues (HeroStatus status) {
        ContentValues values = new ContentValues();
        values.put("level", status.getLevel());
        values.put("status", status.getStatus());
        values.put("image_path", status.getHeroIcon().getHeroImagePath());
        values.put("aws_key", status.getHeroIcon().getAwsKey());
        values.put("image_mode", status.getHeroIcon().getMode());

        return values;
    }

    private static HeroStatus transform(Cursor cursor) {
        return INSTANCE.readStatus(cursor);
    }

    private HeroStatus readStatus(final Cursor cursor) {
        int level = cursor.getInt(cursor.getColumnIndex("level"));
        String status = cursor.getString(cursor.getColumnIndex("status"));
        String imagePath = cursor.getString(cursor.getColumnIndex("image_path"));
        String awsKey = cursor.getString(cursor.getColumnIndex("aws_key"));
        int mode = cursor.getInt(cursor.getColumnIndex("image_mode"));

        HeroAvatar heroIcon;
        // A row with a null or empty image path falls back to the default hero image with a fixed
        // mode; a null storage key becomes an empty string in both branches.
        if (imagePath == null || imagePath.length() == 0) {
            heroIcon = new HeroAvatar(HeroAvatar.Companion.getDefaultImage(), 4, awsKey != null ? awsKey : "");
        } else {
            heroIcon = new HeroAvatar(imagePath, mode, awsKey != null ? awsKey : "");
        }
        return new HeroStatus(level, status, heroIcon);
    }

    /** Obtain an Observable (stream source) from querying the hero statuses table.
     * After subscribing to this, any changes to the table will result in onNext being called
     * where you can then retrieve the list of statuses.
     * @return Observable stream */
    public Observable<List<HeroStatus>> observeStatuses() {
        Observable<List<HeroStatus>> observable = RealLifeDatabaseHelper.getBriteDatabase().createQuery("hero_statuses",
                "SELECT * FROM hero_statuses")
                .mapToList(HeroStatusDao::transform);
        return observable;
    }

    /** Delete all statuses in the database! */
    public void deleteAllStatuses() {
        RealLifeDatabaseHelper.getBriteDatabase().delete("hero_statuses", null);
        WidgetUpdater.Companion.getInstance().updateHeroWidget();
    }

    /**
     * Insert a new status or replace an existed one.
     * These statuses are identified by their hero's levels.
     */
    public void saveStatus(HeroStatus newStatus) {
        BriteDatabase db = RealLifeDatabaseHelper.getBriteDatabase();
        // Delete and insert share this transaction, so the old status for the level is never
        // removed without the new one being written.
        BriteDatabase.Transaction transaction = db.newTransaction();
        try {
            final ContentValues values = toContentValues(newStatus);

            //remove old status
            db.delete("hero_statuses",
                    "level = ?",
                    String.valueOf(newStatus.getLevel()));

            // Deleting by level first means saving level 5 twice leaves a single level 5 row
            // holding the second status.
            db.insert("hero_statuses", values);

            transaction.markSuccessful();
        } finally {
            // Without markSuccessful, ending the transaction rolls it back, so an exception leaves
            // the table as it was and skips the widget update below.
            transaction.end();
        }
        WidgetUpdater.Companion.getInstance().updateHeroWidget();
    }

    public void replaceAllStatuses(List<HeroStatus> statuses) {
        BriteDatabase db = RealLifeDatabaseHelper.getBriteDatabase();
        BriteDatabase.Transaction transaction = db.newTransaction();
        try {
            //remove old statuses
            RealLifeDatabaseHelper.getBriteDatabase().delete("hero_statuses", null);

            // The table was cleared inside the same transaction, so an empty list leaves no
            // statuses; a row that conflicts with one inserted earlier in the loop replaces it.
            for (HeroStatus newStatus : statuses) {
                final ContentValues values = toContentValues(newStatus);
                RealLifeDatabaseHelper.getBriteDatabase().insert("hero_statuses",
                        values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            transaction.markSuccessful();
        } finally {
            transaction.end();
        }
        WidgetUpdater.Companion.getInstance().updateHeroWidget();
    }
}
