/*
 * Connects a ClaimRewardDialog to the views of its inflated layout: the constructor looks up nine
 * views by id in source and stores each one in a field of the target, and unbind later sets all
 * nine fields back to null. Five lookups also check the view's class, while
 * changePurchaseDateButton, inventoryItemsLayout, progressView and contentView are stored as plain
 * View.
 */
package com.brasaria.liferpgtasks.view.Dialogs;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.features.inventory.purchasing.InventoryItemPurchaseCompositeView;

public final class ClaimRewardDialog_ViewBinding implements Unbinder {
  /**
   * Holds the dialog until unbind runs; a null here afterwards marks the bindings as cleared.
   */
  private ClaimRewardDialog target;

  /**
   * Each required lookup throws, naming the field, if its id is absent from source or, for a typed
   * lookup, if the view found is of another class.
   */
  public ClaimRewardDialog_ViewBinding(ClaimRewardDialog target, View source) {
    this.target = target;

    target.rewardTitleTextView = Utils.findRequiredViewAsType(source, R.id.reward_title, "field 'rewardTitleTextView'", TextView.class);
    target.changePurchaseDateButton = Utils.findRequiredView(source, R.id.changePurchaseDateButton, "field 'changePurchaseDateButton'");
    target.rewardImageImageView = Utils.findRequiredViewAsType(source, R.id.reward_image, "field 'rewardImageImageView'", ImageView.class);
    target.goldBeforeTextView = Utils.findRequiredViewAsType(source, R.id.gold_before, "field 'goldBeforeTextView'", TextView.class);
    target.goldAfterTextView = Utils.findRequiredViewAsType(source, R.id.gold_after, "field 'goldAfterTextView'", TextView.class);
    target.inventoryItemsLayout = Utils.findRequiredView(source, R.id.inventory_items_layout, "field 'inventoryItemsLayout'");
    target.inventoryItemsCompositeView = Utils.findRequiredViewAsType(source, R.id.inventoryItemsCompositeView, "field 'inventoryItemsCompositeView'", InventoryItemPurchaseCompositeView.class);
    target.progressView = Utils.findRequiredView(source, R.id.progress_view, "field 'progressView'");
    target.contentView = Utils.findRequiredView(source, R.id.content_view, "field 'contentView'");
  }

  @Override
  public void unbind() {
    // Reading the field and nulling it before clearing the views makes a second unbind throw
    // instead of clearing twice.
    ClaimRewardDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rewardTitleTextView = null;
    target.changePurchaseDateButton = null;
    target.rewardImageImageView = null;
    target.goldBeforeTextView = null;
    target.goldAfterTextView = null;
    target.inventoryItemsLayout = null;
    target.inventoryItemsCompositeView = null;
    target.progressView = null;
    target.contentView = null;
  }
}
