/*
 * Drives the screens reached from the hero editor: the icon picker, the camera path behind a
 * storage permission, the statuses list and the level requirements screen. Each test seeds the
 * stores, opens the editor through openEditHero, taps a row with tap, and follows the activity
 * that Screens.startNext returns. Results are read back from the stores through currentStatus and
 * statusAt, not from the views. Settle waits cover the asynchronous writes before the assertions
 * run.
 */
package com.brasaria.liferpgtasks.features.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.controllers.HeroStatusManager;
import com.brasaria.liferpgtasks.dao.HeroStatusDao;
import com.brasaria.liferpgtasks.dao.RealLifeHeroDao;
import com.brasaria.liferpgtasks.heroavatar.HeroStatus;
import com.brasaria.liferpgtasks.model.HeroAvatar;
import com.brasaria.liferpgtasks.view.activities.EditHeroActivity;
import com.brasaria.liferpgtasks.view.activities.EditHeroIconActivity;
import com.brasaria.liferpgtasks.view.activities.HeroStatusesActivity;
import com.brasaria.liferpgtasks.view.customViews.LevelWithStatusItem;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import com.brasaria.liferpgtasks.features.profile.editHeroLevelRequirement.EditHeroLevelRequirementActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The screens opened from the hero editor: avatar photo and icons, and statuses per level. */
@RunWith(RobolectricTestRunner.class)
public class HeroProfileScreensTest {

    /**
     * Starts the editor from a throwaway host activity and waits until the name field is filled,
     * so later taps land on a loaded screen.
     */
    private EditHeroActivity openEditHero() throws InterruptedException {
        EditHeroActivity.Companion.start(Robolectric.buildActivity(Activity.class).setup().get());
        EditHeroActivity activity = Screens.startNext(EditHeroActivity.class);
        EditText name = activity.findViewById(R.id.heroNameEditText);
        Screens.settle(() -> name.getText().length() > 0);
        return activity;
    }

    /** Touches a view where it stands, behind the app's 800 ms click debounce. */
    private static void tap(View view) {
        // A full second of looper time keeps each tap outside the 800 ms window, even when taps
        // follow one another.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Screens.touch(view.getRootView(), view);
    }

    /**
     * Uses a new manager on each call and takes the first emission for the current level, so each
     * read reflects what is stored at that moment.
     */
    private static HeroStatus currentStatus() {
        return new HeroStatusManager().observeCurrentHeroLevelStatus().toBlocking().first();
    }

    @Test
    public void pickedIconIsStoredOnTheHerosStatus() throws Exception {
        int level = RealLifeHeroDao.INSTANCE.observeHero().toBlocking().first().getLevel();
        // Gives the current level a status with a known avatar, so the picked icon has a status
        // record to change.
        HeroStatusDao.INSTANCE.saveStatus(new HeroStatus(level, "Pilgrim", new HeroAvatar(null, 4, null, 5, null)));
        EditHeroActivity editHero = openEditHero();

        tap(editHero.findViewById(R.id.heroIconImageView));
        Screens.settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(picker);
        // Item 2 of the picker dialog is the choice that leads to the icon grid.
        shadowOf(picker).clickOnItem(2);
        EditHeroIconActivity icons = Screens.startNext(EditHeroIconActivity.class);
        RecyclerView grid = icons.findViewById(R.id.recyclerView);
        // Laying out the grid at 1000x4000 makes it create item views; findViewById then returns
        // the first icon item, whose path is asserted below.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 4000);
        View icon = grid.findViewById(R.id.change_hero_image_item);
        assertNotNull(icon);
        icon.performClick();

        // The write is asynchronous, so the test waits for mode 1 before it checks the path.
        Screens.settle(() -> currentStatus().getHeroIcon().getMode() == 1);
        assertEquals("heroImages/elegant5.png", currentStatus().getHeroIcon().getHeroImagePath());
        assertEquals(1, currentStatus().getHeroIcon().getMode());
        assertTrue(icons.isFinishing());
    }

    @Test
    public void aPhotoTakenOnceStorageIsGrantedBecomesTheHerosAvatar() throws Exception {
        int level = RealLifeHeroDao.INSTANCE.observeHero().toBlocking().first().getLevel();
        HeroStatusDao.INSTANCE.saveStatus(new HeroStatus(level, "Pilgrim", new HeroAvatar(null, 4, null, 5, null)));
        // Registers a camera activity for ACTION_IMAGE_CAPTURE, so the package manager can resolve
        // the capture intent to a handler.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        shadowOf(Screens.app().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        EditHeroActivity editHero = openEditHero();

        tap(editHero.findViewById(R.id.heroIconImageView));
        Screens.settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // Take a photo
        // The app asks for storage first; the user grants it.
        ShadowActivity.PermissionsRequest asked = shadowOf(editHero).getLastRequestedPermission();
        // Storage is the only permission requested, and the app's package must also declare it.
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(asked.requestedPermissions));
        assertTrue(Arrays.asList(Screens.app().getPackageManager().getPackageInfo(Screens.app().getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        shadowOf(Screens.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Granting on the application and then delivering the result by hand plays the user's
        // answer; after that the editor starts the capture.
        editHero.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        // The camera app writes its picture where the app's file provider points it.
        Intent capture = shadowOf(editHero).peekNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // An 8x8 black JPEG supplies real image bytes to compare once the app has stored the
        // photo.
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        byte[] photo = jpeg.toByteArray();
        // Writes to the URI the editor put in EXTRA_OUTPUT, as a camera app would.
        try (OutputStream out = editHero.getContentResolver().openOutputStream((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(photo);
        }
        shadowOf(editHero).receiveResult(capture, Activity.RESULT_OK, null);

        Screens.settle(() -> currentStatus().getHeroIcon().getMode() == 2);
        assertEquals(2, currentStatus().getHeroIcon().getMode());
        // The file at the stored path must hold exactly the bytes that were written.
        assertTrue(Arrays.equals(photo, Files.readAllBytes(new File(currentStatus().getHeroIcon().getHeroImagePath()).toPath())));
    }

    @Test
    public void typedAndAddedStatusesAreStoredForTheirLevels() throws Exception {
        // Seeds a level 0 status so the list has a row to retype.
        HeroStatusDao.INSTANCE.saveStatus(new HeroStatus(0, "Novice", new HeroAvatar()));
        EditHeroActivity editHero = openEditHero();

        tap(editHero.findViewById(R.id.statusesLayout));
        HeroStatusesActivity statuses = Screens.startNext(HeroStatusesActivity.class);
        RecyclerView list = statuses.findViewById(R.id.recycler_view);
        Screens.settle(() -> list.getAdapter().getItemCount() > 0);
        // Lays the list out tall enough to create its rows before they are searched for level 0.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            LevelWithStatusItem row = (LevelWithStatusItem) list.getChildAt(i);
            if (row.getLevel() == 0) {
                ((EditText) row.findViewById(R.id.status_edit_text)).setText("Squire");
            }
        }
        // Re-saving level 0 moved its row last; the fab adds the level after the highest (8).
        Screens.touch(statuses, R.id.fab);
        Screens.touch(statuses, R.id.ok_button);

        // Waits for the asynchronous save to show the typed status.
        Screens.settle(() -> "Squire".equals(statusAt(0)));
        assertEquals("Squire", statusAt(0));
        // The added level 9 is stored with an empty status.
        assertEquals("", statusAt(9));
    }

    /**
     * Scans the first emission of all stored statuses and returns the status for the given level,
     * or null if that level has none.
     */
    private static String statusAt(int level) {
        for (HeroStatus status : HeroStatusDao.INSTANCE.observeStatuses().toBlocking().first()) {
            if (status.getLevel() == level) {
                return status.getStatus();
            }
        }
        return null;
    }

    @Test
    public void levelRequirementsListTheCurveAndStayBehindThePremiumGateUnpaid() throws Exception {
        // No premium is set up here, so the requirements screen still lists the curve fields but
        // then shows the premium dialog, whose title is checked against its string resource.
        EditHeroActivity editHero = openEditHero();

        tap(editHero.findViewById(R.id.heroLevelRequirementsLayout));
        EditHeroLevelRequirementActivity requirements = Screens.startNext(EditHeroLevelRequirementActivity.class);
        RecyclerView list = requirements.findViewById(R.id.recyclerView);
        Screens.settle(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        assertNotNull(list.findViewById(R.id.aMultiplierEditText));
        Screens.settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(requirements.getString(R.string.premium_feature_dialog_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
