/*
 * Connects the rows and button of the detailed-achievement screen to the fields of
 * DetailedAchievementFragment or any subclass of it. bind looks up each of thirteen ids in the
 * given source through ButterKnife's Finder, casts the view it finds to the field's type and
 * assigns it. unbind sets the same thirteen fields back to null. The fragment calls bind through
 * ButterKnife.bind in onCreateView and unbind through ButterKnife.unbind in onDestroyView, so the
 * fields hold views only between those two callbacks.
 */
package com.brasaria.liferpgtasks.view.fragments.achievements;

import android.support.design.widget.FloatingActionButton;
import android.view.View;

import butterknife.ButterKnife;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.view.DetailsItem;

/**
 * The type bound lets this one binder serve the fragment and its subclasses. The fields it writes
 * must stay non-private in the fragment so these direct assignments can reach them.
 */
public class DetailedAchievementFragment$$ViewBinder<T extends DetailedAchievementFragment>
        implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView throws an error that names the quoted field when the id is absent from
        // the source, and castView does the same when the view has a different type. A layout
        // missing any of these ids therefore stops binding at that field instead of leaving a null
        // behind.
        target.descriptionItem = (DetailsItem) finder.castView((View) finder.findRequiredView(source, R.id.description, "field 'descriptionItem'"), R.id.description, "field 'descriptionItem'");
        target.tasksExecutionsItem = (DetailsItem) finder.castView((View) finder.findRequiredView(source, R.id.tasks_executions, "field 'tasksExecutionsItem'"), R.id.tasks_executions, "field 'tasksExecutionsItem'");
        target.skillsLevelsItem = (DetailsItem) finder.castView((View) finder.findRequiredView(source, R.id.skill_level, "field 'skillsLevelsItem'"), R.id.skill_level, "field 'skillsLevelsItem'");
        target.characteristicsLevelsItem = (DetailsItem) finder.castView((View) finder.findRequiredView(source, R.id.characteristic_level, "field 'characteristicsLevelsItem'"), R.id.characteristic_level, "field 'characteristicsLevelsItem'");
        target.heroLevelItem = (DetailsItem) finder.castView((View) finder.findRequiredView(source, R.id.hero_level, "field 'heroLevelItem'"), R.id.hero_level, "field 'heroLevelItem'");
        target.totalXpItem = (DetailsItem) finder.castView((View) finder.findRequiredView(source, R.id.total_xp, "field 'totalXpItem'"), R.id.total_xp, "field 'totalXpItem'");
        target.totalGoldItem = (DetailsItem) finder.castView((View) finder.findRequiredView(source, R.id.total_gold, "field 'totalGoldItem'"), R.id.total_gold, "field 'totalGoldItem'");
        target.goldAmountItem = (DetailsItem) finder.castView((View) finder.findRequiredView(source, R.id.gold_amount, "field 'goldAmountItem'"), R.id.gold_amount, "field 'goldAmountItem'");
        target.performedTasksItem = (DetailsItem) finder.castView((View) finder.findRequiredView(source, R.id.performed_tasks, "field 'performedTasksItem'"), R.id.performed_tasks, "field 'performedTasksItem'");
        target.finishedTasksItem = (DetailsItem) finder.castView((View) finder.findRequiredView(source, R.id.finished_tasks, "field 'finishedTasksItem'"), R.id.finished_tasks, "field 'finishedTasksItem'");
        target.topSkillItem = (DetailsItem) finder.castView((View) finder.findRequiredView(source, R.id.top_skill_level, "field 'topSkillItem'"), R.id.top_skill_level, "field 'topSkillItem'");
        target.topCharacteristicItem = (DetailsItem) finder.castView((View) finder.findRequiredView(source, R.id.top_characteristic_level, "field 'topCharacteristicItem'"), R.id.top_characteristic_level, "field 'topCharacteristicItem'");
        target.fab = (FloatingActionButton) finder.castView((View) finder.findRequiredView(source, R.id.fab, "field 'fab'"), R.id.fab, "field 'fab'");
    }

    @Override
    public void unbind(T target) {
        // Setting the fields to null drops the references to the destroyed views. Until bind runs
        // again, reading any of these lateinit properties from Kotlin throws.
        target.descriptionItem = null;
        target.tasksExecutionsItem = null;
        target.skillsLevelsItem = null;
        target.characteristicsLevelsItem = null;
        target.heroLevelItem = null;
        target.totalXpItem = null;
        target.totalGoldItem = null;
        target.goldAmountItem = null;
        target.performedTasksItem = null;
        target.finishedTasksItem = null;
        target.topSkillItem = null;
        target.topCharacteristicItem = null;
        target.fab = null;
    }
}
