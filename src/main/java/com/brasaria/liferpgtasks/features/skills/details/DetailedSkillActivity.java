package com.brasaria.liferpgtasks.features.skills.details;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brasaria.liferpgtasks.ActivityBinder;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Utils;
import com.brasaria.liferpgtasks.ViewIds;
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

import g.i_2;
import g.j_2;
import g.w;

import i.b.b.f.g_2;
import i.b.b.f.h_2;

import java.util.List;
import java.util.UUID;

/**
 * Skill details screen. While any task is selected, it swaps the normal toolbar for the selection
 * toolbar and routes the menu and back press through the selection.
 */
public final class DetailedSkillActivity extends BasePresenterActivity implements SkillDetailsView {

    public static final Companion companion = new Companion(null);

    private final i_2 presenter;

    private UUID currentSkillId;
    private DetailedSkillListAdapter adapter;

    public DetailedSkillActivity() throws g_2, h_2 {
        i.b.b.m.a scope = org.koin.android.scope.a.d(this);
        ActivityBinder parameters = new ActivityBinder(this);
        // The presenter comes from the activity's scope with no qualifier. This activity is passed
        // in as the binder parameter.
        presenter = j_2.a(new PresenterProvider(scope, null, parameters));
    }

    @Override
    public SkillDetailsPresenter getPresenterInner() {
        return (SkillDetailsPresenter) presenter.getValue();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detailed_skill);

        ((SelectedItemsToolbar) findViewById(ViewIds.selectedItemsToolbar)).setup(this, getPresenterInner().getSelection(), true);
        applyStatusBarColor();
        setSupportActionBar((Toolbar) findViewById(ViewIds.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The intent must carry SKILL_ID_TAG. Companion.start adds it only when the id is
        // non-null, and getExtras() here is not null-checked.
        currentSkillId = Utils.toUuid(getIntent().getExtras().getString("SKILL_ID_TAG"));
        // The adapter must exist before loadSkill, because showItems writes into it as soon as
        // items arrive.
        setupRecyclerView();
        getPresenterInner().loadSkill(currentSkillId);
        ((FloatingActionButton) findViewById(ViewIds.addTaskFAB)).setOnClickListener(view -> {
            EditSkillActivity.Companion skillEditor = EditSkillActivity.companion;
            EditSkillActivity.Companion.start(skillEditor, this, currentSkillId, null, 4, null);
        });

        Utils.createLogTag(this).log("Created");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // invalidateOptionsMenu in onSelectionChanged reruns this, so the menu follows the current
        // mode.
        if (getPresenterInner().isNormalMode()) {
            getMenuInflater().inflate(R.menu.menu_detailed_skill, menu);
        } else {
            ((SelectedItemsToolbar) findViewById(ViewIds.selectedItemsToolbar)).updateMenu(menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // In selection mode the selection toolbar handles items first. Anything it rejects falls
        // through to duplicate, delete, and then super.
        if (!getPresenterInner().isNormalMode()
                && ((SelectedItemsToolbar) findViewById(ViewIds.selectedItemsToolbar)).handleMenuItem(item.getItemId())) {
            return true;
        }
        int itemId = item.getItemId();
        if (itemId == R.id.duplicate) {
            Utils.duplicateSkill(this, currentSkillId, null, 4, null);
            return true;
        } else if (itemId == R.id.delete) {
            // The presenter decides. Confirmation comes back through onDeleteSkill.
            getPresenterInner().deleteSkill();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first clears a non-empty selection, and only leaves the screen when nothing is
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
        Utils.createLogTag(this).log("Resumed");
    }

    @Override
    public void onDeleteSkill(Skill skill) {
        // The screen closes only after the user confirms the deletion.
        ConfirmDialogs.INSTANCE.confirmDeleteSkill(this, skill, () -> {
            close();
            return w.a;
        });
    }

    private void setupRecyclerView() {
        adapter = new DetailedSkillListAdapter(Utils.getListConfig(this), getChartGridColor(), getChartTextColor(), getChartLineColor());
        ((RecyclerView) findViewById(ViewIds.recyclerView)).setAdapter(adapter);
    }

    // Turned on only after the first items are shown, so the initial fill is not animated.
    private void enableItemAnimator() {
        setItemAnimatorEnabled(true);
    }

    @Override
    public void showItems(List<? extends DetailsListItem> data, double maxExperience) {
        // The progress bar gives way to the list on the first delivery of items.
        Utils.hideView((ProgressBar) findViewById(ViewIds.progressIndicator), false, 1, null);
        Utils.showView((RecyclerView) findViewById(ViewIds.recyclerView), false, 1, null);
        adapter.setItems(data, maxExperience);
        ((RecyclerView) findViewById(ViewIds.recyclerView)).postDelayed(this::enableItemAnimator, 500L);
    }

    @Override
    public void onAddTaskClicked(Skill skill) {
        AnalyticsTracker.Event.getInstance().logEvent(new AnalyticsTracker.Event.AddTaskBtnPressed("skill_details"));
        EditTaskActivity.launcher.startWithSkill(this, skill);
    }

    @Override
    public void onSelectionChanged(int selectionSize) {
        // With 3 selected tasks, the selection toolbar becomes the action bar titled "3". At 0,
        // the normal toolbar returns with an empty title.
        if (selectionSize > 0) {
            Utils.showView((SelectedItemsToolbar) findViewById(ViewIds.selectedItemsToolbar), false, 1, null);
            Utils.makeInvisible((Toolbar) findViewById(ViewIds.toolbar), false, 1, null);

            // getSupportActionBar is read only after the swap, so the title and up arrow go to the
            // new bar. Both branches set them again for that reason.
            setSupportActionBar((SelectedItemsToolbar) findViewById(ViewIds.selectedItemsToolbar));
            ActionBar titleBar = getSupportActionBar();
            if (titleBar != null) {
                titleBar.setTitle(String.valueOf(selectionSize));
            }
            ActionBar homeBar = getSupportActionBar();
            if (homeBar != null) {
                homeBar.setDisplayHomeAsUpEnabled(true);
            }
        } else {
            Utils.hideView((SelectedItemsToolbar) findViewById(ViewIds.selectedItemsToolbar), false, 1, null);
            Utils.showView((Toolbar) findViewById(ViewIds.toolbar), false, 1, null);

            setSupportActionBar((Toolbar) findViewById(ViewIds.toolbar));
            ActionBar titleBar = getSupportActionBar();
            if (titleBar != null) {
                titleBar.setTitle("");
            }
            ActionBar homeBar = getSupportActionBar();
            if (homeBar != null) {
                homeBar.setDisplayHomeAsUpEnabled(true);
            }
        }
        // This rebuilds the menu for the new mode.
        invalidateOptionsMenu();
    }

    @Override
    public void setItemAnimatorEnabled(boolean enabled) {
        // A null animator turns off item animations entirely.
        if (enabled) {
            ((RecyclerView) findViewById(ViewIds.recyclerView)).setItemAnimator(new DefaultItemAnimator());
        } else {
            ((RecyclerView) findViewById(ViewIds.recyclerView)).setItemAnimator(null);
        }
    }

    @Override
    public void openPerformTask(UUID taskId) {
        ThemedActivity.showItemImageSelection(this, taskId, TaskIcon.newTarget().getImage(), null, 4, null);
    }

    @Override
    public void openTaskDetails(UUID taskId) {
        DetailedTaskActivity.Companion.openTask(DetailedTaskActivity.navigator, this, taskId, false, 4, null);
    }

    @Override
    public void close() {
        Utils.finishActivityWithTransition(this);
    }

    @Override
    public void confirmTaskRemoval(UUID taskId) {
        PerformTaskLauncher.startTasksWithDialog(PerformTaskLauncher.INSTANCE, g.x.l.b(taskId), this, null, () -> {
            onPerformFinished();
            return w.a;
        }, 4, null);
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(g.c0.d.g_2 marker) {
            this();
        }

        public final void start(Context context, UUID skillId) {
            Intent intent = new Intent(context, DetailedSkillActivity.class);
            // Without an id no extra is added, which onCreate needs.
            if (skillId != null) {
                intent.putExtra("SKILL_ID_TAG", skillId.toString());
            }
            Utils.startActivityWithAnimation(context, intent);
        }
    }
}
