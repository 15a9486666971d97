/*
 * Configuration screen for the single-task widget. It lists the pending tasks' names, and on a
 * selection it stores the task's UUID under the widget id, marks the widget ready, draws it at
 * once with SingleTaskWidgetProvider.updateWidget, and finishes with RESULT_OK. The task query is
 * not limited to one emission, so every new emission rebuilds the adapter. The subscription is
 * therefore kept in a CompositeSubscription and released in onDestroy. The Companion is the shared
 * per-widget storage that SingleTaskWidgetProvider reads on updates and taps.
 */
package com.brasaria.liferpgtasks.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.adapters.SimpleItemAdapter;
import com.brasaria.liferpgtasks.controllers.TaskUseCase;
import com.brasaria.liferpgtasks.model.Task2;
import com.brasaria.liferpgtasks.util.AppPreferences2;

import org.jetbrains.annotations.NotNull;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class SingleTaskWidgetConfigActivity extends AppCompatActivity {
    /**
     * Replaced with a new instance on every emission of the pending-task list.
     */
    private SimpleItemAdapter adapter;
    private final TaskUseCase taskRepository = new TaskUseCase();
    /**
     * Holds the task subscription so onDestroy can end it.
     */
    private final CompositeSubscription disposables = new CompositeSubscription();
    /**
     * Stays 0, which equals INVALID_APPWIDGET_ID, when the launch intent has no extras.
     */
    private int widgetId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so backing out reports a cancelled configuration, and the host discards the
        // widget.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.activity_config_single_task_widget);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.app_name));
        }

        Intent configIntent = getIntent();
        Bundle extras = configIntent.getExtras();
        if (extras != null) {
            // A missing id falls back to INVALID_APPWIDGET_ID, which leads to finish below.
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }
        loadTasks();
    }

    @Override
    protected void onDestroy() {
        // Unsubscribes so later emissions no longer touch this activity's views after it is
        // destroyed.
        disposables.clear();
        super.onDestroy();
    }

    private void loadTasks() {
        // Without take(1), each emission replaces the shown list with the new pending tasks.
        Subscription subscribe = taskRepository.loadPendingTasks(false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(taskList -> {
                    ((RecyclerView) findViewById(R.id.taskList)).setVisibility(View.VISIBLE);
                    ((ProgressBar) findViewById(R.id.progressBar)).setVisibility(View.GONE);
                    setupAdapter(taskList);
                });
        // Registered so onDestroy can release it.
        disposables.add(subscribe);
    }

    private void setupAdapter(List<? extends Task2> tasks) {
        // Names keep the order of tasks, so adapter position i is tasks.get(i) of the same
        // emission.
        List<String> data = new ArrayList<>();
        for (Task2 task : tasks) {
            data.add(task.getName());
        }
        adapter = new SimpleItemAdapter(Color.BLACK,
                selectedTaskIndex -> {
                    final Task2 selectedTask = tasks.get(selectedTaskIndex);
                    // Saved before marking the widget ready, so SingleTaskWidgetProvider.onUpdate
                    // can load the task once the flag is set.
                    companion.saveTaskId(widgetId, selectedTask.getId());
                    // SingleTaskWidgetProvider.onUpdate ignores widget ids without this flag.
                    AppPreferences2.setWidgetReady(widgetId);

                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
                    // Draws immediately, because the host sends no update broadcast after
                    // configuration.
                    SingleTaskWidgetProvider.updateWidget(this, appWidgetManager, widgetId, selectedTask);

                    // The result must carry the configured widget id for the host to keep the
                    // widget.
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
     * Maps a widget id to the chosen task's UUID, stored as a string in AppPreferences2.
     */
    public static final class Companion {
        private Companion() {}

        /**
         * Returns null when no id is stored for the widget; otherwise the text is parsed by
         * ExtensionsKt.parseUuid.
         */
        public final UUID getTaskId(int widgetId) {
            String uuidString = AppPreferences2.getTaskPrefix(widgetId);
            return uuidString != null ? ExtensionsKt.parseUuid(uuidString) : null;
        }

        /**
         * Writes the toString form that getTaskId reads back.
         */
        public final void saveTaskId(int widgetId, @NotNull UUID taskId) {
            AppPreferences2.setTaskPrefix(widgetId, taskId.toString());
        }

    }

    /**
     * A single shared no-op Function1 of arity 1, passed as the adapter's second callback.
     */
    private static final class EmptyClickHandler extends Lambda<Unit> implements Function1<Integer, Unit> {

        public static final EmptyClickHandler INSTANCE = new EmptyClickHandler();

        EmptyClickHandler(){
            super(1);
        }

        public final void onItemClick(int position) {
        }

        @Override
        public Unit invoke(Integer p1) {
            // Unboxes the position and does nothing with it.
            onItemClick(p1);
            return Unit.INSTANCE;
        }
    }

}
