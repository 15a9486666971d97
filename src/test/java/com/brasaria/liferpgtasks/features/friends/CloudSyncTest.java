/*
 * Round-trips local data through the cloud store. The test signs in, raises the hero's level and
 * gold, and saves a skill and a friend-linked task locally. It then syncs up and waits for three
 * documents, wipes local data through the settings screen, and syncs down again. Small helpers
 * read each store back: one checks that a Firestore document exists, and the others take the first
 * emission of the hero, skill and unassigned-task streams and reduce them to names. The hero
 * document is keyed by email, while the task and skill documents are keyed by uid.
 */
package com.brasaria.liferpgtasks.features.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.dao.RealLifeHeroDao;
import com.brasaria.liferpgtasks.dao.RealLifeSkillDao;
import com.brasaria.liferpgtasks.database.dao.TasksDao;
import com.brasaria.liferpgtasks.firestore.SyncManager;
import com.brasaria.liferpgtasks.model.Hero;
import com.brasaria.liferpgtasks.model.Skill;
import com.brasaria.liferpgtasks.model.Task2;
import com.brasaria.liferpgtasks.view.activities.MenuActivity;
import com.brasaria.liferpgtasks.view.activities.SettingsActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Sync writes the hero, tasks and skills into the cloud store; after the app's data reset, syncing down brings them back, a task with the friend it came from. */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {

    @After
    public void signOut() {
        // Signing out after each test keeps the next test from starting with this test's user.
        FirebaseAuth.getInstance().signOut();
    }

    private static boolean stored(String path) {
        // Only existence is checked here; field values are verified after the download instead.
        return FirebaseFirestore.getInstance().document(path).get().getResult().exists();
    }

    // The hero is uploaded 5 s after the sync starts.
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Each settle gets the same condition; two in a row stretch the wait to cover the delayed
        // hero upload.
        Screens.settle(done);
        Screens.settle(done);
    }

    private static Hero hero() {
        return RealLifeHeroDao.INSTANCE.observeHero().toBlocking().first();
    }

    private static List<String> skills() {
        List<String> names = new ArrayList<>();
        for (Skill skill : RealLifeSkillDao.INSTANCE.observeSkills(false).toBlocking().first()) {
            names.add(skill.getTitle2());
        }
        return names;
    }

    private static List<String> tasks() {
        List<String> names = new ArrayList<>();
        for (Task2 task : TasksDao.getUnassignedTasks(false, false).toBlocking().first()) {
            names.add(task.getName());
        }
        return names;
    }

    @Test
    public void heroTasksAndSkillsComeBackFromTheCloudAfterAReset() throws Exception {
        FirebaseAuth.getInstance().updateCurrentUser(new FirebaseUser("uid-sync", "sync@example.com", "Sync", null));
        Hero hero = hero();
        hero.setLevel(5);
        hero.setGold(120);
        RealLifeHeroDao.INSTANCE.updateHero(hero);
        Skill skill = new Skill("Swimming");
        RealLifeSkillDao.INSTANCE.saveSkill(skill);
        Task2 task = new Task2("Water the plants");
        task.setStartDate(new Date());
        task.setEndDate(new Date());
        // The incoming friend id must survive the round trip; it is checked by uuid after the
        // download.
        task.setIncomingFriendId("friend@example.com");
        TasksDao.INSTANCE.saveTask(task);

        SyncManager.syncOnLaunch(true);
        String tasksPath = "users/uid-sync/tasks/" + task.getId();
        String skillPath = "users/uid-sync/skills/" + skill.getId();
        // All three documents must exist; the assertion below repeats the check, so a wait that
        // times out fails there instead of passing silently.
        await(() -> stored("users/sync@example.com/data/hero") && stored(tasksPath) && stored(skillPath));
        assertTrue(stored("users/sync@example.com/data/hero") && stored(tasksPath) && stored(skillPath));

        // Settings' "remove all data" empties the local database, as on a fresh install.
        SettingsActivity.Launcher.start(Robolectric.buildActivity(MenuActivity.class).setup().get());
        SettingsActivity settings = Screens.startNext(SettingsActivity.class);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        settings.findViewById(R.id.removeAllDataView).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A level other than 5 shows that the reset reached the hero as well as the skill and task
        // lists.
        await(() -> !skills().contains("Swimming") && !tasks().contains("Water the plants") && hero().getLevel() != 5);
        assertFalse(skills().contains("Swimming") || tasks().contains("Water the plants"));

        SyncManager.syncAll(true);
        await(() -> skills().contains("Swimming") && tasks().contains("Water the plants") && hero().getLevel() == 5);
        assertTrue(skills().contains("Swimming"));
        assertTrue(tasks().contains("Water the plants"));
        assertEquals("friend@example.com", TasksDao.INSTANCE.getTaskByUuid(task.getId(), false, false).toBlocking().first().getIncomingFriendId());
        assertEquals(5, hero().getLevel());
        // Gold is compared as a floating value, within 0.001.
        assertEquals(120, hero().getGold(), 0.001);
    }
}
