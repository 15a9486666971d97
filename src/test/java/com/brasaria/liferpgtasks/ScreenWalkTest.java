/*
 * The single test moves between activities by reading the start intent the app queued, checking
 * its class, and then building it through Screens.startNext. It taps only through touch, which
 * sends down and up events at a view's centre to its window, so real touch dispatch decides which
 * view receives them. check recurses over a window. It uses place for window coordinates, scrolls
 * to exempt list and pager content, hit to imitate dispatch, related to accept a parent or child
 * as the receiver, and shows or wordOver to require a label. idle alternates real sleeps with
 * main-looper time so that background work can post its results.
 */
package com.brasaria.liferpgtasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brasaria.liferpgtasks.features.calendar.monthGridView.MonthListActivity;
import com.brasaria.liferpgtasks.features.mainSection.MainActivity;
import com.brasaria.liferpgtasks.features.rewards.rewardsSection.RewardsActivity;
import com.brasaria.liferpgtasks.features.tasks.editTask.EditTaskActivity;
import com.brasaria.liferpgtasks.features.tasks.taskDetails.DetailedTaskActivity;
import com.brasaria.liferpgtasks.features.tasks.tasksSection.TasksActivity;
import com.brasaria.liferpgtasks.view.activities.MenuActivity;
import com.brasaria.liferpgtasks.view.activities.SettingsActivity;
import com.brasaria.liferpgtasks.view.activities.SplashActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Walks from the launcher by touch on a phone of 360 by 740 dp, through the screens within a few touches of
 * the start. On each screen every shown view that the code names or that takes taps must have a size, lie on
 * the screen (unless it scrolls), take a touch at its centre (unless it scrolls) and, if it takes taps, show
 * a word or a picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest {

    @Test
    public void eachScreenNearTheStartCanBeUsedByTouch() throws Exception {
        // Supplies empty media info for every source, because the shadow player fails on a data
        // source it has no info for.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // The splash screen is set up fully and must then ask for MainActivity.
        Robolectric.buildActivity(SplashActivity.class).setup();
        MainActivity main = next(MainActivity.class);
        View home = main.getWindow().getDecorView();
        // Touches the dim layer again and again until it is no longer shown, so coach marks with
        // several steps are all dismissed.
        while (home.findViewById(R.id.coachmarks_dim).isShown()) {
            touch(home, home.findViewById(R.id.coachmarks_dim));
        }
        check(home, "hero tab");
        // Tabs are found by their shown text, so the match is against the resolved string, not an
        // id.
        touch(home, withText(home, main.getString(R.string.characteristics_fragment_name)));
        check(home, "characteristics tab");
        touch(home, withText(home, main.getString(R.string.skills_fragment_name)));
        check(home, "skills tab");

        touch(home, home.findViewById(R.id.tasksTab));
        View tasks = next(TasksActivity.class).getWindow().getDecorView();
        check(tasks, "tasks");
        touch(tasks, tasks.findViewById(R.id.fab));
        check(next(EditTaskActivity.class).getWindow().getDecorView(), "new task");
        // Touches still go to the tasks window: the screens opened from it are only built and
        // checked. The title is a literal, so this step relies on the default data showing a task
        // by that name.
        touch(tasks, withText(tasks, "Read book"));
        check(next(DetailedTaskActivity.class).getWindow().getDecorView(), "task details");

        // The bottom navigation is touched in the tasks window, so its tabs must be present there.
        touch(tasks, tasks.findViewById(R.id.rewardsTab));
        View rewards = next(RewardsActivity.class).getWindow().getDecorView();
        check(rewards, "rewards");
        touch(rewards, rewards.findViewById(R.id.menuTab));
        View menu = next(MenuActivity.class).getWindow().getDecorView();
        check(menu, "menu");
        touch(menu, withText(menu, main.getString(R.string.settings)));
        check(next(SettingsActivity.class).getWindow().getDecorView(), "settings");

        touch(menu, menu.findViewById(R.id.calendarTab));
        next(MonthListActivity.class);
        // The calendar is checked through the most recently added window rather than through the
        // returned activity.
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        check(windows.get(windows.size() - 1), "calendar");
    }

    /** Starts the activity that the app asked to start next, as the system would, after checking that it is this one. */
    private static <T extends Activity> T next(Class<T> type) throws InterruptedException {
        // peek leaves the intent queued, so Screens.startNext can still take it with
        // getNextStartedActivity.
        Intent intent = shadowOf(Screens.app()).peekNextStartedActivity();
        assertNotNull("no screen opened, expected " + type.getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Screens.startNext(type);
        // Lets loading finish so the data is on screen before the screen is checked.
        idle();
        return activity;
    }

    private static void idle() throws InterruptedException {
        // Ten rounds of a 50 ms real sleep plus 100 ms of looper time give about 0.5 s of wall
        // time and 1 s of main-looper clock. The sleeps let background threads finish, and idling
        // runs what they posted.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
    }

    /** A finger's touch (down, then up) at the centre of the view, given to the window it is in. */
    private static void touch(View window, View view) throws InterruptedException {
        assertNotNull(view);
        // Coordinates are relative to the window, which is what dispatchTouchEvent on the root
        // expects.
        Rect at = place(view);
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.centerX(), at.centerY(), 0));
        // The up event comes 50 ms after the down, well under the long-press delay, so it counts
        // as a tap.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at.centerX(), at.centerY(), 0));
        idle();
    }

    private static View withText(View view, String text) {
        // contentEquals compares against any CharSequence, including spanned text.
        if (view.isShown() && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The search is depth first in child order, so when a text appears twice the first
                // one in layout order wins.
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void check(View window, String screen) {
        check(window, window, screen);
    }

    private static void check(View window, View view, String screen) {
        // A view that is not shown is skipped along with all of its children.
        if (!view.isShown()) return;
        // The resource entry name, or the class name for a view without an id, labels the failure
        // messages.
        String name = view.getId() == View.NO_ID ? view.getClass().getSimpleName()
                : view.getResources().getResourceEntryName(view.getId());
        // Views still waiting for content are not asserted on: empty text with no hint, or an
        // image or group with nothing in it that takes no taps.
        boolean filledLater = view instanceof TextView && ((TextView) view).getText().length() == 0
                && ((TextView) view).getHint() == null
                || view instanceof ImageView && ((ImageView) view).getDrawable() == null && !view.isClickable()
                || view instanceof ViewGroup && ((ViewGroup) view).getChildCount() == 0 && !view.isClickable();
        // Only views that have an id or take taps are asserted on; anonymous layout containers are
        // passed through.
        if ((view.getId() != View.NO_ID || view.isClickable()) && !filledLater) {
            Rect at = place(view);
            String where = screen + ": " + name + " at " + at;
            // For example, a button laid out 0 by 48 fails here with "no size".
            assertTrue("no size, " + where, view.getWidth() > 0 && view.getHeight() > 0);
            // Content of a list, scroll view or pager may lie off screen or under other views as
            // it scrolls, so the bounds and hit checks are skipped for it.
            if (!scrolls(view)) {
                assertTrue("off the screen, " + where, at.left >= 0 && at.top >= 0
                        && at.right <= window.getWidth() && at.bottom <= window.getHeight());
                if (view.isClickable()) {
                    // The view that receives the touch may be this view, a clickable child of it,
                    // or a clickable container of it. Anything else on top fails.
                    View hit = hit(window, at.centerX(), at.centerY());
                    assertTrue("a touch reaches " + hit + " instead, " + where, hit != null && related(hit, view));
                }
            }
            if (view.isClickable()) {
                // A transparent tap area passes if a sibling under its centre shows the label.
                assertTrue("no word or picture, " + where, shows(view) || wordOver(view));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) check(window, ((ViewGroup) view).getChildAt(i), screen);
        }
    }

    private static Rect place(View view) {
        int[] at = new int[2];
        // For example, a 100 by 40 view whose top-left corner is at (20, 300) in the window gives
        // Rect(20, 300, 120, 340).
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    private static boolean scrolls(View view) {
        // Climbs until the parent is no longer a View, which ends the walk at the top of the
        // hierarchy.
        for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            if (parent instanceof RecyclerView || parent instanceof ScrollView || parent instanceof NestedScrollView
                    || parent instanceof AbsListView || parent instanceof ViewPager) return true;
        }
        return false;
    }

    /** The top view that takes a touch at this point of the window, as touch dispatch would pick it. */
    private static View hit(View view, int x, int y) {
        // A view that is invisible or gone, or that does not contain the point, is skipped
        // together with its children.
        if (view.getVisibility() != View.VISIBLE || !place(view).contains(x, y)) return null;
        if (view instanceof ViewGroup) {
            // Children are tried from last to first, because later children draw on top and
            // receive the touch first.
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = hit(((ViewGroup) view).getChildAt(i), x, y);
                if (found != null) return found;
            }
        }
        // A view that takes no taps and has no clickable child under the point gives null, so the
        // search moves on to the next sibling below.
        return view.isClickable() ? view : null;
    }

    private static boolean related(View a, View b) {
        // Either view may contain the other, and a view contains itself.
        return contains(a, b) || contains(b, a);
    }

    private static boolean contains(View outer, View inner) {
        for (Object v = inner; v instanceof View; v = ((View) v).getParent()) {
            if (v == outer) return true;
        }
        return false;
    }

    /** Whether the view, or a shown view inside it, has a word or a picture. */
    private static boolean shows(View view) {
        if (!view.isShown()) return false;
        // A hint, a compound button or a content description counts as a label even when no text
        // is set.
        if (view instanceof TextView && (((TextView) view).getText().length() > 0 || ((TextView) view).getHint() != null)
                || view instanceof ImageView && ((ImageView) view).getDrawable() != null
                || view instanceof CompoundButton || view.getContentDescription() != null) return true;
        // A view of its own kind (a chart, a progress ring) draws its own picture.
        if (!(view instanceof ViewGroup || view instanceof TextView || view instanceof ImageView) && view.getClass() != View.class) return true;
        // A group counts if any shown descendant, at any depth, shows something.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i))) return true;
            }
        }
        return false;
    }

    /** Whether a word of the same parent lies under the view's centre (a clear touch area over its label). */
    private static boolean wordOver(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        Rect at = place(view);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View sibling = parent.getChildAt(i);
            // Only direct siblings are checked, and a sibling counts when its own rectangle
            // contains the view's centre and it shows a word or picture.
            if (sibling != view && shows(sibling) && place(sibling).contains(at.centerX(), at.centerY())) return true;
        }
        return false;
    }
}
