/*
 * Builds an AlertDialog whose body is a list of text choices, with an optional title and a Cancel
 * button. The constructor inflates the layout and keeps its list and title views. setItems stores
 * the listener and installs an adapter over the array. Tapping a row reports its position to the
 * listener and dismisses the dialog, which works only after create has run and stored the built
 * dialog. AlertDialog.Builder.show goes through create, so calling show meets this too.
 */
package com.brasaria.liferpgtasks.view.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.R;

public class SingleChoiceDialogBuilder extends AlertDialog.Builder {
    private Context context;
    private OnChoiceClickListener listener;
    /**
     * Assigned in create and read by the row click handler to dismiss the dialog.
     */
    private AlertDialog dialog;

    private RecyclerView recyclerView;
    private TextView titleView;

    public SingleChoiceDialogBuilder(Context context) {
        super(context);
        this.context = context;

        View rootView = View.inflate(getContext(), R.layout.dialog_single_choise, null);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        titleView = rootView.findViewById(R.id.dialog_title);

        setView(rootView);
        setNegativeButton(R.string.cancel, null);
    }

    /**
     * The listener is not checked for null, and a row tap calls it directly. Each call replaces
     * the previous adapter and listener.
     */
    public SingleChoiceDialogBuilder setItems(String[] items, OnChoiceClickListener listener) {
        this.listener = listener;

        ChoiceAdapter adapter = new ChoiceAdapter(items, context);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        return this;
    }

    @Override
    public AlertDialog create() {
        // Keeps the built dialog so row clicks can dismiss it. If create is called twice, only the
        // latest dialog stays reachable.
        dialog = super.create();
        return dialog;
    }

    public SingleChoiceDialogBuilder setTitleText(String title) {
        titleView.setText(title);
        // The title view becomes visible only once text is set here.
        titleView.setVisibility(View.VISIBLE);

        return this;
    }

    public interface OnChoiceClickListener {
        void onItemSelected(int position);
    }

    public class ChoiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private String[] items;
        private Context context;

        ChoiceAdapter(String[] items, Context context) {
            this.context = context;
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rootView = LayoutInflater.from(context).inflate(R.layout.single_choice_list_item, parent, false);
            return new ChoiceViewHolder(rootView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final ChoiceViewHolder choiceHolder = (ChoiceViewHolder) holder;
            choiceHolder.bind(items[position]);

            choiceHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the holder's position at click time rather than the position it was
                    // bound at, so a recycled row reports where it is now.
                    listener.onItemSelected(choiceHolder.getAdapterPosition());
                    dialog.dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.length;
        }

        public class ChoiceViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;

            ChoiceViewHolder(View v) {
                super(v);
                titleView = v.findViewById(R.id.single_choice_item_title);
            }

            public void bind(String title) {
                titleView.setText(title);
            }
        }
    }
}
