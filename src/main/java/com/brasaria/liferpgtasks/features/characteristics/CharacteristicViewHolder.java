/*
 * Binds a CharacteristicListItem to a card view in a RecyclerView: title, integer level, optional
 * description, icon, progress toward the next level, and a selection marker that swaps places with
 * the icon. The icon click handler is set apart through setImageClickListener, since bind does not
 * touch it.
 */
package com.brasaria.liferpgtasks.features.characteristics;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.binding.DoItNowCardBinding;
import com.brasaria.liferpgtasks.model.TaskIcon;
import com.brasaria.liferpgtasks.ExtensionsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CharacteristicViewHolder extends RecyclerView.ViewHolder {
    private final DoItNowCardBinding binding;

    public CharacteristicViewHolder(
            LayoutInflater inflater,
            ViewGroup parent
    ) {
        // Inflated with attachToRoot false because RecyclerView attaches item views itself.
        super(inflater.inflate(
                R.layout.item_characteristic_view,
                parent,
                false
        ));
        binding = DoItNowCardBinding.bind(itemView);
        itemView.setLongClickable(true);
    }

    public final void bind(CharacteristicListItem item, int itemListSize) {
        binding.titleTextView.setText(item.getCharacteristic().getTitle());
        binding.levelTextView.setText(String.valueOf((int) item.getCharacteristic().getLevel()));
        // An empty description is hidden but keeps its space; the text is only set when it is
        // shown.
        if (item.getCharacteristic().getDescription().length() == 0) {
            ExtensionsKt.fadeOutAndInvisible(binding.descriptionTextView, false);
        } else {
            ExtensionsKt.fadeInAndVisible(binding.descriptionTextView, false);
            binding.descriptionTextView.setText(item.getCharacteristic().getDescription());
        }

        TaskIcon itemImage = item.getItemImage();
        // Without an explicit icon, TaskIcon.brainWithId is used with the characteristic's uuid.
        if (itemImage == null) {
            itemImage = TaskIcon.brainWithId(item.getCharacteristic().getUuid());
        }
        ExtensionsKt.bindItemImage(
                binding.itemImageImageView,
                itemImage,
                itemListSize
        );

        // fractional part of the level, shown as percent progress
        double progress = (item.getCharacteristic().getLevel() - (int) item.getCharacteristic().getLevel()) * 100;
        // Example: level 3.75 shows "3" as the level text and sets progress to 75.
        binding.progressView.setProgress((float) progress);

        updateSelectionVisibility(item);
    }

    public final void setImageClickListener(Function0<Unit> onClick) {
        binding.itemImageImageView.setOnClickListener(view -> onClick.invoke());
    }

    /**
     * A selected item shows the selection image and takes the icon out of the layout; an
     * unselected one hides the selection image while keeping its space.
     */
    private void updateSelectionVisibility(CharacteristicListItem item) {
        if (item.isSelected()) {
            ExtensionsKt.fadeInAndVisible(binding.itemSelectedImageView, false);
            ExtensionsKt.fadeOutAndGone(binding.itemImageImageView, false);
        } else {
            ExtensionsKt.fadeOutAndInvisible(binding.itemSelectedImageView, false);
            ExtensionsKt.fadeInAndVisible(binding.itemImageImageView, false);
        }
    }
}
