package com.brasaria.liferpgtasks.skillitem;

import com.brasaria.liferpgtasks.model.AchievementProgress;
import com.brasaria.liferpgtasks.model.Skill;
import com.brasaria.liferpgtasks.model.TaskIcon;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Row model for one skill in a list: the skill, its image, its level progress, an optional XP
 * impact (shown by task details) and the click callbacks. displayMode is passed through for the
 * screens that have several ways of showing skills.
 */
public final class SkillListItem {
    private final Skill skill;
    private final TaskIcon itemImage;
    private final AchievementProgress progress;
    private final Integer xpImpact;
    private final boolean isSelected;
    private final Function0<Unit> onClick;
    private final Function0<Unit> onLongClick;
    private final Function0<Unit> onImageClick;
    private final int displayMode;

    public SkillListItem(Skill skill, TaskIcon itemImage, AchievementProgress progress, Integer xpImpact,
                         boolean isSelected, Function0<Unit> onClick, Function0<Unit> onLongClick,
                         Function0<Unit> onImageClick, int displayMode) {
        this.skill = skill;
        this.itemImage = itemImage;
        this.progress = progress;
        this.xpImpact = xpImpact;
        this.isSelected = isSelected;
        this.onClick = onClick;
        this.onLongClick = onLongClick;
        this.onImageClick = onImageClick;
        this.displayMode = displayMode;
    }

    public final Skill getSkill() {
        return skill;
    }

    public final TaskIcon getItemImage() {
        return itemImage;
    }

    public final AchievementProgress getProgress() {
        return progress;
    }

    public final Integer getXpImpact() {
        return xpImpact;
    }

    public final boolean isSelected() {
        return isSelected;
    }

    public final Function0<Unit> getOnClick() {
        return onClick;
    }

    public final Function0<Unit> getOnLongClick() {
        return onLongClick;
    }

    public final Function0<Unit> getOnImageClick() {
        return onImageClick;
    }

    public final int getDisplayMode() {
        return displayMode;
    }
}
