package com.brasaria.liferpgtasks.controllers;

import com.brasaria.liferpgtasks.dao.PendingNotificationDao;
import com.brasaria.liferpgtasks.model.GameEvent;

import g.c0.d.l;

import j.e_2;

import java.util.List;
import java.util.UUID;

/**
 * Forwards notification reads and writes to PendingNotificationDao and holds no state of its own.
 */
public final class NotificationsInteractor {

    public final void saveNotification(GameEvent gameEvent) {
        l.i(gameEvent, "notification");
        PendingNotificationDao.INSTANCE.saveNotification(gameEvent);
    }

    public final e_2<List<GameEvent>> observeNotifications() {
        return PendingNotificationDao.INSTANCE.observePendingNotifications();
    }

    public final e_2<Boolean> observeHasNotifications() {
        return PendingNotificationDao.INSTANCE.observeHasPendingNotifications();
    }

    public final void deleteNotification(UUID id) {
        l.i(id, "id");
        PendingNotificationDao.INSTANCE.deleteNotificationById(id);
    }

    /**
     * Removes every pending notification of the given type, not a single one.
     */
    public final void deleteNotificationsOfType(GameEvent.EventType type) {
        l.i(type, "type");
        PendingNotificationDao.INSTANCE.deleteNotificationsByType(type);
    }
}
