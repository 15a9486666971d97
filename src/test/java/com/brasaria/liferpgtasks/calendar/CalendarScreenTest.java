package com.brasaria.liferpgtasks.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alamkanak.weekview.WeekView;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.features.calendar.CalendarMode;
import com.brasaria.liferpgtasks.features.calendar.week.WeekListActivity;
import com.brasaria.liferpgtasks.features.mainSection.MainActivity;
import com.brasaria.liferpgtasks.util.AppPreferences2;
import com.brasaria.liferpgtasks.view.activities.SplashActivity;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The bottom navigation's calendar tab opens the stored calendar mode, whose week screen lists the default tasks. */
@RunWith(RobolectricTestRunner.class)
public class CalendarScreenTest {

    private static void settle(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<?> shownEvents(WeekView weekView) throws Exception {
        Field events = WeekView.PagingAdapter.class.getDeclaredField("events");
        events.setAccessible(true);
        return (List<?>) events.get(weekView.getAdapter());
    }

    @Test
    public void calendarTabOpensTheStoredModeWhichListsTheDefaultTasks() throws Exception {
        AppPreferences2.setSelectedCalendarMode(CalendarMode.WEEK);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent main = shadowOf(splash).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.calendarTab).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(WeekListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(7, next.getIntExtra("NUMBER_OF_DAYS_TAG", -1));

        WeekListActivity calendar = Robolectric.buildActivity(WeekListActivity.class, next).setup().get();
        WeekView weekView = calendar.findViewById(R.id.weekView);
        assertEquals(7, weekView.getNumberOfVisibleDays());
        // The presenter's opening zero-length load lands after the view's first range (the WeekView stand-in
        // loads as soon as it gets its adapter), so the shown range is reloaded through the menu's "today".
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(calendar).clickMenuItem(R.id.goToToday);
        settle(() -> {
            try {
                return !shownEvents(weekView).isEmpty();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        assertFalse(shownEvents(weekView).isEmpty());
    }
}
