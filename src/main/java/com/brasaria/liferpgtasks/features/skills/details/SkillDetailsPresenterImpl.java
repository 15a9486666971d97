/*
 * Drives a skill details screen. It combines the skill, its image, its daily XP changes and a
 * refresh signal, and builds from them one flat list: header rows, charts, an add row and the
 * related task rows. It then pairs that list with the hero's XP and hands both to the view. Task
 * selection, expand or collapse actions and row callbacks all come back through refreshRelay, so
 * any such change re-runs the whole list build. loadSkill must be called first, because it stores
 * the skill id that deleteSkill and the add-task action read later.
 */
package com.brasaria.liferpgtasks.features.skills.details;

import com.brasaria.liferpgtasks.BasePresenter;
import com.brasaria.liferpgtasks.DetailsItemData;
import com.brasaria.liferpgtasks.DoItNowApp;
import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.SchedulerProvider;
import com.brasaria.liferpgtasks.chart.ChartRange;
import com.brasaria.liferpgtasks.controllers.HeroController;
import com.brasaria.liferpgtasks.controllers.ItemImagesInteractor;
import com.brasaria.liferpgtasks.controllers.NoteRepository;
import com.brasaria.liferpgtasks.controllers.SkillChangesInteractor;
import com.brasaria.liferpgtasks.controllers.SkillRepository;
import com.brasaria.liferpgtasks.controllers.TaskUseCase;
import com.brasaria.liferpgtasks.features.characteristics.details.CharacteristicNotFoundException;
import com.brasaria.liferpgtasks.features.selection.SelectableTask;
import com.brasaria.liferpgtasks.features.selection.TaskSelection;
import com.brasaria.liferpgtasks.model.Skill;
import com.brasaria.liferpgtasks.model.Characteristic;
import com.brasaria.liferpgtasks.model.SkillDecay;
import com.brasaria.liferpgtasks.model.Task2;
import com.brasaria.liferpgtasks.model.TaskDisplayData;
import com.brasaria.liferpgtasks.model.TaskIcon;
import com.brasaria.liferpgtasks.model.TaskToSkillRelation;
import com.brasaria.liferpgtasks.util.AppPreferences2;
import com.brasaria.liferpgtasks.util.Formats;
import com.brasaria.liferpgtasks.util.TaskComparators;
import com.brasaria.liferpgtasks.view.DailyChartData;
import com.brasaria.liferpgtasks.view.activities.EditSkillActivity;
import com.brasaria.liferpgtasks.view.customViews.DetailsItem;

import kotlin.Pair;
import kotlin.Triple;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

import rx.Observable;
import rx.Subscription;
import rx.lang.kotlin.SubscribersKt;
import rx.lang.kotlin.SubscriptionKt;
import rx.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.joda.time.LocalDate;

public final class SkillDetailsPresenterImpl extends BasePresenter implements SkillDetailsPresenter {
    private final SkillDetailsView view;
    private final SkillRepository skillsUseCase;
    private final SkillChangesInteractor skillsChangesUseCase;
    private final TaskUseCase tasksUseCase;
    private final NoteRepository taskNotesUseCase;
    private final ItemImagesInteractor itemImagesUseCase;
    private final HeroController heroUseCase;
    private final SchedulerProvider schedulerProvider;
    private final TaskSelection selectedItemsManager;

    /**
     * Read once, when the presenter is built. When true, addTasksRecursively also shows top-level
     * tasks whose ids appear in the subtask id list.
     */
    private final boolean skillDecayEnabled = AppPreferences2.isShowSubtasksInTasksLists();
    /**
     * Created already holding a value, so the combineLatest in loadSkillDetails can emit as soon
     * as the other three sources have. Each onNext re-runs the list build with the current
     * selection and expansion state.
     */
    private final BehaviorSubject<Unit> refreshRelay = BehaviorSubject.create(Unit.INSTANCE);
    /**
     * Ids of tasks whose subtasks are shown. toggleExpanded adds or removes an id, and
     * addTasksRecursively descends only into tasks listed here. It is kept in memory only and
     * starts empty.
     */
    private final List<UUID> expandedTaskIds = new ArrayList<>();
    private UUID skillId;
    /**
     * True while no task is selected. The selection listener keeps it current, and isNormalMode
     * reports it.
     */
    private boolean noSelection = true;

    public SkillDetailsPresenterImpl(
            SkillDetailsView view,
            SkillRepository skillsUseCase,
            SkillChangesInteractor skillsChangesUseCase,
            TaskUseCase tasksUseCase,
            NoteRepository taskNotesUseCase,
            ItemImagesInteractor itemImagesUseCase,
            HeroController heroUseCase,
            SchedulerProvider schedulerProvider,
            TaskSelection selectedItemsManager
    ) {
        this.view = view;
        this.skillsUseCase = skillsUseCase;
        this.skillsChangesUseCase = skillsChangesUseCase;
        this.tasksUseCase = tasksUseCase;
        this.taskNotesUseCase = taskNotesUseCase;
        this.itemImagesUseCase = itemImagesUseCase;
        this.heroUseCase = heroUseCase;
        this.schedulerProvider = schedulerProvider;
        this.selectedItemsManager = selectedItemsManager;

        // The listener switches the mode, tells the view how many items are selected, and emits on
        // refreshRelay so the rows are rebuilt with their new selected flags. Because refreshRelay
        // is a BehaviorSubject, a refresh fired before loadSkill is still seen when the list
        // pipeline subscribes.
        getSelection().addListener(selectedItems -> {
            setNoSelection(selectedItems.isEmpty());
            view.onSelectionChanged(selectedItems.size());
            refreshRelay.onNext(Unit.INSTANCE);
            return Unit.INSTANCE;
        });
    }

    @Override
    public void loadSkill(UUID skillId) {
        // Stored for deleteSkill and onNewTaskClicked, which look the skill up again by this id.
        this.skillId = skillId;
        loadSkillDetails(skillId);
    }

    @Override
    public boolean isNormalMode() {
        return noSelection;
    }

    @Override
    public void deleteSkill() {
        // take(1) reads the current skill once and then completes instead of following later
        // updates. A null skill is ignored, so the view is not asked to delete anything.
        Subscription subscription = ExtensionsKt.applySchedulers(
                skillsUseCase
                        .getSkill(skillId, false)
                        .take(1), schedulerProvider)
                .subscribe(skill -> {
                    if (skill != null) {
                        view.onDeleteSkill(skill);
                    }
                });
        SubscriptionKt.addTo(subscription, getSubscriptions());
    }

    @Override
    public TaskSelection getSelection() {
        return selectedItemsManager;
    }

    /**
     * Holds the task-side inputs to one list build: the tasks for the skill, their images, the ids
     * of tasks with notes, and the ids from loadTaskIds that addTasksRecursively treats as
     * subtasks.
     */
    private static final class RelatedTasksData {
        private final List<Task2> relatedTasks;
        private final List<TaskIcon> tasksImages;
        private final List<UUID> tasksIdsWithNotes;
        private final List<UUID> subtasksIds;

        public RelatedTasksData(
                List<? extends Task2> relatedTasks,
                List<? extends TaskIcon> tasksImages,
                List<UUID> tasksIdsWithNotes,
                List<UUID> subtasksIds
        ) {
            // These are unchecked casts from wildcard lists to concrete element types. The class
            // only reads the lists after this point.
            this.relatedTasks = (List<Task2>) relatedTasks;
            this.tasksImages = (List<TaskIcon>) tasksImages;
            this.tasksIdsWithNotes = tasksIdsWithNotes;
            this.subtasksIds = subtasksIds;
        }

        public final List<Task2> getRelatedTasks() {
            return relatedTasks;
        }

        public final List<TaskIcon> getTasksImages() {
            return tasksImages;
        }

        public final List<UUID> getTasksIdsWithNotes() {
            return tasksIdsWithNotes;
        }

        public final List<UUID> getSubtasksIds() {
            return subtasksIds;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof RelatedTasksData)) return false;

            RelatedTasksData other = (RelatedTasksData) o;

            if (!Intrinsics.areEqual(relatedTasks, other.relatedTasks)) return false;
            if (!Intrinsics.areEqual(tasksImages, other.tasksImages)) return false;
            if (!Intrinsics.areEqual(tasksIdsWithNotes, other.tasksIdsWithNotes)) return false;
            if (!Intrinsics.areEqual(subtasksIds, other.subtasksIds)) return false;

            return true;
        }

        @Override
        public int hashCode() {
            // Combines the four list hashes with the usual 31 multiplier, covering the same fields
            // as equals.
            int result = relatedTasks.hashCode();
            result = 31 * result + tasksImages.hashCode();
            result = 31 * result + tasksIdsWithNotes.hashCode();
            result = 31 * result + subtasksIds.hashCode();

            return result;
        }

        @Override
        public String toString() {
            return "RelatedTasksData" +
                    "(relatedTasks=" + relatedTasks +
                    ", tasksImages=" + tasksImages +
                    ", tasksIdsWithNotes=" + tasksIdsWithNotes +
                    ", subtasksIds=" + subtasksIds +
                    ")";
        }
    }

    public void setNoSelection(boolean noSelection) {
        this.noSelection = noSelection;
    }

    /**
     * An emission from any of the skill, image, change-history or refresh sources rebuilds the
     * list. switchMap drops the task subscription of an older build, so only the newest skill
     * state reaches the view.
     */
    private void loadSkillDetails(UUID skillId) {
        Observable<Skill> skillObservable = skillsUseCase.getSkill(skillId, true);
        Observable<TaskIcon> imageObservable = itemImagesUseCase.observeImage(skillId);
        Observable<Map<LocalDate, Double>> changesObservable = skillsChangesUseCase.observeChangesByDate(skillId);

        Observable<Unit> updateObservable = refreshRelay;
        Observable<Pair<List<DetailsListItem>, Double>> detailsObservable = Observable.combineLatest(skillObservable, imageObservable, changesObservable, updateObservable,
                        (skill, image, changes, update) -> new Triple<>(skill, image, changes))
                .switchMap(it -> {
                    Skill skill = it.getFirst();
                    TaskIcon skillImage = it.getSecond();
                    Map<LocalDate, Double> skillChanges = it.getThird();

                    // A missing skill becomes an error in the stream. The error handler below
                    // closes the screen for this exception type.
                    if (skill == null) {
                        throw sneakyThrow(new CharacteristicNotFoundException());
                    }

                    return loadRelatedTasksData(skillId)
                            .map(relatedTasksData -> createDetailsList(skill, skillImage, skillChanges, relatedTasksData));
                })
                .switchMap(list -> heroUseCase.observeHeroXp().map(baseXP -> TuplesKt.to(list, baseXP)));
        Subscription subscription = SubscribersKt.subscribeBy(
                ExtensionsKt.applySchedulers(detailsObservable, schedulerProvider),
                it -> {
                    List<DetailsListItem> list = it.getFirst();
                    Double baseXp = it.getSecond();
                    view.showItems(list, baseXp);
                    return Unit.INSTANCE;
                },
                it -> {
                    // Any error ends the subscription, so the list stops updating after it. Only
                    // CharacteristicNotFoundException closes the view; any other error is dropped
                    // silently.
                    if (it instanceof CharacteristicNotFoundException) {
                        view.close();
                    }
                    return Unit.INSTANCE;
                }, () -> Unit.INSTANCE
        );
        SubscriptionKt.addTo(subscription, getSubscriptions());
    }

    /**
     * Unpacks the four task lists and passes them, together with the skill inputs, to
     * buildDetailsItems.
     */
    private List<DetailsListItem> createDetailsList(
            Skill skill,
            TaskIcon skillImage,
            Map<LocalDate, Double> skillChanges,
            RelatedTasksData relatedTasksData
    ) {
        List<Task2> relatedTasks = relatedTasksData.getRelatedTasks();
        List<TaskIcon> tasksImages = relatedTasksData.getTasksImages();
        List<UUID> tasksIdsWithNotes = relatedTasksData.getTasksIdsWithNotes();
        List<UUID> subtasksIds = relatedTasksData.getSubtasksIds();

        return buildDetailsItems(
                skill,
                relatedTasks,
                tasksImages,
                tasksIdsWithNotes,
                subtasksIds,
                skillImage,
                skillChanges
        );
    }

    /**
     * Called by the add row. Like deleteSkill, it reads the skill once and skips the view call if
     * the skill is null.
     */
    private void onNewTaskClicked() {
        Subscription subscription = ExtensionsKt.applySchedulers(
                skillsUseCase
                        .getSkill(skillId, false)
                        .take(1), schedulerProvider)
                .subscribe((it) -> {
                    if (it != null) {
                        view.onAddTaskClicked(it);
                    }
                });
        SubscriptionKt.addTo(subscription, getSubscriptions());
    }

    /**
     * What a tap does depends on the mode. With nothing selected it opens the task; otherwise it
     * adds the task to or removes it from the selection, and the selection listener then refreshes
     * the list.
     */
    private void onTaskSelected(SelectableTask selectableTask) {
        if (getSelection().getSelectedItems().isEmpty()) {
            UUID taskId = selectableTask.getTask().getUuid();
            view.openTaskDetails(taskId);
        } else {
            getSelection().toggleSelection(selectableTask);
        }
    }

    private void toggleExpanded(UUID taskId) {
        // remove returns false when the id was not in the list, so a single call either collapses
        // or expands the task.
        if (!expandedTaskIds.remove(taskId)) {
            expandedTaskIds.add(taskId);
        }
        // Item animation is turned off before the refresh that rebuilds the list with or without
        // the subtask rows.
        view.setItemAnimatorEnabled(false);
        refreshRelay.onNext(Unit.INSTANCE);
    }

    private void toggleItemSelection(SelectableTask selectableTask) {
        getSelection().toggleSelection(selectableTask);
    }

    private void performTask(Task2 task) {
        // The selection is cleared before the view performs the task.
        getSelection().clearSelection();
        view.performTask(task.getUuid());
    }

    /**
     * Builds the rows in a fixed order: the info header, XP, XP to the next level, then optional
     * description, decay and characteristic rows, then the optional change chart, the level chart,
     * the add row and finally the task rows.
     */
    private List<DetailsListItem> buildDetailsItems(
            Skill skill,
            List<? extends Task2> tasks,
            List<? extends TaskIcon> images,
            List<UUID> idsWithNotes,
            List<UUID> subtaskIds,
            TaskIcon skillImage,
            Map<LocalDate, Double> skillChangesHistory
    ) {
        List<DetailsListItem> items = new ArrayList<>();
        String title = skill.getTitle2();
        String level = getString(R.string.level) + " " + skill.getLevel();
        // Falls back to a default icon tied to the skill id when no image is stored for the skill.
        TaskIcon imageData = skillImage != null ? skillImage : TaskIcon.criticalThinkingWithId(skill.getUuid());
        DetailsItem.TextSize progressTextSize = DetailsItem.TextSize.BigTextSize.INSTANCE;
        // The progress shown in the header is points divided by level, scaled by 100.
        Float progress = (float) (skill.getPoints() / skill.getLevel()) * 100;
        DetailsItemData infoItem = new DetailsItemData(title, level, imageData, null, false, 0, false, progress, null, progressTextSize, 376, null);
        items.add(new DetailsListItem.DataItem(infoItem));

        String xpLabel = getString(R.string.skill_xp);
        String xp = Formats.preciseFormat.format(skill.getPoints());
        items.add(new DetailsListItem.DataItem(new DetailsItemData(xpLabel, xp, null, null, false, 0, false, null, null, null, 1020, null)));

        String levelOverLabel = getString(R.string.to_next_lvl);
        // The value shown is level minus points; for example, level 5 with 3 points shows 2.
        String levelOver = Formats.preciseFormat.format(skill.getLevel() - skill.getPoints());
        items.add(new DetailsListItem.DataItem(new DetailsItemData(levelOverLabel, levelOver, null, null, false, 0, false, null, null, null, 1020, null)));

        // The description row appears only when the description text is not empty.
        if (skill.getDescription().length() > 0) {
            String descriptionLabel = getString(R.string.new_task_description_edit_text);
            String description = skill.getDescription();
            items.add(new DetailsListItem.DataItem(new DetailsItemData(descriptionLabel, description, null, null, false, 0, false, null, null, null, 1020, null)));
        }

        SkillDecay skillDecay = skill.getGroup();
        // The decay row appears only when a decay setting exists and its next decay time is not
        // negative.
        if (((skillDecay != null) && skillDecay.getNextDecayTime() >= 0)) {
            String title2 = getString(R.string.skill_decay);
            String text = EditSkillActivity.Companion.getSkillDecayDescription(DoItNowApp.getInstance(), skill.getGroup());
            items.add(new DetailsListItem.DataItem(new DetailsItemData(title2, text, null, null, false, 0, false, null, null, null, 1020, null)));
        }

        Map<Characteristic, Integer> perks = skill.getKeyCharacteristicsMap();
        if (!perks.isEmpty()) {
            Iterable<Map.Entry<Characteristic, Integer>> characteristicImpacts = skill.getKeyCharacteristicsMap().entrySet();

            // Each characteristic is printed as its title followed by its percentage in
            // parentheses, and the entries are joined with commas, for example "A(50%), B(25%)". A
            // limit of -1 means the text is never cut short.
            String characteristicImpactsFormatted = CollectionsKt.joinToString(characteristicImpacts, ", ", "", "", -1, "...", (Function1<Map.Entry<Characteristic, Integer>, CharSequence>) (it) -> {
                Characteristic characteristic = it.getKey();
                Integer impactValue = it.getValue();
                return characteristic.getTitle() + "(" + impactValue + "%)";
            });
            String title2 = getString(R.string.increases);

            items.add(new DetailsListItem.DataItem(new DetailsItemData(title2, characteristicImpactsFormatted, null, null, false, 0, false, null, null, null, 1020, null)));
        }

        // The change chart is added only when at least one day has a non-zero change. An empty
        // history, or one with only zeros, skips it.
        if (skillChangesHistory.values().stream().anyMatch(it -> it != 0.0)) {
            String title2 = getString(R.string.skill_xp_changes_chart_title);
            DailyChartData changesHistory = new DailyChartData(skillChangesHistory, title2);
            items.add(new DetailsListItem.ChartItem(changesHistory, null));
        }

        // scaleXpHistory changes the skill it is given, so it works on a copy and the skill used
        // for the rows above stays as it is.
        Skill skillClone = skill.copy();

        Map<LocalDate, Double> scaledXpHistory = scaleXpHistory(skillChangesHistory, skillClone);
        String title2 = getString(R.string.characteristic_overall_level_chart_title);
        DailyChartData levelHistory = new DailyChartData(scaledXpHistory, title2);
        Double min = CollectionsKt.minOrNull(scaledXpHistory.values());
        // The chart range is padded by one level on each side. For example, values from 4.5 to 6.2
        // give a range of 3.5 to 7.2. With no days shown the range is 0 to 0.
        double minValue = min == null ? 0.0d : min - 1;
        Double max = CollectionsKt.maxOrNull(scaledXpHistory.values());
        double maxValue = max == null ? 0.0d : max + 1;
        items.add(new DetailsListItem.ChartItem(levelHistory, new ChartRange(minValue, maxValue)));

        items.add(new DetailsListItem.AddItem(() -> {
            onNewTaskClicked();
            return Unit.INSTANCE;
        }));

        // The top-level call uses level -1. Direct subtasks are added at level 0, which is the
        // only depth where card borders are set.
        if (!tasks.isEmpty()) {
            addTasksRecursively(skill, tasks, items, images, idsWithNotes, subtaskIds, -1);
        }

        return items;
    }

    /**
     * Turns daily XP changes into a fractional level for each day: the level plus points divided
     * by level, taken before that day's change is applied. For example, if the state before the
     * first day is level 4 with 2 points, that day gets 4.5; the day's change is then applied, and
     * the next day is computed from the new state.
     */
    private Map<LocalDate, Double> scaleXpHistory(Map<LocalDate, Double> xpHistory, Skill cloneSkill) {
        List<Map.Entry<LocalDate, Double>> xpChanges = CollectionsKt.toList(xpHistory.entrySet());
        List<Pair<LocalDate, Double>> scaledHistory = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(xpChanges, 10));
        // The clone holds the current state, so all recorded changes are taken back first to reach
        // the state before the earliest one.
        for (Map.Entry<LocalDate, Double> xpChange : CollectionsKt.reversed(xpChanges)) {
            ExtensionsKt.applyChange(cloneSkill, -xpChange.getValue());
        }
        for (Map.Entry<LocalDate, Double> xpChange : xpChanges) {
            LocalDate date = xpChange.getKey();
            double xp = xpChange.getValue();
            double levelXpRatio = cloneSkill.getPoints() / cloneSkill.getLevel();
            double scaledLevel = cloneSkill.getLevel() + levelXpRatio;
            ExtensionsKt.applyChange(cloneSkill, xp);
            scaledHistory.add(TuplesKt.to(date, scaledLevel));
        }
        // toMap keeps the order of the pairs. Dates cannot repeat, because they come from the keys
        // of a map.
        return MapsKt.toMap(CollectionsKt.toList(scaledHistory));
    }

    /**
     * Appends the visible rows for the tasks at one nesting depth and recurses into expanded
     * tasks. level grows by one for each depth below the top list.
     */
    private void addTasksRecursively(
            Skill skill,
            List<? extends Task2> tasks,
            List<DetailsListItem> items,
            List<? extends TaskIcon> images,
            List<UUID> idsWithNotes,
            List<UUID> subtaskIds,
            int level
    ) {
        List<Task2> filteredTasks = new ArrayList<>();

        for (Task2 task : tasks) {
            // Failed and finished tasks are left out at every depth, and so are their subtasks.
            if (task.isFailed() || task.isFinished()) {
                continue;
            } else {
                filteredTasks.add(task);
            }
        }

        // Sorting works on the filtered copy, so the caller's list keeps its order.
        Collections.sort(filteredTasks, TaskComparators.getTaskComparator(1));

        // This is the index of the last row before this call adds anything. At level 0 that row is
        // the parent task's row.
        int initialItemsCount = CollectionsKt.getLastIndex(items);
        for (Task2 task : filteredTasks) {
            TaskIcon image = null;
            // A linear search for the task's image. A task without one gets null.
            for (TaskIcon img : images) {
                if (Intrinsics.areEqual(img.getItemId(), task.getUuid())) {
                    image = img;
                    break;
                }
            }
            boolean hasNotes = idsWithNotes.contains(task.getUuid());

            // At the top level, tasks whose ids are in subtaskIds are skipped, together with their
            // subtrees, unless skillDecayEnabled is true. Nested levels are never filtered this
            // way.
            if (skillDecayEnabled || (level >= 0 || !subtaskIds.contains(task.getUuid()))) {
                TaskToSkillRelation relation = null;
                for (TaskToSkillRelation rel : task.getEffects()) {
                    if (Intrinsics.areEqual(rel.getSkillEntity().getUuid(), skill.getUuid())) {
                        relation = rel;
                        break;
                    }
                }

                // Tasks without a relation to this skill count as increasing it
                int upOrDown = (relation != null && !relation.isIncreasingFlag()) ? -1 : 1;
                // The impact is signed. A relation marked as not increasing, with a value of 30,
                // gives -30, and a task with no matching relation gives 100.
                Integer percentImpact = upOrDown * (relation == null ? 100 : relation.getImpactValue());
                SelectableTask selectableTask = ExtensionsKt.asSelectableTask(task, null);
                TaskDisplayData taskData = new TaskDisplayData(
                        task, image,
                        hasNotes, null, level, percentImpact,
                        getSelection().isSelected(selectableTask),
                        null, null, null, null, 1928, null
                );
                // Each callback captures this task. They cover tap (open or select), selection
                // toggle, performing the task, choosing its image, and expanding or collapsing it.
                items.add(
                        new DetailsListItem.TaskItem(taskData,
                                () -> {
                                    onTaskSelected(selectableTask);
                                    return Unit.INSTANCE;
                                },
                                () -> {
                                    toggleItemSelection(selectableTask);
                                    return Unit.INSTANCE;
                                },
                                () -> {
                                    performTask(task);
                                    return Unit.INSTANCE;
                                },
                                () -> {
                                    UUID taskId = task.getUuid();
                                    view.showImageChooser(taskId);
                                    return Unit.INSTANCE;
                                },
                                () -> {
                                    UUID taskId = task.getUuid();
                                    toggleExpanded(taskId);
                                    return Unit.INSTANCE;
                                })
                );

                // Subtask rows are inserted right after their parent row, so the flat list keeps
                // the tree order.
                if (!(task.getSubtasks().isEmpty()) && expandedTaskIds.contains(task.getUuid())) {
                    addTasksRecursively(skill, task.getSubtasks(), items, images, idsWithNotes, subtaskIds, level + 1);
                }
            }
        }

        int finalItemsCount = CollectionsKt.getLastIndex(items);

        // Marks the first, last and middle cards of the group added at this level
        if (level == 0) {
            // This is the number of rows this call added. The parent row just before them gets
            // TOP. For example, with the parent at index 10 and rows 11 to 13 added, 10 becomes
            // TOP, 11 and 12 become MIDDLE, and 13 becomes BOTTOM.
            int itemsCount = finalItemsCount - initialItemsCount;
            if (itemsCount > 0) {
                {
                    DetailsListItem item = items.get(initialItemsCount);
                    TaskDisplayData taskData = null;
                    if (item instanceof DetailsListItem.TaskItem) {
                        taskData = ((DetailsListItem.TaskItem) item).getTaskData();
                    }
                    if (taskData != null) {
                        taskData.setCardBorders(TaskDisplayData.CardBorders.TOP);
                    }
                }

                {
                    DetailsListItem item = items.get(finalItemsCount);
                    TaskDisplayData taskData = null;
                    if (item instanceof DetailsListItem.TaskItem) {
                        taskData = ((DetailsListItem.TaskItem) item).getTaskData();
                    }
                    if (taskData != null) {
                        taskData.setCardBorders(TaskDisplayData.CardBorders.BOTTOM);
                    }
                }

                // With one added row, only TOP and BOTTOM are set, and there is no middle row to
                // mark.
                if (itemsCount >= 2) {
                    for (int i : RangesKt.until(initialItemsCount + 1, finalItemsCount)) {
                        DetailsListItem item = items.get(i);
                        TaskDisplayData taskData = null;
                        if (item instanceof DetailsListItem.TaskItem) {
                            taskData = ((DetailsListItem.TaskItem) item).getTaskData();
                        }
                        if (taskData != null) {
                            taskData.setCardBorders(TaskDisplayData.CardBorders.MIDDLE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Chains three sources: the tasks linked to the skill, then the images for those task ids,
     * then note ids and task ids combined. Whenever the task list changes, switchMap drops the
     * older inner subscriptions.
     */
    private Observable<RelatedTasksData> loadRelatedTasksData(UUID skillId) {
        return tasksUseCase.loadTasksBySkill(skillId, true)
                .switchMap((tasks) -> itemImagesUseCase.observeImagesByIds(tasks.stream().map(Task2::getUuid).collect(Collectors.toList()))
                        .map((images) -> TuplesKt.to(tasks, images)))
                .switchMap((it) -> Observable
                        .combineLatest(taskNotesUseCase.getNoteIds(),
                                tasksUseCase.loadTaskIds(),
                                (t1, t2) -> new RelatedTasksData(
                                        it.getFirst(),
                                        it.getSecond(),
                                        t1,
                                        t2
                                ))
                );
    }

    /**
     * Resolves string resources through the application instance rather than through the view.
     */
    private static String getString(int resId) {
        return DoItNowApp.getInstance().getString(resId);
    }

    // Rethrows a checked exception from inside a lambda without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The generic cast is erased at runtime, so the original exception is thrown unchanged.
        // The RuntimeException return type lets callers write throw sneakyThrow(...), so the
        // compiler sees the branch end.
        throw (T) thrown;
    }
}
