/*
 * Shows a list of strings as radio-button rows, with one index remembered as the selection.
 * Tapping a row moves the selection there, redraws the old and new rows, and then reports the new
 * index through onSelected. The adapter keeps the list it was given, so the row count and text are
 * read from that list at bind time.
 */
package com.brasaria.liferpgtasks.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.R;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SingleSelectionAdapter extends RecyclerView.Adapter<SingleSelectionAdapter.SingleSelectionViewHolder> {

    private final List<String> items;
    /**
     * The row at this index is drawn checked. A value that matches no row, such as -1, leaves
     * every row unchecked.
     */
    private int selectedPosition;
    private final Context context;
    private final Function1<Integer, Unit> onSelected;

    @SuppressWarnings("unchecked")
    public SingleSelectionAdapter(
            Context context,
            List<String> items,
            int selectedPosition,
            Function1<? super Integer, Unit> onSelected
    ) {
        super();
        this.context = context;
        this.items = items;
        this.selectedPosition = selectedPosition;
        this.onSelected = (Function1<Integer, Unit>) onSelected;
    }

    @Override
    public void onBindViewHolder(SingleSelectionViewHolder holder, int position) {
        holder.getItemName().setText(items.get(position));
        // Set on every bind because a recycled radio button keeps its previous checked state.
        holder.getRadioButton().setChecked(position == selectedPosition);
        holder.getRootView().setOnClickListener(view -> {
            // The old index is saved before being overwritten so both rows can be rebound. For
            // example, with 2 selected, tapping row 5 redraws row 2 unchecked and row 5 checked,
            // then calls onSelected(5). Tapping the row that is already selected notifies that
            // same row twice.
            int oldSelectedPosition = selectedPosition;
            selectedPosition = position;
            notifyItemChanged(oldSelectedPosition);
            notifyItemChanged(position);
            onSelected.invoke(position);
        });
    }

    @Override
    public SingleSelectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only for layout parameters.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.single_selection_row, parent, false);
        return new SingleSelectionViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Finds the radio button and label once, when the holder is created, and reuses them on every
     * bind.
     */
    public static final class SingleSelectionViewHolder extends RecyclerView.ViewHolder {
        private final TextView itemName;
        private final RadioButton radioButton;
        private final View rootView;

        public SingleSelectionViewHolder(View root) {
            super(root);
            rootView = root;
            radioButton = root.findViewById(R.id.radioButton);
            itemName = root.findViewById(R.id.itemName);
        }

        public final TextView getItemName() {
            return itemName;
        }

        public final RadioButton getRadioButton() {
            return radioButton;
        }

        public final View getRootView() {
            return rootView;
        }
    }
}
