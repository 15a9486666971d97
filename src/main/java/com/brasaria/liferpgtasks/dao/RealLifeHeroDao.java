/*
 * Persists the hero's name, level, experience, multiplier, gold and level curve in real_life_hero
 * and streams them back. saveHero inserts a row while updateHero rewrites every row. Readers use
 * the first row returned, and observeHero substitutes a default hero from DefaultDataFactory when
 * the table is empty. Each write refreshes the hero widget afterwards.
 */
package com.brasaria.liferpgtasks.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brasaria.liferpgtasks.DefaultDataFactory;
import com.brasaria.liferpgtasks.DoItNowApp;
import com.brasaria.liferpgtasks.analytics.WidgetUpdater;
import com.brasaria.liferpgtasks.database.RealLifeDatabaseHelper;
import com.brasaria.liferpgtasks.model.Hero;
import com.brasaria.liferpgtasks.model.HeroLevelRequirements;

import java.util.List;
import rx.Observable;

public final class RealLifeHeroDao {
    public static final RealLifeHeroDao INSTANCE = new RealLifeHeroDao();

    private RealLifeHeroDao() {}

    public static void saveHero(Hero hero) {
        ContentValues values = INSTANCE.toContentValues(hero);
        // A plain insert, so calling this twice leaves two rows; readers then use the first row
        // the query returns.
        RealLifeDatabaseHelper.getBriteDatabase().insert("real_life_hero", values);
        WidgetUpdater.Companion.getInstance().updateHeroWidget();
    }

    private static Double readBaseXp(Cursor cursor) {
        return cursor.getDouble(cursor.getColumnIndex("hero_basexp"));
    }

    private ContentValues toContentValues(Hero hero) {
        ContentValues values = new ContentValues();
        values.put("hero_name", hero.getName());
        values.put("hero_level", hero.getLevel());
        values.put("hero_xp", hero.getExp());
        // The multiplier is stored in hero_basexp, the column that observeBaseXp and readHero read
        // it back from.
        values.put("hero_basexp", hero.getMultiplier());
        values.put("hero_money", hero.getGold());
        // The level curve writes its own columns; readHero expects the three
        // hero_level_requirement multiplier columns to be present.
        hero.getLevelCurve().putInto(values);
        return values;
    }

    private static Hero mapHeroRow(Cursor cursor) {
        return INSTANCE.readHero(cursor);
    }

    private static Hero selectHero(List<Hero> it) {
        // An empty table yields a new default hero, which is not written to the database here.
        return it.isEmpty() ? new DefaultDataFactory(DoItNowApp.getInstance()).createDefaultHero() : it.get(0);
    }

    private Hero readHero(final Cursor cursor) {
        String name = cursor.getString(cursor.getColumnIndex("hero_name"));
        int level = cursor.getInt(cursor.getColumnIndex("hero_level"));
        double exp = cursor.getDouble(cursor.getColumnIndex("hero_xp"));
        double multiplier = cursor.getDouble(cursor.getColumnIndex("hero_basexp"));
        double gold = cursor.getDouble(cursor.getColumnIndex("hero_money"));
        HeroLevelRequirements levelCurve = new HeroLevelRequirements(
                cursor.getInt(cursor.getColumnIndex("hero_level_requirement_a_multiplier")),
                cursor.getInt(cursor.getColumnIndex("hero_level_requirement_b_multiplier")),
                cursor.getInt(cursor.getColumnIndex("hero_level_requirement_c_multiplier")));
        Hero hero = new Hero(level, exp, multiplier, name, gold);
        hero.setLevelCurve(levelCurve);
        return hero;
    }

    public Observable<Double> observeBaseXp() {
        Observable<Double> observable = RealLifeDatabaseHelper.getBriteDatabase().createQuery("real_life_hero",
                "SELECT hero_basexp FROM real_life_hero")
                .mapToOneOrDefault(RealLifeHeroDao::readBaseXp, 1.0);
        return observable;
    }

    public Observable<Hero> observeHero() {
        Observable<Hero> observable = RealLifeDatabaseHelper.getBriteDatabase().createQuery("real_life_hero",
                "SELECT * FROM real_life_hero")
                .mapToList(RealLifeHeroDao::mapHeroRow)
                .map(RealLifeHeroDao::selectHero);
        return observable;
    }

    public void updateHero(Hero hero) {
        ContentValues values = toContentValues(hero);
        RealLifeDatabaseHelper.getBriteDatabase().update("real_life_hero", values,
                SQLiteDatabase.CONFLICT_REPLACE, null);
        WidgetUpdater.Companion.getInstance().updateHeroWidget();
    }
}
