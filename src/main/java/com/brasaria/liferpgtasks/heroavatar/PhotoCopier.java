/*
 * Copies an image from a content URI into the hero's avatar file off the main thread, shrinks it
 * through HeroAvatarPicker and publishes it as the avatar for the picker's current level. It is a
 * zero-argument Kotlin function, so ExtensionsKt.runDelayedOnScheduler can run it.
 */
package com.brasaria.liferpgtasks.heroavatar;

import android.content.Context;
import android.net.Uri;

import com.brasaria.liferpgtasks.model.HeroAvatar;

import kotlin.Unit;
import kotlin.io.ByteStreamsKt;
import kotlin.io.ConstantsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class PhotoCopier extends Lambda<Unit> implements Function0<Unit> {

    final Context context;
    final Uri uri;
    final File file;

    PhotoCopier(Context context, Uri uri, File file) {
        super(0);
        this.context = context;
        this.uri = uri;
        this.file = file;
    }

    public final void copyUriToFile() {
        try {
            try (final InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
                // A null stream skips the copy but not the steps below; the file then keeps its
                // old contents, and compressPhoto leaves an empty file alone because its length is
                // under 100000.
                if (inputStream != null) {
                    try (final OutputStream output = new FileOutputStream(file)) {
                        ByteStreamsKt.copyTo(inputStream, output, ConstantsKt.DEFAULT_BUFFER_SIZE);
                    }
                }
            }
            HeroAvatarPicker.compressPhotoFile(HeroAvatarPicker.INSTANCE, file);
            // heroLevel is read when the copy runs, not when this copier was built.
            HeroAvatarPicker.getAvatarSubject().updateHeroIcon(new HeroAvatar(file.getCanonicalPath(), 3, null, 4, null), HeroAvatarPicker.getHeroLevel());
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public Unit invoke() {
        copyUriToFile();
        return Unit.INSTANCE;
    }

    // Rethrows a checked exception without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
