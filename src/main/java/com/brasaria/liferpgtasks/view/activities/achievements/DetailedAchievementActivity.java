/*
 * Shows one achievement's requirements, each as a row of the hero's current value against the
 * target, with a check mark once the target is reached, plus its header, progress and reward.
 * onCreate reads the achievement UUID from the launch intent and starts four subscriptions: hero,
 * statistics, achievement with progress, and item image. Each stores its result in a field and
 * rebinds what it can. The results can arrive in any order, so every bind method returns early on
 * null input, and the full bind in bindAchievement runs only once both the achievement and the
 * statistics are present. The options menu's delete and duplicate actions depend on the loaded
 * achievement, and Navigator.start builds the intent this screen expects.
 */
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
import com.brasaria.liferpgtasks.model.AchievementProgress;
import com.brasaria.liferpgtasks.model.Hero;
import com.brasaria.liferpgtasks.model.Quest;
import com.brasaria.liferpgtasks.model.Skill;
import com.brasaria.liferpgtasks.model.Characteristic;
import com.brasaria.liferpgtasks.model.Statistics;
import com.brasaria.liferpgtasks.model.Task2;
import com.brasaria.liferpgtasks.model.TaskIcon;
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
     * Intent extra key for the achievement UUID, stored as a string. Navigator.start writes it and
     * onCreate reads it, so both must use this constant.
     */
    private static final String ACHIEVEMENT_ID_TAG = "ACHIEVEMENT_ID_TAG";

    /**
     * The field has the same name as the nested class, and start is static, so
     * DetailedAchievementActivity.Navigator.start(...) resolves through this field without using
     * any instance state.
     */
    public static final Navigator Navigator = new Navigator();

    /**
     * These fields hold the latest values from the subscriptions. Each stays null until its stream
     * emits, which is why every bind method checks its inputs for null.
     */
    private Quest achievement;
    private AchievementProgress progress;
    private Hero hero;
    private Statistics statistics;
    /**
     * Stays null until observeImage emits. Until then bindHeader falls back to
     * TaskIcon.newAchievement().
     */
    private TaskIcon itemImage;
    /**
     * Set once in onCreate from the intent. The delete action uses it rather than the loaded
     * achievement.
     */
    private UUID achievementId;

    private final HeroController heroManager = new HeroController();
    /**
     * AchievementManager is a shared singleton, while the repositories below are created anew for
     * each instance of this activity.
     */
    private final AchievementManager achievementsManager = AchievementManager.getInstance();
    private final CharacteristicRepository characteristicsStatistics = new CharacteristicRepository();
    /**
     * Unlike the other sources, this and characteristicsStatistics are queried synchronously
     * inside the bind methods, not observed as streams.
     */
    private final SkillRepository skillsStatistics = new SkillRepository();
    private final ItemImagesInteractor itemImageRepository = new ItemImagesInteractor();
    private final StatisticsRepository statisticsRepository = new StatisticsRepository();

    // Check mark put in front of a requirement that is already reached
    private String getReachedMarker() {
        // Built on each call and prepended to a row's text with no separator, so a reached row
        // starts with the mark directly.
        return Formats.INSTANCE.codePointToString(0x2714);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Finishes the activity if the intent has no extras or no id.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detailed_achievement);
        applyStatusBarColor();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }

        // requireNonNull throws if the activity was started without extras, so it must be launched
        // through Navigator.start or an equivalent intent.
        Bundle extras = Objects.requireNonNull(getIntent().getExtras());
        achievementId = ExtensionsKt.parseUuid(Objects.requireNonNull(extras.getString(ACHIEVEMENT_ID_TAG)));

        // Every stream is observed on the main thread, so results are posted rather than delivered
        // inside onCreate. Whichever source arrives last completes the screen, and the call order
        // here does not decide the binding order.
        loadHero();
        loadStatistics();
        loadAchievement(achievementId);
        loadItemImage(achievementId);

        ExtensionsKt.createLogTag(this).i("Created");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is only inflated here. Which items are visible is decided in
        // onPrepareOptionsMenu.
        getMenuInflater().inflate(R.menu.menu_detailed_achievement, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Delete and duplicate are handled here and return true. Any other item, such as home/up,
        // goes to super.
        int itemId = item.getItemId();
        if (itemId == R.id.delete) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
            // requireNonNull means the achievement must already be loaded when delete is chosen,
            // or this throws before the dialog appears.
            alertBuilder.setTitle(Objects.requireNonNull(achievement).getTitle())
                    .setMessage(getString(R.string.removing_achievement_message))
                    .setPositiveButton(getString(R.string.yes), (dialog, which) -> {
                        // Deletes by the id from the intent, then closes the screen at once
                        // without waiting on the deletion.
                        achievementsManager.deleteAchievement(achievementId);
                        ExtensionsKt.finishActivityWithTransition(this);
                    })
                    .setNegativeButton(getString(R.string.no), null)
                    .show();
        } else if (itemId == R.id.duplicate) {
            // The callback's argument is handed straight to the editor. The lambda returns
            // Unit.INSTANCE because the callback is a Kotlin function type.
            achievementsManager.duplicateAchievement(Objects.requireNonNull(achievement), it -> {
                EditAchievementActivity.Companion.start(this, it);
                return Unit.INSTANCE;
            });
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Visibility by state: when the achievement is null, both flags are false and both items
        // show. A locked default achievement shows delete only. Any unlocked achievement shows
        // neither.
        super.onPrepareOptionsMenu(menu);

        boolean isUnlocked = achievement != null && achievement.isUnlocked();
        boolean isDefault = achievement != null && achievement.isDefault();
        menu.findItem(R.id.duplicate).setVisible(!isUnlocked && !isDefault);
        menu.findItem(R.id.delete).setVisible(!isUnlocked);

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        ExtensionsKt.createLogTag(this).i("Resumed");
    }

    private void setupEditButton(Quest quest) {
        // Null or default achievements return before the button is touched, so the edit button
        // keeps whatever state it already had.
        if (quest == null) {
            return;
        }

        if (quest.isDefault()) {
            return;
        }

        FloatingActionButton editFab = findViewById(R.id.editFab);
        editFab.show();
        // The achievement is captured in the listener, so a later rebind installs a new listener
        // with the newer quest.
        editFab.setOnClickListener(view -> EditAchievementActivity.Companion.start(this, quest.getUuid()));
    }

    private void loadAchievement(UUID uuid) {
        // A null emission closes the screen.
        getSubscriptions().add(achievementsManager.loadAchievementWithStats(uuid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(it -> {
                    if (it == null) {
                        ExtensionsKt.finishActivityWithTransition(this);
                    } else {
                        // Progress is stored before bindAchievement runs, so bindHeader reads the
                        // new value. The statistics field may still be null, in which case
                        // bindAchievement returns and the statistics subscription binds later.
                        this.achievement = it.getAchievement();
                        this.progress = it.getProgressItem();
                        bindAchievement(it.getAchievement(), statistics);
                    }
                })
        );
    }

    private void loadHero() {
        // Hero level and gold rows depend only on the hero and the achievement, so they are
        // rebound directly. If the achievement has not loaded yet, both methods return without
        // changes.
        getSubscriptions().add(heroManager.observeHeroes()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(it -> {
                    hero = it;
                    bindHeroLevel(it, achievement);
                    bindGoldAmount(hero, achievement);
                }));
    }

    private void loadItemImage(UUID itemId) {
        // A new image triggers a full rebind because bindHeader reads itemImage from the field
        // rather than taking it as a parameter.
        getSubscriptions().add(itemImageRepository
                .observeImage(itemId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(it -> {
                    itemImage = it;
                    bindAchievement(achievement, statistics);
                }));
    }

    private void loadStatistics() {
        // A null emission is ignored and the previous statistics are kept.
        getSubscriptions().add(statisticsRepository
                .getStatistics()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(it -> {
                    if (it != null) {
                        // The statistics rows are rebound directly, and each returns if the
                        // achievement is still null. bindAchievement then does the full bind once
                        // both values exist.
                        statistics = it;
                        bindTotalXp(achievement, it);
                        bindTotalGold(achievement, it);
                        bindPerformedTasks(achievement, it);
                        bindFinishedTasks(achievement, it);
                        bindClaimedRewards(achievement, it);
                        bindHabitsGenerated(achievement, it);
                        bindAchievement(achievement, it);
                    }
                }));
    }

    private void bindAchievement(Quest achievement, Statistics statistics) {

        // Both must be present. The hero may still be null here, in which case the hero level and
        // gold rows skip themselves until loadHero emits.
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

    private void bindHeader(Quest quest) {
        if (quest == null) {
            return;
        }

        DoItNowCardView headerCard = findViewById(R.id.headerCard);
        // The header card is always shown once an achievement is bound.
        ExtensionsKt.fadeInAndVisible(headerCard, false);
        DetailsItem headerItem = findViewById(R.id.headerItem);
        headerItem.setItemImage(this, itemImage != null ? itemImage : TaskIcon.newAchievement(),
                quest.getUuid());
        headerItem.setFirstLineText(quest.getTitle());
        String note = quest.getPrize();
        // The second line is set only for a non-blank prize. Otherwise the text from an earlier
        // bind stays.
        if (!(note == null || StringsKt.isBlank(note))) {
            headerItem.setSecondLineText(quest.getPrize());
        }
        headerItem.setFirstLineTextSize(DetailsItem.TextSize.BigTextSize.INSTANCE);
        AchievementProgress currentProgress = progress;
        if (currentProgress != null) {
            // The bar gets the raw progress and the label its truncated integer. For example, 42.7
            // draws 42.7 and reads "42%".
            headerItem.setProgressWithText(currentProgress.getProgress(), (int) currentProgress.getProgress() + "%");
        }
    }

    private void bindDescription(Quest quest) {
        if (quest == null) {
            return;
        }

        DoItNowCardView descriptionCard = findViewById(R.id.descriptionItemCard);
        // Only an empty description hides the card, so a description of spaces is still shown.
        if (quest.getDescription().length() > 0) {
            ExtensionsKt.fadeInAndVisible(descriptionCard, false);
            DetailsItem descriptionItem = findViewById(R.id.descriptionItem);
            descriptionItem.setFirstLineText(getString(R.string.new_task_description_edit_text));
            descriptionItem.setSecondLineText(quest.getDescription());
        } else {
            ExtensionsKt.fadeOutAndGone(descriptionCard, false);
        }
    }

    private void bindTasksExecutions(Quest quest) {
        if (quest == null) {
            return;
        }

        DoItNowCardView tasksExecutionsCard = findViewById(R.id.tasksExecutionsItemCard);
        // An empty map hides the card.
        if (!quest.getTaskExecutions().isEmpty()) {
            ExtensionsKt.fadeInAndVisible(tasksExecutionsCard, false);
            DetailsItem tasksExecutionsItem = findViewById(R.id.tasksExecutionsItem);
            tasksExecutionsItem.setFirstLineText(getString(R.string.number_of_task_executions));

            StringBuilder builder = new StringBuilder();

            // Each entry maps a task to its target count and is compared with the task's
            // getFailedCount(). A task at 3 with a target of 5 gives "Name: 3 -> 5". At 5 or more
            // the row starts with the check mark. Row order follows the map's entrySet.
            for (Map.Entry<Task2, Integer> entry : quest.getTaskExecutions().entrySet()) {
                Task2 task = entry.getKey();
                Integer taskExecutions = entry.getValue();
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
            // Each row ends in " \n". This drops only the final newline, leaving one trailing
            // space. The empty check guards substring, though the map is non-empty on this branch.
            text = !text.isEmpty() ? text.substring(0, text.length() - 1) : text;
            tasksExecutionsItem.setSecondLineText(text);
        } else {
            ExtensionsKt.fadeOutAndGone(tasksExecutionsCard, false);
        }
    }

    private void bindSkillsLevels(Quest quest) {
        if (quest == null) {
            return;
        }

        DoItNowCardView skillsLevelsCard = findViewById(R.id.skillsLevelsItemCard);
        if (!quest.getSkillsLevels().isEmpty()) {
            ExtensionsKt.fadeInAndVisible(skillsLevelsCard, false);
            DetailsItem skillsLevelsItem = findViewById(R.id.skillsLevelsItem);
            skillsLevelsItem.setFirstLineText(getString(R.string.skill_level));

            StringBuilder builder = new StringBuilder();

            // Same row format as the task rows, using the skill's getTitle2() and its current
            // level against the target level.
            for (Map.Entry<Skill, Integer> entry : quest.getSkillsLevels().entrySet()) {
                Skill skill = entry.getKey();
                Integer skillLevel = entry.getValue();
                if (skill.getLevel() >= skillLevel) {
                    builder.append(getReachedMarker());
                }
                builder.append(skill.getTitle2())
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
            ExtensionsKt.fadeOutAndGone(skillsLevelsCard, false);
        }
    }

    private void bindCharacteristicsLevels(Quest quest) {
        if (quest == null) {
            return;
        }

        DoItNowCardView characteristicsLevelsCard = findViewById(R.id.characteristicsLevelsItemCard);
        if (!quest.getCharacteristicsLevels().isEmpty()) {
            ExtensionsKt.fadeInAndVisible(characteristicsLevelsCard, false);
            DetailsItem characteristicsLevelsItem = findViewById(R.id.characteristicsLevelsItem);
            characteristicsLevelsItem.setFirstLineText(getString(R.string.characteristic_level));

            StringBuilder builder = new StringBuilder();

            for (Map.Entry<Characteristic, Integer> entry : quest.getCharacteristicsLevels().entrySet()) {
                Characteristic characteristic = entry.getKey();
                Integer characteristicLevel = entry.getValue();
                if (characteristic.getLevel() >= characteristicLevel) {
                    builder.append(getReachedMarker());
                }
                // The current level goes through Formats.preciseFormat, while the target is
                // appended as a plain integer.
                builder.append(characteristic.getTitle())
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
            ExtensionsKt.fadeOutAndGone(characteristicsLevelsCard, false);
        }
    }

    private void bindHeroLevel(Hero hero, Quest quest) {
        if (hero == null || quest == null) {
            return;
        }

        DoItNowCardView heroLevelCard = findViewById(R.id.heroLevelItemCard);
        // A target of zero or less means there is no hero-level requirement, and the card is
        // hidden.
        if (quest.getHeroLevel() > 0) {
            ExtensionsKt.fadeInAndVisible(heroLevelCard, false);
            DetailsItem heroLevelItem = findViewById(R.id.heroLevelItem);
            heroLevelItem.setFirstLineText(getString(R.string.level_of_hero));
            String text = "";
            // For example, hero level 7 against target 10 gives "7 -> 10". Level 12 gives the
            // check mark followed by "12 -> 10".
            if (hero.getLevel() >= quest.getHeroLevel()) {
                text += getReachedMarker();
            }
            text += hero.getLevel() + " -> " + quest.getHeroLevel();
            heroLevelItem.setSecondLineText(text);
        } else {
            ExtensionsKt.fadeOutAndGone(heroLevelCard, false);
        }
    }

    private void bindTotalXp(Quest achievement, Statistics statistics) {
        if (achievement == null || statistics == null) {
            return;
        }

        DoItNowCardView totalXpCard = findViewById(R.id.totalXpItemCard);
        if (achievement.getTotalXp() > 0) {
            ExtensionsKt.fadeInAndVisible(totalXpCard, false);
            DetailsItem totalXpItem = findViewById(R.id.totalXpItem);
            totalXpItem.setFirstLineText(getString(R.string.total_hero_xp));

            String text = "";
            // Total XP is truncated to int before both the comparison and the display. So 99.9
            // against a target of 100 shows "99 -> 100" and is not marked reached.
            if ((int) statistics.getTotalHeroXp() >= achievement.getTotalXp()) {
                text += getReachedMarker();
            }
            text += (int) statistics.getTotalHeroXp() + " -> " + achievement.getTotalXp();
            totalXpItem.setSecondLineText(text);
        } else {
            ExtensionsKt.fadeOutAndGone(totalXpCard, false);
        }
    }

    private void bindTotalGold(Quest achievement, Statistics statistics) {
        if (achievement == null || statistics == null) {
            return;
        }

        DoItNowCardView totalGoldCard = findViewById(R.id.totalGoldItemCard);
        if (achievement.getTotalGold() > 0) {
            ExtensionsKt.fadeInAndVisible(totalGoldCard, false);
            DetailsItem totalGoldItem = findViewById(R.id.totalGoldItem);
            totalGoldItem.setFirstLineText(getString(R.string.gold_for_all_time));

            String text = "";
            // Lifetime gold is compared and shown without a cast, unlike the hero's current gold
            // in bindGoldAmount.
            if (statistics.getTotalGold() >= achievement.getTotalGold()) {
                text += getReachedMarker();
            }
            text += statistics.getTotalGold() + " -> " + achievement.getTotalGold();
            totalGoldItem.setSecondLineText(text);
        } else {
            ExtensionsKt.fadeOutAndGone(totalGoldCard, false);
        }
    }

    private void bindReward(Quest achievement) {
        if (achievement == null) {
            return;
        }

        DoItNowCardView rewardCard = findViewById(R.id.rewardItemCard);
        // The card is hidden only when both prizes are zero or less. The text below is built
        // either way.
        if (achievement.getXpPrize() <= 0 && achievement.getGoldPrize() <= 0) {
            ExtensionsKt.fadeOutAndGone(rewardCard, false);
        } else {
            ExtensionsKt.fadeInAndVisible(rewardCard, false);
        }

        DetailsItem rewardItem = findViewById(R.id.rewardItem);
        rewardItem.setFirstLineText(getString(R.string.reward));
        String text = "";

        if (achievement.getXpPrize() > 0) {
            // The XP value is passed to the formatted string resource as a float.
            text += "+" + getString(R.string.XP_gained, (float) achievement.getXpPrize());
        }
        // The separator goes in only when XP text already exists and gold follows. XP 50 with gold
        // 20 gives "+<XP text>, +20" plus the coin image, while gold alone gives "+20".
        if (!text.isEmpty() && achievement.getGoldPrize() > 0) {
            text += ", ";
        }

        // The coin image appears only when gold is part of the reward. Otherwise it is hidden, so
        // an XP-only reward shows no coin.
        if (achievement.getGoldPrize() > 0) {
            text += "+" + achievement.getGoldPrize();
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

        DoItNowCardView goldAmountCard = findViewById(R.id.goldAmountItemCard);
        // This row compares the hero's current gold, not lifetime gold as in bindTotalGold.
        if (quest.getGoldAmount() > 0) {
            ExtensionsKt.fadeInAndVisible(goldAmountCard, false);
            DetailsItem goldAmountItem = findViewById(R.id.goldAmountItem);
            goldAmountItem.setFirstLineText(getString(R.string.gold));

            String text = "";
            // Gold is truncated to int before the comparison, so 49.9 against 50 is not reached.
            if ((int) hero.getGold() >= quest.getGoldAmount()) {
                text += getReachedMarker();
            }
            text += (int) hero.getGold() + " -> " + quest.getGoldAmount();
            goldAmountItem.setSecondLineText(text);
        } else {
            ExtensionsKt.fadeOutAndGone(goldAmountCard, false);
        }
    }

    private void bindPerformedTasks(Quest achievement, Statistics statistics) {
        if (achievement == null || statistics == null) {
            return;
        }

        DoItNowCardView performedTasksCard = findViewById(R.id.performedTasksItemCard);
        // Performed and finished task counts come from separate statistics fields, each checked
        // against its own target.
        if (achievement.getPerformedTasks() > 0) {
            ExtensionsKt.fadeInAndVisible(performedTasksCard, false);
            DetailsItem performedTasksItem = findViewById(R.id.performedTasksItem);
            performedTasksItem.setFirstLineText(getString(R.string.performed_tasks_number));

            String text = "";
            if (statistics.getPerformedTasks() >= achievement.getPerformedTasks()) {
                text += getReachedMarker();
            }
            text += statistics.getPerformedTasks() + " -> " + achievement.getPerformedTasks();
            performedTasksItem.setSecondLineText(text);
        } else {
            ExtensionsKt.fadeOutAndGone(performedTasksCard, false);
        }
    }

    private void bindFinishedTasks(Quest achievement, Statistics statistics) {
        if (achievement == null || statistics == null) {
            return;
        }

        DoItNowCardView finishedTasksCard = findViewById(R.id.finishedTasksItemCard);
        if (achievement.getFinishedTasks() > 0) {
            ExtensionsKt.fadeInAndVisible(finishedTasksCard, false);
            DetailsItem finishedTasksItem = findViewById(R.id.finishedTasksItem);
            finishedTasksItem.setFirstLineText(getString(R.string.finished_tasks_number));

            String text = "";
            if (statistics.getFinishedTasksNumber() >= achievement.getFinishedTasks()) {
                text += getReachedMarker();
            }
            text += statistics.getFinishedTasksNumber() + " -> " + achievement.getFinishedTasks();
            finishedTasksItem.setSecondLineText(text);
        } else {
            ExtensionsKt.fadeOutAndGone(finishedTasksCard, false);
        }
    }

    private void bindClaimedRewards(Quest achievement, Statistics statistics) {
        if (achievement == null || statistics == null) {
            return;
        }

        DoItNowCardView claimedRewardsCard = findViewById(R.id.claimedRewardsItemCard);
        // Unlike most rows, this one sets only the second line of text.
        if (achievement.getClaimedRewards() > 0) {
            ExtensionsKt.fadeInAndVisible(claimedRewardsCard, false);
            int rewardsClaimed = statistics.getRewardsClaimed();
            String text = "";
            if (rewardsClaimed >= achievement.getClaimedRewards()) {
                text += getReachedMarker();
            }
            text += rewardsClaimed + " -> " + achievement.getClaimedRewards();
            DetailsItem claimedRewardsItem = findViewById(R.id.claimedRewardsItem);
            claimedRewardsItem.setSecondLineText(text);
        } else {
            ExtensionsKt.fadeOutAndGone(claimedRewardsCard, false);
        }
    }

    private void bindHabitsGenerated(Quest achievement, Statistics statistics) {
        if (achievement == null || statistics == null) {
            return;
        }

        DoItNowCardView habitsGeneratedCard = findViewById(R.id.habitsGeneratedItemCard);
        // As in bindClaimedRewards, only the second line is set, using the statistics count
        // against the target.
        if (achievement.getHabitsGenerated() > 0) {
            ExtensionsKt.fadeInAndVisible(habitsGeneratedCard, false);
            int habitsGenerated = statistics.getHabitsGenerated();
            String text = "";
            if (habitsGenerated >= achievement.getHabitsGenerated()) {
                text += getReachedMarker();
            }
            text += habitsGenerated + " -> " + achievement.getHabitsGenerated();
            DetailsItem habitsGeneratedItem = findViewById(R.id.habitsGeneratedItem);
            habitsGeneratedItem.setSecondLineText(text);
        } else {
            ExtensionsKt.fadeOutAndGone(habitsGeneratedCard, false);
        }
    }

    private void bindTopSkill(Quest achievement) {
        if (achievement == null) {
            return;
        }

        DoItNowCardView topSkillCard = findViewById(R.id.topSkillItemCard);
        // Target levels of zero or less hide the card.
        if (achievement.getTopSkillLevel() > 0) {
            ExtensionsKt.fadeInAndVisible(topSkillCard, false);
            DetailsItem topSkillItem = findViewById(R.id.topSkillItem);
            topSkillItem.setFirstLineText(getString(R.string.top_level_skill_achievement));
            if (achievement.getTopSkillLevel() > 0) {
                String text = "";
                // The level is read from the repository each time the card is bound, not from
                // a stream. It only changes on screen when bindAchievement runs again.
                int highestSkillLevel = skillsStatistics.getHighestSkillLevel();
                if (highestSkillLevel >= achievement.getTopSkillLevel()) {
                    text += getReachedMarker();
                }
                text += highestSkillLevel + " -> " + achievement.getTopSkillLevel();
                topSkillItem.setSecondLineText(text);
            }
        } else {
            ExtensionsKt.fadeOutAndGone(topSkillCard, false);
        }
    }

    private void bindTopCharacteristic(Quest achievement) {
        if (achievement == null) {
            return;
        }

        DoItNowCardView topCharacteristicCard = findViewById(R.id.topCharacteristicItemCard);
        if (achievement.getTopCharacteristicLevel() > 0) {
            ExtensionsKt.fadeInAndVisible(topCharacteristicCard, false);
            DetailsItem topCharacteristicItem = findViewById(R.id.topCharacteristicItem);
            topCharacteristicItem.setFirstLineText(getString(R.string.top_level_characteristic_achievement));
            if (achievement.getTopCharacteristicLevel() > 0) {
                String text = "";
                // Read synchronously, as in bindTopSkill, so a changed value only appears on
                // screen when bindAchievement runs again.
                int highestCharacteristicLevel = characteristicsStatistics.getHighestCharacteristicLevel();
                if (highestCharacteristicLevel >= achievement.getTopCharacteristicLevel()) {
                    text += getReachedMarker();
                }
                text += highestCharacteristicLevel + " -> " +
                        achievement.getTopCharacteristicLevel();
                topCharacteristicItem.setSecondLineText(text);
            }
        } else {
            ExtensionsKt.fadeOutAndGone(topCharacteristicCard, false);
        }
    }

    public static final class Navigator {

        /**
         * The constructor is private, so the static field above is the only instance.
         */
        private Navigator() {
        }

        public static void start(Context context, UUID itemId) {
            Intent intent = new Intent(context, DetailedAchievementActivity.class);
            // The UUID travels as a string, and onCreate parses it back with parseUuid. A null
            // itemId throws here.
            intent.putExtra(ACHIEVEMENT_ID_TAG, itemId.toString());
            ExtensionsKt.startActivityWithAnimation(context, intent);
        }
    }
}
