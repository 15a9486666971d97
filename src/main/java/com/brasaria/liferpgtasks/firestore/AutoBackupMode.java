/*
 * Backup modes; SyncManager treats only ALL_ACTIONS as turning on per-change sync.
 */
package com.brasaria.liferpgtasks.firestore;

public enum AutoBackupMode {
    ALL_ACTIONS,
    ONCE_PER_DAY,
    NO_BACKUP
}
