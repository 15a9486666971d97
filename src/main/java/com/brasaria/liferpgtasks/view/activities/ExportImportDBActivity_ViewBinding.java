/*
 * Looks up the export/import screen's toolbar, backup switch and five option rows in the given
 * root view. It writes them directly into the activity's fields, and unbind clears those same
 * fields. No listeners are attached here, so handling taps on these rows is up to the activity
 * after binding. The constructor writes the fields directly, so they must be visible from this
 * package.
 */
package com.brasaria.liferpgtasks.view.activities;

import android.view.View;
import android.widget.Switch;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brasaria.liferpgtasks.R;

public final class ExportImportDBActivity_ViewBinding implements Unbinder {
  private ExportImportDBActivity target;

  public ExportImportDBActivity_ViewBinding(ExportImportDBActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field if the id is missing or the view
    // is not a Toolbar, so a layout mismatch shows up at bind time.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Plain findRequiredView returns a View, so only the presence of this id is checked, not its
    // widget type.
    target.autoExportToDropboxView = Utils.findRequiredView(source, R.id.auto_backup_to_dropbox_layout, "field 'autoExportToDropboxView'");
    target.autoExportToDropboxSwitch = Utils.findRequiredViewAsType(source, R.id.auto_backup_to_dropbox_switch, "field 'autoExportToDropboxSwitch'", Switch.class);
    target.exportToDropboxView = Utils.findRequiredView(source, R.id.manual_export_DB_to_dropbox, "field 'exportToDropboxView'");
    target.importFromDropboxView = Utils.findRequiredView(source, R.id.import_db_from_dropbox_layout, "field 'importFromDropboxView'");
    target.exportToFileSystemView = Utils.findRequiredView(source, R.id.export_db_to_filesystem_layout, "field 'exportToFileSystemView'");
    target.importFromFileSystemView = Utils.findRequiredView(source, R.id.import_db_from_filesystem_layout, "field 'importFromFileSystemView'");
  }

  @Override
  public void unbind() {
    // Copied to a local so the field can be cleared first while the activity's view fields are
    // still reachable through the copy.
    ExportImportDBActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.autoExportToDropboxView = null;
    target.autoExportToDropboxSwitch = null;
    target.exportToDropboxView = null;
    target.importFromDropboxView = null;
    target.exportToFileSystemView = null;
    target.importFromFileSystemView = null;
  }
}
