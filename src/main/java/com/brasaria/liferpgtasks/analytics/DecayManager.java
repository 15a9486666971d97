/*
 * Applies game penalties to the shared hero, statistics, skills and tasks, and queues the
 * resulting game events as notifications, then shows those notifications as dialogs. Each public
 * process method takes one emission of its data and zips it into a tuple. For decaySkills and the
 * two task-processing methods, that data is changed and saved inside doOnNext, and the optional
 * callback then runs on the main thread. refreshOverdueTasks does its work in subscribe and takes
 * no callback. checkNotifications opens TransparentActivity when events are waiting.
 * showNotificationsDialogs then shows one group per call, and the alert dialogs' dismiss listeners
 * call it again until nothing is left. The static dialogShowing flag keeps a second dialog from
 * opening while one is already on screen.
 */
package com.brasaria.liferpgtasks.analytics;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import com.brasaria.liferpgtasks.DoItNowApp;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.controllers.CharacteristicChangesManager;
import com.brasaria.liferpgtasks.controllers.CharacteristicRepository;
import com.brasaria.liferpgtasks.controllers.HeroController;
import com.brasaria.liferpgtasks.controllers.NotificationsInteractor;
import com.brasaria.liferpgtasks.controllers.SkillChangesInteractor;
import com.brasaria.liferpgtasks.controllers.SkillRepository;
import com.brasaria.liferpgtasks.controllers.StatisticsRepository;
import com.brasaria.liferpgtasks.controllers.TaskExecutionRepository;
import com.brasaria.liferpgtasks.controllers.TaskUseCase;
import com.brasaria.liferpgtasks.dao.CharacteristicChangeStore;
import com.brasaria.liferpgtasks.dao.SkillChangeDao;
import com.brasaria.liferpgtasks.model.CharacteristicChange;
import com.brasaria.liferpgtasks.model.GameEvent;
import com.brasaria.liferpgtasks.model.Hero;
import com.brasaria.liferpgtasks.model.Skill;
import com.brasaria.liferpgtasks.model.Characteristic;
import com.brasaria.liferpgtasks.model.SkillChange;
import com.brasaria.liferpgtasks.model.SkillDecay;
import com.brasaria.liferpgtasks.model.Task2;
import com.brasaria.liferpgtasks.model.TaskExecution;
import com.brasaria.liferpgtasks.model.Statistics;
import com.brasaria.liferpgtasks.model.TaskToSkillRelation;
import com.brasaria.liferpgtasks.notifications.TaskNotificationScheduler;
import com.brasaria.liferpgtasks.util.ExperienceUtils;
import com.brasaria.liferpgtasks.util.Formats;
import com.brasaria.liferpgtasks.view.activities.TransparentActivity;
import com.brasaria.liferpgtasks.view.dialogs.FailedTasksDialog;

import kotlin.Pair;
import kotlin.Triple;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.UUID;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

public final class DecayManager {
    /**
     * Static, so one flag is shared by every caller. It is set to true just before a dialog is
     * shown and set back to false by the alert dialogs' dismiss listeners. Both onHasNotifications
     * and showNotifications read it and do nothing while it is true.
     */
    private static boolean dialogShowing;
    public static final DecayManager INSTANCE = new DecayManager();
    /**
     * Application instance, used only to resolve string resources when the skill decay text is
     * built away from any activity.
     */
    private static final DoItNowApp app = DoItNowApp.getInstance();
    /**
     * These shared repositories are used by decaySkills, applySkillDecay and the notification
     * paths. processSkillsAndTasks, processTaskRepeats and refreshOverdueTasks create their own
     * local task, hero and statistics repositories instead.
     */
    private static final StatisticsRepository statisticsUseCase = new StatisticsRepository();
    private static final CharacteristicRepository characteristicsUseCase = new CharacteristicRepository();
    private static final SkillRepository skillsUseCase = new SkillRepository();
    private static final NotificationsInteractor notificationsUseCase = new NotificationsInteractor();

    private static final CharacteristicChangesManager characteristicLogUseCase =
            new CharacteristicChangesManager(new CharacteristicChangeStore());
    private static final SkillChangesInteractor skillLogUseCase = new SkillChangesInteractor(new SkillChangeDao());

    private DecayManager() {}

    /**
     * Keeps the first event for each task title and drops later duplicates. Each remaining title
     * goes on its own indented line. For example, titles A, B, A produce "\n  A\n  B\n". The
     * leading newline makes the list start on its own line inside the formatted message.
     */
    private void showHabitGenerationFailedDialog(List<GameEvent.HabitGenerationFailEvent> notifications,
            FragmentActivity activity) {
        StringBuilder sb = new StringBuilder("\n");
        HashSet<String> seen = new HashSet<>();
        ArrayList<GameEvent.HabitGenerationFailEvent> distinctNotifications = new ArrayList<>();
        for (GameEvent.HabitGenerationFailEvent notification : notifications) {
            if (seen.add(notification.getTaskTitle())) {
                distinctNotifications.add(notification);
            }
        }
        for (GameEvent.HabitGenerationFailEvent notification : distinctNotifications) {
            sb.append("  ");
            sb.append(notification.getTaskTitle());
            sb.append("\n");
        }

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.habit_generation_failed_dialog_title)
                .setMessage(activity.getString(R.string.habit_generation_failed_dialog_message, sb.toString()))
                .setPositiveButton(R.string.ok, null)
                .create();
        // When the dialog is dismissed, the flag is cleared and the notification store is read
        // again, so the dialog for the next event type follows straight after this one.
        dialog.setOnDismissListener(dialogInterface -> onHabitGenerationFailedDialogDismissed(activity, dialogInterface));
        dialog.show();
    }

    private static void onHabitGenerationFailedDialogDismissed(FragmentActivity activity, DialogInterface dialogInterface) {
        DecayManager manager = DecayManager.INSTANCE;
        manager.setDialogShowing(false);
        manager.showNotificationsDialogs(activity);
    }

    /**
     * Each event already carries its finished text from applySkillDecay. The texts are separated
     * by a blank line and shown in the order they were queued.
     */
    private void showDecayDialog(List<GameEvent.SkillDecayEvent> notifications, FragmentActivity activity) {
        StringBuilder sb = new StringBuilder();
        for (GameEvent.SkillDecayEvent notification : notifications) {
            sb.append(notification.getSkillDecayString());
            sb.append("\n\n");
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.decay_dialog_title)
                .setMessage(sb.toString())
                .setPositiveButton(R.string.ok, null)
                .create();
        dialog.setOnDismissListener(dialogInterface -> onDecayDialogDismissed(activity, dialogInterface));
        dialog.show();
    }

    private static void onDecayDialogDismissed(FragmentActivity activity, DialogInterface dialogInterface) {
        DecayManager manager = DecayManager.INSTANCE;
        manager.setDialogShowing(false);
        manager.showNotificationsDialogs(activity);
    }

    /**
     * Shows a single auto-failed event, with its task list, level, money, XP, skill and
     * characteristic changes, through the support fragment manager under a fixed tag.
     */
    private void showAutoFailedDialog(GameEvent.AutoFailedTasksEvent lastAutoFailed, FragmentActivity activity) {
        FailedTasksDialog.newInstance(
                lastAutoFailed.getFailedTasks(),
                lastAutoFailed.getHeroLevelChange(),
                lastAutoFailed.getMoneyChange(),
                lastAutoFailed.getXpChange(),
                lastAutoFailed.getSkillsChange(),
                lastAutoFailed.getCharacteristicsChange()
        ).show(activity.getSupportFragmentManager(), "TasksFailedAutomaticallyDialog");
    }

    /**
     * Writes one block per skipped task: the title, then a localized "number of skips" label with
     * the count, followed by a blank line before the next block.
     */
    private void showAutoSkipDialog(List<GameEvent.AutoSkipTaskEvent> groupedNotifications, FragmentActivity activity) {
        StringBuilder sb = new StringBuilder();
        for (GameEvent.AutoSkipTaskEvent notification : groupedNotifications) {
            sb.append(notification.getTaskTitle());
            sb.append("\n");
            sb.append(activity.getString(R.string.number_of_skips));
            sb.append(": ");
            sb.append(notification.getNumberOfSkips());
            sb.append("\n\n");
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.auto_skip)
                .setMessage(sb.toString())
                .setPositiveButton(R.string.ok, null)
                .create();
        dialog.setOnDismissListener(dialogInterface -> onAutoSkipDialogDismissed(activity, dialogInterface));
        dialog.show();
    }

    private static void onAutoSkipDialogDismissed(FragmentActivity activity, DialogInterface dialogInterface) {
        DecayManager manager = DecayManager.INSTANCE;
        manager.setDialogShowing(false);
        manager.showNotificationsDialogs(activity);
    }

    /**
     * Starts the transparent host activity only when the store reports pending events and no
     * dialog is open. The host activity is then expected to call showNotificationsDialogs.
     */
    private static void onHasNotifications(Context context, Boolean hasNotifications) {
        if (hasNotifications && !INSTANCE.isDialogShowing()) {
            TransparentActivity.Companion.start(context);
        }
    }

    /**
     * Accepts only tasks that have a repeat count, a period type other than 5, non-zero progress
     * and neither reminder. Because both reminders are absent at this point, delta and deltaSecond
     * are 0, and the test compares the end date itself with now. It returns true when it has
     * changed the task, the hero or the statistics, so the caller knows to save them.
     */
    private boolean applyTaskDecay(Task2 task, Hero hero, Statistics statistics) {
        boolean hasRepeatCount = task.hasRepeatCount();
        if (hasRepeatCount
                && task.getPeriodType() != 5
                && task.getProgress() != 0
                && !task.hasFirstReminder()
                && !task.hasSecondReminder()) { //Handled elsewhere
            LocalDateTime now = LocalDateTime.now();

            long startDate = task.getEndDate().getTime();
            long delta = task.hasFirstReminder() ? task.getFirstReminderOffset() : 0L;
            long deltaSecond = task.hasSecondReminder() ? task.getSecondReminderOffset() : delta;

            if (new LocalDateTime(startDate + deltaSecond).isBefore(now)) {
                // Moves the task forward until its end date lies strictly after now. The loop ends
                // only if moveToNextPeriod pushes the end date forward each time.
                while (!LocalDateTime.fromDateFields(task.getEndDate()).isAfter(now)) {
                    task.moveToNextPeriod();
                }
                // A partly completed status is raised to the full repeat count, for example status
                // 2 of 5 becomes 5. A status of 0, or one already at or above the count, is left
                // as it is.
                if (task.getStatus() > 0 && task.getStatus() < task.getRepeatCount()) {
                    task.setStatus(task.getRepeatCount());
                }

                // The penalty is gold and experience scaled by fame, then negated. For example,
                // gold 10 and fame 1.5 give -15.0, and experience 5 gives (int) -7.5 = -7, because
                // the cast truncates toward zero.
                double money = -task.getGold() * task.getFame();
                int experience = (int) (-task.getExperience() * task.getFame());

                // Execution type 3 is the same type that handleUnplannedTasks writes for skipped
                // periods. The money value is truncated to int for the record, while the hero
                // receives the full double.
                TaskExecution record = new TaskExecution(UUID.randomUUID(), new Date(), task.getId(), 3, experience, (int) money);
                record.setTaskTitle(task.getName());
                record.setFriendsGroupId(task.getFriendsGroupId());
                record.setCreatorId(task.getFriendName());
                record.setAssigneeId(task.getSharedTaskId());
                new TaskExecutionRepository().saveExecution(record);

                AnalyticsTracker.Companion.getInstance().logEvent(AnalyticsTracker.Event.TaskSkipped.INSTANCE);

                // The hero and statistics are changed only when there is a non-zero penalty. They
                // are saved later, once, by handleOverdueTasks.
                if (money != 0.0 || experience != 0) {
                    hero.addExp(experience);
                    hero.addGold(money);

                    statistics.setTotalGold(statistics.getTotalGold() + (int) money);
                    statistics.setTotalHeroXp(statistics.getTotalHeroXp() + experience);
                }

                // Restarts the habit from its start date, with its limit reset to the repeat
                // count.
                task.setCreationDate(LocalDate.fromDateFields(task.getStartDate()));
                task.setLimit(task.getRepeatCount());

                // Queues an event that later appears in the habit-generation-failed dialog.
                notificationsUseCase.saveNotification(new GameEvent.HabitGenerationFailEvent(task.getTitle()));

                return true;
            }
        }
        return false;
    }

    /**
     * Packs the three zipped emissions into one Triple for the subscriber.
     */
    private static Triple<List<Task2>, Hero, Statistics> zipOverdueTasks(List<Task2> tasks, Hero hero,
            Statistics statistics) {
        return new Triple<>(tasks, hero, statistics);
    }

    /**
     * Passes only tasks with a repeat count on to applyTaskDecay, which checks that again along
     * with its own other conditions. Each changed task is saved right away. The hero and
     * statistics are saved once at the end, and only if at least one task changed.
     */
    private static void handleOverdueTasks(HeroController heroUseCase, StatisticsRepository statisticsUseCase,
            TaskUseCase tasksUseCase, Triple<List<Task2>, Hero, Statistics> result) {
        List<Task2> overdueTasks = result.getFirst();
        Hero hero = result.getSecond();
        Statistics statistics = result.getThird();

        ArrayList<Task2> failedTasks = new ArrayList<>();
        for (Task2 task : overdueTasks) {
            if (task.hasRepeatCount()) {
                failedTasks.add(task);
            }
        }

        boolean atLeastOneTaskFailed = false;
        for (Task2 task : failedTasks) {
            if (INSTANCE.applyTaskDecay(task, hero, statistics)) {
                atLeastOneTaskFailed = true;
                tasksUseCase.updateTask(task);
            }
        }
        if (atLeastOneTaskFailed) {
            heroUseCase.updateHero(hero);
            statisticsUseCase.saveStatistics(statistics);
        }
    }

    /**
     * Default-argument bridge: bit 0 of mask means no callback was supplied, so null is passed.
     * For example, mask 1 calls decaySkills(null). The marker is never read.
     */
    public static void decaySkills$default(DecayManager manager, Function0<Unit> callback, int mask, Object marker) {
        manager.decaySkills((mask & 1) != 0 ? null : callback);
    }

    private static Pair<Statistics, List<Skill>> zipStatisticsAndSkills(Statistics statistics, List<Skill> skills) {
        return new Pair<>(statistics, skills);
    }

    /**
     * Keeps only skills whose decay group exists, has a positive next decay time and is already in
     * the past. For each of these, it removes decayXp once for every elapsed interval, logs the
     * change, builds a text notification and lowers total skills XP. The filtered skills, the
     * changed characteristics and the statistics are saved together at the end.
     */
    private static void applySkillDecay(Pair<Statistics, List<Skill>> result) {
        HashMap<Characteristic, Double> oldCharacteristicLevels = new HashMap<>();
        Set<Characteristic> modifiedCharacteristics = new LinkedHashSet<>();
        Statistics statistics = result.getFirst();
        List<Skill> skills = result.getSecond();

        ArrayList<Skill> skillsWithDecay = new ArrayList<>();
        for (Skill skill : skills) {
            if (skill.getGroup() != null) {
                skillsWithDecay.add(skill);
            }
        }
        ArrayList<Skill> scheduledSkills = new ArrayList<>();
        for (Skill skill : skillsWithDecay) {
            if (skill.getGroup().getNextDecayTime() > 0L) {
                scheduledSkills.add(skill);
            }
        }
        ArrayList<Skill> filteredSkills = new ArrayList<>();
        for (Skill skill : scheduledSkills) {
            if (skill.getGroup().getNextDecayTime() < System.currentTimeMillis()) {
                filteredSkills.add(skill);
            }
        }

        if (!filteredSkills.isEmpty()) {
            boolean atLeastOneSkillDecayed = false;

            for (Skill skill : filteredSkills) {
                // The map is cleared and filled again for each skill. This way it holds the levels
                // of that skill's key characteristics from just before this skill's decay.
                oldCharacteristicLevels.clear();
                for (Characteristic characteristic : skill.getKeyCharacteristicsMap().keySet()) {
                    oldCharacteristicLevels.put(characteristic, characteristic.getLevel());
                }
                // This is computed before the decay runs. A skill already at level 1 with 0 points
                // still has its schedule advanced and removeExperience called, but it produces no
                // text, log entry or statistics change, and does not set atLeastOneSkillDecayed.
                boolean shouldNotify = skill.getLevel() > 1 || skill.getPoints() > 0.0;
                int oldSkillLevel = skill.getLevel();
                SkillDecay skillDecay = skill.getGroup();
                double skillDecayXp = 0.0;

                // Catches up on every missed interval. For example, with the next time 10 days
                // ago, a 3-day interval and decayXp 5, the times t-10, t-7, t-4 and t-1 are all
                // past. That gives 4 passes, a total of 20, and a next time of t+2. The loop needs
                // a positive interval to end.
                while (skillDecay.getNextDecayTime() < System.currentTimeMillis()) {
                    ExperienceUtils.removeExperience(skill, skillDecay.getDecayXp());
                    skillDecayXp += skillDecay.getDecayXp();
                    skillDecay.setNextDecayTime(skillDecay.getNextDecayTime() + skillDecay.getDecayInterval());
                }

                if (shouldNotify) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(skill.getTitle());
                    sb.append("\n  ");
                    sb.append("-");
                    // The total removed XP fills the XP_gained string, with a "-" in front. The
                    // level line is added only when the skill's level actually changed.
                    sb.append(app.getString(R.string.XP_gained, skillDecayXp));
                    if (oldSkillLevel != skill.getLevel()) {
                        sb.append("\n  ");
                        sb.append(app.getString(R.string.level));
                        sb.append(" " + oldSkillLevel + " -> " + skill.getLevel());
                    }

                    skillLogUseCase.saveSkillChange(
                            new SkillChange(
                                    UUID.randomUUID(),
                                    skill.getId(),
                                    skill.getTitle(),
                                    new Date(),
                                    -skillDecayXp
                            )
                    );

                    // Only characteristics whose level moved are kept. Here delta is old minus
                    // new, so it is positive for a drop. It is shown after "- " and logged as
                    // -delta, so the log holds new minus old, just as handlePendingTasks logs it.
                    LinkedHashMap<Characteristic, Double> changedCharacteristics = new LinkedHashMap<>();
                    for (Map.Entry<Characteristic, Double> entry : oldCharacteristicLevels.entrySet()) {
                        if (entry.getValue().doubleValue() != entry.getKey().getLevel()) {
                            changedCharacteristics.put(entry.getKey(), entry.getValue());
                        }
                    }
                    for (Map.Entry<Characteristic, Double> entry : changedCharacteristics.entrySet()) {
                        Characteristic ch = entry.getKey();
                        double delta = entry.getValue() - ch.getLevel();
                        String stringDelta = Formats.preciseFormat.format(delta);
                        sb.append("\n  ");
                        sb.append("- " + stringDelta + " " + ch.getTitle());
                        // The set collects characteristics across all skills, so each one is saved
                        // only once at the end.
                        modifiedCharacteristics.add(ch);

                        characteristicLogUseCase.addChange(
                                new CharacteristicChange(
                                        UUID.randomUUID(),
                                        ch.getId(),
                                        ch.getTitle(),
                                        new Date(),
                                        -delta
                                )
                        );
                    }

                    notificationsUseCase.saveNotification(new GameEvent.SkillDecayEvent(sb.toString()));

                    // Total skills XP shrinks by the decayed XP and is clamped at 0. With a total
                    // of 30 and decay 50, the result is -20, which becomes 0.
                    statistics.setTotalSkillsXp(statistics.getTotalSkillsXp() - skillDecayXp);
                    if (statistics.getTotalSkillsXp() < 0.0) {
                        statistics.setTotalSkillsXp(0.0);
                    }
                    atLeastOneSkillDecayed = true;
                }
            }
            // Saves every filtered skill, including those that produced no notification, so their
            // advanced decay times are stored. This only happens when at least one skill produced
            // a notification.
            if (atLeastOneSkillDecayed) {
                skillsUseCase.updateSkills(filteredSkills);
                characteristicsUseCase.updateCharacteristics(modifiedCharacteristics);
                statisticsUseCase.saveStatistics(statistics);
            }
        }
    }

    /**
     * Runs on the main thread after applySkillDecay has finished in doOnNext. The tuple itself is
     * not used.
     */
    private static void onSkillsDecayed(Function0<Unit> callback, Pair<Statistics, List<Skill>> result) {
        if (callback != null) {
            callback.invoke();
        }
    }

    /**
     * Default-argument bridge with three mask bits. Bit 1 makes isAlarm true, bit 2 makes
     * exceptTask null and bit 4 makes callback null. For example, mask 6 keeps the given isAlarm
     * and nulls the other two.
     */
    public static void processSkillsAndTasks$default(DecayManager manager, boolean isAlarm, UUID exceptTask,
            Function0<Unit> callback, int mask, Object marker) {
        manager.processSkillsAndTasks((mask & 1) != 0 ? true : isAlarm, (mask & 2) != 0 ? null : exceptTask,
                (mask & 4) != 0 ? null : callback);
    }

    private static Triple<List<Task2>, Hero, Statistics> zipPendingTasks(List<Task2> tasks, Hero hero,
            Statistics statistics) {
        return new Triple<>(tasks, hero, statistics);
    }

    /**
     * The repository parameters hide the static fields of the same names, so the instances created
     * in processSkillsAndTasks are used here. Notifications and the skill and characteristic
     * change logs still go through the shared static instances.
     */
    private static void handlePendingTasks(TaskUseCase tasksUseCase, boolean isAlarm, SkillRepository skillsUseCase,
            CharacteristicRepository characteristicsUseCase, HeroController heroUseCase,
            StatisticsRepository statisticsUseCase, UUID exceptTask, Triple<List<Task2>, Hero, Statistics> result) {
        List<Task2> finishedTasks = result.getFirst();
        Hero hero = result.getSecond();
        Statistics statistics = result.getThird();

        if (!finishedTasks.isEmpty()) {
            HashMap<Skill, Integer> oldSkillLevels = new HashMap<>();
            HashMap<Characteristic, Integer> oldCharacteristicLevels = new HashMap<>();

            int oldHeroLevel = hero.getLevel();
            double oldHeroGold = hero.getGold();
            HashSet<Task2> modifiedTaskSet = new HashSet<>();
            boolean atLeastOneTaskFailed = false;
            double newGoldTotal = 0.0;

            // Each pass of the inner loop treats one period whose first-reminder deadline has
            // passed as failed. The loop ends only when skipPeriod moves the end date forward or
            // the task becomes finished.
            for (Task2 task : finishedTasks) {
                while (task.hasFirstReminder() && !task.isFinished()
                        && new Date().getTime() > task.getEndDate().getTime() + task.getFirstReminderOffset()) {
                    // Records the level of each skill and characteristic the first time it is met.
                    // The later summary then shows the net change over the whole run, across all
                    // tasks. Characteristic levels are truncated to int here.
                    for (Skill skill : task.getEffectTypes()) {
                        if (!oldSkillLevels.containsKey(skill)) {
                            oldSkillLevels.put(skill, skill.getLevel());
                            for (Characteristic ch : skill.getKeyCharacteristicsMap().keySet()) {
                                if (!oldCharacteristicLevels.containsKey(ch)) {
                                    oldCharacteristicLevels.put(ch, (int) ch.getLevel());
                                }
                            }
                        }
                    }
                    // Taken before skipPeriod, so the execution record is dated at the moment the
                    // missed deadline passed, not at the new period.
                    long lastFinishedDate = task.getEndDate().getTime() + task.getFirstReminderOffset();

                    task.skipPeriod();
                    // A status of 0 or below stamps the completion date, and exactly 0 also counts
                    // as one more finished task.
                    if (task.getStatus() <= 0) {
                        task.setLastCompletedDate(new Date());
                        if (task.getStatus() == 0) {
                            statistics.setFinishedTasksNumber(statistics.getFinishedTasksNumber() + 1);
                        }
                    }
                    // For example, rating 10 and expected result 1.5 give (int) 15.0 = 15 XP. Gold
                    // is the task's value at the hero's multiplier, scaled by the same expected
                    // result.
                    int xpForTask = (int) (task.getRating() * task.getExpectedResult());
                    double goldFromTask = task.calculateValue(hero.getMultiplier()) * task.getExpectedResult();

                    ArrayList<SkillChange> skillChanges = new ArrayList<>();
                    ArrayList<CharacteristicChange> impactChanges = new ArrayList<>();

                    for (TaskToSkillRelation relation : task.getEffects()) {
                        Skill skill = relation.getSkillEntity();
                        boolean positive = relation.isIncreasingFlag();
                        // The impact value is a percentage of goldFromTask. For example, impact 50
                        // with gold 8 gives 4.0.
                        double inc = relation.getImpactValue() * goldFromTask / 100;

                        // A separate snapshot taken for each relation, holding exact double
                        // levels. It is used to log the characteristic changes caused by this one
                        // skill change.
                        Iterable<Characteristic> characteristics = skill.getKeyCharacteristicsMap().keySet();
                        Collection<Pair<Characteristic, Double>> levelPairs =
                                new ArrayList<>(CollectionsKt.collectionSizeOrDefault(characteristics, 10));
                        for (Characteristic ch : characteristics) {
                            levelPairs.add(TuplesKt.to(ch, ch.getLevel()));
                        }
                        Map<Characteristic, Double> oldCharLevels = MapsKt.toMap(levelPairs);

                        double oldExperience = skill.getTotalPoints();
                        // A relation with the increasing flag set has experience removed, and one
                        // without it has experience added.
                        if (positive) {
                            ExperienceUtils.removeExperience(skill, inc);
                        } else {
                            ExperienceUtils.addExperience(skill, inc);
                        }
                        // Measured from the skill rather than taken from inc, so the log and
                        // total skills XP record the change actually applied.
                        double delta = skill.getTotalPoints() - oldExperience;
                        statistics.setTotalSkillsXp(statistics.getTotalSkillsXp() + delta);
                        skillChanges.add(
                                new SkillChange(
                                        UUID.randomUUID(),
                                        skill.getId(),
                                        skill.getTitle(),
                                        new Date(),
                                        delta
                                )
                        );

                        LinkedHashMap<Characteristic, Double> changedCharacteristics = new LinkedHashMap<>();
                        for (Map.Entry<Characteristic, Double> entry : oldCharLevels.entrySet()) {
                            // Keeps the characteristics this skill change moved. impactDelta is
                            // new minus old, so it is negative when a level dropped.
                            if (entry.getKey().getLevel() - entry.getValue() != 0.0) {
                                changedCharacteristics.put(entry.getKey(), entry.getValue());
                            }
                        }
                        for (Map.Entry<Characteristic, Double> entry : changedCharacteristics.entrySet()) {
                            Characteristic ch = entry.getKey();
                            double impactDelta = ch.getLevel() - entry.getValue();
                            impactChanges.add(
                                    new CharacteristicChange(
                                            UUID.randomUUID(),
                                            ch.getId(),
                                            ch.getTitle(),
                                            new Date(),
                                            impactDelta
                                    )
                            );
                        }
                    }

                    // The logs for this period are written only after all of the task's relations
                    // have been applied.
                    for (SkillChange change : skillChanges) {
                        skillLogUseCase.saveSkillChange(change);
                    }
                    for (CharacteristicChange change : impactChanges) {
                        characteristicLogUseCase.addChange(change);
                    }

                    double goldPenalty;
                    int xpPenalty;
                    // A habit with a repeat count restarts from the new end date, because
                    // skipPeriod has already run, and pays the fame-scaled penalty. Tasks without
                    // a repeat count only lose the reward.
                    if (task.hasRepeatCount()) {
                        task.setCreationDate(LocalDate.fromDateFields(task.getEndDate()));
                        task.setLimit(task.getRepeatCount());

                        if (task.getStatus() > 0 && task.getStatus() < task.getRepeatCount()) {
                            task.setStatus(task.getRepeatCount());
                        }

                        goldPenalty = -task.getGold() * task.getFame();
                        xpPenalty = (int) (-task.getExperience() * task.getFame());

                        notificationsUseCase.saveNotification(new GameEvent.HabitGenerationFailEvent(task.getTitle()));
                    } else {
                        goldPenalty = 0.0;
                        xpPenalty = 0;
                    }

                    // Loses the reward and takes the penalty together. For example, gold 8 with
                    // penalty -15 gives -23, and XP 15 with penalty -30 gives -45. Execution type
                    // 2 marks the period as failed.
                    double goldChange = -goldFromTask + goldPenalty;
                    int xpChange = -xpForTask + xpPenalty;

                    TaskExecution record = new TaskExecution(
                            UUID.randomUUID(),
                            new Date(lastFinishedDate),
                            task.getId(),
                            2,
                            xpChange,
                            (int) goldChange
                    );
                    record.setTaskTitle(task.getName());
                    record.setFriendsGroupId(task.getFriendsGroupId());
                    record.setCreatorId(task.getFriendName());
                    record.setAssigneeId(task.getSharedTaskId());
                    new TaskExecutionRepository().saveExecution(record);

                    hero.addExp(xpChange);
                    hero.addGold(goldChange);
                    // A signed running total of gold changes across all tasks, reported as the
                    // money field of the auto-failed event.
                    newGoldTotal += goldChange;

                    statistics.setTotalGold(statistics.getTotalGold() + (int) goldChange);
                    statistics.setTotalHeroXp(statistics.getTotalHeroXp() + xpChange);

                    AnalyticsTracker.Companion tracker = AnalyticsTracker.Companion;
                    tracker.getInstance().logEvent(AnalyticsTracker.Event.TaskFailed.INSTANCE);
                    // A status that is 0 after the skip also logs TaskFinished, matching the
                    // finished-task count above.
                    if (task.getStatus() == 0) {
                        tracker.getInstance().logEvent(AnalyticsTracker.Event.TaskFinished.INSTANCE);
                    }

                    // A set, so a task that failed several periods is saved and rescheduled only
                    // once.
                    modifiedTaskSet.add(task);

                    if (task.getPeriodType() == 4) {
                        // Tasks repeated a set number of times start again from a zero status
                        task.setStatus(0);
                    }
                    atLeastOneTaskFailed = true;
                }
            }

            if (atLeastOneTaskFailed) {
                // When called from an alarm, the task's existing notification is cancelled before
                // its reminders are scheduled again from the updated dates.
                for (Task2 task : modifiedTaskSet) {
                    tasksUseCase.updateTask(task);
                    if (isAlarm) {
                        TaskNotificationScheduler.cancelTaskNotification(task.getId());
                    }
                    TaskNotificationScheduler.scheduleTaskNotifications(task);
                }
                // The snapshot key sets hold exactly the skills and characteristics that were
                // touched, so only those are saved.
                skillsUseCase.updateSkills(oldSkillLevels.keySet());
                characteristicsUseCase.updateCharacteristics(oldCharacteristicLevels.keySet());
                heroUseCase.updateHero(hero);
                statisticsUseCase.saveStatistics(statistics);

                BackupManager.Companion.getInstance().scheduleBackup();

                // Compares current levels with the run's starting snapshot and writes "+n title"
                // or "-n title". Unchanged entries are left out. For example, level 3 rising to 5
                // gives "+2 title".
                StringBuilder skillsString = new StringBuilder();
                for (Map.Entry<Skill, Integer> entry : oldSkillLevels.entrySet()) {
                    Skill skill = entry.getKey();
                    int skillLevel = entry.getValue();
                    if (skill.getLevel() > skillLevel) {
                        skillsString.append("+");
                        skillsString.append(skill.getLevel() - skillLevel);
                        skillsString.append(" ");
                        skillsString.append(skill.getTitle());
                        skillsString.append("\n");
                    } else if (skill.getLevel() < skillLevel) {
                        skillsString.append("-");
                        skillsString.append(skillLevel - skill.getLevel());
                        skillsString.append(" ");
                        skillsString.append(skill.getTitle());
                        skillsString.append("\n");
                    }
                }
                StringBuilder characteristicsString = new StringBuilder();
                // Compared on truncated levels. For example, 4.9 rising to 5.2 is treated as 4 to
                // 5 and reads "+1".
                for (Map.Entry<Characteristic, Integer> entry : oldCharacteristicLevels.entrySet()) {
                    Characteristic characteristic = entry.getKey();
                    int charLevel = entry.getValue();
                    if (charLevel < (int) characteristic.getLevel()) {
                        characteristicsString.append("+");
                        characteristicsString.append((int) characteristic.getLevel() - charLevel);
                        characteristicsString.append(" ");
                        characteristicsString.append(characteristic.getTitle());
                        characteristicsString.append("\n");
                    } else if (charLevel > (int) characteristic.getLevel()) {
                        characteristicsString.append("-");
                        characteristicsString.append(charLevel - (int) characteristic.getLevel());
                        characteristicsString.append(" ");
                        characteristicsString.append(characteristic.getTitle());
                        characteristicsString.append("\n");
                    }
                }
                // The excepted task is left out of the event. Its penalties were still applied,
                // and when it is the only failed task, no event is queued. A null exceptTask
                // excludes nothing.
                ArrayList<Task2> exceptionalTasks = new ArrayList<>();
                for (Task2 task : modifiedTaskSet) {
                    if (!Intrinsics.areEqual(task.getId(), exceptTask)) {
                        exceptionalTasks.add(task);
                    }
                }

                if (!exceptionalTasks.isEmpty()) {
                    // Titles are joined one per line through TitleSelector, and a limit of -1
                    // means no truncation. The level and gold values are old minus new, so they
                    // are positive when the hero lost something.
                    notificationsUseCase.saveNotification(
                            new GameEvent.AutoFailedTasksEvent(
                                    CollectionsKt.joinToString(exceptionalTasks, "\n", "", "", -1, "...",
                                            TitleSelector.INSTANCE),
                                    oldHeroLevel - hero.getLevel(),
                                    oldHeroGold - hero.getGold(),
                                    newGoldTotal,
                                    skillsString.toString(),
                                    characteristicsString.toString(),
                                    UUID.randomUUID()
                            )
                    );
                }
            }
        }
    }

    private static void onTasksProcessed(Function0<Unit> callback, Triple<List<Task2>, Hero, Statistics> result) {
        if (callback != null) {
            callback.invoke();
        }
    }

    /**
     * Default-argument bridge with the same mask bits as processSkillsAndTasks$default: 1 for
     * isAlarm, 2 for exceptTask, 4 for callback.
     */
    public static void processTaskRepeats$default(DecayManager manager, boolean isAlarm, UUID exceptTask,
            Function0<Unit> callback, int mask, Object marker) {
        manager.processTaskRepeats((mask & 1) != 0 ? true : isAlarm, (mask & 2) != 0 ? null : exceptTask,
                (mask & 4) != 0 ? null : callback);
    }

    private static Triple<List<Task2>, Hero, Statistics> zipUnplannedTasks(List<Task2> tasks, Hero hero,
            Statistics statistics) {
        return new Triple<>(tasks, hero, statistics);
    }

    /**
     * Treats each period whose second-reminder deadline has passed as skipped. The task moves to
     * its next period, and only the habit penalty is applied, with no reward removed. Each skip is
     * recorded as type 3, dated at the deadline. The hero and statistics are saved once for each
     * task that had a non-zero penalty, not once for the whole run.
     */
    private static void handleUnplannedTasks(UUID exceptTask, HeroController heroUseCase,
            StatisticsRepository statisticsUseCase, TaskUseCase tasksUseCase, boolean isAlarm,
            Triple<List<Task2>, Hero, Statistics> result) {
        List<Task2> missedTasks = result.getFirst();
        Hero hero = result.getSecond();
        Statistics statistics = result.getThird();

        boolean atLeastOneTaskSkipped = false;

        for (Task2 task : missedTasks) {
            // These totals are reset for each task, because each task's penalty is applied and
            // saved on its own.
            double newGoldTotal = 0.0;
            int newXpTotal = 0;
            int missedTasksTotal = 0;
            while (task.hasSecondReminder() && !task.isFinished()
                    && new Date().getTime() > task.getEndDate().getTime() + task.getSecondReminderOffset()) {
                long skipDate = task.getEndDate().getTime() + task.getSecondReminderOffset();
                task.moveToNextPeriod();
                missedTasksTotal++;

                double goldPenalty;
                int xpPenalty;
                if (task.hasRepeatCount()) {
                    task.setCreationDate(LocalDate.fromDateFields(task.getEndDate()));
                    task.setLimit(task.getRepeatCount());

                    if (task.getStatus() > 0 && task.getStatus() < task.getRepeatCount()) {
                        task.setStatus(task.getRepeatCount());
                    }

                    goldPenalty = -task.getGold() * task.getFame();
                    xpPenalty = (int) (-task.getExperience() * task.getFame());
                    notificationsUseCase.saveNotification(new GameEvent.HabitGenerationFailEvent(task.getTitle()));
                } else {
                    goldPenalty = 0.0;
                    xpPenalty = 0;
                }
                newGoldTotal += goldPenalty;
                newXpTotal += xpPenalty;

                TaskExecution record = new TaskExecution(
                        UUID.randomUUID(),
                        new Date(skipDate),
                        task.getId(),
                        3,
                        xpPenalty,
                        (int) goldPenalty
                );
                record.setTaskTitle(task.getName());
                record.setFriendsGroupId(task.getFriendsGroupId());
                record.setCreatorId(task.getFriendName());
                record.setAssigneeId(task.getSharedTaskId());
                new TaskExecutionRepository().saveExecution(record);

                AnalyticsTracker.Companion.getInstance().logEvent(AnalyticsTracker.Event.TaskSkipped.INSTANCE);

                if (task.getPeriodType() == 4) {
                    task.setStatus(0);
                }
                atLeastOneTaskSkipped = true;
            }

            // One auto-skip event per task, carrying the number of periods skipped in this run.
            // The excepted task gets no event.
            if (missedTasksTotal > 0 && !Intrinsics.areEqual(task.getId(), exceptTask)) {
                notificationsUseCase.saveNotification(
                        new GameEvent.AutoSkipTaskEvent(
                                task.getTitle(),
                                missedTasksTotal
                        )
                );
            }

            if (newGoldTotal != 0.0 || newXpTotal != 0) {
                hero.addExp(newXpTotal);
                hero.addGold(newGoldTotal);

                statistics.setTotalGold(statistics.getTotalGold() + (int) newGoldTotal);
                statistics.setTotalHeroXp(statistics.getTotalHeroXp() + newXpTotal);

                heroUseCase.updateHero(hero);
                statisticsUseCase.saveStatistics(statistics);
            }
        }

        // Only tasks other than the excepted one are rescheduled. Every loaded task is saved,
        // including ones that were not skipped.
        if (atLeastOneTaskSkipped) {
            ArrayList<Task2> notifiedTasks = new ArrayList<>();
            for (Task2 task : missedTasks) {
                if (!Intrinsics.areEqual(task.getId(), exceptTask)) {
                    notifiedTasks.add(task);
                }
            }
            for (Task2 task : notifiedTasks) {
                if (isAlarm) {
                    TaskNotificationScheduler.cancelTaskNotification(task.getId());
                }
                TaskNotificationScheduler.scheduleTaskNotifications(task);
            }

            tasksUseCase.updateTasks(missedTasks);
        }
    }

    private static void onTaskRepeatsProcessed(Function0<Unit> callback, Triple<List<Task2>, Hero, Statistics> result) {
        if (callback != null) {
            callback.invoke();
        }
    }

    /**
     * Groups the events by type in arrival order, then shows a dialog for only the first type in
     * EventType declaration order that has events. For example, if there are decay and skip
     * events, and SkillDecay is declared first, only the decay dialog is shown now, and the skip
     * dialog follows after it is dismissed.
     */
    private static void showNotifications(FragmentActivity activity, List<GameEvent> allNotifications) {
        if (DecayManager.INSTANCE.isDialogShowing()) {
            return;
        }
        Map<GameEvent.EventType, List<GameEvent>> groupedNotifications = new LinkedHashMap<>();
        for (GameEvent notification : allNotifications) {
            GameEvent.EventType eventType = notification.getEventType();
            List<GameEvent> group = groupedNotifications.get(eventType);
            if (group == null) {
                group = new ArrayList<>();
                groupedNotifications.put(eventType, group);
            }
            group.add(notification);
        }
        ArrayList<GameEvent> result = new ArrayList<>();

        // With nothing left to show, the transparent host activity closes itself, which ends the
        // dialog chain.
        if (groupedNotifications.isEmpty()) {
            activity.finish();
            return;
        }

        for (GameEvent.EventType key : GameEvent.EventType.values()) {
            if (groupedNotifications.containsKey(key)) {
                if (groupedNotifications.keySet().contains(key)) {
                    result.addAll(groupedNotifications.get(key));
                }
                // Nothing is deleted or shown when the activity is finishing or destroyed, so the
                // events stay stored for a later call.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    switch (key) {
                        // Every event of this type is deleted before the dialog opens. Each event
                        // is cast to the subclass for its group.
                        case SkillDecay: {
                            notificationsUseCase.deleteNotificationsOfType(key);
                            DecayManager manager = DecayManager.INSTANCE;
                            manager.setDialogShowing(true);
                            ArrayList<GameEvent.SkillDecayEvent> events =
                                    new ArrayList<>(CollectionsKt.collectionSizeOrDefault(result, 10));
                            for (GameEvent event : result) {
                                events.add((GameEvent.SkillDecayEvent) event);
                            }
                            manager.showDecayDialog(events, activity);
                            break;
                        }
                        case AutoFailedTasks: {
                            // Only the first auto-failed event is shown, and only that one is
                            // deleted, by its id. Any others stay queued for later calls.
                            GameEvent.AutoFailedTasksEvent last =
                                    (GameEvent.AutoFailedTasksEvent) CollectionsKt.first(result);
                            notificationsUseCase.deleteNotification(last.getNotificationId());
                            DecayManager manager = DecayManager.INSTANCE;
                            manager.setDialogShowing(true);
                            manager.showAutoFailedDialog(last, activity);
                            break;
                        }
                        case AutoSkipTask: {
                            notificationsUseCase.deleteNotificationsOfType(key);
                            DecayManager manager = DecayManager.INSTANCE;
                            manager.setDialogShowing(true);
                            ArrayList<GameEvent.AutoSkipTaskEvent> events =
                                    new ArrayList<>(CollectionsKt.collectionSizeOrDefault(result, 10));
                            for (GameEvent event : result) {
                                events.add((GameEvent.AutoSkipTaskEvent) event);
                            }
                            manager.showAutoSkipDialog(events, activity);
                            break;
                        }
                        case HabitGenerationFail: {
                            notificationsUseCase.deleteNotificationsOfType(key);
                            DecayManager manager = DecayManager.INSTANCE;
                            manager.setDialogShowing(true);
                            ArrayList<GameEvent.HabitGenerationFailEvent> events =
                                    new ArrayList<>(CollectionsKt.collectionSizeOrDefault(result, 10));
                            for (GameEvent event : result) {
                                events.add((GameEvent.HabitGenerationFailEvent) event);
                            }
                            manager.showHabitGenerationFailedDialog(events, activity);
                            break;
                        }
                        // A type without a case here shows nothing, and the method still returns
                        // after the first matching group.
                        default:
                            break;
                    }
                }
                return;
            }
        }
        // Reached only when no grouped type appears in EventType.values().
        throw new NoSuchElementException("Array contains no element matching the predicate.");
    }

    public final void setDialogShowing(boolean value) {
        dialogShowing = value;
    }

    /**
     * Reads the has-notifications flag once and acts on it on the main thread.
     */
    public final void checkNotifications(Context context) {
        notificationsUseCase
                .observeHasNotifications()
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(hasNotifications -> onHasNotifications(context, hasNotifications));
    }

    /**
     * Takes one snapshot of open tasks, the hero and statistics. The penalties are applied in
     * subscribe, with no switch to the main thread.
     */
    public final void refreshOverdueTasks() {
        TaskUseCase tasksUseCase = new TaskUseCase();
        HeroController heroUseCase = new HeroController();
        StatisticsRepository statisticsUseCase = new StatisticsRepository();

        Observable.zip(tasksUseCase.loadOpenTasks().take(1), heroUseCase.observeHeroes().take(1),
                        statisticsUseCase.getStatistics().take(1),
                        (tasks, hero, statistics) -> zipOverdueTasks(tasks, hero, statistics))
                .take(1)
                .subscribe(result -> handleOverdueTasks(heroUseCase, statisticsUseCase, tasksUseCase, result));
    }

    /**
     * Pairs the first statistics value with the first skills list. The decay is applied and saved
     * in doOnNext before the switch to the main thread, so the callback runs only after the saves
     * have been requested.
     */
    public final void decaySkills(Function0<Unit> callback) {
        statisticsUseCase.getStatistics()
                .zipWith(skillsUseCase.observeSkills(), (statistics, skills) -> zipStatisticsAndSkills(statistics, skills))
                .take(1)
                .doOnNext(result -> applySkillDecay(result))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onSkillsDecayed(callback, result));
    }

    /**
     * Takes one snapshot of pending tasks, the hero and statistics. Failed periods are applied in
     * doOnNext, and the callback is then posted to the main thread.
     */
    public final void processSkillsAndTasks(boolean isAlarm, UUID exceptTask, Function0<Unit> callback) {
        TaskUseCase tasksUseCase = new TaskUseCase();
        HeroController heroUseCase = new HeroController();
        CharacteristicRepository characteristicsUseCase = new CharacteristicRepository();
        SkillRepository skillsUseCase = new SkillRepository();
        StatisticsRepository statisticsUseCase = new StatisticsRepository();

        Observable.zip(tasksUseCase.loadPendingTasks(true).take(1), heroUseCase.observeHeroes().take(1),
                        statisticsUseCase.getStatistics().take(1),
                        (tasks, hero, statistics) -> zipPendingTasks(tasks, hero, statistics))
                .take(1)
                .doOnNext(result -> handlePendingTasks(tasksUseCase, isAlarm, skillsUseCase, characteristicsUseCase,
                        heroUseCase, statisticsUseCase, exceptTask, result))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onTasksProcessed(callback, result));
    }

    /**
     * Takes one snapshot of unplanned tasks, the hero and statistics. Skipped periods are applied
     * in doOnNext, and the callback is then posted to the main thread.
     */
    public final void processTaskRepeats(boolean isAlarm, UUID exceptTask, Function0<Unit> callback) {
        TaskUseCase tasksUseCase = new TaskUseCase();
        HeroController heroUseCase = new HeroController();
        StatisticsRepository statisticsUseCase = new StatisticsRepository();

        Observable.zip(tasksUseCase.loadUnplannedTasks().take(1), heroUseCase.observeHeroes().take(1),
                        statisticsUseCase.getStatistics().take(1),
                        (tasks, hero, statistics) -> zipUnplannedTasks(tasks, hero, statistics))
                .take(1)
                .doOnNext(result -> handleUnplannedTasks(exceptTask, heroUseCase, statisticsUseCase, tasksUseCase,
                        isAlarm, result))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onTaskRepeatsProcessed(callback, result));
    }

    /**
     * Reads the stored events once and hands them to showNotifications on the main thread. The
     * alert dialogs' dismiss listeners call this again to show the next group.
     */
    public final void showNotificationsDialogs(FragmentActivity activity) {
        notificationsUseCase
                .observeNotifications()
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(allNotifications -> showNotifications(activity, allNotifications));
    }

    public final boolean isDialogShowing() {
        return dialogShowing;
    }
}
