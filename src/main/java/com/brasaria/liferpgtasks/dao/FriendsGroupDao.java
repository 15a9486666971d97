/*
 * Stores friend groups in the friends_groups table and exposes them as RxJava streams through the
 * shared SqlBrite database from RealLifeDatabaseHelper. Writes go through toContentValues, which
 * flattens a group into columns and joins its member, task and moderator lists into "::"-separated
 * strings. Reads go through readGroup, which splits those strings back into lists. saveGroup tries
 * an update by group_id first and inserts only when nothing matched, so callers need not know
 * whether the group exists. The observe methods run their query again whenever the table is
 * written through the same database.
 */
package com.brasaria.liferpgtasks.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brasaria.liferpgtasks.database.RealLifeDatabaseHelper;
import com.brasaria.liferpgtasks.model.FriendsGroup;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import rx.Observable;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class FriendsGroupDao {
    /**
     * Shared instance; the static cursor mappers call its instance methods.
     */
    public static final FriendsGroupDao INSTANCE = new FriendsGroupDao();

    private FriendsGroupDao() {}

    private void insertGroup(FriendsGroup group) {
        RealLifeDatabaseHelper.getBriteDatabase().insert("friends_groups", toContentValues(group));
    }

    /** Reactive stream of all groups. */
    public static Observable<List<FriendsGroup>> observeAllGroups() {
        // Every write to friends_groups through the BriteDatabase makes this query run again and
        // emit a fresh list; an empty table emits an empty list.
        Observable<List<FriendsGroup>> observable = RealLifeDatabaseHelper.getBriteDatabase().createQuery("friends_groups",
                "SELECT * FROM friends_groups")
                .mapToList(FriendsGroupDao::mapGroupRow);
        return observable;
    }

    /**
     * Static adapter so readGroup can be passed as a method reference.
     */
    private static FriendsGroup mapGroupRow(Cursor cursor) {
        return INSTANCE.readGroup(cursor);
    }

    private ContentValues toContentValues (FriendsGroup group) {
        ContentValues values = new ContentValues();
        values.put("title", group.getTitle());
        values.put("group_id", group.getId());
        values.put("admin_id", group.getAdminId());
        // Stored as epoch milliseconds; readGroup turns it back into a Date.
        values.put("created_at", group.getCreatedAt().getTime());
        // Each member goes through MemberIdFormatter, so its serialized form must stay parseable
        // by Member.Companion.fromSerializedString.
        values.put("members", CollectionsKt.joinToString(group.getMembers(),
                "::", "", "", -1, "...",
                MemberIdFormatter.INSTANCE));
        // Same "::" join with no limit and no transform, so ids a and b are stored as "a::b"; ids
        // must not contain "::", since readGroup splits on it.
        values.put("tasks_ids", CollectionsKt.joinToString(group.getTasksIds(),
                "::", "", "", -1, "...",
                null));
        values.put("moderators_ids", CollectionsKt.joinToString(group.getModeratorsIds(),
                "::", "", "", -1, "...",
                null));

        return values;
    }

    private static FriendsGroup mapGroupRowSingle(Cursor cursor) {
        return INSTANCE.readGroup(cursor);
    }


    /** Delete all groups with the specified ID. */
    public static void deleteGroup(String groupId) {
        // Removes every row whose group_id matches; an unknown id deletes nothing.
        RealLifeDatabaseHelper.getBriteDatabase().delete("friends_groups",
                "group_id = ?", groupId);
    }

    private FriendsGroup readGroup(final Cursor cursor) {
            String title = cursor.getString(cursor.getColumnIndex("title"));
            String id = cursor.getString(cursor.getColumnIndex("group_id"));
            String adminId = cursor.getString(cursor.getColumnIndex("admin_id"));
            long createdAtMillis = cursor.getLong(cursor.getColumnIndex("created_at"));
            String membersIdsString = cursor.getString(cursor.getColumnIndex("members"));
            String tasksIdsString = cursor.getString(cursor.getColumnIndex("tasks_ids"));
            String moderatorsIdsString = cursor.getString(cursor.getColumnIndex("moderators_ids"));

            // Blank entries produced by splitting are skipped
            List<String> memberIds = new ArrayList<>();
            // Example: "m1::m2" gives m1 and m2, while an empty column splits into one empty
            // string that the blank check drops, so a group with no members reads back with an
            // empty list.
            for (String memberId : StringsKt.split(membersIdsString, new String[]{"::"}, false, 0)) {
                if (!StringsKt.isBlank(memberId)) {
                    memberIds.add(memberId);
                }
            }
            // Presized to the number of non-blank ids; each id is parsed back into a Member by the
            // counterpart of MemberIdFormatter.
            List<FriendsGroup.Member> members = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(memberIds, 10));
            for (String memberId : memberIds) {
                members.add(FriendsGroup.Member.Companion.fromSerializedString(memberId));
            }

            List<String> tasksIds = new ArrayList<>();
            for (String taskId : StringsKt.split(tasksIdsString, new String[]{"::"}, false, 0)) {
                if (!StringsKt.isBlank(taskId)) {
                    tasksIds.add(taskId);
                }
            }

            List<String> moderatorsIds = new ArrayList<>();
            for (String moderatorId : StringsKt.split(moderatorsIdsString, new String[]{"::"}, false, 0)) {
                if (!StringsKt.isBlank(moderatorId)) {
                    moderatorsIds.add(moderatorId);
                }
            }

            FriendsGroup newGroup = new FriendsGroup(title,
                    id,
                    adminId,
                    new Date(createdAtMillis),
                    members,
                    moderatorsIds,
                    tasksIds);

            return newGroup;
    }

    /**
     * Overwrites the columns of the row with the same group_id and returns how many rows changed,
     * which saveGroup uses to detect a group that is not stored yet.
     */
    private int updateGroup(FriendsGroup group) {
        ContentValues values = toContentValues(group);

        return RealLifeDatabaseHelper.getBriteDatabase().update(
                "friends_groups",
                values,
                SQLiteDatabase.CONFLICT_REPLACE,
                "group_id = ?",
                group.getId());
    }

    public void saveGroup(FriendsGroup newGroup) {
        int numOfRows = updateGroup(newGroup);
        // Zero updated rows means no row had this group_id, so the group is inserted; an existing
        // group is overwritten in place instead.
        if (numOfRows < 1) {
            insertGroup(newGroup);
        }
    }

    public Observable<FriendsGroup> observeGroup(String groupId) {
        // Emits the matching group, or null when no row has this id, and emits again after each
        // write to the table, so subscribers see later edits and deletion.
        Observable<FriendsGroup> observable = RealLifeDatabaseHelper.getBriteDatabase().createQuery("friends_groups",
                "SELECT * FROM friends_groups WHERE group_id = ?", groupId)
                .mapToOneOrDefault(FriendsGroupDao::mapGroupRowSingle, null);
        return observable;
    }

    public void deleteAllGroups() {
        // A null where clause removes every row in the table.
        RealLifeDatabaseHelper.getBriteDatabase().delete("friends_groups", null);
    }
}
