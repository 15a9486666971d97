/*
 * Converts between Task2 objects and the documents in the Firestore collection users/<uid>/tasks,
 * and keeps that collection and the local tasks DAO in step. taskFromDocument and taskToMap are
 * the two directions of one field mapping; list fields travel as delimited strings. Every public
 * entry point first checks AuthManager, because getCollectionReference needs a current Firebase
 * user. downloadTasks either replaces local tasks with remote ones or, when the remote collection
 * is empty, uploads local tasks. syncTasksFromRemote compares ids and then batch-uploads or
 * batch-deletes through FirestoreBatchWriter. Results arrive later, in Firestore listeners and in
 * take(1) subscriptions on the DAO stream.
 */
package com.brasaria.liferpgtasks.firestore;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.brasaria.liferpgtasks.DoItNowApp;
import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.database.dao.TasksDao;
import com.brasaria.liferpgtasks.features.common.CountableInventoryItem;
import com.brasaria.liferpgtasks.features.common.CountableItemRef;
import com.brasaria.liferpgtasks.firebase.AuthManager;
import com.brasaria.liferpgtasks.model.InventoryItem;
import com.brasaria.liferpgtasks.model.Skill;
import com.brasaria.liferpgtasks.model.Task2;
import com.brasaria.liferpgtasks.model.TaskToSkillRelation;
import com.brasaria.liferpgtasks.util.Formats;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;
import kotlin.sequences.SequencesKt;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.joda.time.LocalDate;

public final class TaskFirestoreSync {
    /**
     * The single shared instance. The static listener helpers below reach the instance methods
     * through it.
     */
    public static final TaskFirestoreSync INSTANCE = new TaskFirestoreSync();

    private TaskFirestoreSync() {
    }

    /**
     * Returns null only when task_uuid is absent or parseUuid gives null. Many fields are
     * required: a missing repeatability, dates, modes, habit counters, rewards, delays or flags
     * makes checkNotNull throw, so one malformed document aborts the caller's loop. Optional
     * fields get defaults: text fields become "", habit gold and xp become 0.0, the habit fail
     * multiplier becomes 1.0 and calendar visibility becomes true.
     */
    public final Task2 taskFromDocument(DocumentSnapshot doc) {
        Intrinsics.checkNotNullParameter(doc, "doc");
        String uuidString = doc.getString("task_uuid");
        UUID id;
        if (uuidString == null) {
            id = null;
        } else {
            id = ExtensionsKt.parseUuid(uuidString);
        }

        if (id == null) {
            return null;
        } else {
            String titleValue = doc.getString("task_title");
            String title = titleValue;
            if (titleValue == null) {
                title = "";
            }

            String descriptionValue = doc.getString("task_description");
            String description = descriptionValue;
            if (descriptionValue == null) {
                description = "";
            }

            String relatedSkillsValue = doc.getString("task_related_skills");
            String relatedSkillsString = relatedSkillsValue;
            if (relatedSkillsValue == null) {
                relatedSkillsString = "";
            }

            // An empty string gives an empty list, because its single empty entry is skipped by
            // the id check in parseRelatedSkills.
            List<TaskToSkillRelation> relatedSkills = parseRelatedSkills(relatedSkillsString);
            String subtasksValue = doc.getString("subtasks");
            String subtasksString = subtasksValue;
            if (subtasksValue == null) {
                subtasksString = "";
            }

            List<Task2> subtasks = parseSubtasks(subtasksString);
            // Firestore hands integers back as Long. Here they are narrowed to int for the Task2
            // setters.
            Long longValue = doc.getLong("task_repeatability");
            Intrinsics.checkNotNull(longValue);
            int repeatability = (int) longValue.longValue();
            longValue = doc.getLong("task_difficulty");
            Intrinsics.checkNotNull(longValue);
            int difficulty = (int) longValue.longValue();
            longValue = doc.getLong("task_importance");
            Intrinsics.checkNotNull(longValue);
            int importance = (int) longValue.longValue();
            longValue = doc.getLong("task_fear");
            Intrinsics.checkNotNull(longValue);
            int fear = (int) longValue.longValue();
            // The start date is optional. When it is null, the end date is used as the start date
            // further down.
            Long startMillis = doc.getLong("start_date");
            Date startDate;
            if (startMillis == null) {
                startDate = null;
            } else {
                startDate = ExtensionsKt.millisToDate(startMillis.longValue());
            }

            Number endMillis = doc.getLong("task_date");
            Intrinsics.checkNotNull(endMillis);
            Intrinsics.checkNotNullExpressionValue(endMillis, "doc.getLong(TasksTable.Cols.END_DATE)!!");
            Date endDate = ExtensionsKt.millisToDate(endMillis.longValue());
            Long finishMillis = doc.getLong("task_finish_date");
            Date finishDate;
            // A value of zero or below means there is no completion date. This matches the 0 that
            // taskToMap writes when lastCompletedDate is null.
            if (finishMillis == null || finishMillis.longValue() <= 0) {
                finishDate = null;
            } else {
                finishDate = ExtensionsKt.millisToDate(finishMillis.longValue());
            }

            // The reminders field is required. For example, "300::-5::::60" splits into "300",
            // "-5", "" and "60"; the empty piece is dropped, the rest are parsed and -5 is
            // filtered out, which leaves [300, 60].
            String remindersString = doc.getString("reminders_delta_list");
            Intrinsics.checkNotNull(remindersString);
            Intrinsics.checkNotNullExpressionValue(remindersString, "doc.getString(TasksTable…s.REMINDERS_DELTA_LIST)!!");
            // Non-empty parts parsed as longs, negative offsets dropped
            List remindersDeltas = SequencesKt.toList(SequencesKt.filter(SequencesKt.map(SequencesKt.filter(CollectionsKt.asSequence(StringsKt.split(remindersString, new String[]{"::"}, false, 0)), NonEmptyStringPredicate.INSTANCE), StringToLongParser.INSTANCE), NonNegativeLongPredicate.INSTANCE));
            longValue = doc.getLong("date_mode");
            Intrinsics.checkNotNull(longValue);
            int dateMode = (int) longValue.longValue();
            longValue = doc.getLong("repeat_mode");
            Intrinsics.checkNotNull(longValue);
            int repeatMode = (int) longValue.longValue();
            // The days-of-week string is required and is handed unchanged to decodeActiveDays. It
            // must be in the format that encodeActiveDays writes in taskToMap.
            String repeatDaysOfWeek = doc.getString("repeat_days_of_week");
            Intrinsics.checkNotNull(repeatDaysOfWeek);
            Intrinsics.checkNotNullExpressionValue(repeatDaysOfWeek, "doc.getString(TasksTable…ls.REPEAT_DAYS_OF_WEEK)!!");
            longValue = doc.getLong("repeat_index");
            Intrinsics.checkNotNull(longValue);
            int repeatIndex = (int) longValue.longValue();
            longValue = doc.getLong("habit_days");
            Intrinsics.checkNotNull(longValue);
            int habitDays = (int) longValue.longValue();
            longValue = doc.getLong("habit_days_left");
            Intrinsics.checkNotNull(longValue);
            int habitDaysLeft = (int) longValue.longValue();
            Number number = doc.getLong("habit_start_date");
            Intrinsics.checkNotNull(number);
            Intrinsics.checkNotNullExpressionValue(number, "doc.getLong(TasksTable.Cols.HABIT_START_DATE)!!");
            // The stored millisecond value is turned into a Joda LocalDate using the Date's fields
            // in the default time zone. taskToMap writes it back via toDate().
            LocalDate habitStartDate = LocalDate.fromDateFields(new Date(number.longValue()));
            // The three habit-generation values are optional doubles. When absent, gold and xp
            // fall back to 0.0 and the multiplier falls back to 1.0, the neutral value for a
            // multiplier.
            number = doc.getDouble("habit_generation_gold_reward");
            if (number == null) {
                number = 0.0D;
            }

            double habitGoldReward = number.doubleValue();
            number = doc.getDouble("habit_generation_xp_reward");
            if (number == null) {
                number = 0.0D;
            }

            double habitXpReward = number.doubleValue();
            number = doc.getDouble("habit_generation_fail_multiplier");
            if (number == null) {
                number = 1.0D;
            }

            double habitFailMultiplier = number.doubleValue();
            longValue = doc.getLong("number_of_executions");
            Intrinsics.checkNotNull(longValue);
            int numberOfExecutions = (int) longValue.longValue();
            // Money reward, fail multiplier, both delays and the three flags after them are
            // required. Any one missing throws here.
            number = doc.getDouble("money_reward");
            Intrinsics.checkNotNull(number);
            Intrinsics.checkNotNullExpressionValue(number, "doc.getDouble(TasksTable.Cols.MONEY_REWARD)!!");
            double moneyReward = number.doubleValue();
            number = doc.getDouble("fail_multiplier");
            Intrinsics.checkNotNull(number);
            Intrinsics.checkNotNullExpressionValue(number, "doc.getDouble(TasksTable.Cols.FAIL_MULTIPLIER)!!");
            double failMultiplier = number.doubleValue();
            number = doc.getLong("auto_fail_delay");
            Intrinsics.checkNotNull(number);
            Intrinsics.checkNotNullExpressionValue(number, "doc.getLong(TasksTable.Cols.AUTO_FAIL_DELAY)!!");
            long autoFailDelay = number.longValue();
            number = doc.getLong("auto_skip_delay");
            Intrinsics.checkNotNull(number);
            Intrinsics.checkNotNullExpressionValue(number, "doc.getLong(TasksTable.Cols.AUTO_SKIP_DELAY)!!");
            long autoSkipDelay = number.longValue();
            Boolean flag = doc.getBoolean("show_auto_fail_notification");
            Intrinsics.checkNotNull(flag);
            Intrinsics.checkNotNullExpressionValue(flag, "doc.getBoolean(TasksTabl…AUTO_FAIL_NOTIFICATION)!!");
            boolean showAutoFailNotification = flag;
            flag = doc.getBoolean("show_auto_skip_notification");
            Intrinsics.checkNotNull(flag);
            Intrinsics.checkNotNullExpressionValue(flag, "doc.getBoolean(TasksTabl…AUTO_SKIP_NOTIFICATION)!!");
            boolean showAutoSkipNotification = flag;
            flag = doc.getBoolean("HIDDEN");
            Intrinsics.checkNotNull(flag);
            Intrinsics.checkNotNullExpressionValue(flag, "doc.getBoolean(TasksTable.Cols.HIDDEN)!!");
            boolean hidden = flag;
            Boolean visibleValue = doc.getBoolean("is_visible_in_calendar");
            // Older documents without this flag are read as visible.
            boolean visibleInCalendar = visibleValue == null ? Boolean.TRUE : visibleValue;

            flag = doc.getBoolean("is_xp_bound_to_params");
            Intrinsics.checkNotNull(flag);
            Intrinsics.checkNotNullExpressionValue(flag, "doc.getBoolean(TasksTabl….IS_XP_BOUND_TO_PARAMS)!!");
            boolean xpBoundToParams = flag;
            number = doc.getDouble("task_xp");
            Intrinsics.checkNotNull(number);
            Intrinsics.checkNotNullExpressionValue(number, "doc.getDouble(TasksTable.Cols.TASK_XP)!!");
            double taskXp = number.doubleValue();
            // The friend, group, assignee, creator and moderator fields may be null. taskToMap
            // writes the friend-related ones only when they are non-null, so absence round-trips
            // as absence.
            String friendsGroupId = doc.getString("friends_group_id");
            String incomingFriendId = doc.getString("assigned_from_friend_email");
            String outgoingFriendId = doc.getString("assigned_to_friend_with_email");
            String assigneeId = doc.getString("assignee_id");
            String creatorId = doc.getString("creator_id");
            String moderatorsString = doc.getString("moderators_ids_list");
            String exceptionDatesValue = doc.getString("exception_dates");
            String exceptionDatesString = exceptionDatesValue;
            if (exceptionDatesValue == null) {
                exceptionDatesString = "";
            }

            // Exception dates are comma-separated milliseconds. "1000,,2000" gives Date(1000) and
            // Date(2000); a non-numeric piece makes Long.parseLong throw.
            List<String> exceptionDateParts = (List<String>) StringsKt.split(exceptionDatesString, new String[]{","}, false, 0);
            ArrayList<String> nonEmptyExceptionDates = new ArrayList<>();
            for (String part : exceptionDateParts) {
                if (part.length() > 0) {
                    nonEmptyExceptionDates.add(part);
                }
            }

            // collectionSizeOrDefault pre-sizes the list with the number of non-empty pieces.
            ArrayList<Date> exceptionDates = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(nonEmptyExceptionDates, 10));
            for (String part : nonEmptyExceptionDates) {
                exceptionDates.add(ExtensionsKt.millisToDate(Long.parseLong(part)));
            }

            String notifyValue = doc.getString("notify_friend_on_actions_with_task");
            String notifyString = notifyValue;
            if (notifyValue == null) {
                notifyString = "";
            }

            // Notification actions are stored as enum constant names. An unknown name makes
            // Outcome.valueOf throw IllegalArgumentException.
            List<String> notifyParts = (List<String>) StringsKt.split(notifyString, new String[]{","}, false, 0);
            ArrayList<String> nonEmptyNotifyParts = new ArrayList<>();
            for (String part : notifyParts) {
                if (part.length() > 0) {
                    nonEmptyNotifyParts.add(part);
                }
            }

            ArrayList<Task2.Outcome> notifyActions = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(nonEmptyNotifyParts, 10));
            for (String part : nonEmptyNotifyParts) {
                notifyActions.add(Task2.Outcome.valueOf(part));
            }

            String inventoryValue = doc.getString("inventory_items_reward");
            String inventoryString = inventoryValue;
            if (inventoryValue == null) {
                inventoryString = "";
            }

            // Inventory rewards are "::"-separated references read by
            // CountableItemRef.Companion.parse. Only the item id and count are kept; the rest of
            // the InventoryItem is filled with fixed placeholder arguments.
            List<String> inventoryParts = (List<String>) StringsKt.split(inventoryString, new String[]{"::"}, false, 0);
            ArrayList<String> nonEmptyInventoryParts = new ArrayList<>();
            for (String part : inventoryParts) {
                if (part.length() > 0) {
                    nonEmptyInventoryParts.add(part);
                }
            }

            ArrayList<CountableInventoryItem> inventoryRewards = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(nonEmptyInventoryParts, 10));
            for (String part : nonEmptyInventoryParts) {
                CountableItemRef itemRef = CountableItemRef.Companion.parse(part);
                InventoryItem item = new InventoryItem(itemRef.getItemId(), "", "", false, 0, false, null, 96, null);
                inventoryRewards.add(new CountableInventoryItem(item, itemRef.getCount()));
            }

            // An empty title is replaced with the localized unknown_task string. This needs the
            // DoItNowApp instance to exist.
            if (title.length() == 0) {
                title = DoItNowApp.getInstance().getString(R.string.unknown_task);
                Intrinsics.checkNotNullExpressionValue(title, "getInstance().getString(R.string.unknown_task)");
            }
            Task2 task = new Task2(title, id);
            task.setTitle(description);
            task.setEffects(relatedSkills);
            task.setSubtasks(subtasks);
            task.setStatus(repeatability);
            task.setStrength(difficulty);
            task.setIntelligence(importance);
            task.setCharisma(fear);
            // The fallback described above: a missing start date takes the end date's value.
            if (startDate == null) {
                startDate = endDate;
            }

            task.setStartDate(startDate);
            task.setEndDate(endDate);
            task.setLastCompletedDate(finishDate);
            task.setCompletionTimes(remindersDeltas);
            task.setProgress(dateMode);
            task.setPeriodType(repeatMode);
            task.decodeActiveDays(repeatDaysOfWeek);
            task.setRepeatInterval(repeatIndex);
            task.setRepeatCount(habitDays);
            task.setLimit(habitDaysLeft);
            task.setCreationDate(habitStartDate);
            task.setExperience(habitGoldReward);
            task.setGold(habitXpReward);
            task.setFame(habitFailMultiplier);
            task.setFailedCount(numberOfExecutions);
            task.setRating(moneyReward);
            task.setExpectedResult(failMultiplier);
            task.setFirstReminderOffset(autoFailDelay);
            task.setSecondReminderOffset(autoSkipDelay);
            task.setCompleted(showAutoFailNotification);
            task.setArchived(showAutoSkipNotification);
            task.setFailed(hidden);
            task.setRemindersEnabled(visibleInCalendar);
            task.setActive(xpBoundToParams);
            task.setFixedValue(taskXp);
            task.setSkippedDates(exceptionDates);
            task.setCategories(inventoryRewards);
            task.setOutcomes(notifyActions);
            task.setIncomingFriendId(incomingFriendId);
            task.setOutgoingFriendId(outgoingFriendId);
            task.setFriendsGroupId(friendsGroupId);
            task.setFriendName(creatorId);
            task.setSharedTaskId(assigneeId);
            List moderators;
            // A null or empty moderators string becomes an empty list; otherwise "a::b" becomes
            // ["a", "b"].
            if (moderatorsString == null || moderatorsString.length() == 0) {
                moderators = null;
            } else {
                moderators = StringsKt.split(moderatorsString, new String[]{"::"}, false, 0);
            }

            task.setParticipants(moderators == null ? CollectionsKt.emptyList() : moderators);
            return task;
        }
    }

    /**
     * Builds the flat map that uploadTask and uploadTasks store, keyed by the field names that
     * taskFromDocument reads. Required fields are always put, so a map written here reads back
     * without the null checks throwing. The optional friend, group, assignee and creator fields
     * are left out when null.
     */
    public final Map<String, Object> taskToMap(Task2 task) {
        Intrinsics.checkNotNullParameter(task, "task");
        Map<String, Object> map = new HashMap<>();
        String value = task.getName();
        Intrinsics.checkNotNullExpressionValue(value, "task.name");
        map.put("task_title", value);
        value = task.getTitle();
        if (value == null) {
            value = "";
        }

        map.put("task_description", value);
        value = task.getId().toString();
        Intrinsics.checkNotNullExpressionValue(value, "task.id.toString()");
        map.put("task_uuid", value);
        value = task.encodeEffects();
        Intrinsics.checkNotNullExpressionValue(value, "task.relatedSkillsString");
        map.put("task_related_skills", value);
        value = task.encodeSubtaskIds();
        Intrinsics.checkNotNullExpressionValue(value, "task.subtasksString");
        map.put("subtasks", value);
        map.put("task_repeatability", task.getStatus());
        map.put("task_difficulty", task.getStrength());
        map.put("task_importance", task.getIntelligence());
        map.put("task_fear", task.getCharisma());
        // The start and end dates must be non-null here. A null date would throw on getTime.
        map.put("start_date", task.getStartDate().getTime());
        map.put("task_date", task.getEndDate().getTime());
        // A missing completion date is stored as 0. taskFromDocument reads 0, like an absent
        // field, as "no date".
        long finishMillis;
        if (task.getLastCompletedDate() == null) {
            finishMillis = 0L;
        } else {
            finishMillis = task.getLastCompletedDate().getTime();
        }

        map.put("task_finish_date", finishMillis);
        value = task.encodeCompletionTimes();
        Intrinsics.checkNotNullExpressionValue(value, "task.remindersDeltaListAsString");
        map.put("reminders_delta_list", value);
        map.put("date_mode", task.getProgress());
        map.put("repeat_mode", task.getPeriodType());
        value = task.encodeActiveDays();
        Intrinsics.checkNotNullExpressionValue(value, "task.repeatDaysOfWeekString");
        map.put("repeat_days_of_week", value);
        map.put("repeat_index", task.getRepeatInterval());
        map.put("habit_days", task.getRepeatCount());
        map.put("habit_days_left", task.getLimit());
        // The LocalDate is written as milliseconds at the start of that day in the default zone,
        // the inverse of the fromDateFields read.
        map.put("habit_start_date", task.getCreationDate().toDate().getTime());
        map.put("habit_generation_gold_reward", task.getExperience());
        map.put("habit_generation_xp_reward", task.getGold());
        map.put("habit_generation_fail_multiplier", task.getFame());
        map.put("number_of_executions", task.getFailedCount());
        map.put("money_reward", task.getRating());
        map.put("fail_multiplier", task.getExpectedResult());
        map.put("auto_fail_delay", task.getFirstReminderOffset());
        map.put("auto_skip_delay", task.getSecondReminderOffset());
        map.put("show_auto_fail_notification", task.isCompleted());
        map.put("show_auto_skip_notification", task.isArchived());
        map.put("HIDDEN", task.isFailed());
        map.put("is_visible_in_calendar", task.isRemindersEnabled());
        map.put("is_xp_bound_to_params", task.isActive());
        map.put("task_xp", task.getFixedValue());
        value = task.encodeCategories();
        Intrinsics.checkNotNullExpressionValue(value, "task.inventoryItemsString");
        map.put("inventory_items_reward", value);
        List<Date> exceptionDates = task.getSkippedDates();
        Intrinsics.checkNotNullExpressionValue(exceptionDates, "task.exceptionDates");
        // A limit of -1 means no truncation, so the "..." marker is never used. Dates 1000 and
        // 2000 become "1000,2000", which taskFromDocument splits on commas.
        map.put("exception_dates", CollectionsKt.joinToString(exceptionDates, ",", "", "", -1, "...", DateToMillisString.INSTANCE));
        List<Task2.Outcome> notifyActions = task.getOutcomes();
        Intrinsics.checkNotNullExpressionValue(notifyActions, "task.notifyFriendOnActionsWithTask");
        map.put("notify_friend_on_actions_with_task", CollectionsKt.joinToString(notifyActions, ",", "", "", -1, "...", NotifyActionName.INSTANCE));
        // Only non-null values are written. A null value is left out of the map rather than stored
        // as a null field.
        value = task.getIncomingFriendId();
        if (value != null) {
            map.put("assigned_from_friend_email", value);
        }

        value = task.getOutgoingFriendId();
        if (value != null) {
            map.put("assigned_to_friend_with_email", value);
        }

        value = task.getFriendsGroupId();
        if (value != null) {
            map.put("friends_group_id", value);
        }

        value = task.getSharedTaskId();
        if (value != null) {
            map.put("assignee_id", value);
        }

        value = task.getFriendName();
        if (value != null) {
            map.put("creator_id", value);
        }

        List<String> moderators = task.getParticipants();
        Intrinsics.checkNotNullExpressionValue(moderators, "task.moderatorsIdsList");
        // No transform is given, so each id is joined as it is with "::". An empty list gives "",
        // which taskFromDocument reads back as an empty list.
        map.put("moderators_ids_list", CollectionsKt.joinToString(moderators, "::", "", "", -1, "...", null));
        return map;
    }

    /**
     * Entries are separated by "::" and their fields by ":;": a skill id, an optional sign and an
     * optional impact. "id:;+:;50" gives positive impact 50, "id:;-" gives negative impact 100,
     * and "id" gives positive impact 100. Any sign other than "+" counts as negative. Entries with
     * an empty id, or with four or more fields, add nothing. The Skill carries only its id, with a
     * blank name.
     */
    private final List<TaskToSkillRelation> parseRelatedSkills(String relatedSkillsString) {
        ArrayList<TaskToSkillRelation> relations = new ArrayList<>();
        for (String entry : (List<String>) StringsKt.split(relatedSkillsString, new String[]{"::"}, false, 0)) {
            List parts = StringsKt.split(entry, new String[]{":;"}, false, 0);
            String skillId = (String) parts.get(0);
            if (Intrinsics.areEqual(skillId, "")) {
                continue;
            }

            Skill skill = new Skill("", ExtensionsKt.parseUuid(skillId));
            if (parts.size() == 3) {
                // A non-numeric impact makes parseInt throw, which aborts the whole task read.
                int impact = Integer.parseInt((String) parts.get(2));
                boolean positive = Intrinsics.areEqual(parts.get(1), "+");
                relations.add(new TaskToSkillRelation(skill, positive, impact));
                continue;
            }

            if (parts.size() == 1) {
                relations.add(new TaskToSkillRelation(skill, true, 100));
                continue;
            }

            if (parts.size() == 2) {
                boolean positive = Intrinsics.areEqual(parts.get(1), "+");
                relations.add(new TaskToSkillRelation(skill, positive, 100));
            }
        }

        return relations;
    }

    /**
     * Turns "::"-separated ids into stub Task2 objects with an empty title and only the id set.
     * Empty pieces, such as those from a trailing "::", are skipped.
     */
    private final List<Task2> parseSubtasks(String subtasksString) {
        ArrayList<Task2> subtasks = new ArrayList<>();
        if (!Formats.INSTANCE.isNullOrEmpty(subtasksString)) {
            for (String subtaskId : (List<String>) StringsKt.split(subtasksString, new String[]{"::"}, false, 0)) {
                if (Formats.INSTANCE.isNullOrEmpty(subtaskId)) {
                    continue;
                }

                subtasks.add(new Task2("", ExtensionsKt.parseUuid(subtaskId)));
            }
        }
        return subtasks;
    }

    /**
     * Documents without a usable uuid are ignored. Each saved task is followed by a call to
     * SyncManager.enableSyncState.
     */
    private final void saveRemoteTask(DocumentSnapshot document) {
        Task2 task = taskFromDocument(document);
        if (task != null) {
            TasksDao.INSTANCE.saveTask(task);
            SyncManager.enableSyncState();
        }

    }

    /**
     * take(1) takes only the first emitted list of unassigned tasks, so later DAO changes do not
     * start further uploads. The upload itself runs when that list arrives.
     */
    private final void uploadLocalTasks() {
        if (AuthManager.INSTANCE.isSignedIn()) {
            TasksDao.getUnassignedTasks(true, true).take(1).subscribe(items -> uploadLoadedTasks(items));
            FirestoreBatchWriter.notifySyncFinished();
        }

    }

    /**
     * Requires a signed-in user; checkNotNull throws otherwise, which is why each public method
     * checks isSignedIn first. The path is the user's uid placed between "users/" and "/tasks".
     */
    private final CollectionReference getCollectionReference() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        Intrinsics.checkNotNull(user);
        String userId = user.getUid();
        StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
        String refInfoPath = String.format("users/%1s/tasks", Arrays.copyOf(new Object[]{userId}, 1));
        Intrinsics.checkNotNullExpressionValue(refInfoPath, "java.lang.String.format(format, *args)");
        CollectionReference collectionReference = FirebaseFirestore.getInstance().collection(refInfoPath);
        Intrinsics.checkNotNullExpressionValue(collectionReference, "getInstance().collection(refInfoPath)");
        return collectionReference;
    }

    public final void deleteTask(UUID id) {
        Intrinsics.checkNotNullParameter(id, "id");
        if (AuthManager.INSTANCE.isSignedIn()) {
            // The document id is the task UUID string, the same key uploadTask writes to, so this
            // removes exactly that task's document.
            DocumentReference document = getCollectionReference().document(id.toString());
            Intrinsics.checkNotNullExpressionValue(document, "getCollectionReference().document(id.toString())");
            document.delete().addOnCompleteListener(result -> logTaskDeleted(result));
            FirestoreBatchWriter.notifySyncFinished();
        }

    }

    public final void downloadTasks() {
        if (AuthManager.INSTANCE.isSignedIn()) {
            // The snapshot is handled in handleDownloadedTasks once the query succeeds.
            getCollectionReference().get().addOnSuccessListener(snapshot -> handleDownloadedTasks(snapshot));
        }

    }

    public final void uploadTask(Task2 task) {
        Intrinsics.checkNotNullParameter(task, "task");
        if (AuthManager.INSTANCE.isSignedIn()) {
            DocumentReference document = getCollectionReference().document(task.getId().toString());
            Intrinsics.checkNotNullExpressionValue(document, "getCollectionReference()…ument(task.id.toString())");
            // set without merge options replaces the whole document. Fields that taskToMap leaves
            // out, such as a cleared friend id, disappear remotely.
            document.set(taskToMap(task)).addOnCompleteListener(result -> logTaskUpdated(result));
            FirestoreBatchWriter.notifySyncFinished();
        }

    }

    public final void syncTasksFromRemote() {
        if (AuthManager.INSTANCE.isSignedIn()) {
            // The fetched snapshot goes to handleFetchedTasks, which decides per id whether to
            // upload or delete.
            getCollectionReference().get().addOnSuccessListener(snapshot -> handleFetchedTasks(snapshot));
        }

    }

    public final void syncAllTasks() {
        if (AuthManager.INSTANCE.isSignedIn()) {
            uploadLocalTasks();
        }

    }

    /**
     * Pairs each task's document reference with its map and hands them all to
     * FirestoreBatchWriter.saveInBatches. Tasks with the same id map to the same document.
     */
    private final void uploadTasks(Iterable<? extends Task2> tasks) {
        CollectionReference collectionReference = getCollectionReference();
        Collection documents = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(tasks, 10));

        for (Task2 task : tasks) {
            DocumentReference document = collectionReference.document(task.getId().toString());
            Intrinsics.checkNotNullExpressionValue(document, "collectionReference.document(it.id.toString())");
            Map<String, Object> map = INSTANCE.taskToMap(task);
            documents.add(new Pair<>(document, map));
        }

        FirestoreBatchWriter.saveInBatches(documents);
    }

    /**
     * Collects one document reference per id for FirestoreBatchWriter.deleteInBatches. An empty id
     * list gives an empty collection.
     */
    private final void deleteTasks(Iterable<UUID> ids) {
        CollectionReference collectionReference = getCollectionReference();
        Collection documents = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(ids, 10));

        for (UUID id : ids) {
            documents.add(collectionReference.document(id.toString()));
        }

        FirestoreBatchWriter.deleteInBatches(documents);
    }

    /**
     * Logs only whether the delete succeeded; no retry happens here.
     */
    private static final void logTaskDeleted(com.google.android.gms.tasks.Task<Void> result) {
        Intrinsics.checkNotNullParameter(result, "it");
        ExtensionsKt.createLogTag(INSTANCE).i("Deleting task object in Firestore. Success: " + result.isSuccessful());
    }

    /**
     * An empty remote collection means local tasks are the source and are uploaded. Otherwise
     * remote data wins: each document is saved locally, and documents without a valid uuid are
     * skipped by saveRemoteTask.
     */
    private static final void handleDownloadedTasks(QuerySnapshot snapshot) {
        if (snapshot.isEmpty()) {
            INSTANCE.uploadLocalTasks();
        } else {
            // Remote data replaces all local tasks
            TasksDao.INSTANCE.deleteAllTasks();

            for (QueryDocumentSnapshot document : snapshot) {
                INSTANCE.saveRemoteTask(document);
            }

            ExtensionsKt.createLogTag(INSTANCE).i("Fetched tasks object");
        }

    }

    private static final void uploadLoadedTasks(List<Task2> items) {
        Intrinsics.checkNotNullExpressionValue(items, "items");
        INSTANCE.uploadTasks(items);
    }

    private static final void logTaskUpdated(com.google.android.gms.tasks.Task<Void> result) {
        Intrinsics.checkNotNullParameter(result, "it");
        ExtensionsKt.createLogTag(INSTANCE).i("Updating task object in Firestore. Success: " + result.isSuccessful());
    }

    /**
     * Every remote document must have task_uuid; unlike taskFromDocument, a missing one throws
     * here instead of being skipped. The id comparison waits for the first list of local
     * unassigned tasks.
     */
    private static final void handleFetchedTasks(QuerySnapshot fetchedDocuments) {
        List<UUID> updateList = new ArrayList<>();
        List<UUID> deleteList = new ArrayList<>();
        Intrinsics.checkNotNullExpressionValue(fetchedDocuments, "fetchedDocuments");
        List<UUID> fetchedIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(fetchedDocuments, 10));
        Iterator<QueryDocumentSnapshot> iterator = fetchedDocuments.iterator();

        while (iterator.hasNext()) {
            String uuidString = iterator.next().getString("task_uuid");
            Intrinsics.checkNotNull(uuidString);
            Intrinsics.checkNotNullExpressionValue(uuidString, "it.getString(TasksTable.Cols.UUID)!!");
            fetchedIds.add(ExtensionsKt.parseUuid(uuidString));
        }

        TasksDao.getUnassignedTasks(true, true).take(1).subscribe(allItems -> syncWithLocalTasks(fetchedIds, updateList, deleteList, allItems));
    }

    // Remote ids that exist locally and local-only ids are uploaded; remote-only ids are deleted
    private static final void syncWithLocalTasks(List<UUID> fetchedIds, List<UUID> updateList, List<UUID> deleteList, List<Task2> allItems) {
        Intrinsics.checkNotNullParameter(fetchedIds, "$fetchedIds");
        Intrinsics.checkNotNullParameter(updateList, "$updateList");
        Intrinsics.checkNotNullParameter(deleteList, "$deleteList");
        Intrinsics.checkNotNullExpressionValue(allItems, "allItems");
        // The local ids are collected in DAO order and compared with plain list contains calls.
        List<UUID> localIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(allItems, 10));

        for (Task2 task : allItems) {
            localIds.add(task.getId());
        }

        // Example: local {A, B} and remote {B, C} give update [B] and delete [C] in this loop.
        for (UUID remoteId : fetchedIds) {
            if (localIds.contains(remoteId)) {
                Intrinsics.checkNotNullExpressionValue(remoteId, "remoteId");
                updateList.add(remoteId);
            } else {
                Intrinsics.checkNotNullExpressionValue(remoteId, "remoteId");
                deleteList.add(remoteId);
            }
        }

        // minus adds the local-only ids, so the example's update list becomes [B, A].
        CollectionsKt.addAll(updateList, CollectionsKt.minus(localIds, fetchedIds));
        Collection<Task2> tasksToUpload = new ArrayList<>();

        // Only tasks whose id is in the update list are uploaded, which in the example means A and
        // B.
        for (Task2 task : allItems) {
            if (updateList.contains(task.getId())) {
                tasksToUpload.add(task);
            }
        }

        // Uploads are queued before deletes. The two sets do not overlap, because each remote id
        // goes into exactly one list.
        TaskFirestoreSync sync = INSTANCE;
        sync.uploadTasks(tasksToUpload);
        sync.deleteTasks(deleteList);
    }
}
