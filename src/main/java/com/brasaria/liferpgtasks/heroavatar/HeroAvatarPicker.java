/*
 * Lets the user set the hero's avatar for one level by taking a camera photo, loading an image
 * through the content resolver, choosing an icon or removing the avatar, and publishes each result
 * through a shared HeroStatusManager. showAvatarPicker must run first: it resolves the level and
 * stores it in the static heroLevel, which every later step reads for the avatar file name and for
 * updateHeroIcon. The hosting activity must forward permission and activity results to
 * onRequestPermissionsResult and onActivityResult. Camera shots land in a fixed cache file and are
 * copied to a per-level file, while filesystem picks are copied off the main thread by
 * PhotoCopier.
 */
package com.brasaria.liferpgtasks.heroavatar;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.brasaria.liferpgtasks.DoItNowApp;
import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.controllers.HeroController;
import com.brasaria.liferpgtasks.controllers.HeroStatusManager;
import com.brasaria.liferpgtasks.model.Hero;
import com.brasaria.liferpgtasks.model.HeroAvatar;
import com.brasaria.liferpgtasks.util.BitmapUtils;
import com.brasaria.liferpgtasks.view.activities.EditHeroIconActivity;
import com.brasaria.liferpgtasks.view.activities.ThemedActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import kotlin.io.ConstantsKt;
import kotlin.io.FilesKt;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class HeroAvatarPicker {
    /**
     * Permission request codes: a grant re-enters takePhoto or pickFromFilesystem, so these must
     * differ from each other and from the activity request codes below.
     */
    private static final int PERMISSION_REQUEST_CAMERA = 1;
    private static final int PERMISSION_REQUEST_FILE_SYSTEM = 2;
    private static final int REQUEST_TAKE_PHOTO = 1001;
    private static final int REQUEST_LOAD_FROM_FILESYSTEM = 1002;

    /**
     * Used by the static dialog callbacks and by PhotoCopier; all mutable state is static, so it
     * is shared whichever instance is used.
     */
    public static final HeroAvatarPicker INSTANCE = new HeroAvatarPicker();
    @NonNull
    private static final String cameraPhotoDir = DoItNowApp.getInstance().getCacheDir().getPath() + "/cameraPhoto/";
    @NonNull
    private static final HeroStatusManager avatarSubject = new HeroStatusManager();
    /**
     * Set in showPickerDialog and read later, possibly by PhotoCopier on another thread, so
     * opening the picker again before a result arrives sends that result to the new level.
     */
    private static int heroLevel;

    private HeroAvatarPicker() {
    }

    // Gives PhotoCopier access to the private compressPhoto.
    public static void compressPhotoFile(HeroAvatarPicker picker, File photoFile) throws IOException {
        picker.compressPhoto(photoFile);
    }

    @NonNull
    public static HeroStatusManager getAvatarSubject() {
        return avatarSubject;
    }

    public static int getHeroLevel() {
        return heroLevel;
    }

    // Files below 100000 bytes are left as they are.
    private void compressPhoto(@NonNull File photoFile) throws IOException {
        // Example: an 80000-byte file returns untouched, while a 250000-byte file is decoded,
        // rotated by its EXIF data and overwritten in place as JPEG at quality 100.
        if (photoFile.length() < 100000) return;
        final Bitmap bitmap = BitmapUtils.decodeBitmap(photoFile.getPath(), 150);
        final Bitmap rotatedBitmap = BitmapUtils.applyExifRotation(photoFile.getPath(), bitmap);
        // Opening the stream truncates the file, so the bitmap must be fully decoded before this
        // point.
        try (FileOutputStream fOut = new FileOutputStream(photoFile)) {
            rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
        }
    }

    @NonNull
    private File getAvatarDir(@NonNull Context context) {
        return new File(context.getFilesDir(), "heroAvatars");
    }

    @NonNull
    private File getCameraPhotoFile() {
        final File cameraPhotoDirFile = new File(cameraPhotoDir);
        if (!cameraPhotoDirFile.exists()) cameraPhotoDirFile.mkdirs();
        // Every capture reuses this same file, overwriting the previous one.
        return new File(cameraPhotoDirFile, "HeroPhoto.jpg");
    }

    @NonNull
    private File getHeroAvatarFile(@NonNull Context context) throws IOException {
        final File avatarDir = getAvatarDir(context);
        // One file per level: heroLevel 7 gives filesDir/heroAvatars/hero_avatar_level_7, and
        // picking again for that level overwrites it.
        final File file = new File(avatarDir, "hero_avatar_level_" + heroLevel);
        // Creates the parent directories and an empty file when absent, so callers can write into
        // the returned file.
        if (!file.exists()) {
            if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
            file.createNewFile();
        }
        return file;
    }

    /**
     * Dispatches only on requestCode, and no result code is checked here; any IOException is
     * rethrown unchecked through sneakyThrow.
     */
    public void onActivityResult(int requestCode, Intent data, @NonNull Context context) {
        try {
            switch (requestCode) {
                case REQUEST_TAKE_PHOTO:
                    final File photoFile = getHeroAvatarFile(context);
                    // Overwrites the per-level file with the camera file, which leaves the cache
                    // file free for the next capture.
                    FilesKt.copyTo(getCameraPhotoFile(), photoFile, true, ConstantsKt.DEFAULT_BUFFER_SIZE);
                    compressPhoto(photoFile);
                    avatarSubject.updateHeroIcon(new HeroAvatar(photoFile.getCanonicalPath(), 2, null, 4, null), heroLevel);
                    break;
                case REQUEST_LOAD_FROM_FILESYSTEM:
                    // A null Intent, or one without data, returns before any file is created.
                    Uri uri = data == null ? null : data.getData();
                    if (uri == null) return;
                    final File file = getHeroAvatarFile(context);
                    // Copying, compression and publishing run on the io scheduler with zero delay,
                    // so this method returns before the avatar changes; the target file already
                    // exists, empty if new.
                    ExtensionsKt.runDelayedOnScheduler(Schedulers.io(), 0L, new PhotoCopier(context, uri, file));
                    break;
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Only index 0 is checked because each request asks for a single permission; an empty array or
     * a denial does nothing.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull int[] grantResults, @NonNull ThemedActivity activity) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CAMERA:
                if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto(activity);
                }
                break;
            case PERMISSION_REQUEST_FILE_SYSTEM:
                if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickFromFilesystem(activity);
                }
                break;
        }
    }

    private void takePhoto(@NonNull ThemedActivity activity) {
        // Gates on WRITE_EXTERNAL_STORAGE: when it is denied, asks for it under
        // PERMISSION_REQUEST_CAMERA and returns, and a grant calls this method again.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_REQUEST_CAMERA);
            return;
        }

        final Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = getCameraPhotoFile();
                // The file must exist before FileProvider builds the content URI the camera app
                // writes to; the authority must match a provider the app declares, or
                // getUriForFile throws.
                if (!photoFile.exists()) photoFile.createNewFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            if (photoFile != null) {
                Uri photoURI = FileProvider.getUriForFile(activity,
                        "com.brasaria.liferpgtasks.fileprovider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                activity.startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
            }
        }
    }

    private void pickFromFilesystem(@NonNull ThemedActivity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_REQUEST_FILE_SYSTEM);
            return;
        }
        ThemedActivity.showFileChooserDialog$default(activity, null, null, 3, null);
    }

    public void showAvatarPicker(@NonNull ThemedActivity activity, @Nullable Integer level, boolean showRemove) {
        // Uses only the first emitted hero's level (take(1)) and shows the dialog on the main
        // thread; a non-null level argument overrides it.
        new HeroController().observeHeroes()
                .map(HeroAvatarPicker::extractLevel)
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observedLevel ->
                        showPickerDialog(level, activity, showRemove, observedLevel));
    }

    private static Integer extractLevel(Hero it) {
        return it.getLevel();
    }

    private static void showPickerDialog(@Nullable Integer level, @NonNull final ThemedActivity activity, boolean showRemove, Integer observedLevel) {
        final int levelToShow = level == null ? observedLevel : level;
        heroLevel = levelToShow;

        final CharSequence takePhoto = activity.getString(R.string.take_a_photo);
        final CharSequence loadFromFilesystem = activity.getString(R.string.load_from_filesystem);
        final CharSequence selectIcon = activity.getString(R.string.select_icon);
        final CharSequence removeAvatar = activity.getString(R.string.remove_avatar);

        final CharSequence[] itemsToShow;
        // The removal entry goes last, so indexes 0 to 2 stay the same with or without it.
        if (showRemove) {
            itemsToShow = new CharSequence[]{takePhoto, loadFromFilesystem, selectIcon, removeAvatar};
        } else {
            itemsToShow = new CharSequence[]{takePhoto, loadFromFilesystem, selectIcon};
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setItems(itemsToShow, (dialog, which) -> onOptionSelected(activity, dialog, which));
        builder.create().show();
    }

    private static void onOptionSelected(@NonNull ThemedActivity activity, DialogInterface dialog, int which) {
        // which is the index into itemsToShow, so these cases must follow the array order; case 3
        // can only occur when showRemove was true.
        switch (which) {
            case 0:
                INSTANCE.takePhoto(activity);
                break;
            case 1:
                INSTANCE.pickFromFilesystem(activity);
                break;
            case 2:
                EditHeroIconActivity.Companion.start(activity, heroLevel);
                break;
            case 3:
                // Publishes an avatar with no file path for heroLevel.
                avatarSubject.updateHeroIcon(new HeroAvatar(null, 4, null, 5, null), heroLevel);
        }
    }

    // Rethrows a checked exception without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original checked exception propagates unchanged; the
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
