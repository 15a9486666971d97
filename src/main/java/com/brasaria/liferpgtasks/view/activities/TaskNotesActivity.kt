/*
 * Shows the notes attached to one task and lets the user add, rename and delete them. start puts
 * the task id, as a string, and the task title into the intent, and onCreate reads both back.
 * onCreate then builds the list and subscribes to the repository's notes for that task, and each
 * emitted list replaces the adapter's contents on the main thread. A long press on a row records
 * that row's position in the adapter, and the recycler view's context menu later reads it to pick
 * the note to edit or delete. New and edited titles come from a text dialog whose listener refuses
 * an empty title by showing a toast and reopening the dialog.
 */
package com.brasaria.liferpgtasks.view.activities

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.controllers.Analytics
import com.brasaria.liferpgtasks.hide
import com.brasaria.liferpgtasks.model.Note
import com.brasaria.liferpgtasks.repository.NoteRepository
import com.brasaria.liferpgtasks.show
import com.brasaria.liferpgtasks.startActivity
import com.brasaria.liferpgtasks.parseUuid
import com.brasaria.liferpgtasks.utils.DateFormatter
import com.brasaria.liferpgtasks.utils.Toaster
import com.brasaria.liferpgtasks.view.Dialogs.AlertDialogBuilder
import rx.android.schedulers.AndroidSchedulers
import java.util.Date
import java.util.UUID

class TaskNotesActivity : BaseActivity() {

    /**
     * Assigned once in onCreate from the TASK_ID extra, then used by loadNotes and by every new
     * note.
     */
    private lateinit var taskId: UUID
    private val noteRepository = NoteRepository()
    private lateinit var adapter: NotesAdapter

    @BindView(R.id.toolbar)
    lateinit var toolbar: Toolbar
    @BindView(R.id.toolbar_first_line)
    lateinit var toolbarFirstLine: TextView
    @BindView(R.id.toolbar_second_line)
    lateinit var toolbarSecondLine: TextView
    @BindView(R.id.recycler_view)
    lateinit var recyclerView: RecyclerView
    @BindView(R.id.empty_list)
    lateinit var emptyListTextView: TextView
    @BindView(R.id.progress)
    lateinit var progressView: View
    @BindView(R.id.fab)
    lateinit var fab: FloatingActionButton

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task_notes)
        ButterKnife.bind(this)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbarFirstLine.text = getString(R.string.notes)
        // Both extras are required: the !! calls throw if the activity is launched without them,
        // so launch it through start.
        toolbarSecondLine.text = intent.extras!!.getString(TASK_TITLE_EXTRA)
        taskId = intent.extras!!.getString(TASK_ID)!!.parseUuid()
        // The adapter must exist before loadNotes subscribes, because showNotes writes into it.
        setupRecyclerView()
        loadNotes()

        lifeController.analytics.logScreen(this, Analytics.NotesEnum.NOTES)
    }

    @OnClick(value = R.id.fab)
    fun onFabClick() {
        showNewNoteDialog()
    }

    private fun confirmDelete(note: Note) {
        AlertDialog.Builder(this)
                .setTitle(R.string.note)
                .setMessage(R.string.note_delete_confirmation_message)
                .setPositiveButton(R.string.yes, {_, _ ->
                    noteRepository.deleteNote(note.id)
                })
                .setNegativeButton(R.string.no, null)
                .show()
    }

    /**
     * Items are built only for the recycler view, in group 0 with ids 0 and 1, which
     * onContextItemSelected maps to edit and delete.
     */
    override fun onCreateContextMenu(menu: ContextMenu, v: View?, menuInfo: ContextMenu.ContextMenuInfo?) {
        if (v?.id == R.id.recycler_view) {
            menu.setHeaderTitle(R.string.note)
            menu.add(0, 0, 0, R.string.edit_task)
            menu.add(0, 1, 1, R.string.remove)
        }
    }

    /**
     * Returning true consumes group 0 selections, and other groups fall through as unhandled.
     */
    override fun onContextItemSelected(item: MenuItem): Boolean {
        if (item.groupId == 0) {
            // The note is the one at the row position the adapter stored on the last long press.
            val note = adapter.getSelectedNote()
            when (item.itemId) {
                0 -> showEditNoteDialog(note)
                1 -> confirmDelete(note)
            }
            return true
        }
        return false
    }

    private fun showNewNoteDialog() {
        val groupNameAlertDialog = AlertDialogBuilder(this)
        groupNameAlertDialog.setTitle(getString(R.string.new_note))
        groupNameAlertDialog.setPositiveButton(getString(R.string.ok), NewNoteTitleListener())
        groupNameAlertDialog.create().show()
    }

    private fun showEditNoteDialog(note: Note) {
        val groupNameAlertDialog = AlertDialogBuilder(this)
        groupNameAlertDialog.setTitle(getString(R.string.note))
        groupNameAlertDialog.setText(note.title)
        groupNameAlertDialog.setPositiveButton(getString(R.string.ok), EditNoteTitleListener(note))
        groupNameAlertDialog.create().show()
    }

    private inner class NewNoteTitleListener: (String) -> Unit {
        override fun invoke(noteTitle: String) {
            // An empty title is rejected and the same dialog is reopened, so the user cannot leave
            // it without either cancelling or entering text.
            if (noteTitle.isEmpty()) {
                Toaster.showToast(R.string.empty_title_error)
                showNewNoteDialog()
            } else {
                // Passes the adapter's current count as the second argument, for example 3 when
                // three notes are listed, together with a fresh random id and the owning task id.
                noteRepository.createNote(noteTitle, adapter.itemCount, UUID.randomUUID(), taskId)
            }
        }

    }

    private inner class EditNoteTitleListener(private val noteToEdit: Note): (String) -> Unit {
        override fun invoke(noteTitle: String) {
            if (noteTitle.isEmpty()) {
                Toaster.showToast(R.string.empty_title_error)
                showEditNoteDialog(noteToEdit)
            } else {
                // copy keeps the note's id and other fields, replacing only the title and stamping
                // lastUpdate with the current time.
                noteRepository.updateNote(noteToEdit.copy(title = noteTitle, lastUpdate = Date()))
            }
        }
    }

    private fun setupRecyclerView() {
        adapter = NotesAdapter(this, listOf())
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        registerForContextMenu(recyclerView)
    }

    private fun loadNotes() {
        show(progressView)
        // The subscription is kept in subscriptions, and every emission redraws the list. The FAB
        // is shown only once the first list arrives.
        subscriptions.add(noteRepository.getNotesByTaskId(taskId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    showNotes(it)
                    fab.show()
                })
    }

    private fun showNotes(notes: List<Note>) {
        adapter.setNotes(notes)
        show(recyclerView)
        hide(progressView)
        // The empty-list message appears exactly when the emitted list has no notes.
        if (notes.isEmpty()) show(emptyListTextView) else hide(emptyListTextView)
    }

    private class NotesAdapter(private val context: Context, private var notes: List<Note>) : RecyclerView.Adapter<NoteViewHolder>() {

        // position of the last long-clicked item, used by the context menu
        private var selectedPosition: Int = -1

        /**
         * Indexes the current list with the position recorded by the last long press.
         */
        fun getSelectedNote() = notes[selectedPosition]

        fun setNotes(notes: List<Note>) {
            this.notes = notes
            // The whole list is swapped in, so notifyDataSetChanged rebinds every visible row.
            notifyDataSetChanged()
        }

        override fun getItemCount() = notes.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NoteViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.task_note_item, parent, false)
            return NoteViewHolder(view)
        }

        override fun onBindViewHolder(holder: NoteViewHolder, position: Int) {
            val note = notes[position]
            holder.bind(note)
            // adapterPosition is read when the click happens, not at bind time, so it matches the
            // row's current place in the list.
            holder.getRoot().setOnLongClickListener {
                selectedPosition = holder.adapterPosition
                // Returning false leaves the long click unconsumed, so the context menu registered
                // on the recycler view still opens.
                false
            }
        }
    }

    /**
     * Fills one row with the note title and its formatted last-update date. It also exposes the
     * root view so the adapter can attach the long-press listener.
     */
    private class NoteViewHolder(private val root: View) : RecyclerView.ViewHolder(root) {

        private val notesTextView: TextView = itemView.findViewById(R.id.note_text_view)
        private val lastUpdateDateTextView: TextView = itemView.findViewById(R.id.lastUpdateDateTextView)

        fun getRoot() = root

        fun bind(note: Note) {
            notesTextView.text = note.title
            lastUpdateDateTextView.text = DateFormatter.formatDate(note.lastUpdate)
        }
    }

    companion object {
        private const val TASK_ID = "task_id"
        private const val TASK_TITLE_EXTRA = "task_title"

        /**
         * The id travels as a string and onCreate parses it back into a UUID.
         */
        fun start(context: Context, taskId: UUID, taskTitle: String) {
            val starter = Intent(context, TaskNotesActivity::class.java)
            starter.putExtra(TASK_ID, taskId.toString())
            starter.putExtra(TASK_TITLE_EXTRA, taskTitle)
            startActivity(context, starter)
        }
    }
}
