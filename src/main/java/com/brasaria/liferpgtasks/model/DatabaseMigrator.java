/*
 * Seeds a fresh database with default data or upgrades an existing one, and the choice is made
 * when the singleton is first built by counting hero rows. Upgrades run a fall-through switch for
 * old versions 1 to 20, then a chain of separate version thresholds, so an old install replays
 * every later step in order. Several steps read groups or statistics through take(1)
 * subscriptions, so their writes happen when those streams emit, which may be after the upgrade
 * method returns. The same seeding and upgrade paths are reused after a backup restore, followed
 * by a sync and a widget refresh.
 */
package com.brasaria.liferpgtasks.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.StringRes;

import com.brasaria.liferpgtasks.DefaultDataFactory;
import com.brasaria.liferpgtasks.DoItNowApp;
import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.analytics.WidgetUpdater;
import com.brasaria.liferpgtasks.controllers.AchievementManager;
import com.brasaria.liferpgtasks.controllers.HeroController;
import com.brasaria.liferpgtasks.controllers.HeroStatusManager;
import com.brasaria.liferpgtasks.controllers.PreferencesRepository;
import com.brasaria.liferpgtasks.controllers.StatesInteractor;
import com.brasaria.liferpgtasks.controllers.StatisticsRepository;
import com.brasaria.liferpgtasks.controllers.TaskUseCase;
import com.brasaria.liferpgtasks.dao.RealLifeCharacteristicStore;
import com.brasaria.liferpgtasks.dao.RealLifeSkillDao;
import com.brasaria.liferpgtasks.dao.StatisticsDao;
import com.brasaria.liferpgtasks.dao.TaskGroupRepository;
import com.brasaria.liferpgtasks.database.dao.TaskNotesDao;
import com.brasaria.liferpgtasks.database.dao.TasksDao;
import com.brasaria.liferpgtasks.database.RealLifeDatabaseHelper;
import com.brasaria.liferpgtasks.firestore.SyncManager;
import com.brasaria.liferpgtasks.heroavatar.HeroStatus;
import com.brasaria.liferpgtasks.util.AppPreferences2;
import com.brasaria.liferpgtasks.view.BottomNavigationView;

import rx.functions.Action1;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import kotlin.Unit;

public class DatabaseMigrator {

    /**
     * Built by the first getInstance call, and building it runs the seed-or-upgrade work in the
     * constructor.
     */
    private static DatabaseMigrator instance;

    private DatabaseMigrator() {
        SQLiteDatabase db = RealLifeDatabaseHelper.getDatabase();

        // A count below 1 means no hero exists yet, so the install is treated as fresh and
        // defaults are seeded without replacing anything; otherwise the pending upgrade runs.
        Cursor cursor = db.rawQuery("SELECT count(*) FROM real_life_hero", null);
        cursor.moveToFirst();
        if (cursor.getInt(0) < 1) {
            // Initialize database
            initializeDatabase(false);
        } else {
            migrateToCurrentVersion();
        }
        cursor.close();
    }
    
    /**
     * Passes the replace flag straight to the factory's task filter setup.
     */
    private void applyDefaultSettings(boolean shouldReplaceExisting) {
        new DefaultDataFactory(DoItNowApp.getAppContext()).setupTaskFilters(shouldReplaceExisting);
    }

    /**
     * Reads the group list once and adds a group for this filter only when no existing group
     * already uses it, so a group that is already present is left alone.
     */
    private void addGroupIfMissing(@StringRes int titleRes, TaskList.Filter filter) {
        TaskGroupRepository.observeAllGroups(false)
                .take(1)
                .subscribe(it -> {
                    boolean needToAddGroup = true;

                    for (TaskList group : it) {
                        if (group.getFilter() == filter) {
                            needToAddGroup = false;
                            break;
                        }
                    }

                    if (needToAddGroup) {
                        TaskList taskList = new DefaultDataFactory(DoItNowApp.getAppContext()).createTaskFilter(titleRes, filter, false);
                        // The new group's position is the filter's ordinal, so a filter declared
                        // third in the enum gets position 2.
                        taskList.setPosition(filter.ordinal());
                        // Fully qualified because the imported TaskGroupRepository is the dao
                        // class with the same simple name; this one is the controller that inserts
                        // the group.
                        new com.brasaria.liferpgtasks.controllers.TaskGroupRepository().addGroup(taskList);
                    }
                });
    }

    /**
     * Seeds in a fixed order: factory defaults, default hero, empty statistics, favourite icons,
     * filters, hero statuses, achievements, a single XP_BALANCE chart, then bottom tabs. With the
     * flag true, as on the restore path, existing defaults are replaced.
     */
    private void initializeDatabase(boolean shouldReplaceExisting) {
        DefaultDataFactory factory = new DefaultDataFactory(DoItNowApp.getAppContext());

        factory.setupDefaultData(shouldReplaceExisting);
        //Create default hero and setup his stuff
        new HeroController().saveHero(factory.createDefaultHero());

        //Initialize statistics
        StatisticsDao.saveStatistics(new Statistics());
        new PreferencesRepository().setFavorites(factory.getHeroIcons());

        applyDefaultSettings(shouldReplaceExisting);
        updateSettingsTabs(shouldReplaceExisting);
        applyHeroSettings(shouldReplaceExisting);

        // Set default chart types
        List<StatisticsChartType> defaultChartTypes = new ArrayList<>();
        defaultChartTypes.add(StatisticsChartType.XP_BALANCE);
        new PreferencesRepository().setTaskTypes(defaultChartTypes);
        updateBottomNavigation();
    }

    /**
     * Returns the factory's default habit achievements, which are merged with the reward
     * achievements when old versions are upgraded.
     */
    private List<Quest> getActiveTasks() {
        return new DefaultDataFactory(DoItNowApp.getAppContext()).createHabitAchievements();
    }

    /**
     * Returns the factory's default reward achievements; the version 69 step adds the habit
     * achievements to this list.
     */
    private List<Quest> getArchivedTasks() {
        return new DefaultDataFactory(DoItNowApp.getAppContext()).createRewardAchievements();
    }

    private String getResourceString(@StringRes int resId) {
        return DoItNowApp.getAppContext().getString(resId);
    }

    private String getFormattedString(@StringRes int resId, Object... args) {
        return DoItNowApp.getAppContext().getString(resId, args);
    }

    /**
     * Later calls return the same object, so the constructor's migration runs once per instance.
     */
    public static DatabaseMigrator getInstance() {
        if (instance == null) {
            instance = new DatabaseMigrator();
        }
        return instance;
    }

    /**
     * Renames only the first HIDDEN group to the localized name, then writes every group back,
     * including the unchanged ones.
     */
    private void renameHiddenGroup(List<TaskList> groups) {
        for (TaskList group: groups) {
            if (group.getFilter() == TaskList.Filter.HIDDEN) {
                group.setName(getResourceString(R.string.hidden_tasks));
                break;
            }
        }
        TaskGroupRepository.updateAllGroups(groups);
    }

    /**
     * Returns Unit.INSTANCE so it can be passed as a Kotlin callback; it reruns achievement setup
     * without replacing existing entries.
     */
    private Unit refreshTaskList() {
        applyHeroSettings(false);

        return Unit.INSTANCE;
    }

    /**
     * Everything below is keyed on the version the database is upgraded from.
     */
    private void upgradeFromVersion(int oldVersion) {
        ExtensionsKt.createLogTag(this).i("Upgrading from version: %s", oldVersion);
        List<Task2> taskList;

        // Cases intentionally fall through so every later migration step runs too
        switch (oldVersion) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                // toBlocking().first() waits for the first emitted list, so this step finishes
                // before the next one starts.
                List<Characteristic> characteristics = RealLifeCharacteristicStore.INSTANCE.observeAllCharacteristics().toBlocking().first();

                for (Characteristic characteristic : characteristics) {
                    // Each characteristic gets a fresh random UUID and is saved by matching its
                    // title, because the id itself has just changed.
                    characteristic.setUuid(UUID.randomUUID());

                    RealLifeCharacteristicStore.INSTANCE.updateByTitle(characteristic);
                    // Skills are looked up by the newly assigned UUID and then saved back
                    // unchanged.
                    List skills = RealLifeSkillDao.INSTANCE.observeSkillsByCharacteristic(characteristic.getUuid()).toBlocking().first();

                    RealLifeSkillDao.INSTANCE.updateSkills(skills);
                }
                List<Task2> allTasks = getTaskList();
                // Every finished task from getTaskList is saved again through TaskUseCase.
                for (Task2 task : allTasks) {
                    if (task.isFinished()) {
                        new TaskUseCase().updateTask(task);
                    }
                }
            case 7:
            case 8:
            case 9:
            case 10:
                // Old intelligence and strength levels become level * 25 + 25, capped at 100:
                // level 0 gives 25, level 2 gives 75, and level 5 gives 150, which is capped to
                // 100.
                taskList = new ArrayList<>();
                taskList.addAll(getTaskList());
                for (Task2 task : taskList) {
                    int intelligence = task.getIntelligence() * 25 + 25;
                    int strength = task.getStrength() * 25 + 25;
                    if (intelligence > 100) intelligence = 100;
                    task.setIntelligence(intelligence);
                    if (strength > 100) strength = 100;
                    task.setStrength(strength);
                    new TaskUseCase().updateTask(task);
                }
            case 11:
            case 12:
            case 13:
            case 14:
                // Deletes the built-in groups and rebuilds the filters; because the cases fall
                // through, versions 11 to 14 do this twice, once here and once under case 15.
                resetTaskCache();
                applyDefaultSettings(false);
            case 15:
                resetTaskCache();
                applyDefaultSettings(false);
            case 16:
                // Moves the legacy " - " separated numbers from the first real_life_misc row into
                // Statistics. The fields are, in order: total, positive and negative
                // executions, gold balance, gold income, and XP expenses. For example, "10 - 7 - 3
                // - 120.5 - 40 - 15". Gold balance and XP expenses have no column in the
                // statistics table, so they are not carried over.
                StatisticsDao.loadStatistics()
                        .take(1)
                        .subscribe(new Action1<Statistics>() {
                            @Override
                            public void call(Statistics statistics) {
                                //Extract separate statistics numbers
                                String statisticsNumbers;

                                // Reads the statistics string from the first real_life_misc row.
                                SQLiteDatabase db = RealLifeDatabaseHelper.getDatabase();
                                Cursor cursor = db.query("real_life_misc", null, null, null, null, null, null);
                                cursor.moveToFirst();
                                statisticsNumbers = cursor.getString(cursor.getColumnIndex("statistics_numbers"));
                                cursor.close();

                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                // With "10 - 7 - 3 - 120.5 - 40 - 15" this sets total 10,
                                // performed 7, failed 3 and gold 40; intValue truncates, so 40.9
                                // would also give 40.
                                String[] numbersString = statisticsNumbers.split(" - ");
                                List<Float> numbers = new ArrayList<>();
                                for (String aNumbersString : numbersString) {
                                    numbers.add(Float.parseFloat(aNumbersString));
                                }

                                statistics.setTotalTasksNumber(numbers.get(0).intValue());
                                statistics.setPerformedTasks(numbers.get(1).intValue());
                                statistics.setFailedTasksNumber(numbers.get(2).intValue());

                                statistics.setTotalGold(numbers.get(4).intValue());

                                StatisticsDao.saveStatistics(statistics);
                            }
                        });
            case 17:
                // Marks the IMPORTANT, TOMORROW and TODAY groups as selected, leaves other groups
                // as they are, and saves the whole list.
                TaskGroupRepository.observeAllGroups(false)
                        .take(1)
                        .subscribe(new Action1<List<TaskList>>() {
                            @Override
                            public void call(List<TaskList> taskGroups) {
                                for (TaskList iterFilter : taskGroups) {
                                    switch (iterFilter.getFilter()) {
                                        case IMPORTANT:
                                        case TOMORROW:
                                        case TODAY:
                                            iterFilter.setSelected(true);
                                            break;
                                    }
                                }
                                TaskGroupRepository.updateAllGroups(taskGroups);
                            }
                        });
            case 18:
            case 19:
                // Syncs the default hero statuses without replacing existing ones.
                updateSettingsTabs(false);
            case 20:
                applyHeroSettings(false);
                // Every version from 1 to 20 ends here; versions above 20 match no case and skip
                // the switch.
                break;
        }
        // Each threshold is a separate if, so a step runs for every version up to its limit;
        // version 60, for example, runs the steps for 66, 68, 69, 88 and 96.
        if (oldVersion <= 28)
            addGroupIfMissing(R.string.no_subtasks, TaskList.Filter.NO_SUBTASKS);
        if (oldVersion <= 43) {
            addGroupIfMissing(R.string.all_tasks, TaskList.Filter.All);
            addGroupIfMissing(R.string.finished_tasks, TaskList.Filter.DONE);
        }
        if (oldVersion <= 55)
            new PreferencesRepository().setFavorites(new DefaultDataFactory(DoItNowApp.getAppContext()).getHeroIcons());
        if (oldVersion <= 58) {
            // Carries the three profile chart flags over into the chart list; when no flag is set,
            // an empty list is saved.
            ArrayList<StatisticsChartType> startingShownChartsList = new ArrayList<>();
            if (AppPreferences2.isTasksChartInProfile())
                startingShownChartsList.add(StatisticsChartType.TASK_EXECUTIONS_BALANCE);
            if (AppPreferences2.isGoldChartInProfile())
                startingShownChartsList.add(StatisticsChartType.GOLD_BALANCE);
            if (AppPreferences2.isXpChartInProfile())
                startingShownChartsList.add(StatisticsChartType.XP_BALANCE);
            new PreferencesRepository().setTaskTypes(startingShownChartsList);
        }
        if (oldVersion <= 59)
            StatusIconBinder.bindStatusIcon();
        if (oldVersion <= 66) {
            updateBottomNavigation();
        }
        if (oldVersion <= 68) {
            TaskNotesDao.touchAllNotes();
        }
        if (oldVersion <= 69) {
            // Both default achievement lists get a prize text built from their XP multiplier, are
            // marked as default, and are then added with the false flag.
            List<Quest> allAchievements = getArchivedTasks();
            allAchievements.addAll(getActiveTasks());
            for (Quest defaultAchievement : allAchievements) {
                defaultAchievement.setPrize(getFormattedString(R.string.xp_multiplier_reward,
                        defaultAchievement.getXpMultiplier()));
                defaultAchievement.setDefault(true);
            }
            AchievementManager.addAchievements(allAchievements, false);
        }
        if (oldVersion <= 88) {
            addGroupIfMissing(R.string.tasks_from_friends_group_name, TaskList.Filter.FROM_FRIENDS);
        }
        if (oldVersion <= 96) {
            // Renames the hidden group to its localized name.
            TaskGroupRepository.observeAllGroups(false)
                    .take(1)
                    .subscribe(groups1 -> renameHiddenGroup(groups1));
        }
    }

    /**
     * Sets up the factory's default achievements, replacing existing ones when the flag is true.
     */
    private void applyHeroSettings(boolean shouldReplaceExisting) {
        new DefaultDataFactory(DoItNowApp.getAppContext()).setupAchievements(shouldReplaceExisting);
    }

    /**
     * Overwrites the saved bottom tabs with the factory defaults.
     */
    private void updateBottomNavigation() {
        List<BottomNavigationView.Tab> defaultTabs = new DefaultDataFactory(DoItNowApp.getAppContext()).getBottomNavigationTabs();

        new PreferencesRepository().setTabs(defaultTabs);
    }

    /**
     * Syncs the factory's default hero statuses, replacing existing ones when the flag is true.
     */
    private void updateSettingsTabs(boolean shouldReplaceExisting) {
        ArrayList<HeroStatus> heroStatusList = new DefaultDataFactory(DoItNowApp.getAppContext()).createHeroStatuses();

        new HeroStatusManager().syncStatuses(heroStatusList, shouldReplaceExisting);
    }

    private void migrateToCurrentVersion() {
        // Upgrades from the version that the database helper's consumeUpgradeVersion returns.
        upgradeFromVersion(RealLifeDatabaseHelper.getInstance().consumeUpgradeVersion());
    }

    private void resetTaskCache() {
        // Deletes every non-custom group, which the callers then rebuild with
        // applyDefaultSettings.
        TaskGroupRepository.deleteNonCustomGroups();
    }

    public List<Task2> getTaskList() {
        // Blocks until the first emitted list of unassigned tasks is available.
        return TasksDao.getUnassignedTasks(true, true).toBlocking().first();
    }

    public void reloadAfterRestore(boolean isRemoteBackup, ReferralStoreItemsStates backupReferralStates) {
        // A remote backup resets statistics, reseeds all defaults with replacement, and restores
        // referral states when they are given; a local backup only runs the pending upgrade.
        if (isRemoteBackup) {
            new StatisticsRepository().resetStatistics();
            initializeDatabase(true);
            if (backupReferralStates != null) {
                new StatesInteractor().saveRemoteStates(backupReferralStates);
            }
        } else {
            migrateToCurrentVersion();
        }
        // Both branches end with a sync and a refresh of the hero widget and of all widgets.
        SyncManager.syncOnLaunch(false);
        WidgetUpdater.Companion.getInstance().updateHeroWidget();
        WidgetUpdater.Companion.getInstance().updateAllWidgets();
    }

    public void translateGroupNames() {
        TaskGroupRepository.observeAllGroups(false)
                .take(1)
                .subscribe(new Action1<List<TaskList>>() {
                    @Override
                    public void call(List<TaskList> taskGroups) {
                        // Gives each built-in group its localized name; filters not listed here
                        // keep their current names.
                        for (TaskList filter : taskGroups) {
                            switch (filter.getFilter()) {
                                case DONE:
                                    filter.setName(getResourceString(R.string.finished_tasks));
                                    break;
                                case TODAY:
                                    filter.setName(getResourceString(R.string.today));
                                    break;
                                case TOMORROW:
                                    filter.setName(getResourceString(R.string.tomorrow));
                                    break;
                                case INFINITE:
                                    filter.setName(getResourceString(R.string.every_day_tasks));
                                    break;
                                case SIMPLE:
                                    filter.setName(getResourceString(R.string.simple_tasks));
                                    break;
                                case All:
                                    filter.setName(getResourceString(R.string.all_tasks));
                                    break;
                                case HIDDEN:
                                    filter.setName(getResourceString(R.string.hidden_tasks));
                                    break;
                                case TERMLESS:
                                    filter.setName(getResourceString(R.string.termless));
                                    break;
                                case IMPORTANT:
                                    filter.setName(getResourceString(R.string.important));
                                    break;
                                case OVERDUE:
                                    filter.setName(getResourceString(R.string.overdue_tab));
                                    break;
                                case NO_SUBTASKS:
                                    filter.setName(getResourceString(R.string.no_subtasks));
                                    break;
                                case FROM_FRIENDS:
                                    filter.setName(getResourceString(R.string.tasks_from_friends_group_name));
                                    break;
                            }
                            // This call sits inside the loop, so the whole list is written back
                            // after each group is handled.
                            TaskGroupRepository.updateAllGroups(taskGroups);
                        }
                    }
                });
    }

    public void refreshTasksWithCallback() {
        // Resets the achievements, then syncs them and passes refreshTaskList as the callback to
        // rerun achievement setup.
        AchievementManager.INSTANCE.resetAchievements();
        AchievementManager.INSTANCE.syncAchievements(() -> refreshTaskList());
    }

}
