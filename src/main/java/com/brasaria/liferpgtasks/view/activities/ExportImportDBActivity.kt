package com.brasaria.liferpgtasks.view.activities

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import butterknife.BindView
import butterknife.ButterKnife
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.analytics.BackupManager
import com.brasaria.liferpgtasks.createLogTag
import com.brasaria.liferpgtasks.database.RealLifeDatabaseHelper
import com.brasaria.liferpgtasks.firestore.AutoBackupMode
import com.brasaria.liferpgtasks.setOnClickAction
import com.brasaria.liferpgtasks.startActivityWithAnimation
import com.brasaria.liferpgtasks.util.AppPreferences
import com.brasaria.liferpgtasks.util.AppPreferences2
import com.brasaria.liferpgtasks.util.ToastUtils
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The backup screen: exports the database to a file the user picks and imports one back (the
 * database is closed, its file replaced, reopened and brought to the current version as after a
 * local restore). Dropbox: the auto-backup switch and a manual backup request (performBackup);
 * the Dropbox client itself is outside code. Also asks for the storage permission when the
 * auto-backup notification opens it. The cloud backup mode and the local auto backup are chosen
 * here too.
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
        autoExportToDropboxSwitch.isChecked = AppPreferences2.isDropboxAutoBackupEnabled(false)
        autoExportToDropboxView.setOnClickAction {
            autoExportToDropboxSwitch.isChecked = !autoExportToDropboxSwitch.isChecked
            AppPreferences2.setDropboxAutoBackupEnabled(autoExportToDropboxSwitch.isChecked)
        }
        exportToDropboxView.setOnClickAction { performBackup(false) }
        exportToFileSystemView.setOnClickAction {
            val intent = Intent(Intent.ACTION_CREATE_DOCUMENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType("application/octet-stream")
                .putExtra(Intent.EXTRA_TITLE, "DoItNow_" + SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date()) + ".db")
            startActivityForResult(intent, EXPORT_REQUEST_CODE)
        }
        importFromFileSystemView.setOnClickAction { showFileChooserDialog("*/*", getString(R.string.import_db_from_filesystem)) }
        setupAutoBackupChoices()
    }

    /**
     * Cloud: SyncManager sends each change only in ALL_ACTIONS. Local: LocalBackupWorker's daily
     * and monthly copies.
     */
    private fun setupAutoBackupChoices() {
        val modes = AutoBackupMode.values()
        // in AutoBackupMode's order
        val modeTitles = arrayOf(R.string.auto_backup_mode_all_actions, R.string.auto_backup_mode_once_per_day,
            R.string.auto_backup_mode_no_backup).map { getString(it) }
        val modeView = findViewById<TextView>(R.id.cloud_backup_mode_text_view)!!
        modeView.text = modeTitles[AppPreferences2.getFirestoreBackupLocalMode().ordinal]
        findViewById<View>(R.id.cloud_backup_mode_layout)!!.setOnClickAction {
            AlertDialog.Builder(this)
                .setTitle(R.string.cloud_backup_mode)
                .setSingleChoiceItems(modeTitles.toTypedArray(), AppPreferences2.getFirestoreBackupLocalMode().ordinal) { dialog, which ->
                    AppPreferences2.setFirestoreBackupLocalMode(modes[which])
                    modeView.text = modeTitles[which]
                    dialog.dismiss()
                }
                .show()
        }
        val localSwitch = findViewById<Switch>(R.id.auto_backup_to_filesystem_switch)!!
        localSwitch.isChecked = AppPreferences.INSTANCE.isAutoBackupToLocalFilesystemEnabled
        findViewById<View>(R.id.auto_backup_to_filesystem_layout)!!.setOnClickAction {
            localSwitch.isChecked = !localSwitch.isChecked
            AppPreferences.INSTANCE.setAutoBackupToLocalFilesystemEnabled(localSwitch.isChecked)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        if (resultCode != Activity.RESULT_OK || uri == null) return
        when (requestCode) {
            EXPORT_REQUEST_CODE -> exportDatabase(uri)
            IMPORT_REQUEST_CODE -> importDatabase(uri)
        }
    }

    /** The database is closed first, so its whole content is in the file that is copied. */
    private fun exportDatabase(uri: Uri) {
        val helper = RealLifeDatabaseHelper.getInstance()
        helper.closeDatabase()
        try {
            contentResolver.openOutputStream(uri)!!.use { output -> getDatabasePath(DATABASE_NAME).inputStream().use { it.copyTo(output) } }
            ToastUtils.showToast(R.string.export_db_success)
        } catch (e: IOException) {
            createLogTag().e(e, "Export failed")
            ToastUtils.showToast(R.string.export_db_error)
        } finally {
            helper.openDatabase()
        }
    }

    /**
     * The picked file replaces the database. A file that cannot be opened as the app's database
     * is put back by the previous one.
     */
    private fun importDatabase(uri: Uri) {
        val dbFile = getDatabasePath(DATABASE_NAME)
        val previous = File(cacheDir, "$DATABASE_NAME.previous")
        val picked = File(cacheDir, "$DATABASE_NAME.picked")
        val helper = RealLifeDatabaseHelper.getInstance()
        helper.closeDatabase()
        dbFile.copyTo(previous, true)
        try {
            contentResolver.openInputStream(uri)!!.use { input -> picked.outputStream().use { input.copyTo(it) } }
            // openDatabase alone would accept any file: SQLite replaces one that is no database by
            // an empty one.
            if (!isAppDatabase(picked)) throw IOException("Not a database")
            picked.copyTo(dbFile, true)
            File(dbFile.path + "-wal").delete()
            File(dbFile.path + "-shm").delete()
            if (!helper.openDatabase()) throw IOException("Not a database")
        } catch (e: IOException) {
            createLogTag().e(e, "Import failed")
            previous.copyTo(dbFile, true)
            helper.openDatabase()
            ToastUtils.showToast(R.string.import_db_error)
            return
        }
        BackupManager.getInstance().applyLifeChange(false, null)
        ToastUtils.showToast(R.string.import_db_success)
    }

    /** An SQLite file that holds the app's hero table (every version of the database has it). */
    private fun isAppDatabase(file: File): Boolean = try {
        SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READONLY).use {
            DatabaseUtils.queryNumEntries(it, "sqlite_master", "type = 'table' AND name = ?", arrayOf("real_life_hero")) > 0
        }
    } catch (e: SQLiteException) {
        false
    }

    companion object {
        private const val WRITE_PERMISSION_REQUEST_TAG = "WRITE_PERMISSION_REQUEST_TAG"
        private const val WRITE_PERMISSION_REQUEST_CODE = 1001
        private const val EXPORT_REQUEST_CODE = 1003
        // showFileChooserDialog asks with this code
        private const val IMPORT_REQUEST_CODE = 1002
        private const val DATABASE_NAME = "RealLifeBase.db"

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
