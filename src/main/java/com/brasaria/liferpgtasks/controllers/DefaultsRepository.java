/*
 * Passes task default values straight through to TaskDefaultValuesDao: it loads them as an
 * Observable and saves them back, with no sync or backup step.
 */
package com.brasaria.liferpgtasks.controllers;

import com.brasaria.liferpgtasks.dao.TaskDefaultValuesDao;
import com.brasaria.liferpgtasks.model.TaskDefaultValues;

import rx.Observable;

public final class DefaultsRepository {
    public final Observable<TaskDefaultValues> getDefaults() {
        return TaskDefaultValuesDao.loadTaskDefaultValues();
    }

    public final void saveDefaults(TaskDefaultValues defaults) {
        TaskDefaultValuesDao.saveTaskDefaultValues(defaults);
    }
}
