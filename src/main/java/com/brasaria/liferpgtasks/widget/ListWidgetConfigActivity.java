/*
 * Configuration screen for the task-list widget. It loads the task groups once, shows their names,
 * and when one is picked it stores the group's UUID under the widget id, marks the widget ready,
 * draws it at once through ListWidgetProvider.updateWidget, and finishes with RESULT_OK and the
 * widget id. The Companion's getTaskId and saveTaskId are the shared storage that
 * ListWidgetProvider reads back through getTaskIdForWidget on later updates.
 */
package com.brasaria.liferpgtasks.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.adapters.SimpleItemAdapter;
import com.brasaria.liferpgtasks.controllers.TaskGroupRepository;
import com.brasaria.liferpgtasks.model.TaskList;
import com.brasaria.liferpgtasks.util.AppPreferences2;
import com.brasaria.liferpgtasks.view.activities.ThemedActivity;

import org.jetbrains.annotations.NotNull;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import rx.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class ListWidgetConfigActivity extends ThemedActivity {
    /**
     * The source of the group list shown for selection.
     */
    private final TaskGroupRepository groupRepository = new TaskGroupRepository();
    /**
     * Stays 0 if the launch intent has no extras; 0 is the value of
     * AppWidgetManager.INVALID_APPWIDGET_ID.
     */
    private int widgetId;
    /**
     * Kept so the selection callback can map an adapter position back to its TaskList.
     */
    private List<? extends TaskList> tasks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so that leaving without a choice reports a cancelled configuration, which
        // makes the host discard the new widget.
        setResult(RESULT_CANCELED);
        // Shares the single-task widget's config layout; only the header text is changed to the
        // group-selection prompt.
        setContentView(R.layout.activity_config_single_task_widget);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.app_name));
        }
        ((TextView) findViewById(R.id.headerTextView)).setText(R.string.list_widget_config_task_selection);
        Intent configIntent = getIntent();
        Bundle extras = configIntent.getExtras();
        if (extras != null) {
            // A missing id falls back to INVALID_APPWIDGET_ID, which triggers the finish below.
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }
        loadGroups();
    }

    private void loadGroups() {
        // take(1) uses the first emitted list only, so later changes to the groups do not refresh
        // this screen.
        groupRepository.getGroups()
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(taskLists -> {
                    // Must be stored before populateList, which reads this field.
                    tasks = taskLists;
                    ((RecyclerView) findViewById(R.id.taskList)).setVisibility(View.VISIBLE);
                    ((ProgressBar) findViewById(R.id.progressBar)).setVisibility(View.GONE);
                    populateList();
                });
    }

    private void populateList() {
        // Names are added in the same order as tasks, so adapter position i refers to
        // tasks.get(i).
        List<String> data = new ArrayList<>();
        for (TaskList taskList : tasks) {
            data.add(taskList.getName());
        }
        // The first callback handles a selected row; EmptyClickHandler fills the other callback
        // slot with a no-op.
        SimpleItemAdapter adapter = new SimpleItemAdapter(Color.BLACK,
                selectedGroupIndex -> {
                    final TaskList selectedGroup = tasks.get(selectedGroupIndex);
                    // Saved before the ready flag and the redraw, so ListWidgetProvider.onUpdate
                    // can find the group as soon as the widget counts as ready.
                    companion.saveTaskId(widgetId, selectedGroup.getId());
                    // ListWidgetProvider.onUpdate skips any widget id that lacks this flag.
                    AppPreferences2.setWidgetReady(widgetId);

                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
                    // Draws the widget right away, because the host does not send an update
                    // broadcast after a configuration activity finishes.
                    ListWidgetProvider.updateWidget(this, appWidgetManager, widgetId, selectedGroup);

                    // The result must carry the same widget id for the host to accept the
                    // configuration.
                    Intent resultValue = new Intent();
                    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                    setResult(RESULT_OK, resultValue);
                    finish();
                    return Unit.INSTANCE;
                },
                EmptyClickHandler.INSTANCE);
        ((RecyclerView) findViewById(R.id.taskList)).setAdapter(adapter);
        ((RecyclerView) findViewById(R.id.taskList)).setLayoutManager(new LinearLayoutManager(this));
        adapter.setItems(data, null, null, null, null);
    }

    public static final Companion companion = new Companion();

    /**
     * Maps a widget id to the stored task-group UUID in AppPreferences2.
     */
    public static final class Companion {
        private Companion() {}

        /**
         * Returns null when nothing is stored. UUID.fromString throws IllegalArgumentException if
         * the stored text is not a UUID.
         */
        public final UUID getTaskId(int widgetId) {
            String uuidString = AppPreferences2.getTaskGroupPrefix(widgetId);
            return uuidString != null ? UUID.fromString(uuidString) : null;
        }

        /**
         * Stores the canonical toString form, which UUID.fromString in getTaskId parses back.
         */
        public final void saveTaskId(int widgetId, @NotNull UUID taskId) {
            AppPreferences2.setTaskGroupPrefix(widgetId, taskId.toString());
        }

    }

    /**
     * Static entry point that ListWidgetProvider uses to find each widget's group.
     */
    public static final UUID getTaskIdForWidget(int widgetId) {
        return companion.getTaskId(widgetId);
    }

    /**
     * A single shared no-op Function1 of arity 1, passed as the adapter's second callback.
     */
    private static final class EmptyClickHandler extends Lambda<Unit> implements Function1<Integer, Unit> {
        public static final EmptyClickHandler INSTANCE = new EmptyClickHandler();

        EmptyClickHandler() {
            super(1);
        }

        public final void onItemSelected(int it) {}

        @Override
        public Unit invoke(Integer p1) {
            // Unboxes the position and ignores it.
            onItemSelected(p1);
            return Unit.INSTANCE;
        }
    }
}
