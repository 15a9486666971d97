/*
 * Shows one skill's details as a scrolling list and acts as the view for a presenter that drives
 * it. The constructor opens a Koin scope for this activity and sets up a lazy lookup of the
 * presenter in that scope. onCreate reads the skill id from the intent, builds the list and asks
 * the presenter to load the skill, and onDestroy closes the scope. The presenter calls back
 * through the view methods to fill the list, open tasks, confirm deletion or close the screen.
 * Task selection lives in the presenter's selection, and the toolbar and options menu switch
 * between normal and selection mode as its size changes.
 */
package com.brasaria.liferpgtasks.features.skills.details;

import com.brasaria.liferpgtasks.ExtensionsKt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brasaria.liferpgtasks.ActivityBinder;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.analytics.AnalyticsTracker;
import com.brasaria.liferpgtasks.features.selection.SelectedItemsToolbar;
import com.brasaria.liferpgtasks.features.tasks.editTask.EditTaskActivity;
import com.brasaria.liferpgtasks.features.tasks.performTask.PerformTaskLauncher;
import com.brasaria.liferpgtasks.features.tasks.taskDetails.DetailedTaskActivity;
import com.brasaria.liferpgtasks.model.Skill;
import com.brasaria.liferpgtasks.model.TaskIcon;
import com.brasaria.liferpgtasks.util.ConfirmDialogs;
import com.brasaria.liferpgtasks.view.activities.BasePresenterActivity;
import com.brasaria.liferpgtasks.view.activities.EditSkillActivity;
import com.brasaria.liferpgtasks.view.activities.ThemedActivity;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Reflection;

import org.koin.core.context.GlobalContext;
import org.koin.core.qualifier.TypeQualifier;
import org.koin.core.scope.Scope;

import java.util.List;
import java.util.UUID;

public final class DetailedSkillActivity extends BasePresenterActivity implements SkillDetailsView {

    /**
     * Holds start(), which builds the launch intent for this screen.
     */
    public static final Companion companion = new Companion(null);

    /**
     * Resolved from the scope on the first getValue(), so the presenter is created on first use
     * rather than in the constructor.
     */
    private final Lazy presenter;
    private final Scope scope;

    /**
     * Set from the intent in onCreate and reused by the add button and the duplicate action.
     */
    private UUID currentSkillId;
    /**
     * Created in setupRecyclerView, which onCreate runs before loading, so showItems always finds
     * it set.
     */
    private DetailedSkillListAdapter adapter;

    public DetailedSkillActivity() {
        // The activity scope, keyed by this instance and qualified by this class; closed in onDestroy.
        scope = GlobalContext.INSTANCE.get().getOrCreateScope(toString(),
                new TypeQualifier(Reflection.getOrCreateKotlinClass(DetailedSkillActivity.class)), this);
        // Built from this activity and handed to the lookup as the supplier of definition
        // parameters for the presenter.
        ActivityBinder parameters = new ActivityBinder(this);
        presenter = LazyKt.lazy(new PresenterProvider(scope, null, parameters));
    }

    @Override
    public SkillDetailsPresenter getPresenterInner() {
        // The first call resolves the presenter through PresenterProvider, and later calls return
        // that same instance.
        return (SkillDetailsPresenter) presenter.getValue();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detailed_skill);

        ((SelectedItemsToolbar) findViewById(R.id.selectedItemsToolbar)).attach(this, getPresenterInner().getSelection(), true);
        applyStatusBarColor();
        // The plain toolbar is the action bar in normal mode; onSelectionChanged swaps it for the
        // selection toolbar and back.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The id arrives as a string under SKILL_ID_TAG, the key that Companion.start writes.
        currentSkillId = ExtensionsKt.parseUuid(getIntent().getExtras().getString("SKILL_ID_TAG"));
        setupRecyclerView();
        // Loading comes after setupRecyclerView so the adapter exists whenever the presenter calls
        // showItems.
        getPresenterInner().loadSkill(currentSkillId);
        ((FloatingActionButton) findViewById(R.id.addTaskFAB)).setOnClickListener(view -> {
            EditSkillActivity.start(this, currentSkillId);
        });

        ExtensionsKt.createLogTag(this).d("Created");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // In selection mode the selection toolbar fills the menu instead of the skill menu.
        // onSelectionChanged calls invalidateOptionsMenu, so this runs again on each mode change.
        if (getPresenterInner().isNormalMode()) {
            getMenuInflater().inflate(R.menu.menu_detailed_skill, menu);
        } else {
            ((SelectedItemsToolbar) findViewById(R.id.selectedItemsToolbar)).updateMenu(menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // In selection mode the selection toolbar gets the first chance at the item. If it does
        // not handle it, the item falls through to the normal-mode handling below.
        if (!getPresenterInner().isNormalMode()
                && ((SelectedItemsToolbar) findViewById(R.id.selectedItemsToolbar)).handleMenuItem(item.getItemId())) {
            return true;
        }
        int itemId = item.getItemId();
        if (itemId == R.id.duplicate) {
            ExtensionsKt.duplicateSkill(this, currentSkillId);
            return true;
        } else if (itemId == R.id.delete) {
            getPresenterInner().deleteSkill();
            return true;
        }
        // Any other item, including the home-as-up arrow, goes to the base class.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // A non-empty selection is cleared first, and back leaves the screen only when nothing is
        // selected.
        if (!getPresenterInner().getSelection().getSelectedItems().isEmpty()) {
            getPresenterInner().getSelection().clearSelection();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ExtensionsKt.createLogTag(this).d("Resumed");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the scope opened in the constructor so it does not outlive the activity.
        scope.close();
    }

    @Override
    public void onDeleteSkill(Skill skill) {
        // The screen closes only after the user confirms. The callback returns Unit because it is
        // a Kotlin function type.
        ConfirmDialogs.INSTANCE.confirmDeleteSkill(this, skill, () -> {
            close();
            return Unit.INSTANCE;
        });
    }

    private void setupRecyclerView() {
        // The text and chart colors are read once here and handed to the adapter.
        adapter = new DetailedSkillListAdapter(ExtensionsKt.getNormalTextColor(this), getChartGridColor(), getChartTextColor(), getChartLineColor());
        ((RecyclerView) findViewById(R.id.recyclerView)).setLayoutManager(new LinearLayoutManager(this));
        ((RecyclerView) findViewById(R.id.recyclerView)).setAdapter(adapter);
    }

    // Turned on only after the first items are shown, so the initial fill is not animated.
    private void enableItemAnimator() {
        setItemAnimatorEnabled(true);
    }

    @Override
    public void showItems(List<? extends DetailsListItem> data, double maxExperience) {
        // Swaps the loading indicator for the list before the items are set. The item animator is
        // switched on 500 ms later through the list's postDelayed.
        ExtensionsKt.fadeOutAndGone((ProgressBar) findViewById(R.id.progressIndicator), false);
        ExtensionsKt.fadeInAndVisible((RecyclerView) findViewById(R.id.recyclerView), false);
        adapter.setItems(data, maxExperience);
        ((RecyclerView) findViewById(R.id.recyclerView)).postDelayed(this::enableItemAnimator, 500L);
    }

    @Override
    public void onAddTaskClicked(Skill skill) {
        // Logs the press with the source screen name before opening the task editor preset with
        // this skill.
        AnalyticsTracker.Companion.getInstance().logEvent(new AnalyticsTracker.Event.AddTaskBtnPressed("skill_details"));
        EditTaskActivity.startWithSkill(this, skill);
    }

    @Override
    public void onSelectionChanged(int selectionSize) {
        // A positive size shows the selection toolbar and makes it the action bar, titled with the
        // count: 3 selected tasks give the title "3". Zero restores the plain toolbar with an
        // empty title.
        if (selectionSize > 0) {
            ExtensionsKt.fadeInAndVisible((SelectedItemsToolbar) findViewById(R.id.selectedItemsToolbar), false);
            ExtensionsKt.fadeOutAndInvisible((Toolbar) findViewById(R.id.toolbar), false);

            // The action bar must point at the visible toolbar, or the title and menu would go to
            // the hidden one.
            setSupportActionBar((SelectedItemsToolbar) findViewById(R.id.selectedItemsToolbar));
            ActionBar titleBar = getSupportActionBar();
            if (titleBar != null) {
                titleBar.setTitle(String.valueOf(selectionSize));
            }
            ActionBar homeBar = getSupportActionBar();
            if (homeBar != null) {
                homeBar.setDisplayHomeAsUpEnabled(true);
            }
        } else {
            ExtensionsKt.fadeOutAndGone((SelectedItemsToolbar) findViewById(R.id.selectedItemsToolbar), false);
            ExtensionsKt.fadeInAndVisible((Toolbar) findViewById(R.id.toolbar), false);

            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            ActionBar titleBar = getSupportActionBar();
            if (titleBar != null) {
                titleBar.setTitle("");
            }
            ActionBar homeBar = getSupportActionBar();
            if (homeBar != null) {
                homeBar.setDisplayHomeAsUpEnabled(true);
            }
        }
        // Rebuilds the menu so onCreateOptionsMenu picks the menu for the new mode.
        invalidateOptionsMenu();
    }

    @Override
    public void setItemAnimatorEnabled(boolean enabled) {
        // Passing false sets a null animator, which removes all item change animations.
        if (enabled) {
            ((RecyclerView) findViewById(R.id.recyclerView)).setItemAnimator(new DefaultItemAnimator());
        } else {
            ((RecyclerView) findViewById(R.id.recyclerView)).setItemAnimator(null);
        }
    }

    @Override
    public void showImageChooser(UUID taskId) {
        // Opens the image picker for the task, with a new target icon's image as the starting
        // image.
        ThemedActivity.showItemImageSelection$default(this, taskId, TaskIcon.newTarget().getImage(), null, 4, null);
    }

    @Override
    public void openTaskDetails(UUID taskId) {
        DetailedTaskActivity.start(this, taskId);
    }

    @Override
    public void close() {
        // Also used as the follow-up after a confirmed delete.
        ExtensionsKt.finishActivityWithTransition(this);
    }

    @Override
    public void performTask(UUID taskId) {
        // Wraps the single id in a list for the launcher and passes onPerformFinished as the
        // completion callback.
        PerformTaskLauncher.startTasksWithDialog$default(PerformTaskLauncher.INSTANCE, CollectionsKt.listOf(taskId), this, null, () -> {
            onPerformFinished();
            return Unit.INSTANCE;
        }, 4, null);
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * Used by the static companion field; the marker argument is ignored.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final void start(Context context, UUID skillId) {
            Intent intent = new Intent(context, DetailedSkillActivity.class);
            // With a null skillId no extra is written, so onCreate finds no id under SKILL_ID_TAG.
            if (skillId != null) {
                intent.putExtra("SKILL_ID_TAG", skillId.toString());
            }
            ExtensionsKt.startActivityWithAnimation(context, intent);
        }
    }
}
