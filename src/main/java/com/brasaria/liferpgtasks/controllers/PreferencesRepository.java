package com.brasaria.liferpgtasks.controllers;

import com.brasaria.liferpgtasks.dao.PreferencesDao;
import com.brasaria.liferpgtasks.model.StatisticsChartType;
import com.brasaria.liferpgtasks.model.TaskIcon;
import com.brasaria.liferpgtasks.view.BottomNavigationView;

import j.e_2;

import java.util.List;

/**
 * Maps screen-level preference names onto PreferencesDao keys whose names differ. Each setter must
 * stay paired with the getter that reads the same key.
 */
public final class PreferencesRepository {
    /**
     * Hidden tabs share storage with the hidden characteristics preference, written by
     * setHiddenTabs.
     */
    public final e_2<List<String>> getHiddenTabs() {
        return PreferencesDao.INSTANCE.getHiddenCharacteristics().w();
    }

    /**
     * Hidden categories live under the hidden skills key, written by setHiddenCategories.
     */
    public final e_2<List<String>> getHiddenCategories() {
        return PreferencesDao.INSTANCE.getHiddenSkills().w();
    }

    public final e_2<List<TaskIcon.ItemImage>> getFavorites() {
        return PreferencesDao.INSTANCE.observeFavoriteIcons();
    }

    public final e_2<List<StatisticsChartType>> getTaskTypes() {
        return PreferencesDao.INSTANCE.observeProfileCharts().w();
    }

    /**
     * HERO and MENU are added after the stored tabs on every emission, so they need not be saved
     * through setTabs.
     */
    public final e_2<List<BottomNavigationView.Tab>> getTabs() {
        return PreferencesDao.INSTANCE.observeTabBarTabs()
                .w()
                .P(it -> {
                    List<BottomNavigationView.Tab> tabs = g.x.l.A0(it);
                    tabs.add(BottomNavigationView.Tab.HERO);
                    tabs.add(BottomNavigationView.Tab.MENU);
                    return g.x.l.x0(g.x.l.C0(tabs));
                });
    }

    public final void setFavorites(List<? extends TaskIcon.ItemImage> favorites) {
        PreferencesDao.INSTANCE.saveFavoriteIcons(favorites);
    }

    public final void setHiddenTabs(List<String> ids) {
        PreferencesDao.INSTANCE.saveHiddenCharacteristics(ids);
    }

    public final void setHiddenCategories(List<String> ids) {
        PreferencesDao.INSTANCE.saveHiddenSkills(ids);
    }

    public final void setTaskTypes(List<? extends StatisticsChartType> types) {
        PreferencesDao.INSTANCE.saveProfileCharts(types);
    }

    /**
     * Read back by shouldShowHints, which uses the same executions-in-profile key.
     */
    public final void setShowCompleted(boolean show) {
        PreferencesDao.INSTANCE.saveShowExecutionsInProfile(show);
    }

    /**
     * Stored under the overdue-in-calendar key, which getShowOverdue reads.
     */
    public final void setShowHidden(boolean show) {
        PreferencesDao.INSTANCE.saveShowOverdueInCalendar(show);
    }

    /**
     * Read back by shouldShowStatistics through the same task-executions-in-calendar key.
     */
    public final void setCompactView(boolean value) {
        PreferencesDao.INSTANCE.saveShowTaskExecutionsInCalendar(value);
    }

    public final void setTabs(List<? extends BottomNavigationView.Tab> tabs) {
        PreferencesDao.INSTANCE.saveTabBarTabs(tabs);
    }

    public final e_2<Boolean> shouldShowHints() {
        return PreferencesDao.INSTANCE.shouldShowExecutionsInProfile().w();
    }

    public final e_2<Boolean> getShowOverdue() {
        return PreferencesDao.INSTANCE.showOverdueInCalendar().w();
    }

    public final e_2<Boolean> shouldShowStatistics() {
        return PreferencesDao.INSTANCE.shouldShowTaskExecutionsInCalendar().w();
    }
}
