/*
 * Shows the auto-fail and auto-skip summary on the edit-task screen and opens
 * AutoFailAndSkipActivity to change it. onCreateView inflates the layout, finds the two text views
 * and fills them from the current failSkipData. bindData later swaps in new data and refreshes
 * both texts; it relies on onCreateView having run, because it reads rootView and the text views.
 * A tap on the root, or a call to one of the open methods, starts the editor through
 * Companion.start with request code 348. This fragment never reads that result itself, so new data
 * arrives only through bindData.
 */
package com.brasaria.liferpgtasks.features.tasks.editTask;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.brasaria.liferpgtasks.DoItNowApp;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.analytics.AnalyticsTracker;
import com.brasaria.liferpgtasks.view.activities.ThemedActivity;
import com.brasaria.liferpgtasks.view.fragments.BaseFragment;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Lazy;
import kotlin.LazyKt;

public final class EditTaskAutoFailSkipFragment extends BaseFragment<EditTaskActivity> {
    private View rootView;
    private TextView autoFailTextView;
    private TextView autoSkipTextView;
    /**
     * Mask 15 gives both delays -1 and both flags false until bindData supplies real data.
     */
    private AutoFailAndSkipActivity.FailSkipData failSkipData = new AutoFailAndSkipActivity.FailSkipData(0, 0, false, false, 15, null);
    /**
     * Built from the application instance at construction, so it does not depend on the fragment
     * being attached.
     */
    private final TaskTextFormatter fieldsHelper;
    /**
     * Lazy because requireActivity throws before the fragment is attached; the first read happens
     * when onCreateView formats the texts.
     */
    private final Lazy textColor;

    public EditTaskAutoFailSkipFragment() {
        DoItNowApp app = DoItNowApp.getInstance();
        Intrinsics.checkNotNullExpressionValue(app, "getInstance()");
        this.fieldsHelper = new TaskTextFormatter(app);
        this.textColor = LazyKt.lazy(() -> {
           FragmentActivity activity = requireActivity();
           Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
           return ExtensionsKt.resolveActivityThemeColor(activity, R.attr.textColorNormal);
        });
    }

    /**
     * Here a delay of 0 counts as enabled (>= 0), and the fail notification flag is passed to the
     * formatter. The editor screen instead needs a value above zero and always passes false.
     */
    private final CharSequence getFailText() {
        TaskTextFormatter taskTextFormatter = this.fieldsHelper;
        return taskTextFormatter.autoFailText(this.failSkipData.getAutoFailDelay(), this.failSkipData.getAutoFailDelay() >= 0L, this.failSkipData.hasFailNotification(), getTextColor());
    }

    private static final void onRootClick(EditTaskAutoFailSkipFragment editTaskAutoFailSkipFragment, View view) {
        editTaskAutoFailSkipFragment.openAutoFailSkipEditor();
    }

    /**
     * Same rules as getFailText, applied to the skip delay and the skip notification flag.
     */
    private final CharSequence getSkipText() {
        TaskTextFormatter taskTextFormatter = this.fieldsHelper;
        return taskTextFormatter.autoSkipText(this.failSkipData.getAutoSkipDelay(), this.failSkipData.getAutoSkipDelay() >= 0L, this.failSkipData.hasSkipNotification(), getTextColor());
    }

    /**
     * Stores the new data and refreshes both texts. rootView and the text views must already be
     * set by onCreateView, or the uninitialized checks throw. Views are enabled for any nonzero
     * first argument and disabled when it is 0.
     */
    public final void bindData(int visibility, AutoFailAndSkipActivity.FailSkipData failSkipData) {
        Intrinsics.checkNotNullParameter(failSkipData, "failSkipData");
        this.failSkipData = failSkipData;
        View view = this.rootView;
        TextView textView = null;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
            view = null;
        }
        ExtensionsKt.setEnabledRecursively(view, visibility != 0);
        TextView textView2 = this.autoFailTextView;
        if (textView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("autoFailTextView");
            textView2 = null;
        }
        textView2.setText(getFailText());
        TextView textView3 = this.autoSkipTextView;
        if (textView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("autoSkipTextView");
        } else {
            textView = textView3;
        }
        textView.setText(getSkipText());
    }

    private final int getTextColor() {
        return (Integer) this.textColor.getValue();
    }

    /**
     * Logs the press, then opens the editor with the stored data unchanged.
     */
    public final void openAutoFailSkipEditor() {
        AnalyticsTracker.Companion.getInstance().logEvent(AnalyticsTracker.Event.EditTaskFailSkipFieldPressed.INSTANCE);
        EditTaskActivity editTaskActivity = (EditTaskActivity) getHostActivity();
        View view = this.rootView;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
            view = null;
        }
        editTaskActivity.setRootViewFitsWindow(false, view);
        AutoFailAndSkipActivity.Companion companion = AutoFailAndSkipActivity.companion;
        ThemedActivity hostActivity = getHostActivity();
        Intrinsics.checkNotNullExpressionValue(hostActivity, "currentActivity");
        // All three launchers use 348, so the request code alone does not tell the receiver which
        // one opened the editor.
        companion.start(hostActivity, 348, this.failSkipData);
    }

    /**
     * Opens the editor with fail switched on: a negative fail delay becomes 60000 ms, a set one is
     * kept, and the skip delay is forced to -1. Mask 4 keeps the fail notification flag, while the
     * skip flag becomes false. For example, fail -1 and skip 600000 open as fail 60000 and skip
     * -1. The copy goes only to the editor and is not stored here.
     */
    public final void openFailDelayEditor() {
        long failTime = this.failSkipData.getAutoFailDelay();
        AutoFailAndSkipActivity.FailSkipData failSkipData = AutoFailAndSkipActivity.FailSkipData.copyWithDefaults(this.failSkipData, failTime < 0L ? 60000L : failTime, -1L, false, false, 4, null);
        EditTaskActivity editTaskActivity = (EditTaskActivity) getHostActivity();
        View view = this.rootView;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
            view = null;
        }
        editTaskActivity.setRootViewFitsWindow(false, view);
        AutoFailAndSkipActivity.Companion companion = AutoFailAndSkipActivity.companion;
        ThemedActivity hostActivity = getHostActivity();
        Intrinsics.checkNotNullExpressionValue(hostActivity, "currentActivity");
        companion.start(hostActivity, 348, failSkipData);
    }

    /**
     * Mirror of openFailDelayEditor: a negative skip delay becomes 60000 ms, the fail delay is
     * forced to -1, and mask 8 keeps only the skip notification flag. The fail flag is cleared in
     * the copy sent to the editor.
     */
    public final void openSkipDelayEditor() {
        long skipTime = this.failSkipData.getAutoSkipDelay();
        AutoFailAndSkipActivity.FailSkipData failSkipData = AutoFailAndSkipActivity.FailSkipData.copyWithDefaults(this.failSkipData, -1L, skipTime < 0L ? 60000L : skipTime, false, false, 8, null);
        EditTaskActivity editTaskActivity = (EditTaskActivity) getHostActivity();
        View view = this.rootView;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
            view = null;
        }
        editTaskActivity.setRootViewFitsWindow(false, view);
        AutoFailAndSkipActivity.Companion companion = AutoFailAndSkipActivity.companion;
        ThemedActivity hostActivity = getHostActivity();
        Intrinsics.checkNotNullExpressionValue(hostActivity, "currentActivity");
        companion.start(hostActivity, 348, failSkipData);
    }

    /**
     * Fills the texts from whatever failSkipData holds at this point, which is the -1/false
     * default unless it was replaced earlier.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View view = inflater.inflate(R.layout.fragment_edit_tasks_auto_fail_skip, container, false);
        Intrinsics.checkNotNullExpressionValue(view, "inflater.inflate(R.layou…l_skip, container, false)");
        this.rootView = view;
        View view2 = null;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
            view = null;
        }
        View requireViewById = view.findViewById(R.id.auto_fail_text_view);
        Intrinsics.checkNotNullExpressionValue(requireViewById, "rootView.findViewById(R.id.auto_fail_text_view)");
        this.autoFailTextView = (TextView) requireViewById;
        View view5 = this.rootView;
        if (view5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
            view5 = null;
        }
        View requireViewById2 = view5.findViewById(R.id.auto_skip_text_view);
        Intrinsics.checkNotNullExpressionValue(requireViewById2, "rootView.findViewById(R.id.auto_skip_text_view)");
        this.autoSkipTextView = (TextView) requireViewById2;

        TextView textView = this.autoFailTextView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("autoFailTextView");
            textView = null;
        }
        textView.setText(getFailText());
        TextView textView3 = this.autoSkipTextView;
        if (textView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("autoSkipTextView");
            textView3 = null;
        }
        textView3.setText(getSkipText());
        View view3 = this.rootView;
        if (view3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
            view3 = null;
        }
        // A tap anywhere on the root opens the full editor through openAutoFailSkipEditor.
        view3.setOnClickListener(v -> onRootClick(EditTaskAutoFailSkipFragment.this, v));
        View view4 = this.rootView;
        if (view4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
        } else {
            view2 = view4;
        }
        return view2;
    }
}
