/*
 * Inflates one achievement card and fills it from an AchievementListItem: image, XP and gold
 * labels, title, prize or next-goal text, progress bar and selection marker. bind sets visibility
 * on both branches of each check, so a recycled holder does not keep the previous item's labels or
 * bar showing. The image click handler is attached separately through setOnImageClickListener.
 */
package com.brasaria.liferpgtasks.features.achievementsSection;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.binding.ItemRewardCardBinding;
import com.brasaria.liferpgtasks.model.AchievementProgress;
import com.brasaria.liferpgtasks.model.Quest;
import com.brasaria.liferpgtasks.model.TaskIcon;
import com.brasaria.liferpgtasks.util.AchievementFormatter;
import com.brasaria.liferpgtasks.util.Formats;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class AchievementViewHolder extends RecyclerView.ViewHolder {
    private final ItemRewardCardBinding binding;

    public AchievementViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the binding is
        // then built from the inflated itemView.
        super(inflater.inflate(R.layout.achievement_list_item, parent, false));
        binding = ItemRewardCardBinding.bind(itemView);
        itemView.setLongClickable(true);
    }

    public final void bind(AchievementListItem item, int index) {
        AchievementWithProgress achievementWithProgress = item.getAchievementWithProgress();
        Quest achievement = achievementWithProgress.getAchievement();
        TaskIcon itemImage = item.getItemImage();
        // With no custom image, the row falls back to an icon derived from the achievement's UUID,
        // so every row gets an image. index is passed on to bindItemImage unchanged.
        if (itemImage == null) {
            TaskIcon defaultImage = TaskIcon.achievementWithId(achievement.getUuid());
            ExtensionsKt.bindItemImage(binding.itemImageImageView, defaultImage, index);
        } else {
            ExtensionsKt.bindItemImage(binding.itemImageImageView, itemImage, index);
        }

        // An XP prize of 50 shows as "50" followed by the xp_short string. Zero or a negative value
        // hides the label.
        if (achievement.getXpPrize() > 0) {
            binding.xpRewardTextView.setVisibility(View.VISIBLE);
            binding.xpRewardTextView.setText(achievement.getXpPrize() + itemView.getContext().getString(R.string.xp_short));
        } else {
            binding.xpRewardTextView.setVisibility(View.GONE);
        }
        // The gold prize is shown in the gold container; zero or a negative value hides it.
        if (achievement.getGoldPrize() > 0) {
            binding.goldRewardContainer.setVisibility(View.VISIBLE);
            binding.goldRewardTextView.setText(String.valueOf(achievement.getGoldPrize()));
        } else {
            binding.goldRewardContainer.setVisibility(View.GONE);
        }

        binding.titleTextView.setText(achievement.getTitle());
        // Unlocked and default achievements show their prize text; all others show the next-goal text
        // instead.
        if (achievement.isUnlocked() || achievement.isDefault()) {
            binding.prizeTextView.setText(achievement.getPrize());
        } else {
            binding.prizeTextView.setText(AchievementFormatter.INSTANCE.describeNextGoal(item));
        }
        AchievementProgress progressItem = achievementWithProgress.getProgressItem();
        // A progress item takes precedence over the unlocked flag. Progress 42.7 sets the bar to
        // 42.7 but the label to "42%", because the cast truncates. Without progress, an unlocked
        // achievement shows a full bar with a check mark, and a locked one hides the bar.
        if (progressItem != null) {
            binding.unlockProgressView.setVisibility(View.VISIBLE);
            binding.unlockProgressView.setProgress(progressItem.getProgress());
            binding.unlockPercentTextView.setText((int) progressItem.getProgress() + "%");
        } else {
            if (achievement.isUnlocked()) {
                binding.unlockProgressView.setVisibility(View.VISIBLE);
                binding.unlockProgressView.setProgress(100f);
                binding.unlockPercentTextView.setText(Formats.INSTANCE.getCheckMark());
            } else {
                binding.unlockProgressView.setVisibility(View.GONE);
            }
        }

        bindSelection(item);
    }

    public final void setOnImageClickListener(Function0<Unit> listener) {
        // Each call replaces the image view's click listener; the clicked view is ignored and the
        // callback gets no arguments.
        binding.itemImageImageView.setOnClickListener(view -> listener.invoke());
    }

    private void bindSelection(AchievementListItem item) {
        // The selection marker and the item image are shown one at a time: selection fades the
        // marker in and the image out, deselection does the reverse.
        if (item.isSelected()) {
            ExtensionsKt.fadeInAndVisible(binding.itemSelectedImageView, false);
            ExtensionsKt.fadeOutAndInvisible(binding.itemImageImageView, false);
        } else {
            ExtensionsKt.fadeOutAndGone(binding.itemSelectedImageView, false);
            ExtensionsKt.fadeInAndVisible(binding.itemImageImageView, false);
        }
    }

}
