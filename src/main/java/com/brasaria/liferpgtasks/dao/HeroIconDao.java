/*
 * Reads the hero's avatar image from hero_icon_table as a stream that emits again when that table
 * changes; only the first row is used.
 */
package com.brasaria.liferpgtasks.dao;

import android.database.Cursor;

import com.brasaria.liferpgtasks.database.RealLifeDatabaseHelper;
import com.brasaria.liferpgtasks.model.HeroAvatar;
import rx.Observable;


public final class HeroIconDao {
    public static final HeroIconDao INSTANCE = new HeroIconDao();

    private HeroIconDao() {}

    public static Observable<HeroAvatar> observeHeroIcon() {
        Observable<HeroAvatar> observable = RealLifeDatabaseHelper.getBriteDatabase().createQuery("hero_icon_table",
                "SELECT * FROM hero_icon_table LIMIT 1")
                .mapToOneOrDefault(HeroIconDao::mapHeroIconRow, new HeroAvatar(null, 0, null, 7, null));
        return observable;
    }

    private static HeroAvatar mapHeroIconRow(Cursor cursor) {
        return INSTANCE.readHeroIcon(cursor);
    }

    private HeroAvatar readHeroIcon(final Cursor cursor) {
        String imagePath = cursor.getString(cursor.getColumnIndex("image_path"));
        int mode = cursor.getInt(cursor.getColumnIndex("mode"));

        // Only image_path and mode come from the row; the other arguments are fixed.
        return new HeroAvatar(imagePath, mode, null, 4, null);
    }
}
