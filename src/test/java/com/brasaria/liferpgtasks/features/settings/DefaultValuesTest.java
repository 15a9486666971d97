package com.brasaria.liferpgtasks.features.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.controllers.DefaultsRepository;
import com.brasaria.liferpgtasks.features.defaultValues.DefaultValuesActivity;
import com.brasaria.liferpgtasks.model.TaskDefaultValues;
import com.brasaria.liferpgtasks.view.dialogs.SingleChoiceDialogFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Choosing "tomorrow" as the default date stores it in the task defaults. */
@RunWith(RobolectricTestRunner.class)
public class DefaultValuesTest {

    @Test
    public void choosingTomorrowStoresTheDefaultDate() throws Exception {
        DefaultValuesActivity.Companion.start(Robolectric.buildActivity(Activity.class).setup().get());
        DefaultValuesActivity activity = Screens.startNext(DefaultValuesActivity.class);
        // Rows ignore taps in the first 800 ms of uptime (DebouncedClickListener).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        activity.findViewById(R.id.default_task_date_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SingleChoiceDialogFragment dialog = (SingleChoiceDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(SingleChoiceDialogFragment.class.getSimpleName());
        RecyclerView list = dialog.getDialog().findViewById(R.id.recyclerView);
        String tomorrow = activity.getString(R.string.tomorrow);
        Screens.shownTexts(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (textOf(row).equals(tomorrow)) {
                row.performClick();
            }
        }
        Screens.settle(() -> new DefaultsRepository().getDefaults().toBlocking().first().getDefaultDate().getDaysDiffWithToday() == 1);

        TaskDefaultValues stored = new DefaultsRepository().getDefaults().toBlocking().first();
        assertEquals(1, stored.getDefaultDate().getDateMode());
        assertEquals(1, stored.getDefaultDate().getDaysDiffWithToday());
    }

    private static String textOf(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                sb.append(textOf(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
