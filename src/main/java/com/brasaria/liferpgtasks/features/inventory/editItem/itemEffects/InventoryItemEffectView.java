package com.brasaria.liferpgtasks.features.inventory.editItem.itemEffects;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.ViewIds;

import g.c0.c.a;
import g.c0.d.l;
import g.w;

public final class InventoryItemEffectView extends LinearLayout {
    private final View contentView;

    public InventoryItemEffectView(Context ctx) {
        super(ctx);
        l.i(ctx, "ctx");
        // With this view as root, inflate attaches the layout here and returns this view. So
        // contentView and getRoot both refer to this view itself.
        View inflate = View.inflate(ctx, R.layout.view_inventory_item_effect, this);
        l.h(inflate, "inflate(ctx, R.layout.vi\u2026entory_item_effect, this)");
        this.contentView = inflate;
    }

    /**
     * Calling bind again replaces both the text and the delete listener.
     */
    public final void bind(String itemTitle, final a<w> onDelete) {
        l.i(itemTitle, "itemTitle");
        l.i(onDelete, "onDelete");
        ((TextView) this.contentView.findViewById(ViewIds.itemEffectTitle)).setText(itemTitle);
        ((ImageView) this.contentView.findViewById(ViewIds.itemEffectDelete)).setOnClickListener(view -> onDeleteClicked(onDelete, view));
    }

    private static final void onDeleteClicked(a $onDelete, View it) {
        l.i($onDelete, "$onDelete");
        $onDelete.invoke();
    }

    public final View getRoot() {
        return this.contentView;
    }
}
