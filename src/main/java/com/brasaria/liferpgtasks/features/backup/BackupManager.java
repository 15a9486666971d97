/*
 * Copies the app's SQLite database file into a shared backups folder on a schedule, keeping one
 * monthly file and one daily file per weekday name. backupDaily and backupMonthly pick a file name
 * and hand it to runBackup, which checks the auto-backup preference and the time since the last
 * backup of that type before calling backup. From Android Q onward backup writes through
 * MediaStore under Documents/DoItNowBackups/, updating a matching entry or inserting a new one.
 * Earlier versions need the storage write permission and write through a FileProvider URI into a
 * public folder. Each successful copy stores the current time, which gates the next run.
 */
package com.brasaria.liferpgtasks.features.backup;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.brasaria.liferpgtasks.DoItNowApp;
import com.brasaria.liferpgtasks.util.AppPreferences;
import com.brasaria.liferpgtasks.ExtensionsKt;

import kotlin.NoWhenBranchMatchedException;
import kotlin.io.ByteStreamsKt;
import kotlin.io.ConstantsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class BackupManager {
    /**
     * Selects which stored last-backup timestamp and which minimum interval runBackup uses, and
     * which timestamp onBackupFinished updates.
     */
    private enum BackupType {
        DAILY, MONTHLY
    }

    /**
     * Single shared instance; the constructor is private, so callers reach the manager through
     * this field.
     */
    public final static BackupManager INSTANCE = new BackupManager();

    private BackupManager() {
    }

    /**
     * On Q and later this is the MediaStore relative path Documents/DoItNowBackups/; before Q it
     * is the parent folder name plus the backup folder name, for example Documents/DoItNowBackups
     * when the public Documents folder exists.
     */
    public final String getBackupLocationDescription() {
        final String description;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // MediaStore path
            description = getRelativePath();
        } else {
            File dir = getBackupDirectory();
            description = new StringBuilder()
                    .append(dir.getParentFile() == null ? null : dir.getParentFile().getName())
                    .append('/')
                    .append(dir.getName())
                    .toString();
        }
        return description;
    }

    public final void backupDaily() {
        // "EE" with Locale.US gives the short English weekday, such as Mon, so the name becomes
        // DoItNow_DailyBackup_Mon.db and every later daily run on that weekday writes to the same
        // name.
        final DateTimeFormatter formatter = DateTimeFormatter.ofPattern("EE", Locale.US);
        final String dayOfWeek = formatter.format(LocalDateTime.now());
        final String backupFileName = "DoItNow_DailyBackup_" +
                dayOfWeek + ".db";
        runBackup(backupFileName, BackupType.DAILY);
    }

    public final void backupMonthly() {
        // One fixed name, so every monthly run targets the same file.
        final String backupFileName = "DoItNow_MonthlyBackup.db";
        runBackup(backupFileName, BackupType.MONTHLY);
    }

    /**
     * Can only be true before Q; from Q on, backups go through MediaStore, no permission check is
     * made, and this reports false.
     */
    public final boolean isWritePermissionMissing() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !hasWritePermission();
    }

    /**
     * An IOException from either path propagates to runBackup, which then leaves the last-backup
     * time unchanged.
     */
    private void backup(
            Context context,
            File fileToWrite,
            String backupFileName
    ) throws IOException {
        ExtensionsKt.createLogTag(this)
                .d(Intrinsics.stringPlus("Ready to backup to ", BackupManager.INSTANCE.getBackupLocationDescription()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            backupToMediaStore(context, fileToWrite, backupFileName);
        } else {
            backupToLegacyStorage(context, backupFileName, fileToWrite);
        }
    }

    /**
     * Throws an IOException when the permission is missing, creates the backup folder if needed,
     * then streams the database into that folder through a content URI from the FileProvider whose
     * authority is the package name plus ".fileprovider". A null URI or null stream returns
     * without writing and without an exception.
     */
    private void backupToLegacyStorage(
            Context context,
            String destinationFileName,
            File fileToWrite
    ) throws IOException {
        if (!hasWritePermission()) {
            ExtensionsKt.createLogTag(this)
                    .d(Intrinsics.stringPlus("No write storage permission. Skipping backup for file ", destinationFileName));
            throw new IOException("No write storage permission.");
        }
        final ContentResolver contentResolver = context.getContentResolver();
        final File backupFolder = getBackupDirectory();
        if (!backupFolder.exists()) {
            backupFolder.mkdirs();
        }

        final Uri contentUri = FileProvider.getUriForFile(
                context,
                Intrinsics.stringPlus(context.getPackageName(), ".fileprovider"),
                new File(backupFolder, destinationFileName)
        );
        if (contentUri == null) {
            return;
        }
        try (final OutputStream output = contentResolver.openOutputStream(contentUri)) {
            if (output == null) {
                return;
            }
            try (final FileInputStream input = new FileInputStream(fileToWrite.getAbsoluteFile())) {
                ByteStreamsKt.copyTo(input, output, ConstantsKt.DEFAULT_BUFFER_SIZE);
            }
        }
    }

    /**
     * Looks for a MediaStore entry in the backup relative path whose display name starts with
     * backupFileName (case-sensitive) and overwrites the first match; when none matches it inserts
     * a new entry. A null cursor returns without writing anything.
     */
    private void backupToMediaStore(
            Context context,
            File fileToWrite,
            String backupFileName
    ) throws IOException {
        final ContentResolver resolver = context.getContentResolver();
        final Uri volumeContentUri = MediaStore.Files.getContentUri(getVolumeName());
        // try find file
        final Cursor cursor = resolver.query(
                volumeContentUri,
                null,
                MediaStore.MediaColumns.RELATIVE_PATH + "=?",
                new String[]{getRelativePath()},
                null
        );
        if (cursor == null) {
            return;
        }
        if (cursor.getCount() != 0) {
            Uri projectFileUri = null;
            while (cursor.moveToNext()) {
                String foundFileName = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
                if (StringsKt.startsWith(foundFileName, backupFileName, false)) {
                    long filePathId = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    projectFileUri = ContentUris.withAppendedId(volumeContentUri, filePathId);
                    break;
                }
            }
            // The cursor is closed in both branches before any write or insert starts.
            cursor.close();
            if (projectFileUri == null) {
                insertIntoMediaStore(backupFileName, resolver, fileToWrite);
            } else {
                // "rwt" truncates the existing backup before it is overwritten
                try (final OutputStream output = resolver.openOutputStream(projectFileUri, "rwt")) {
                    if (output == null) {
                        return;
                    }
                    try (final FileInputStream input = new FileInputStream(fileToWrite.getAbsoluteFile())) {
                        ByteStreamsKt.copyTo(input, output, ConstantsKt.DEFAULT_BUFFER_SIZE);
                    }
                }
            }
        } else {
            cursor.close();
            insertIntoMediaStore(backupFileName, resolver, fileToWrite);
        }
    }

    /**
     * "external" is the MediaStore name of the primary shared volume; the lookup query and the
     * insert both use it so they address the same collection.
     */
    private String getVolumeName() {
        return "external";
    }

    /**
     * Prefers the public Documents folder and falls back to Downloads when Documents does not
     * exist, then appends the DoItNowBackups subfolder; File normalises away the slashes around
     * the folder name.
     */
    private File getBackupDirectory() {
        final File backupFolder;
        final File documentsDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOCUMENTS
        );
        final File downloadsDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS
        );
        if (documentsDir.exists()) {
            backupFolder = documentsDir;
        } else {
            backupFolder = downloadsDir;
        }
        return new File(backupFolder, getBackupFolder());
    }

    private String getBackupFolder() {
        return "/DoItNowBackups/";
    }

    /**
     * Yields Documents/DoItNowBackups/, the RELATIVE_PATH used both to find existing backups and
     * to insert new ones, so lookups and inserts stay in the same folder.
     */
    private String getRelativePath() {
        return Intrinsics.stringPlus(Environment.DIRECTORY_DOCUMENTS, getBackupFolder());
    }

    /**
     * Checks against the application instance rather than a passed Context; any result other than
     * PERMISSION_DENIED counts as granted.
     */
    private boolean hasWritePermission() {
        return androidx.core.content.ContextCompat.checkSelfPermission(DoItNowApp.getInstance(), Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_DENIED;
    }

    /**
     * Records the current wall-clock time for the given type; runBackup compares later calls
     * against this value.
     */
    private void onBackupFinished(BackupType backupType) {
        ExtensionsKt
                .createLogTag(this)
                .d("Backup finished");
        switch (backupType) {
            case DAILY:
                AppPreferences.INSTANCE.setLastDailyBackupDate(System.currentTimeMillis());
                break;
            case MONTHLY:
                AppPreferences.INSTANCE.setLastMonthlyBackupDate(System.currentTimeMillis());
                break;
            default:
                break;
        }
    }

    /**
     * Returns early when auto-backup is off, when the interval for this type has not passed, or
     * when RealLifeBase.db does not exist; otherwise copies the database and records the time.
     */
    private void runBackup(String fileName, BackupType backupType) {
        final AppPreferences preferences = AppPreferences.INSTANCE;
        if (!preferences.isAutoBackupToLocalFilesystemEnabled()) {
            return;
        }
        ExtensionsKt
                .createLogTag(this)
                .d("Starting local backup. Type: " + backupType + ". File: " + fileName);
        long backupDate;
        switch (backupType) {
            case DAILY:
                backupDate = preferences.getLastDailyBackupDate();
                break;
            case MONTHLY:
                backupDate = preferences.getLastMonthlyBackupDate();
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        long backupPeriod;
        switch (backupType) {
            case DAILY:
                backupPeriod = TimeUnit.HOURS.toMillis(11);
                break;
            case MONTHLY:
                backupPeriod = TimeUnit.DAYS.toMillis(28);
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        // Example: a daily backup stored at 08:00 blocks every call until 19:00, because 08:00
        // plus 11 hours is still later than now; a monthly backup on the 1st allows the next one
        // from the 29th.
        if (backupDate + backupPeriod > System.currentTimeMillis()) {
            return;
        }
        final File dbFile = DoItNowApp.getInstance().getDatabasePath("RealLifeBase.db");
        if (dbFile.exists()) {
            try {
                backup(DoItNowApp.getInstance(), dbFile, fileName);
                onBackupFinished(backupType);
            } catch (IOException e) {
                ExtensionsKt
                        .createLogTag(this)
                        .d(e, "Backup failed");
            }
        }
    }

    /**
     * Creates a new MediaStore entry in the backup relative path and copies the database into it;
     * if insert returns null or no stream opens, nothing is written and no exception is raised.
     */
    private void insertIntoMediaStore(
            String backupFileName,
            ContentResolver resolver,
            File fileToWrite
    ) throws IOException {
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, backupFileName);
        // SIZE is taken from the source file before it is copied. A generic binary MIME type keeps
        // the ".db" name from being tied to a media type (MediaStore refuses a wildcard).
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "application/octet-stream");
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, getRelativePath());
        contentValues.put(MediaStore.MediaColumns.SIZE, fileToWrite.length());
        final Uri projectFileUri = resolver.insert(
                MediaStore.Files.getContentUri(getVolumeName()),
                contentValues
        );
        if (projectFileUri == null) {
            return;
        }
        try (final OutputStream output = resolver.openOutputStream(projectFileUri)) {
            if (output == null) {
                return;
            }
            try (final FileInputStream input = new FileInputStream(fileToWrite.getAbsoluteFile())) {
                ByteStreamsKt.copyTo(input, output, ConstantsKt.DEFAULT_BUFFER_SIZE);
            }
        }
    }
}
