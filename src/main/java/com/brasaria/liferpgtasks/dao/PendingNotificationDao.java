/*
 * Stores game events waiting to be shown as rows of the pending_notifications table and reads them
 * back as typed GameEvent objects through SqlBrite. Writes go through insert and delete on the
 * BriteDatabase, and because both observe methods query the same table name, SqlBrite re-runs
 * their queries and emits fresh results after writes that change rows. Each row's type column
 * decides which subtype toNotification rebuilds, so the type text written on save must be an
 * EventType constant name.
 */
package com.brasaria.liferpgtasks.dao;

import android.database.Cursor;

import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.database.RealLifeDatabaseHelper;
import com.brasaria.liferpgtasks.model.GameEvent;

import kotlin.NoWhenBranchMatchedException;

import java.util.List;
import java.util.UUID;
import rx.Observable;

public final class PendingNotificationDao {
    /**
     * Single shared instance; the class holds no other state, so every call goes straight to the
     * database helper.
     */
    public static final PendingNotificationDao INSTANCE = new PendingNotificationDao();

    private PendingNotificationDao() {}

    public final void saveNotification(GameEvent notification) {
        RealLifeDatabaseHelper.getBriteDatabase().insert("pending_notifications", notification.toContentValues());
    }

    public final Observable<List<GameEvent>> observePendingNotifications() {
        return RealLifeDatabaseHelper.getBriteDatabase().createQuery("pending_notifications", "SELECT * FROM pending_notifications")
                .mapToList(this::toNotification);
    }

    public final Observable<Boolean> observeHasPendingNotifications() {
        // COUNT(*) always yields exactly one row, so mapToOne emits on each table change; three
        // stored rows give 3 > 0, which is true, and an emptied table gives false.
        return RealLifeDatabaseHelper.getBriteDatabase().createQuery("pending_notifications", "SELECT COUNT(*) FROM pending_notifications")
            .mapToOne(cursor -> {
                cursor.moveToFirst();
                return cursor.getInt(0) > 0;
            });
    }

    public final void deleteNotificationsByType(GameEvent.EventType type) {
        // Matches on the enum constant name, the same form toNotification parses with valueOf, so
        // rows whose type is spelled any other way are not deleted.
        String typeString = type.name();
        String selection = "type = ?";
        RealLifeDatabaseHelper.getBriteDatabase().delete("pending_notifications",
            selection, typeString);
    }

    public final void deleteNotificationById(UUID id) {
        String idString = id.toString();
        // Only the id text is compared; a UUID with no stored row deletes nothing.
        String selection = "notification_id = ?";
        RealLifeDatabaseHelper.getBriteDatabase().delete("pending_notifications",
            selection, idString);
    }

    // Builds the event subtype stored in the "type" column of the row
    private GameEvent toNotification(Cursor cursor) {
        String typeString = cursor.getString(cursor.getColumnIndex("type"));
        // valueOf throws IllegalArgumentException for text that is not a constant name, and that
        // exception reaches subscribers of the list observable as an error.
        GameEvent.EventType type = GameEvent.EventType.valueOf(typeString);
        switch (type) {
            case SkillDecay:
                {
                    String skillDecayString = cursor.getString(cursor.getColumnIndex("skill_decay_string"));
                    return new GameEvent.SkillDecayEvent(skillDecayString);
                }
            case AutoFailedTasks:
                {
                    // Only this branch restores the stored notification_id; the other subtypes are
                    // built without reading it.
                    String idString = cursor.getString(cursor.getColumnIndex("notification_id"));
                    UUID id = ExtensionsKt.parseUuid(idString);
                    String tasksTitles = cursor.getString(cursor.getColumnIndex("failed_tasks_titles"));
                    int heroLevelChange = cursor.getInt(cursor.getColumnIndex("hero_level_change"));
                    int moneyChange = cursor.getInt(cursor.getColumnIndex("money_change"));
                    double xpChange = cursor.getDouble(cursor.getColumnIndex("xp_change"));
                    String skillsChange = cursor.getString(cursor.getColumnIndex("skills_change"));
                    String characteristicsChange = cursor.getString(cursor.getColumnIndex("characteristics_change"));
                    return new GameEvent.AutoFailedTasksEvent(tasksTitles, heroLevelChange, moneyChange, xpChange,
                            skillsChange, characteristicsChange, id);
                }
            case AutoSkipTask:
                {
                    String taskTitle = cursor.getString(cursor.getColumnIndex("skipped_task_title"));
                    int numberOfSkips = cursor.getInt(cursor.getColumnIndex("number_of_skips"));
                    return new GameEvent.AutoSkipTaskEvent(taskTitle, numberOfSkips);
                }
            case HabitGenerationFail:
                {
                    String failedHabitTitle = cursor.getString(cursor.getColumnIndex("failed_habit_title"));
                    return new GameEvent.HabitGenerationFailEvent(failedHabitTitle);
                }
            // Reached for any EventType constant without a case above, so adding a constant needs
            // a matching branch here.
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

}
