/*
 * Builds the app's starter content (task filter groups, achievement quests, hero defaults,
 * characteristics, skills, sample tasks and their icons) and hands it to repository, manager and
 * interactor classes for storage. Each setup method builds plain model objects in memory, then
 * passes them in one batch call together with its own boolean argument, unchanged. Icons are
 * separate TaskIcon records that point at their owner through the owner's getUuid(), so an icon is
 * always built after the object it belongs to. Most text comes from the app-wide context through
 * two private helpers, while the hero methods read strings from the context given to the
 * constructor. A few public methods only return lists and store nothing.
 */
package com.brasaria.liferpgtasks;

import android.content.Context;

import com.brasaria.liferpgtasks.controllers.AchievementManager;
import com.brasaria.liferpgtasks.controllers.CharacteristicRepository;
import com.brasaria.liferpgtasks.controllers.ItemImagesInteractor;
import com.brasaria.liferpgtasks.controllers.SkillRepository;
import com.brasaria.liferpgtasks.controllers.TaskGroupRepository;
import com.brasaria.liferpgtasks.controllers.TaskUseCase;
import com.brasaria.liferpgtasks.heroavatar.HeroStatus;
import com.brasaria.liferpgtasks.model.Hero;
import com.brasaria.liferpgtasks.model.HeroAvatar;
import com.brasaria.liferpgtasks.model.HeroLevelRequirements;
import com.brasaria.liferpgtasks.model.Quest;
import com.brasaria.liferpgtasks.model.Skill;
import com.brasaria.liferpgtasks.model.Characteristic;
import com.brasaria.liferpgtasks.model.Task2;
import com.brasaria.liferpgtasks.model.TaskIcon;
import com.brasaria.liferpgtasks.model.TaskIcon.ItemColor;
import com.brasaria.liferpgtasks.model.TaskIcon.ItemImage;
import com.brasaria.liferpgtasks.model.TaskList;
import com.brasaria.liferpgtasks.model.TaskList.Filter;
import com.brasaria.liferpgtasks.view.BottomNavigationView;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.LocalDateTime;

public final class DefaultDataFactory {
    /**
     * Read only by createDefaultHero and createHeroStatuses; every other string in this class is
     * resolved through DoItNowApp.getAppContext() instead.
     */
    private final Context context;

    /**
     * The Kotlin null check makes a null context fail here, at construction, rather than later
     * when a hero method first calls getString on it.
     */
    public DefaultDataFactory(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    /**
     * Resolves a string resource through the app-wide context, not the injected one, so it works
     * regardless of which context built this factory; the checkNotNullExpressionValue call turns
     * an unexpected null from getString into an immediate failure.
     */
    private String getAppString(int stringRes) {
        String string = DoItNowApp.getAppContext().getString(stringRes);
        Intrinsics.checkNotNullExpressionValue(string, "getInstance().getString(stringRes)");
        return string;
    }

    /**
     * Arrays.copyOf hands getString a fresh array of the same length, which Android's resource
     * lookup then uses as format arguments; for example, resource habits_generated_achievement
     * with 25 fills that resource's placeholder with 25.
     */
    private String getAppFormattedString(int stringRes, Object... objArr) {
        return DoItNowApp.getAppContext().getString(stringRes, Arrays.copyOf(objArr, objArr.length));
    }

    /**
     * Creates the twelve default filter groups in the order they are added here, so the order of
     * these add calls is the order the positions record.
     */
    public final void setupTaskFilters(boolean z10) {
        List arrayList = new ArrayList();
        Filter filter = Filter.All;
        arrayList.add(createTaskFilter(R.string.all_tasks, filter, false));
        arrayList.add(createTaskFilter(R.string.overdue_tab, Filter.OVERDUE, false));
        // Only the Today, Tomorrow and Important groups pass true as the third argument; the other
        // nine pass false.
        arrayList.add(createTaskFilter(R.string.today, Filter.TODAY, true));
        arrayList.add(createTaskFilter(R.string.tomorrow, Filter.TOMORROW, true));
        arrayList.add(createTaskFilter(R.string.termless, Filter.TERMLESS, false));
        arrayList.add(createTaskFilter(R.string.important, Filter.IMPORTANT, true));
        arrayList.add(createTaskFilter(R.string.every_day_tasks, Filter.INFINITE, false));
        arrayList.add(createTaskFilter(R.string.simple_tasks, Filter.SIMPLE, false));
        arrayList.add(createTaskFilter(R.string.tasks_from_friends_group_name, Filter.FROM_FRIENDS, false));
        arrayList.add(createTaskFilter(R.string.no_subtasks, Filter.NO_SUBTASKS, false));
        arrayList.add(createTaskFilter(R.string.hidden_tasks, Filter.HIDDEN, false));
        arrayList.add(createTaskFilter(R.string.finished_tasks, Filter.DONE, false));
        // each group's position is its index in the list
        int size = arrayList.size() - 1;
        // Guards the loop for an empty list, where size would be -1; with the twelve groups above,
        // size is 11.
        if (size >= 0) {
            int i10 = 0;
            while (true) {
                int i11 = i10 + 1;
                ((TaskList) arrayList.get(i10)).setPosition(i10);
                // i11 is the next index: for 12 groups the loop sets positions 0 through 11 and
                // exits once i11 reaches 12, which is greater than size.
                if (i11 > size) {
                    break;
                }
                i10 = i11;
            }
        }
        // The repository receives the groups with positions already assigned, together with this
        // method's flag exactly as it was passed in.
        new TaskGroupRepository().insertGroups(arrayList, z10);
    }

    /**
     * Builds one visible filter group whose title comes from the given string resource; nothing is
     * stored here, the caller decides what to do with it.
     */
    public final TaskList createTaskFilter(int i10, Filter filter, boolean z10) {
        // Fails fast if the filter type is null, before any string lookup or object creation
        // happens.
        Intrinsics.checkNotNullParameter(filter, "type");
        TaskList taskList = new TaskList(getAppString(i10));
        taskList.setFilter(filter);
        taskList.setVisible(true);
        // The same z10 argument feeds both setSelected and setArchived, so the two flags always
        // start equal for groups made here.
        taskList.setSelected(z10);
        taskList.setArchived(z10);
        return taskList;
    }

    /**
     * Returns four habit quests in rising order without storing them; they get no prize text or
     * default flag here, setupAchievements assigns those when it folds them into its own list.
     */
    public final List<Quest> createHabitAchievements() {
        List<Quest> arrayList = new ArrayList<>();
        // Four tiers at 5, 10, 25 and 50. The number formatted into each title is the same one
        // passed to setHabitsGenerated, so both must change together. Multipliers rise 1, 2, 4, 9.
        Quest multiplier = new Quest(getAppFormattedString(R.string.habits_generated_achievement, 5)).setHabitsGenerated(5).setXpMultiplier(1);
        // Checks the value returned by the last chained setter, since each setter in the chain
        // returns the Quest that is then added to the list.
        Intrinsics.checkNotNullExpressionValue(multiplier, "habitsGenerated1");
        arrayList.add(multiplier);
        Quest multiplier2 = new Quest(getAppFormattedString(R.string.habits_generated_achievement, 10)).setHabitsGenerated(10).setXpMultiplier(2);
        Intrinsics.checkNotNullExpressionValue(multiplier2, "habitsGenerated2");
        arrayList.add( multiplier2);
        Quest multiplier3 = new Quest(getAppFormattedString(R.string.habits_generated_achievement, 25)).setHabitsGenerated(25).setXpMultiplier(4);
        Intrinsics.checkNotNullExpressionValue(multiplier3, "habitsGenerated3");
        arrayList.add(multiplier3);
        Quest multiplier4 = new Quest(getAppFormattedString(R.string.habits_generated_achievement, 50)).setHabitsGenerated(50).setXpMultiplier(9);
        Intrinsics.checkNotNullExpressionValue(multiplier4, "habitsGenerated4");
        arrayList.add( multiplier4);
        return arrayList;
    }

    /**
     * Returns four reward quests in rising order without storing them; as with the habit tiers,
     * prize text and the default flag are added only by setupAchievements.
     */
    public final List<Quest> createRewardAchievements() {
        List<Quest> arrayList = new ArrayList<>();
        // Four tiers at 10, 100, 1000 and 5000, set through setClaimedRewards and matched by the number in
        // each title. Multipliers rise 1, 2, 3, 5.
        Quest multiplier = new Quest(getAppFormattedString(R.string.rewards_claimed_achievement, 10)).setClaimedRewards(10).setXpMultiplier(1);
        Intrinsics.checkNotNullExpressionValue(multiplier, "claimedRewards1");
        arrayList.add(multiplier);
        Quest multiplier2 = new Quest(getAppFormattedString(R.string.rewards_claimed_achievement, 100)).setClaimedRewards(100).setXpMultiplier(2);
        Intrinsics.checkNotNullExpressionValue(multiplier2, "claimedRewards2");
        arrayList.add(multiplier2);
        Quest multiplier3 = new Quest(getAppFormattedString(R.string.rewards_claimed_achievement, 1000)).setClaimedRewards(1000).setXpMultiplier(3);
        Intrinsics.checkNotNullExpressionValue(multiplier3, "claimedRewards3");
        arrayList.add(multiplier3);
        Quest multiplier4 = new Quest(getAppFormattedString(R.string.rewards_claimed_achievement, 5000)).setClaimedRewards(5000).setXpMultiplier(5);
        Intrinsics.checkNotNullExpressionValue(multiplier4, "claimedRewards4");
        arrayList.add(multiplier4);
        return arrayList;
    }

    /**
     * Returns a fixed Kotlin List of five images in this order; it is read-only through the Kotlin
     * List type, so callers should not add to or remove from it.
     */
    public final List<ItemImage> getHeroIcons() {
        return CollectionsKt.listOf(new ItemImage[]{ItemImage.TARGET, ItemImage.CRITICAL_THINKING, ItemImage.BRAIN, ItemImage.BRIEFCASE, ItemImage.MONEY_BAG});
    }

    /**
     * Builds a new Hero named from the injected context's default_hero_name string; the numeric
     * constructor and level-curve arguments are passed through as literals and nothing is stored.
     */
    public final Hero createDefaultHero() {
        Hero hero = new Hero(0, 0.0d, 1.0d, this.context.getString(R.string.default_hero_name), 0.0d);
        // The level curve is attached after construction, so the returned hero always carries
        // these three requirement values.
        hero.setLevelCurve(new HeroLevelRequirements(15, 0, 10));
        return hero;
    }

    /**
     * Builds five statuses in ascending order of their first constructor argument, 0, 2, 4, 6 and
     * 8, each titled from the injected context.
     */
    public final ArrayList<HeroStatus> createHeroStatuses() {
        ArrayList<HeroStatus> arrayList = new ArrayList<>();
        String string = this.context.getString(R.string.novice_status);
        Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.novice_status)");
        // Every status gets its own new HeroAvatar, so no two statuses share an avatar instance.
        HeroStatus heroStatus = new HeroStatus(0, string, new HeroAvatar());
        arrayList.add(heroStatus);
        String string2 = this.context.getString(R.string.apprentice_status);
        Intrinsics.checkNotNullExpressionValue(string2, "context.getString(R.string.apprentice_status)");
        HeroStatus heroStatus2 = new HeroStatus(2, string2, new HeroAvatar());
        arrayList.add(heroStatus2);
        String string3 = this.context.getString(R.string.adept_status);
        Intrinsics.checkNotNullExpressionValue(string3, "context.getString(R.string.adept_status)");
        HeroStatus heroStatus3 = new HeroStatus(4, string3, new HeroAvatar());
        arrayList.add(heroStatus3);
        String string4 = this.context.getString(R.string.expert_status);
        Intrinsics.checkNotNullExpressionValue(string4, "context.getString(R.string.expert_status)");
        HeroStatus heroStatus4 = new HeroStatus(6, string4, new HeroAvatar());
        arrayList.add(heroStatus4);
        String string5 = this.context.getString(R.string.master_status);
        Intrinsics.checkNotNullExpressionValue(string5, "context.getString(R.string.master_status)");
        HeroStatus heroStatus5 = new HeroStatus(8, string5, new HeroAvatar());
        arrayList.add(heroStatus5);
        return arrayList;
    }

    /**
     * Returns the five bottom navigation tabs in display order, Hero first and Menu last, as a
     * read-only Kotlin List.
     */
    public final List<BottomNavigationView.Tab> getBottomNavigationTabs() {
        return CollectionsKt.listOf(new BottomNavigationView.Tab[]{BottomNavigationView.Tab.HERO, BottomNavigationView.Tab.TASKS,
                BottomNavigationView.Tab.CALENDAR, BottomNavigationView.Tab.REWARDS, BottomNavigationView.Tab.MENU});
    }

    /**
     * Builds every default achievement, gives each the same prize format and default flag, then
     * stores the quests and the gold quests' icons, passing this flag to both calls.
     */
    public final void setupAchievements(boolean z10) {
        // arrayList collects the quests, arrayList2 collects the icons; only the six gold-related
        // quests get an icon.
        List arrayList = new ArrayList();
        List arrayList2 = new ArrayList();
        // In every tier the number shown in the title equals the value passed to its setter; for
        // example, level 2 goes with setHeroLevel(2).
        Quest multiplier = new Quest(getAppFormattedString(R.string.hero_level_achievement, 2)).setHeroLevel(2).setXpMultiplier(1);
        Intrinsics.checkNotNullExpressionValue(multiplier, "heroLevel2");
        arrayList.add(multiplier);
        Quest multiplier2 = new Quest(getAppFormattedString(R.string.hero_level_achievement, 5)).setHeroLevel(5).setXpMultiplier(2);
        Intrinsics.checkNotNullExpressionValue(multiplier2, "heroLevel5");
        arrayList.add(multiplier2);
        Quest multiplier3 = new Quest(getAppFormattedString(R.string.hero_level_achievement, 10)).setHeroLevel(10).setXpMultiplier(3);
        Intrinsics.checkNotNullExpressionValue(multiplier3, "heroLevel10");
        arrayList.add( multiplier3);
        Quest multiplier4 = new Quest(getAppFormattedString(R.string.hero_level_achievement, 15)).setHeroLevel(15).setXpMultiplier(4);
        Intrinsics.checkNotNullExpressionValue(multiplier4, "heroLevel15");
        arrayList.add( multiplier4);
        // Total-XP tiers at 10, 100, 500 and 1000 use multipliers 1, 1, 2 and 3, so the first two
        // tiers pay the same multiplier.
        Quest multiplier5 = new Quest(getAppFormattedString(R.string.total_hero_xp_achievement, 10)).setTotalXp(10).setXpMultiplier(1);
        Intrinsics.checkNotNullExpressionValue(multiplier5, "totalXp10");
        arrayList.add(multiplier5);
        Quest multiplier6 = new Quest(getAppFormattedString(R.string.total_hero_xp_achievement, 100)).setTotalXp(100).setXpMultiplier(1);
        Intrinsics.checkNotNullExpressionValue(multiplier6, "totalXp100");
        arrayList.add(multiplier6);
        Quest multiplier7 = new Quest(getAppFormattedString(R.string.total_hero_xp_achievement, 500)).setTotalXp(500).setXpMultiplier(2);
        Intrinsics.checkNotNullExpressionValue(multiplier7, "totalXp500");
        arrayList.add(multiplier7);
        Quest multiplier8 = new Quest(getAppFormattedString(R.string.total_hero_xp_achievement, 1000)).setTotalXp(1000).setXpMultiplier(3);
        Intrinsics.checkNotNullExpressionValue(multiplier8, "totalXp1000");
        arrayList.add(multiplier8);
        // Gold titles are built by appending a literal such as " - 1000" to a plain string instead
        // of using a format resource, so the appended text and the setter value must be edited
        // together.
        Quest multiplier9 = new Quest(Intrinsics.stringPlus(getAppString(R.string.gold_total), " - 1000")).setTotalGold(1000).setXpMultiplier(1);
        Intrinsics.checkNotNullExpressionValue(multiplier9, "totalGold1000");
        arrayList.add(multiplier9);
        // The icon is keyed by the quest's uuid, so it has to be created after the quest; all six
        // gold icons use MONEY_BAG with the default colour.
        arrayList2.add(new TaskIcon(multiplier9.getUuid(), ItemImage.MONEY_BAG, ItemColor.DEFAULT));
        Quest multiplier10 = new Quest(Intrinsics.stringPlus(getAppString(R.string.gold_total), " - 10000")).setTotalGold(10000).setXpMultiplier(2);
        Intrinsics.checkNotNullExpressionValue(multiplier10, "totalGold10000");
        arrayList.add(multiplier10);
        arrayList2.add(new TaskIcon(multiplier10.getUuid(), ItemImage.MONEY_BAG, ItemColor.DEFAULT));
        Quest multiplier11 = new Quest(Intrinsics.stringPlus(getAppString(R.string.gold_total), " - 100000")).setTotalGold(100000).setXpMultiplier(2);
        Intrinsics.checkNotNullExpressionValue(multiplier11, "totalGold100000");
        arrayList.add(multiplier11);
        arrayList2.add(new TaskIcon(multiplier11.getUuid(), ItemImage.MONEY_BAG, ItemColor.DEFAULT));
        // These three tiers use setGoldAmount and the gold string, while the three above use
        // setTotalGold and gold_total; the two groups are separate achievements even where the
        // numbers match, as with 1000.
        Quest multiplier12 = new Quest(Intrinsics.stringPlus(getAppString(R.string.gold), " - 500")).setGoldAmount(500).setXpMultiplier(1);
        Intrinsics.checkNotNullExpressionValue(multiplier12, "goldAmount500");
        arrayList.add(multiplier12);
        arrayList2.add(new TaskIcon(multiplier12.getUuid(), ItemImage.MONEY_BAG, ItemColor.DEFAULT));
        Quest multiplier13 = new Quest(Intrinsics.stringPlus(getAppString(R.string.gold), " - 1000")).setGoldAmount(1000).setXpMultiplier(2);
        Intrinsics.checkNotNullExpressionValue(multiplier13, "goldAmount1000");
        arrayList.add(multiplier13);
        arrayList2.add(new TaskIcon(multiplier13.getUuid(), ItemImage.MONEY_BAG, ItemColor.DEFAULT));
        Quest multiplier14 = new Quest(Intrinsics.stringPlus(getAppString(R.string.gold), " - 10000")).setGoldAmount(10000).setXpMultiplier(3);
        Intrinsics.checkNotNullExpressionValue(multiplier14, "goldAmount10000");
        arrayList.add( multiplier14);
        arrayList2.add(new TaskIcon(multiplier14.getUuid(), ItemImage.MONEY_BAG, ItemColor.DEFAULT));
        // Performed-task tiers at 10, 100, 1000 and 5000 have multipliers 1, 1, 2 and 3, the same
        // pattern as the finished-task tiers that follow.
        Quest multiplier15 = new Quest(getAppFormattedString(R.string.performed_tasks_achievement, 10)).setPerformedTasks(10).setXpMultiplier(1);
        Intrinsics.checkNotNullExpressionValue(multiplier15, "performedTasks10");
        arrayList.add(multiplier15);
        Quest multiplier16 = new Quest(getAppFormattedString(R.string.performed_tasks_achievement, 100)).setPerformedTasks(100).setXpMultiplier(1);
        Intrinsics.checkNotNullExpressionValue(multiplier16, "performedTasks100");
        arrayList.add( multiplier16);
        Quest multiplier17 = new Quest(getAppFormattedString(R.string.performed_tasks_achievement, 1000)).setPerformedTasks(1000).setXpMultiplier(2);
        Intrinsics.checkNotNullExpressionValue(multiplier17, "performedTasks1000");
        arrayList.add( multiplier17);
        Quest multiplier18 = new Quest(getAppFormattedString(R.string.performed_tasks_achievement, 5000)).setPerformedTasks(5000).setXpMultiplier(3);
        Intrinsics.checkNotNullExpressionValue(multiplier18, "performedTasks5000");
        arrayList.add(multiplier18);
        Quest multiplier19 = new Quest(getAppFormattedString(R.string.finished_tasks_achievement, 10)).setFinishedTasks(10).setXpMultiplier(1);
        Intrinsics.checkNotNullExpressionValue(multiplier19, "finishedTasks10");
        arrayList.add(multiplier19);
        Quest multiplier20 = new Quest(getAppFormattedString(R.string.finished_tasks_achievement, 100)).setFinishedTasks(100).setXpMultiplier(1);
        Intrinsics.checkNotNullExpressionValue(multiplier20, "finishedTasks100");
        arrayList.add(multiplier20);
        Quest multiplier21 = new Quest(getAppFormattedString(R.string.finished_tasks_achievement, 1000)).setFinishedTasks(1000).setXpMultiplier(2);
        Intrinsics.checkNotNullExpressionValue(multiplier21, "finishedTasks1000");
        arrayList.add(multiplier21);
        Quest multiplier22 = new Quest(getAppFormattedString(R.string.finished_tasks_achievement, 5000)).setFinishedTasks(5000).setXpMultiplier(3);
        Intrinsics.checkNotNullExpressionValue(multiplier22, "finishedTasks5000");
        arrayList.add(multiplier22);
        // Top-skill and top-characteristic titles use the same concatenation scheme as the gold
        // ones, so the " - N" suffix must match the number given to the setter.
        Quest multiplier23 = new Quest(Intrinsics.stringPlus(getAppString(R.string.top_level_skill_achievement), " - 5")).setTopSkillLevel(5).setXpMultiplier(1);
        Intrinsics.checkNotNullExpressionValue(multiplier23, "topSkill5");
        arrayList.add(multiplier23);
        Quest multiplier24 = new Quest(Intrinsics.stringPlus(getAppString(R.string.top_level_skill_achievement), " - 10")).setTopSkillLevel(10).setXpMultiplier(1);
        Intrinsics.checkNotNullExpressionValue(multiplier24, "topSkill10");
        arrayList.add(multiplier24);
        Quest multiplier25 = new Quest(Intrinsics.stringPlus(getAppString(R.string.top_level_skill_achievement), " - 25")).setTopSkillLevel(25).setXpMultiplier(2);
        Intrinsics.checkNotNullExpressionValue(multiplier25, "topSkill25");
        arrayList.add(multiplier25);
        Quest multiplier26 = new Quest(Intrinsics.stringPlus(getAppString(R.string.top_level_skill_achievement), " - 50")).setTopSkillLevel(50).setXpMultiplier(3);
        Intrinsics.checkNotNullExpressionValue(multiplier26, "topSkill50");
        arrayList.add(multiplier26);
        Quest multiplier27 = new Quest(Intrinsics.stringPlus(getAppString(R.string.top_level_characteristic_achievement), " - 10")).setTopCharacteristicLevel(10).setXpMultiplier(1);
        Intrinsics.checkNotNullExpressionValue(multiplier27, "topCharacteristic10");
        arrayList.add(multiplier27);
        Quest multiplier28 = new Quest(Intrinsics.stringPlus(getAppString(R.string.top_level_characteristic_achievement), " - 50")).setTopCharacteristicLevel(50).setXpMultiplier(2);
        Intrinsics.checkNotNullExpressionValue(multiplier28, "topCharacteristic50");
        arrayList.add(multiplier28);
        Quest multiplier29 = new Quest(Intrinsics.stringPlus(getAppString(R.string.top_level_characteristic_achievement), " - 100")).setTopCharacteristicLevel(100).setXpMultiplier(2);
        Intrinsics.checkNotNullExpressionValue(multiplier29, "topCharacteristic100");
        arrayList.add(multiplier29);
        Quest multiplier30 = new Quest(Intrinsics.stringPlus(getAppString(R.string.top_level_characteristic_achievement), " - 250")).setTopCharacteristicLevel(250).setXpMultiplier(3);
        Intrinsics.checkNotNullExpressionValue(multiplier30, "topCharacteristic250");
        arrayList.add(multiplier30);
        // Appends the four reward tiers and then the four habit tiers, giving 38 quests in total:
        // 30 built in this method plus 8 from the two helpers.
        arrayList.addAll(createRewardAchievements());
        arrayList.addAll(createHabitAchievements());

        // Runs over all 38 quests, including those from the two helper methods, which is how those
        // quests get their prize text and default flag.
        for (Quest achievement : (Iterable<? extends Quest>) arrayList) {
            // The prize text is the xp_multiplier_reward resource formatted with the quest's own
            // multiplier; for example, the 1000-performed-tasks quest has multiplier 2, so 2 is
            // formatted into its prize.
            achievement.setPrize(getAppFormattedString(R.string.xp_multiplier_reward, achievement.getXpMultiplier()));
            achievement.setDefault(true);
        }
        // Must run after the loop above, otherwise the stored quests would lack their prize text
        // and default flag.
        AchievementManager.addAchievements(arrayList, z10);
        // Uses a fresh interactor to store the six gold icons, passing the same flag as the
        // achievements.
        new ItemImagesInteractor().saveItemImages(arrayList2, z10);
    }

    /**
     * Builds the starter characteristics, skills and sample tasks, and all of their icons, and
     * stores them in that order with the given flag; each object is created once and reused
     * wherever it is referenced.
     */
    public final void setupDefaultData(boolean z10) {
        CharacteristicRepository characteristicRepository = new CharacteristicRepository();
        SkillRepository skillRepository = new SkillRepository();
        TaskUseCase taskUseCase = new TaskUseCase();
        ItemImagesInteractor itemImagesInteractor = new ItemImagesInteractor();
        // Thirteen characteristics, all built with the same 1.0 second argument; these same
        // instances are reused as perk targets by the skills below.
        Characteristic skill2Intelligence = new Characteristic(getAppString(R.string.intelligence), 1.0d);
        Characteristic skill2Wisdom = new Characteristic(getAppString(R.string.wisdom), 1.0d);
        Characteristic skill2Strength = new Characteristic(getAppString(R.string.strength), 1.0d);
        Characteristic skill2Stamina = new Characteristic(getAppString(R.string.stamina), 1.0d);
        Characteristic skill2Health = new Characteristic(getAppString(R.string.health), 1.0d);
        Characteristic skill2Dexterity = new Characteristic(getAppString(R.string.dexterity), 1.0d);
        Characteristic skill2Perception = new Characteristic(getAppString(R.string.perception), 1.0d);
        Characteristic skill2Memory = new Characteristic(getAppString(R.string.memory), 1.0d);
        Characteristic skill2Charisma = new Characteristic(getAppString(R.string.charisma), 1.0d);
        Characteristic skill2Willpower = new Characteristic(getAppString(R.string.willpower), 1.0d);
        Characteristic skill2Workmanship = new Characteristic(getAppString(R.string.workmanship), 1.0d);
        Characteristic skill2Art = new Characteristic(getAppString(R.string.art), 1.0d);
        Characteristic skill2PersonalGrowth = new Characteristic(getAppString(R.string.personal_growth_characteristic), 1.0d);
        ArrayList<Characteristic> arrayList = new ArrayList<>();
        arrayList.add(skill2Intelligence);
        arrayList.add(skill2Wisdom);
        arrayList.add(skill2Strength);
        arrayList.add(skill2Stamina);
        arrayList.add(skill2Health);
        arrayList.add(skill2Dexterity);
        arrayList.add(skill2Perception);
        arrayList.add(skill2Memory);
        arrayList.add(skill2Charisma);
        arrayList.add(skill2Willpower);
        arrayList.add(skill2Workmanship);
        arrayList.add(skill2Art);
        arrayList.add(skill2PersonalGrowth);
        // The characteristics are stored before any skill is built; the list order here is the
        // order in which they are handed over.
        characteristicRepository.addCharacteristics(arrayList, z10);
        // Characteristic icons are gathered here but saved only at the end, together with the task
        // and skill icons.
        List arrayList2 = new ArrayList();
        // Icons point at characteristics through getUuid(), so each characteristic object must
        // exist before its icon is made; nine of the thirteen characteristics get one here.
        arrayList2.add(new TaskIcon(skill2Charisma.getUuid(), ItemImage.SMILING, ItemColor.DEFAULT));
        arrayList2.add(new TaskIcon(skill2Dexterity.getUuid(), ItemImage.KARATE, ItemColor.DEFAULT));
        arrayList2.add(new TaskIcon(skill2Health.getUuid(), ItemImage.HEALTH, ItemColor.DEFAULT));
        arrayList2.add(new TaskIcon(skill2Perception.getUuid(), ItemImage.BRAINSTORMING, ItemColor.DEFAULT));
        arrayList2.add(new TaskIcon(skill2PersonalGrowth.getUuid(), ItemImage.CHART1, ItemColor.DEFAULT));
        arrayList2.add(new TaskIcon(skill2Stamina.getUuid(), ItemImage.RUNNING, ItemColor.DEFAULT));
        arrayList2.add(new TaskIcon(skill2Strength.getUuid(), ItemImage.MUSCLE, ItemColor.DEFAULT));
        arrayList2.add(new TaskIcon(skill2Willpower.getUuid(), ItemImage.LOTUS, ItemColor.DEFAULT));
        arrayList2.add(new TaskIcon(skill2Wisdom.getUuid(), ItemImage.BOOK, ItemColor.DEFAULT));

        // Each addPerk call links a skill to one of the characteristic objects above with an
        // integer weight; the skill keeps a reference to that same instance.
        Skill skillErudition = new Skill(getAppString(R.string.erudition));
        skillErudition.addPerk(skill2Wisdom, 100);
        Skill skillForeignLanguage = new Skill(getAppString(R.string.foreign_language));
        skillForeignLanguage.addPerk(skill2Intelligence, 100);
        Skill skillPowerlifting = new Skill(getAppString(R.string.powerlifting));
        skillPowerlifting.addPerk(skill2Strength, 100);

        Skill skillRunning = new Skill(getAppString(R.string.running));
        skillRunning.addPerk(skill2Stamina, 100);

        Skill skillFitness = new Skill(getAppString(R.string.fitness_skill_title));
        // A skill may take several perks with different weights: Fitness links Stamina at 80,
        // Dexterity at 70 and Health at 20.
        skillFitness.addPerk(skill2Stamina, 80);
        skillFitness.addPerk(skill2Dexterity, 70);
        skillFitness.addPerk(skill2Health, 20);

        Skill skillDrawing = new Skill(getAppString(R.string.drawing_skill_title));
        skillDrawing.addPerk(skill2Art, 100);

        Skill skillCooking = new Skill(getAppString(R.string.cooking_skill_title));
        skillCooking.addPerk(skill2Workmanship, 75);
        skillCooking.addPerk(skill2Memory, 50);
        skillCooking.addPerk(skill2Health, 25);

        Skill skillHygiene = new Skill(getAppString(R.string.hygiene_skill_title));
        skillHygiene.addPerk(skill2Health, 100);
        skillHygiene.addPerk(skill2Charisma, 10);

        Skill skillProgramming = new Skill(getAppString(R.string.programming_skill_title));
        skillProgramming.addPerk(skill2Intelligence, 100);
        skillProgramming.addPerk(skill2Perception, 25);

        Skill skillReading = new Skill(getAppString(R.string.reading_skill_title));
        skillReading.addPerk(skill2Wisdom, 75);
        skillReading.addPerk(skill2Intelligence, 50);
        skillReading.addPerk(skill2Perception, 25);

        Skill skillMeditation = new Skill(getAppString(R.string.meditation_skill_title));
        skillMeditation.addPerk(skill2Willpower, 75);
        skillMeditation.addPerk(skill2Health, 40);

        Skill skillMusic = new Skill(getAppString(R.string.music_skill_title));
        skillMusic.addPerk(skill2Art, 100);
        skillMusic.addPerk(skill2Perception, 25);

        Skill skillDiscipline = new Skill(getAppString(R.string.discipline_skill_title));
        skillDiscipline.addPerk(skill2Willpower, 100);

        Skill skillCommunication = new Skill(getAppString(R.string.communication_skill_title));
        skillCommunication.addPerk(skill2Charisma, 100);

        Skill skillMath = new Skill(getAppString(R.string.math_skill_title));
        skillMath.addPerk(skill2Intelligence, 100);

        Skill skillSwimming = new Skill(getAppString(R.string.swimming_skill_title));
        skillSwimming.addPerk(skill2Stamina, 100);
        skillSwimming.addPerk(skill2Health, 40);
        skillSwimming.addPerk(skill2Strength, 15);

        Skill skillProductivity = new Skill(getAppString(R.string.productivity_skill_title));
        skillProductivity.addPerk(skill2PersonalGrowth, 100);

        Skill skillLearning = new Skill(getAppString(R.string.learning_skill_title));
        skillLearning.addPerk(skill2PersonalGrowth, 100);

        Skill skillHealthyEating = new Skill(getAppString(R.string.healthy_eating_skill_title));
        skillHealthyEating.addPerk(skill2Health, 100);

        Skill skillCleaning = new Skill(getAppString(R.string.cleaning_skill_title));
        // Cleaning is the only skill whose single perk has a weight below 100.
        skillCleaning.addPerk(skill2Willpower, 20);

        // Skills saved in one batch in this order; skill objects not listed here are not passed to
        // saveSkills.
        List<Skill> skills = CollectionsKt.listOf(new Skill[]{skillErudition, skillForeignLanguage, skillPowerlifting
                , skillRunning, skillFitness, skillDrawing, skillCooking, skillHygiene
                , skillProgramming, skillReading, skillMeditation, skillMusic, skillDiscipline
                , skillCommunication, skillMath, skillSwimming, skillLearning, skillProductivity
                , skillCleaning});
        // Skills are stored after the characteristics they refer to, which were saved above.
        skillRepository.saveSkills(skills, z10);

        // Skill icons, keyed by each skill's uuid and saved only at the end alongside the other
        // icons.
        List<TaskIcon> userImages = new ArrayList<>();
        userImages.add(new TaskIcon(skillCleaning.getUuid(), ItemImage.BROOM, ItemColor.DEFAULT));
        userImages.add(new TaskIcon(skillCommunication.getUuid(), ItemImage.HANDSHAKE, ItemColor.DEFAULT));
        userImages.add(new TaskIcon(skillCooking.getUuid(), ItemImage.COOKING, ItemColor.DEFAULT));
        userImages.add(new TaskIcon(skillDrawing.getUuid(), ItemImage.PALETTE, ItemColor.DEFAULT));
        userImages.add(new TaskIcon(skillErudition.getUuid(), ItemImage.BOOK, ItemColor.DEFAULT));
        userImages.add(new TaskIcon(skillFitness.getUuid(), ItemImage.RUNNING, ItemColor.DEFAULT));
        userImages.add(new TaskIcon(skillForeignLanguage.getUuid(), ItemImage.TRANSLATE, ItemColor.DEFAULT));
        userImages.add(new TaskIcon(skillHygiene.getUuid(), ItemImage.HANDS_WASH, ItemColor.DEFAULT));
        userImages.add(new TaskIcon(skillLearning.getUuid(), ItemImage.SPELL_BOOK, ItemColor.DEFAULT));
        userImages.add(new TaskIcon(skillMeditation.getUuid(), ItemImage.LOTUS, ItemColor.DEFAULT));
        userImages.add(new TaskIcon(skillMusic.getUuid(), ItemImage.LYRE, ItemColor.DEFAULT));
        userImages.add(new TaskIcon(skillProgramming.getUuid(), ItemImage.LAPTOP_CODE, ItemColor.DEFAULT));
        userImages.add(new TaskIcon(skillReading.getUuid(), ItemImage.BOOK_OPEN, ItemColor.DEFAULT));
        userImages.add(new TaskIcon(skillRunning.getUuid(), ItemImage.RUNNING, ItemColor.DEFAULT));
        userImages.add(new TaskIcon(skillSwimming.getUuid(), ItemImage.SWIMMING, ItemColor.DEFAULT));
        userImages.add(new TaskIcon(skillPowerlifting.getUuid(), ItemImage.BICEP, ItemColor.DEFAULT));

        // Joda LocalDateTime without a zone; setting millisOfDay to its minimum gives midnight of
        // the current day, so a call at 14:30 on day D yields D 00:00:00.000.
        LocalDateTime startOfDay = new LocalDateTime().millisOfDay().withMinimumValue();
        // Maximum millisOfDay on the same date, D 23:59:59.999 in the example, so a task's window
        // covers the whole of day D.
        LocalDateTime endOfDay = startOfDay.millisOfDay().withMaximumValue();
        // The later bounds are shifted from the two above: tomorrow runs from D+1 00:00:00.000 to
        // D+1 23:59:59.999, and the day after from D+2 00:00:00.000 to D+2 23:59:59.999.
        LocalDateTime tomorrow = startOfDay.plusDays(1);
        LocalDateTime endOfTomorrow = endOfDay.plusDays(1);
        LocalDateTime dayAfter = tomorrow.plusDays(1);
        LocalDateTime endOfDayAfter = endOfTomorrow.plusDays(1);
        // Tasks and their icons are gathered in two parallel lists so that each kind is stored in
        // a single batch call.
        List<Task2> tasks = new ArrayList<>();
        List<TaskIcon> taskIcons = new ArrayList<>();

        // Each sample task follows the same order: dates, progress, status, period type and
        // interval, the three score inputs, completion times, effects, rating, expected result,
        // and last the fixed value derived from the score inputs.
        Task2 readBookTask = new Task2(getAppString(R.string.read_book));
        readBookTask.setStartDate(startOfDay.toDate());
        readBookTask.setEndDate(endOfDay.toDate());
        readBookTask.setProgress(1);
        readBookTask.setStatus(-1);
        readBookTask.setPeriodType(0);
        readBookTask.setRepeatInterval(1);
        readBookTask.setStrength(75);
        readBookTask.setIntelligence(25);
        // Each task gets its own empty ArrayList here, so no two tasks share a completion-times
        // list.
        readBookTask.setCompletionTimes(new ArrayList<>());
        // addEffect links the task to the same skill objects that were saved above, each with its
        // own integer weight.
        readBookTask.addEffect(skillErudition, true, 100);
        readBookTask.addEffect(skillReading, true, 100);
        readBookTask.addEffect(skillLearning, true, 75);
        readBookTask.setRating(5.0);
        readBookTask.setExpectedResult(1.0);
        // Computed from getStrength, getIntelligence and getCharisma after they are set; changing
        // those setters later without recomputing this value would leave it out of step. This task
        // never calls setCharisma, so the getter's starting value is used.
        readBookTask.setFixedValue(Task2.computeScore(readBookTask.getStrength(), readBookTask.getIntelligence(), readBookTask.getCharisma()));
        tasks.add(readBookTask);
        taskIcons.add(new TaskIcon(readBookTask.getUuid(), ItemImage.BOOKS, ItemColor.DEFAULT));

        Task2 learnForeignLanguageTask = new Task2(getAppString(R.string.learn_foreign_language));
        // The tasks built on the tomorrow window start from midnight of D+1 and share their date
        // objects' values with the other tasks in this call.
        learnForeignLanguageTask.setStartDate(tomorrow.toDate());
        learnForeignLanguageTask.setEndDate(endOfTomorrow.toDate());
        learnForeignLanguageTask.setProgress(1);
        // Status values are passed through as literals; this task and the workout task use 10,
        // most others use -1, and the subscription task uses 1.
        learnForeignLanguageTask.setStatus(10);
        learnForeignLanguageTask.setPeriodType(0);
        learnForeignLanguageTask.setRepeatInterval(1);
        learnForeignLanguageTask.setStrength(25);
        learnForeignLanguageTask.setIntelligence(25);
        learnForeignLanguageTask.setCompletionTimes(new ArrayList<>());
        learnForeignLanguageTask.addEffect(skillForeignLanguage, true, 100);
        learnForeignLanguageTask.addEffect(skillLearning, true, 50);
        learnForeignLanguageTask.setRating(5.0);
        learnForeignLanguageTask.setExpectedResult(1.0);
        learnForeignLanguageTask.setFixedValue(Task2.computeScore(learnForeignLanguageTask.getStrength(), learnForeignLanguageTask.getIntelligence(), learnForeignLanguageTask.getCharisma()));
        tasks.add(learnForeignLanguageTask);
        taskIcons.add(new TaskIcon(learnForeignLanguageTask.getUuid(), ItemImage.TRANSLATE, ItemColor.DEFAULT));

        Task2 performWorkoutTask = new Task2(getAppString(R.string.perform_workout));
        performWorkoutTask.setStartDate(tomorrow.toDate());
        performWorkoutTask.setEndDate(endOfTomorrow.toDate());
        performWorkoutTask.setProgress(1);
        performWorkoutTask.setStatus(10);
        performWorkoutTask.setPeriodType(0);
        performWorkoutTask.setRepeatInterval(1);
        performWorkoutTask.setStrength(75);
        performWorkoutTask.setIntelligence(75);
        performWorkoutTask.setCompletionTimes(new ArrayList<>());
        performWorkoutTask.addEffect(skillPowerlifting, true, 100);
        performWorkoutTask.setRating(5.0);
        performWorkoutTask.setExpectedResult(1.0);
        performWorkoutTask.setFixedValue(Task2.computeScore(performWorkoutTask.getStrength(), performWorkoutTask.getIntelligence(), performWorkoutTask.getCharisma()));
        tasks.add(performWorkoutTask);
        taskIcons.add(new TaskIcon(performWorkoutTask.getUuid(), ItemImage.MUSCLE, ItemColor.DEFAULT));

        Task2 morningRunningTask = new Task2(getAppString(R.string.morning_running));
        morningRunningTask.setStartDate(tomorrow.toDate());
        morningRunningTask.setEndDate(endOfTomorrow.toDate());
        morningRunningTask.setProgress(1);
        morningRunningTask.setStatus(-1);
        morningRunningTask.setPeriodType(0);
        morningRunningTask.setRepeatInterval(1);
        morningRunningTask.setStrength(25);
        morningRunningTask.setIntelligence(75);
        morningRunningTask.setCharisma(50);
        morningRunningTask.setCompletionTimes(new ArrayList<>());
        morningRunningTask.addEffect(skillRunning, true, 100);
        morningRunningTask.setRating(5.0);
        morningRunningTask.setExpectedResult(1.0);
        morningRunningTask.setFixedValue(Task2.computeScore(morningRunningTask.getStrength(), morningRunningTask.getIntelligence(), morningRunningTask.getCharisma()));
        tasks.add(morningRunningTask);
        taskIcons.add(new TaskIcon(morningRunningTask.getUuid(), ItemImage.RUNNING, ItemColor.DEFAULT));

        Task2 brushTeethTask = new Task2(getAppString(R.string.brush_teeth_task_title));
        brushTeethTask.setStartDate(tomorrow.toDate());
        brushTeethTask.setEndDate(endOfTomorrow.toDate());
        brushTeethTask.setProgress(1);
        brushTeethTask.setStatus(-1);
        brushTeethTask.setPeriodType(0);
        brushTeethTask.setRepeatInterval(1);
        brushTeethTask.setStrength(25);
        brushTeethTask.setIntelligence(75);
        brushTeethTask.setCharisma(25);
        brushTeethTask.setCompletionTimes(new ArrayList<>());
        brushTeethTask.addEffect(skillHygiene, true, 100);
        brushTeethTask.addEffect(skillDiscipline, true, 25);
        brushTeethTask.setRating(5.0);
        brushTeethTask.setExpectedResult(1.0);
        brushTeethTask.setFixedValue(Task2.computeScore(brushTeethTask.getStrength(), brushTeethTask.getIntelligence(), brushTeethTask.getCharisma()));
        tasks.add( brushTeethTask);
        taskIcons.add(new TaskIcon( brushTeethTask.getUuid(), ItemImage.BRUSH, ItemColor.DEFAULT));

        Task2 contactRelativesTask = new Task2(getAppString(R.string.contact_relatives_task_title));
        contactRelativesTask.setStartDate(startOfDay.toDate());
        contactRelativesTask.setEndDate(endOfDay.toDate());
        contactRelativesTask.setProgress(1);
        contactRelativesTask.setStatus(-1);
        contactRelativesTask.setPeriodType(0);
        contactRelativesTask.setRepeatInterval(1);
        contactRelativesTask.setStrength(25);
        contactRelativesTask.setIntelligence(25);
        contactRelativesTask.setCharisma(5);
        contactRelativesTask.setCompletionTimes(new ArrayList<>());
        contactRelativesTask.addEffect(skillCommunication, true, 100);
        contactRelativesTask.setRating(2.0);
        contactRelativesTask.setExpectedResult(1.0);
        contactRelativesTask.setFixedValue(Task2.computeScore(contactRelativesTask.getStrength(), contactRelativesTask.getIntelligence(), contactRelativesTask.getCharisma()));
        tasks.add(contactRelativesTask);
        taskIcons.add(new TaskIcon(contactRelativesTask.getUuid(), ItemImage.CALL, ItemColor.DEFAULT));

        Task2 reviewTasksTask = new Task2(getAppString(R.string.review_tasks_task_title));
        reviewTasksTask.setStartDate(tomorrow.toDate());
        reviewTasksTask.setEndDate(endOfTomorrow.toDate());
        reviewTasksTask.setProgress(1);
        reviewTasksTask.setStatus(-1);
        reviewTasksTask.setPeriodType(0);
        reviewTasksTask.setRepeatInterval(1);
        reviewTasksTask.setStrength(50);
        reviewTasksTask.setIntelligence(76);
        reviewTasksTask.setCharisma(25);
        // listOf with one element gives a fixed single-element list, unlike the fresh ArrayList
        // that most other tasks receive.
        reviewTasksTask.setCompletionTimes(CollectionsKt.listOf(18000000L));
        reviewTasksTask.addEffect(skillProductivity, true, 100);
        reviewTasksTask.setRating(3.0);
        reviewTasksTask.setExpectedResult(1.0);
        reviewTasksTask.setFixedValue(Task2.computeScore(reviewTasksTask.getStrength(), reviewTasksTask.getIntelligence(), reviewTasksTask.getCharisma()));
        tasks.add(reviewTasksTask);
        taskIcons.add(new TaskIcon(reviewTasksTask.getUuid(), ItemImage.TARGET, ItemColor.DEFAULT));

        Task2 subscribeInstagramTask = new Task2(getAppString(R.string.subscribe_to_instagram_task_title));
        // setTitle is applied after the constructor has already taken one string, so this task
        // carries two separate string resources.
        subscribeInstagramTask.setTitle(getAppString(R.string.app_address_on_instagram));
        subscribeInstagramTask.setStartDate(dayAfter.toDate());
        subscribeInstagramTask.setEndDate(endOfDayAfter.toDate());
        subscribeInstagramTask.setProgress(1);
        subscribeInstagramTask.setStatus(1);
        // The only task with period type 4 and the only one dated on the day-after window.
        subscribeInstagramTask.setPeriodType(4);
        subscribeInstagramTask.setRepeatInterval(1);
        subscribeInstagramTask.setStrength(25);
        subscribeInstagramTask.setIntelligence(76);
        subscribeInstagramTask.setCharisma(25);
        subscribeInstagramTask.setCompletionTimes(CollectionsKt.emptyList());
        subscribeInstagramTask.addEffect(skillCommunication, true, 100);
        subscribeInstagramTask.setRating(15.0);
        subscribeInstagramTask.setExpectedResult(1.0);
        // Unlike every other task, the fixed value here is a literal 5.0 rather than the result of
        // Task2.computeScore.
        subscribeInstagramTask.setFixedValue(5.0);
        tasks.add(subscribeInstagramTask);
        taskIcons.add(new TaskIcon(subscribeInstagramTask.getUuid(), ItemImage.THUMB_UP, ItemColor.DEFAULT));

        Task2 makeBedTask = new Task2(getAppString(R.string.make_the_bed_task_title));
        makeBedTask.setStartDate(startOfDay.toDate());
        makeBedTask.setEndDate(endOfDay.toDate());
        makeBedTask.setProgress(1);
        makeBedTask.setStatus(-1);
        makeBedTask.setPeriodType(0);
        makeBedTask.setRepeatInterval(1);
        makeBedTask.setStrength(25);
        makeBedTask.setIntelligence(25);
        makeBedTask.setCharisma(0);
        makeBedTask.setCompletionTimes(CollectionsKt.emptyList());
        makeBedTask.addEffect(skillDiscipline, true, 25);
        makeBedTask.addEffect(skillCleaning, true, 100);
        makeBedTask.setRating(3.0);
        makeBedTask.setExpectedResult(1.0);
        makeBedTask.setFixedValue(Task2.computeScore(makeBedTask.getStrength(), makeBedTask.getIntelligence(), makeBedTask.getCharisma()));
        tasks.add(makeBedTask);
        taskIcons.add(new TaskIcon(makeBedTask.getUuid(), ItemImage.BED, ItemColor.DEFAULT));

        Task2 noJunkFoodTask = new Task2(getAppString(R.string.no_junk_food_task_title));
        noJunkFoodTask.setStartDate(startOfDay.toDate());
        noJunkFoodTask.setEndDate(endOfDay.toDate());
        // This task and the one after it start with progress 0 and period type 5, where the others
        // start with progress 1 and period type 0 or 4.
        noJunkFoodTask.setProgress(0);
        noJunkFoodTask.setStatus(-1);
        noJunkFoodTask.setPeriodType(5);
        noJunkFoodTask.setRepeatInterval(1);
        noJunkFoodTask.setStrength(50);
        noJunkFoodTask.setIntelligence(76);
        noJunkFoodTask.setCharisma(25);
        noJunkFoodTask.setCompletionTimes(new ArrayList<>());
        noJunkFoodTask.addEffect(skillHealthyEating, true, 100);
        noJunkFoodTask.setRating(3.0);
        noJunkFoodTask.setExpectedResult(1.0);
        noJunkFoodTask.setFixedValue(Task2.computeScore(noJunkFoodTask.getStrength(), noJunkFoodTask.getIntelligence(), noJunkFoodTask.getCharisma()));
        tasks.add(noJunkFoodTask);
        // The only icon in this method with a colour other than ItemColor.DEFAULT.
        taskIcons.add(new TaskIcon(noJunkFoodTask.getUuid(), ItemImage.CHERRY, ItemColor.RED_500));

        Task2 learnNewTask = new Task2(getAppString(R.string.learn_new_task_title));
        learnNewTask.setStartDate(startOfDay.toDate());
        learnNewTask.setEndDate(endOfDay.toDate());
        learnNewTask.setProgress(0);
        learnNewTask.setStatus(-1);
        learnNewTask.setPeriodType(5);
        learnNewTask.setRepeatInterval(1);
        learnNewTask.setStrength(90);
        learnNewTask.setIntelligence(76);
        learnNewTask.setCharisma(50);
        learnNewTask.setCompletionTimes(new ArrayList<>());
        learnNewTask.addEffect(skillProductivity, true, 5);
        learnNewTask.setRating(3.0);
        learnNewTask.setExpectedResult(1.0);
        learnNewTask.setFixedValue(Task2.computeScore(learnNewTask.getStrength(), learnNewTask.getIntelligence(), learnNewTask.getCharisma()));
        tasks.add(learnNewTask);
        taskIcons.add(new TaskIcon(learnNewTask.getUuid(), ItemImage.SPELL_BOOK, ItemColor.DEFAULT));

        Task2 relaxEyesTask = new Task2(getAppString(R.string.relax_eyes_task_title));
        relaxEyesTask.setStartDate(startOfDay.toDate());
        relaxEyesTask.setEndDate(endOfDay.toDate());
        relaxEyesTask.setProgress(1);
        relaxEyesTask.setStatus(-1);
        relaxEyesTask.setPeriodType(0);
        relaxEyesTask.setRepeatInterval(1);
        relaxEyesTask.setStrength(50);
        relaxEyesTask.setIntelligence(50);
        relaxEyesTask.setCharisma(10);
        relaxEyesTask.setCompletionTimes(new ArrayList<>());
        relaxEyesTask.addEffect(skillDiscipline, true, 25);
        relaxEyesTask.setRating(5.0);
        relaxEyesTask.setExpectedResult(1.0);
        relaxEyesTask.setFixedValue(Task2.computeScore(relaxEyesTask.getStrength(), relaxEyesTask.getIntelligence(), relaxEyesTask.getCharisma()));
        tasks.add(relaxEyesTask);
        taskIcons.add(new TaskIcon(relaxEyesTask.getUuid(), ItemImage.EYE, ItemColor.DEFAULT));
        // Tasks are stored after the skills their effects point to.
        taskUseCase.saveTasks(tasks, z10);
        // Characteristic icons, then skill icons, are appended after the task icons so that a
        // single saveItemImages call stores all three kinds.
        taskIcons.addAll(arrayList2);
        taskIcons.addAll(userImages);
        // Stores every icon built in this method in one batch, with the same flag used for the
        // characteristics, skills and tasks.
        itemImagesInteractor.saveItemImages(taskIcons, z10);
    }
}
