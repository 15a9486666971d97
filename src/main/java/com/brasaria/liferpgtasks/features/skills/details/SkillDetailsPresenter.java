/*
 * Actions the skill details screen asks of its presenter: loading a skill by id, deleting it, and
 * reporting the mode and task selection.
 */
package com.brasaria.liferpgtasks.features.skills.details;

import com.brasaria.liferpgtasks.ActivityPresenter;
import com.brasaria.liferpgtasks.features.selection.TaskSelection;

import java.util.UUID;

public interface SkillDetailsPresenter extends ActivityPresenter {

    boolean isNormalMode();

    void loadSkill(UUID skillId);

    TaskSelection getSelection();

    void deleteSkill();
}
