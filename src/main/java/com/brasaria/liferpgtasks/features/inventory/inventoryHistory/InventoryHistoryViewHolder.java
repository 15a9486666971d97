/*
 * Holds the views of one history row: item title, relative consumption date, effect text and item
 * image. The child views are looked up once in the constructor and reused by every bind, which
 * fills them from a row model. The image is drawn at the size given at construction.
 */
package com.brasaria.liferpgtasks.features.inventory.inventoryHistory;

import com.brasaria.liferpgtasks.ExtensionsKt;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.util.DateFormatter;

import kotlin.jvm.internal.Intrinsics;

public final class InventoryHistoryViewHolder extends RecyclerView.ViewHolder {
    private final int imageSize;
    private TextView titleView;
    private TextView dateView;
    private TextView effectsView;
    private ImageView imageView;

    public InventoryHistoryViewHolder(LayoutInflater inflater, ViewGroup parent, int imageSize) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout's parameters are resolved against it.
        super(inflater.inflate(R.layout.inventory_history_entry_view_holder, parent, false));
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Intrinsics.checkNotNullParameter(parent, "parent");
        this.imageSize = imageSize;
        // Each lookup is null-checked, so a layout missing one of these ids fails here at
        // construction instead of later in bind.
        View foundTitle = this.itemView.findViewById(R.id.itemTitle);
        Intrinsics.checkNotNullExpressionValue(foundTitle, "itemView.findViewById(R.id.itemTitle)");
        this.titleView = (TextView) foundTitle;
        View foundDate = this.itemView.findViewById(R.id.consumptionDate);
        Intrinsics.checkNotNullExpressionValue(foundDate, "itemView.findViewById(R.id.consumptionDate)");
        this.dateView = (TextView) foundDate;
        View foundEffects = this.itemView.findViewById(R.id.effectsTextView);
        Intrinsics.checkNotNullExpressionValue(foundEffects, "itemView.findViewById(R.id.effectsTextView)");
        this.effectsView = (TextView) foundEffects;
        View foundImage = this.itemView.findViewById(R.id.itemImage);
        Intrinsics.checkNotNullExpressionValue(foundImage, "itemView.findViewById(R.id.itemImage)");
        this.imageView = (ImageView) foundImage;
        this.itemView.setLongClickable(true);
    }

    /**
     * The date is formatted with DateFormatter's relative date-time form. The effect text is shown
     * exactly as joined by the presenter.
     */
    public final void bind(InventoryHistoryEntryListData entry) {
        Intrinsics.checkNotNullParameter(entry, "entry");
        this.titleView.setText(entry.getEntry().getItemTitle());
        this.dateView.setText(DateFormatter.INSTANCE.formatDateTimeRelative(entry.getEntry().getConsumptionDate()));
        this.effectsView.setText(entry.getEffectsString());
        // bindItemImage receives imageSize, the int handed down from the adapter.
        ExtensionsKt.bindItemImage(this.imageView, entry.getItemImage(), this.imageSize);
    }
}
