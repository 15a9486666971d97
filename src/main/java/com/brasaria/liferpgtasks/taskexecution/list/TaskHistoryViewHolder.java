/*
 * Displays one TaskExecutionListItem inside a RecyclerView row and forwards taps to functions
 * supplied by the caller. The constructor inflates task_history_item and caches its views once.
 * bind then overwrites the title, relative date, reward text, note, undo listener, state icon and
 * selection icons for whichever item the reused holder now shows. Row click and long-click are not
 * wired by bind: the caller sets them through setOnClick and setOnLongClick, each replacing the
 * previous listener. Theme-dependent icons come from the drawableFromAttribute function, which
 * turns an attribute id into a Drawable.
 */
package com.brasaria.liferpgtasks.taskexecution.list;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.model.TaskExecution;
import com.brasaria.liferpgtasks.util.DateFormatter;

import java.util.Date;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Renders a single row in the task-execution history list: state icon, task title, execution
 * date, gained rewards, note and an undo button. Click, long-click and undo are delegated to
 * the given callbacks.
 */
public final class TaskHistoryViewHolder extends RecyclerView.ViewHolder {
    private TextView titleView;
    private TextView dateView;
    private TextView detailsView;
    private TextView noteView;
    private ImageView stateImageView;
    private ImageButton undoButton;
    private final ImageView selectedImageView;

    /**
     * Resolves a theme attribute id such as R.attr.ic_done into a Drawable; bindState is its only
     * user.
     */
    private final Function1<Integer, Drawable> drawableFromAttribute;

    public TaskHistoryViewHolder(
            LayoutInflater inflater,
            ViewGroup parent,
            Function1<? super Integer, ? extends Drawable> drawableFromAttribute
    ) {
        // attachToRoot is false: the parent supplies layout parameters while RecyclerView itself
        // adds the row view.
        super(inflater.inflate(R.layout.task_history_item, parent, false));
        // Narrows the wildcard type so invoke accepts an Integer; the cast is unchecked at run
        // time.
        this.drawableFromAttribute = (Function1<Integer, Drawable>) drawableFromAttribute;

        // Each lookup is cast to its widget type; an id absent from the layout yields null here
        // and fails later when bind writes to that view.
        View view = this.itemView.findViewById(R.id.task_title);
        this.titleView = (TextView) view;

        view = this.itemView.findViewById(R.id.execution_date);
        this.dateView = (TextView) view;

        view = this.itemView.findViewById(R.id.details_text_view);
        this.detailsView = (TextView) view;

        view = this.itemView.findViewById(R.id.execution_note);
        this.noteView = (TextView) view;

        view = this.itemView.findViewById(R.id.task_state);
        this.stateImageView = (ImageView) view;

        view = this.itemView.findViewById(R.id.undo_button);
        this.undoButton = (ImageButton) view;

        view = this.itemView.findViewById(R.id.itemSelectedImageView);
        this.selectedImageView = (ImageView) view;

        this.itemView.setLongClickable(true);
    }

    private final void bindExperience(TaskExecution execution) {
        String text = "";
        // Only zero or positive values get a leading "+". A negative gold gain prints its own minus,
        // so gold -2 ends the text with ", -2", and gold 3 ends it with ", +3".
        if (execution.getGainedXp() >= 0.0) {
            text = Intrinsics.stringPlus(text, "+");
        }

        // The XP value is the format argument of the XP_gained string resource. With XP 5 and gold
        // 3, the text is "+", then the formatted XP, then ", " and finally "+3".
        text = text + this.itemView.getContext().getString(
                R.string.XP_gained,
                execution.getGainedXp()
        ) + ", ";
        if (execution.getGainedGold() >= 0) {
            text = Intrinsics.stringPlus(text, "+");
        }

        text = Intrinsics.stringPlus(text, execution.getGainedGold());
        this.detailsView.setText(text);
    }

    private final void bindDescription(String description) {
        // Null and empty both hide the note row.
        if (description != null && description.length() != 0) {
            this.noteView.setText(description);
            ExtensionsKt.fadeInAndVisible(this.noteView, false);
        } else {
            ExtensionsKt.fadeOutAndGone(this.noteView, false);
        }
    }

    private final void bindSelection(TaskExecutionListItem item) {
        // Selected rows fade in the selection image and fade out the state icon, and unselected
        // rows do the reverse, using a different hide helper for each of the two images.
        if (item.isSelected()) {
            ExtensionsKt.fadeInAndVisible(this.selectedImageView, false);
            ExtensionsKt.fadeOutAndInvisible(this.stateImageView, false);
        } else {
            ExtensionsKt.fadeOutAndGone(this.selectedImageView, false);
            ExtensionsKt.fadeInAndVisible(this.stateImageView, false);
        }

    }

    private final void bindState(TaskExecution execution) {
        // Only execution types 1, 2 and 3 set an icon. Any other value sets nothing, so a recycled
        // holder keeps the icon of the row it showed before.
        switch (execution.getExecutionType()) {
            case 1:
                stateImageView.setImageDrawable(
                        this.drawableFromAttribute.invoke(R.attr.ic_done)
                );
                break;
            case 2:
                stateImageView.setImageDrawable(
                        this.drawableFromAttribute.invoke(R.attr.ic_clear)
                );
                break;
            case 3:
                stateImageView.setImageDrawable(
                        this.drawableFromAttribute.invoke(R.attr.ic_rotate_ccw)
                );
        }

    }

    public final void bind(TaskExecutionListItem item, Function0<Unit> onUndoClick) {
        TaskExecution currentExecution = item.getTaskExecution();
        // Uses the row title from the list item, not the execution's own task title.
        this.titleView.setText(item.getTaskTitle());
        TextView dateView = this.dateView;
        DateFormatter formatter = DateFormatter.INSTANCE;
        Date date = currentExecution.getDate();
        dateView.setText(formatter.formatDateTimeRelative(date));
        bindExperience(currentExecution);
        bindDescription(currentExecution.getExecutionNote());
        // A new listener replaces the old one on every bind, so a recycled holder runs the undo
        // action for its current row rather than one captured earlier.
        this.undoButton.setOnClickListener(view -> onUndoClick.invoke());
        bindState(currentExecution);
        bindSelection(item);
    }

    /**
     * Not called from bind; the caller must set it, and it replaces any earlier click listener.
     */
    public final void setOnClick(Function0<Unit> onClick) {
        this.itemView.setOnClickListener(view -> onClick.invoke());
    }

    public final void setOnLongClick(Function0<Unit> onLongClick) {
        this.itemView.setOnLongClickListener(view -> {
            onLongClick.invoke();
            // Returning true consumes the long press, so the plain click listener is not also
            // triggered.
            return true;
        });
    }
}
