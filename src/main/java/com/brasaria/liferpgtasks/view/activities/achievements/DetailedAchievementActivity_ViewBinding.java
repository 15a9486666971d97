/*
 * Connects a DetailedAchievementActivity to the views under a given root view. The constructor
 * finds each required id there and writes the typed view straight into the activity's field, and
 * unbind sets the same fields back to null. Both methods share the stored target, which unbind
 * clears first so that it can run only once. Because the fields are assigned directly, none of the
 * bound activity fields can be private.
 */
package com.brasaria.liferpgtasks.view.activities.achievements;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.view.customViews.DetailsItem;

public final class DetailedAchievementActivity_ViewBinding implements Unbinder {

    /**
     * The constructor sets this and unbind clears it, so null here means the bindings were already
     * released.
     */
    private DetailedAchievementActivity target;

    /**
     * Every lookup is required. A missing id, or a view that cannot be cast to the named class,
     * makes construction throw instead of leaving a field null. The quoted text only labels the
     * field in that error message; the id alone decides which view is found.
     */
    public DetailedAchievementActivity_ViewBinding(DetailedAchievementActivity target, View view) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.toolbarFirstLine = Utils.findRequiredViewAsType(view, R.id.toolbar_first_line, "field 'toolbarFirstLine'", TextView.class);
        target.toolbarSecondLine = Utils.findRequiredViewAsType(view, R.id.toolbar_second_line, "field 'toolbarSecondLine'", TextView.class);
        target.detailsContainer = Utils.findRequiredViewAsType(view, R.id.details_container, "field 'detailsContainer'", ViewGroup.class);
        target.descriptionItem = Utils.findRequiredViewAsType(view, R.id.description, "field 'descriptionItem'", DetailsItem.class);
        target.tasksExecutionsItem = Utils.findRequiredViewAsType(view, R.id.tasks_executions, "field 'tasksExecutionsItem'", DetailsItem.class);
        // Several field names differ from their ids, such as skillsLevelsItem from skill_level
        // here and rewardItem from reward_item below. Renaming a field therefore does not change
        // which view it receives.
        target.skillsLevelsItem = Utils.findRequiredViewAsType(view, R.id.skill_level, "field 'skillsLevelsItem'", DetailsItem.class);
        target.characteristicsLevelsItem = Utils.findRequiredViewAsType(view, R.id.characteristic_level, "field 'characteristicsLevelsItem'", DetailsItem.class);
        target.heroLevelItem = Utils.findRequiredViewAsType(view, R.id.hero_level, "field 'heroLevelItem'", DetailsItem.class);
        target.totalXpItem = Utils.findRequiredViewAsType(view, R.id.total_xp, "field 'totalXpItem'", DetailsItem.class);
        target.totalGoldItem = Utils.findRequiredViewAsType(view, R.id.total_gold, "field 'totalGoldItem'", DetailsItem.class);
        target.goldAmountItem = Utils.findRequiredViewAsType(view, R.id.gold_amount, "field 'goldAmountItem'", DetailsItem.class);
        target.performedTasksItem = Utils.findRequiredViewAsType(view, R.id.performed_tasks, "field 'performedTasksItem'", DetailsItem.class);
        target.finishedTasksItem = Utils.findRequiredViewAsType(view, R.id.finished_tasks, "field 'finishedTasksItem'", DetailsItem.class);
        target.topSkillItem = Utils.findRequiredViewAsType(view, R.id.top_skill_level, "field 'topSkillItem'", DetailsItem.class);
        target.topCharacteristicItem = Utils.findRequiredViewAsType(view, R.id.top_characteristic_level, "field 'topCharacteristicItem'", DetailsItem.class);
        target.rewardItem = Utils.findRequiredViewAsType(view, R.id.reward_item, "field 'rewardItem'", DetailsItem.class);
        target.fab = Utils.findRequiredViewAsType(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
    }

    @Override
    public void unbind() {
        // Reading the target into a local first lets the fields below be nulled after this.target
        // is cleared. A second call then finds null and throws.
        DetailedAchievementActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After these assignments the activity holds none of the views found in the constructor.
        target.toolbar = null;
        target.toolbarFirstLine = null;
        target.toolbarSecondLine = null;
        target.detailsContainer = null;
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
        target.rewardItem = null;
        target.fab = null;
    }
}
