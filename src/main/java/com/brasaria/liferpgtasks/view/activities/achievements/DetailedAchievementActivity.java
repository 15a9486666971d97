package com.brasaria.liferpgtasks.view.activities.achievements;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.ViewIds;
import com.brasaria.liferpgtasks.model.AchievementProgress;
import com.brasaria.liferpgtasks.model.Hero;
import com.brasaria.liferpgtasks.model.Quest;
import com.brasaria.liferpgtasks.model.Skill;
import com.brasaria.liferpgtasks.model.Skill2;
import com.brasaria.liferpgtasks.model.Task;
import com.brasaria.liferpgtasks.model.TaskIcon;
import com.brasaria.liferpgtasks.model.TaskStatistics;
import com.brasaria.liferpgtasks.controllers.AchievementManager;
import com.brasaria.liferpgtasks.controllers.CharacteristicRepository;
import com.brasaria.liferpgtasks.controllers.HeroController;
import com.brasaria.liferpgtasks.controllers.ItemImagesInteractor;
import com.brasaria.liferpgtasks.controllers.SkillRepository;
import com.brasaria.liferpgtasks.controllers.StatisticsRepository;
import com.brasaria.liferpgtasks.util.Formats;
import com.brasaria.liferpgtasks.view.activities.ThemedActivity;
import com.brasaria.liferpgtasks.view.customViews.DetailsItem;
import com.brasaria.liferpgtasks.view.customViews.DoItNowCardView;

import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import kotlin.Unit;
import kotlin.text.StringsKt;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Shows the requirements, progress and reward of a single achievement.
 */
public final class DetailedAchievementActivity extends ThemedActivity {

    /**
     * This key is shared by Navigator.start and onCreate and must stay the same in both.
     */
    private static final String ACHIEVEMENT_ID_TAG = "ACHIEVEMENT_ID_TAG";

    public static final Navigator Navigator = new Navigator();

    /**
     * These fields start as null and are filled by the load streams. Every binder checks them for
     * null before use.
     */
    private Quest achievement;
    private AchievementProgress progress;
    private Hero hero;
    private TaskStatistics statistics;
    private TaskIcon itemImage;
    private UUID achievementId;

    private final HeroController heroManager = new HeroController();
    private final AchievementManager achievementsManager = AchievementManager.getInstance();
    private final CharacteristicRepository characteristicsStatistics = new CharacteristicRepository();
    private final SkillRepository skillsStatistics = new SkillRepository();
    private final ItemImagesInteractor itemImageRepository = new ItemImagesInteractor();
    private final StatisticsRepository statisticsRepository = new StatisticsRepository();

    // Check mark put in front of a requirement that is already reached
    private String getReachedMarker() {
        return Formats.Companion.codePointToString(0x2714);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detailed_achievement);
        applyStatusBarColor();

        Toolbar toolbar = findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }

        // The screen cannot start without the id extra. A missing bundle or string throws here,
        // before any stream is subscribed.
        Bundle extras = Objects.requireNonNull(getIntent().getExtras());
        // The id travels as a string, written by Navigator.start under the same key, and is parsed
        // back to a UUID here.
        achievementId = ExtensionsKt.toUuid(Objects.requireNonNull(extras.getString(ACHIEVEMENT_ID_TAG)));

        // The four streams can emit in any order, so every binder returns early while the data it
        // needs is still null. A later emission then fills in what is missing. bindAchievement
        // draws nothing until both the achievement and the statistics are present.
        loadHero();
        loadStatistics();
        loadAchievement(achievementId);
        loadItemImage(achievementId);

        ExtensionsKt.createLogTag(this).info("Created");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_detailed_achievement, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.delete) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
            // requireNonNull throws if delete is chosen before the achievement has loaded.
            alertBuilder.setTitle(Objects.requireNonNull(achievement).getTitle())
                    .setMessage(getString(R.string.removing_achievement_message))
                    .setPositiveButton(getString(R.string.yes), (dialog, which) -> {
                        // The screen is finished right after deleting, so it is never left showing
                        // a removed achievement. The negative button has no listener and only
                        // dismisses the dialog.
                        achievementsManager.deleteAchievement(achievementId);
                        ExtensionsKt.finishActivityWithTransition(this);
                    })
                    .setNegativeButton(getString(R.string.no), null)
                    .show();
        } else if (itemId == R.id.duplicate) {
            // The callback must return Unit.INSTANCE because it is a Kotlin function type. The
            // editor opens with whatever value the manager passes back.
            achievementsManager.duplicateAchievement(Objects.requireNonNull(achievement), it -> {
                EditAchievementActivity.launcher.start(this, it);
                return Unit.INSTANCE;
            });
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Before the achievement loads, both flags are false, so both menu items are visible. Once
        // it is loaded, unlocked achievements hide both items and default ones also hide
        // duplicate.
        boolean isUnlocked = achievement != null && achievement.isUnlocked();
        boolean isDefault = achievement != null && achievement.isDefault();
        menu.findItem(R.id.duplicate).setVisible(!isUnlocked && !isDefault);
        menu.findItem(R.id.delete).setVisible(!isUnlocked);

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        ExtensionsKt.createLogTag(this).info("Resumed");
    }

    private void setupEditButton(Quest quest) {
        if (quest == null) {
            return;
        }

        // Default achievements get no edit button. The button also stays untouched while the quest
        // is null.
        if (quest.isDefault()) {
            return;
        }

        FloatingActionButton editFab = findViewById(ViewIds.editFab);
        editFab.t();
        editFab.setOnClickListener(view -> EditAchievementActivity.launcher.start(this, quest.getUuid()));
    }

    private void loadAchievement(UUID uuid) {
        getSubscriptions().a(achievementsManager.loadAchievementWithStats(uuid)
                .R(AndroidSchedulers.mainThread())
                .m0(it -> {
                    // A null result closes the screen instead of leaving empty cards.
                    if (it == null) {
                        ExtensionsKt.finishActivityWithTransition(this);
                    } else {
                        // progress is stored before bindAchievement runs because bindHeader reads
                        // the field, not the stream value. Without this order, the header bar
                        // would show the previous progress.
                        this.achievement = it.getAchievement();
                        this.progress = it.getProgress();
                        bindAchievement(it.getAchievement(), statistics);
                    }
                })
        );
    }

    private void loadHero() {
        getSubscriptions().a(heroManager.observeHeroes()
                .R(AndroidSchedulers.mainThread())
                .m0(it -> {
                    hero = it;
                    // The achievement may not be loaded yet. Both binders then return early, and
                    // bindAchievement repeats them once it arrives.
                    bindHeroLevel(it, achievement);
                    bindGoldAmount(hero, achievement);
                }));
    }

    private void loadItemImage(UUID itemId) {
        getSubscriptions().a(itemImageRepository
                .observeImage(itemId)
                .R(AndroidSchedulers.mainThread())
                .m0(it -> {
                    itemImage = it;
                    // This rebinds the whole achievement so the header picks up the new image. It
                    // does nothing while the achievement or statistics is still missing.
                    bindAchievement(achievement, statistics);
                }));
    }

    private void loadStatistics() {
        getSubscriptions().a(statisticsRepository
                .getStatistics()
                .R(AndroidSchedulers.mainThread())
                .m0(it -> {
                    // Null emissions are ignored, so the last good statistics stay in place.
                    if (it != null) {
                        statistics = it;
                        bindTotalXp(achievement, it);
                        bindTotalGold(achievement, it);
                        bindPerformedTasks(achievement, it);
                        bindFinishedTasks(achievement, it);
                        bindClaimedRewards(achievement, it);
                        bindHabitsGenerated(achievement, it);
                    }
                }));
    }

    /**
     * This rebinds every card at once. It is called for new achievement data and for a new item
     * image.
     */
    private void bindAchievement(Quest achievement, TaskStatistics statistics) {

        if (achievement == null || statistics == null) {
            return;
        }

        bindHeader(achievement);
        bindDescription(achievement);
        bindTasksExecutions(achievement);
        bindSkillsLevels(achievement);
        bindCharacteristicsLevels(achievement);
        bindHeroLevel(hero, achievement);
        bindTotalXp(achievement, statistics);
        bindTotalGold(achievement, statistics);
        bindGoldAmount(hero, achievement);
        bindPerformedTasks(achievement, statistics);
        bindFinishedTasks(achievement, statistics);
        bindClaimedRewards(achievement, statistics);
        bindHabitsGenerated(achievement, statistics);
        bindTopSkill(achievement);
        bindTopCharacteristic(achievement);
        bindReward(achievement);
        setupEditButton(achievement);
    }

    /**
     * When no custom image has been loaded, the default achievement image is used.
     */
    private void bindHeader(Quest quest) {
        if (quest == null) {
            return;
        }

        DoItNowCardView headerCard = findViewById(ViewIds.headerCard);
        ExtensionsKt.showView$default(headerCard, false, 1, null);
        DetailsItem headerItem = findViewById(ViewIds.headerItem);
        headerItem.setItemImage(this, itemImage != null ? itemImage : TaskIcon.getDefaultAchievementItemImage(),
                quest.getUuid());
        headerItem.setFirstLineText(quest.getTitle());
        String note = quest.getNote();
        // The second line is only set for a non-blank note. Whitespace-only notes leave it as it
        // was.
        if (!(note == null || StringsKt.isBlank(note))) {
            headerItem.setSecondLineText(quest.getNote());
        }
        headerItem.setFirstLineTextSize(DetailsItem.TextSize.BigTextSize.instance);
        AchievementProgress currentProgress = progress;
        if (currentProgress != null) {
            // The percentage is truncated by the int cast, not rounded. A progress of 66.9 is
            // shown as "66%", while the bar gets the unrounded value.
            headerItem.setProgressWithText(currentProgress.getProgress(), (int) currentProgress.getProgress() + "%");
        }
    }

    private void bindDescription(Quest quest) {
        if (quest == null) {
            return;
        }

        DoItNowCardView descriptionCard = findViewById(ViewIds.descriptionItemCard);
        // Visibility follows the description: the card is shown when the text is non-empty and
        // hidden otherwise.
        if (quest.getDescription().length() > 0) {
            ExtensionsKt.showView$default(descriptionCard, false, 1, null);
            DetailsItem descriptionItem = findViewById(ViewIds.descriptionItem);
            descriptionItem.setFirstLineText(getString(R.string.new_task_description_edit_text));
            descriptionItem.setSecondLineText(quest.getDescription());
        } else {
            ExtensionsKt.hideView$default(descriptionCard, false, 1, null);
        }
    }

    private void bindTasksExecutions(Quest quest) {
        if (quest == null) {
            return;
        }

        DoItNowCardView tasksExecutionsCard = findViewById(ViewIds.tasksExecutionsItemCard);
        if (!quest.getTasksExecutions().isEmpty()) {
            ExtensionsKt.showView$default(tasksExecutionsCard, false, 1, null);
            DetailsItem tasksExecutionsItem = findViewById(ViewIds.tasksExecutionsItem);
            tasksExecutionsItem.setFirstLineText(getString(R.string.number_of_task_executions));

            StringBuilder builder = new StringBuilder();

            for (Map.Entry<Task, Integer> entry : quest.getTasksExecutions().entrySet()) {
                Task task = entry.getKey();
                Integer taskExecutions = entry.getValue();
                // A requirement counts as reached when the current value is equal to or above the
                // target. For example, 5 against a target of 5 gets the check mark.
                if (task.getFailedCount() >= taskExecutions) {
                    builder.append(getReachedMarker());
                }
                builder.append(task.getName())
                        .append(": ")
                        .append(task.getFailedCount())
                        .append(" -> ")
                        .append(taskExecutions)
                        .append(" \n");
            }
            String text = builder.toString();
            // Each line ends with " \n", and only the final character is cut off. That drops the
            // last newline but keeps its space, e.g. "A: 1 -> 3 \nB: 2 -> 2 \n" becomes "A: 1 -> 3
            // \nB: 2 -> 2 ". This branch only runs for a non-empty map, so there is always a
            // newline to drop.
            text = !text.isEmpty() ? text.substring(0, text.length() - 1) : text;
            tasksExecutionsItem.setSecondLineText(text);
        } else {
            ExtensionsKt.hideView$default(tasksExecutionsCard, false, 1, null);
        }
    }

    private void bindSkillsLevels(Quest quest) {
        if (quest == null) {
            return;
        }

        DoItNowCardView skillsLevelsCard = findViewById(ViewIds.skillsLevelsItemCard);
        if (!quest.getSkillsLevels().isEmpty()) {
            ExtensionsKt.showView$default(skillsLevelsCard, false, 1, null);
            DetailsItem skillsLevelsItem = findViewById(ViewIds.skillsLevelsItem);
            skillsLevelsItem.setFirstLineText(getString(R.string.skill_level));

            StringBuilder builder = new StringBuilder();

            for (Map.Entry<Skill, Integer> entry : quest.getSkillsLevels().entrySet()) {
                Skill skill = entry.getKey();
                Integer skillLevel = entry.getValue();
                if (skill.getLevel() >= skillLevel) {
                    builder.append(getReachedMarker());
                }
                builder.append(skill.getTitle())
                        .append(": ")
                        .append(skill.getLevel())
                        .append(" -> ")
                        .append(skillLevel)
                        .append(" \n");
            }
            String text = builder.toString();
            text = !text.isEmpty() ? text.substring(0, text.length() - 1) : text;
            skillsLevelsItem.setSecondLineText(text);
        } else {
            ExtensionsKt.hideView$default(skillsLevelsCard, false, 1, null);
        }
    }

    private void bindCharacteristicsLevels(Quest quest) {
        if (quest == null) {
            return;
        }

        DoItNowCardView characteristicsLevelsCard = findViewById(ViewIds.characteristicsLevelsItemCard);
        if (!quest.getCharacteristicsLevels().isEmpty()) {
            ExtensionsKt.showView$default(characteristicsLevelsCard, false, 1, null);
            DetailsItem characteristicsLevelsItem = findViewById(ViewIds.characteristicsLevelsItem);
            characteristicsLevelsItem.setFirstLineText(getString(R.string.characteristic_level));

            StringBuilder builder = new StringBuilder();

            for (Map.Entry<Skill2, Integer> entry : quest.getCharacteristicsLevels().entrySet()) {
                Skill2 characteristic = entry.getKey();
                Integer characteristicLevel = entry.getValue();
                if (characteristic.getLevel() >= characteristicLevel) {
                    builder.append(getReachedMarker());
                }
                // Characteristic levels go through Formats.preciseFormat, while the target level
                // is appended unformatted.
                builder.append(characteristic.getName())
                        .append(": ")
                        .append(Formats.preciseFormat.format(characteristic.getLevel()))
                        .append(" -> ")
                        .append(characteristicLevel)
                        .append(" \n");
            }
            String text = builder.toString();
            text = !text.isEmpty() ? text.substring(0, text.length() - 1) : text;
            characteristicsLevelsItem.setSecondLineText(text);
        } else {
            ExtensionsKt.hideView$default(characteristicsLevelsCard, false, 1, null);
        }
    }

    private void bindHeroLevel(Hero hero, Quest quest) {
        if (hero == null || quest == null) {
            return;
        }

        DoItNowCardView heroLevelCard = findViewById(ViewIds.heroLevelItemCard);
        // A target of zero or less means this requirement is not part of the achievement, so the
        // card is hidden.
        if (quest.getCharacterLevel() > 0) {
            ExtensionsKt.showView$default(heroLevelCard, false, 1, null);
            DetailsItem heroLevelItem = findViewById(ViewIds.heroLevelItem);
            heroLevelItem.setFirstLineText(getString(R.string.level_of_hero));
            String text = "";
            if (hero.getLevel() >= quest.getCharacterLevel()) {
                text += getReachedMarker();
            }
            text += hero.getLevel() + " -> " + quest.getCharacterLevel();
            heroLevelItem.setSecondLineText(text);
        } else {
            ExtensionsKt.hideView$default(heroLevelCard, false, 1, null);
        }
    }

    private void bindTotalXp(Quest achievement, TaskStatistics statistics) {
        if (achievement == null || statistics == null) {
            return;
        }

        DoItNowCardView totalXpCard = findViewById(ViewIds.totalXpItemCard);
        if (achievement.getXp() > 0) {
            ExtensionsKt.showView$default(totalXpCard, false, 1, null);
            DetailsItem totalXpItem = findViewById(ViewIds.totalXpItem);
            totalXpItem.setFirstLineText(getString(R.string.total_hero_xp));

            String text = "";
            if ((int) statistics.getGoldBalance() >= achievement.getXp()) {
                text += getReachedMarker();
            }
            text += (int) statistics.getGoldBalance() + " -> " + achievement.getXp();
            totalXpItem.setSecondLineText(text);
        } else {
            ExtensionsKt.hideView$default(totalXpCard, false, 1, null);
        }
    }

    private void bindTotalGold(Quest achievement, TaskStatistics statistics) {
        if (achievement == null || statistics == null) {
            return;
        }

        DoItNowCardView totalGoldCard = findViewById(ViewIds.totalGoldItemCard);
        if (achievement.getGold() > 0) {
            ExtensionsKt.showView$default(totalGoldCard, false, 1, null);
            DetailsItem totalGoldItem = findViewById(ViewIds.totalGoldItem);
            totalGoldItem.setFirstLineText(getString(R.string.gold_for_all_time));

            String text = "";
            if (statistics.getXpBalance() >= achievement.getGold()) {
                text += getReachedMarker();
            }
            text += statistics.getXpBalance() + " -> " + achievement.getGold();
            totalGoldItem.setSecondLineText(text);
        } else {
            ExtensionsKt.hideView$default(totalGoldCard, false, 1, null);
        }
    }

    private void bindReward(Quest achievement) {
        if (achievement == null) {
            return;
        }

        DoItNowCardView rewardCard = findViewById(ViewIds.rewardItemCard);
        // The card is hidden only when neither reward is positive. The item below is still filled
        // either way.
        if (achievement.getXpReward() <= 0 && achievement.getGoldReward() <= 0) {
            ExtensionsKt.hideView$default(rewardCard, false, 1, null);
        } else {
            ExtensionsKt.showView$default(rewardCard, false, 1, null);
        }

        DetailsItem rewardItem = findViewById(ViewIds.rewardItem);
        rewardItem.setFirstLineText(getString(R.string.reward));
        String text = "";

        if (achievement.getXpReward() > 0) {
            // The XP amount is passed to the XP_gained string as a float.
            text += "+" + getString(R.string.XP_gained, (float) achievement.getXpReward());
        }
        // The separator is added only when an XP part already exists and gold follows. The result
        // is "+<xp>, +<gold>" with both rewards, or just one part otherwise.
        if (!text.isEmpty() && achievement.getGoldReward() > 0) {
            text += ", ";
        }

        if (achievement.getGoldReward() > 0) {
            text += "+" + achievement.getGoldReward();
            // The coin icon appears only when a gold part is in the text. Otherwise it is hidden
            // so no stale icon is left from an earlier bind.
            rewardItem.setSecondLineImage(R.drawable.gold_coin_icon);
        } else {
            rewardItem.hideSecondLineImage();
        }

        rewardItem.setSecondLineText(text);
    }

    private void bindGoldAmount(Hero hero, Quest quest) {
        if (hero == null || quest == null) {
            return;
        }

        DoItNowCardView goldAmountCard = findViewById(ViewIds.goldAmountItemCard);
        if (quest.getCoinsAmount() > 0) {
            ExtensionsKt.showView$default(goldAmountCard, false, 1, null);
            DetailsItem goldAmountItem = findViewById(ViewIds.goldAmountItem);
            goldAmountItem.setFirstLineText(getString(R.string.gold));

            String text = "";
            // The gold is truncated before the comparison. With 99.9 gold and a target of 100, the
            // text shows "99 -> 100" without the check mark.
            if ((int) hero.getGold() >= quest.getCoinsAmount()) {
                text += getReachedMarker();
            }
            text += (int) hero.getGold() + " -> " + quest.getCoinsAmount();
            goldAmountItem.setSecondLineText(text);
        } else {
            ExtensionsKt.hideView$default(goldAmountCard, false, 1, null);
        }
    }

    private void bindPerformedTasks(Quest achievement, TaskStatistics statistics) {
        if (achievement == null || statistics == null) {
            return;
        }

        DoItNowCardView performedTasksCard = findViewById(ViewIds.performedTasksItemCard);
        if (achievement.getStreak() > 0) {
            ExtensionsKt.showView$default(performedTasksCard, false, 1, null);
            DetailsItem performedTasksItem = findViewById(ViewIds.performedTasksItem);
            performedTasksItem.setFirstLineText(getString(R.string.performed_tasks_number));

            String text = "";
            if (statistics.getTotalTaskExecutions() >= achievement.getStreak()) {
                text += getReachedMarker();
            }
            text += statistics.getTotalTaskExecutions() + " -> " + achievement.getStreak();
            performedTasksItem.setSecondLineText(text);
        } else {
            ExtensionsKt.hideView$default(performedTasksCard, false, 1, null);
        }
    }

    private void bindFinishedTasks(Quest achievement, TaskStatistics statistics) {
        if (achievement == null || statistics == null) {
            return;
        }

        DoItNowCardView finishedTasksCard = findViewById(ViewIds.finishedTasksItemCard);
        if (achievement.getTasksCompleted() > 0) {
            ExtensionsKt.showView$default(finishedTasksCard, false, 1, null);
            DetailsItem finishedTasksItem = findViewById(ViewIds.finishedTasksItem);
            finishedTasksItem.setFirstLineText(getString(R.string.finished_tasks_number));

            String text = "";
            if (statistics.getNegativeTaskExecutions() >= achievement.getTasksCompleted()) {
                text += getReachedMarker();
            }
            text += statistics.getNegativeTaskExecutions() + " -> " + achievement.getTasksCompleted();
            finishedTasksItem.setSecondLineText(text);
        } else {
            ExtensionsKt.hideView$default(finishedTasksCard, false, 1, null);
        }
    }

    private void bindClaimedRewards(Quest achievement, TaskStatistics statistics) {
        if (achievement == null || statistics == null) {
            return;
        }

        DoItNowCardView claimedRewardsCard = findViewById(ViewIds.claimedRewardsItemCard);
        if (achievement.getRewards() > 0) {
            ExtensionsKt.showView$default(claimedRewardsCard, false, 1, null);
            int skillsXpIncome = statistics.getSkillsXpIncome();
            String text = "";
            if (skillsXpIncome >= achievement.getRewards()) {
                text += getReachedMarker();
            }
            text += skillsXpIncome + " -> " + achievement.getRewards();
            DetailsItem claimedRewardsItem = findViewById(ViewIds.claimedRewardsItem);
            claimedRewardsItem.setSecondLineText(text);
        } else {
            ExtensionsKt.hideView$default(claimedRewardsCard, false, 1, null);
        }
    }

    private void bindHabitsGenerated(Quest achievement, TaskStatistics statistics) {
        if (achievement == null || statistics == null) {
            return;
        }

        DoItNowCardView habitsGeneratedCard = findViewById(ViewIds.habitsGeneratedItemCard);
        if (achievement.getHabitsGenerated() > 0) {
            ExtensionsKt.showView$default(habitsGeneratedCard, false, 1, null);
            int skillsXpBalance = statistics.getSkillsXpBalance();
            String text = "";
            if (skillsXpBalance >= achievement.getHabitsGenerated()) {
                text += getReachedMarker();
            }
            text += skillsXpBalance + " -> " + achievement.getHabitsGenerated();
            DetailsItem habitsGeneratedItem = findViewById(ViewIds.habitsGeneratedItem);
            habitsGeneratedItem.setSecondLineText(text);
        } else {
            ExtensionsKt.hideView$default(habitsGeneratedCard, false, 1, null);
        }
    }

    private void bindTopSkill(Quest achievement) {
        if (achievement == null) {
            return;
        }

        DoItNowCardView topSkillCard = findViewById(ViewIds.topSkillItemCard);
        if (achievement.getTopLevelSkillAchievements() > 0) {
            ExtensionsKt.showView$default(topSkillCard, false, 1, null);
            DetailsItem topSkillItem = findViewById(ViewIds.topSkillItem);
            topSkillItem.setFirstLineText(getString(R.string.top_level_skill_achievement));
            if (achievement.getTopLevelSkillAchievements() > 0) {
                String text = "";
                // These counts are read from the repository each time the card is bound, not from
                // a stream. They only change on screen when bindAchievement runs again.
                int skillCount = skillsStatistics.getSkillCount();
                if (skillCount >= achievement.getTopLevelSkillAchievements()) {
                    text += getReachedMarker();
                }
                text += skillCount + " -> " + achievement.getTopLevelSkillAchievements();
                topSkillItem.setSecondLineText(text);
            }
        } else {
            ExtensionsKt.hideView$default(topSkillCard, false, 1, null);
        }
    }

    private void bindTopCharacteristic(Quest achievement) {
        if (achievement == null) {
            return;
        }

        DoItNowCardView topCharacteristicCard = findViewById(ViewIds.topCharacteristicItemCard);
        if (achievement.getTopLevelCharacteristicAchievements() > 0) {
            ExtensionsKt.showView$default(topCharacteristicCard, false, 1, null);
            DetailsItem topCharacteristicItem = findViewById(ViewIds.topCharacteristicItem);
            topCharacteristicItem.setFirstLineText(getString(R.string.top_level_characteristic_achievement));
            if (achievement.getTopLevelCharacteristicAchievements() > 0) {
                String text = "";
                int skillCount = characteristicsStatistics.getCount();
                if (skillCount >= achievement.getTopLevelCharacteristicAchievements()) {
                    text += getReachedMarker();
                }
                text += skillCount + " -> " +
                        achievement.getTopLevelCharacteristicAchievements();
                topCharacteristicItem.setSecondLineText(text);
            }
        } else {
            ExtensionsKt.hideView$default(topCharacteristicCard, false, 1, null);
        }
    }

    /**
     * Navigator has a private constructor, and the only instance is the static Navigator field.
     */
    public static final class Navigator {

        private Navigator() {
        }

        /**
         * The id is stored as a string extra so onCreate can read it with getString and convert it
         * back.
         */
        public final void start(Context context, UUID itemId) {
            Intent intent = new Intent(context, DetailedAchievementActivity.class);
            intent.putExtra(ACHIEVEMENT_ID_TAG, itemId.toString());
            ExtensionsKt.startActivityWithAnimation(context, intent);
        }
    }
}
