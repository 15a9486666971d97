/*
 * Computes and applies the outcome of completing or failing a batch of tasks in a life-RPG app:
 * skill and characteristic points, hero XP and gold, inventory items, habits, achievements and
 * execution records. The constructor starts loadData, which waits for one value from each of seven
 * repository streams, checks inventory room and subtasks, collects the affected skills and
 * characteristics, runs performTasks, plays a sound and passes the shared TaskExecutionInfo to
 * onExecutionFinished. performTasks rolls a gold bonus, runs completeTask or failTask per task and
 * then derives display data in a fixed order. execute persists everything and relies on tasksList,
 * statistics and hero, which only the load callback sets. dispose cancels only the load
 * subscription.
 */
package com.brasaria.liferpgtasks.features.tasks.performTask;

import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.analytics.AnalyticsTracker;
import com.brasaria.liferpgtasks.analytics.BackupManager;
import com.brasaria.liferpgtasks.analytics.SoundPlayer;
import com.brasaria.liferpgtasks.billing.PremiumManager;
import com.brasaria.liferpgtasks.controllers.AchievementManager;
import com.brasaria.liferpgtasks.controllers.CharacteristicChangesManager;
import com.brasaria.liferpgtasks.controllers.CharacteristicRepository;
import com.brasaria.liferpgtasks.controllers.FriendTaskManager;
import com.brasaria.liferpgtasks.controllers.GroupRepository;
import com.brasaria.liferpgtasks.controllers.HeroController;
import com.brasaria.liferpgtasks.controllers.InventoryController;
import com.brasaria.liferpgtasks.controllers.ItemImagesInteractor;
import com.brasaria.liferpgtasks.controllers.SkillChangesInteractor;
import com.brasaria.liferpgtasks.controllers.SkillRepository;
import com.brasaria.liferpgtasks.controllers.StatesInteractor;
import com.brasaria.liferpgtasks.controllers.StatisticsRepository;
import com.brasaria.liferpgtasks.controllers.TaskExecutionRepository;
import com.brasaria.liferpgtasks.controllers.TaskUseCase;
import com.brasaria.liferpgtasks.dao.CharacteristicChangeStore;
import com.brasaria.liferpgtasks.dao.RealLifeSkillDao;
import com.brasaria.liferpgtasks.dao.SkillChangeDao;
import com.brasaria.liferpgtasks.features.common.CountableInventoryItem;
import com.brasaria.liferpgtasks.features.inventory.purchasing.InventoryItemPurchaseData;
import com.brasaria.liferpgtasks.firebase.AuthManager;
import com.brasaria.liferpgtasks.model.Characteristic;
import com.brasaria.liferpgtasks.model.CharacteristicChange;
import com.brasaria.liferpgtasks.model.Hero;
import com.brasaria.liferpgtasks.model.InventoryItem;
import com.brasaria.liferpgtasks.model.Quest;
import com.brasaria.liferpgtasks.model.Skill;
import com.brasaria.liferpgtasks.model.SkillChange;
import com.brasaria.liferpgtasks.model.Task2;
import com.brasaria.liferpgtasks.model.TaskDisplayData;
import com.brasaria.liferpgtasks.model.TaskExecution;
import com.brasaria.liferpgtasks.model.TaskIcon;
import com.brasaria.liferpgtasks.model.Statistics;
import com.brasaria.liferpgtasks.model.TaskToSkillRelation;
import com.brasaria.liferpgtasks.util.AppPreferences2;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import rx.Observable;
import rx.lang.kotlin.SubscriptionKt;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;
import timber.log.Timber;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.joda.time.LocalDate;

public final class PerformTaskUseCase {

    private final TaskUseCase taskUseCase = new TaskUseCase();

    private final StatisticsRepository statisticsRepository = new StatisticsRepository();
    private final InventoryController inventoryRepository = new InventoryController();
    private final AchievementManager achievementManager = AchievementManager.INSTANCE;
    private final HeroController heroRepository = new HeroController();
    private final CharacteristicRepository characteristicRepository = new CharacteristicRepository();
    private final SkillRepository skillRepository = new SkillRepository();
    private final TaskExecutionRepository taskExecutionRepository = new TaskExecutionRepository();
    private final CharacteristicChangesManager characteristicChangesManager = new CharacteristicChangesManager(new CharacteristicChangeStore());
    private final SkillChangesInteractor skillChangesInteractor = new SkillChangesInteractor(new SkillChangeDao());
    private final ItemImagesInteractor itemImagesInteractor = new ItemImagesInteractor();
    private final FriendTaskManager friendTaskRepository = new FriendTaskManager();
    private final GroupRepository groupRepository = new GroupRepository();
    private final StatesInteractor habitsRepository = new StatesInteractor();
    private final BackupManager backupManager = BackupManager.Companion.getInstance();
    private final AnalyticsTracker analyticsTracker = AnalyticsTracker.Companion.getInstance();

    /**
     * The one accumulator for this run: completeTask, failTask, every apply step and execute all
     * read or add to this instance, and performTasks returns it. Nothing resets it, so its totals
     * always cover every task handled by this object.
     */
    private final TaskExecutionInfo executionInfo = new TaskExecutionInfo();

    /**
     * Per-task totals keyed by task uuid, written by completeTask or failTask and read when each
     * execution record is built. A task without an entry is recorded with 0.0 and 0.
     */
    private final Map<UUID, TaskReward> taskRewards = new LinkedHashMap<>();

    /**
     * Entries get the current time when built in applySkillChanges and are redated to the
     * execution date in saveSkillHistory before storage; characteristicHistory follows the same
     * path.
     */
    private final List<SkillChange> skillHistory = new ArrayList<>();
    private final List<CharacteristicChange> characteristicHistory = new ArrayList<>();
    /**
     * Each distinct skill, matched by uuid, mapped to the level and points it had before any
     * change. The key objects themselves are mutated by the experience helpers and later
     * persisted, so they must be the instances that completeTask and failTask look up.
     */
    private final Map<Skill, LevelAndXpItem> skillsToUpdate = new LinkedHashMap<>();
    /**
     * Characteristic mapped to its level before any change. The key set is passed to the skill
     * experience helpers, so the value is the baseline applyCharacteristicChanges compares
     * against.
     */
    private final Map<Characteristic, Double> characteristicsToUpdate = new LinkedHashMap<>();

    /**
     * Read once when the object is built; loadData ORs it with the flag that arrives with the
     * loaded data, so either source allows unlimited inventory.
     */
    private final boolean unlimitedInventoryBought = PremiumManager.Companion.getInstance().isUnlimitedInventoryBought();

    private final List<UUID> taskIdList;
    private final Date executionDate;
    private final boolean isCompleted;
    private final Function1<? super TaskExecutionInfo, Unit> onExecutionFinished;
    private final Function0<Unit> onNotEnoughRoomInInventory;
    private final Function0<Unit> onHaveNotFinishedSubtasks;
    private final CompositeSubscription disposables = new CompositeSubscription();

    /**
     * The next five fields stay null or false until the load callback runs; execute and
     * performTasks dereference them without checks.
     */
    private List<Task2> tasksList;
    private boolean isLastRecurrence;
    private Statistics statistics;
    private Hero hero;
    private List<Quest> achievements;

    //RandomBonusVars
    private boolean hasSecondBonus;
    /**
     * Set by applyRandomBonus: this flag for the triple roll, hasSecondBonus for the double roll.
     * The roll uses if/else, so at most one is true, and only completeTask reads them to scale XP.
     */
    private boolean hasFirstBonus;

    /**
     * Loading begins inside the constructor. On a successful load exactly one of the three
     * callbacks is invoked: not enough room, unfinished subtasks, or finished with the result. A
     * load error is only logged and invokes none of them.
     */
    public PerformTaskUseCase(List<UUID> taskIdList,
                              Date executionDate,
                              boolean isCompleted,
                              Function0<Unit> onNotEnoughRoomInInventory,
                              Function0<Unit> onHaveNotFinishedSubtasks,
                              Function1<? super TaskExecutionInfo, Unit> onExecutionFinished) {
        this.taskIdList = taskIdList;
        this.executionDate = executionDate;
        this.isCompleted = isCompleted;
        this.onNotEnoughRoomInInventory = onNotEnoughRoomInInventory;
        this.onHaveNotFinishedSubtasks = onHaveNotFinishedSubtasks;
        this.onExecutionFinished = onExecutionFinished;
        loadData();
    }

    /**
     * Merges the counted items of every task into executionInfo's inventory changes, one entry per
     * item id. The count is negated when failing. The first entry for an item starts from its
     * stored quantity; later tasks add to both the count and the total. Example: with 5 stored and
     * two completed tasks giving 2 each, the entry goes to 2 and 7, then to 4 and 9.
     */
    private void applyInventoryChanges(TaskExecutionInfo executionInfo) {
        for (Task2 task : tasksList) {
            if (!task.getCategories().isEmpty()) {
                for (CountableInventoryItem countableInventoryItem : task.getCategories()) {
                    int totalItemsChange = countableInventoryItem.getCount();
                    if (!isCompleted) {
                        totalItemsChange = -totalItemsChange;
                    }
                    boolean isNewItem = true;
                    // A first scan decides whether the item already has an entry. The second scan
                    // below fetches that entry, so the throw is reached only if both scans
                    // disagree.
                    for (InventoryItemPurchaseData data : executionInfo.getInventoryItemChanges()) {
                        if (Intrinsics.areEqual(data.getItemId(), countableInventoryItem.getInventoryItem().getItemId())) {
                            isNewItem = false;
                            break;
                        }
                    }
                    if (isNewItem) {
                        int newTotal = countableInventoryItem.getInventoryItem().getQuantityInInventory() + totalItemsChange;
                        executionInfo.getInventoryItemChanges().add(new InventoryItemPurchaseData(countableInventoryItem.getInventoryItem().getTitle(), totalItemsChange, newTotal, countableInventoryItem.getInventoryItem().getItemId()));
                    } else {
                        InventoryItemPurchaseData purchaseData = null;
                        for (InventoryItemPurchaseData data : executionInfo.getInventoryItemChanges()) {
                            if (Intrinsics.areEqual(data.getItemId(), countableInventoryItem.getInventoryItem().getItemId())) {
                                purchaseData = data;
                                break;
                            }
                        }
                        if (purchaseData == null) {
                            throw new NoSuchElementException("Collection contains no element matching the predicate.");
                        }
                        purchaseData.setPurchasedCount(purchaseData.getPurchasedCount() + totalItemsChange);
                        purchaseData.setTotalInInventory(purchaseData.getTotalInInventory() + totalItemsChange);
                    }
                }
            }
        }

        // Only the shown total is floored at 0. The purchased count keeps its sign, so a failure
        // of 3 with 1 stored shows a total of 0 and a count of -3, and the count is used as-is by
        // updateStatistics and updateInventoryItems.
        for (InventoryItemPurchaseData purchaseData : executionInfo.getInventoryItemChanges()) {
            if (purchaseData.getTotalInInventory() < 0) {
                purchaseData.setTotalInInventory(0);
            }
        }
    }

    /**
     * Builds one history entry and one display row for every collected skill. The XP change comes
     * from skillChangePerSkill, or 0.0 when the skill's points never moved. Unlike
     * characteristics, skills with no change are still recorded. The before values come from the
     * snapshot taken in collectSkillsAndCharacteristics and the after values from the mutated
     * skill.
     */
    private void applySkillChanges(TaskExecutionInfo executionInfo) {
        Date statDate = new Date();
        for (Map.Entry<Skill, LevelAndXpItem> entry : skillsToUpdate.entrySet()) {
            Skill skill = entry.getKey();
            LevelAndXpItem skillChange = entry.getValue();

            Double xpChange = executionInfo.getSkillChangePerSkill().get(skill.getUuid());
            if (xpChange == null) {
                xpChange = 0.0;
            }
            int levelsBefore = skillChange.getLevel();
            double xpBefore = skillChange.getXp();
            skillHistory.add(new SkillChange(UUID.randomUUID(), skill.getUuid(), skill.getTitle2(), statDate, xpChange));
            executionInfo.getSkillsLevelAndXpChanges().add(new LevelAndXpChangeData(skill.getTitle2(),
                    levelsBefore,
                    skill.getLevel(),
                    (int) (xpBefore / levelsBefore * 100),
                    (int) (100 * (skill.getPoints() / skill.getLevel())),
                    xpChange,
                    LevelAndXpChangeData.ItemType.SKILL,
                    skill.getUuid()));
        }
    }

    /**
     * A characteristic level is a double: the whole part is shown as the level and the fraction
     * times 100 as the percent. Example: 3.25 rising to 3.6 gives a change of about 0.35, levels 3
     * and 3, and percents 25 and 60. Characteristics whose level is exactly unchanged are skipped,
     * so no zero entries reach the history.
     */
    private void applyCharacteristicChanges(TaskExecutionInfo executionInfo) {
        Date statDate = new Date();
        for (Map.Entry<Characteristic, Double> entry : characteristicsToUpdate.entrySet()) {
            Characteristic characteristic = entry.getKey();
            double levelBefore = entry.getValue();
            double levelAfter = characteristic.getLevel();
            double levelChange = levelAfter - levelBefore;
            // Exact double comparison: any tiny nonzero difference still produces an entry.
            if (levelChange == 0.0) {
                continue;
            }
            characteristicHistory.add(new CharacteristicChange(UUID.randomUUID(), characteristic.getUuid(), characteristic.getTitle(), statDate, levelChange));
            int wholeLevelBefore = (int) levelBefore;
            int wholeLevelAfter = (int) levelAfter;
            executionInfo.getCharacteristicsLevelAndXpChanges().add(new LevelAndXpChangeData(characteristic.getTitle(),
                    wholeLevelBefore,
                    wholeLevelAfter,
                    (int) ((levelBefore - wholeLevelBefore) * 100),
                    (int) ((levelAfter - wholeLevelAfter) * 100),
                    levelChange,
                    LevelAndXpChangeData.ItemType.CHARACTERISTIC,
                    characteristic.getUuid()));
        }
    }

    /**
     * Simulates the XP on a copy so the loaded hero stays untouched, and stores only how many
     * levels were gained. It runs before applyAchievements, so achievement XP is not counted here.
     * showExecutionResult uses this value to choose the level-up sound.
     */
    private void applyHeroLevelChange(TaskExecutionInfo executionInfo) {
        Hero updatedHero = hero.copy();
        updatedHero.addExp(executionInfo.getHeroXp());
        executionInfo.setHeroLevelChange(updatedHero.getLevel() - hero.getLevel());
    }

    /**
     * Recomputes the hero row after achievements have added their XP. The XP percent is exp
     * divided by the XP for the current level, times 100, truncated: 40 of 200 gives 20. The hero
     * row carries an empty title, a 0.0 change and no uuid.
     */
    private void applyHeroChangeData(TaskExecutionInfo executionInfo) {
        Hero updatedHero = hero.copy();
        updatedHero.addExp(executionInfo.getHeroXp());
        int levelBefore = hero.getLevel();
        int levelAfter = updatedHero.getLevel();
        double percentScale = 100;
        double xpBefore = hero.getExp();
        int xpPercentBefore = (int) (xpBefore / hero.getExpForCurrentLevel() * percentScale);
        int xpPercentAfter = (int) (percentScale * (updatedHero.getExp() / updatedHero.getExpForCurrentLevel()));
        executionInfo.setHeroChangeData(new LevelAndXpChangeData("", levelBefore, levelAfter, xpPercentBefore, xpPercentAfter, 0.0, LevelAndXpChangeData.ItemType.HERO, null));
    }

    /**
     * RewardCalculator sees the hero, the statistics and the skill and characteristic maps after
     * the task changes. The unlocked list is always stored, even when empty, but its bonuses are
     * added only when at least one achievement unlocked.
     */
    private void applyAchievements(TaskExecutionInfo executionInfo) {
        PlayerStats stats = RewardCalculator.INSTANCE.calculateRewards(achievements,
                hero,
                executionInfo,
                statistics,
                tasksList,
                skillsToUpdate,
                characteristicsToUpdate);

        executionInfo.setUnlockedAchievements(stats.getUnlockedAchievements());

        if (stats.getUnlockedAchievements().size() > 0) {
            executionInfo.setHeroXp(executionInfo.getHeroXp() + stats.getExperience());
            executionInfo.setHeroGold(executionInfo.getHeroGold() + stats.getLevel());
            // The third value is divided by 100 before being added to the multiplier change, so 5
            // becomes 0.05; applyHeroExperience later adds this to the hero's multiplier.
            executionInfo.setAchievementXpMultiplierChange(executionInfo.getAchievementXpMultiplierChange() + stats.getGold() / 100.0);
        }
    }

    /**
     * The order matters. Skill and characteristic rows need the points already changed by
     * completeTask and failTask. The level change is taken before achievements add XP. The hero
     * row comes last so that it includes that XP.
     */
    private void applyAllChanges(TaskExecutionInfo executionInfo) {
        applySkillChanges(executionInfo);
        applyCharacteristicChanges(executionInfo);
        applyInventoryChanges(executionInfo);
        applyHeroLevelChange(executionInfo);
        applyAchievements(executionInfo);
        applyHeroChangeData(executionInfo);
    }

    // Chances are percentages: the triple bonus is checked before the double one
    private void applyRandomBonus() {
        // A single roll from 0 to 99 serves both chances. With triple 5 and double 15, rolls 0 to
        // 4 give triple, 5 to 14 give double and the rest give neither, so the double chance is
        // effectively the double value minus the triple value. With both set to 0, the multiplier
        // stays at 1.
        int doubleGoldPrice = AppPreferences2.getDoubleGoldPossibility();
        int tripleGoldPrice = AppPreferences2.getTripleGoldPossibility();
        int randomVal = new Random().nextInt(100);
        if (randomVal < tripleGoldPrice) {
            hasFirstBonus = true;
            executionInfo.setGoldMultiplier(3);
        } else if (randomVal < doubleGoldPrice) {
            hasSecondBonus = true;
            executionInfo.setGoldMultiplier(2);
        }
    }

    /**
     * Applies a failure. The base XP is rating times expected result, truncated; the base gold is
     * the task value at the hero's multiplier times expected result. For each effect, impact times
     * gold / 100 points move the other way: a relation that increases a skill loses points and one
     * that decreases it gains them. Example: impact 50 and gold 20 give 10 points. If the signed
     * sum of those points is negative, both bases flip sign before the totals negate them again.
     */
    private TaskExecutionInfo failTask(Task2 task) {
        task.skipPeriod();
        // Compares the status after skipPeriod. The date set here is the current time, not the
        // execution date passed to execute.
        if (task.getStatus() <= 0) {
            task.setLastCompletedDate(new Date());
        }

        double xpChange = (int) (task.getRating() * task.getExpectedResult());
        double goldChange = task.calculateValue(hero.getMultiplier()) * task.getExpectedResult();

        double skillXPChangePoint = 0;
        for (TaskToSkillRelation relation : task.getEffects()) {
            Skill sk = relation.getSkillEntity();
            boolean increase = relation.isIncreasingFlag();
            int impact = relation.getImpactValue();
            Skill skToUpdate = null;
            // The skill is matched by uuid among the collected keys, so points change on the
            // instance that is later saved, not on the relation's own copy. This throws
            // NoSuchElementException when a task's effects name a skill missing from its effect
            // types, because only those were collected.
            for (Skill skill : skillsToUpdate.keySet()) {
                if (Intrinsics.areEqual(sk.getUuid(), skill.getUuid())) {
                    skToUpdate = skill;
                    break;
                }
            }
            if (skToUpdate == null) {
                throw new NoSuchElementException("Collection contains no element matching the predicate.");
            }
            double skChangePointsAbs = (impact * goldChange / 100);
            double skChangePoints = (increase ? 1 : -1) * skChangePointsAbs;
            skillXPChangePoint += skChangePoints;

            double skillpontsBefore = skToUpdate.getTotalPoints();
            if (increase) {
                ExtensionsKt.removeExperienceFromSkill(skToUpdate, skChangePointsAbs, characteristicsToUpdate.keySet());
            } else {
                ExtensionsKt.addExperienceToSkill(skToUpdate, skChangePointsAbs, characteristicsToUpdate.keySet());
            }
            // Totals use the measured change in total points, not the requested amount, so any
            // limit the helper applies is reflected.
            double skillPointsDiff = skToUpdate.getTotalPoints() - skillpontsBefore;
            if (skillPointsDiff != 0) {
                executionInfo.setTotalSkillsXpChanged(executionInfo.getTotalSkillsXpChanged() + skillPointsDiff);
                Double prevValue = executionInfo.getSkillChangePerSkill().get(sk.getUuid());
                if (prevValue == null) {
                    prevValue = 0.0;
                }
                executionInfo.getSkillChangePerSkill().put(sk.getUuid(), prevValue + skillPointsDiff);
            }
        }
        if (skillXPChangePoint < 0) {
            goldChange = -goldChange;
            xpChange = -xpChange;
        }

        double habitGoldChange = 0;
        int habitXpChange = 0;
        // For a task with a repeat count, it restarts its window from the end date, resets the
        // limit and lifts a partial status to the repeat count. It also records a penalty of minus
        // gold times fame, with XP truncated, as a lost habit.
        if (task.getRepeatCount() > 0) {
            task.setCreationDate(LocalDate.fromDateFields(task.getEndDate()));
            task.setLimit(task.getRepeatCount());
            if (task.getStatus() > 0 && task.getStatus() < task.getRepeatCount()) {
                task.setStatus(task.getRepeatCount());
            }
            habitGoldChange = -task.getGold() * task.getFame();
            habitXpChange = (int) (-task.getExperience() * task.getFame());
            executionInfo.getHabitsGenerationChanges().add(new HabitGenerationInfo(false, task.getName(), habitGoldChange, habitXpChange));
        }

        // Both totals are stored per task in taskRewards and added to the running run totals.
        double totalSkillsXpChange = -goldChange + habitGoldChange;
        int totalHeroXpChange = -(int) xpChange + habitXpChange;

        executionInfo.setHeroXp(executionInfo.getHeroXp() + totalSkillsXpChange);
        executionInfo.setHeroGold(executionInfo.getHeroGold() + totalHeroXpChange);
        taskRewards.put(task.getUuid(), new TaskReward(totalSkillsXpChange, totalHeroXpChange));

        return executionInfo;
    }

    private void loadData() {
        RealLifeSkillDao.INSTANCE.setCacheEnabled(true);
        // zip waits until each of the seven sources has emitted, combines the first value of each,
        // and take(1) ends the stream so later emissions do not rerun the flow. Results are
        // handled on the Android main thread.
        Observable<LoadedData> loadedDataObservable = Observable.zip(
                taskUseCase.loadTasksByIdList(taskIdList, true),
                itemImagesInteractor.observeTaskImages(),
                statisticsRepository.getStatistics(),
                heroRepository.observeHeroes(),
                habitsRepository.observeStates(),
                inventoryRepository.observeItemCount(),
                achievementManager.loadAchievementsOfKind(),
                (loadedTasks, taskImages, _statistics, _hero, appPreferences, totalNumberOfItems, _achievements) ->
                        new PerformTaskUseCase.LoadedData(loadedTasks, taskImages, _statistics, _hero, appPreferences.isUnlimitedInventoryBought(), totalNumberOfItems, _achievements)
        ).take(1).observeOn(AndroidSchedulers.mainThread());
        // Only this subscription is added to disposables, so dispose stops the pending load; a
        // logged error ends the flow without any callback.
        SubscriptionKt.addTo(ExtensionsKt.subscribeWithCallbacks(
                loadedDataObservable,
                e -> { Timber.e(e); return Unit.INSTANCE; },
                () -> Unit.INSTANCE,
                loadedData -> {
                    tasksList = loadedData.getTasks();
                    statistics = loadedData.getStatistics();
                    hero = loadedData.getHero();
                    achievements = loadedData.getAchievements();
                    // Requires at least one loaded task, since only the first task's end date is
                    // compared. A null executionDate makes this false, which sends every task
                    // through the normal path in executeAllTasks.
                    isLastRecurrence = executionDate != null && Intrinsics.areEqual(tasksList.get(0).getEndDate(), executionDate);

                    RealLifeSkillDao.INSTANCE.setCacheEnabled(false);
                    // The required slots are the item counts summed over all tasks, negated when
                    // failing, so a failure frees room. Example: completing tasks with 2 and 3
                    // items while holding 18 against a limit of 20 needs 23, which is refused
                    // unless unlimited inventory is owned.
                    int totalRequiredSlots = 0;
                    for (Task2 task : loadedData.getTasks()) {
                        int requiredItems = 0;
                        for (CountableInventoryItem item : task.getCategories()) {
                            requiredItems += item.getCount();
                        }
                        totalRequiredSlots += !isCompleted ? -requiredItems : requiredItems;
                    }
                    boolean isUnlimitedBought = loadedData.isUnlimitedInventoryBoughtOf() || unlimitedInventoryBought;
                    boolean isTotalBelowMax = (loadedData.getTotalNumberOfInventoryItemsValue() + totalRequiredSlots <= hero.getNextLevel());

                    if (isUnlimitedBought || isTotalBelowMax) {

                        // The flow continues when at least one task passes areSubtasksFinished;
                        // the unfinished-subtasks callback fires only when every task fails that
                        // check.
                        boolean noTaskHasFinishedSubtasks = true;
                        for (Task2 task : tasksList) {
                            if (areSubtasksFinished(task)) {
                                noTaskHasFinishedSubtasks = false;
                                break;
                            }
                        }
                        if (noTaskHasFinishedSubtasks) {
                            onHaveNotFinishedSubtasks.invoke();
                        } else {
                            List<TaskDisplayData> taskDisplayDataList = new ArrayList<>(tasksList.size());
                            for (Task2 task : tasksList) {
                                // The image is matched by task uuid and stays null when no image
                                // matches.
                                TaskIcon taskImage = null;
                                for (TaskIcon imagesPerTask : loadedData.getTaskImages()) {
                                    if (Intrinsics.areEqual(imagesPerTask.getId(), task.getUuid())) {
                                        taskImage = imagesPerTask;
                                        break;
                                    }
                                }
                                taskDisplayDataList.add(new TaskDisplayData(task, taskImage, false, null, 0, null, false, null, null, null, null, 2040, null));
                            }
                            executionInfo.setTaskDisplayDataList(taskDisplayDataList);

                            executionInfo.setHeroName(hero.getName());
                            // Must run before performTasks: completeTask and failTask look each
                            // effect's skill up in the collected map and throw when it is missing.
                            collectSkillsAndCharacteristics();
                            // This local shadows the field but holds the same instance, since
                            // performTasks returns the field.
                            TaskExecutionInfo executionInfo = performTasks();
                            showExecutionResult(executionInfo);
                            onExecutionFinished.invoke(executionInfo);
                        }
                    } else {
                        onNotEnoughRoomInInventory.invoke();
                    }
                    return Unit.INSTANCE;
                }
        ), disposables);
    }

    /**
     * Applies a completion. Gold is the task value at the hero's multiplier (without the expected
     * result used on failure), and XP is the rating. An increasing relation adds impact times gold
     * / 100 points to its skill and a decreasing one removes them. Example: impact 25 and gold 40
     * move 10 points.
     */
    private TaskExecutionInfo completeTask(Task2 task) {
        task.markFailed();

        // Checks the status after markFailed; the date set is the current time.
        if (task.getStatus() <= 0) {
            task.setLastCompletedDate(new Date());
        }

        double goldChange = task.calculateValue(hero.getMultiplier());

        double skillXPChangePoint = 0;
        for (TaskToSkillRelation relation : task.getEffects()) {
            Skill sk = relation.getSkillEntity();
            boolean increase = relation.isIncreasingFlag();
            int impact = relation.getImpactValue();
            Skill skToUpdate = null;
            for (Skill skill : skillsToUpdate.keySet()) {
                if (Intrinsics.areEqual(sk.getUuid(), skill.getUuid())) {
                    skToUpdate = skill;
                    break;
                }
            }
            if (skToUpdate == null) {
                throw new NoSuchElementException("Collection contains no element matching the predicate.");
            }
            double skChangePointsAbs = (impact * goldChange / 100);
            double skChangePoints = (increase ? 1 : -1) * skChangePointsAbs;
            skillXPChangePoint += skChangePoints;

            double skillpontsBefore = skToUpdate.getTotalPoints();
            if (increase) {
                ExtensionsKt.addExperienceToSkill(skToUpdate, skChangePointsAbs, characteristicsToUpdate.keySet());

            } else {
                ExtensionsKt.removeExperienceFromSkill(skToUpdate, skChangePointsAbs, characteristicsToUpdate.keySet());
            }
            double skillPointsDiff = skToUpdate.getTotalPoints() - skillpontsBefore;
            if (skillPointsDiff != 0) {
                executionInfo.setTotalSkillsXpChanged(executionInfo.getTotalSkillsXpChanged() + skillPointsDiff);
                Double prevValue = executionInfo.getSkillChangePerSkill().get(sk.getUuid());
                if (prevValue == null) {
                    prevValue = 0.0;
                }
                executionInfo.getSkillChangePerSkill().put(sk.getUuid(), prevValue + skillPointsDiff);
            }
        }

        // A negative net skill change flips both gold and XP and skips the bonus. Otherwise the
        // rolled bonus scales XP only: rating 10 with the triple roll gives 30.
        double xpChange = task.getRating();
        if (skillXPChangePoint < 0) {
            goldChange = -goldChange;
            xpChange = -xpChange;
        } else {
            if (hasFirstBonus) {
                xpChange *= 3;
            } else if (hasSecondBonus) {
                xpChange *= 2;
            }
        }


        double habitGoldChange = 0;
        int habitXpChange = 0;
        // Each completion lowers the remaining limit by one. When it reaches 0 or less, for
        // example from 1 to 0, the limit and repeat count become -1, the task's gold and truncated
        // experience are added as a habit reward, and the in-memory statistics count it;
        // updateStatistics saves it later.
        if (task.hasRepeatCount()) {
            task.setLimit(task.getLimit() - 1);
            if (task.getLimit() <= 0) {
                task.setLimit(-1);
                task.setRepeatCount(-1);
                habitGoldChange = task.getGold();
                habitXpChange = (int) task.getExperience();

                statistics.setHabitsGenerated(statistics.getHabitsGenerated() + 1);
                executionInfo.getHabitsGenerationChanges().add(new HabitGenerationInfo(true, task.getName(), habitGoldChange, habitXpChange));
            }
        }

        double totalSkillsXpChange = goldChange + habitGoldChange;
        int totalHeroXpChange = (int) xpChange + habitXpChange;

        executionInfo.setHeroXp(executionInfo.getHeroXp() + totalSkillsXpChange);
        executionInfo.setHeroGold(executionInfo.getHeroGold() + totalHeroXpChange);
        taskRewards.put(task.getUuid(), new TaskReward(totalSkillsXpChange, totalHeroXpChange));
        return executionInfo;
    }

    /**
     * A level gain takes precedence: the success or fail sound plays only when the hero gained no
     * level.
     */
    private void showExecutionResult(TaskExecutionInfo executionInfo) {
        if (executionInfo.getHeroLevelChange() > 0) {
            SoundPlayer.Companion.getInstance().playLevelUpSound();
        } else {
            if (isCompleted) {
                SoundPlayer.Companion.getInstance().playSuccessSound();
            } else {
                SoundPlayer.Companion.getInstance().playFailSound();
            }
        }
    }

    /**
     * Collects skills from every task's effect types, deduplicated by uuid so the first instance
     * seen is the one mutated and saved, and snapshots their level and points before any change.
     * Characteristics are gathered, also by uuid, from each newly added skill's key
     * characteristics map along with their current level.
     */
    private void collectSkillsAndCharacteristics() {
        for (Task2 task : tasksList) {
            for (Skill skill : task.getEffectTypes()) {
                boolean isNewSkill = true;
                for (Skill sk : skillsToUpdate.keySet()) {
                    if (Intrinsics.areEqual(sk.getUuid(), skill.getUuid())) {
                        isNewSkill = false;
                        break;
                    }
                }
                if (isNewSkill) {
                    skillsToUpdate.put(skill, new LevelAndXpItem(skill.getLevel(), skill.getPoints()));
                    for (Characteristic characteristic : skill.getKeyCharacteristicsMap().keySet()) {
                        boolean isNewCharacteristic = true;
                        for (Characteristic existing : characteristicsToUpdate.keySet()) {
                            if (Intrinsics.areEqual(existing.getUuid(), characteristic.getUuid())) {
                                isNewCharacteristic = false;
                                break;
                            }
                        }
                        if (isNewCharacteristic) {
                            characteristicsToUpdate.put(characteristic, characteristic.getLevel());
                        }
                    }
                }
            }
        }
    }

    /**
     * Achievements are sent to the manager only when this run unlocked at least one.
     */
    private void dismissUnlockedAchievements() {
        if (!executionInfo.getUnlockedAchievements().isEmpty()) {
            achievementManager.updateAchievements(executionInfo.getUnlockedAchievements());
        }
    }

    /**
     * Returns false at the first unfinished subtask that is either last (its own fixed value or
     * the parent's is 0) or starts strictly before the parent's end date. Example: with both fixed
     * values nonzero, an unfinished subtask starting after the end date is ignored. A task with no
     * subtasks passes.
     */
    private boolean areSubtasksFinished(Task2 task) {
        Date taskEndDate = task.getEndDate();
        boolean isLastInGroup = task.getFixedValue() == 0;
        for (Task2 subtask : task.getSubtasks()) {
            boolean isSubTaskLast = subtask.getFixedValue() == 0 || isLastInGroup;
            boolean startDateIsAfter = subtask.getStartDate().before(taskEndDate);
            if (!subtask.isFinished() && (isSubTaskLast || startDateIsAfter)) {
                return false;
            }
        }

        return true;
    }

    /**
     * The bonus is rolled before the tasks so completeTask can read its flags. Each call mutates
     * the tasks and skills and adds to the same executionInfo, and a repeated call rolls again and
     * adds again.
     */
    public TaskExecutionInfo performTasks() {
        applyRandomBonus();
        for (Task2 task : tasksList) {
            if (isCompleted) {
                completeTask(task);
            } else {
                failTask(task);
            }
        }
        applyAllChanges(executionInfo);
        return executionInfo;
    }

    /**
     * Must follow a successful load. History is stored before the skills and characteristics
     * themselves, statistics before inventory, and task records last. This executionDate parameter
     * shadows the field: it dates history and records, while the field set isLastRecurrence during
     * loading.
     */
    public void execute(Date executionDate,
                        Date recurrenceDate,
                        String executionNote,
                        Function1<? super UUID, Unit> onRecurrenceExecutedCallback) {
        saveSkillHistory(executionDate);
        saveCharacteristicHistory(executionDate);

        updateStatistics();
        updateInventoryItems();
        dismissUnlockedAchievements();
        applyHeroExperience();

        executeAllTasks(executionDate, recurrenceDate, isLastRecurrence, executionNote, onRecurrenceExecutedCallback);
    }

    // Bit 4 of defaultsMask selects the empty note, bit 8 the no-op callback
    public static void executeWithDefaults(PerformTaskUseCase useCase,
                                           Date executionDate,
                                           Date recurrenceDate,
                                           String executionNote,
                                           Function1 onRecurrenceExecutedCallback,
                                           int defaultsMask,
                                           Object marker) {
        // Mask 12 applies both defaults, mask 0 passes the given note and callback through, and
        // other bits have no effect here.
        useCase.execute(executionDate,
                recurrenceDate,
                (defaultsMask & 4) != 0 ? "" : executionNote,
                (defaultsMask & 8) != 0 ? NoOpUuidCallback.INSTANCE : onRecurrenceExecutedCallback);
    }

    private void executeAllTasks(Date statDate,
                                 Date recurrenceDate,
                                 boolean isLastRecurrence,
                                 String executionNote,
                                 Function1<? super UUID, Unit> onRecurrenceExecutedCallback) {
        // A recurrence date sends every task through executeRecurrence unless the load marked this
        // as the last recurrence; otherwise the task type picks one of three recorders.
        for (Task2 task : tasksList) {
            if (recurrenceDate != null && !isLastRecurrence) {
                executeRecurrence(task, recurrenceDate, statDate, executionNote, onRecurrenceExecutedCallback);
            } else {
                if (task.getTaskType() == Task2.TaskType.INCOMING_FRIEND_TASK) {
                    recordFriendTaskExecution(task, statDate, executionNote);
                } else if (task.getTaskType() == Task2.TaskType.FRIENDS_GROUP_TASK) {
                    recordFriendGroupTaskExecution(task, statDate, executionNote);
                } else {
                    recordTaskExecution(task, statDate, executionNote);
                }
            }
        }
    }

    /**
     * Reloads the task, stores a copy with a new uuid, status 0 and start and end both on the
     * recurrence date, adds that date to the original's skipped dates, and saves both. The
     * execution record names the copy, but its reward is looked up by the original uuid because
     * taskRewards was filled with that key. The callback receives the copy's uuid. This
     * subscription is not added to disposables.
     */
    private void executeRecurrence(Task2 task,
                                   Date recurrenceDate,
                                   Date statDate,
                                   String executionNote,
                                   Function1<? super UUID, Unit> onRecurrenceExecutedCallback) {
        Observable<Task2> taskObservable = taskUseCase.loadTaskById(task.getUuid(), true, true).take(1);

        ExtensionsKt.subscribeWithCallbacks(taskObservable, e -> { Timber.e(e); return Unit.INSTANCE; }, () -> Unit.INSTANCE, t -> {
            // A null task ends quietly, so neither the record nor the callback is produced.
            if (t == null) {
                return Unit.INSTANCE;
            }

            Task2 copy = t.copy();
            copy.setUuid(UUID.randomUUID());
            copy.setStatus(0);
            copy.setPeriodType(4);
            copy.setProgress(2);
            copy.setStartDate(recurrenceDate);
            copy.setEndDate(recurrenceDate);

            if (isCompleted) {
                copy.setFailedCount(1);
                t.setFailedCount(t.getFailedCount() + 1);
            }
            t.getSkippedDates().add(recurrenceDate);
            taskUseCase.updateTask(t);
            taskUseCase.completeTask(copy);

            TaskReward reward = taskRewards.get(task.getUuid());
            // The outcome code is 1 for completed and 2 for failed; the same mapping is used by
            // every recorder.
            TaskExecution execution = new TaskExecution(UUID.randomUUID(), statDate, copy.getUuid(), isCompleted
                    ? 1 : 2, reward == null ? 0.0 : reward.getXp(), reward == null ? 0 : reward.getGold());
            execution.setExecutionNote(executionNote);
            execution.setTaskTitle(copy.getName());
            execution.setFriendsGroupId(copy.getFriendsGroupId());
            execution.setCreatorId(copy.getFriendName());
            execution.setAssigneeId(copy.getSharedTaskId());
            taskExecutionRepository.saveExecution(execution);

            if (isCompleted) {
                backupManager.performTask(task);
            } else {
                backupManager.failTask(task);
            }

            onRecurrenceExecutedCallback.invoke(copy.getUuid());
            return Unit.INSTANCE;
        });
    }

    /**
     * Saves the already mutated task, then an execution record carrying its reward or zeros, then
     * informs the backup manager of the outcome.
     */
    private void recordTaskExecution(Task2 task, Date statDate, String executionNote) {
        taskUseCase.updateTask(task);
        TaskReward reward = taskRewards.get(task.getUuid());
        TaskExecution execution = new TaskExecution(UUID.randomUUID(), statDate, task.getUuid(), isCompleted
                ? 1 : 2, reward == null ? 0.0 : reward.getXp(), reward == null ? 0 : reward.getGold());
        execution.setExecutionNote(executionNote);
        execution.setTaskTitle(task.getName());
        execution.setFriendsGroupId(task.getFriendsGroupId());
        execution.setCreatorId(task.getFriendName());
        execution.setAssigneeId(task.getSharedTaskId());
        taskExecutionRepository.saveExecution(execution);
        if (isCompleted) {
            backupManager.performTask(task);
        } else {
            backupManager.failTask(task);
        }
    }

    /**
     * Sends the updated task back to the friend who assigned it, stores the record with that
     * friend's id, and reports the matching outcome to the friend task manager.
     */
    private void recordFriendTaskExecution(Task2 task, Date statDate, String executionNote) {
        taskUseCase.updateTask(task);
        friendTaskRepository.shareTask(task, task.getIncomingFriendId());

        TaskReward reward = taskRewards.get(task.getUuid());
        TaskExecution execution = new TaskExecution(UUID.randomUUID(), statDate, task.getUuid(), isCompleted
                ? 1 : 2, reward == null ? 0.0 : reward.getXp(), reward == null ? 0 : reward.getGold());
        execution.setExecutionNote(executionNote);
        execution.setTaskTitle(task.getName());
        execution.setAssignedFromFriendEmail(task.getIncomingFriendId());
        taskExecutionRepository.saveExecution(execution);

        if (isCompleted) {
            backupManager.performTask(task);
            friendTaskRepository.applyTaskAction(Task2.Outcome.TASK_PERFORMED, task, task.getIncomingFriendId());
        } else {
            backupManager.failTask(task);
            friendTaskRepository.applyTaskAction(Task2.Outcome.TASK_FAILED, task, task.getIncomingFriendId());
        }
    }

    /**
     * Removes the group once the task is finished and otherwise updates it. The group is notified
     * with the outcome code and the signed-in user's id, or an empty string when no user is signed
     * in.
     */
    private void recordFriendGroupTaskExecution(Task2 task, Date statDate, String executionNote) {
        taskUseCase.updateTask(task);
        if (task.isFinished()) {
            groupRepository.removeGroup(task.getFriendsGroupId());
        } else {
            groupRepository.updateTask(task, null);
        }

        TaskReward reward = taskRewards.get(task.getUuid());
        int outcome = isCompleted ? 1 : 2;
        TaskExecution execution = new TaskExecution(UUID.randomUUID(), statDate, task.getUuid(), outcome,
                reward == null ? 0.0 : reward.getXp(), reward == null ? 0 : reward.getGold());
        execution.setExecutionNote(executionNote);
        execution.setTaskTitle(task.getName());
        execution.setFriendsGroupId(task.getFriendsGroupId());
        execution.setCreatorId(task.getFriendName());
        execution.setAssigneeId(task.getSharedTaskId());
        taskExecutionRepository.saveExecution(execution);

        com.google.firebase.auth.FirebaseUser firebaseUser = AuthManager.INSTANCE.getCurrentUser();
        String currentUserId = firebaseUser != null ? firebaseUser.getUid() : null;
        if (currentUserId == null) {
            currentUserId = "";
        }
        groupRepository.notifyTaskExecution(outcome, currentUserId, task);

        if (isCompleted) {
            backupManager.performTask(task);
            analyticsTracker.logEvent(AnalyticsTracker.Event.TaskInFriendsGroupPerformed.INSTANCE);
        } else {
            backupManager.failTask(task);
            analyticsTracker.logEvent(AnalyticsTracker.Event.TaskInFriendsGroupFailed.INSTANCE);
        }
    }

    /**
     * History entries are redated to the execution date before storage; afterwards every collected
     * characteristic is saved, including those whose level did not change.
     */
    private void saveCharacteristicHistory(Date statDate) {
        for (CharacteristicChange skillChange : characteristicHistory) {
            skillChange.setChangeDate(statDate);
            characteristicChangesManager.addChange(skillChange);
        }
        characteristicRepository.updateCharacteristics(characteristicsToUpdate.keySet());
    }

    /**
     * A copy receives the accumulated gold and XP, and its multiplier is the loaded value plus the
     * achievement change, for example 1.0 + 0.05. The copy is then passed to updateHero.
     */
    private void applyHeroExperience() {
        Hero hero = this.hero.copy();
        hero.addGold(executionInfo.getHeroGold());
        hero.addExp(executionInfo.getHeroXp());
        hero.setMultiplier(this.hero.getMultiplier() + executionInfo.getAchievementXpMultiplierChange());
        heroRepository.updateHero(hero);
    }

    /**
     * Gathers the inventory item of every task category, keeps the first item per item id, and
     * sets its quantity to the stored quantity plus the purchased count of the matching change, or
     * plus 0 when there is none. Example: 5 stored and 2 earned give 7. The recomputed list is
     * then handed to inventoryRepository.removeItems.
     */
    private void updateInventoryItems() {
        List<InventoryItem> itemsList = new ArrayList<>();
        for (Task2 task : tasksList) {
            for (CountableInventoryItem countableInventoryItem : task.getCategories()) {
                itemsList.add(countableInventoryItem.getInventoryItem());
            }
        }
        Set<Object> seenItemIds = new HashSet<>();
        List<InventoryItem> filteredItems = new ArrayList<>();
        for (InventoryItem item : itemsList) {
            if (seenItemIds.add(item.getItemId())) {
                filteredItems.add(item);
            }
        }

        for (int i = 0; i < filteredItems.size(); i++) {
            InventoryItem item = filteredItems.get(i);
            InventoryItemPurchaseData purchaseData = null;
            for (InventoryItemPurchaseData data : executionInfo.getInventoryItemChanges()) {
                if (Intrinsics.areEqual(data.getItemId(), item.getItemId())) {
                    purchaseData = data;
                    break;
                }
            }
            int purchasedCount = purchaseData == null ? 0 : purchaseData.getPurchasedCount();
            filteredItems.set(i, InventoryItem.copy$default(item, null, null, null, false, item.getQuantityInInventory() + purchasedCount, false, null, 111, null));
        }
        inventoryRepository.removeItems(filteredItems);
    }

    /**
     * Same path as saveCharacteristicHistory: entries are redated and stored, then every collected
     * skill is saved with its mutated points.
     */
    private void saveSkillHistory(Date statDate) {
        for (SkillChange skillChange : skillHistory) {
            skillChange.setChangeDate(statDate);
            skillChangesInteractor.saveSkillChange(skillChange);
        }
        skillRepository.updateSkills(skillsToUpdate.keySet());
    }

    /**
     * Adds this run to the loaded statistics and saves them once. The first counter counts tasks
     * that report isFinished after execution. Performed or failed counts grow by the whole batch
     * size, and items received by the summed purchased counts, which are negative on failure. The
     * habit count raised by completeTask is saved here as well.
     */
    private void updateStatistics() {
        int missedTasks = 0;
        for (Task2 task : tasksList) {
            if (task.isFinished()) {
                missedTasks++;
            }
        }
        statistics.setFinishedTasksNumber(statistics.getFinishedTasksNumber() + missedTasks);
        statistics.setTotalSkillsXp(statistics.getTotalSkillsXp() + executionInfo.getTotalSkillsXpChanged());
        statistics.setTotalGold(statistics.getTotalGold() + executionInfo.getHeroGold());
        statistics.setTotalHeroXp(statistics.getTotalHeroXp() + executionInfo.getHeroXp());
        if (isCompleted) {
            statistics.setPerformedTasks(statistics.getPerformedTasks() + tasksList.size());
        } else {
            statistics.setFailedTasksNumber(statistics.getFailedTasksNumber() + tasksList.size());
        }
        statistics.setAchievementsCount(statistics.getAchievementsCount() + executionInfo.getUnlockedAchievements().size());
        int purchasedItems = 0;
        for (InventoryItemPurchaseData purchaseData : executionInfo.getInventoryItemChanges()) {
            purchasedItems += purchaseData.getPurchasedCount();
        }
        statistics.setItemsReceived(statistics.getItemsReceived() + purchasedItems);
        statisticsRepository.saveStatistics(statistics);
    }

    public void dispose() {
        disposables.unsubscribe();
    }

    /**
     * Result record of a run, filled in place by PerformTaskUseCase and handed to
     * onExecutionFinished. Its collections are returned directly and mutated by callers, and
     * equals, hashCode and toString cover every field.
     */
    public static final class TaskExecutionInfo {
        private String heroName;
        private double heroXp;
        private int heroGold;
        private int heroLevelChange;
        private LevelAndXpChangeData heroChangeData;
        private List<TaskDisplayData> taskDisplayDataList;
        private int goldMultiplier;
        private double totalSkillsXpChanged;
        /**
         * Skill uuid mapped to the summed measured point change of that skill across all tasks of
         * the run.
         */
        private final Map<UUID, Double> skillChangePerSkill;
        private final List<LevelAndXpChangeData> skillsLevelAndXpChanges;
        private final List<LevelAndXpChangeData> characteristicsLevelAndXpChanges;
        private final List<InventoryItemPurchaseData> inventoryItemChanges;
        private List<? extends Quest> unlockedAchievements;
        private double achievementXpMultiplierValue;
        private List<HabitGenerationInfo> habitsGenerationChanges;

        public TaskExecutionInfo(String heroName, double heroXp, int heroGold, int heroLevelChange, LevelAndXpChangeData heroChangeData, List<TaskDisplayData> taskDisplayDataList, int goldMultiplier, double totalSkillsXpChanged, Map<UUID, Double> skillChangePerSkill, List<LevelAndXpChangeData> skillsLevelAndXpChanges, List<LevelAndXpChangeData> characteristicsLevelAndXpChanges, List<InventoryItemPurchaseData> inventoryItemChanges, List<? extends Quest> unlockedAchievements, double achievementXpMultiplierValue, List<HabitGenerationInfo> habitsGenerationChanges) {
            this.heroName = heroName;
            this.heroXp = heroXp;
            this.heroGold = heroGold;
            this.heroLevelChange = heroLevelChange;
            this.heroChangeData = heroChangeData;
            this.taskDisplayDataList = taskDisplayDataList;
            this.goldMultiplier = goldMultiplier;
            this.totalSkillsXpChanged = totalSkillsXpChanged;
            this.skillChangePerSkill = skillChangePerSkill;
            this.skillsLevelAndXpChanges = skillsLevelAndXpChanges;
            this.characteristicsLevelAndXpChanges = characteristicsLevelAndXpChanges;
            this.inventoryItemChanges = inventoryItemChanges;
            this.unlockedAchievements = unlockedAchievements;
            this.achievementXpMultiplierValue = achievementXpMultiplierValue;
            this.habitsGenerationChanges = habitsGenerationChanges;
        }

        /**
         * goldMultiplier starts at 1 and totalSkillsXpChanged at 0.0. updateStatistics
         * adds the whole value. The empty display list is replaced through its setter, never
         * appended to.
         */
        public TaskExecutionInfo() {
            // Each collection is a fresh instance, so separate results never share lists; the
            // display list starts empty and immutable.
            this("", 0.0, 0, 0, null, CollectionsKt.emptyList(), 1, 0.0, new HashMap<>(), new ArrayList<>(),
                    new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), 0.0, new ArrayList<>());
        }

        public List<InventoryItemPurchaseData> getInventoryItemChanges() {
            return inventoryItemChanges;
        }

        public String getHeroName() {
            return heroName;
        }

        public double getHeroXp() {
            return heroXp;
        }

        public int getHeroGold() {
            return heroGold;
        }

        public int getHeroLevelChange() {
            return heroLevelChange;
        }

        public LevelAndXpChangeData getHeroChangeData() {
            return heroChangeData;
        }

        public void setHeroChangeData(LevelAndXpChangeData changeData) {
            heroChangeData = changeData;
        }

        public List<LevelAndXpChangeData> getSkillsLevelAndXpChanges() {
            return skillsLevelAndXpChanges;
        }

        public List<LevelAndXpChangeData> getCharacteristicsLevelAndXpChanges() {
            return characteristicsLevelAndXpChanges;
        }

        public int getGoldMultiplier() {
            return goldMultiplier;
        }

        public List<TaskDisplayData> getTaskDisplayDataList() {
            return taskDisplayDataList;
        }

        public void setHeroXp(double heroXp) {
            this.heroXp = heroXp;
        }

        public void setHeroName(String heroName) {
            this.heroName = heroName;
        }

        public void setGoldMultiplier(int goldMultiplier) {
            this.goldMultiplier = goldMultiplier;
        }

        public void setHeroGold(int heroGold) {
            this.heroGold = heroGold;
        }

        public void setHeroLevelChange(int heroLevelChange) {
            this.heroLevelChange = heroLevelChange;
        }

        public double getTotalSkillsXpChanged() {
            return totalSkillsXpChanged;
        }

        public void setTotalSkillsXpChanged(double totalSkillsXpChanged) {
            this.totalSkillsXpChanged = totalSkillsXpChanged;
        }

        public void setTaskDisplayDataList(List<TaskDisplayData> taskDisplayDataList) {
            this.taskDisplayDataList = taskDisplayDataList;
        }

        @SuppressWarnings("unchecked")
        public List<Quest> getUnlockedAchievements() {
            return (List<Quest>) unlockedAchievements;
        }

        public void setUnlockedAchievements(List<? extends Quest> unlockedAchievements) {
            this.unlockedAchievements = unlockedAchievements;
        }

        public double getAchievementXpMultiplierChange() {
            return achievementXpMultiplierValue;
        }

        public void setAchievementXpMultiplierChange(double achievementXpMultiplierChange) {
            achievementXpMultiplierValue = achievementXpMultiplierChange;
        }

        public Map<UUID, Double> getSkillChangePerSkill() {
            return skillChangePerSkill;
        }

        public List<HabitGenerationInfo> getHabitsGenerationChanges() {
            return habitsGenerationChanges;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof TaskExecutionInfo)) {
                return false;
            }
            TaskExecutionInfo other = (TaskExecutionInfo) o;
            if (!Intrinsics.areEqual(heroName, other.heroName)) {
                return false;
            }
            if (Double.compare(heroXp, other.heroXp) != 0) {
                return false;
            }
            if (heroGold != other.heroGold) {
                return false;
            }
            if (heroLevelChange != other.heroLevelChange) {
                return false;
            }
            if (!Intrinsics.areEqual(heroChangeData, other.heroChangeData)) {
                return false;
            }
            if (!Intrinsics.areEqual(taskDisplayDataList, other.taskDisplayDataList)) {
                return false;
            }
            if (goldMultiplier != other.goldMultiplier) {
                return false;
            }
            if (Double.compare(totalSkillsXpChanged, other.totalSkillsXpChanged) != 0) {
                return false;
            }
            if (!Intrinsics.areEqual(skillChangePerSkill, other.skillChangePerSkill)) {
                return false;
            }
            if (!Intrinsics.areEqual(skillsLevelAndXpChanges, other.skillsLevelAndXpChanges)) {
                return false;
            }
            if (!Intrinsics.areEqual(characteristicsLevelAndXpChanges, other.characteristicsLevelAndXpChanges)) {
                return false;
            }
            if (!Intrinsics.areEqual(inventoryItemChanges, other.inventoryItemChanges)) {
                return false;
            }
            if (!Intrinsics.areEqual(unlockedAchievements, other.unlockedAchievements)) {
                return false;
            }
            if (Double.compare(achievementXpMultiplierValue, other.achievementXpMultiplierValue) != 0) {
                return false;
            }
            return Intrinsics.areEqual(habitsGenerationChanges, other.habitsGenerationChanges);
        }

        @Override
        public int hashCode() {
            // Combines the fields in the same order as equals with the factor 31; only
            // heroChangeData has a null guard.
            int result = (((heroName.hashCode() * 31 + Double.hashCode(heroXp)) * 31 + heroGold) * 31 + heroLevelChange) * 31;
            return ((((((((((result + (heroChangeData == null ? 0 : heroChangeData.hashCode())) * 31
                    + taskDisplayDataList.hashCode()) * 31 + goldMultiplier) * 31
                    + Double.hashCode(totalSkillsXpChanged)) * 31 + skillChangePerSkill.hashCode()) * 31
                    + skillsLevelAndXpChanges.hashCode()) * 31 + characteristicsLevelAndXpChanges.hashCode()) * 31
                    + inventoryItemChanges.hashCode()) * 31 + unlockedAchievements.hashCode()) * 31
                    + Double.hashCode(achievementXpMultiplierValue)) * 31 + habitsGenerationChanges.hashCode();
        }

        @Override
        public String toString() {
            return "TaskExecutionInfo(heroName=" + heroName + ", heroXp=" + heroXp + ", heroGold=" + heroGold
                    + ", heroLevelChange=" + heroLevelChange + ", heroChangeData=" + heroChangeData
                    + ", taskDisplayDataList=" + taskDisplayDataList + ", goldMultiplier=" + goldMultiplier
                    + ", totalSkillsXpChanged=" + totalSkillsXpChanged + ", skillChangePerSkill=" + skillChangePerSkill
                    + ", skillsLevelAndXpChanges=" + skillsLevelAndXpChanges
                    + ", characteristicsLevelAndXpChanges=" + characteristicsLevelAndXpChanges
                    + ", inventoryItemChanges=" + inventoryItemChanges
                    + ", unlockedAchievements=" + unlockedAchievements
                    + ", achievementXpMultiplierChange=" + achievementXpMultiplierValue
                    + ", habitsGenerationChanges=" + habitsGenerationChanges + ")";
        }
    }

    /**
     * Immutable pair stored per task uuid; the first value becomes the execution record's XP
     * argument and the second its gold argument.
     */
    static final class TaskReward {
        private final double xp;
        private final int gold;

        public TaskReward(double xp, int gold) {
            this.xp = xp;
            this.gold = gold;
        }

        public int getGold() {
            return gold;
        }

        public double getXp() {
            return xp;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof TaskReward)) {
                return false;
            }
            TaskReward other = (TaskReward) o;
            if (Double.compare(xp, other.xp) != 0) {
                return false;
            }
            return gold == other.gold;
        }

        @Override
        public int hashCode() {
            return Double.hashCode(xp) * 31 + gold;
        }

        @Override
        public String toString() {
            return "TaskReward(xp=" + xp + ", gold=" + gold + ")";
        }
    }

    /**
     * Snapshot of the seven zipped load results. The constructor narrows the wildcard lists by
     * casting, so the stored lists are the same objects the streams emitted.
     */
    private static final class LoadedData {
        private final List<Task2> tasks;
        private final List<TaskIcon> taskImages;
        private final Statistics statistics;
        private final Hero hero;
        private final boolean isUnlimitedInventoryBought;
        private final int totalNumberOfInventoryItems;
        private final List<Quest> achievements;

        @SuppressWarnings("unchecked")
        public LoadedData(List<? extends Task2> tasks, List<? extends TaskIcon> taskImages, Statistics statistics,
                          Hero hero, boolean isUnlimited, int totalItems, List<? extends Quest> achievements) {
            this.tasks = (List<Task2>) tasks;
            this.taskImages = (List<TaskIcon>) taskImages;
            this.statistics = statistics;
            this.hero = hero;
            isUnlimitedInventoryBought = isUnlimited;
            totalNumberOfInventoryItems = totalItems;
            this.achievements = (List<Quest>) achievements;
        }

        public List<Quest> getAchievements() {
            return achievements;
        }

        public Hero getHero() {
            return hero;
        }

        public Statistics getStatistics() {
            return statistics;
        }

        public List<TaskIcon> getTaskImages() {
            return taskImages;
        }

        public List<Task2> getTasks() {
            return tasks;
        }

        public int getTotalNumberOfInventoryItemsValue() {
            return totalNumberOfInventoryItems;
        }

        public boolean isUnlimitedInventoryBoughtOf() {
            return isUnlimitedInventoryBought;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof LoadedData)) {
                return false;
            }
            LoadedData other = (LoadedData) o;
            if (!Intrinsics.areEqual(tasks, other.tasks)) {
                return false;
            }
            if (!Intrinsics.areEqual(taskImages, other.taskImages)) {
                return false;
            }
            if (!Intrinsics.areEqual(statistics, other.statistics)) {
                return false;
            }
            if (!Intrinsics.areEqual(hero, other.hero)) {
                return false;
            }
            if (isUnlimitedInventoryBought != other.isUnlimitedInventoryBought) {
                return false;
            }
            if (totalNumberOfInventoryItems != other.totalNumberOfInventoryItems) {
                return false;
            }
            return Intrinsics.areEqual(achievements, other.achievements);
        }

        @Override
        public int hashCode() {
            // Uses every field compared in equals, in the same order with the factor 31, so equal
            // snapshots hash alike.
            int result = (((tasks.hashCode() * 31 + taskImages.hashCode()) * 31 + statistics.hashCode()) * 31 + hero.hashCode()) * 31;
            return ((result + (isUnlimitedInventoryBought ? 1 : 0)) * 31 + totalNumberOfInventoryItems) * 31 + achievements.hashCode();
        }

        @Override
        public String toString() {
            return "LoadedData(tasks=" + tasks + ", taskImages=" + taskImages + ", statistics=" + statistics
                    + ", hero=" + hero + ", isUnlimitedInventoryBought=" + isUnlimitedInventoryBought
                    + ", totalNumberOfInventoryItems=" + totalNumberOfInventoryItems + ", achievements="
                    + achievements + ")";
        }
    }
}
