package com.brasaria.liferpgtasks.features.inventory.purchasing;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Vertical list of received inventory items, one row per item ("+2 Potion (5)": the change, the
 * title and the count now held), rebuilt from scratch on every setData call.
 */
public final class InventoryItemPurchaseCompositeView extends LinearLayout {
    public InventoryItemPurchaseCompositeView(Context ctx, AttributeSet attrs) {
        this(ctx, attrs, 0);
    }

    public InventoryItemPurchaseCompositeView(Context ctx, AttributeSet attrs, int defStyleAttr) {
        super(ctx, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    public final void setData(List<InventoryItemPurchaseData> data) {
        removeAllViews();
        for (InventoryItemPurchaseData item : data) {
            TextView row = new TextView(getContext());
            // A negative change already carries its minus sign.
            String change = item.getPurchasedCount() > 0 ? "+" + item.getPurchasedCount() : String.valueOf(item.getPurchasedCount());
            row.setText(change + " " + item.getTitle() + " (" + item.getTotalInInventory() + ")");
            addView(row);
        }
    }
}
