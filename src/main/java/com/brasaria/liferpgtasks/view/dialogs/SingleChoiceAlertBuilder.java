/*
 * Extends the platform dialog builder with a custom layout holding a title and a list of strings;
 * picking a row reports its position to a listener and closes the dialog. The constructor inflates
 * and binds the layout, setItems installs the adapter and listener, and create keeps the built
 * dialog so a row click can dismiss it. setItems must run before rows appear, and create must have
 * run before a click, which show() on the builder also ensures.
 */
package com.brasaria.liferpgtasks.view.Dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brasaria.liferpgtasks.R;

public class SingleChoiceAlertBuilder extends AlertDialog.Builder{

    @BindView(R.id.dialog_title) TextView titleTextView;
    @BindView(R.id.recycler_view) RecyclerView recyclerView;

    /**
     * Context passed to the constructor, reused for the adapter's inflater and the list's layout
     * manager.
     */
    private Context context;
    /**
     * Set by create(); row clicks dismiss through it.
     */
    private AlertDialog dialog;
    private OnItemSelectedListener listener;


    public interface OnItemSelectedListener{
        void onItemSelected(int position);
    }

    /**
     * The cancel button has no listener, so it only closes the dialog.
     */
    public SingleChoiceAlertBuilder(Context context) {
        super (context);
        this.context = context;

        View contentView = View.inflate(getContext(), R.layout.dialog_single_choise, null);
        ButterKnife.bind(this, contentView);

        setView(contentView);
        setNegativeButton(R.string.cancel, null);
    }

    /**
     * Replaces any earlier adapter and listener; the adapter keeps the given array and reads it on
     * each bind.
     */
    public SingleChoiceAlertBuilder setItems (String[] items, OnItemSelectedListener listener){
        this.listener = listener;
        
        ItemAdapter adapter = new ItemAdapter(items, context);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        return this;
    }

    @Override
    public AlertDialog create() {
        dialog = super.create();
        return dialog;
    }

    /**
     * Sets the title text and makes its view visible.
     */
    public SingleChoiceAlertBuilder setTitleText (String text){
        titleTextView.setText(text);
        titleTextView.setVisibility(View.VISIBLE);
        return this;
    }

    public class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        private String[] items;
        private Context context;

        ItemAdapter(String[] items, Context context) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final ItemViewHolder viewHolder = (ItemViewHolder) holder;
            viewHolder.setTitle(items[position]);

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the holder's current adapter position rather than the bound one, so the
                    // reported index matches the row at click time.
                    listener.onItemSelected(viewHolder.getAdapterPosition());
                    dialog.dismiss();
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent without attaching, so the row gets layout params suited
            // to the list.
            View itemView = LayoutInflater.from(context).inflate(R.layout.single_choice_list_item, parent, false);
            return new ItemViewHolder(itemView);
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView titleTextView;

            ItemViewHolder(View itemView) {
                super(itemView);
                titleTextView = (TextView) itemView.findViewById(R.id.single_choice_item_title);
            }

            public void setTitle (String title){
                titleTextView.setText(title);
            }
        }
    }
}
