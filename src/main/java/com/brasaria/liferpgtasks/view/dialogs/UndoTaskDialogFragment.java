/*
 * Shows a dialog that previews the reversal of one recorded task execution and applies it when OK
 * is pressed. The reversal covers gold, hero XP, skill and characteristic levels, inventory items
 * and statistics. When the dialog is created it subscribes to several repository streams: the
 * hero, the task, the execution paired with the task's latest execution, the task image and the
 * statistics. Each result is stored in a field on the main thread, and refreshViews redraws after
 * each one but draws nothing until both the execution and the statistics are present. The first
 * refresh that also has the task computes skill and characteristic changes. Pressing OK runs
 * applyExecution, which writes everything back and schedules a backup, and dismissing the dialog
 * clears every subscription.
 */
package com.brasaria.liferpgtasks.view.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.analytics.AnalyticsTracker;
import com.brasaria.liferpgtasks.analytics.BackupManager;
import com.brasaria.liferpgtasks.controllers.CharacteristicChangesManager;
import com.brasaria.liferpgtasks.controllers.CharacteristicRepository;
import com.brasaria.liferpgtasks.controllers.FriendTaskManager;
import com.brasaria.liferpgtasks.controllers.GroupRepository;
import com.brasaria.liferpgtasks.controllers.HeroController;
import com.brasaria.liferpgtasks.controllers.InventoryController;
import com.brasaria.liferpgtasks.controllers.ItemImagesInteractor;
import com.brasaria.liferpgtasks.controllers.SkillChangesInteractor;
import com.brasaria.liferpgtasks.controllers.SkillRepository;
import com.brasaria.liferpgtasks.controllers.StatisticsRepository;
import com.brasaria.liferpgtasks.controllers.TaskExecutionRepository;
import com.brasaria.liferpgtasks.controllers.TaskUseCase;
import com.brasaria.liferpgtasks.dao.CharacteristicChangeStore;
import com.brasaria.liferpgtasks.dao.RealLifeSkillDao;
import com.brasaria.liferpgtasks.dao.SkillChangeDao;
import com.brasaria.liferpgtasks.features.common.CountableInventoryItem;
import com.brasaria.liferpgtasks.model.CharacteristicChange;
import com.brasaria.liferpgtasks.model.Hero;
import com.brasaria.liferpgtasks.model.InventoryItem;
import com.brasaria.liferpgtasks.model.Skill;
import com.brasaria.liferpgtasks.model.Statistics;
import com.brasaria.liferpgtasks.model.Characteristic;
import com.brasaria.liferpgtasks.model.SkillChange;
import com.brasaria.liferpgtasks.model.Task2;
import com.brasaria.liferpgtasks.model.TaskExecution;
import com.brasaria.liferpgtasks.model.TaskIcon;
import com.brasaria.liferpgtasks.model.TaskToSkillRelation;
import com.brasaria.liferpgtasks.util.DatePeriod;
import com.brasaria.liferpgtasks.util.ExperienceUtils;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.lang.kotlin.SubscriptionKt;
import rx.subscriptions.CompositeSubscription;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class UndoTaskDialogFragment extends DialogFragment {
    /**
     * Shared factory; newInstance is how the two ids reach this fragment, and onCreateDialog fails
     * without them.
     */
    public static final Factory FACTORY = new Factory(null);
    /**
     * Bundle keys written by Factory.newInstance and read back in onCreateDialog.
     */
    private static final String TASK_ID_TAG = "task_id";
    private static final String EXECUTION_ID_TAG = "execution_id";

    private UUID taskId;
    private UUID taskExecutionId;
    /**
     * Holds the negated XP gained by the execution. For an execution that gained 25 XP it holds
     * -25. It stays 0 until the execution arrives.
     */
    private double levelChange;
    /**
     * Holds the negated gold gained by the execution. It is applied to the hero and to the
     * statistics on OK.
     */
    private int goldChange;
    /**
     * Signed sum of the skill XP applied in buildChangeSummaries. It is added to the statistics'
     * total skills XP on OK.
     */
    private double skillXpChange;

    private Task2 task;
    private TaskExecution execution;
    /**
     * Latest hero emitted by observeHeroes. It stays null until the first emission; while it is
     * null, hero gold and XP are left untouched.
     */
    private Hero heroLevel;
    private Statistics heroStats;

    private Dialog alertDialog;
    /**
     * Every view lookup goes through this inflated layout, so it must exist before any
     * subscription callback runs.
     */
    private View dialogView;

    private final TaskUseCase taskRepository = new TaskUseCase();
    private final TaskExecutionRepository executionRepository = new TaskExecutionRepository();
    private final ItemImagesInteractor itemImageRepository = new ItemImagesInteractor();
    private final StatisticsRepository heroStatsRepository = new StatisticsRepository();
    private final HeroController heroLevelRepository = new HeroController();
    private final CharacteristicRepository characteristicRepository = new CharacteristicRepository();
    private final SkillRepository skillRepository = new SkillRepository();
    private final FriendTaskManager friendTasks = new FriendTaskManager();
    private final GroupRepository taskSender = new GroupRepository();
    private final SkillChangesInteractor skillChangeLogger = new SkillChangesInteractor(new SkillChangeDao());
    private final CharacteristicChangesManager characteristicChangeLogger =
            new CharacteristicChangesManager(new CharacteristicChangeStore());

    /**
     * Starts true and becomes false when the loaded execution is not the task's latest one. While
     * true, OK rolls back the original task instead of recreating a copy.
     */
    private boolean isSameTask = true;
    /**
     * Guards buildChangeSummaries, which changes skills in memory and appends to the change lists,
     * so that it runs only once.
     */
    private boolean changeSummariesBuilt;

    /**
     * Levels taken before any XP is applied, keyed by the skill objects themselves. The key set is
     * also the set of skills saved on OK.
     */
    private final HashMap<Skill, Integer> skillsWithOldLevels = new HashMap<>();
    private final HashMap<Characteristic, Integer> characteristicsWithOldLevels = new HashMap<>();
    /**
     * Change records built in buildChangeSummaries and persisted by applyExecution.
     */
    private final ArrayList<CharacteristicChange> characteristicChanges = new ArrayList<>();
    private final ArrayList<SkillChange> skillChanges = new ArrayList<>();

    /**
     * Collects every subscription so that onDismiss can stop them all at once.
     */
    private final CompositeSubscription disposables = new CompositeSubscription();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getContext();
        // The layout is inflated before the subscriptions start, because their callbacks look up
        // views in it.
        dialogView = View.inflate(context, R.layout.undo_task_alert_layout, null);

        AnalyticsTracker.Companion.getInstance().logEvent(AnalyticsTracker.Event.DisplayUndoTaskDialog.INSTANCE);

        Bundle arguments = getArguments();
        // Both the arguments and each id string must have been set by Factory.newInstance;
        // checkNotNull throws if any of them is null.
        Intrinsics.checkNotNull(arguments);
        String taskIdString = arguments.getString(TASK_ID_TAG);
        Intrinsics.checkNotNull(taskIdString);
        taskId = ExtensionsKt.parseUuid(taskIdString);

        Bundle executionArguments = getArguments();
        Intrinsics.checkNotNull(executionArguments);
        String executionIdString = executionArguments.getString(EXECUTION_ID_TAG);
        Intrinsics.checkNotNull(executionIdString);
        taskExecutionId = ExtensionsKt.parseUuid(executionIdString);

        // Results can arrive in any order, so refreshViews checks for missing pieces instead of
        // relying on the order of these calls.
        subscribeHeroLevel();
        loadTask();
        subscribeExecution();
        subscribeTaskImage();
        subscribeHeroStats();

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setCancelable(false);
        AlertDialog dialog = builder.setView(dialogView)
                .setPositiveButton(R.string.ok, (di, which) -> applyExecution())
                .create();
        alertDialog = dialog;
        return alertDialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Unsubscribes all streams, so emissions that arrive after dismissal no longer touch the
        // views or fields.
        disposables.clear();
    }

    private void subscribeHeroLevel() {
        // No take limit here: each hero emission replaces heroLevel and redraws the level preview.
        disposables.add(heroLevelRepository.observeHeroes()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(hero -> {
                    heroLevel = hero;
                    refreshViews();
                }));
    }

    private void loadTask() {
        // Caching on RealLifeSkillDao is switched on for this load and switched off in the
        // callback once the first task arrives.
        RealLifeSkillDao.INSTANCE.setCacheEnabled(true);
        disposables.add(taskRepository.loadTaskById(taskId, true, true)
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loadedTask -> {
                    task = loadedTask;
                    refreshViews();
                    RealLifeSkillDao.INSTANCE.setCacheEnabled(false);
                }));
    }

    private void subscribeExecution() {
        Observable<TaskExecution> executionObservable = executionRepository.getExecution(taskExecutionId);
        // combineLatest waits until both the requested execution and the task's latest execution
        // have emitted, then pairs the first with the latest's id. take(1) keeps only that first
        // pair.
        Subscription subscription = Observable.combineLatest(
                        executionObservable,
                        executionRepository.getLatestExecutionForTask(taskId),
                        (first, second) -> TuplesKt.to(first, second.getId()))
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Pair<TaskExecution, UUID> pair) -> {
                    TaskExecution loadedExecution = pair.getFirst();
                    UUID latestUuid = pair.getSecond();
                    // A missing execution closes the dialog without changing anything.
                    if (loadedExecution == null) {
                        dismiss();
                    } else {
                        // Undoing an older execution while a newer one exists for the task gives
                        // false here.
                        isSameTask = Intrinsics.areEqual(loadedExecution.getId(), latestUuid);
                        execution = loadedExecution;
                        // Both gains are negated; an execution that gained 25 XP and 10 gold gives
                        // levelChange -25 and goldChange -10.
                        levelChange = -loadedExecution.getGainedXp();
                        goldChange = -loadedExecution.getGainedGold();
                        refreshViews();
                    }
                });
        SubscriptionKt.addTo(subscription, disposables);
    }

    private void subscribeTaskImage() {
        disposables.add(itemImageRepository.observeImage(taskId)
                .observeOn(AndroidSchedulers.mainThread())
                .take(1)
                .subscribe(itemImage -> {
                    ImageView imageView = dialogView.findViewById(R.id.taskItemImageView);
                    // A null image falls back to TaskIcon.newTarget(), so the image view is always
                    // bound.
                    TaskIcon image = itemImage != null ? itemImage : TaskIcon.newTarget();
                    ExtensionsKt.bindItemImageThemed(imageView, image, requireActivity());
                }));
    }

    private void subscribeHeroStats() {
        // Each statistics emission replaces heroStats; applyExecution later edits this object in
        // place before saving it.
        disposables.add(heroStatsRepository.getStatistics()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    heroStats = data;
                    refreshViews();
                }));
    }

    /**
     * For each countable item of the task, works out a new inventory quantity and passes the whole
     * list to InventoryController.removeItems. It also moves the statistics' items-received count
     * by the summed signed counts. It is called only from applyExecution, before the statistics
     * are saved.
     */
    private void updateInventory() {
        Task2 task = this.task;
        int itemsChange = 0;
        if (task != null) {
            Iterable<CountableInventoryItem> items = task.getCategories();
            ArrayList<InventoryItem> updatedItems = new ArrayList<>();
            for (CountableInventoryItem item : items) {
                TaskExecution execution = this.execution;
                boolean isPriorityOne = execution != null && execution.getExecutionType() == 1;
                // With execution type 1 the item count is subtracted, and otherwise it is added.
                // Example with type 1: quantity 3 and item count 5 give 3 - 5 = -2, which is
                // clamped to 0, while itemsChange gets -5.
                int itemCountInUpdatedInventory = isPriorityOne ? -item.getCount() : item.getCount();
                itemsChange += itemCountInUpdatedInventory;
                int count = item.getInventoryItem().getQuantityInInventory() + itemCountInUpdatedInventory;
                int newItemCount = count < 0 ? 0 : count;
                // Copy with only the quantity replaced; the other properties keep their defaults
                updatedItems.add(InventoryItem.copy$default(item.getInventoryItem(), null, null, null, false,
                        newItemCount, false, null, 111, null));
            }
            new InventoryController().removeItems(updatedItems);
        }

        // The statistics are changed only in memory here; applyExecution saves them later through
        // saveStatistics.
        Statistics stats = heroStats;
        if (stats != null) {
            stats.setItemsReceived(stats.getItemsReceived() + itemsChange);
        }
    }

    private void refreshViews() {
        Task2 task = this.task;
        TaskExecution execution = this.execution;
        Statistics stats = heroStats;
        // Every callback calls this method, and it does nothing until both the execution and the
        // statistics are loaded.
        if (execution == null || stats == null) return;

        TextView titleTextView = dialogView.findViewById(R.id.titleTextView);
        String taskName = task == null ? null : task.getName();
        // Falls back to the execution's stored title when the task is not loaded yet or has no
        // name.
        titleTextView.setText(taskName == null ? execution.getTaskTitle() : taskName);

        // A '+' is prefixed only when levelChange is zero or positive.
        String xpText = (levelChange >= 0.0 ? "+" : "")
                + getString(R.string.XP_gained, Double.valueOf(levelChange));
        ((TextView) dialogView.findViewById(R.id.xpChangedTextView)).setText(xpText);

        // The gold row is shown only for a nonzero change; goldChange -10 shows "-10".
        if (goldChange != 0) {
            LinearLayout goldView = dialogView.findViewById(R.id.goldView);
            ExtensionsKt.fadeInAndVisible(goldView, false);

            String goldChangeText = (goldChange >= 0 ? "+" : "") + goldChange;
            ((TextView) dialogView.findViewById(R.id.goldChangeTextView)).setText(goldChangeText);
        }

        // The summaries need the task's skills and effects, so they wait for the task; the flag
        // keeps them from running again on later refreshes.
        if (task != null && !changeSummariesBuilt) {
            changeSummariesBuilt = true;
            buildChangeSummaries();
        }

        // The level preview is shown only once a hero has arrived, and it is refreshed on each
        // later hero emission.
        Hero hero = heroLevel;
        if (hero != null) {
            showLevelChange(hero);
        }
    }

    private void showLevelChange(Hero hero) {
        if (levelChange > 0.0) {
            // Positive change: the level-up row appears when the XP still needed is no more than
            // the change. With getExpForCurrentLevel 100, exp 90 and a change of 15, 10 ≤ 15 shows
            // it.
            if (hero.getExpForCurrentLevel() - hero.getExp() <= levelChange) {
                ((LinearLayout) dialogView.findViewById(R.id.heroLevelUpLayout)).setVisibility(View.VISIBLE);
                ((TextView) dialogView.findViewById(R.id.heroLevelUpTextView))
                        .setText(getString(R.string.hero_level_increased, hero.getLevel()));
            }
        } else if (hero.getExp() < Math.abs(levelChange)) {
            ((LinearLayout) dialogView.findViewById(R.id.heroLevelUpLayout)).setVisibility(View.VISIBLE);
            ((TextView) dialogView.findViewById(R.id.heroLevelUpTextView))
                    .setText(getString(R.string.hero_level_decreased, hero.getLevel()));
        }
    }

    /**
     * Each call applies skill XP to the task's skills in memory and appends to skillChanges,
     * characteristicChanges and skillXpChange. Nothing here resets them. It runs once, on the
     * first refreshViews pass that has an execution, statistics and the task.
     */
    private void buildChangeSummaries() {
        Task2 task = this.task;
        // Old levels are recorded before any XP is applied, so the later comparisons yield the net
        // level change. Characteristic levels are truncated to int.
        List<Skill> skills = task == null ? null : task.getEffectTypes();
        for (Skill sk : skills == null ? CollectionsKt.<Skill>emptyList() : skills) {
            skillsWithOldLevels.put(sk, sk.getLevel());
            for (Characteristic characteristic : sk.getKeyCharacteristicsMap().keySet()) {
                characteristicsWithOldLevels.put(characteristic, (int) characteristic.getLevel());
            }
        }

        Task2 currentTask = this.task;
        List<TaskToSkillRelation> effects = currentTask == null ? null : currentTask.getEffects();
        for (TaskToSkillRelation ef : effects == null ? CollectionsKt.<TaskToSkillRelation>emptyList() : effects) {
            Skill sk = ef.getSkillEntity();
            boolean isMoreSign = ef.isIncreasingFlag();
            int impactValue = ef.getImpactValue();
            // Each skill's share scales with its impact percentage. With levelChange -40 and
            // impactValue 50, deltaXp is 40 * 50 / 100 = 20.0.
            double deltaXp = Math.abs(levelChange) * impactValue / 100;

            TaskExecution execution = this.execution;
            Intrinsics.checkNotNull(execution);
            int priority = execution.getExecutionType();
            // Type 2 adds XP when the effect's flag is set and removes it otherwise, and type 1
            // does the opposite. Any other type keeps the skill unchanged and records a delta of
            // 0.
            if (priority != 1) {
                if (priority != 2) {
                    deltaXp = 0.0;
                } else if (isMoreSign) {
                    ExperienceUtils.addExperience(sk, deltaXp);
                    skillXpChange += deltaXp;
                } else {
                    ExperienceUtils.removeExperience(sk, deltaXp);
                    skillXpChange -= deltaXp;
                    // Removals are stored as negative deltas, so each SkillChange carries the
                    // signed amount.
                    deltaXp = -deltaXp;
                }
            } else if (!isMoreSign) {
                ExperienceUtils.addExperience(sk, deltaXp);
                skillXpChange += deltaXp;
            } else {
                ExperienceUtils.removeExperience(sk, deltaXp);
                skillXpChange -= deltaXp;
                deltaXp = -deltaXp;
            }

            TaskExecution currentExecution = this.execution;
            Date date = currentExecution == null ? null : currentExecution.getDate();
            // An execution without a date falls back to the current time for the change record.
            if (date == null) {
                date = new Date();
            }
            // One SkillChange is recorded per effect, including those with a zero delta.
            skillChanges.add(new SkillChange(UUID.randomUUID(), sk.getId(), sk.getTitle2(), date, deltaXp));
        }

        StringBuilder skillsString = new StringBuilder();
        StringBuilder characteristicsString = new StringBuilder();

        // HashMap iteration has no fixed order, so summary lines can appear in any order. Old
        // level 4 and new level 5 give "+1 " followed by the title.
        for (Map.Entry<Skill, Integer> entry : skillsWithOldLevels.entrySet()) {
            Skill sk = entry.getKey();
            int oldLevel = entry.getValue();
            if (sk.getLevel() > oldLevel) {
                skillsString.append("+");
                skillsString.append(sk.getLevel() - oldLevel);
                skillsString.append(" ");
                skillsString.append(sk.getTitle2());
                skillsString.append("\n");
            } else if (sk.getLevel() < oldLevel) {
                // A negative difference already carries its minus sign, so no prefix is added.
                skillsString.append(sk.getLevel() - oldLevel);
                skillsString.append(" ");
                skillsString.append(sk.getTitle2());
                skillsString.append("\n");
            }
        }

        for (Map.Entry<Characteristic, Integer> entry : characteristicsWithOldLevels.entrySet()) {
            Characteristic characteristic = entry.getKey();
            int oldLevel = entry.getValue();
            if ((int) characteristic.getLevel() > oldLevel) {
                characteristicsString.append("+");
                characteristicsString.append((int) characteristic.getLevel() - oldLevel);
                characteristicsString.append(" ");
                characteristicsString.append(characteristic.getTitle());
                characteristicsString.append("\n");
            } else if ((int) characteristic.getLevel() < oldLevel) {
                characteristicsString.append((int) characteristic.getLevel() - oldLevel);
                characteristicsString.append(" ");
                characteristicsString.append(characteristic.getTitle());
                characteristicsString.append("\n");
            }
            // A change record is added for every characteristic, even an unchanged one. Its delta
            // is the raw level minus the truncated old level, so level 5.7 with old level 5
            // records 0.7.
            TaskExecution currentExecution = this.execution;
            Date date = currentExecution == null ? null : currentExecution.getDate();
            if (date == null) {
                date = new Date();
            }
            characteristicChanges.add(new CharacteristicChange(UUID.randomUUID(), characteristic.getId(),
                    characteristic.getTitle(), date, characteristic.getLevel() - oldLevel));
        }

        // Each section is shown only if it has at least one line, after the trailing newline is
        // removed.
        if (skillsString.toString().length() != 0) {
            skillsString.deleteCharAt(skillsString.length() - 1);  //Removing last \n
            ((LinearLayout) dialogView.findViewById(R.id.skillChangeLayout)).setVisibility(View.VISIBLE);
            ((TextView) dialogView.findViewById(R.id.skillsChangeTextView)).setText(skillsString.toString());
        }

        if (characteristicsString.toString().length() != 0) {
            characteristicsString.deleteCharAt(characteristicsString.length() - 1);  //Removing last \n
            ((LinearLayout) dialogView.findViewById(R.id.characteristicChangeLayout)).setVisibility(View.VISIBLE);
            ((TextView) dialogView.findViewById(R.id.characteristicsChangeTextView))
                    .setText(characteristicsString.toString());
        }
    }

    /**
     * Applies the reversal: adjusts the hero and statistics in memory, updates the inventory,
     * deletes the execution, restores or recreates the task, persists the change logs, skills and
     * characteristics, saves the statistics and schedules a backup. Without an execution or
     * statistics, nothing at all is written.
     */
    private void applyExecution() {
        Task2 task = this.task;
        TaskExecution execution = this.execution;
        if (execution == null) {
            return;
        }

        BackupManager backupManager = BackupManager.Companion.getInstance();

        Hero hero = heroLevel;
        Statistics stats = heroStats;
        // Returns early, like a missing execution, if statistics have not arrived yet.
        if (stats == null) {
            return;
        }
        // Any one of three conditions selects rollback: this is the latest execution, the task has
        // zero progress, or the execution came from a friend.
        boolean isAssignedFromFriend = execution.getAssignedFromFriendEmail() != null;
        // When true the original task itself is rolled back; otherwise a copy of it is recreated
        boolean revertOriginalTask = isSameTask || (task != null && task.getProgress() == 0) || isAssignedFromFriend;

        // Without a loaded hero, gold and XP are not changed and the hero is not saved.
        if (hero != null) {
            hero.addGold(goldChange);
        }
        if (hero != null) {
            hero.addExp(levelChange);
        }

        // The stored changes are negative for a normal undo, so adding them lowers the totals.
        // skillXpChange already carries its sign from buildChangeSummaries.
        stats.setTotalSkillsXp(stats.getTotalSkillsXp() + skillXpChange);
        stats.setTotalGold(stats.getTotalGold() + goldChange);
        stats.setTotalHeroXp(stats.getTotalHeroXp() + levelChange);

        updateInventory();

        // Priority 1 reduces the performed tasks count and the task's failed count. Priority 2
        // reduces the failed tasks count. Other priorities change neither.
        int priority = execution.getExecutionType();
        if (priority != 1) {
            if (priority == 2) {
                stats.setFailedTasksNumber(stats.getFailedTasksNumber() - 1);
            }
        } else {
            stats.setPerformedTasks(stats.getPerformedTasks() - 1);
            if (task != null) {
                task.setFailedCount(task.getFailedCount() - 1);
            }
        }

        // The execution record is removed before the hero and the task are saved.
        executionRepository.deleteExecutionById(taskExecutionId);

        if (hero != null) {
            heroLevelRepository.updateHero(hero);
        }

        // Rolling back skips status changes for execution type 3 but still moves the task to its
        // previous period. A finished task lowers the finished count and gets status 1 or -1,
        // depending on its period type. An unfinished task with a positive status has that status
        // raised by one.
        if (task != null) {
            if (revertOriginalTask) {
                if (execution.getExecutionType() != 3) {
                    if (task.isFinished()) {
                        stats.setFinishedTasksNumber(stats.getFinishedTasksNumber() - 1);
                        int periodType = task.getPeriodType();
                        if (periodType != 0 && periodType != 1 && periodType != 2 && periodType != 3) {
                            task.setStatus(1);
                        } else {
                            task.setStatus(-1);
                        }
                    } else if (task.getStatus() > 0) {
                        task.setStatus(task.getStatus() + 1);
                    }
                }
                task.moveToPreviousPeriod();
            }
            // The task is saved whenever it exists, which also persists the failed-count change
            // made above.
            taskRepository.updateTask(task);

            if (!revertOriginalTask) {
                Task2 originalTask = task;
                // The copy covers only the execution's date, and its name is taken from the
                // original before it is saved.
                ExtensionsKt.createRecurrentTaskCopy(null, originalTask.getId(),
                        new DatePeriod(execution.getDate(), execution.getDate()),
                        newTask -> {
                            newTask.setName(originalTask.getName());
                            taskRepository.updateTask(newTask);
                            return Unit.INSTANCE;
                        });
            }

            // A task that has an incoming friend id is shared with that friend after the update.
            String email = task.getIncomingFriendId();
            if (email != null) {
                friendTasks.shareTask(task, email);
            }
        }

        // If the task no longer loads, it is recreated from the execution. A group id routes it to
        // taskSender, a friend email shares it, and otherwise it is completed through
        // taskRepository.
        if (task == null) {
            ExtensionsKt.createTaskFromExecution(execution,
                    new DatePeriod(execution.getDate(), execution.getDate()),
                    newTask -> {
                        if (execution.getFriendsGroupId() != null) {
                            taskSender.updateTask(newTask, null);
                        } else if (execution.getAssignedFromFriendEmail() != null) {
                            String friendEmail = execution.getAssignedFromFriendEmail();
                            Intrinsics.checkNotNull(friendEmail);
                            friendTasks.shareTask(newTask, friendEmail);
                        } else {
                            taskRepository.completeTask(newTask);
                        }
                        return Unit.INSTANCE;
                    });
        }

        // Persists the change records built when the summaries were computed; both lists are empty
        // if that never happened.
        for (SkillChange c : skillChanges) {
            skillChangeLogger.saveSkillChange(c);
        }

        for (CharacteristicChange c : characteristicChanges) {
            characteristicChangeLogger.addChange(c);
        }

        // Saves the skills and characteristics whose levels were changed in memory, which are the
        // keys of the snapshot maps.
        skillRepository.updateSkills(skillsWithOldLevels.keySet());
        characteristicRepository.updateCharacteristics(characteristicsWithOldLevels.keySet());
        // The statistics are saved last, after every in-memory edit above, including the one made
        // in updateInventory.
        heroStatsRepository.saveStatistics(stats);

        backupManager.scheduleBackup();
    }

    public static final class Factory {
        private Factory() {
        }

        /**
         * Public constructor taking a marker argument; it delegates to the private one, and
         * FACTORY is built through it with null.
         */
        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Stores both ids as strings under the tag keys, and onCreateDialog parses them back. A
         * null id throws at toString.
         */
        public final UndoTaskDialogFragment newInstance(UUID taskId, UUID executionId) {
            UndoTaskDialogFragment fragment = new UndoTaskDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString(TASK_ID_TAG, taskId.toString());
            bundle.putString(EXECUTION_ID_TAG, executionId.toString());
            fragment.setArguments(bundle);
            return fragment;
        }
    }
}
