/*
 * Connects EditTaskActivity's form fields to its layout and sends taps on nine areas to the
 * activity's click handlers. The constructor fills 21 activity fields, and three of them
 * (taskImageImageView, habitGenerationsView, autoFailView) are also click targets. It also sets
 * listeners on six layouts that have no activity field at all. Every clicked view is stored in a
 * field of this class, so unbind, which must follow the constructor exactly once, can null the
 * activity fields and then detach each listener.
 */
package com.brasaria.liferpgtasks.view.activities;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brasaria.liferpgtasks.R;

public final class EditTaskActivity_ViewBinding implements Unbinder {
    private EditTaskActivity target;

    /**
     * Nine View references, one per clickable area, kept so unbind can remove their listeners. Six
     * of them, from dateTimeLayout onward, are referenced nowhere on the activity.
     */
    private View taskImageView;
    private View habitGenerationsLayout;
    private View autoFailLayout;
    private View dateTimeLayout;
    private View difficultyImportanceFearLayout;
    private View increasingSkillsLayout;
    private View decreasingSkillsLayout;
    private View taskGroupsLayout;
    private View subtasksLayout;

    @UiThread
    public EditTaskActivity_ViewBinding(EditTaskActivity target, View source) {
        this.target = target;

        // contentLayout stays a plain View, so no type check is made on it.
        target.contentLayout = Utils.findRequiredView(source, R.id.content_layout, "field 'contentLayout'");
        View view;
        // The description names both the field and the handler, so a missing id reports what
        // depends on it. The view is then cast to ImageView for the field.
        view = Utils.findRequiredView(source, R.id.task_image, "field 'taskImageImageView' and method 'taskImageClicked'");
        target.taskImageImageView = Utils.castView(view, R.id.task_image, "field 'taskImageImageView'", ImageView.class);
        taskImageView = view;
        // Debouncing drops a second click that lands before the listener re-enables on the main
        // thread, so a double tap calls taskImageClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.taskImageClicked();
            }
        });
        // Plain required lookups. Each throws IllegalStateException naming the field if the id is
        // missing or the view has another class, and fields assigned above it stay set.
        target.taskTitleEditText = Utils.findRequiredViewAsType(source, R.id.task_title_edit_text, "field 'taskTitleEditText'", EditText.class);
        target.taskDescriptionEditText = Utils.findRequiredViewAsType(source, R.id.task_description_edit_text, "field 'taskDescriptionEditText'", EditText.class);
        target.dateTextView = Utils.findRequiredViewAsType(source, R.id.date_time_text_view, "field 'dateTextView'", TextView.class);
        target.notifyTextView = Utils.findRequiredViewAsType(source, R.id.notification_text_view, "field 'notifyTextView'", TextView.class);
        target.repeatTextView = Utils.findRequiredViewAsType(source, R.id.repeat_text_view, "field 'repeatTextView'", TextView.class);
        target.repeatImageView = Utils.findRequiredViewAsType(source, R.id.repeat_image_view, "field 'repeatImageView'", ImageView.class);
        target.difficultyTextView = Utils.findRequiredViewAsType(source, R.id.difficulty_text_view, "field 'difficultyTextView'", TextView.class);
        target.importanceTextView = Utils.findRequiredViewAsType(source, R.id.importance_text_view, "field 'importanceTextView'", TextView.class);
        target.fearTextView = Utils.findRequiredViewAsType(source, R.id.fear_text_view, "field 'fearTextView'", TextView.class);
        target.totalXPTextView = Utils.findRequiredViewAsType(source, R.id.total_xp_text_view, "field 'totalXPTextView'", TextView.class);
        target.increasingSkillsTextView = Utils.findRequiredViewAsType(source, R.id.increasing_skills_text_view, "field 'increasingSkillsTextView'", TextView.class);
        target.decreasingSkillsTextView = Utils.findRequiredViewAsType(source, R.id.decreasing_skills_text_view, "field 'decreasingSkillsTextView'", TextView.class);
        target.habitGenerationTextView = Utils.findRequiredViewAsType(source, R.id.habit_generation_text_view, "field 'habitGenerationTextView'", TextView.class);
        // Bound as a plain View and kept in two places: the activity's habitGenerationsView and
        // this class's habitGenerationsLayout. unbind uses the latter to detach the listener.
        view = Utils.findRequiredView(source, R.id.habit_generation_layout, "field 'habitGenerationsView' and method 'habitViewClicked'");
        target.habitGenerationsView = view;
        habitGenerationsLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.habitViewClicked();
            }
        });
        target.moneyRewardTextView = Utils.findRequiredViewAsType(source, R.id.money_reward_text_view, "field 'moneyRewardTextView'", TextView.class);
        // Same dual storage as the habit layout: autoFailView for the activity and autoFailLayout
        // for unbind.
        view = Utils.findRequiredView(source, R.id.auto_fail_layout, "field 'autoFailView' and method 'autoFailViewClicked'");
        target.autoFailView = view;
        autoFailLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.autoFailViewClicked();
            }
        });
        target.autoFailTextView = Utils.findRequiredViewAsType(source, R.id.auto_fail_text_view, "field 'autoFailTextView'", TextView.class);
        target.tasksGroupsTextView = Utils.findRequiredViewAsType(source, R.id.task_groups_text_view, "field 'tasksGroupsTextView'", TextView.class);
        target.subtasksTextView = Utils.findRequiredViewAsType(source, R.id.subtasks_text_view, "field 'subtasksTextView'", TextView.class);
        // The description names only the method because no activity field receives this view.
        // dateTimeLayout is its only reference here.
        view = Utils.findRequiredView(source, R.id.date_time_layout, "method 'dateViewClicked'");
        this.dateTimeLayout = view;
        // Each anonymous listener captures the target parameter, so the view holds the activity
        // until unbind clears the listener.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.dateViewClicked();
            }
        });
        // The remaining five layouts follow the date layout's pattern: each is found, stored here
        // and given a debounced listener that calls one handler.
        view = Utils.findRequiredView(source, R.id.difficulty_importance_fear_layout, "method 'diffImpFearViewClicked'");
        this.difficultyImportanceFearLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.diffImpFearViewClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.increasing_skills_layout, "method 'incrSkillsViewClicked'");
        this.increasingSkillsLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.incrSkillsViewClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.decreasing_skills_layout, "method 'decrSkillsViewClicked'");
        this.decreasingSkillsLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.decrSkillsViewClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.task_groups_layout, "method 'groupsViewClicked'");
        this.taskGroupsLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.groupsViewClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.subtasks_layout, "method 'subtasksViewClicked'");
        this.subtasksLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.subtasksViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        EditTaskActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first means a repeated unbind throws at the check above instead of
        // running twice. The local variable keeps the activity captured at entry.
        this.target = null;

        // Only the 21 activity fields are cleared here, because the six field-less layouts have no
        // counterpart on the activity.
        target.contentLayout = null;
        target.taskImageImageView = null;
        target.taskTitleEditText = null;
        target.taskDescriptionEditText = null;
        target.dateTextView = null;
        target.notifyTextView = null;
        target.repeatTextView = null;
        target.repeatImageView = null;
        target.difficultyTextView = null;
        target.importanceTextView = null;
        target.fearTextView = null;
        target.totalXPTextView = null;
        target.increasingSkillsTextView = null;
        target.decreasingSkillsTextView = null;
        target.habitGenerationTextView = null;
        target.habitGenerationsView = null;
        target.moneyRewardTextView = null;
        target.autoFailView = null;
        target.autoFailTextView = null;
        target.tasksGroupsTextView = null;
        target.subtasksTextView = null;

        // Listeners are removed per stored view, and each view field is then nulled so this object
        // no longer holds the layout. These calls rely on the constructor having completed, since
        // every stored view is dereferenced.
        taskImageView.setOnClickListener(null);
        taskImageView = null;
        habitGenerationsLayout.setOnClickListener(null);
        habitGenerationsLayout = null;
        autoFailLayout.setOnClickListener(null);
        autoFailLayout = null;
        dateTimeLayout.setOnClickListener(null);
        dateTimeLayout = null;
        difficultyImportanceFearLayout.setOnClickListener(null);
        difficultyImportanceFearLayout = null;
        increasingSkillsLayout.setOnClickListener(null);
        increasingSkillsLayout = null;
        decreasingSkillsLayout.setOnClickListener(null);
        decreasingSkillsLayout = null;
        taskGroupsLayout.setOnClickListener(null);
        taskGroupsLayout = null;
        subtasksLayout.setOnClickListener(null);
        subtasksLayout = null;
    }
}
