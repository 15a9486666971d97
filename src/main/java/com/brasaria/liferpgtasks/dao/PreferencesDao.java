/*
 * Persists user display settings as key/value rows in the preferences table and exposes each one
 * as an SqlBrite observable. Every save method writes one fixed key by deleting its old row and
 * inserting a new one inside a transaction, so each key has at most one row as long as writes go
 * through here. Booleans are stored as integers and lists as delimited strings of each element's
 * toString(); the observe methods query their key with LIMIT 1, decode the value, and fall back to
 * a default when no row exists. Since all queries watch the preferences table, each successful
 * save re-runs every observer in this class.
 */
package com.brasaria.liferpgtasks.dao;

import android.content.ContentValues;

import com.brasaria.liferpgtasks.database.RealLifeDatabaseHelper;
import com.brasaria.liferpgtasks.model.StatisticsChartType;
import com.brasaria.liferpgtasks.model.TaskIcon;
import com.brasaria.liferpgtasks.view.BottomNavigationView;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.List;
import rx.Observable;
import com.squareup.sqlbrite.BriteDatabase;

public final class PreferencesDao {
    /**
     * Single shared instance; all state lives in the database.
     */
    public static final PreferencesDao INSTANCE = new PreferencesDao();

    private PreferencesDao() {}

    /**
     * Delete-then-insert replaces the value; SqlBrite holds change notifications until the
     * transaction ends, so observers get one emission with the new value rather than an empty
     * state in between. If anything throws before markSuccessful, end() rolls the delete back too
     * and the old row stays.
     */
    public final void saveShowExecutionsInProfile(boolean show) {
        ContentValues cv = new ContentValues();
        cv.put("preferences_key", "show_executions_in_profile");
        // Android binds a Boolean in ContentValues as integer 1 or 0, which is what the matching
        // observer compares against 1.
        cv.put("preferences_value", Boolean.valueOf(show));
        String whereClause = "preferences_key = ?";
        String key = "show_executions_in_profile";
        BriteDatabase db = RealLifeDatabaseHelper.getBriteDatabase();
        BriteDatabase.Transaction transaction = db.newTransaction();
        try {
            db.delete("preferences", whereClause, key);
            db.insert("preferences", cv);
            transaction.markSuccessful();
        } finally {
            transaction.end();
        }
    }

    /**
     * Same replace-in-transaction pattern as saveShowExecutionsInProfile, under its own key.
     */
    public final void saveShowTaskExecutionsInCalendar(boolean show) {
        ContentValues cv = new ContentValues();
        cv.put("preferences_key", "show_task_executions_in_calendar");
        cv.put("preferences_value", Boolean.valueOf(show));
        String whereClause = "preferences_key = ?";
        String key = "show_task_executions_in_calendar";
        BriteDatabase db = RealLifeDatabaseHelper.getBriteDatabase();
        BriteDatabase.Transaction transaction = db.newTransaction();
        try {
            db.delete("preferences", whereClause, key);
            db.insert("preferences", cv);
            transaction.markSuccessful();
        } finally {
            transaction.end();
        }
    }

    /**
     * Same pattern again; the key string must match the one queried in
     * observeShowOverdueInCalendar.
     */
    public final void saveShowOverdueInCalendar(boolean show) {
        ContentValues cv = new ContentValues();
        cv.put("preferences_key", "show_overdue_in_calendar");
        cv.put("preferences_value", Boolean.valueOf(show));
        String whereClause = "preferences_key = ?";
        String key = "show_overdue_in_calendar";
        BriteDatabase db = RealLifeDatabaseHelper.getBriteDatabase();
        BriteDatabase.Transaction transaction = db.newTransaction();
        try {
            db.delete("preferences", whereClause, key);
            db.insert("preferences", cv);
            transaction.markSuccessful();
        } finally {
            transaction.end();
        }
    }

    public final void saveFavoriteIcons(List<? extends TaskIcon.ItemImage> favorites) {
        // Joins with "::" and no prefix, suffix or truncation (limit -1): icons X and Y give
        // "X::Y" and an empty list gives "". Reading splits on "::" and calls valueOf, so each
        // element's toString() must equal its constant name.
        String value = CollectionsKt.joinToString(favorites, "::", "", "", -1, "...", null);
        ContentValues cv = new ContentValues();
        cv.put("preferences_key", "favorite_icons");
        cv.put("preferences_value", value);
        String whereClause = "preferences_key = ?";
        String key = "favorite_icons";
        BriteDatabase db = RealLifeDatabaseHelper.getBriteDatabase();
        BriteDatabase.Transaction transaction = db.newTransaction();
        try {
            db.delete("preferences", whereClause, key);
            db.insert("preferences", cv);
            transaction.markSuccessful();
        } finally {
            transaction.end();
        }
    }

    public final void saveHiddenCharacteristics(List<String> ids) {
        // Comma-joined, so ["a", "b"] becomes "a,b"; an id that itself contains a comma would come
        // back as two ids.
        String value = CollectionsKt.joinToString(ids, ",", "", "", -1, "...", null);
        ContentValues cv = new ContentValues();
        cv.put("preferences_key", "radar_chart_hidden_characteristics");
        cv.put("preferences_value", value);
        String whereClause = "preferences_key = ?";
        String key = "radar_chart_hidden_characteristics";
        BriteDatabase db = RealLifeDatabaseHelper.getBriteDatabase();
        BriteDatabase.Transaction transaction = db.newTransaction();
        try {
            db.delete("preferences", whereClause, key);
            db.insert("preferences", cv);
            transaction.markSuccessful();
        } finally {
            transaction.end();
        }
    }

    public final void saveHiddenSkills(List<String> ids) {
        String value = CollectionsKt.joinToString(ids, ",", "", "", -1, "...", null);
        ContentValues cv = new ContentValues();
        cv.put("preferences_key", "radar_chart_hidden_skills");
        cv.put("preferences_value", value);
        String whereClause = "preferences_key = ?";
        String key = "radar_chart_hidden_skills";
        BriteDatabase db = RealLifeDatabaseHelper.getBriteDatabase();
        BriteDatabase.Transaction transaction = db.newTransaction();
        try {
            db.delete("preferences", whereClause, key);
            db.insert("preferences", cv);
            transaction.markSuccessful();
        } finally {
            transaction.end();
        }
    }

    public final void saveProfileCharts(List<? extends StatisticsChartType> types) {
        // Written as comma-separated toString() values; observeProfileCharts turns them back with
        // valueOf, so the two must agree.
        String value = CollectionsKt.joinToString(types, ",", "", "", -1, "...", null);
        ContentValues cv = new ContentValues();
        cv.put("preferences_key", "profile_charts");
        cv.put("preferences_value", value);
        String whereClause = "preferences_key = ?";
        String key = "profile_charts";
        BriteDatabase db = RealLifeDatabaseHelper.getBriteDatabase();
        BriteDatabase.Transaction transaction = db.newTransaction();
        try {
            db.delete("preferences", whereClause, key);
            db.insert("preferences", cv);
            transaction.markSuccessful();
        } finally {
            transaction.end();
        }
    }

    public final void saveTabBarTabs(List<? extends BottomNavigationView.Tab> types) {
        // Same format as saveProfileCharts; the saved order is the order observeTabBarTabs emits.
        String value = CollectionsKt.joinToString(types, ",", "", "", -1, "...", null);
        ContentValues cv = new ContentValues();
        cv.put("preferences_key", "tab_bar_tabs");
        cv.put("preferences_value", value);
        String whereClause = "preferences_key = ?";
        String key = "tab_bar_tabs";
        BriteDatabase db = RealLifeDatabaseHelper.getBriteDatabase();
        BriteDatabase.Transaction transaction = db.newTransaction();
        try {
            db.delete("preferences", whereClause, key);
            db.insert("preferences", cv);
            transaction.markSuccessful();
        } finally {
            transaction.end();
        }
    }

    public final Observable<Boolean> observeShowExecutionsInProfile() {
        // When no row exists for the key the observer gets TRUE, so the setting reads as on until
        // first saved; a stored 0 gives false.
        return RealLifeDatabaseHelper.getBriteDatabase().createQuery(
            "preferences",
            "SELECT * FROM preferences WHERE preferences_key = ? LIMIT 1",
            "show_executions_in_profile"
        ).mapToOneOrDefault(cursor ->
            cursor.getInt(cursor.getColumnIndex("preferences_value")) == 1
        , Boolean.TRUE);
    }

    /**
     * Also defaults to TRUE when the key has never been saved.
     */
    public final Observable<Boolean> observeShowTaskExecutionsInCalendar() {
        return RealLifeDatabaseHelper.getBriteDatabase().createQuery(
            "preferences",
            "SELECT * FROM preferences WHERE preferences_key = ? LIMIT 1",
            "show_task_executions_in_calendar"
        ).mapToOneOrDefault(cursor ->
            cursor.getInt(cursor.getColumnIndex("preferences_value")) == 1
        , Boolean.TRUE);
    }

    public final Observable<Boolean> observeShowOverdueInCalendar() {
        return RealLifeDatabaseHelper.getBriteDatabase().createQuery(
            "preferences",
            "SELECT * FROM preferences WHERE preferences_key = ? LIMIT 1",
            "show_overdue_in_calendar"
        ).mapToOneOrDefault(cursor ->
            cursor.getInt(cursor.getColumnIndex("preferences_value")) == 1
        , Boolean.TRUE);
    }

    public final Observable<List<TaskIcon.ItemImage>> observeFavoriteIcons() {
        // With no saved row the default is an empty list rather than an error.
        return RealLifeDatabaseHelper.getBriteDatabase().createQuery(
            "preferences",
            "SELECT * FROM preferences WHERE preferences_key = ? LIMIT 1",
            "favorite_icons"
        ).mapToOneOrDefault(cursor -> {
            String favoritesString = cursor.getString(cursor.getColumnIndex("preferences_value"));
            List<String> names = new ArrayList<>();
            // Splitting the "" saved for an empty list yields a single empty element, which the
            // length check drops so the list reads back empty.
            for (String item : StringsKt.split(favoritesString, new String[]{"::"}, false, 0)) {
                if (item.length() > 0) {
                    names.add(item);
                }
            }
            // Names that no longer match an icon are skipped
            List<TaskIcon.ItemImage> icons = new ArrayList<>();
            for (String name : names) {
                TaskIcon.ItemImage icon = null;
                try {
                    // The exception is swallowed here so one stale name cannot turn the whole
                    // observable into an error; the remaining icons keep their saved order.
                    icon = TaskIcon.ItemImage.valueOf(name);
                } catch (IllegalArgumentException e) {}
                if (icon != null) {
                    icons.add(icon);
                }
            }
            return icons;
        }, CollectionsKt.emptyList());
    }

    public final Observable<List<String>> observeHiddenCharacteristics() {
        // Returns the raw id strings without checking them against any existing characteristics;
        // an absent row gives an empty list.
        return RealLifeDatabaseHelper.getBriteDatabase().createQuery(
            "preferences",
            "SELECT * FROM preferences WHERE preferences_key = ? LIMIT 1",
            "radar_chart_hidden_characteristics"
        ).mapToOneOrDefault(cursor -> {
            String items = cursor.getString(cursor.getColumnIndex("preferences_value"));
            List<String> ids = new ArrayList<>();
            for (String item : StringsKt.split(items, new String[]{","}, false, 0)) {
                if (item.length() > 0) {
                    ids.add(item);
                }
            }
            return ids;
        }, CollectionsKt.emptyList());
    }

    public final Observable<List<String>> observeHiddenSkills() {
        // Decoded the same way as observeHiddenCharacteristics but from its own key, so the two
        // hidden lists never mix.
        return RealLifeDatabaseHelper.getBriteDatabase().createQuery(
            "preferences",
            "SELECT * FROM preferences WHERE preferences_key = ? LIMIT 1",
            "radar_chart_hidden_skills"
        ).mapToOneOrDefault(cursor -> {
            String items = cursor.getString(cursor.getColumnIndex("preferences_value"));
            List<String> ids = new ArrayList<>();
            for (String item : StringsKt.split(items, new String[]{","}, false, 0)) {
                if (item.length() > 0) {
                    ids.add(item);
                }
            }
            return ids;
        }, CollectionsKt.emptyList());
    }

    public final Observable<List<StatisticsChartType>> observeProfileCharts() {
        // An absent row and an empty saved list both give an empty list.
        return RealLifeDatabaseHelper.getBriteDatabase().createQuery(
            "preferences",
            "SELECT * FROM preferences WHERE preferences_key = ? LIMIT 1",
            "profile_charts"
        ).mapToOneOrDefault(cursor -> {
            String items = cursor.getString(cursor.getColumnIndex("preferences_value"));
            List<String> names = new ArrayList<>();
            for (String item : StringsKt.split(items, new String[]{","}, false, 0)) {
                if (item.length() > 0) {
                    names.add(item);
                }
            }
            List<StatisticsChartType> types = new ArrayList<>(names.size());
            for (String name : names) {
                // Unlike the icon list, an unknown name is not caught here: valueOf throws
                // IllegalArgumentException and the observable emits an error instead of a list.
                types.add(StatisticsChartType.valueOf(name));
            }
            return types;
        }, CollectionsKt.emptyList());
    }

    public final Observable<List<BottomNavigationView.Tab>> observeTabBarTabs() {
        return RealLifeDatabaseHelper.getBriteDatabase().createQuery(
            "preferences",
            "SELECT * FROM preferences WHERE preferences_key = ? LIMIT 1",
            "tab_bar_tabs"
        ).mapToOneOrDefault(cursor -> {
            String items = cursor.getString(cursor.getColumnIndex("preferences_value"));
            List<String> names = new ArrayList<>();
            for (String item : StringsKt.split(items, new String[]{","}, false, 0)) {
                if (item.length() > 0) {
                    names.add(item);
                }
            }
            List<BottomNavigationView.Tab> tabs = new ArrayList<>(names.size());
            for (String name : names) {
                // Same rule as for chart types: every stored name must still be a Tab constant or
                // the stream errors.
                tabs.add(BottomNavigationView.Tab.valueOf(name));
            }
            return tabs;
        }, CollectionsKt.emptyList());
    }

}
