package com.brasaria.liferpgtasks.features.tasks.performTask;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.brasaria.liferpgtasks.AppSession;
import com.brasaria.liferpgtasks.DoItNowApp;
import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.ViewIds;
import com.brasaria.liferpgtasks.analytics.AnalyticsTracker;
import com.brasaria.liferpgtasks.analytics.BackupManager;
import com.brasaria.liferpgtasks.analytics.SoundPlayer;
import com.brasaria.liferpgtasks.controllers.HeroStatusManager;
import com.brasaria.liferpgtasks.execution.date.ChangeExecutionDateDialog;
import com.brasaria.liferpgtasks.features.inventory.purchasing.InventoryItemPurchaseCompositeView;
import com.brasaria.liferpgtasks.features.inventory.purchasing.InventoryItemPurchaseData;
import com.brasaria.liferpgtasks.model.Achievement;
import com.brasaria.liferpgtasks.model.HeroIconDrawable;
import com.brasaria.liferpgtasks.util.ConfirmDialogs;
import com.brasaria.liferpgtasks.util.Formats;
import com.brasaria.liferpgtasks.view.customViews.AchievementUnlockedView;
import com.brasaria.liferpgtasks.view.customViews.HabitGenerationResultView;
import com.brasaria.liferpgtasks.view.dialogs.BaseDatePickerDialog;
import com.brasaria.liferpgtasks.view.dialogs.BaseRxDialog;
import com.brasaria.liferpgtasks.view.dialogs.InputDialogBuilder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Dialog fragment that shows the result of performing or failing one or more tasks. Create it only
 * through FACTORY so the arguments exist. The host activity must implement TaskExecutionCallback,
 * and may also implement RecurrenceListener and TaskExecutionListener.
 */
public final class TaskPerformDialog extends BaseRxDialog {

    public static final Factory FACTORY = new Factory();

    /**
     * Bundle keys written by Factory.newInstance and read back in onCreateDialog.
     */
    private static final String TASK_IDS_TAG = "TASK_IDS_TAG";
    private static final String PERFORMED_SUCCESSFULLY_TAG = "PERFORMED_SUCCESSFULLY_TAG";
    private static final String RECURRENCE_END_DATE_TAG = "RECURRENCE_END_DATE_TAG";

    private AlertDialog dialog;
    private View dialogView;
    private TaskExecutionCallback callback;
    private final BackupManager analytics = BackupManager.Companion.getInstance();
    private TaskExecutionHelper taskExecutionHelper;
    /**
     * Stays empty until onCreateDialog rebuilds the list from the arguments.
     */
    private List<UUID> taskIds = CollectionsKt.emptyList();
    private Date selectedDate;
    private Date recurrenceEndDate;
    private boolean performedSuccessfully;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * False until onTaskExecuted runs; while false, onStart keeps both buttons disabled.
     */
    private boolean dataLoaded;
    private TaskExecutionHelper.TaskExecutionInfo executionInfo;
    /**
     * Empty until the user saves a note; passed unchanged to the helper when OK is pressed.
     */
    private String note = "";

    public interface RecurrenceListener {
        void onRecurrenceChosen(UUID recurrenceId);
    }

    public interface TaskExecutionListener {
        void onExecutionFinished();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialogView = View.inflate(getContext(), R.layout.perform_task_alert_layout, null);
        // The id list is always present when the arguments come from Factory.newInstance.
        List<String> taskIdStrings = getArguments().getStringArrayList(TASK_IDS_TAG);
        ArrayList<UUID> ids = new ArrayList<>(taskIdStrings.size());
        for (String it : taskIdStrings) {
            ids.add(ExtensionsKt.toUuid(it));
        }
        taskIds = ids;
        performedSuccessfully = getArguments().getBoolean(PERFORMED_SUCCESSFULLY_TAG);

        // The key exists only when a non-null date was given. Testing for it keeps a missing date
        // null instead of getLong's default 0, which would be the 1970 epoch.
        if (getArguments().containsKey(RECURRENCE_END_DATE_TAG)) {
            recurrenceEndDate = new Date(getArguments().getLong(RECURRENCE_END_DATE_TAG));
        }

        // Runs on every creation, including when the fragment is recreated.
        AppSession.Companion.getInstance().onTaskPerformDialogShown();

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setCancelable(false);
        // OK executes the tasks with the selected date and note, then tells the host, then
        // dismisses. Undo has no listener, so it only closes the dialog and nothing is executed.
        dialog = builder.setView(dialogView)
                .setPositiveButton(R.string.ok, (dialogInterface, which) -> {
                    performTaskExecution();
                    callback.onPerformFinished();
                    dialogInterface.dismiss();
                })
                .setNegativeButton(R.string.undo, null)
                .create();

        // The dialog is assigned first because onTaskExecuted, reached through the helper, enables
        // its buttons.
        setupExecutionHelper();

        ((ImageView) dialogView.findViewById(ViewIds.shareTaskImageButton)).setOnClickListener(view -> {
            shareScreenshot();
        });

        ((ImageView) dialogView.findViewById(ViewIds.noteButton)).setOnClickListener(view -> {
            showNoteDialog();
        });
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreateDialog, so callback is set before any button or share click
        // can use it.
        if (!(context instanceof TaskExecutionCallback)) {
            throw new IllegalStateException("Parent activity should implement TaskExecutionCallback");
        }
        callback = (TaskExecutionCallback) context;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        SoundPlayer.Companion.getInstance().releaseAllPlayers();
        ((LevelAndXpChangeCompositeView) dialogView.findViewById(ViewIds.heroLevelChangeBlock)).stopAnimation();
        ((LevelAndXpChangeCompositeView) dialogView.findViewById(ViewIds.secondaryLevelChange)).stopAnimation();
        ((LevelAndXpChangeCompositeView) dialogView.findViewById(ViewIds.heroLevelChangeView)).stopAnimation();

        // Null when the dialog was never created.
        if (taskExecutionHelper != null) {
            taskExecutionHelper.dispose();
        }

        FragmentActivity activity = getActivity();
        if (activity instanceof TaskExecutionListener) {
            ((TaskExecutionListener) activity).onExecutionFinished();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs after the dialog is shown, when getButton returns the real buttons. If results
        // already arrived, the buttons are left enabled.
        if (!dataLoaded) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(false);
        }
    }

    private void loadItemImage() {
        float imageSize = DoItNowApp
                .getInstance()
                .getResources()
                .getDimension(R.dimen.item_image_size);

        // Only the first status is used, and it is delivered on the main thread because it updates
        // views.
        getSubscriptions().add(new HeroStatusManager()
                .observeStatusForLevel(imageSize)
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(icon -> showItemImage(icon)));
    }

    private void showItemImage(HeroIconDrawable icon) {
        Drawable drawable = icon.getDrawable();
        int mode = icon.getHeroImageMode();

        FragmentActivity activity = getActivity();
        // The fragment may be detached before the icon arrives; the image is then not shown.
        if (activity == null) {
            return;
        }

        // mode 1 icons are tinted with the theme's text colour
        if (mode == 1) {
            ExtensionsKt.tintWithNormalTextColor(
                    (ImageView) dialogView.findViewById(ViewIds.heroIconImageView), activity);
        }
        ((ImageView) dialogView.findViewById(ViewIds.heroIconImageView)).setImageDrawable(drawable);
        ((ImageView) dialogView.findViewById(ViewIds.heroIconImageView)).setVisibility(View.VISIBLE);
    }

    /**
     * Returns null when the host does not implement RecurrenceListener, so a chosen recurrence is
     * not passed on.
     */
    private RecurrenceListener getParentCallback() {
        FragmentActivity parent = getActivity();
        if (parent instanceof RecurrenceListener) {
            return (RecurrenceListener) parent;
        } else {
            return null;
        }
    }

    private void performTaskExecution() {
        TaskExecutionHelper helper = taskExecutionHelper;
        if (helper != null) {
            Date date = selectedDate;
            // selectedDate is the recurrence end date or now, unless the picker changed it.
            helper.execute(date, recurrenceEndDate, note, newRecurrenceID -> {
                notifyRecurrenceChosenAction(this, newRecurrenceID);
                return Unit.INSTANCE;
            });
        }
    }

    private void notifyRecurrenceChosen(UUID newRecurrenceID) {
        RecurrenceListener parentCallback = getParentCallback();
        if (parentCallback != null) {
            parentCallback.onRecurrenceChosen(newRecurrenceID);
        }
    }

    private void shareScreenshot() {
        Window window = dialog.getWindow();
        View decorView;
        View rootView;
        if (window != null && (decorView = window.getDecorView()) != null) {
            rootView = decorView.getRootView();
        } else {
            rootView = null;
        }
        // Without a root view nothing is shared and no analytics event is sent.
        if (rootView == null) {
            return;
        }
        callback.shareScreenshot(rootView);
        analytics.getScheduler().accept(AnalyticsTracker.Event.ShareInExecutionDialogPressed.INSTANCE);
    }

    private void setupExecutionHelper() {
        loadItemImage();
        // Default execution date; the recurrence picker may replace it later.
        selectedDate = getRecurrenceEndDateOrNow();

        // The three references bind back to this dialog. Results arrive through onTaskExecuted;
        // inventory-full and unfinished-subtask cases dismiss the dialog and show an error
        // instead.
        taskExecutionHelper = new TaskExecutionHelper(
                taskIds,
                recurrenceEndDate,
                performedSuccessfully,
                new InventoryFullRef(this),
                new UnfinishedSubtasksRef(this),
                new TaskExecutedRef(this)
        );
    }

    /**
     * Enables the buttons, fills every section, then swaps the progress bar for the content. The
     * recurrence button only becomes clickable here, after the data has loaded.
     */
    private void onTaskExecuted(TaskExecutionHelper.TaskExecutionInfo executionInfo) {
        this.executionInfo = executionInfo;
        dataLoaded = true;
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(true);

        bindTitle(executionInfo);
        bindTaskList(executionInfo);
        bindSecondaryLevelChange();
        bindLevelChange();
        bindInventoryPurchases();
        bindTaskDetails(executionInfo);
        bindRewardItems(executionInfo);
        bindGeneratedHabits(executionInfo);
        bindFailedHabits(executionInfo);

        ((ProgressBar) dialogView.findViewById(ViewIds.mainProgressBar)).setVisibility(View.GONE);
        ((ScrollView) dialogView.findViewById(ViewIds.scrollContent)).setVisibility(View.VISIBLE);

        ((ImageView) dialogView.findViewById(ViewIds.recurrenceButton)).setOnClickListener(view -> {
            openRecurrenceDatePicker();
        });
    }

    private void openRecurrenceDatePicker() {
        // The chosen date is only stored. It takes effect when OK is pressed.
        ChangeExecutionDateDialog datePicker =
                ChangeExecutionDateDialog.Companion.newInstance(new ArrayList<UUID>(), selectedDate);
        datePicker.show(getChildFragmentManager(), ChangeExecutionDateDialog.class.getSimpleName());
        datePicker.setListener(new BaseDatePickerDialog.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                setSelectedDateAction(TaskPerformDialog.this, date);
            }
        });
    }

    private void bindTitle(TaskExecutionHelper.TaskExecutionInfo executionInfo) {
        boolean haveSeveralTasks = executionInfo.getTasks().size() > 1;
        // Two or more tasks with success give multiple_tasks_performed; one failed task gives
        // task_failed. An empty list counts as a single task.
        int titleText = haveSeveralTasks && performedSuccessfully ? R.string.multiple_tasks_performed
                : haveSeveralTasks && !performedSuccessfully ? R.string.multiple_tasks_failed
                : !haveSeveralTasks && performedSuccessfully ? R.string.task_performed
                : R.string.task_failed;
        ((TextView) dialogView.findViewById(ViewIds.taskPerformTitleTextView)).setText(getString(titleText));
    }

    private void bindTaskList(TaskExecutionHelper.TaskExecutionInfo executionInfo) {
        ((ShortTaskDetailsCompositeView) dialogView.findViewById(ViewIds.taskPerformDetails)).setData(
                executionInfo.getTasks(),
                ExtensionsKt.getNormalTextColor(requireActivity())
        );
    }

    private void bindSecondaryLevelChange() {
        // The block is hidden when there are no secondary level changes.
        if (executionInfo.getSecondaryLevelChanges().isEmpty()) {
            ((LinearLayout) dialogView.findViewById(ViewIds.secondaryLevelBlock)).setVisibility(View.GONE);
        } else {
            ((LinearLayout) dialogView.findViewById(ViewIds.secondaryLevelBlock)).setVisibility(View.VISIBLE);
            ((LevelAndXpChangeCompositeView) dialogView.findViewById(ViewIds.secondaryLevelChange)).setLevelAndXpChanges(
                    executionInfo.getSecondaryLevelChanges(),
                    handler
            );
        }
    }

    private void bindInventoryPurchases() {
        List<InventoryItemPurchaseData> activityPurchases = executionInfo.getInventoryPurchases();
        // The block is shown only when there is at least one purchase; otherwise it keeps its
        // layout visibility.
        if (!activityPurchases.isEmpty()) {
            ((LinearLayout) dialogView.findViewById(ViewIds.inventoryItemsBlock)).setVisibility(View.VISIBLE);
            ((InventoryItemPurchaseCompositeView) dialogView.findViewById(ViewIds.inventoryItemsView)).setData(activityPurchases);
        }
    }

    private void bindLevelChange() {
        if (executionInfo.getLevelChanges().isEmpty()) {
            ((LinearLayout) dialogView.findViewById(ViewIds.levelChangeBlock)).setVisibility(View.GONE);
        } else {
            ((LinearLayout) dialogView.findViewById(ViewIds.levelChangeBlock)).setVisibility(View.VISIBLE);
            ((LevelAndXpChangeCompositeView) dialogView.findViewById(ViewIds.heroLevelChangeView)).setLevelAndXpChanges(
                    executionInfo.getLevelChanges(),
                    handler
            );
        }
    }

    private void bindRewardItems(TaskExecutionHelper.TaskExecutionInfo executionInfo) {
        if (!executionInfo.getUnlockedAchievements().isEmpty()) {
            ((LinearLayout) dialogView.findViewById(ViewIds.achievementsHeader)).setVisibility(View.VISIBLE);
            ((LinearLayout) dialogView.findViewById(ViewIds.achievementsBlock)).setVisibility(View.VISIBLE);
            // Adds one view per unlocked achievement, in list order.
            for (Achievement it : executionInfo.getUnlockedAchievements()) {
                AchievementUnlockedView achievementView = new AchievementUnlockedView(requireActivity(), it);
                ((LinearLayout) dialogView.findViewById(ViewIds.achievementsBlock)).addView(achievementView);
            }
        }
    }

    private void bindTaskDetails(TaskExecutionHelper.TaskExecutionInfo executionInfo) {
        ((TextView) dialogView.findViewById(ViewIds.taskTitleTextView)).setText(executionInfo.getTitle() + ":");
        bindXpChange();
        bindReward();
        bindHeroLevelChange();

        ((LevelAndXpChangeCompositeView) dialogView.findViewById(ViewIds.heroLevelChangeBlock)).setShowLevel(false);
        ((LevelAndXpChangeCompositeView) dialogView.findViewById(ViewIds.heroLevelChangeBlock)).setShowItemImage(false);
        ((LevelAndXpChangeCompositeView) dialogView.findViewById(ViewIds.heroLevelChangeBlock)).setLevelAndXpChanges(
                CollectionsKt.listOf(executionInfo.getHeroLevelChange()),
                handler
        );
    }

    private void bindHeroLevelChange() {
        // A difference of 0 leaves the section as laid out.
        if (executionInfo.getHeroLevelDiff() > 0) {
            ((LinearLayout) dialogView.findViewById(ViewIds.heroLevelSection)).setVisibility(View.VISIBLE);
            ((TextView) dialogView.findViewById(ViewIds.levelUpTextView)).setText(getString(
                    R.string.hero_level_increased, executionInfo.getTitle()
            ));
        } else if (executionInfo.getHeroLevelDiff() < 0) {
            ((LinearLayout) dialogView.findViewById(ViewIds.heroLevelSection)).setVisibility(View.VISIBLE);
            ((TextView) dialogView.findViewById(ViewIds.levelUpTextView)).setText(getString(
                    R.string.hero_level_decreased, executionInfo.getTitle()
            ));
        }
    }

    private void bindXpChange() {
        // Zero and positive XP get a "+"; negative values get no prefix, so any sign comes from
        // the formatted number.
        String prefix = executionInfo.getXpGained() >= 0.0 ? "+" : "";
        ((TextView) dialogView.findViewById(ViewIds.xpTextView)).setText(prefix + getString(
                R.string.XP_gained, executionInfo.getXpGained()
        ));
    }

    private void bindReward() {
        // Only multipliers 2 and 3 add a label. For example, multiplier 2 and gold 10 give the
        // multiplied text, a space and "+10"; multiplier 1 gives just "+10".
        if (executionInfo.getGold() != 0) {
            ((LinearLayout) dialogView.findViewById(ViewIds.rewardLayout)).setVisibility(View.VISIBLE);
            StringBuilder builder = new StringBuilder();
            if (executionInfo.getRewardMultiplier() == 3) {
                builder.append(
                        getString(R.string.reward_multiplied, 3)
                ).append(" ");
            } else if (executionInfo.getRewardMultiplier() == 2) {
                builder.append(
                        getString(R.string.reward_multiplied, 2)
                ).append(" ");
            }
            DecimalFormat format = Formats.preciseFormat;
            builder
                    .append(executionInfo.getGold() > 0 ? "+" : "")
                    .append(format.format(executionInfo.getGold()));
            ((TextView) dialogView.findViewById(ViewIds.rewardTextView)).setText(builder.toString());
        }
    }

    private void bindGeneratedHabits(TaskExecutionHelper.TaskExecutionInfo executionInfo) {
        // Each habit info lands in exactly one list: generated here, failed in bindFailedHabits.
        ArrayList<HabitGenerationInfo> generatedHabits = new ArrayList<>();
        for (HabitGenerationInfo it : executionInfo.getHabitGenerationInfos()) {
            if (it.isHabitGenerated()) {
                generatedHabits.add(it);
            }
        }
        if (!generatedHabits.isEmpty()) {
            // second argument is the default-arguments mask: the visibility flag keeps its default
            ExtensionsKt.setVisibleWithResult$default(
                    (LinearLayout) dialogView.findViewById(ViewIds.generatedHabitsLayout), false, 1, null);

            for (HabitGenerationInfo habit : generatedHabits) {
                HabitGenerationResultView habitView = new HabitGenerationResultView(requireActivity(), habit);
                ((LinearLayout) dialogView.findViewById(ViewIds.generatedHabitsBlock)).addView(habitView);
            }
        }
    }

    private void bindFailedHabits(TaskExecutionHelper.TaskExecutionInfo executionInfo) {
        ArrayList<HabitGenerationInfo> failedHabits = new ArrayList<>();
        for (HabitGenerationInfo it : executionInfo.getHabitGenerationInfos()) {
            if (!it.isHabitGenerated()) {
                failedHabits.add(it);
            }
        }
        if (!failedHabits.isEmpty()) {
            ExtensionsKt.setVisibleWithResult$default(
                    (LinearLayout) dialogView.findViewById(ViewIds.failedHabitsLayout), false, 1, null);

            for (HabitGenerationInfo habit : failedHabits) {
                HabitGenerationResultView habitView = new HabitGenerationResultView(requireActivity(), habit);
                ((LinearLayout) dialogView.findViewById(ViewIds.failedHabitsBlock)).addView(habitView);
            }
        }
    }

    private void showNoteDialog() {
        Context context = getContext();
        // The input starts with the current note; only the positive button stores a new value.
        new InputDialogBuilder(context)
                .setTitle(getString(R.string.task_execution_note))
                .setValue(note)
                .setPositiveButton(getString(R.string.ok), result -> {
                    setNoteAction(this, result);
                    return Unit.INSTANCE;
                })
                .show();
    }

    private Date getRecurrenceEndDateOrNow() {
        Date date = recurrenceEndDate;
        // With no recurrence end date, the current time is used.
        return date == null ? new Date() : date;
    }

    private void showHasUnfinishedSubtasksDialog() {
        // Dismisses first, so onDismiss disposes the helper and notifies the listener before the
        // error is shown.
        dismiss();

        ConfirmDialogs.showUnfinishedSubtasksError$default(
                ConfirmDialogs.INSTANCE, requireContext(), null, 2, null
        );
    }

    private void showInventoryFullDialog() {
        dismiss();

        ConfirmDialogs.showInventoryFullDialog$default(
                ConfirmDialogs.INSTANCE, requireContext(), null, 2, null
        );
    }

    /**
     * Static accessors used by the lambdas and the reference classes to reach private members.
     */
    public static void notifyRecurrenceChosenAction(TaskPerformDialog dialog, UUID recurrenceId) {
        dialog.notifyRecurrenceChosen(recurrenceId);
    }

    public static void onTaskExecutedAction(TaskPerformDialog dialog, TaskExecutionHelper.TaskExecutionInfo info) {
        dialog.onTaskExecuted(info);
    }

    public static void setSelectedDateAction(TaskPerformDialog dialog, Date date) {
        dialog.selectedDate = date;
    }

    public static void setNoteAction(TaskPerformDialog dialog, String note) {
        dialog.note = note;
    }

    public static void showHasUnfinishedSubtasksDialogAction(TaskPerformDialog dialog) {
        dialog.showHasUnfinishedSubtasksDialog();
    }

    public static void showInventoryFullDialogAction(TaskPerformDialog dialog) {
        dialog.showInventoryFullDialog();
    }

    public static final class Factory {
        /**
         * Private constructor; FACTORY is the only instance.
         */
        private Factory() {}

        /**
         * Ids are stored as strings. The date is stored as milliseconds only when non-null; a null
         * date leaves the key absent, so the execution date defaults to now.
         */
        public final TaskPerformDialog newInstance(List<UUID> taskIdsList, boolean performedSuccessfully, Date recurrenceEndDate) {
            TaskPerformDialog dialog = new TaskPerformDialog();
            Bundle bundle = new Bundle();
            ArrayList<String> ids = new ArrayList<>();
            Iterator<UUID> iterator = taskIdsList.iterator();
            while (iterator.hasNext()) {
                ids.add(iterator.next().toString());
            }
            bundle.putStringArrayList(TASK_IDS_TAG, ids);
            bundle.putBoolean(PERFORMED_SUCCESSFULLY_TAG, performedSuccessfully);
            if (recurrenceEndDate != null) {
                bundle.putLong(RECURRENCE_END_DATE_TAG, recurrenceEndDate.getTime());
            }
            dialog.setArguments(bundle);
            return dialog;
        }
    }
}
