/*
 * Saves GameEvent notifications through the PendingNotificationDao singleton, streams the pending
 * ones and whether any exist, and deletes them by id or by event type. Each method forwards to a
 * single DAO call after checking its arguments for null.
 */
package com.brasaria.liferpgtasks.controllers;

import com.brasaria.liferpgtasks.dao.PendingNotificationDao;
import com.brasaria.liferpgtasks.model.GameEvent;

import kotlin.jvm.internal.Intrinsics;

import rx.Observable;

import java.util.List;
import java.util.UUID;

public final class NotificationsInteractor {

    public final void saveNotification(GameEvent gameEvent) {
        Intrinsics.checkNotNullParameter(gameEvent, "notification");
        PendingNotificationDao.INSTANCE.saveNotification(gameEvent);
    }

    public final Observable<List<GameEvent>> observeNotifications() {
        return PendingNotificationDao.INSTANCE.observePendingNotifications();
    }

    public final Observable<Boolean> observeHasNotifications() {
        return PendingNotificationDao.INSTANCE.observeHasPendingNotifications();
    }

    public final void deleteNotification(UUID id) {
        Intrinsics.checkNotNullParameter(id, "id");
        PendingNotificationDao.INSTANCE.deleteNotificationById(id);
    }

    /**
     * Matches on the event type rather than on an id, so one call may remove several pending
     * notifications.
     */
    public final void deleteNotificationsOfType(GameEvent.EventType type) {
        Intrinsics.checkNotNullParameter(type, "type");
        PendingNotificationDao.INSTANCE.deleteNotificationsByType(type);
    }
}
