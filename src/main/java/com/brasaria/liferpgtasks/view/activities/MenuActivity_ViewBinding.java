/*
 * Fills the menu screen's fields from the given root view. These are the toolbar, the sign-in row
 * with its text and user icon, the rows for inventory, task groups, settings, theme, translation,
 * about and referral, and the bottom navigation bar. Every lookup is required, so the layout must
 * contain all twelve ids. Otherwise construction throws at the first missing id, and the fields
 * after it are left unset. unbind clears the same twelve fields and may run only once.
 */
package com.brasaria.liferpgtasks.view.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.view.BottomNavigationView;

public final class MenuActivity_ViewBinding implements Unbinder {
  private MenuActivity target;

  public MenuActivity_ViewBinding(MenuActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The sign-in row is kept as a plain View; its text and icon children are looked up separately
    // with their widget types.
    target.signInView = Utils.findRequiredView(source, R.id.sign_in_layout, "field 'signInView'");
    target.signInTextView = Utils.findRequiredViewAsType(source, R.id.sign_in_text_view, "field 'signInTextView'", TextView.class);
    target.userIconImageView = Utils.findRequiredViewAsType(source, R.id.user_icon, "field 'userIconImageView'", ImageView.class);
    target.inventoryView = Utils.findRequiredView(source, R.id.inventory_layout, "field 'inventoryView'");
    target.tasksGroupsView = Utils.findRequiredView(source, R.id.tasks_groups_layout, "field 'tasksGroupsView'");
    target.settingsView = Utils.findRequiredView(source, R.id.settings_layout, "field 'settingsView'");
    target.themeView = Utils.findRequiredView(source, R.id.theme_layout, "field 'themeView'");
    target.translateView = Utils.findRequiredView(source, R.id.translate_layout, "field 'translateView'");
    target.aboutView = Utils.findRequiredView(source, R.id.about_layout, "field 'aboutView'");
    target.referralView = Utils.findRequiredView(source, R.id.referral_layout, "field 'referralView'");
    // The type check is against the app's own BottomNavigationView class, so a view under
    // bottom_tabs of any other class fails here.
    target.bottomNavigation = Utils.findRequiredViewAsType(source, R.id.bottom_tabs, "field 'bottomNavigation'", BottomNavigationView.class);
  }

  @Override
  public void unbind() {
    MenuActivity target = this.target;
    // Throws on a repeated call, since target was set to null by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.signInView = null;
    target.signInTextView = null;
    target.userIconImageView = null;
    target.inventoryView = null;
    target.tasksGroupsView = null;
    target.settingsView = null;
    target.themeView = null;
    target.translateView = null;
    target.aboutView = null;
    target.referralView = null;
    target.bottomNavigation = null;
  }
}
