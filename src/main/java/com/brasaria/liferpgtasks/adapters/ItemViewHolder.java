/*
 * Holds the views of one item row and fills them from a SimpleItemData. A row shows a state icon,
 * a title, and an optional description, icon and progress bar. Each optional part is shown or
 * hidden on every bind, so a recycled row never keeps the previous item's visibility. The icon
 * click handler is set separately through setOnImageClick.
 */
package com.brasaria.liferpgtasks.adapters;

import com.brasaria.liferpgtasks.ExtensionsKt;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.brasaria.liferpgtasks.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ItemViewHolder extends RecyclerView.ViewHolder {
    private TextView titleView;
    private TextView descriptionView;
    private ImageView stateImageView;
    private ImageView itemImageView;
    private RoundCornerProgressBar progressBar;

    public ItemViewHolder(View root) {
        super(root);
        titleView = root.findViewById(R.id.item);
        descriptionView = root.findViewById(R.id.description);
        stateImageView = root.findViewById(R.id.stateImageView);
        itemImageView = root.findViewById(R.id.item_image);
        progressBar = root.findViewById(R.id.progress_bar);

        // Lets long presses on the row root be delivered.
        itemView.setLongClickable(true);
    }

    public final void bind(SimpleItemData item, int size) {
        ItemState state = item.getState();
        // A null state removes the icon from the layout with GONE. EMPTY, handled below, keeps the
        // view visible but clears its drawable.
        if (state == null) {
            stateImageView.setVisibility(View.GONE);
        } else {
            switch (state) {
                case POSITIVE:
                    stateImageView.setImageResource(R.drawable.ic_arrow_up_green_24dp);
                    stateImageView.setVisibility(View.VISIBLE);
                    break;

                case NEGATIVE:
                    stateImageView.setImageResource(R.drawable.ic_arrow_down_red_24dp);
                    stateImageView.setVisibility(View.VISIBLE);
                    break;

                case EMPTY:
                    stateImageView.setImageDrawable(null);
                    stateImageView.setVisibility(View.VISIBLE);
                    break;

                // Reached only by a constant not listed above, which is then hidden just like
                // null.
                default:
                    stateImageView.setVisibility(View.GONE);
                    break;
            }
        }

        titleView.setText(item.getTitle());

        String description = item.getDescription();
        // Null and zero-length descriptions both hide the view; a description of only spaces is
        // still shown.
        if (description == null || description.length() == 0) {
            ExtensionsKt.fadeOutAndGone(descriptionView, false);
        } else {
            ExtensionsKt.fadeInAndVisible(descriptionView, false);
            descriptionView.setText(item.getDescription());
        }

        if (item.getItemImage() == null) {
            itemImageView.setVisibility(View.GONE);
        } else {
            itemImageView.setVisibility(View.VISIBLE);
            // The icon is bound at the size given to bind.
            ExtensionsKt.bindItemImage(itemImageView, item.getItemImage(), size);
        }

        if (item.getProgressItem() != null) {
            progressBar.setVisibility(View.VISIBLE);
            // Progress is relative to the max. For example, current value 3 with max value 10
            // fills three tenths of the bar; the current value is cast because setProgress takes a
            // float.
            progressBar.setMax(item.getProgressItem().getMaxValue());
            progressBar.setProgress((float) item.getProgressItem().getCurrentValue());
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    public final void setOnImageClick(Function0<Unit> onClick) {
        // Each call replaces the earlier listener, so only the latest callback runs.
        itemImageView.setOnClickListener(view -> onClick.invoke());
    }
}
