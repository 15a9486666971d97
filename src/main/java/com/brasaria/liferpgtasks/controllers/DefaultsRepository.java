package com.brasaria.liferpgtasks.controllers;

import com.brasaria.liferpgtasks.dao.TaskDefaultValuesDao;
import com.brasaria.liferpgtasks.model.TaskDefaultValues;

import j.e_2;

public final class DefaultsRepository {
    public final e_2<TaskDefaultValues> getDefaults() {
        return TaskDefaultValuesDao.loadTaskDefaultValues();
    }

    /**
     * This write only persists, with no sync notification and no backup.
     */
    public final void saveDefaults(TaskDefaultValues defaults) {
        TaskDefaultValuesDao.saveTaskDefaultValues(defaults);
    }
}
