/*
 * Assigns PerformTaskDialog's fields from views under the given root. These cover the progress and
 * content containers, the title and gain texts, three LevelAndXpChangeCompositeView fields, and
 * the inventory, gold, skills, characteristics and achievement sections. Only the execution-note
 * button gets a click listener, which forwards to executionNoteButtonClicked. unbind nulls every
 * bound field and detaches that listener, and throws if the bindings were already cleared.
 */
package com.brasaria.liferpgtasks.features.tasks.performTask;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.features.inventory.purchasing.InventoryItemPurchaseCompositeView;

public class PerformTaskDialog_ViewBinding implements Unbinder {
  private PerformTaskDialog target;

  /**
   * Kept separately so unbind can still remove the listener after target.editExecutionNoteButton
   * has been nulled.
   */
  private View executionNoteButtonView;

  public PerformTaskDialog_ViewBinding(final PerformTaskDialog target, View source) {
    this.target = target;

    View view;
    target.progressView = Utils.findRequiredView(source, R.id.progress, "field 'progressView'");
    target.contentView = Utils.findRequiredView(source, R.id.content, "field 'contentView'");
    target.shareButton = Utils.findRequiredViewAsType(source, R.id.share_button, "field 'shareButton'", ImageView.class);
    // This view is fetched untyped first because it needs both the listener and a typed field.
    // castView then checks that it is an ImageView and fails with the given description if it is
    // not. The listener captures target, which is why the constructor parameter is final.
    view = Utils.findRequiredView(source, R.id.execution_note_button, "field 'editExecutionNoteButton' and method 'executionNoteButtonClicked'");
    target.editExecutionNoteButton = Utils.castView(view, R.id.execution_note_button, "field 'editExecutionNoteButton'", ImageView.class);
    executionNoteButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.executionNoteButtonClicked();
      }
    });
    target.executionDateButton = Utils.findRequiredViewAsType(source, R.id.executionDateButton, "field 'executionDateButton'", ImageView.class);
    target.dialogTitle = Utils.findRequiredViewAsType(source, R.id.dialog_title, "field 'dialogTitle'", TextView.class);
    target.executionInfoTextView = Utils.findRequiredViewAsType(source, R.id.executionInfoTextView, "field 'executionInfoTextView'", TextView.class);
    target.gainedXP = Utils.findRequiredViewAsType(source, R.id.gained_xp, "field 'gainedXP'", TextView.class);
    target.gainedGold = Utils.findRequiredViewAsType(source, R.id.gained_gold, "field 'gainedGold'", TextView.class);
    target.heroLevelUp = Utils.findRequiredViewAsType(source, R.id.hero_level_up, "field 'heroLevelUp'", TextView.class);
    // Three fields share the LevelAndXpChangeCompositeView type but come from different ids. The
    // hero one is found under R.id.heroProgress, not under an id matching its field name.
    target.heroChangeCompositeView = Utils.findRequiredViewAsType(source, R.id.heroProgress, "field 'heroChangeCompositeView'", LevelAndXpChangeCompositeView.class);
    target.skillChangeCompositeView = Utils.findRequiredViewAsType(source, R.id.skillChangeCompositeView, "field 'skillChangeCompositeView'", LevelAndXpChangeCompositeView.class);
    target.characteristicsChangeCompositeView = Utils.findRequiredViewAsType(source, R.id.characteristicsChangeCompositeView, "field 'characteristicsChangeCompositeView'", LevelAndXpChangeCompositeView.class);
    // Several section fields are bound as plain View with no type check. Code using them gets only
    // View methods unless it casts.
    target.inventoryItemsLayout = Utils.findRequiredView(source, R.id.inventory_items_layout, "field 'inventoryItemsLayout'");
    target.inventoryItemsCompositeView = Utils.findRequiredViewAsType(source, R.id.inventoryItemsCompositeView, "field 'inventoryItemsCompositeView'", InventoryItemPurchaseCompositeView.class);
    target.taskItemImageView = Utils.findRequiredViewAsType(source, R.id.task_item_image, "field 'taskItemImageView'", ImageView.class);
    target.goldView = Utils.findRequiredView(source, R.id.gold_layout, "field 'goldView'");
    target.heroLevelUpView = Utils.findRequiredView(source, R.id.hero_level_up_layout, "field 'heroLevelUpView'");
    target.skillsView = Utils.findRequiredView(source, R.id.skills_layout, "field 'skillsView'");
    target.characteristicsView = Utils.findRequiredView(source, R.id.characteristics_layout, "field 'characteristicsView'");
    target.achievementsView = Utils.findRequiredView(source, R.id.achievements_layout, "field 'achievementsView'");
    target.achievementViewsContainer = Utils.findRequiredViewAsType(source, R.id.achievement_views_container, "field 'achievementViewsContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PerformTaskDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressView = null;
    target.contentView = null;
    target.shareButton = null;
    target.editExecutionNoteButton = null;
    target.executionDateButton = null;
    target.dialogTitle = null;
    target.executionInfoTextView = null;
    target.gainedXP = null;
    target.gainedGold = null;
    target.heroLevelUp = null;
    target.heroChangeCompositeView = null;
    target.skillChangeCompositeView = null;
    target.characteristicsChangeCompositeView = null;
    target.inventoryItemsLayout = null;
    target.inventoryItemsCompositeView = null;
    target.taskItemImageView = null;
    target.goldView = null;
    target.heroLevelUpView = null;
    target.skillsView = null;
    target.characteristicsView = null;
    target.achievementsView = null;
    target.achievementViewsContainer = null;

    // Removing the listener drops the listener's captured reference to the dialog before the view
    // reference itself is nulled.
    executionNoteButtonView.setOnClickListener(null);
    executionNoteButtonView = null;
  }
}
