/*
 * Drives a RecyclerView of reminder offsets: one checkbox row per entry in deltas, then one extra
 * trailing row that starts creation of a custom offset. Selection lives in the caller-supplied
 * selectedPositions list, which clicks change in place. After each toggle the adapter reports the
 * chosen offsets, sorted, through onSelected and rebinds every row. Adding a selection is capped
 * at 5 when isSubscribed and at 2 otherwise; a click past the cap reports through handleError and
 * changes nothing.
 */
package com.brasaria.liferpgtasks.reminder.selection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.view.activities.TaskDateSetupActivity;

import kotlin.collections.CollectionsKt;
import kotlin.sequences.SequencesKt;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ReminderDeltaAdapter extends RecyclerView.Adapter<ReminderDeltaAdapter.DeltaViewHolder> {
    public static final ReminderDeltaAdapter.Companion Companion = new ReminderDeltaAdapter.Companion(null);
    private final Context context;
    private final List<Long> deltas;
    private final ArrayList<Integer> selectedPositions;
    private final boolean isSubscribed;
    private final Function1<List<Long>, Unit> onSelected;
    private final Function0<Unit> createNewDeltaClick;
    private final Function1<ReminderDeltaSelectionDialog.ReminderDeltaError, Unit> handleError;

    public ReminderDeltaAdapter(Context context, List<Long> deltas, ArrayList<Integer> selectedPositions,
            boolean isSubscribed, Function1<? super List<Long>, Unit> onSelected, Function0<Unit> createNewDeltaClick,
            Function1<? super ReminderDeltaSelectionDialog.ReminderDeltaError, Unit> handleError) {
        super();
        this.context = context;
        this.deltas = deltas;
        this.selectedPositions = selectedPositions;
        this.isSubscribed = isSubscribed;
        // The wildcard-typed callbacks are narrowed by unchecked casts, which generic erasure
        // turns into no-ops at runtime.
        this.onSelected = (Function1<List<Long>, Unit>) (Function1) onSelected;
        this.createNewDeltaClick = createNewDeltaClick;
        this.handleError = (Function1<ReminderDeltaSelectionDialog.ReminderDeltaError, Unit>) (Function1) handleError;
    }

    /**
     * Calls fadeOutAndGone on the checkbox and fadeInAndVisible on the icon, the reverse of
     * bindDeltaItem. Both calls run on every bind because holders are recycled between the two row
     * kinds. Clicks here go to onAddDeltaClicked, not toggleDelta.
     */
    private final void bindNewDeltaItem(DeltaViewHolder holder) {
        ExtensionsKt.fadeOutAndGone(holder.getCheckBox(), false);
        ExtensionsKt.fadeInAndVisible(holder.getNewDeltaIcon(), false);
        holder.getTitleView().setText(context.getString(R.string.notify_custom));
        holder.itemView.setOnClickListener(view -> onAddDeltaClicked());
    }

    private final void bindDeltaItem(DeltaViewHolder holder, int position) {
        ExtensionsKt.fadeInAndVisible(holder.getCheckBox(), false);
        ExtensionsKt.fadeOutAndGone(holder.getNewDeltaIcon(), false);
        holder.getCheckBox().setChecked(selectedPositions.contains(position));
        holder.getTitleView().setText(TaskDateSetupActivity.Companion.formatReminderDelta(context, deltas.get(position).longValue()));
        // Reads the holder's adapter position when the click happens rather than capturing
        // position, since the row may sit at a different index by then.
        holder.itemView.setOnClickListener(view -> toggleDelta(holder.getAdapterPosition()));
    }

    private final void onAddDeltaClicked() {
        // Checks the cap against the current selection count before creating an offset. For
        // example, when not subscribed with two rows checked, it reports NOT_SUBSCRIBED and never
        // invokes createNewDeltaClick.
        if (isSubscribed && selectedPositions.size() >= 5) {
            handleError.invoke(ReminderDeltaSelectionDialog.ReminderDeltaError.MAX_LIMIT);
        } else if (!isSubscribed && selectedPositions.size() >= 2) {
            handleError.invoke(ReminderDeltaSelectionDialog.ReminderDeltaError.NOT_SUBSCRIBED);
        } else {
            createNewDeltaClick.invoke();
        }
    }

    private final void toggleDelta(int position) {
        boolean isSelected = selectedPositions.contains(position);
        boolean isNewDeltaSelected = position == 0;
        Integer firstPosition = 0;
        // Cap checks apply only when checking an unchecked row other than position 0. Unchecking
        // is always allowed, and position 0 skips the cap because checking it replaces the whole
        // selection.
        if (!isNewDeltaSelected && !isSelected && isSubscribed && selectedPositions.size() >= 5) {
            handleError.invoke(ReminderDeltaSelectionDialog.ReminderDeltaError.MAX_LIMIT);
            return;
        }
        if (!isNewDeltaSelected && !isSelected && !isSubscribed && selectedPositions.size() >= 2) {
            handleError.invoke(ReminderDeltaSelectionDialog.ReminderDeltaError.NOT_SUBSCRIBED);
            return;
        }
        // The first position is exclusive: selecting it clears every other selection
        if (isNewDeltaSelected) {
            if (selectedPositions.contains(firstPosition)) {
                // firstPosition is an Integer, so remove(Object) drops the value 0, not the
                // element at index 0.
                selectedPositions.remove(firstPosition);
            } else {
                selectedPositions.clear();
                selectedPositions.add(firstPosition);
            }
        } else if (isSelected) {
            // Boxing makes this a removal by value; passing the bare int would remove by index
            // instead.
            selectedPositions.remove(Integer.valueOf(position));
        } else {
            selectedPositions.add(Integer.valueOf(position));
            // Checking any other row unchecks position 0, so position 0 is never selected
            // alongside others.
            selectedPositions.remove(firstPosition);
        }
        notifySelectionChanged();
        // A full rebind is needed because a toggle at position 0 can change the checked state of
        // every row.
        notifyDataSetChanged();
    }

    private final boolean isNewDeltaPosition(int position) {
        // The trailing row comes after all deltas, so with an empty deltas list it is position 0.
        return position == getItemCount() - 1;
    }

    private final void notifySelectionChanged() {
        // Maps each selected position to its offset and sorts ascending, so the order follows
        // value, not click order. For example, positions [1, 3] with 60000 at 1 and 30000 at 3
        // report [30000, 60000].
        List<Long> selectedDeltas = SequencesKt.toList(SequencesKt.sorted(SequencesKt.<Integer, Long>map(CollectionsKt.asSequence(selectedPositions), index -> deltas.get(index))));
        onSelected.invoke(selectedDeltas);
    }

    @Override
    public void onBindViewHolder(DeltaViewHolder holder, int position) {
        if (isNewDeltaPosition(position)) {
            bindNewDeltaItem(holder);
        } else {
            bindDeltaItem(holder, position);
        }
    }

    @Override
    public DeltaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reminder_delta, parent, false);
        return new DeltaViewHolder(root);
    }

    @Override
    public int getItemCount() {
        // One row more than deltas, for the custom-offset entry.
        return deltas.size() + 1;
    }

    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final class DeltaViewHolder extends RecyclerView.ViewHolder {
        private final CheckBox checkBox;
        private final TextView titleView;
        private final ImageView newDeltaIcon;

        /**
         * Looks up the three child views once per inflated row so that each bind can reuse them.
         */
        public DeltaViewHolder(View root) {
            super(root);
            checkBox = (CheckBox) root.findViewById(R.id.checkbox);
            titleView = (TextView) root.findViewById(R.id.item_title);
            newDeltaIcon = (ImageView) root.findViewById(R.id.new_delta_icon);
        }

        public final CheckBox getCheckBox() {
            return checkBox;
        }

        public final TextView getTitleView() {
            return titleView;
        }

        public final ImageView getNewDeltaIcon() {
            return newDeltaIcon;
        }
    }
}
