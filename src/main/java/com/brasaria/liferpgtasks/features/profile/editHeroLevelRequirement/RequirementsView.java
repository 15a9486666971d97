/*
 * Callbacks through which the requirements presenter lists rows, prompts for unlocking, and
 * closes.
 */
package com.brasaria.liferpgtasks.features.profile.editHeroLevelRequirement;

import java.util.List;

public interface RequirementsView {

    void showRequirements(List<? extends LevelRequirementState> items);

    void showUnlockPrompt();

    void close();
}
