/*
 * Holds a hero's avatar choice (image path, mode number and an awsKey string) and turns it into a
 * HeroIconDrawable sized for display. Companion.createHeroIcon is the entry point. Modes 1 and 4
 * read a bundled asset, and mode 4 always reads the default one. The asset is copied once into an
 * avatarAssets cache folder, and the copy's canonical path is what gets decoded. Every other mode
 * decodes the stored path directly. An IOException anywhere on this path makes the method hand the
 * all-default avatar to HeroStatusManager, log, show a toast and render the default image instead.
 */
package com.brasaria.liferpgtasks.model;

import kotlin.io.ByteStreamsKt;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.brasaria.liferpgtasks.DoItNowApp;
import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.controllers.HeroStatusManager;
import com.brasaria.liferpgtasks.util.BitmapUtils;
import com.brasaria.liferpgtasks.util.ToastUtils;

import kotlin.io.CloseableKt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class HeroAvatar {
    public static final Companion Companion = new Companion(null);
    /**
     * Asset-relative path of the fallback image. The no-argument constructor, mask bit 1 and mode
     * 4 in createHeroIcon all resolve to it.
     */
    private static final String defaultImage = "heroImages/" + "elegant5.png";
    public static String imageDirectory = "heroImages/";
    /**
     * The app context is read when the class loads. Cached copies of asset images are kept here
     * under their bare file names.
     */
    private static final File cacheDir = new File(DoItNowApp.getAppContext().getCacheDir(), "avatarAssets");

    private String awsKey;
    private int mode;
    private String heroImagePath;

    /**
     * Default image in mode 1 with an empty awsKey.
     */
    public HeroAvatar() {
        this(defaultImage, 1, "");
    }

    public HeroAvatar(String heroImagePath, int mode, String awsKey) {
        Intrinsics.checkNotNullParameter(heroImagePath, "heroImagePath");
        Intrinsics.checkNotNullParameter(awsKey, "awsKey");
        this.heroImagePath = heroImagePath;
        this.mode = mode;
        this.awsKey = awsKey;
    }

    /**
     * Each set bit in mask replaces one argument with its default: 1 the image path, 2 the mode
     * (1), 4 the awsKey (""). Mask 7 ignores all three arguments, so the nulls createHeroIcon
     * passes never reach the null checks.
     */
    public HeroAvatar(String heroImagePath, int mode, String awsKey, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? defaultImage : heroImagePath,
                (mask & 2) != 0 ? 1 : mode,
                (mask & 4) != 0 ? "" : awsKey);
    }

    public String getAwsKey() {
        return awsKey;
    }

    public int getMode() {
        return mode;
    }

    public String getHeroImagePath() {
        return heroImagePath;
    }

    public void setAwsKey(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.awsKey = str;
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public String getDefaultImage() {
            return defaultImage;
        }

        public String getImageDirectory() {
            return imageDirectory;
        }

        /**
         * iconSize is in pixels. The returned mode is always the requested avatar's mode, even
         * when the default image was drawn after an error. Modes other than 1 and 4 hand
         * heroImagePath straight to BitmapUtils.decodeBitmap.
         */
        public HeroIconDrawable createHeroIcon(HeroAvatar heroIcon, int defaultMode, float iconSize) {
            Intrinsics.checkNotNullParameter(heroIcon, "heroIcon");
            Resources resources = DoItNowApp.getAppContext().getResources();
            String imagePath = heroIcon.getHeroImagePath();
            Drawable result;
            try {
                // With COMPLEX_UNIT_PX, applyDimension returns iconSize unchanged, so this only
                // truncates: 48.9 becomes 48.
                int workplaceSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, iconSize, resources.getDisplayMetrics());
                if (heroIcon.getMode() == 4) {
                    imagePath = getDefaultImage();
                }
                if (heroIcon.getMode() == 1 || heroIcon.getMode() == 4) {
                    // asset images are copied into the cache directory before decoding
                    String fileName = StringsKt.substringAfterLast(imagePath, "/", imagePath);
                    File file = new File(getCacheDir2(), fileName);
                    // The asset is copied only while no cache file exists; an existing file is
                    // reused as is.
                    if (!file.exists()) {
                        if (!getCacheDir2().exists()) {
                            getCacheDir2().mkdirs();
                        }
                        file.createNewFile();
                        FileOutputStream outputStream = new FileOutputStream(file);
                        try {
                            InputStream inputStream = resources.getAssets().open(imagePath);
                            try {
                                Intrinsics.checkNotNullExpressionValue(inputStream, "inStream");
                                ByteStreamsKt.copyTo(inputStream, outputStream, 8192);
                            } catch (Throwable inputError) {
                                // Closes the input stream with the failure attached, then passes
                                // the failure on to the outer handler.
                                try {
                                    throw inputError;
                                } finally {
                                    CloseableKt.closeFinally(inputStream, inputError);
                                }
                            }
                            CloseableKt.closeFinally(inputStream, null);
                        } catch (Throwable outputError) {
                            try {
                                throw outputError;
                            } finally {
                                CloseableKt.closeFinally(outputStream, outputError);
                                // Deleting the partly written file matters: otherwise the exists()
                                // check above would skip the copy next time and a truncated image
                                // would be decoded.
                                file.delete();
                            }
                        }
                        CloseableKt.closeFinally(outputStream, null);
                    }
                    imagePath = file.getCanonicalPath();
                    Intrinsics.checkNotNullExpressionValue(imagePath, "{\n                      \u2026ath\n                    }");
                }
                Bitmap bitmap = BitmapUtils.decodeBitmap(imagePath, workplaceSize);
                result = new BitmapDrawable(resources, bitmap);
            } catch (IOException e) {
                new HeroStatusManager().updateHeroIcon(new HeroAvatar(null, 0, null, 7, null), defaultMode);
                ExtensionsKt.createLogTag(this).d(e, "Error while preparing hero avatar");
                // The fallback is drawn at the bottom_icon_size dimension, because mask 4 in
                // createHeroIconWithDefaults replaces iconSize.
                result = createHeroIconWithDefaults(this, new HeroAvatar(null, 0, null, 7, null), defaultMode, 0.0f, 4, null).getIcon();
                ToastUtils.showToast(R.string.error_on_loading_image);
            }
            return new HeroIconDrawable(result, heroIcon.getMode());
        }
    }

    /**
     * Only bit 4 of mask is read, and obj is ignored.
     */
    private static HeroIconDrawable createHeroIconWithDefaults(Companion companion, HeroAvatar heroIcon, int defaultMode, float iconSize, int mask, Object obj) {
        if ((mask & 4) != 0) {
            iconSize = DoItNowApp.getAppContext().getResources().getDimension(R.dimen.bottom_icon_size);
        }
        return companion.createHeroIcon(heroIcon, defaultMode, iconSize);
    }

    private static final File getCacheDir2() {
        return cacheDir;
    }
}
