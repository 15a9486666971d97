package com.brasaria.liferpgtasks.view.activities

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Switch
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import butterknife.BindView
import butterknife.ButterKnife
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.startActivityWithAnimation

/**
 * The backup screen (export and import of the database, to Dropbox or the file system). Shell only
 * so far: the views of ExportImportDBActivity_ViewBinding, and the storage permission request the
 * auto-backup notification opens it for.
 */
class ExportImportDBActivity : ThemedActivity() {

    @BindView(R.id.toolbar)
    lateinit var toolbar: Toolbar

    @BindView(R.id.auto_backup_to_dropbox_layout)
    lateinit var autoExportToDropboxView: View

    @BindView(R.id.auto_backup_to_dropbox_switch)
    lateinit var autoExportToDropboxSwitch: Switch

    @BindView(R.id.manual_export_DB_to_dropbox)
    lateinit var exportToDropboxView: View

    @BindView(R.id.import_db_from_dropbox_layout)
    lateinit var importFromDropboxView: View

    @BindView(R.id.export_db_to_filesystem_layout)
    lateinit var exportToFileSystemView: View

    @BindView(R.id.import_db_from_filesystem_layout)
    lateinit var importFromFileSystemView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_export_import_d_b)
        ButterKnife.bind(this)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        if (intent.getBooleanExtra(WRITE_PERMISSION_REQUEST_TAG, false)) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), WRITE_PERMISSION_REQUEST_CODE)
        }
    }

    companion object {
        private const val WRITE_PERMISSION_REQUEST_TAG = "WRITE_PERMISSION_REQUEST_TAG"
        private const val WRITE_PERMISSION_REQUEST_CODE = 1001

        @JvmStatic
        fun start(context: Context) {
            context.startActivityWithAnimation(Intent(context, ExportImportDBActivity::class.java))
        }

        @JvmStatic
        fun startWithWritePermissionRequest(context: Context, requestWritePermission: Boolean) {
            val intent = Intent(context, ExportImportDBActivity::class.java)
            intent.putExtra(WRITE_PERMISSION_REQUEST_TAG, requestWritePermission)
            context.startActivityWithAnimation(intent)
        }
    }
}
