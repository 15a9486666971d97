/*
 * Callbacks the presenter uses to drive the skill details screen: filling the list, toggling
 * animation, opening tasks or images, performing tasks, confirming deletion and closing.
 */
package com.brasaria.liferpgtasks.features.skills.details;

import com.brasaria.liferpgtasks.model.Skill;

import java.util.List;
import java.util.UUID;

public interface SkillDetailsView {

    void showItems(List<? extends DetailsListItem> data, double maxExperience);

    void onAddTaskClicked(Skill skill);

    void onSelectionChanged(int selectionSize);

    void setItemAnimatorEnabled(boolean enabled);

    void showImageChooser(UUID taskId);

    void openTaskDetails(UUID taskId);

    void close();

    void performTask(UUID taskId);

    void onDeleteSkill(Skill skill);
}
