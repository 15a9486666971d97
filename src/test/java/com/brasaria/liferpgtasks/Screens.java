package com.brasaria.liferpgtasks;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.brasaria.liferpgtasks.adapters.TaskListAdapter;
import com.brasaria.liferpgtasks.billing.PremiumManager;
import com.brasaria.liferpgtasks.features.rewards.rewardDetails.DetailedRewardActivity;
import com.brasaria.liferpgtasks.features.rewards.rewardsSection.RewardsActivity;
import com.brasaria.liferpgtasks.features.tasks.performTask.TaskPerformDialog;
import com.brasaria.liferpgtasks.features.tasks.tasksSection.TasksActivity;
import com.brasaria.liferpgtasks.taskexecution.list.TaskListItem;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared steps of the screen tests: wait for background work, open the tasks section as the app does. */
public final class Screens {

    private Screens() {
    }

    public static DoItNowApp app() {
        return (DoItNowApp) RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until done holds (background writes post back to it), at most about 5 s. */
    public static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The billing stand-in reports the premium product as owned, and the app reloads its purchases. */
    public static void ownPremium() throws Exception {
        BillingClient.ownedPurchases.put(BillingClient.SkuType.INAPP, java.util.Collections.singletonList(
                new Purchase("{\"productId\":\"" + app().getString(R.string.purchase_premium) + "\"}", "")));
        PremiumManager.getInstance().refreshPurchases();
        settle(() -> PremiumManager.getInstance().isPremium());
    }

    /** Starts the activity that the app last asked to start. */
    public static <T extends android.app.Activity> T startNext(Class<T> type) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull(intent);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Touches the view's centre where it stands in the window laid out at 480x800, as a finger would (down, then
     * up), so the touch reaches whatever view is on top there; fails if the view is not shown or has no size.
     */
    public static void touch(View root, View view) {
        layOut(root);
        assertTrue("not shown: " + view, view.isShown());
        assertTrue("no size: " + view, view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + Math.min(view.getHeight(), 800 - at[1]) / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Touches the view with this id in the activity's window, as laid out at 480x800. */
    public static void touch(android.app.Activity activity, int id) {
        View root = activity.getWindow().getDecorView();
        touch(root, root.findViewById(id));
    }

    /** Whether the view is drawn on the activity's window laid out at 480x800 (shown, has height, starts above its bottom). */
    public static boolean shownAt480x800(android.app.Activity activity, View view) {
        layOut(activity.getWindow().getDecorView());
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return view.isShown() && view.getHeight() > 0 && at[1] < 800;
    }

    /** Measures and lays the window out at 480x800, the screen size a person uses the app at. */
    public static void layOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    /** Opens the rewards section and taps its first reward; returns the details screen that opens. */
    public static DetailedRewardActivity openFirstRewardDetails() throws InterruptedException {
        RewardsActivity rewards = Robolectric.buildActivity(RewardsActivity.class).setup().get();
        RecyclerView list = rewards.findViewById(R.id.recyclerView);
        settle(() -> list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        return startNext(DetailedRewardActivity.class);
    }

    /** Opens the tasks section through its launcher, as the bottom navigation does. */
    public static TasksActivity openTasksSection() {
        TasksActivity.TasksActivityLauncher.start(app(), null, true, true, false);
        return startNext(TasksActivity.class);
    }

    /** The listed task with this title, once the list has loaded it (up to 5 s), or fails. */
    public static TaskListItem listedTask(TasksActivity activity, String title) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        TaskListItem[] found = new TaskListItem[1];
        try {
            settle(() -> {
                if (list.getAdapter() == null) return false;
                for (TaskListItem item : ((TaskListAdapter) list.getAdapter()).getCurrentList()) {
                    if (item.getData().getTask().getName().equals(title)) {
                        found[0] = item;
                        break;
                    }
                }
                return found[0] != null;
            });
        } catch (InterruptedException interrupted) {
            throw new AssertionError(interrupted);
        }
        if (found[0] == null) throw new AssertionError("no listed task " + title);
        return found[0];
    }

    /** Waits for the execution result dialog the activity shows, then presses its OK once it is enabled. */
    public static void confirmPerformDialog(FragmentActivity activity) throws InterruptedException {
        String tag = TaskPerformDialog.class.getSimpleName();
        settle(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        TaskPerformDialog dialog = (TaskPerformDialog) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(dialog);
        android.app.AlertDialog alert = (android.app.AlertDialog) dialog.getDialog();
        settle(() -> alert.getButton(android.app.AlertDialog.BUTTON_POSITIVE).isEnabled());
        assertTrue(alert.getButton(android.app.AlertDialog.BUTTON_POSITIVE).isEnabled());
        alert.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Taps "Sorting" in the activity's toolbar menu; returns the sorting dialog that opens under this tag. */
    public static android.app.AlertDialog openSorting(FragmentActivity activity, String tag) throws InterruptedException {
        settle(() -> ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.sorting) != null);
        assertTrue(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.sorting, 0));
        settle(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (android.app.AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** The texts a list shows once it has items (lays it out on a 1000x4000 screen), polled for up to about 5 s. */
    public static List<String> shownTexts(RecyclerView list) throws InterruptedException {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 100 && shown.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            list.measure(0, 0);
            list.layout(0, 0, 1000, 4000);
            texts(list, shown);
        }
        return shown;
    }

    /** Whether the list, laid out on a 1000x4000 screen, shows this text now. */
    public static boolean shows(RecyclerView list, String text) {
        List<String> shown = new ArrayList<>();
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        texts(list, shown);
        return shown.contains(text);
    }

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
