/*
 * Builds a non-cancelable alert that reports what performing or failing tasks changed, filled
 * through callbacks from PerformTaskUseCase. onCreateDialog reads task ids, the success flag and
 * an optional recurrence end date from the arguments, then creates the use case with three bound
 * callbacks. Until onTaskExecuted delivers a TaskExecutionInfo, onStart keeps both buttons
 * disabled. onTaskExecuted stores that info, and the bind methods read it to fill the hero XP and
 * gold, level, skill, characteristic, inventory, achievement and habit sections. Pressing OK calls
 * execute with the selected date, end date and note, and dismissal releases sounds, stops
 * animations and disposes the use case.
 */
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

import com.brasaria.liferpgtasks.DoItNowApp;
import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.analytics.AnalyticsTracker;
import com.brasaria.liferpgtasks.analytics.SoundPlayer;
import com.brasaria.liferpgtasks.controllers.HeroStatusManager;
import com.brasaria.liferpgtasks.execution.date.ChangeExecutionDateDialog;
import com.brasaria.liferpgtasks.features.inventory.purchasing.InventoryItemPurchaseCompositeView;
import com.brasaria.liferpgtasks.features.inventory.purchasing.InventoryItemPurchaseData;
import com.brasaria.liferpgtasks.model.Quest;
import com.brasaria.liferpgtasks.model.HeroIconDrawable;
import com.brasaria.liferpgtasks.util.ConfirmDialogs;
import com.brasaria.liferpgtasks.util.Formats;
import com.brasaria.liferpgtasks.view.customViews.UnlockedAchievementView;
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
 * through FACTORY so the arguments exist. The host activity must implement PerformTaskListener,
 * and may also implement RecurrenceListener and TaskExecutionListener.
 */
public final class TaskPerformDialog extends BaseRxDialog {

    /**
     * newInstance writes the argument keys that onCreateDialog reads without checking for them, so
     * instances should come from here.
     */
    public static final Factory FACTORY = new Factory();

    /**
     * Argument keys that Factory.newInstance writes and onCreateDialog reads.
     */
    private static final String TASK_IDS_TAG = "TASK_IDS_TAG";
    private static final String PERFORMED_SUCCESSFULLY_TAG = "PERFORMED_SUCCESSFULLY_TAG";
    /**
     * Present only when a non-null end date was passed to newInstance.
     */
    private static final String RECURRENCE_END_DATE_TAG = "RECURRENCE_END_DATE_TAG";

    /**
     * Created in onCreateDialog. onStart, onTaskExecuted and shareScreenshot use it to reach the
     * buttons and the window.
     */
    private AlertDialog dialog;
    /**
     * Inflated in onCreateDialog. Every bind method and onDismiss look up their child views inside
     * it.
     */
    private View dialogView;
    /**
     * Host activity, set in onAttach. The OK button and screenshot sharing call it.
     */
    private PerformTaskListener callback;
    private final AnalyticsTracker analytics = AnalyticsTracker.Companion.getInstance();
    /**
     * Null until setupExecutionHelper creates it, which is why performTaskExecution and onDismiss
     * check it.
     */
    private PerformTaskUseCase taskExecutionHelper;
    /**
     * Starts empty and is replaced with the parsed argument ids before the use case is
     * constructed.
     */
    private List<UUID> taskIds = CollectionsKt.emptyList();
    /**
     * The date passed to execute on OK. It starts as the end date or the current time, and the
     * recurrence date picker overwrites it.
     */
    private Date selectedDate;
    /**
     * Null when the arguments carry no end date.
     */
    private Date recurrenceEndDate;
    private boolean performedSuccessfully;
    /**
     * Main-looper handler passed to each LevelAndXpChangeCompositeView together with its list of
     * changes.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Becomes true once onTaskExecuted runs. If onStart runs again after that, it leaves the
     * buttons enabled.
     */
    private boolean dataLoaded;
    /**
     * Last result from the use case. bindSecondaryLevelChange, bindLevelChange,
     * bindInventoryPurchases, bindXpChange, bindReward and bindHeroLevelChange read this field
     * rather than a parameter, so they must run after it is assigned.
     */
    private PerformTaskUseCase.TaskExecutionInfo executionInfo;
    /**
     * Empty until the note dialog's OK sets it. It is passed unchanged to execute.
     */
    private String note = "";

    /**
     * Optional host callback that receives the recurrence id reported during execute. It is
     * skipped when the activity does not implement it.
     */
    public interface RecurrenceListener {
        void onRecurrenceChosen(UUID recurrenceId);
    }

    /**
     * Optional host callback, fired from onDismiss whichever path closed the dialog.
     */
    public interface TaskExecutionListener {
        void onExecutionFinished();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialogView = View.inflate(getContext(), R.layout.perform_task_alert_layout, null);
        // Ids are stored as strings in the Bundle and parsed back here in the same order.
        List<String> taskIdStrings = getArguments().getStringArrayList(TASK_IDS_TAG);
        ArrayList<UUID> ids = new ArrayList<>(taskIdStrings.size());
        for (String it : taskIdStrings) {
            ids.add(ExtensionsKt.parseUuid(it));
        }
        taskIds = ids;
        // A missing key reads as false, which is treated as the failure case.
        performedSuccessfully = getArguments().getBoolean(PERFORMED_SUCCESSFULLY_TAG);

        // The key check matters because getLong returns 0 for a missing key, which would turn into
        // a real epoch date instead of leaving the field null.
        if (getArguments().containsKey(RECURRENCE_END_DATE_TAG)) {
            recurrenceEndDate = new Date(getArguments().getLong(RECURRENCE_END_DATE_TAG));
        }

        // Not cancelable, so back presses and outside taps do nothing; only a button or an
        // explicit dismiss closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setCancelable(false);
        // OK runs execute, then notifies the host, then dismisses. Undo has no listener, so
        // AlertDialog's default button handling just closes the dialog and execute is never
        // called.
        dialog = builder.setView(dialogView)
                .setPositiveButton(R.string.ok, (dialogInterface, which) -> {
                    performTaskExecution();
                    callback.onPerformFinished();
                    dialogInterface.dismiss();
                })
                .setNegativeButton(R.string.undo, null)
                .create();

        // Needs taskIds, performedSuccessfully and recurrenceEndDate, which are read from the
        // arguments above.
        setupExecutionHelper();

        ((ImageView) dialogView.findViewById(R.id.shareTaskImageButton)).setOnClickListener(view -> {
            shareScreenshot();
        });

        ((ImageView) dialogView.findViewById(R.id.noteButton)).setOnClickListener(view -> {
            showNoteDialog();
        });
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without PerformTaskListener fails as soon as the fragment attaches, not later
        // when a button is pressed.
        if (!(context instanceof PerformTaskListener)) {
            throw new IllegalStateException("Parent activity should implement PerformTaskListener");
        }
        callback = (PerformTaskListener) context;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Releases sound players and stops each of the three level-change views so nothing keeps
        // running after the dialog closes.
        SoundPlayer.Companion.getInstance().releaseAllPlayers();
        ((LevelAndXpChangeCompositeView) dialogView.findViewById(R.id.heroLevelChangeBlock)).stopAnimation();
        ((LevelAndXpChangeCompositeView) dialogView.findViewById(R.id.secondaryLevelChange)).stopAnimation();
        ((LevelAndXpChangeCompositeView) dialogView.findViewById(R.id.heroLevelChangeView)).stopAnimation();

        if (taskExecutionHelper != null) {
            taskExecutionHelper.dispose();
        }

        // Reached for OK, Undo and both error paths, since each of them ends in a dismiss.
        FragmentActivity activity = getActivity();
        if (activity instanceof TaskExecutionListener) {
            ((TaskExecutionListener) activity).onExecutionFinished();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // AlertDialog buttons exist only once the dialog is shown, so they are disabled here
        // rather than in onCreateDialog.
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

        // Takes only the first emitted icon and switches to the main thread before touching views.
        // The subscription joins the base dialog's subscriptions.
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
        // The icon can arrive after the fragment has detached. Without an activity there is no
        // theme to tint from, so nothing is shown.
        if (activity == null) {
            return;
        }

        // mode 1 icons are tinted with the theme's text colour
        if (mode == 1) {
            ExtensionsKt.tintWithNormalTextColor(
                    (ImageView) dialogView.findViewById(R.id.heroIconImageView), activity);
        }
        ((ImageView) dialogView.findViewById(R.id.heroIconImageView)).setImageDrawable(drawable);
        ((ImageView) dialogView.findViewById(R.id.heroIconImageView)).setVisibility(View.VISIBLE);
    }

    private RecurrenceListener getParentCallback() {
        FragmentActivity parent = getActivity();
        if (parent instanceof RecurrenceListener) {
            return (RecurrenceListener) parent;
        } else {
            return null;
        }
    }

    private void performTaskExecution() {
        PerformTaskUseCase helper = taskExecutionHelper;
        if (helper != null) {
            Date date = selectedDate;
            // execute may report a new recurrence id. The lambda passes it through the static
            // accessor to the private notifyRecurrenceChosen, which forwards it to the host only
            // if the host implements RecurrenceListener.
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
        // The shared image is the dialog window's root view, not the activity's. With no window or
        // decor view, nothing is shared and no analytics event is logged.
        if (window != null && (decorView = window.getDecorView()) != null) {
            rootView = decorView.getRootView();
        } else {
            rootView = null;
        }
        if (rootView == null) {
            return;
        }
        callback.shareScreenshot(rootView);
        analytics.logEvent(AnalyticsTracker.Event.ShareInExecutionDialogPressed.INSTANCE);
    }

    private void setupExecutionHelper() {
        loadItemImage();
        // For example, with no end-date argument recurrenceEndDate is null, so selectedDate
        // becomes the time at which onCreateDialog runs.
        selectedDate = getRecurrenceEndDateOrNow();

        // The three references call back into this instance. Inventory full and unfinished
        // subtasks both dismiss this dialog before showing an error, while a result goes to
        // onTaskExecuted.
        taskExecutionHelper = new PerformTaskUseCase(
                taskIds,
                recurrenceEndDate,
                performedSuccessfully,
                new InventoryFullRef(this),
                new UnfinishedSubtasksRef(this),
                new TaskExecutedRef(this)
        );
    }

    private void onTaskExecuted(PerformTaskUseCase.TaskExecutionInfo executionInfo) {
        // Assigned before binding because several bind methods read the field rather than their
        // argument.
        this.executionInfo = executionInfo;
        dataLoaded = true;
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(true);

        // bindTaskDetails also runs bindXpChange, bindReward and bindHeroLevelChange, all of which
        // rely on the field assigned above.
        bindTitle(executionInfo);
        bindTaskList(executionInfo);
        bindSecondaryLevelChange();
        bindLevelChange();
        bindInventoryPurchases();
        bindTaskDetails(executionInfo);
        bindRewardItems(executionInfo);
        bindGeneratedHabits(executionInfo);
        bindFailedHabits(executionInfo);

        ((ProgressBar) dialogView.findViewById(R.id.mainProgressBar)).setVisibility(View.GONE);
        ((ScrollView) dialogView.findViewById(R.id.scrollContent)).setVisibility(View.VISIBLE);

        ((ImageView) dialogView.findViewById(R.id.recurrenceButton)).setOnClickListener(view -> {
            // The recurrence picker can be opened only after a result has arrived.
            openRecurrenceDatePicker();
        });
    }

    private void openRecurrenceDatePicker() {
        // Opens on the current selectedDate with an empty id list. Picking a date only replaces
        // selectedDate, and the new date is used when OK calls execute.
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

    private void bindTitle(PerformTaskUseCase.TaskExecutionInfo executionInfo) {
        boolean haveSeveralTasks = executionInfo.getTaskDisplayDataList().size() > 1;
        // Picks one of four titles from task count and outcome. For example, two failed tasks give
        // multiple_tasks_failed, one performed task gives task_performed, and an empty list counts
        // as a single task.
        int titleText = haveSeveralTasks && performedSuccessfully ? R.string.multiple_tasks_performed
                : haveSeveralTasks && !performedSuccessfully ? R.string.multiple_tasks_failed
                : !haveSeveralTasks && performedSuccessfully ? R.string.task_performed
                : R.string.task_failed;
        ((TextView) dialogView.findViewById(R.id.taskPerformTitleTextView)).setText(getString(titleText));
    }

    private void bindTaskList(PerformTaskUseCase.TaskExecutionInfo executionInfo) {
        ((ShortTaskDetailsCompositeView) dialogView.findViewById(R.id.taskPerformDetails)).setData(
                executionInfo.getTaskDisplayDataList(),
                ExtensionsKt.getNormalTextColor(requireActivity())
        );
    }

    private void bindSecondaryLevelChange() {
        // An empty list hides the whole block; otherwise the characteristics' changes fill it.
        if (executionInfo.getCharacteristicsLevelAndXpChanges().isEmpty()) {
            ((LinearLayout) dialogView.findViewById(R.id.secondaryLevelBlock)).setVisibility(View.GONE);
        } else {
            ((LinearLayout) dialogView.findViewById(R.id.secondaryLevelBlock)).setVisibility(View.VISIBLE);
            ((LevelAndXpChangeCompositeView) dialogView.findViewById(R.id.secondaryLevelChange)).setLevelAndXpChanges(
                    executionInfo.getCharacteristicsLevelAndXpChanges(),
                    handler
            );
        }
    }

    private void bindInventoryPurchases() {
        List<InventoryItemPurchaseData> activityPurchases = executionInfo.getInventoryItemChanges();
        // This block is only ever made visible, never hidden, so when there are no purchases it
        // keeps the visibility the layout gives it.
        if (!activityPurchases.isEmpty()) {
            ((LinearLayout) dialogView.findViewById(R.id.inventoryItemsBlock)).setVisibility(View.VISIBLE);
            ((InventoryItemPurchaseCompositeView) dialogView.findViewById(R.id.inventoryItemsView)).setData(activityPurchases);
        }
    }

    private void bindLevelChange() {
        // Skill changes are shown in heroLevelChangeView. The hero's own XP change goes to
        // heroLevelChangeBlock in bindTaskDetails.
        if (executionInfo.getSkillsLevelAndXpChanges().isEmpty()) {
            ((LinearLayout) dialogView.findViewById(R.id.levelChangeBlock)).setVisibility(View.GONE);
        } else {
            ((LinearLayout) dialogView.findViewById(R.id.levelChangeBlock)).setVisibility(View.VISIBLE);
            ((LevelAndXpChangeCompositeView) dialogView.findViewById(R.id.heroLevelChangeView)).setLevelAndXpChanges(
                    executionInfo.getSkillsLevelAndXpChanges(),
                    handler
            );
        }
    }

    private void bindRewardItems(PerformTaskUseCase.TaskExecutionInfo executionInfo) {
        if (!executionInfo.getUnlockedAchievements().isEmpty()) {
            ((LinearLayout) dialogView.findViewById(R.id.achievementsHeader)).setVisibility(View.VISIBLE);
            ((LinearLayout) dialogView.findViewById(R.id.achievementsBlock)).setVisibility(View.VISIBLE);
            // Each unlocked achievement gets a new view appended after whatever the block already
            // holds.
            for (Quest it : executionInfo.getUnlockedAchievements()) {
                UnlockedAchievementView achievementView = new UnlockedAchievementView(requireActivity(), it);
                ((LinearLayout) dialogView.findViewById(R.id.achievementsBlock)).addView(achievementView);
            }
        }
    }

    private void bindTaskDetails(PerformTaskUseCase.TaskExecutionInfo executionInfo) {
        ((TextView) dialogView.findViewById(R.id.taskTitleTextView)).setText(executionInfo.getHeroName() + ":");
        // These three read executionInfo from the field, which onTaskExecuted assigned just before
        // binding began.
        bindXpChange();
        bindReward();
        bindHeroLevelChange();

        ((LevelAndXpChangeCompositeView) dialogView.findViewById(R.id.heroLevelChangeBlock)).setShowLevel(false);
        ((LevelAndXpChangeCompositeView) dialogView.findViewById(R.id.heroLevelChangeBlock)).setShowItemImage(false);
        ((LevelAndXpChangeCompositeView) dialogView.findViewById(R.id.heroLevelChangeBlock)).setLevelAndXpChanges(
                CollectionsKt.listOf(executionInfo.getHeroChangeData()),
                handler
        );
    }

    private void bindHeroLevelChange() {
        // A positive value shows the increase text and a negative value the decrease text. Zero
        // leaves the section as the layout defines it.
        if (executionInfo.getHeroLevelChange() > 0) {
            ((LinearLayout) dialogView.findViewById(R.id.heroLevelSection)).setVisibility(View.VISIBLE);
            ((TextView) dialogView.findViewById(R.id.levelUpTextView)).setText(getString(
                    R.string.hero_level_increased, executionInfo.getHeroName()
            ));
        } else if (executionInfo.getHeroLevelChange() < 0) {
            ((LinearLayout) dialogView.findViewById(R.id.heroLevelSection)).setVisibility(View.VISIBLE);
            ((TextView) dialogView.findViewById(R.id.levelUpTextView)).setText(getString(
                    R.string.hero_level_decreased, executionInfo.getHeroName()
            ));
        }
    }

    private void bindXpChange() {
        // Zero and positive XP get a '+' prefix. Negative XP gets none and shows the minus sign
        // from number formatting, so 0 XP displays as '+' followed by the XP text.
        String prefix = executionInfo.getHeroXp() >= 0.0 ? "+" : "";
        ((TextView) dialogView.findViewById(R.id.xpTextView)).setText(prefix + getString(
                R.string.XP_gained, executionInfo.getHeroXp()
        ));
    }

    private void bindReward() {
        // Zero gold skips the reward row entirely.
        if (executionInfo.getHeroGold() != 0) {
            ((LinearLayout) dialogView.findViewById(R.id.rewardLayout)).setVisibility(View.VISIBLE);
            StringBuilder builder = new StringBuilder();
            // Only multipliers 3 and 2 add a multiplied note followed by a space. Any other value,
            // including 1, adds nothing.
            if (executionInfo.getGoldMultiplier() == 3) {
                builder.append(
                        getString(R.string.reward_multiplied, 3)
                ).append(" ");
            } else if (executionInfo.getGoldMultiplier() == 2) {
                builder.append(
                        getString(R.string.reward_multiplied, 2)
                ).append(" ");
            }
            DecimalFormat format = Formats.preciseFormat;
            // For example, 15 gold at multiplier 2 gives the multiplied note, a space, then '+'
            // and 15 formatted by Formats.preciseFormat. Negative gold gets no '+', only the
            // formatter's minus sign.
            builder
                    .append(executionInfo.getHeroGold() > 0 ? "+" : "")
                    .append(format.format(executionInfo.getHeroGold()));
            ((TextView) dialogView.findViewById(R.id.rewardTextView)).setText(builder.toString());
        }
    }

    private void bindGeneratedHabits(PerformTaskUseCase.TaskExecutionInfo executionInfo) {
        // Splits the same change list as bindFailedHabits, generated entries here and the rest
        // there, so each entry appears in exactly one block.
        ArrayList<HabitGenerationInfo> generatedHabits = new ArrayList<>();
        for (HabitGenerationInfo it : executionInfo.getHabitsGenerationChanges()) {
            if (it.isHabitGenerated()) {
                generatedHabits.add(it);
            }
        }
        if (!generatedHabits.isEmpty()) {
            ExtensionsKt.fadeInAndVisible(
                    (LinearLayout) dialogView.findViewById(R.id.generatedHabitsLayout), false);

            for (HabitGenerationInfo habit : generatedHabits) {
                HabitGenerationResultView habitView = new HabitGenerationResultView(requireActivity(), habit);
                ((LinearLayout) dialogView.findViewById(R.id.generatedHabitsBlock)).addView(habitView);
            }
        }
    }

    private void bindFailedHabits(PerformTaskUseCase.TaskExecutionInfo executionInfo) {
        // Keeps only the entries that bindGeneratedHabits skipped.
        ArrayList<HabitGenerationInfo> failedHabits = new ArrayList<>();
        for (HabitGenerationInfo it : executionInfo.getHabitsGenerationChanges()) {
            if (!it.isHabitGenerated()) {
                failedHabits.add(it);
            }
        }
        if (!failedHabits.isEmpty()) {
            ExtensionsKt.fadeInAndVisible(
                    (LinearLayout) dialogView.findViewById(R.id.failedHabitsLayout), false);

            for (HabitGenerationInfo habit : failedHabits) {
                HabitGenerationResultView habitView = new HabitGenerationResultView(requireActivity(), habit);
                ((LinearLayout) dialogView.findViewById(R.id.failedHabitsBlock)).addView(habitView);
            }
        }
    }

    private void showNoteDialog() {
        Context context = getContext();
        // Pre-filled with the current note. OK replaces it through the static accessor, and the
        // note has an effect only when the main OK button calls execute.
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
        // The current time is captured here, at the moment of the call, not when execute later
        // runs.
        return date == null ? new Date() : date;
    }

    private void showHasUnfinishedSubtasksDialog() {
        // Dismissing first runs the onDismiss cleanup and notifies the host, then the error is
        // shown with a callback that does nothing.
        dismiss();

        ConfirmDialogs.INSTANCE.showUnfinishedSubtasksError(requireContext(), () -> Unit.INSTANCE);
    }

    private void showInventoryFullDialog() {
        // Same order as the unfinished-subtasks path: dismiss with cleanup first, then the message
        // with a callback that does nothing.
        dismiss();

        ConfirmDialogs.INSTANCE.showInventoryFullDialog(requireContext(), () -> Unit.INSTANCE);
    }

    /**
     * These static accessors give the reference classes and lambdas access to this dialog's
     * private members and fields.
     */
    public static void notifyRecurrenceChosenAction(TaskPerformDialog dialog, UUID recurrenceId) {
        dialog.notifyRecurrenceChosen(recurrenceId);
    }

    public static void onTaskExecutedAction(TaskPerformDialog dialog, PerformTaskUseCase.TaskExecutionInfo info) {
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
        private Factory() {}

        /**
         * Stores ids as strings and the end date as epoch milliseconds. A null date omits the key,
         * so onCreateDialog leaves recurrenceEndDate null and selectedDate falls back to the
         * current time.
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
