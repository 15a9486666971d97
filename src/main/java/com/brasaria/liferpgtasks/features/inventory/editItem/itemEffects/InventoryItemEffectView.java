/*
 * Shows one effect row, a title text and a delete icon, inflated from a layout into this
 * LinearLayout. A caller constructs it, adds it to a container and calls bind, which fills the
 * title and sends taps on the icon to the given callback.
 */
package com.brasaria.liferpgtasks.features.inventory.editItem.itemEffects;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasaria.liferpgtasks.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class InventoryItemEffectView extends LinearLayout {
    private final View contentView;

    public InventoryItemEffectView(Context ctx) {
        super(ctx);
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        // Because a non-null root is given, the layout's views are attached to this view and the
        // returned view is this view itself, so contentView and getRoot refer to the same object.
        View inflate = View.inflate(ctx, R.layout.view_inventory_item_effect, this);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(ctx, R.layout.vi\u2026entory_item_effect, this)");
        this.contentView = inflate;
    }

    /**
     * Calling bind again overwrites the title and replaces the earlier delete listener, so only
     * the latest callback runs on a tap.
     */
    public final void bind(String itemTitle, final Function0<Unit> onDelete) {
        Intrinsics.checkNotNullParameter(itemTitle, "itemTitle");
        Intrinsics.checkNotNullParameter(onDelete, "onDelete");
        ((TextView) this.contentView.findViewById(R.id.itemEffectTitle)).setText(itemTitle);
        ((ImageView) this.contentView.findViewById(R.id.itemEffectDelete)).setOnClickListener(view -> onDeleteClicked(onDelete, view));
    }

    /**
     * The tapped view is ignored, and the callback gets no arguments.
     */
    private static final void onDeleteClicked(Function0 $onDelete, View it) {
        Intrinsics.checkNotNullParameter($onDelete, "$onDelete");
        $onDelete.invoke();
    }

    public final View getRoot() {
        return this.contentView;
    }
}
