/*
 * Thin layer over PreferencesDao that exposes each stored preference as an Observable and writes
 * it back through a matching setter. Most reads add distinctUntilChanged, so subscribers get a
 * value only when it differs from the previous one. getTabs also guarantees that the hero and menu
 * tabs are present.
 */
package com.brasaria.liferpgtasks.controllers;

import com.brasaria.liferpgtasks.dao.PreferencesDao;
import com.brasaria.liferpgtasks.model.StatisticsChartType;
import com.brasaria.liferpgtasks.model.TaskIcon;
import com.brasaria.liferpgtasks.view.BottomNavigationView;

import rx.Observable;

import java.util.List;
import kotlin.collections.CollectionsKt;

public final class PreferencesRepository {
    /**
     * Hidden tabs are read from the hidden characteristic ids, and hidden categories below from
     * the hidden skill ids.
     */
    public final Observable<List<String>> getHiddenTabs() {
        return PreferencesDao.INSTANCE.observeHiddenCharacteristics().distinctUntilChanged();
    }

    public final Observable<List<String>> getHiddenCategories() {
        return PreferencesDao.INSTANCE.observeHiddenSkills().distinctUntilChanged();
    }

    /**
     * Passes the stored favorites through as emitted, without filtering repeats.
     */
    public final Observable<List<TaskIcon.ItemImage>> getFavorites() {
        return PreferencesDao.INSTANCE.observeFavoriteIcons();
    }

    public final Observable<List<StatisticsChartType>> getTaskTypes() {
        return PreferencesDao.INSTANCE.observeProfileCharts().distinctUntilChanged();
    }

    /**
     * Appends HERO and MENU and removes repeats while keeping first-seen order. For example, a
     * stored list [X, HERO] becomes [X, HERO, HERO, MENU] and then [X, HERO, MENU]; an empty list
     * yields [HERO, MENU].
     */
    public final Observable<List<BottomNavigationView.Tab>> getTabs() {
        return PreferencesDao.INSTANCE.observeTabBarTabs()
                .distinctUntilChanged()
                .map(it -> {
                    List<BottomNavigationView.Tab> tabs = CollectionsKt.toMutableList(it);
                    tabs.add(BottomNavigationView.Tab.HERO);
                    tabs.add(BottomNavigationView.Tab.MENU);
                    return CollectionsKt.toList(CollectionsKt.toSet(tabs));
                });
    }

    public final void setFavorites(List<? extends TaskIcon.ItemImage> favorites) {
        PreferencesDao.INSTANCE.saveFavoriteIcons(favorites);
    }

    /**
     * Counterpart of getHiddenTabs, stored as hidden characteristics.
     */
    public final void setHiddenTabs(List<String> ids) {
        PreferencesDao.INSTANCE.saveHiddenCharacteristics(ids);
    }

    /**
     * Counterpart of getHiddenCategories, stored as hidden skills.
     */
    public final void setHiddenCategories(List<String> ids) {
        PreferencesDao.INSTANCE.saveHiddenSkills(ids);
    }

    /**
     * Stored as profile charts and read back by getTaskTypes.
     */
    public final void setTaskTypes(List<? extends StatisticsChartType> types) {
        PreferencesDao.INSTANCE.saveProfileCharts(types);
    }

    /**
     * Read back by shouldShowExecutionsInProfile, which uses the same executions-in-profile key.
     */
    public final void setShowExecutionsInProfile(boolean show) {
        PreferencesDao.INSTANCE.saveShowExecutionsInProfile(show);
    }

    /**
     * Read back by getShowOverdue through the overdue-in-calendar setting.
     */
    public final void setShowOverdue(boolean show) {
        PreferencesDao.INSTANCE.saveShowOverdueInCalendar(show);
    }

    /**
     * Read back by shouldShowExecutionsInCalendar through the same task-executions-in-calendar key.
     */
    public final void setShowExecutionsInCalendar(boolean value) {
        PreferencesDao.INSTANCE.saveShowTaskExecutionsInCalendar(value);
    }

    /**
     * Only the given tabs are stored; getTabs adds HERO and MENU when reading.
     */
    public final void setTabs(List<? extends BottomNavigationView.Tab> tabs) {
        PreferencesDao.INSTANCE.saveTabBarTabs(tabs);
    }

    public final Observable<Boolean> shouldShowExecutionsInProfile() {
        return PreferencesDao.INSTANCE.observeShowExecutionsInProfile().distinctUntilChanged();
    }

    public final Observable<Boolean> getShowOverdue() {
        return PreferencesDao.INSTANCE.observeShowOverdueInCalendar().distinctUntilChanged();
    }

    public final Observable<Boolean> shouldShowExecutionsInCalendar() {
        return PreferencesDao.INSTANCE.observeShowTaskExecutionsInCalendar().distinctUntilChanged();
    }
}
