package com.brasaria.liferpgtasks.features.characteristics;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.binding.DoItNowCardBinding;
import com.brasaria.liferpgtasks.model.ItemImage;
import com.brasaria.liferpgtasks.ExtensionsKt;

public final class CharacteristicViewHolder extends RecyclerView.ViewHolder {
    private final DoItNowCardBinding binding;

    public CharacteristicViewHolder(
            LayoutInflater inflater,
            ViewGroup parent
    ) {
        super(inflater.inflate(
                R.layout.item_characteristic_view,
                parent,
                false
        ));
        binding = DoItNowCardBinding.bind(itemView);
        // Long clicks are enabled here so a long-click listener set elsewhere can fire.
        itemView.setLongClickable(true);
    }

    public final void bind(CharacteristicListItem item, int itemListSize) {
        binding.titleTextView.setText(item.getCharacteristic().getName());
        // The cast truncates: a level of 3.45 shows "3", and the remaining 0.45 becomes a progress
        // of about 45 below.
        binding.levelTextView.setText(String.valueOf((int) item.getCharacteristic().getCurrentLevel()));
        // The view is made invisible rather than gone, so it keeps its space when there is no
        // description.
        if (item.getCharacteristic().getDescription().length() == 0) {
            ExtensionsKt.makeInvisible(binding.descriptionTextView, false, 1, null);
        } else {
            ExtensionsKt.makeVisible(binding.descriptionTextView, false, 1, null);
            binding.descriptionTextView.setText(item.getCharacteristic().getDescription());
        }

        ItemImage itemImage = item.getItemImage();
        if (itemImage == null) {
            // With no image of its own, the item shows a brain image built from the characteristic
            // id.
            itemImage = ItemImage.brainWithId(item.getCharacteristic().getId());
        }
        ExtensionsKt.bindItemImage(
                binding.itemImageImageView,
                itemImage,
                itemListSize
        );

        // fractional part of the level, shown as percent progress
        double progress = (item.getCharacteristic().getCurrentLevel() - (int) item.getCharacteristic().getCurrentLevel()) * 100;
        binding.progressView.setProgress((float) progress);

        updateSelectionVisibility(item);
    }

    public final void setImageClickListener(g.c0.c.a<g.w> onClick) {
        // Each call replaces the previous listener on the image view.
        binding.itemImageImageView.setOnClickListener(view -> onClick.invoke());
    }

    /**
     * When selected, the check mark takes the image's place and the image is gone. When not
     * selected, the check mark is only hidden.
     */
    private void updateSelectionVisibility(CharacteristicListItem item) {
        if (item.isSelected()) {
            ExtensionsKt.makeVisible(binding.itemSelectedImageView, false, 1, null);
            ExtensionsKt.makeGone(binding.itemImageImageView, false, 1, null);
        } else {
            ExtensionsKt.makeInvisible(binding.itemSelectedImageView, false, 1, null);
            ExtensionsKt.makeVisible(binding.itemImageImageView, false, 1, null);
        }
    }
}
