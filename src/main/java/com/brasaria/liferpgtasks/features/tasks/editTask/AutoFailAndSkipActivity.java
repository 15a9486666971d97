/*
 * Lets the user edit a task's auto-fail and auto-skip settings: one delay in milliseconds for
 * each, plus one notification flag for each, where this screen treats a delay above zero as on. On
 * first creation the starting FailSkipData comes from the launching intent's extras; after
 * recreation it comes from saved state. Every change replaces or mutates the single failSkipData
 * field and then goes through updateUi, which redraws the switches, the delay texts and the
 * visibility of the notification rows from it. Row clicks toggle a delay or a flag, and clicks on
 * a delay text open a list of preset delays or a custom interval picker. The OK menu item writes
 * the data back as the result bundle and finishes, using the same four keys that
 * Companion.fromBundle reads.
 */
package com.brasaria.liferpgtasks.features.tasks.editTask;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.view.activities.ThemedActivity;
import com.brasaria.liferpgtasks.view.dialogs.TimeIntervalDialogFragment;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

public final class AutoFailAndSkipActivity extends ThemedActivity {
    /**
     * Shared entry point for building FailSkipData from a bundle and for launching this screen for
     * a result.
     */
    public static final Companion companion = new Companion(null);
    /**
     * Mask 15 applies every default of the six-argument constructor, so the starting value is both
     * delays -1 and both flags false until onCreate replaces it.
     */
    private FailSkipData failSkipData = new FailSkipData(0, 0, false, false, 15, null);
    /**
     * Computed once, on the first getTextColor call, from the theme's textColorNormal attribute
     * and reused afterwards.
     */
    private final Lazy textColor;
    /**
     * Created in onCreate before the first updateUi; updateUi throws if this is still unset when a
     * delay is above zero.
     */
    private TaskTextFormatter fieldsHelper;

    public AutoFailAndSkipActivity() {
        this.textColor = LazyKt.lazy(() -> resolveThemeColor(R.attr.textColorNormal));
    }

    private final int getTextColor() {
        return (Integer) this.textColor.getValue();
    }

    /**
     * Wires six clickable views. The two containers toggle a delay, the two delay texts open the
     * delay list, and the two notification rows flip a flag. It is called from onCreate after the
     * first updateUi, so the initial state is drawn before any click can change it.
     */
    private final void bindClickListeners() {
        LinearLayout failContainer = (LinearLayout) findViewById(R.id.failContainer);
        Intrinsics.checkNotNullExpressionValue(failContainer, "failContainer");
        ExtensionsKt.setOnClickAction(failContainer, view -> {
           Intrinsics.checkNotNullParameter(view, "it");
           onFailContainerClick(this);
           return Unit.INSTANCE;
        });
        LinearLayout skipContainer = (LinearLayout) findViewById(R.id.skipContainer);
        Intrinsics.checkNotNullExpressionValue(skipContainer, "skipContainer");
        ExtensionsKt.setOnClickAction(skipContainer, view -> {
           Intrinsics.checkNotNullParameter(view, "it");
           onSkipContainerClick(this);
           return Unit.INSTANCE;
        });
        TextView failTextView = (TextView) findViewById(R.id.failTextView);
        Intrinsics.checkNotNullExpressionValue(failTextView, "failTextView");
        ExtensionsKt.setOnClickAction(failTextView, view -> {
           Intrinsics.checkNotNullParameter(view, "it");
           onFailTextClick(this);
           return Unit.INSTANCE;
        });
        TextView skipTextView = (TextView) findViewById(R.id.skipTextView);
        Intrinsics.checkNotNullExpressionValue(skipTextView, "skipTextView");
        ExtensionsKt.setOnClickAction(skipTextView, view -> {
           Intrinsics.checkNotNullParameter(view, "it");
           onSkipTextClick(this);
           return Unit.INSTANCE;
        });
        LinearLayout failNotificationContainer = (LinearLayout) findViewById(R.id.failNotificationContainer);
        Intrinsics.checkNotNullExpressionValue(failNotificationContainer, "failNotificationContainer");
        ExtensionsKt.setOnClickAction(failNotificationContainer, view -> {
           Intrinsics.checkNotNullParameter(view, "it");
           onFailNotificationClick(this);
           return Unit.INSTANCE;
        });
        LinearLayout skipNotificationContainer = (LinearLayout) findViewById(R.id.skipNotificationContainer);
        Intrinsics.checkNotNullExpressionValue(skipNotificationContainer, "skipNotificationContainer");
        ExtensionsKt.setOnClickAction(skipNotificationContainer, view -> {
           Intrinsics.checkNotNullParameter(view, "it");
           onSkipNotificationClick(this);
           return Unit.INSTANCE;
        });
    }

    /**
     * Makes the given data current and redraws everything from it. A delay counts as on only when
     * above zero, so 0 and -1 both show the off state. For example, autoFailDelay 600000 checks
     * failSwitch and shows the formatted text and the notification row, while -1 hides both.
     */
    private final void updateUi(FailSkipData failSkipData) {
        this.failSkipData = failSkipData;
        Switch failNotificationSwitch = (Switch) findViewById(R.id.failNotificationSwitch);
        failNotificationSwitch.setChecked(this.failSkipData.hasFailNotification());
        Switch skipNotificationSwitch = (Switch) findViewById(R.id.skipNotificationSwitch);
        skipNotificationSwitch.setChecked(this.failSkipData.hasSkipNotification());
        if (this.failSkipData.getAutoFailDelay() > 0) {
            Switch failSwitch = (Switch) findViewById(R.id.failSwitch);
            failSwitch.setChecked(true);

            TextView failTextView = (TextView) findViewById(R.id.failTextView);
            Intrinsics.checkNotNullExpressionValue(failTextView, "failTextView");
            ExtensionsKt.fadeInAndVisible(failTextView, true);
            TextView failTv = (TextView) findViewById(R.id.failTextView);
            TaskTextFormatter taskTextFormatter = this.fieldsHelper;
            if (taskTextFormatter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("fieldsHelper");
                taskTextFormatter = null;
            }
            // Formatted with enabled true and notification false, so the text on this screen never
            // reflects the notification flag; the switch above shows it instead.
            CharSequence charSequence = taskTextFormatter.autoFailText(this.failSkipData.getAutoFailDelay(), true, false, getTextColor());
            failTv.setText(charSequence);

            LinearLayout failNotificationContainer = (LinearLayout) findViewById(R.id.failNotificationContainer);
            Intrinsics.checkNotNullExpressionValue(failNotificationContainer, "failNotificationContainer");
            ExtensionsKt.fadeInAndVisible(failNotificationContainer, true);
        } else {
            Switch failSwitch = (Switch) findViewById(R.id.failSwitch);
            failSwitch.setChecked(false);

            TextView failTextView = (TextView) findViewById(R.id.failTextView);
            Intrinsics.checkNotNullExpressionValue(failTextView, "failTextView");
            ExtensionsKt.fadeOutAndGone(failTextView, true);
            TextView failTv = (TextView) findViewById(R.id.failTextView);
            // While hidden, the text is reset to the fixed one-minute string.
            failTv.setText(getString(R.string.auto_fail_after_1_minute_of_overdue));

            LinearLayout failNotificationContainer = (LinearLayout) findViewById(R.id.failNotificationContainer);
            Intrinsics.checkNotNullExpressionValue(failNotificationContainer, "failNotificationContainer");
            ExtensionsKt.fadeOutAndGone(failNotificationContainer, true);
            // Only the switch is unchecked here; the fail notification flag inside failSkipData
            // keeps its stored value, and that value is what returnResult sends back.
            failNotificationSwitch.setChecked(false);
        }
        if (this.failSkipData.getAutoSkipDelay() > 0) {
            Switch autoSkipSwitch = (Switch) findViewById(R.id.skipSwitch);
            autoSkipSwitch.setChecked(true);

            TextView skipTextView = (TextView) findViewById(R.id.skipTextView);
            Intrinsics.checkNotNullExpressionValue(skipTextView, "skipTextView");
            ExtensionsKt.fadeInAndVisible(skipTextView, true);
            TextView skipTv = (TextView) findViewById(R.id.skipTextView);
            TaskTextFormatter taskTextFormatter = this.fieldsHelper;
            if (taskTextFormatter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("fieldsHelper");
                taskTextFormatter = null;
            }
            CharSequence charSequence = taskTextFormatter.autoSkipText(this.failSkipData.getAutoSkipDelay(), true, false, getTextColor());
            skipTv.setText(charSequence);

            LinearLayout skipNotificationContainer = (LinearLayout) findViewById(R.id.skipNotificationContainer);
            Intrinsics.checkNotNullExpressionValue(skipNotificationContainer, "skipNotificationContainer");
            ExtensionsKt.fadeInAndVisible(skipNotificationContainer, true);
        } else {
            Switch autoSkipSwitch = (Switch) findViewById(R.id.skipSwitch);
            autoSkipSwitch.setChecked(false);

            TextView skipTextView = (TextView) findViewById(R.id.skipTextView);
            Intrinsics.checkNotNullExpressionValue(skipTextView, "skipTextView");
            ExtensionsKt.fadeOutAndGone(skipTextView, true);
            TextView skipTv = (TextView) findViewById(R.id.skipTextView);
            skipTv.setText(getString(R.string.auto_skip_after_1_minute_of_overdue));

            LinearLayout skipNotificationContainer = (LinearLayout) findViewById(R.id.skipNotificationContainer);
            Intrinsics.checkNotNullExpressionValue(skipNotificationContainer, "skipNotificationContainer");
            ExtensionsKt.fadeOutAndGone(skipNotificationContainer, true);
            // As on the fail side, only the switch changes; the skip notification flag in
            // failSkipData is left as stored.
            skipNotificationSwitch.setChecked(false);
        }
    }
    /**
     * Static bridges called by the click lambdas in bindClickListeners; each one forwards to the
     * matching instance method.
     */
    public static final void onFailContainerClick(AutoFailAndSkipActivity autoFailAndSkipActivity) {
        autoFailAndSkipActivity.toggleFailDelay();
    }

    public static final void onSkipContainerClick(AutoFailAndSkipActivity autoFailAndSkipActivity) {
        autoFailAndSkipActivity.toggleSkipDelay();
    }

    public static final void onFailTextClick(AutoFailAndSkipActivity autoFailAndSkipActivity) {
        autoFailAndSkipActivity.showFailDialog();
    }

    public static final void onSkipTextClick(AutoFailAndSkipActivity autoFailAndSkipActivity) {
        autoFailAndSkipActivity.showSkipDialog();
    }

    public static final void onFailNotificationClick(AutoFailAndSkipActivity autoFailAndSkipActivity) {
        autoFailAndSkipActivity.toggleFailNotification();
    }

    public static final void onSkipNotificationClick(AutoFailAndSkipActivity autoFailAndSkipActivity) {
        autoFailAndSkipActivity.toggleSkipNotification();
    }

    /**
     * setResult(-1) is Activity.RESULT_OK. The extras carry the same four keys that
     * Companion.fromBundle reads, so the caller can rebuild the data with it.
     */
    private final void returnResult() {
        Intent resultIntent = new Intent();
        Bundle extras = new Bundle();
        this.failSkipData.saveToBundle(extras);
        resultIntent.putExtras(extras);
        setResult(-1, resultIntent);
        ExtensionsKt.finishActivityWithTransition(this);
    }

    /**
     * From off (a negative delay), this turns skip on at 60000 ms (one minute). Mask 8 keeps only
     * the skip notification flag, so the fail delay becomes -1 and the fail notification flag
     * false, and skip and fail are not left on together. Any skip delay of 0 or more counts as on
     * here and resets all four fields to -1/false, fail included.
     */
    private final void toggleSkipDelay() {
        if (this.failSkipData.getAutoSkipDelay() < 0L) {
            this.failSkipData = FailSkipData.copyWithDefaults(this.failSkipData, -1L, 60000L, false, false, 8, null);
        } else {
            this.failSkipData = new FailSkipData(-1L, -1L, false, false);
        }
        updateUi(this.failSkipData);
    }

    /**
     * From a negative delay, this turns fail on at 60000 ms. Mask 4 keeps only the fail
     * notification flag, so the skip delay becomes -1 and the skip flag false. A fail delay of 0
     * or more resets all four fields to -1/false.
     */
    private final void toggleFailDelay() {
        if (this.failSkipData.getAutoFailDelay() < 0L) {
            this.failSkipData = FailSkipData.copyWithDefaults(this.failSkipData, 60000L, -1L, false, false, 4, null);
        } else {
            this.failSkipData = new FailSkipData(-1L, -1L, false, false);
        }
        updateUi(this.failSkipData);
    }

    /**
     * Flips the flag on the current object in place rather than building a copy, then redraws.
     */
    private final void toggleSkipNotification() {
        this.failSkipData.setSkipNotificationEnabled(!this.failSkipData.hasSkipNotification());
        updateUi(this.failSkipData);
    }

    private final void toggleFailNotification() {
        this.failSkipData.setFailNotificationEnabled(!this.failSkipData.hasFailNotification());
        updateUi(this.failSkipData);
    }

    private final void showSkipDialog() {
        showDelayDialog(false);
    }

    /**
     * Maps the chosen list position to a delay in milliseconds: 0 → 60000 (1 min), 1 → 600000 (10
     * min), 2 → 3600000 (1 h), 3 → 86400000 (24 h). Position 4 opens the custom interval picker
     * and, like any other position, keeps the current delay for now. The picker later calls
     * onDelayPresetSelected with its own value.
     */
    private static final void onDelayOptionSelected(boolean isFail, AutoFailAndSkipActivity this$0, DialogInterface dialog, int which) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // The current delay of the kind being edited, used as the no-change result.
        long autoFailDelay = isFail ? this$0.failSkipData.getAutoFailDelay() : this$0.failSkipData.getAutoSkipDelay();
        long delay = switch (which) {
            case 0 -> 60000L;
            case 1 -> 600000L;
            case 2 -> 3600000L;
            case 3 -> 86400000L;
            case 4 -> {
                TimeIntervalDialogFragment
                        .newInstance(isFail, customDelay -> onDelayPresetSelected(this$0, isFail, customDelay))
                           .show(this$0.getSupportFragmentManager(), "AutoFailCustomizeDialog");
                // Yields the existing delay, so the write below changes nothing until the picker
                // answers.
                yield autoFailDelay;
            }
            default -> autoFailDelay;
        };
        // Mask 14 keeps the skip delay and both flags and replaces only the fail delay; mask 13
        // keeps the fail delay and both flags and replaces only the skip delay. For example,
        // position 1 on the fail side with skip at 60000 gives fail 600000 and skip 60000.
        if (isFail) {
            this$0.failSkipData = FailSkipData.copyWithDefaults(this$0.failSkipData, delay, 0L, false, false, 14, null);
        } else {
            this$0.failSkipData = FailSkipData.copyWithDefaults(this$0.failSkipData, 0L, delay, false, false, 13, null);
        }
        this$0.updateUi(this$0.failSkipData);
    }

    /**
     * Callback for the custom interval picker. It applies the returned delay with the same masks
     * as onDelayOptionSelected, so only the edited delay changes.
     */
    private static final void onDelayPresetSelected(AutoFailAndSkipActivity this$0, boolean isFail, long delay) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (isFail) {
            this$0.failSkipData = FailSkipData.copyWithDefaults(this$0.failSkipData, delay, 0L, false, false, 14, null);
        } else {
            this$0.failSkipData = FailSkipData.copyWithDefaults(this$0.failSkipData, 0L, delay, false, false, 13, null);
        }

        this$0.updateUi(this$0.failSkipData);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ExtensionsKt.createLogTag(this).i("Resumed");
    }

    /**
     * Both kinds share one list from R.array.auto_fail_dialog_items. onDelayOptionSelected reads
     * positions 0 to 3 as fixed delays and position 4 as the custom picker, so the array order
     * must match that switch. The click lambda captures isFail to choose which delay is written.
     */
    private final void showDelayDialog(boolean isFail) {
        Switch skipSwitch = (Switch) findViewById(R.id.skipSwitch);
        Intrinsics.checkNotNullExpressionValue(skipSwitch, "skipSwitch");
        setRootViewFitsWindow(false, skipSwitch);
        String[] delays = getResources().getStringArray(R.array.auto_fail_dialog_items);
        Intrinsics.checkNotNullExpressionValue(delays, "resources.getStringArray\u2026y.auto_fail_dialog_items)");
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_item, delays);

        new AlertDialog.Builder(this)
                .setAdapter(adapter, (dialog, which) -> onDelayOptionSelected(isFail, this, dialog, which))
                .show();
    }

    private final void showFailDialog() {
        showDelayDialog(true);
    }

    /**
     * Adds the OK button whose id onOptionsItemSelected checks.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_with_ok_button, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // Only OK calls returnResult; other items, including the up arrow enabled in onCreate, are
        // handed to the superclass.
        if (item.getItemId() == R.id.ok_button) {
            returnResult();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Builds the screen from saved state when present, otherwise from the launching intent's
     * extras. Those extras must be non-null, or checkNotNull throws.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fail_and_skip);
        applyStatusBarColor();

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        var actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Must come before either updateUi call below, because updateUi formats delay text through
        // it.
        fieldsHelper = new TaskTextFormatter(this);
        if (savedInstanceState != null) {
            updateUi(companion.fromBundle(savedInstanceState));
        } else {
            Bundle extras = getIntent().getExtras();
            Intrinsics.checkNotNull(extras);
            Intrinsics.checkNotNullExpressionValue(extras, "intent.extras!!");
            FailSkipData failSkipData = companion.fromBundle(extras);
            updateUi(failSkipData);
        }

        bindClickListeners();
        ExtensionsKt.createLogTag(this).i("Created");
    }

    /**
     * Writes the current data under the keys fromBundle reads, so onCreate restores unsaved edits
     * after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Intrinsics.checkNotNullParameter(outState, "outState");
        super.onSaveInstanceState(outState);
        failSkipData.saveToBundle(outState);
    }

    /**
     * Mutable holder of two delays in milliseconds and two notification flags. Delays change by
     * building new objects, while the flags can also be set in place. equals and hashCode compare
     * all four fields.
     */
    public static final class FailSkipData {
        private long failDelay;
        private long skipDelay;
        private boolean failNotificationEnabled;
        private boolean skipNotificationEnabled;

        public FailSkipData(long autoFailDelay, long autoSkipDelay, boolean failNotificationsEnabled, boolean skipNotificationsEnabled) {
            this.failDelay = autoFailDelay;
            this.skipDelay = autoSkipDelay;
            this.failNotificationEnabled = failNotificationsEnabled;
            this.skipNotificationEnabled = skipNotificationsEnabled;
        }

        // Each set bit of the mask keeps the current value instead of the given argument
        public static FailSkipData copyWithDefaults(FailSkipData failSkipData, long failDelay, long skipDelay, boolean failNotificationEnabled, boolean skipNotificationEnabled, int mask, Object marker) {
            // For example, mask 4 from toggleFailDelay keeps only the fail notification flag, so
            // the given 60000, -1 and false for the skip flag are used as passed.
            if ((mask & 1) != 0) {
                failDelay = failSkipData.failDelay;
            }
            if ((mask & 2) != 0) {
                skipDelay = failSkipData.skipDelay;
            }
            if ((mask & 4) != 0) {
                failNotificationEnabled = failSkipData.failNotificationEnabled;
            }
            if ((mask & 8) != 0) {
                skipNotificationEnabled = failSkipData.skipNotificationEnabled;
            }
            return failSkipData.copy(failDelay, skipDelay, failNotificationEnabled, skipNotificationEnabled);
        }

        public final long component1() {
            return this.failDelay;
        }

        public final long component2() {
            return this.skipDelay;
        }

        public final boolean component3() {
            return this.failNotificationEnabled;
        }

        public final boolean component4() {
            return this.skipNotificationEnabled;
        }

        public final FailSkipData copy(long autoFailDelay, long autoSkipDelay, boolean failNotificationsEnabled, boolean skipNotificationsEnabled) {
            return new FailSkipData(autoFailDelay, autoSkipDelay, failNotificationsEnabled, skipNotificationsEnabled);
        }

        public long getAutoFailDelay() {
            return this.failDelay;
        }

        public long getAutoSkipDelay() {
            return this.skipDelay;
        }

        public boolean hasFailNotification() {
            return this.failNotificationEnabled;
        }

        public boolean hasSkipNotification() {
            return this.skipNotificationEnabled;
        }

        public void saveToBundle(Bundle outBundle) {
            Intrinsics.checkNotNullParameter(outBundle, "outBundle");
            outBundle.putLong("FAIL_TAG", getAutoFailDelay());
            outBundle.putLong("SKIP_TAG", getAutoSkipDelay());
            outBundle.putBoolean("FAIL_NOTIFICATION_TAG", hasFailNotification());
            outBundle.putBoolean("SKIP_NOTIFICATION_TAG", hasSkipNotification());
        }

        public void setFailNotificationEnabled(boolean enabled) {
            this.failNotificationEnabled = enabled;
        }

        public void setSkipNotificationEnabled(boolean enabled) {
            this.skipNotificationEnabled = enabled;
        }

        public String toString() {
            return "FailSkipData(autoFailDelay=" + getAutoFailDelay() + ", autoSkipDelay=" + getAutoSkipDelay() + ", failNotificationEnabled=" + hasFailNotification() + ", skipNotificationEnabled=" + hasSkipNotification() + ')';
        }

        public int hashCode() {
            // Combines the four fields with the multiplier 31; each flag contributes 1 or 0.
            return (((((Long.hashCode(getAutoFailDelay()) * 31) + Long.hashCode(getAutoSkipDelay())) * 31) + (hasFailNotification() ? 1 : 0)) * 31) + (hasSkipNotification() ? 1 : 0);
        }

        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof FailSkipData)) {
                return false;
            }
            FailSkipData failSkipData = (FailSkipData)other;
            if (getAutoFailDelay() != failSkipData.getAutoFailDelay()) {
                return false;
            }
            if (getAutoSkipDelay() != failSkipData.getAutoSkipDelay()) {
                return false;
            }
            if (hasFailNotification() != failSkipData.hasFailNotification()) {
                return false;
            }
            return hasSkipNotification() == failSkipData.hasSkipNotification();
        }

        /**
         * All defaults: both delays -1 and both flags false.
         */
        public FailSkipData() {
            this(0L, 0L, false, false, 15, null);
        }

        /**
         * Bits 1 and 2 of the mask replace the fail and skip delays with -1, and bits 4 and 8
         * replace the flags with false; the marker is not read. Mask 15 therefore ignores all four
         * arguments.
         */
        public FailSkipData(long autoFailDelay, long autoSkipDelay, boolean autoFailNotificationEnabled, boolean autoSkipNotificationEnabled, int varargs, DefaultConstructorMarker default_constructor_marker) {
            this((varargs & 1) != 0 ? -1 : autoFailDelay, (varargs & 2) == 0 ? autoSkipDelay : -1, (varargs & 4) != 0 ? false : autoFailNotificationEnabled, (varargs & 8) != 0 ? false : autoSkipNotificationEnabled);
        }
    }
    public static final class Companion {
        private Companion() {
        }

        /**
         * Bundle returns 0 and false for missing keys, so a bundle without these keys yields
         * delays of 0, which updateUi shows as off.
         */
        public final FailSkipData fromBundle(Bundle extras) {
            long failTime = extras.getLong("FAIL_TAG");
            long skipTime = extras.getLong("SKIP_TAG");
            boolean hasFailNotification = extras.getBoolean("FAIL_NOTIFICATION_TAG");
            boolean hasSkipNotification = extras.getBoolean("SKIP_NOTIFICATION_TAG");
            return new FailSkipData(failTime, skipTime, hasFailNotification, hasSkipNotification);
        }

        /**
         * Puts the data into the intent extras and starts this activity for a result under
         * requestCode; returnResult answers with the same keys.
         */
        public final void start(Activity activity, int requestCode, FailSkipData failSkipData) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            Intrinsics.checkNotNullParameter(failSkipData, "failSkipData");

            Intent resultIntent = new Intent(activity, AutoFailAndSkipActivity.class);
            Bundle extras = new Bundle();
            failSkipData.saveToBundle(extras);
            resultIntent.putExtras(extras);
            ExtensionsKt.startActivityForResultWithAnimation(activity, resultIntent, requestCode);
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
