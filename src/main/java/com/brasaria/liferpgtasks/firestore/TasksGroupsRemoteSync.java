/*
 * Mirrors the local task groups into the Firestore collection "users/<uid>/tasksGroups", one
 * document per group with the group's UUID as document id. downloadGroups replaces every local
 * group with the remote documents, or uploads the local groups when the collection is empty.
 * syncGroups uploads local groups and deletes remote documents that have no local match.
 * uploadGroup, deleteGroup and pushGroups write one group or all of them. groupToMap and
 * parseGroupDocument define the document layout and must change together, and each public entry
 * point returns early unless a user is signed in.
 */
package com.brasaria.liferpgtasks.firestore;

import android.text.TextUtils;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.dao.TaskGroupRepository;
import com.brasaria.liferpgtasks.firebase.AuthManager;
import com.brasaria.liferpgtasks.model.DeadlineRange;
import com.brasaria.liferpgtasks.model.SmartGroupFilters;
import com.brasaria.liferpgtasks.model.Task2;
import com.brasaria.liferpgtasks.model.TaskList;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class TasksGroupsRemoteSync {
    public static final TasksGroupsRemoteSync INSTANCE = new TasksGroupsRemoteSync();

    private TasksGroupsRemoteSync() {}

    /**
     * Completion listener for deleteGroup; it only logs the success flag, and a failed delete is
     * not retried.
     */
    private void onGroupDeleted(com.google.android.gms.tasks.Task<Void> result) {
        ExtensionsKt.createLogTag(INSTANCE).i("Deleting tasks groups object in Firestore. Success: " + result.isSuccessful());
    }

    /**
     * Turns each id into a document reference and passes the whole list to
     * FirestoreBatchWriter.deleteInBatches; an empty input produces an empty list.
     */
    private void deleteGroups(Iterable<UUID> ids) {
        CollectionReference collectionReference = getCollectionReference();
        List<DocumentReference> docRefs = new ArrayList<>();
        for (UUID id : ids) {
            docRefs.add(collectionReference.document(id.toString()));
        }
        FirestoreBatchWriter.deleteInBatches(docRefs);
    }

    /**
     * Success handler for downloadGroups. With documents present, the local groups are all deleted
     * before parsing, so groups removed remotely do not survive locally. With an empty collection,
     * the remote side is treated as unseeded and the local groups are pushed up instead.
     */
    private void handleFetchedGroups(QuerySnapshot snapshot) {
        if (!snapshot.isEmpty()) {
            TaskGroupRepository.Companion.deleteAllGroups();
            for (QueryDocumentSnapshot doc : snapshot) {
                parseGroupDocument(doc);
            }
            ExtensionsKt.createLogTag(INSTANCE).i("Fetched tasks groups object");
        } else {
            uploadLocalGroups();
        }
    }

    /**
     * Document layout shared with parseGroupDocument: "favorite" holds the selected flag and
     * "is_expanded" holds the archived flag, and both are read back into the same properties.
     */
    private Map<String, Object> groupToMap(TaskList group) {
        Map<String, Object> map = new HashMap<>();
        map.put("title", group.getName());
        map.put("uuid", group.getId().toString());
        map.put("enabled", group.getVisible());
        map.put("type", group.getFilter().name());
        map.put("favorite", group.isSelected());
        map.put("is_expanded", group.getArchived());
        map.put("position", group.getPosition());
        // The smart filters are joined with commas; parseGroupDocument splits on commas and
        // resolves each piece with DeadlineRange.valueOf.
        map.put("smart_filters", TextUtils.join(",", group.getSmartFilter().getSmartFilters()));
        map.put("smart_filter_next_n_days", group.getSmartFilter().getNextNDaysFilterValue());
        map.put("difficulty_threshold", group.getSmartFilter().getDifficultyThreshold());
        map.put("importance_threshold", group.getSmartFilter().getImportanceThreshold());
        map.put("fear_threshold", group.getSmartFilter().getFearThreshold());
        map.put("show_only_habits", group.getSmartFilter().getShowOnlyHabits());
        map.put("task_title_filter", group.getSmartFilter().getTaskTitleFilter());
        map.put("skill_id_filter", group.getSmartFilter().getSkillIdFilter());
        map.put("characteristics_id_filter", group.getSmartFilter().getCharacteristicIdFilter());
        // "tasks_in_group" is written only for SMART and CUSTOM groups, and parseGroupDocument
        // reads it only for those filters, so other group types never carry task ids.
        if (group.getFilter() == TaskList.Filter.SMART || group.getFilter() == TaskList.Filter.CUSTOM) {
            String tasksListIdsAsString = group.getTaskIdsString();
            map.put("tasks_in_group", tasksListIdsAsString);
        }
        return map;
    }

    /**
     * Callers check sign-in first: getCurrentUser returns null when nobody is signed in, and
     * getUid would then throw.
     */
    private CollectionReference getCollectionReference() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        String refInfoPath = String.format("users/%1s/tasksGroups", user.getUid());
        return FirebaseFirestore.getInstance().collection(refInfoPath);
    }

    /**
     * The boolean and numeric fields are unboxed straight from the snapshot, so a document missing
     * any of them throws NullPointerException. Only the three text filters fall back to "".
     */
    private void parseGroupDocument(DocumentSnapshot doc) {
        String title = doc.getString("title");
        UUID uuid = ExtensionsKt.parseUuid(doc.getString("uuid"));
        boolean enabled = doc.getBoolean("enabled");
        String type = doc.getString("type");
        // valueOf throws IllegalArgumentException when the stored type name matches no filter
        // constant.
        TaskList.Filter filter = TaskList.Filter.valueOf(type);
        List<Task2> tasksInGroup;
        if (filter == TaskList.Filter.SMART || filter == TaskList.Filter.CUSTOM) {
            String tasksIdsString = doc.getString("tasks_in_group");
            tasksInGroup = new ArrayList<>();
            // Ids are separated by "::". For example "a::b::" splits into "a", "b" and "", and the
            // empty piece is skipped, so an empty string yields no tasks. Each task carries only
            // its id, with both dates set to the current time.
            for (String taskId : StringsKt.split(tasksIdsString, new String[]{"::"}, false, 0)) {
                if (taskId.length() > 0) {
                    Task2 task = new Task2(ExtensionsKt.parseUuid(taskId));
                    task.setStartDate(new Date());
                    task.setEndDate(new Date());
                    tasksInGroup.add(task);
                }
            }
        } else {
            tasksInGroup = CollectionsKt.emptyList();
        }
        boolean selected = doc.getBoolean("favorite");
        boolean archived = doc.getBoolean("is_expanded");
        // The stored long is narrowed to int, so values outside the int range wrap around.
        int position = (int) doc.getLong("position").longValue();

        String smartFiltersString = doc.getString("smart_filters");
        List<DeadlineRange> smartFilters = new ArrayList<>();
        for (String filterName : StringsKt.split(smartFiltersString, new String[]{","}, false, 0)) {
            if (filterName.length() > 0) {
                smartFilters.add(DeadlineRange.valueOf(filterName));
            }
        }
        int daysAfterNow = (int) doc.getLong("smart_filter_next_n_days").longValue();
        int difficultyThreshold = (int) doc.getLong("difficulty_threshold").longValue();
        int importanceThreshold = (int) doc.getLong("importance_threshold").longValue();
        int fearThreshold = (int) doc.getLong("fear_threshold").longValue();
        boolean showOnlyHabits = doc.getBoolean("show_only_habits");
        String taskTitleFilter = doc.getString("task_title_filter");
        if (taskTitleFilter == null) {
            taskTitleFilter = "";
        }
        String skillIdFilter = doc.getString("skill_id_filter");
        if (skillIdFilter == null) {
            skillIdFilter = "";
        }
        String charsIdFilter = doc.getString("characteristics_id_filter");
        if (charsIdFilter == null) {
            charsIdFilter = "";
        }

        SmartGroupFilters smartGroupFilters = new SmartGroupFilters(
                smartFilters,
                daysAfterNow,
                difficultyThreshold,
                importanceThreshold,
                fearThreshold,
                showOnlyHabits,
                taskTitleFilter,
                skillIdFilter,
                charsIdFilter
        );
        TaskList taskList = new TaskList(title, uuid);
        taskList.setVisible(enabled);
        taskList.setFilter(filter);
        taskList.setTasks(tasksInGroup);
        taskList.setSelected(selected);
        taskList.setArchived(archived);
        taskList.setPosition(position);
        taskList.setSmartFilter(smartGroupFilters);
        // The group is saved and the sync state is enabled once per parsed document, not once per
        // download.
        TaskGroupRepository.Companion.saveGroup(taskList);
        SyncManager.enableSyncState();
    }

    /**
     * Reads only the first emission of all groups, with false passed to observeAllGroups, and
     * uploads it. notifySyncFinished runs as soon as subscribe returns, not from the batch write's
     * completion.
     */
    private void uploadLocalGroups() {
        if (!AuthManager.INSTANCE.isSignedIn()) {
            return;
        }

        TaskGroupRepository.observeAllGroups(false)
                .take(1)
                .subscribe(this::uploadItems);
        FirestoreBatchWriter.notifySyncFinished();
    }

    private void uploadItems(List<TaskList> items) {
        updateGroups(items);
    }

    private void onGroupUpdated(com.google.android.gms.tasks.Task<Void> result) {
        ExtensionsKt.createLogTag(INSTANCE).i("Updating tasks group object in Firestore. Success: " + result.isSuccessful());
    }

    /**
     * Builds one (document, field map) pair per group, keyed by the group UUID, and hands them all
     * to FirestoreBatchWriter.saveInBatches.
     */
    private void updateGroups(Iterable<? extends TaskList> groups) {
        CollectionReference collectionReference = getCollectionReference();
        List<Pair<DocumentReference, Map<String, Object>>> docRefToMapData = new ArrayList<>();
        for (TaskList group : groups) {
            DocumentReference docRef = collectionReference.document(group.getId().toString());
            Map<String, Object> mapData = INSTANCE.groupToMap(group);
            docRefToMapData.add(new Pair<>(docRef, mapData));
        }
        FirestoreBatchWriter.saveInBatches(docRefToMapData);
    }

    /**
     * Example: remote ids {A, B} and local ids {B, C}. A has no local group, so it goes to the
     * delete list. B exists on both sides and is updated. C is added through the subtract step.
     * The result is that B and C are uploaded and A is deleted remotely.
     */
    private void syncFetchedGroups(QuerySnapshot fetchedDocuments) {
        List<UUID> remoteUpdateList = new ArrayList<>();
        List<UUID> remoteDeleteList = new ArrayList<>();
        List<UUID> fetchedIds = new ArrayList<>();
        for (QueryDocumentSnapshot doc : fetchedDocuments) {
            fetchedIds.add(ExtensionsKt.parseUuid(doc.getString("uuid")));
        }

        TaskGroupRepository.observeAllGroups(false)
                .take(1)
                .subscribe(allItems -> {
                    List<UUID> localIds = new ArrayList<>();
                    for (TaskList item : allItems) {
                        localIds.add(item.getId());
                    }
                    for (UUID remoteId : fetchedIds) {
                        if (localIds.contains(remoteId)) {
                            remoteUpdateList.add(remoteId);
                        } else {
                            remoteDeleteList.add(remoteId);
                        }
                    }
                    // local groups missing remotely are uploaded as well
                    remoteUpdateList.addAll(CollectionsKt.subtract(localIds, fetchedIds));
                    List<TaskList> updateItems = new ArrayList<>();
                    for (TaskList item : allItems) {
                        if (remoteUpdateList.contains(item.getId())) {
                            updateItems.add(item);
                        }
                    }
                    updateGroups(updateItems);
                    deleteGroups(remoteDeleteList);
                });
    }

    /**
     * Deletes a single document directly instead of through the batch writer, and signals sync
     * finished right after issuing the delete.
     */
    public final void deleteGroup(UUID id) {
        if (!AuthManager.INSTANCE.isSignedIn()) {
            return;
        }

        getCollectionReference().document(id.toString())
                .delete()
                .addOnCompleteListener(this::onGroupDeleted);
        FirestoreBatchWriter.notifySyncFinished();
    }

    /**
     * Only a success listener is attached, so a failed fetch leaves local groups untouched and
     * reports nothing.
     */
    public final void downloadGroups() {
        if (!AuthManager.INSTANCE.isSignedIn()) {
            return;
        }

        getCollectionReference()
                .get()
                .addOnSuccessListener(this::handleFetchedGroups);
    }

    /**
     * Writes the full field map for one group to its own document; the result is only logged
     * through onGroupUpdated.
     */
    public final void uploadGroup(TaskList group) {
        if (!AuthManager.INSTANCE.isSignedIn()) {
            return;
        }

        getCollectionReference()
                .document(group.getId().toString())
                .set(groupToMap(group))
                .addOnCompleteListener(this::onGroupUpdated);
        FirestoreBatchWriter.notifySyncFinished();
    }

    /**
     * Fetches the whole collection and reconciles it with the local groups in syncFetchedGroups;
     * nothing happens if the fetch fails.
     */
    public final void syncGroups() {
        if (!AuthManager.INSTANCE.isSignedIn()) {
            return;
        }

        getCollectionReference().get()
                .addOnSuccessListener(this::syncFetchedGroups);
    }

    /**
     * Uploads all local groups whatever the remote contents are, unlike downloadGroups, which
     * uploads only when the collection is empty.
     */
    public final void pushGroups() {
        if (!AuthManager.INSTANCE.isSignedIn()) {
            return;
        }

        uploadLocalGroups();
    }
}
