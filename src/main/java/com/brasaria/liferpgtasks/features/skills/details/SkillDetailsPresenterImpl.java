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
import com.brasaria.liferpgtasks.model.Skill2;
import com.brasaria.liferpgtasks.model.SkillDecay;
import com.brasaria.liferpgtasks.model.Task;
import com.brasaria.liferpgtasks.model.TaskDisplayData;
import com.brasaria.liferpgtasks.model.TaskIcon;
import com.brasaria.liferpgtasks.model.TaskToSkillRelation;
import com.brasaria.liferpgtasks.util.AppPreferences;
import com.brasaria.liferpgtasks.util.Formats;
import com.brasaria.liferpgtasks.util.TaskComparators;
import com.brasaria.liferpgtasks.view.DailyChartData;
import com.brasaria.liferpgtasks.view.activities.EditSkillActivity;
import com.brasaria.liferpgtasks.view.customViews.DetailsItem;

import g.c0.d.l;
import g.n;
import g.w;
import g.x.b0;

import j.v.a;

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
     * Read once when the presenter is built. A later change to the preference is not seen by this
     * instance.
     */
    private final boolean skillDecayEnabled = AppPreferences.isShowSubtasksInTasksLists();
    /**
     * refreshRelay is one of the inputs combined in loadSkillDetails. Emitting on it rebuilds the
     * whole details list even though its value is ignored.
     */
    private final a<w> refreshRelay = a.E0(w.a);
    /**
     * Kept across refreshes, so expanded tasks stay expanded when the list is rebuilt.
     */
    private final List<UUID> expandedTaskIds = new ArrayList<>();
    private UUID skillId;
    /**
     * Starts true, so the screen is in normal mode until something is selected.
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

        // Every selection change updates noSelection, which isNormalMode returns. It also tells
        // the view the new count and emits on refreshRelay, so task rows are rebuilt with their
        // current selected state.
        getSelection().addListener(selectedItems -> {
            setNoSelection(selectedItems.isEmpty());
            view.onSelectionChanged(selectedItems.size());
            refreshRelay.c(w.a);
            return w.a;
        });
    }

    @Override
    public void loadSkill(UUID skillId) {
        // skillId must be set here before deleteSkill or onNewTaskClicked is used, since both look
        // the skill up by it.
        this.skillId = skillId;
        loadSkillDetails(skillId);
    }

    @Override
    public boolean isNormalMode() {
        return noSelection;
    }

    @Override
    public void deleteSkill() {
        j.l subscription = ExtensionsKt.applySchedulers(
                skillsUseCase
                        .getSkill(skillId, false)
                        .s0(1), schedulerProvider)
                .m0(skill -> {
                    // A null skill is ignored, so nothing is deleted and the view is not told.
                    if (skill != null) {
                        view.onDeleteSkill(skill);
                    }
                });
        j.q.a.e_2.a(subscription, getSubscriptions());
    }

    @Override
    public TaskSelection getSelection() {
        return selectedItemsManager;
    }

    /**
     * Equality and hash cover all four lists.
     */
    private static final class RelatedTasksData {
        private final List<Task> relatedTasks;
        private final List<TaskIcon> tasksImages;
        private final List<UUID> tasksIdsWithNotes;
        private final List<UUID> subtasksIds;

        public RelatedTasksData(
                List<? extends Task> relatedTasks,
                List<? extends TaskIcon> tasksImages,
                List<UUID> tasksIdsWithNotes,
                List<UUID> subtasksIds
        ) {
            // The unchecked cast only changes the generic type. The same list object is held.
            this.relatedTasks = (List<Task>) relatedTasks;
            this.tasksImages = (List<TaskIcon>) tasksImages;
            this.tasksIdsWithNotes = tasksIdsWithNotes;
            this.subtasksIds = subtasksIds;
        }

        public final List<Task> getRelatedTasks() {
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

            if (!l.e(relatedTasks, other.relatedTasks)) return false;
            if (!l.e(tasksImages, other.tasksImages)) return false;
            if (!l.e(tasksIdsWithNotes, other.tasksIdsWithNotes)) return false;
            if (!l.e(subtasksIds, other.subtasksIds)) return false;

            return true;
        }

        @Override
        public int hashCode() {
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

    private void loadSkillDetails(UUID skillId) {
        j.e_2<Skill> skillObservable = skillsUseCase.getSkill(skillId, true);
        j.e_2<TaskIcon> imageObservable = itemImagesUseCase.observeImage(skillId);
        j.e_2<Map<LocalDate, Double>> changesObservable = skillsChangesUseCase.observeChangesByDate(skillId);

        j.e_2<w> updateObservable = refreshRelay;
        j.e_2<n<List<DetailsListItem>, Double>> detailsObservable = j.e_2.l(skillObservable, imageObservable, changesObservable, updateObservable,
                        (skill, image, changes, update) -> new g.r<>(skill, image, changes))
                .q0(it -> {
                    Skill skill = it.a();
                    TaskIcon skillImage = it.b();
                    Map<LocalDate, Double> skillChanges = it.c();

                    // A missing skill ends the stream with CharacteristicNotFoundException. The
                    // error handler below closes the view only for that exception type.
                    if (skill == null) {
                        // sneakyThrow never returns. The throw keyword is only there so the lambda
                        // compiles without a return value.
                        throw sneakyThrow(new CharacteristicNotFoundException());
                    }

                    // Related tasks, images and note ids are reloaded on every emission of the
                    // combined sources.
                    return loadRelatedTasksData(skillId)
                            .P(relatedTasksData -> createDetailsList(skill, skillImage, skillChanges, relatedTasksData));
                })
                .q0(list -> heroUseCase.observeHeroXp().P(baseXP -> g.s.a(list, baseXP)));
        j.l subscription = j.q.a.b_2.b(
                ExtensionsKt.applySchedulers(detailsObservable, schedulerProvider),
                it -> {
                    List<DetailsListItem> list = it.a();
                    Double baseXp = it.b();
                    view.showDetails(list, baseXp);
                    return w.a;
                },
                it -> {
                    if (it instanceof CharacteristicNotFoundException) {
                        view.close();
                    }
                    return w.a;
                }, null, 4, null
        );
        j.q.a.e_2.a(subscription, getSubscriptions());
    }

    private List<DetailsListItem> createDetailsList(
            Skill skill,
            TaskIcon skillImage,
            Map<LocalDate, Double> skillChanges,
            RelatedTasksData relatedTasksData
    ) {
        List<Task> relatedTasks = relatedTasksData.getRelatedTasks();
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

    private void onNewTaskClicked() {
        j.l subscription = ExtensionsKt.applySchedulers(
                skillsUseCase
                        .getSkill(skillId, false)
                        .s0(1), schedulerProvider)
                .m0((it) -> {
                    // A null skill is ignored and no new-task screen is opened.
                    if (it != null) {
                        view.addNewRelatedTask(it);
                    }
                });
        j.q.a.e_2.a(subscription, getSubscriptions());
    }

    private void onTaskSelected(SelectableTask selectableTask) {
        // With nothing selected, a click opens the task. Once any task is selected, a click
        // toggles selection instead.
        if (getSelection().getSelectedItems().isEmpty()) {
            UUID taskId = selectableTask.getTask().getUuid();
            view.openTaskDetails(taskId);
        } else {
            getSelection().toggleSelection(selectableTask);
        }
    }

    private void toggleExpanded(UUID taskId) {
        // remove returns false when the id was absent, so this toggles the id in or out of the
        // expanded set.
        if (!expandedTaskIds.remove(taskId)) {
            expandedTaskIds.add(taskId);
        }
        // The item animator is switched off before the refresh rebuilds the list with the changed
        // expansion.
        view.setItemAnimatorEnabled(false);
        refreshRelay.c(w.a);
    }

    private void toggleItemSelection(SelectableTask selectableTask) {
        getSelection().toggleSelection(selectableTask);
    }

    private void openTask(Task task) {
        getSelection().clearSelection();
        view.confirmTaskRemoval(task.getUuid());
    }

    private List<DetailsListItem> buildDetailsItems(
            Skill skill,
            List<? extends Task> tasks,
            List<? extends TaskIcon> images,
            List<UUID> idsWithNotes,
            List<UUID> subtaskIds,
            TaskIcon skillImage,
            Map<LocalDate, Double> skillChangesHistory
    ) {
        List<DetailsListItem> items = new ArrayList<>();
        String title = skill.getTitle();
        String level = getString(R.string.level) + " " + skill.getLevel();
        TaskIcon imageData = skillImage != null ? skillImage : TaskIcon.createDefault(skill.getUuid());
        DetailsItem.TextSize progressTextSize = DetailsItem.TextSize.BigTextSize.instance;
        // The cast applies to the quotient. For example, 3 XP at level 5 gives 60 percent
        // progress.
        Float progress = (float) (skill.getXp() / skill.getLevel()) * 100;
        DetailsItemData infoItem = new DetailsItemData(title, level, imageData, null, false, 0, false, progress, null, progressTextSize, 376, null);
        items.add(new DetailsListItem.DataItem(infoItem));

        String xpLabel = getString(R.string.skill_xp);
        String xp = Formats.preciseFormat.format(skill.getXp());
        items.add(new DetailsListItem.DataItem(new DetailsItemData(xpLabel, xp, null, null, false, 0, false, null, null, null, 1020, null)));

        String levelOverLabel = getString(R.string.to_next_lvl);
        // XP left to the next level is level minus XP. For example, level 5 with 3 XP shows 2.
        String levelOver = Formats.preciseFormat.format(skill.getLevel() - skill.getXp());
        items.add(new DetailsListItem.DataItem(new DetailsItemData(levelOverLabel, levelOver, null, null, false, 0, false, null, null, null, 1020, null)));

        // An empty description adds no row. getDescription must not return null here.
        if (skill.getDescription().length() > 0) {
            String descriptionLabel = getString(R.string.new_task_description_edit_text);
            String description = skill.getDescription();
            items.add(new DetailsListItem.DataItem(new DetailsItemData(descriptionLabel, description, null, null, false, 0, false, null, null, null, 1020, null)));
        }

        SkillDecay skillDecay = skill.getSkillDecay();
        // The decay row appears only when a decay is set and its time is zero or more.
        if (((skillDecay != null) && skillDecay.getDecayTime() >= 0)) {
            String title2 = getString(R.string.skill_decay);
            String text = EditSkillActivity.Companion.getSkillDecayDescription(DoItNowApp.getInstance(), skill.getSkillDecay());
            items.add(new DetailsListItem.DataItem(new DetailsItemData(title2, text, null, null, false, 0, false, null, null, null, 1020, null)));
        }

        Map<Skill2, Integer> perks = skill.getPerks();
        if (!perks.isEmpty()) {
            Iterable<Map.Entry<Skill2, Integer>> characteristicImpacts = skill.getPerks().entrySet();

            // Each entry is formatted as name(percent%), joined with ", ".
            String characteristicImpactsFormatted = g.x.l.X(characteristicImpacts, ", ", null, null, 0, null, (it) -> {
                Skill2 characteristic = it.getKey();
                Integer impactValue = it.getValue();
                return characteristic.getName() + "(" + impactValue + "%)";
            }, 30, null);
            String title2 = getString(R.string.increases);

            items.add(new DetailsListItem.DataItem(new DetailsItemData(title2, characteristicImpactsFormatted, null, null, false, 0, false, null, null, null, 1020, null)));
        }

        // The XP change chart is added only if some day has a non-zero change. An empty or
        // all-zero history adds none.
        if (skillChangesHistory.values().stream().anyMatch(it -> it != 0.0)) {
            String title2 = getString(R.string.skill_xp_changes_chart_title);
            DailyChartData changesHistory = new DailyChartData(skillChangesHistory, title2);
            items.add(new DetailsListItem.ChartItem(changesHistory, null));
        }

        // scaleXpHistory adds XP to the skill object it receives, so it gets skill.copy() rather
        // than the skill shown in the rows above.
        Skill skillClone = skill.copy();

        Map<LocalDate, Double> scaledXpHistory = scaleXpHistory(skillChangesHistory, skillClone);
        String title2 = getString(R.string.characteristic_overall_level_chart_title);
        DailyChartData levelHistory = new DailyChartData(scaledXpHistory, title2);
        Double min = g.x.l.f0(scaledXpHistory.values());
        // The chart range is padded by one level on each side. For example, values from 4.5 to 6.2
        // give a range of 3.5 to 7.2.
        double minValue = min - 1;
        Double max = g.x.l.c0(scaledXpHistory.values());
        double maxValue = max + 1;
        items.add(new DetailsListItem.ChartItem(levelHistory, new ChartRange(minValue, maxValue)));

        items.add(new DetailsListItem.AddItem(() -> {
            onNewTaskClicked();
            return w.a;
        }));

        // With no related tasks, the list ends at the add-task row.
        if (!tasks.isEmpty()) {
            // Top-level related tasks start at level -1, so their first layer of expanded subtasks
            // is level 0.
            addTasksRecursively(skill, tasks, items, images, idsWithNotes, subtaskIds, -1);
        }

        return items;
    }

    private Map<LocalDate, Double> scaleXpHistory(Map<LocalDate, Double> xpHistory, Skill cloneSkill) {
        List<Map.Entry<LocalDate, Double>> xpChanges = g.x.l.k0(xpHistory.entrySet());
        List<n<LocalDate, Double>> scaledHistory = new ArrayList<>(g.x.l.q(xpChanges, 10));
        for (Map.Entry<LocalDate, Double> xpChange : xpChanges) {
            LocalDate date = xpChange.getKey();
            double xp = xpChange.getValue();
            // Each date records the level before that day's change is applied, as level plus
            // xp/level. For example, level 4 with 2 XP plots 4.5, and then that day's XP is added
            // to the clone. Because the clone carries over from one entry to the next, the
            // iteration order of the entries decides the curve.
            double levelXpRatio = cloneSkill.getXp() / cloneSkill.getLevel();
            double scaledLevel = cloneSkill.getLevel() + levelXpRatio;
            ExtensionsKt.addXp(cloneSkill, xp, null, 2, null);
            scaledHistory.add(g.s.a(date, scaledLevel));
        }
        return b0.j(g.x.l.k0(scaledHistory));
    }

    private void addTasksRecursively(
            Skill skill,
            List<? extends Task> tasks,
            List<DetailsListItem> items,
            List<? extends TaskIcon> images,
            List<UUID> idsWithNotes,
            List<UUID> subtaskIds,
            int level
    ) {
        List<Task> filteredTasks = new ArrayList<>();

        for (Task task : tasks) {
            // Failed and finished tasks are dropped at every level, including subtasks.
            if (task.isFailed() || task.isFinished()) {
                continue;
            } else {
                filteredTasks.add(task);
            }
        }

        Collections.sort(filteredTasks, TaskComparators.getTaskComparator(1));

        int initialItemsCount = g.x.l.h(items);
        for (Task task : filteredTasks) {
            TaskIcon image = null;
            // The first image whose item id matches the task is used. With no match the image
            // stays null.
            for (TaskIcon img : images) {
                if (l.e(img.getItemId(), task.getUuid())) {
                    image = img;
                    break;
                }
            }
            boolean hasNotes = idsWithNotes.contains(task.getUuid());

            // Nested subtasks (level 0 and deeper) are always listed. At the top level (-1), a
            // task whose id is in subtaskIds is skipped unless the subtasks-in-lists preference
            // read into skillDecayEnabled is on, so it is not shown both on its own and under its
            // parent.
            if (skillDecayEnabled || (level >= 0 || !subtaskIds.contains(task.getUuid()))) {
                TaskToSkillRelation relation = null;
                for (TaskToSkillRelation rel : task.getTaskToSkillRelations()) {
                    if (l.e(rel.getSkill().getUuid(), skill.getUuid())) {
                        relation = rel;
                        break;
                    }
                }

                // Tasks without a relation to this skill count as increasing it
                int upOrDown = (relation != null && !relation.isIncreasing()) ? -1 : 1;
                // The relation's impact is signed by direction. For example, a decreasing relation
                // with impact 40 gives -40, and a task with no relation gives 100.
                Integer percentImpact = upOrDown * (relation == null ? 100 : relation.getImpact());
                SelectableTask selectableTask = ExtensionsKt.toSelectableTask(task, null, 1, null);
                TaskDisplayData taskData = new TaskDisplayData(
                        task, image,
                        hasNotes, null, level, percentImpact,
                        getSelection().isSelected(selectableTask),
                        null, null, null, null, 1928, null
                );
                items.add(
                        new DetailsListItem.TaskItem(taskData,
                                () -> {
                                    onTaskSelected(selectableTask);
                                    return w.a;
                                },
                                () -> {
                                    toggleItemSelection(selectableTask);
                                    return w.a;
                                },
                                () -> {
                                    openTask(task);
                                    return w.a;
                                },
                                () -> {
                                    UUID taskId = task.getUuid();
                                    view.openPerformTask(taskId);
                                    return w.a;
                                },
                                () -> {
                                    UUID taskId = task.getUuid();
                                    toggleExpanded(taskId);
                                    return w.a;
                                })
                );

                // Subtasks are added right after their parent only while the parent's id is in
                // expandedTaskIds. Each step down adds 1 to the level.
                if (!(task.getSubtasks().isEmpty()) && expandedTaskIds.contains(task.getUuid())) {
                    addTasksRecursively(skill, task.getSubtasks(), items, images, idsWithNotes, subtaskIds, level + 1);
                }
            }
        }

        int finalItemsCount = g.x.l.h(items);

        // Marks the first, last and middle cards of the group added at this level
        if (level == 0) {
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

                if (itemsCount >= 2) {
                    for (int i : g.f0.d_2.j(initialItemsCount + 1, finalItemsCount)) {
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
     * The second id list passed to RelatedTasksData, from tasksUseCase.loadTaskIds(), becomes
     * subtasksIds. It drives which top-level tasks are hidden.
     */
    private j.e_2<RelatedTasksData> loadRelatedTasksData(UUID skillId) {
        return tasksUseCase.loadTasksBySkill(skillId, true)
                .q0((tasks) -> itemImagesUseCase.observeImagesByIds(tasks.stream().map(Task::getUuid).collect(Collectors.toList()))
                        .P((images) -> g.s.a(tasks, images)))
                .q0((it) -> j.e_2
                        .n(taskNotesUseCase.getNoteIds(),
                                tasksUseCase.loadTaskIds(),
                                (t1, t2) -> new RelatedTasksData(
                                        it.a(),
                                        it.b(),
                                        t1,
                                        t2
                                ))
                );
    }

    // Rethrows a checked exception from inside a lambda without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
