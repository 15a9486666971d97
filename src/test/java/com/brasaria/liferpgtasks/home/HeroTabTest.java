package com.brasaria.liferpgtasks.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.controllers.TaskGroupRepository;
import com.brasaria.liferpgtasks.dao.RealLifeHeroDao;
import com.brasaria.liferpgtasks.features.mainSection.MainActivity;
import com.brasaria.liferpgtasks.features.tasks.editTask.EditTaskActivity;
import com.brasaria.liferpgtasks.model.Hero;
import com.brasaria.liferpgtasks.model.TaskList;
import com.brasaria.liferpgtasks.view.activities.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The hero tab, first tab of the main screen, shows the hero card with the hero's name and level. */
@RunWith(RobolectricTestRunner.class)
public class HeroTabTest {

    private static MainActivity startApp() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent main = shadowOf(splash).getNextStartedActivity();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        Screens.settle(() -> activity.findViewById(R.id.heroNameTextView) != null);
        return activity;
    }

    /** Starts the app and lets a first run's three coachmark overlays go by touch. */
    private static MainActivity startPastCoachmarks() throws InterruptedException {
        MainActivity activity = startApp();
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Screens.touch(activity, R.id.coachmarks_dim);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    @Test
    public void heroTabShowsTheHerosNameAndLevel() throws Exception {
        MainActivity activity = startApp();
        RecyclerView list = activity.findViewById(R.id.todayTasksRecyclerView);

        Hero hero = RealLifeHeroDao.INSTANCE.observeHero().toBlocking().first();
        TextView name = list.findViewById(R.id.heroNameTextView);
        assertTrue(name.isShown());
        assertEquals(hero.getName(), name.getText().toString());
        TextView level = list.findViewById(R.id.heroLevelTextView);
        assertEquals(String.valueOf(hero.getLevel()), level.getText().toString());
        // The card shows the hero's avatar and the level progress circle, each with a size.
        ImageView avatar = list.findViewById(R.id.heroImageImageView);
        Screens.settle(() -> avatar.getDrawable() != null);
        assertTrue(avatar.getDrawable() != null && Screens.shownAt480x800(activity, avatar));
        assertTrue(Screens.shownAt480x800(activity, list.findViewById(R.id.heroLevelProgressView)));
    }

    /** A first run's three coachmark overlays go by touch; then a group header's Add task opens the task editor. */
    @Test
    @Config(qualifiers = "w480dp-h800dp")
    public void addTaskOnAGroupHeaderOpensTheTaskEditor() throws Exception {
        MainActivity activity = startPastCoachmarks();
        Screens.touch(activity, R.id.addTaskIcon);
        // The editor opens once the default values are read from the database.
        Screens.settle(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(EditTaskActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A touch on a group header folds the group's tasks away and stores the fold. */
    @Test
    @Config(qualifiers = "w480dp-h800dp")
    public void touchingAGroupHeaderFoldsTheGroup() throws Exception {
        MainActivity activity = startPastCoachmarks();
        RecyclerView list = activity.findViewById(R.id.todayTasksRecyclerView);
        int rows = list.getAdapter().getItemCount();
        TextView header = list.findViewById(R.id.parent_title);
        Screens.touch(activity.getWindow().getDecorView(), header);
        Screens.settle(() -> list.getAdapter().getItemCount() < rows);

        assertTrue(list.getAdapter().getItemCount() < rows);
        for (TaskList group : new TaskGroupRepository().getFavoriteGroups().toBlocking().first()) {
            assertEquals(!header.getText().toString().startsWith(group.getName() + " ("), group.getArchived());
        }
    }
}
