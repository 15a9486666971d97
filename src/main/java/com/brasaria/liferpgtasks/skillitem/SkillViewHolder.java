/*
 * Fills a skill card from a SkillListItem. Each optional part (the description, the XP impact and
 * the selection mark) is shown or hidden in both branches on every bind. A recycled holder
 * therefore does not keep the previous item's state.
 */
package com.brasaria.liferpgtasks.skillitem;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.binding.DoItNowSkillCardBinding;
import com.brasaria.liferpgtasks.model.TaskIcon;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Card of one skill: title, description, level, level progress, image and, when the item has one,
 * the XP impact.
 */
public final class SkillViewHolder extends RecyclerView.ViewHolder {
    private final DoItNowSkillCardBinding binding;

    public SkillViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater.inflate(R.layout.do_it_now_skill_card, parent, false));
        binding = DoItNowSkillCardBinding.bind(itemView);
        // The card accepts long-clicks, but no long-click listener is set in this class.
        itemView.setLongClickable(true);
    }

    /**
     * defaultColor is only passed on to the image binding.
     */
    public final void bind(SkillListItem item, int defaultColor) {
        binding.skillTitleTextView.setText(item.getSkill().getTitle2());
        binding.skillLevelTextView.setText(String.valueOf(item.getSkill().getLevel()));
        String description = item.getSkill().getDescription();
        if (description == null || description.length() == 0) {
            ExtensionsKt.fadeOutAndGone(binding.descriptionTextView, false);
        } else {
            ExtensionsKt.fadeInAndVisible(binding.descriptionTextView, false);
            binding.descriptionTextView.setText(description);
        }
        Integer xpImpact = item.getXpImpact();
        if (xpImpact == null) {
            ExtensionsKt.fadeOutAndGone(binding.impactTextView, false);
        } else {
            ExtensionsKt.fadeInAndVisible(binding.impactTextView, false);
            // Positive values get a plus sign and the others keep their own: 5 shows +5, -3 shows
            // -3 and 0 shows 0.
            binding.impactTextView.setText(xpImpact > 0 ? "+" + xpImpact : String.valueOf(xpImpact));
        }
        TaskIcon itemImage = item.getItemImage();
        if (itemImage == null) {
            // Without an item image, a fallback icon built from the skill's id is shown.
            itemImage = TaskIcon.criticalThinkingWithId(item.getSkill().getId());
        }
        ExtensionsKt.bindItemImage(binding.itemImageImageView, itemImage, defaultColor);
        binding.progressView.setProgress(item.getProgress().getProgress());
        // As for characteristics, the check mark takes the image's place while selected.
        if (item.isSelected()) {
            ExtensionsKt.fadeInAndVisible(binding.itemSelectedImageView, false);
            ExtensionsKt.fadeOutAndGone(binding.itemImageImageView, false);
        } else {
            // When the card is not selected, the check mark turns invisible and keeps its space; a
            // selected card removes the image entirely.
            ExtensionsKt.fadeOutAndInvisible(binding.itemSelectedImageView, false);
            ExtensionsKt.fadeInAndVisible(binding.itemImageImageView, false);
        }
    }

    public final void setOnImageClickListener(Function0<Unit> onClick) {
        // Each call replaces the image view's previous click listener.
        binding.itemImageImageView.setOnClickListener(view -> onClick.invoke());
    }
}
