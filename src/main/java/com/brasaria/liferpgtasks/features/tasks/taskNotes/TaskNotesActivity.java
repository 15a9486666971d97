/*
 * Lists a task's notes and opens the note editor for a new or existing note. onCreate reads the
 * task id and title from the extras that Companion.start writes, wires up the list and the fab,
 * then calls loadNotes. loadNotes subscribes to the repository's notes for that id and sends each
 * emission to showNotes. showNotes wraps each note in a row whose tap opens the editor at that
 * note's position, then replaces the adapter's list. The two lazy fields supply the repository and
 * the scheduler provider and are created on first access.
 */
package com.brasaria.liferpgtasks.features.tasks.taskNotes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.SchedulerProvider;
import com.brasaria.liferpgtasks.controllers.NoteRepository;
import com.brasaria.liferpgtasks.model.TaskNote;
import com.brasaria.liferpgtasks.model.TaskNoteListItem;
import com.brasaria.liferpgtasks.util.DateFormatter;
import com.brasaria.liferpgtasks.view.activities.ThemedActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import butterknife.ButterKnife;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import rx.lang.kotlin.SubscriptionKt;

/**
 * The notes of one task, in their stored order. The fab opens EditTaskNoteActivity for a new note
 * placed last; a tap opens the note there to edit or delete it. The list follows the database, so
 * it refreshes by itself when a note is saved or removed.
 */
public final class TaskNotesActivity extends ThemedActivity {
    /**
     * This is the single instance through which other screens start this activity; its constructor
     * is private.
     */
    public static final Companion Companion = new Companion();
    /**
     * The id travels as a string and onCreate parses it back into a UUID.
     */
    public static final String TASK_ID_TAG = "TASK_ID_TAG";
    public static final String TASK_TITLE_TAG = "TASK_TITLE_TAG";

    Toolbar toolbar;
    TextView toolbarFirstLine;
    TextView toolbarSecondLine;
    View progressView;
    RecyclerView recyclerView;
    TextView emptyListTextView;
    FloatingActionButton fab;

    /**
     * Set in onCreate. It is used for the notes query and for every editor launch.
     */
    private UUID taskId;
    /**
     * Made together with the activity, so it exists before the first emission. It starts empty, so
     * before any notes arrive the fab passes position 0.
     */
    private final NotesAdapter adapter = new NotesAdapter();

    /**
     * Neither value is built until its getter first calls getValue, which happens in loadNotes.
     */
    private final Lazy taskNotesUseCase = LazyKt.lazy(new TaskNotesUseCaseLazy(this, null, null));
    private final Lazy taskNotesStore = LazyKt.lazy(new TaskNotesStoreLazy(this, null, null));

    /**
     * The Lazy fields are raw, so each getter casts the value to the type its caller needs.
     */
    private NoteRepository getTaskNotesUseCase() {
        return (NoteRepository) taskNotesUseCase.getValue();
    }

    private SchedulerProvider getTaskNotesStore() {
        return (SchedulerProvider) taskNotesStore.getValue();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_notes);
        // Comes after setContentView so the views exist when binding looks them up.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        // getSupportActionBar can return null, so the up arrow is enabled only when a bar is
        // present.
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
        toolbarFirstLine.setText(R.string.notes);
        toolbarSecondLine.setText(getIntent().getStringExtra(TASK_TITLE_TAG));
        taskId = ExtensionsKt.parseUuid(getIntent().getStringExtra(TASK_ID_TAG));

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // The current row count becomes the new note's position. With three notes shown, the
        // editor receives 3, one past the last index.
        fab.setOnClickListener(v ->
                EditTaskNoteActivity.Companion.invoke(this, taskId, adapter.getItemCount()));
        loadNotes();
    }

    private void loadNotes() {
        // Shows the progress view before the query starts; showNotes hides it when a result
        // arrives.
        ExtensionsKt.fadeInAndVisible(progressView, false);
        // applySchedulers takes its provider from getTaskNotesStore. The subscription is added to
        // getSubscriptions so it is held with the activity's others.
        SubscriptionKt.addTo(
                ExtensionsKt.applySchedulers(getTaskNotesUseCase().getNotesForTask(taskId), getTaskNotesStore())
                        .subscribe(this::showNotes),
                getSubscriptions());
    }

    private void showNotes(List<TaskNote> notes) {
        // A fresh list is built on every emission and handed over whole, so no result shares a
        // list with the one before it.
        List<TaskNoteListItem> items = new ArrayList<>();
        for (TaskNote note : notes) {
            // Each row captures its own note, so a tap reopens that exact note by position and id.
            // The lambda returns Unit.INSTANCE because the callback is a Kotlin function type that
            // returns Unit.
            items.add(new TaskNoteListItem(note, false, () -> {
                EditTaskNoteActivity.Companion.invoke(this, taskId, note.getPosition(), note.getId());
                return Unit.INSTANCE;
            }, null));
        }
        adapter.setItems(items);
        ExtensionsKt.fadeOutAndGone(progressView, false);
        // The empty label follows the incoming notes: with zero notes it fades in, otherwise it
        // fades out.
        if (notes.isEmpty()) {
            ExtensionsKt.fadeInAndVisible(emptyListTextView, false);
        } else {
            ExtensionsKt.fadeOutAndGone(emptyListTextView, false);
        }
    }

    /**
     * Shows whatever list setItems last received. notifyDataSetChanged rebinds every visible row
     * because no diffing is done.
     */
    private static final class NotesAdapter extends RecyclerView.Adapter<NoteViewHolder> {
        private List<TaskNoteListItem> items = new ArrayList<>();

        void setItems(List<TaskNoteListItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public NoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row view itself.
            return new NoteViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.task_note_item, parent, false));
        }

        @Override
        public void onBindViewHolder(NoteViewHolder holder, int position) {
            TaskNoteListItem item = items.get(position);
            holder.titleView.setText(item.getNote().getTitle());
            holder.lastUpdateView.setText(DateFormatter.INSTANCE.formatDateAndTime(item.getNote().getLastUpdateDate()));
            // The listener is replaced on every bind, so a recycled holder always calls the
            // callback of the row it now shows.
            holder.itemView.setOnClickListener(v -> item.getOnClicked().invoke());
        }
    }

    private static final class NoteViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final TextView lastUpdateView;

        NoteViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.note_text_view);
            lastUpdateView = view.findViewById(R.id.lastUpdateDateTextView);
        }
    }

    public static final class Companion {

        private Companion() {
        }

        public final void start(Context context, UUID taskId, String taskTitle) {
            Intent intent = new Intent(context, TaskNotesActivity.class);
            // The id is stored as a string; a null taskId throws here in toString, before the
            // intent is sent.
            intent.putExtra(TASK_ID_TAG, taskId.toString());
            intent.putExtra(TASK_TITLE_TAG, taskTitle);
            ExtensionsKt.startActivityWithAnimation(context, intent);
        }
    }
}
