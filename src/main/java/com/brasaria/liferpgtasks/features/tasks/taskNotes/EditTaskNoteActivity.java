/*
 * Runs a screen for creating or editing one note attached to a task, opened through the Companion
 * launcher with the task id, a position and an optional note id. With a note id, the note is
 * fetched from NoteRepository on a scheduler from SchedulerProvider and the fields are filled when
 * it arrives; without one, an empty note with a fresh id is shown at once. Unsaved title and text
 * survive recreation: onSaveInstanceState writes them into a copy of the note, and populateFields
 * applies that copy over whatever note it is filling from. Saving or confirmed removal hands the
 * note to the repository and closes the screen.
 */
package com.brasaria.liferpgtasks.features.tasks.taskNotes;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.SchedulerProvider;
import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.controllers.NoteRepository;
import com.brasaria.liferpgtasks.model.TaskNote;
import com.brasaria.liferpgtasks.view.activities.ThemedActivity;

import kotlin.Lazy;
import kotlin.LazyKt;

import rx.Observable;
import rx.Subscription;
import rx.lang.kotlin.SubscriptionKt;

import java.util.Date;
import java.util.Objects;
import java.util.UUID;

public final class EditTaskNoteActivity extends ThemedActivity {

    /**
     * Bundle keys shared by the Companion launcher, which writes the extras, and onCreate, which
     * reads them; TASK_NOTE_EXTRA is used only for the saved instance state.
     */
    private static final String TASK_NOTE_EXTRA = "TASK_NOTE_EXTRA";
    private static final String NOTE_UUID_TAG = "NOTE_UUID_TAG";
    private static final String TASK_UUID_TAG = "TASK_UUID_TAG";
    private static final String NOTE_POSITION_EXTRA = "NOTE_POSITION_EXTRA";

    public static final Companion Companion = new Companion();

    /**
     * Both come from the launch extras and overwrite the note's own task id and position on save.
     */
    private UUID taskId;
    private int notePosition;
    /**
     * True only when a note id was passed; it decides the toolbar title and whether the remove
     * item is shown.
     */
    private boolean isEditMode;
    // note restored from the saved instance state, applied on the next populateFields()
    private TaskNote noteBackup;
    private TaskNote note;

    /**
     * Both are resolved through Koin the first time their getter is called, not at construction.
     */
    private final Lazy taskNotesUseCase = LazyKt.lazy(new TaskNotesUseCaseLazy(this, null, null));
    private final Lazy taskNotesStore = LazyKt.lazy(new TaskNotesStoreLazy(this, null, null));

    private SchedulerProvider getTaskNotesStore() {
        return (SchedulerProvider) taskNotesStore.getValue();
    }

    private NoteRepository getTaskNotesUseCase() {
        return (NoteRepository) taskNotesUseCase.getValue();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_task_note);
        applyStatusBarColor();
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
        if (savedInstanceState != null) {
            noteBackup = (TaskNote) savedInstanceState.getParcelable(TASK_NOTE_EXTRA);
        }

        Intent intent = getIntent();
        Bundle extras = intent != null ? intent.getExtras() : null;
        String noteIdString = extras != null ? extras.getString(NOTE_UUID_TAG) : null;
        UUID noteIdentification = noteIdString != null ? ExtensionsKt.parseUuid(noteIdString) : null;
        String taskIdString = extras != null ? extras.getString(TASK_UUID_TAG) : null;
        // A missing or absent task id extra ends in a NullPointerException here, so the launcher
        // must always supply one.
        taskId = Objects.requireNonNull(taskIdString != null ? ExtensionsKt.parseUuid(taskIdString) : null);
        // getInt never yields null, so this check passes even without extras bundle contents; a
        // missing position reads as 0, while a null extras bundle throws.
        notePosition = Objects.requireNonNull(extras != null ? extras.getInt(NOTE_POSITION_EXTRA) : null);

        if (noteIdentification == null) {
            isEditMode = false;

            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(getString(R.string.new_note));
            }

            // In create mode populateFields runs at once, so a restored backup is applied
            // immediately rather than after a load.
            note = TaskNote.Companion.createEmpty(UUID.randomUUID());
            populateFields();
        } else {
            isEditMode = true;
            // The note arrives asynchronously; until then note is null, so remove does nothing and
            // saving throws.
            loadNote(noteIdentification);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(getString(R.string.edit_note));
            }
        }
        ExtensionsKt.createLogTag(this).i("Created");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first stops items from being added twice if the menu is rebuilt.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_edit_skill, menu);
        menu.findItem(R.id.remove).setVisible(isEditMode);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.ok_menu_item) {
            saveNote();
            return true;
        } else if (itemId == R.id.remove) {
            // Guards against tapping remove before the asynchronous load has set the note.
            if (note != null) {
                confirmDeleteNote(note);
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // If no note exists yet, null is stored and nothing is restored on recreation.
        super.onSaveInstanceState(outState);
        // only title and text are replaced, the rest of the note is kept
        outState.putParcelable(TASK_NOTE_EXTRA,
                note == null ? null
                : note.copy(((EditText) findViewById(R.id.title)).getText().toString(),
                ((EditText) findViewById(R.id.text)).getText().toString(), note.getPosition(), note.getId(), note.getTaskId(), note.getLastUpdateDate()));
    }

    private void loadNote(UUID noteId) {
        // Only the first emitted note is used, so later repository changes do not overwrite text
        // the user is typing.
        Observable<TaskNote> noteObservable = getTaskNotesUseCase().getNote(noteId)
                .take(1);
        Subscription subscription = ExtensionsKt.applySchedulers(noteObservable, getTaskNotesStore())
                .subscribe(loadedNote -> {
                    note = loadedNote;
                    populateFields();
                });
        // The subscription is kept in the activity's collection instead of being dropped.
        SubscriptionKt.addTo(subscription, getSubscriptions());
    }

    private void commitPendingNote() {
        // Clearing the backup after use means a restored edit is applied once, over the first note
        // that arrives.
        if (noteBackup != null) {
            note = noteBackup;
            noteBackup = null;
        }
    }

    private void saveNote() {
        // Throws if called before an edit-mode load completes.
        TaskNote currentNote = Objects.requireNonNull(note);
        // every field except the fourth one (the id) is replaced
        TaskNote modifiedNote = currentNote.copy(
                ((EditText) findViewById(R.id.title)).getText().toString(),
                ((EditText) findViewById(R.id.text)).getText().toString(),
                notePosition,
                currentNote.getId(),
                taskId,
                new Date());

        // Position and task id come from the launch extras, and the date is the save time.
        // NoteRepository.deleteNote(TaskNote) is the call that stores a note.
        getTaskNotesUseCase().deleteNote(modifiedNote);
        // The screen closes right after the repository call, without waiting for any result from
        // it.
        ExtensionsKt.finishActivityWithTransition(this);
    }

    private void confirmDeleteNote(TaskNote note) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.note)
                .setMessage(R.string.note_delete_confirmation_message)
                .setPositiveButton(R.string.yes, (dialog, which) -> {
                    // Runs only on Yes; No just dismisses the dialog.
                    getTaskNotesUseCase().deleteNoteById(note.getId());
                    ExtensionsKt.finishActivityWithTransition(this);
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }

    private void populateFields() {
        // Applying the backup first lets restored user edits win over the freshly loaded note; a
        // null title or text shows as an empty field.
        commitPendingNote();
        String title = note == null ? null : note.getTitle();
        ((EditText) findViewById(R.id.title)).setText(title == null ? "" : title);
        String text = note == null ? null : note.getText();
        ((EditText) findViewById(R.id.text)).setText(text == null ? "" : text);
    }

    public static final class Companion {

        private Companion() {}

        /**
         * Opens the screen in create mode, since no note id extra is written.
         */
        public final void invoke(Context context, UUID taskId, int notePosition) {
            invoke(context, taskId, notePosition, null);
        }

        public final void invoke(Context context, UUID taskId, int notePosition, UUID noteId) {
            Intent intent = new Intent(context, EditTaskNoteActivity.class);
            // taskId must not be null here, and it is stored as a string that onCreate parses
            // back.
            intent.putExtra(TASK_UUID_TAG, taskId.toString());
            intent.putExtra(NOTE_POSITION_EXTRA, notePosition);
            if (noteId != null) {
                intent.putExtra(NOTE_UUID_TAG, noteId.toString());
            }
            ExtensionsKt.startActivityWithAnimation(context, intent);
        }
    }

}
