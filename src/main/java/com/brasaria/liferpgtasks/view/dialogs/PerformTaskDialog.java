/*
 * Shows the outcome of performing or failing one task, and writes the rewards to storage only when
 * the user confirms. onCreateDialog starts four loaders (the hero, the task and two achievement
 * lists) behind a progress dialog. onLoadFinished stores each result, and once all four are
 * present it either refuses because of unfinished subtasks or builds the result dialog.
 * showResultDialog snapshots skill and characteristic levels, takes the reward, renders it and
 * runs both achievement checks; these unlock achievements and grow the shared reward, bonus
 * multiplier and unlock count. The OK button passes that accumulated state to applySuccessRewards
 * or applyFailureRewards, while Undo leaves everything unsaved.
 */
package com.brasaria.liferpgtasks.view.Dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import b.h_2;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.utils.DateFormatter;
import com.brasaria.liferpgtasks.utils.Formatters;
import com.brasaria.liferpgtasks.utils.MessageUtils;
import com.brasaria.liferpgtasks.utils.Preferences;
import com.brasaria.liferpgtasks.utils.DialogUtils;
import com.brasaria.liferpgtasks.utils.TaskPerformChecker;
import com.brasaria.liferpgtasks.controllers.Analytics;
import com.brasaria.liferpgtasks.controllers.FeatureTracker;
import com.brasaria.liferpgtasks.controllers.LifeController;
import com.brasaria.liferpgtasks.database.repositories.AchievementRepository;
import com.brasaria.liferpgtasks.database.repositories.CharacteristicRepository;
import com.brasaria.liferpgtasks.database.repositories.HeroDao;
import com.brasaria.liferpgtasks.database.repositories.HeroStatisticsRepository;
import com.brasaria.liferpgtasks.database.repositories.PerformanceLog;
import com.brasaria.liferpgtasks.database.repositories.SkillRepository;
import com.brasaria.liferpgtasks.database.repositories.TaskRepository;
import com.brasaria.liferpgtasks.loaders.AchievementsLoader;
import com.brasaria.liferpgtasks.loaders.HeroLoader;
import com.brasaria.liferpgtasks.loaders.TaskLoaderFactory;
import com.brasaria.liferpgtasks.model.Achievement;
import com.brasaria.liferpgtasks.model.Characteristic;
import com.brasaria.liferpgtasks.model.Hero;
import com.brasaria.liferpgtasks.model.HeroStatistics;
import com.brasaria.liferpgtasks.model.ItemImage;
import com.brasaria.liferpgtasks.model.Skill;
import com.brasaria.liferpgtasks.model.Task;
import com.brasaria.liferpgtasks.useCases.ItemImageUseCase;
import com.brasaria.liferpgtasks.view.customViews.UnlockedAchievementView;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The raw LoaderCallbacks type delivers every result as Object, so each one is told apart by
 * loader id and cast in onLoadFinished.
 */
public class PerformTaskDialog extends DialogFragment implements LoaderManager.LoaderCallbacks{
    private static final int HERO_LOADER_ID = 101;
    private static final int SINGLE_TASK_LOADER_ID = 404;
    private static final int CUSTOM_ACHIEVEMENTS_LOADER_ID = 814;
    private static final int DEFAULT_ACHIEVEMENTS_LOADER_ID = 813;
    /**
     * These argument keys let taskId and performed survive recreation of the fragment, when the
     * fields set by newInstance are lost.
     */
    private static final String ARG_TASK_ID = "task_id";
    private static final String ARG_PERFORMED = "performed";

    /**
     * The shared LifeController receives the task-performed, task-failed and share analytics
     * events.
     */
    private LifeController analyticsManager;

    /**
     * Set by newInstance or, after recreation, taken from the target fragment or the activity; it
     * receives share requests and perform-counter events.
     */
    private PerformTaskListener listener;
    /**
     * Attached to the result dialog, not to the progress dialog that onCreateDialog returns.
     */
    private DialogInterface.OnDismissListener dismissListener;

    private UUID taskId;
    private boolean performed;

    @BindView(R.id.share_button)
    ImageView shareButton;
    @BindView(R.id.dialog_title)
    TextView dialogTitle;
    @BindView(R.id.gained_xp)
    TextView gainedXP;
    @BindView(R.id.gained_gold)
    TextView gainedGold;
    @BindView(R.id.hero_level_up)
    TextView heroLevelUp;
    @BindView(R.id.gained_skills)
    TextView gainedSkills;
    @BindView(R.id.gained_characteristics)
    TextView gainedCharacteristics;
    @BindView(R.id.gained_achievements)
    TextView gainedAchievements;
    @BindView(R.id.task_item_image)
    ImageView taskItemImageView;
    @BindView(R.id.gold_layout)
    View goldView;
    @BindView(R.id.hero_level_up_layout)
    View heroLevelUpView;
    @BindView(R.id.skills_layout)
    View skillsView;
    @BindView(R.id.characteristics_layout)
    View characteristicsView;
    @BindView(R.id.achievement_views_container)
    LinearLayout achievementViewsContainer;
    @BindView(R.id.achievements_layout)
    View achievementsView;
    /**
     * Returned as this fragment's dialog while the loaders run, and dismissed before the result or
     * error dialog appears.
     */
    private AlertDialog progressDialog;


    private Task task;
    private Hero hero;
    private List<Achievement> achievements;
    private List<Achievement> lockedAchievements;
    /**
     * Holds skill levels captured before the result is shown; its key set also decides which
     * skills are saved on confirm.
     */
    private Map<Skill, Integer> skillValues = new HashMap<>();
    /**
     * Holds characteristic levels captured alongside the skills; its key set is what gets saved on
     * confirm.
     */
    private Map<Characteristic, Integer> characteristicValues = new HashMap<>();
    /**
     * Set by showHeroLevelChange and never cleared; heroLevelIncreased feeds the hero-level
     * achievement rule and the feature tracking.
     */
    private boolean heroLevelIncreased = false;
    private boolean heroLevelDecreased = false;
    /**
     * unlockAchievement adds each unlocked achievement's xp and gold to this reward, so it is
     * final only after both achievement checks have run.
     */
    private DateFormatter.Reward reward;
    private String gainedAchievementsText = "";
    /**
     * Sum of the unlocked achievements' multiplier bonuses as fractions; it is added to the hero
     * multiplier on confirm.
     */
    private double bonusMultiplier = 0;
    /**
     * Counts the achievements unlocked for this result; the count is added to the
     * unlocked-achievements statistic on confirm.
     */
    private int unlockedCount = 0;

    /**
     * Sets the fields for the current instance and also stores id and performed in the arguments;
     * the handler is not in the bundle, so after recreation onCreateDialog must find it again.
     */
    public static PerformTaskDialog newInstance(UUID id, boolean performed, PerformTaskListener handler) {
        PerformTaskDialog dialog = new PerformTaskDialog();
        dialog.taskId = id;
        dialog.performed = performed;
        dialog.listener = handler;
        Bundle args = new Bundle();
        args.putSerializable(ARG_TASK_ID, id);
        args.putBoolean(ARG_PERFORMED, performed);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        analyticsManager = LifeController.getInstance();
        Bundle args = getArguments();
        // Arguments override the fields, so a fragment rebuilt by the system gets its task id and
        // mode back.
        if (args != null) {
            taskId = (UUID) args.getSerializable(ARG_TASK_ID);
            performed = args.getBoolean(ARG_PERFORMED);
        }
        // The target fragment is tried before the activity; if neither implements the interface,
        // listener stays null.
        if (listener == null && getTargetFragment() instanceof PerformTaskListener) {
            listener = (PerformTaskListener) getTargetFragment();
        } else if (listener == null && getActivity() instanceof PerformTaskListener) {
            listener = (PerformTaskListener) getActivity();
        }
        View progressView = View.inflate(getContext(), R.layout.simple_progress_view, null);
        progressDialog = new AlertDialog.Builder(getContext())
                .setView(progressView)
                .create();

        // forceLoad starts each loader right away; the four finish independently and in any order.
        getLoaderManager().initLoader(HERO_LOADER_ID, null, this).forceLoad();
        getLoaderManager().initLoader(SINGLE_TASK_LOADER_ID, null, this).forceLoad();
        getLoaderManager().initLoader(CUSTOM_ACHIEVEMENTS_LOADER_ID, null, this).forceLoad();
        getLoaderManager().initLoader(DEFAULT_ACHIEVEMENTS_LOADER_ID, null, this).forceLoad();

        // The progress view is all the user sees until onLoadFinished has all four results.
        return progressDialog;
    }

    /**
     * Must be called before the result dialog is built, because showResultDialog reads the field
     * once when it creates that dialog.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        dismissListener = onDismissListener;
    }

    private void showResultDialog() {
        View alertForm = View.inflate(getContext(), R.layout.perform_task_alert_layout, null);

        // From here on the @BindView fields point into the result layout.
        ButterKnife.bind(this, alertForm);

        // The image arrives through a callback and may be set after the dialog is already showing.
        loadTaskImage(taskId);
        dialogTitle.setText(task.getTitle());
        // Records the level of each skill of the task and of every characteristic those skills
        // affect; a characteristic equal to one already stored replaces that map entry.
        for (Skill skill : task.getSkills()) {
            skillValues.put(skill, skill.getLevel());
            for (Characteristic ch : skill.getCharacteristics().keySet()) {
                characteristicValues.put(ch, ch.getLevel());
            }
        }

        if (performed) {
            reward = DateFormatter.getPerformReward(task);
        } else {
            reward = DateFormatter.getFailReward(task);
        }

        // Order matters: showXpReward sets heroLevelIncreased, which checkAchievements reads. The
        // two checks then change reward after the first rendering, which is why unlockAchievement
        // re-renders the gold and xp lines.
        showSkillChanges();
        showXpReward();
        showGoldReward();
        checkAchievements();
        checkLockedAchievements();
        gainedAchievements.setText(gainedAchievementsText);

        // The dialog is not cancelable, so only OK or Undo closes it; Undo has no listener, so
        // closing with it saves nothing.
        final AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setCancelable(false)
                .setView(alertForm)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Rewards are written only here, after the user confirms.
                        if (performed) {
                            applySuccessRewards();
                        } else {
                            applyFailureRewards();
                        }

                        // Either the listener or the stored preference can turn the counter off,
                        // and then no count is kept.
                        if (listener.isPerformCounterDisabled() || Preferences.isPerformCounterDisabled()) {
                            dialog.dismiss();
                            return;
                        }
                        // every 10th confirmed result notifies the listener and restarts the count
                        int dialogCallCount = Preferences.getPerformCounter() + 1;
                        // Using >= also resets a stored count that is already above 9; a stored 9
                        // gives 10, which saves 0 and notifies the listener.
                        if (dialogCallCount >= 10) {
                            dialogCallCount = 0;
                            listener.onPerformCounterReached();
                        }
                        Preferences.setPerformCounter(dialogCallCount);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.undo, null)
                .create();
        dialog.setOnDismissListener(dismissListener);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the root of the whole result-dialog window, buttons included.
                shareTaskView(dialog.getWindow().getDecorView().getRootView());
            }
        });
        // At most one event is sent per result, by priority: level up, then a bonus, then a
        // failure.
        if (heroLevelIncreased) {
            FeatureTracker.getInstance().onHeroLevelUp();
        } else if (reward.bonus > 0) {
            FeatureTracker.getInstance().onBonusReceived();
        } else if (!performed){
            FeatureTracker.getInstance().onTaskFailed();
        }
        dialog.show();
    }


    /**
     * Adds gold, xp and the achievement multiplier to the hero, updates statistics and the perform
     * date, and saves hero, task, snapshot skills, characteristics, both achievement lists with
     * the flags set by unlockAchievement, and the statistics. It then logs the performance.
     */
    private void applySuccessRewards() {
        HeroStatistics stat = HeroStatisticsRepository.getStatistics();
        // Gold before the reward, truncated to int, so the code can detect crossing a multiple of
        // a thousand.
        int goldBefore = (int) hero.getGold();
        hero.addGold(reward.gold);
        hero.addXp(reward.xp);
        hero.setMultiplier(hero.getMultiplier() + bonusMultiplier);
        if (task.isFinished()) {
            stat.setFinishedTasks(stat.getFinishedTasks() + 1);
        }
        // An existing perform date is kept; the log entry uses whichever date the task ends up
        // with.
        if (task.getPerformDate() == null) {
            task.setPerformDate(new Date());
        }
        stat.setTotalBonus(stat.getTotalBonus() + reward.bonus);
        stat.setTotalGold(stat.getTotalGold() + reward.gold);
        stat.setTotalXp(stat.getTotalXp() + reward.xp);
        stat.setPerformedTasks(stat.getPerformedTasks() + 1);
        stat.setUnlockedAchievements(stat.getUnlockedAchievements() + unlockedCount);
        double goldAfter = hero.getGold();
        // Notifies when gold crosses a multiple of 1000: 950 plus 100 gives 1050, ranges 0 and 1,
        // so the message shows; 1200 to 1900 stays in range 1 and shows nothing.
        if (goldAfter >= 1000) {
            int goldRangeBefore = goldBefore / 1000;
            int goldRangeAfter = (int) goldAfter / 1000;
            if (goldRangeBefore < goldRangeAfter) {
                MessageUtils.showMessage(R.string.spend_money_notification);
            }
        }
        HeroDao.updateHero(hero);
        TaskRepository.updateTask(task);
        SkillRepository.updateSkills(skillValues.keySet());
        CharacteristicRepository.updateCharacteristics(characteristicValues.keySet());
        AchievementRepository.updateAchievements(achievements);
        AchievementRepository.updateAchievements(lockedAchievements);
        HeroStatisticsRepository.updateStatistics(stat);
        PerformanceLog.logPerformed(task.getPerformDate().getTime(), task.getId(), reward.xp, reward.gold);
        analyticsManager.onTaskPerformed(task, reward.gold, reward.xp);
    }

    /**
     * Adds the failure reward with the same calls as the success path, but counts a failed task,
     * shows no gold-threshold message and writes a failure log entry.
     */
    private void applyFailureRewards() {
        HeroStatistics stat = HeroStatisticsRepository.getStatistics();
        hero.addGold(reward.gold);
        hero.addXp(reward.xp);
        hero.setMultiplier(hero.getMultiplier() + bonusMultiplier);
        if (task.isFinished()) {
            stat.setFinishedTasks(stat.getFinishedTasks() + 1);
        }
        if (task.getPerformDate() == null) {
            task.setPerformDate(new Date());
        }
        stat.setTotalBonus(stat.getTotalBonus() + reward.bonus);
        stat.setTotalGold(stat.getTotalGold() + reward.gold);
        stat.setTotalXp(stat.getTotalXp() + reward.xp);
        stat.setFailedTasks(stat.getFailedTasks() + 1);
        stat.setUnlockedAchievements(stat.getUnlockedAchievements() + unlockedCount);
        HeroDao.updateHero(hero);
        TaskRepository.updateTask(task);
        SkillRepository.updateSkills(skillValues.keySet());
        CharacteristicRepository.updateCharacteristics(characteristicValues.keySet());
        AchievementRepository.updateAchievements(achievements);
        AchievementRepository.updateAchievements(lockedAchievements);
        HeroStatisticsRepository.updateStatistics(stat);
        PerformanceLog.logFailed(task.getPerformDate().getTime(), task.getId(), reward.xp, reward.gold);
        analyticsManager.onTaskFailed(task, reward.gold, reward.xp);
    }

    /**
     * Builds one line per skill or characteristic whose current level differs from the snapshot; a
     * change from 3 to 5 gives "+2 Title" and from 5 to 4 gives "-1 Title". Unchanged entries are
     * left out, and a drop gets its minus sign from the number.
     */
    private void showSkillChanges() {
        StringBuilder addedSkills = new StringBuilder();
        StringBuilder addedCharacteristics = new StringBuilder();
        for (Map.Entry<Skill, Integer> oldVal : skillValues.entrySet()) {
            Skill skill = oldVal.getKey();
            int oldLvl = oldVal.getValue();
            if (skill.getLevel() > oldLvl) {
                addedSkills.append("+").append(skill.getLevel() - oldLvl).append(" ").append(skill.getTitle()).append("\n");
            } else if (skill.getLevel() < oldLvl) {
                addedSkills.append(skill.getLevel() - oldLvl).append(" ").append(skill.getTitle()).append("\n");
            }
        }

        for (Map.Entry<Characteristic, Integer> oldVal : characteristicValues.entrySet()) {
            Characteristic ch = oldVal.getKey();
            int oldLvl = oldVal.getValue();
            if (ch.getLevel() > oldLvl) {
                addedCharacteristics.append("+").append(ch.getLevel() - oldLvl).append(" ")
                        .append(ch.getTitle()).append("\n");
            } else if (ch.getLevel() < oldLvl) {
                addedCharacteristics.append(ch.getLevel() - oldLvl).append(" ").append(ch.getTitle()).append("\n");
            }
        }

        // The trailing newline is removed, and the section is shown only when at least one line
        // exists; otherwise its view is left untouched.
        if (!addedSkills.toString().isEmpty()) {
            addedSkills.deleteCharAt(addedSkills.length() - 1);
            skillsView.setVisibility(View.VISIBLE);
            gainedSkills.setText(addedSkills.toString());
        }

        if (!addedCharacteristics.toString().isEmpty()) {
            addedCharacteristics.deleteCharAt(addedCharacteristics.length() - 1);
            characteristicsView.setVisibility(View.VISIBLE);
            gainedCharacteristics.setText(addedCharacteristics.toString());
        }
    }

    /**
     * Predicts a level change before anything is saved. For a gain: the hero needs 100, has 80 and
     * gets 30, and 20 <= 30 means a level up. For zero or negative xp: the hero has 10 and the
     * reward is -15, and 10 < 15 means a level down. This runs again after every unlock.
     */
    private void showHeroLevelChange() {
        if (reward.xp > 0) {
            if (hero.getXpForNextLevel() - hero.getXp() <= reward.xp) {
                heroLevelIncreased = true;
                heroLevelUpView.setVisibility(View.VISIBLE);
                heroLevelUp.setText(getString(R.string.hero_level_increased, hero.getName()));
            }
        } else {
            if (hero.getXp() < -reward.xp) {
                heroLevelDecreased = true;
                heroLevelUpView.setVisibility(View.VISIBLE);
                heroLevelUp.setText(getString(R.string.hero_level_decreased, hero.getName()));
            }
        }
    }

    /**
     * Zero gold leaves the section untouched. Multipliers 2 and 3 get a prefix and any other value
     * gets none; positive gold gets a "+" and negative gold gets nothing prepended.
     */
    private void showGoldReward() {
        if (reward.gold != 0) {
            goldView.setVisibility(View.VISIBLE);
            StringBuilder rewardText = new StringBuilder();
            if (reward.multiplier == 3) {
                rewardText.append(getString(R.string.reward_multiplied, 3)).append(" ");
            } else if (reward.multiplier == 2){
                rewardText.append(getString(R.string.reward_multiplied, 2)).append(" ");
            }
            rewardText.append((reward.gold > 0 ? "+" : "")).append(Formatters.goldFormat.format( reward.gold));
            gainedGold.setText(rewardText.toString());
        }
    }

    /**
     * Rebuilds the whole xp line on every call, so re-rendering after an unlock replaces the
     * earlier text; zero xp also gets a "+".
     */
    private void showXpReward() {
        String xp = getResources().getString(performed ? R.string.task_performed : R.string.task_failed) + "\n"
                + (reward.xp >= 0 ? "+" : "")
                + getResources().getString(R.string.XP_gained, reward.xp);
        gainedXP.setText(xp);
        showHeroLevelChange();
    }


    /**
     * Tests each default achievement against the state after this reward. The first met
     * requirement unlocks it and moves on, so each achievement unlocks at most once per result.
     * Totals include reward.xp and reward.gold, which grow with each unlock, so later achievements
     * see earlier unlock rewards; for example, a 500 xp requirement with a total of 480 and a
     * reward of 30 gives 510 and unlocks.
     */
    private void checkAchievements() {
        achievementLoop:
        for (Achievement a : achievements) {
            // hero.getLevel() + 1 is the level after the predicted level-up, so this rule only
            // fires on a level increase.
            if (a.getRequiredHeroLevel() > 0 && heroLevelIncreased && a.getRequiredHeroLevel() <= hero.getLevel() + 1) {
                unlockAchievement(a);
                continue;
            }
            if (a.getRequiredXp() > 0 && a.getRequiredXp() <= HeroStatisticsRepository.getStatistics().getTotalXp() + reward.xp) {
                unlockAchievement(a);
                continue;
            }
            if (a.getRequiredGoldEarned() > 0 && a.getRequiredGoldEarned() <= HeroStatisticsRepository.getStatistics().getTotalGold() + reward.gold) {
                unlockAchievement(a);
                continue;
            }
            if (a.getRequiredGold() > 0 && a.getRequiredGold() <= hero.getGold() + reward.gold) {
                unlockAchievement(a);
                continue;
            }
            // The +1 counts this result, because statistics are updated only on confirm.
            if (a.getRequiredPerformedTasks() > 0 && a.getRequiredPerformedTasks() <= HeroStatisticsRepository.getStatistics().getPerformedTasks() + 1) {
                unlockAchievement(a);
                continue;
            }
            if (a.getRequiredFinishedTasks() > 0 && task.isFinished() && a.getRequiredFinishedTasks() <= HeroStatisticsRepository.getStatistics().getFinishedTasks() + 1) {
                unlockAchievement(a);
                continue;
            }
            // Any one snapshot skill at or above the required level is enough; the labelled
            // continue skips the characteristic check.
            if (a.getRequiredSkillLevel() > 0) {
                for (Skill s : skillValues.keySet()) {
                    if (a.getRequiredSkillLevel() <= s.getLevel()) {
                        unlockAchievement(a);
                        continue achievementLoop;
                    }
                }
            }
            if (a.getRequiredCharacteristicLevel() > 0) {
                for (Characteristic ch : characteristicValues.keySet()) {
                    if (a.getRequiredCharacteristicLevel() <= ch.getLevel()) {
                        unlockAchievement(a);
                        // The break ends only the inner loop; this is the last check, so the outer
                        // loop then moves to the next achievement.
                        break;
                    }
                }
            }
        }
    }

    /**
     * A custom achievement unlocks only when every required task execution count, skill level and
     * characteristic level is met; one with all three maps empty passes. Required objects equal to
     * the current task or a snapshot skill or characteristic are swapped for those instances, so
     * the checked values are the ones loaded for this dialog.
     */
    private void checkLockedAchievements() {
        for (Achievement a : lockedAchievements) {
            boolean perform = true;
            for (Map.Entry<Task, Integer> entry : a.getRequiredTasks().entrySet()) {
                Task task = entry.getKey();
                if (task.equals(this.task)) {
                    task = this.task;
                }
                int times = entry.getValue();
                // For example, requiring 3 executions when the task has 2 fails the achievement.
                if (times > task.getExecutionsCount()) {
                    perform = false;
                    break;
                }
            }
            if (perform) {
                for (Map.Entry<Skill, Integer> entry : a.getRequiredSkills().entrySet()) {
                    Skill skill = entry.getKey();
                    int level = entry.getValue();
                    for (Skill s : skillValues.keySet()) {
                        if (s.equals(skill)) {
                            skill = s;
                            break;
                        }
                    }
                    if (level > skill.getLevel()) {
                        perform = false;
                        break;
                    }
                }
            }
            if (perform) {
                for (Map.Entry<Characteristic, Integer> entry : a.getRequiredCharacteristics().entrySet()) {
                    Characteristic ch = entry.getKey();
                    int level = entry.getValue();
                    for (Characteristic cha : characteristicValues.keySet()) {
                        if (cha.equals(ch)) {
                            ch = cha;
                            break;
                        }
                    }
                    if (level > ch.getLevel()) {
                        perform = false;
                        break;
                    }
                }
            }
            if (perform) {
                unlockAchievement(a);
            }
        }
    }

    /**
     * Shows the achievement, adds its xp and gold to reward and re-renders those lines, adds its
     * multiplier bonus as a fraction (5 becomes 0.05), counts it and marks it unlocked; the mark
     * reaches storage only on OK.
     */
    private void unlockAchievement(Achievement a) {
        achievementsView.setVisibility(View.VISIBLE);
        achievementViewsContainer.setVisibility(View.VISIBLE);
        UnlockedAchievementView achievementView = new UnlockedAchievementView(getContext(), a);
        achievementViewsContainer.addView(achievementView);
        reward.xp += a.getXpReward();
        reward.gold += a.getGoldReward();
        showGoldReward();
        showXpReward();
        bonusMultiplier += (a.getMultiplierBonus() / 100.0);
        unlockedCount++;
        a.setUnlocked(true);
    }

    /**
     * Hands the view to the listener first, then logs the share event.
     */
    private void shareTaskView(View viewToShare) {
        listener.shareView(viewToShare);
        analyticsManager.getAnalytics().logEvent(Analytics.AnalyticsEventType.SHARE_BUTTON_PRESSED);
    }

    /**
     * Any id other than the first three gets the default achievements loader. The task loader sets
     * the SkillRepository loading flag, which onLoadFinished clears once a task arrives.
     */
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        AsyncTaskLoader<?> loader;
        if (id == HERO_LOADER_ID){
            loader = HeroLoader.newInstance();
        } else if (id == SINGLE_TASK_LOADER_ID) {
            SkillRepository.setLoadingInProgress(true);
            loader = TaskLoaderFactory.forTask(taskId);
        } else if (id == CUSTOM_ACHIEVEMENTS_LOADER_ID) {
            loader = AchievementsLoader.newInstance(AchievementsLoader.AchievementsLoaderType.CUSTOM);
        } else {
            loader = AchievementsLoader.newInstance(AchievementsLoader.AchievementsLoaderType.DEFAULT);
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        if (loader.getId() == HERO_LOADER_ID){
            hero = (Hero) data;
        }
        if (loader.getId() == SINGLE_TASK_LOADER_ID) {
            // An empty task list leaves task null and the loading flag set, so the result flow
            // does not start from this load.
            if (!((List)data).isEmpty()) {
                task = (Task) ((List) data).get(0);
                SkillRepository.setLoadingInProgress(false);
            }
        }
        if (loader.getId() == CUSTOM_ACHIEVEMENTS_LOADER_ID){
            lockedAchievements = (List<Achievement>) data;
        }
        if (loader.getId() == DEFAULT_ACHIEVEMENTS_LOADER_ID){
            achievements = (List<Achievement>) data;
        }
        // Runs after every load, and proceeds only once all four fields are set, whichever loader
        // finishes last.
        if (TaskPerformChecker.allNonNull(hero, task, lockedAchievements, achievements)){
            progressDialog.dismiss();
            if (areSubtasksDone(task)) {
                showResultDialog();
            } else {
                DialogUtils.showAlert(getContext(), task.getTitle(),
                        getString(R.string.perform_task_with_unfinished_subtasks_error), getString(R.string.ok));
            }
        }
    }

    // An unfinished subtask blocks the task unless both have a non-zero repeat mode
    // and the subtask's date is not before the parent's date.
    private boolean areSubtasksDone(Task task) {
        // A finished subtask never blocks, and no subtasks means true. When parent and subtask
        // both have non-zero repeat modes and the subtask is unfinished, a subtask date after the
        // parent's does not block, but an earlier one does.
        Date parentDoneDate = task.getDate();
        boolean rootTask = task.getRepeatMode() == 0;
        for (Task subTask : task.getSubtasks()) {
            boolean typeCheck = (subTask.getRepeatMode() == 0 || rootTask);
            boolean dateCheck = subTask.getDate().before(parentDoneDate);
            if (!subTask.isFinished() && (typeCheck || dateCheck)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    /**
     * The callback sets the task's image, or the default image when none exists, and returns null.
     */
    private void loadTaskImage(UUID taskId) {
        new ItemImageUseCase(getLoaderManager()).requestItemImage(taskId, new b.d.a.b_2<ItemImage, h_2>() {
            @Override
            public h_2 a(ItemImage itemImage) {
                if (itemImage != null) {
                    taskItemImageView.setImageResource(itemImage.getImageType().getImageResId());
                } else {
                    taskItemImageView.setImageResource(ItemImage.getDefaultImageResId());
                }
                return null;
            }
        });
    }

    /**
     * Implemented by the host. shareView receives the result dialog's root view,
     * isPerformCounterDisabled can skip the counter, and onPerformCounterReached fires when the
     * count reaches 10.
     */
    public interface PerformTaskListener {
        void shareView(View tasksViewToShare);

        boolean isPerformCounterDisabled();

        void onPerformCounterReached();
    }
}
