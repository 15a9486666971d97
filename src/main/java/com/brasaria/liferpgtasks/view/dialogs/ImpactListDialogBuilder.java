/*
 * Builds an AlertDialog whose body is a RecyclerView with one row per title. Each row has a
 * checkbox and, when showImpact is true, a 0–100 percent seek bar. The titles and impacts arrays
 * are parallel and are stored without copying, so every edit in a row is written back into the
 * caller's impacts array and also reported to the ImpactChangeListener. An impact of -1 means the
 * row is unchecked. setItems must be called to give the dialog its list and its listener.
 */
package com.brasaria.liferpgtasks.view.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.R;

public class ImpactListDialogBuilder extends AlertDialog.Builder {

    private Context context;
    private ImpactChangeListener listener;
    private boolean showImpact;

    public ImpactListDialogBuilder(Context context, boolean showImpact) {
        super(context);
        this.context = context;
        this.showImpact = showImpact;
    }

    /**
     * Replaces the dialog's view with the list and stores the listener. The adapter reads that
     * listener on every change, so it must not be null.
     */
    public ImpactListDialogBuilder setItems(String[] titles, Integer[] impacts, ImpactChangeListener listener) {
        this.listener = listener;
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setAdapter(new ImpactAdapter(titles, impacts, context));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        setView(recyclerView);
        return this;
    }

    /**
     * newImpact is -1 when a row is unchecked, and otherwise a percentage from 0 to 100.
     */
    public interface ImpactChangeListener {
        void onImpactChanged(String title, int newImpact);
    }


    public class ImpactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private String[] titles;
        private Integer[] impacts;
        private Context context;

        public ImpactAdapter(String[] titles, Integer[] impacts, Context context) {
            this.context = context;
            this.titles = titles;
            this.impacts = impacts;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.impact_list_item, parent, false);
            return new ImpactViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final ImpactViewHolder holder1 = (ImpactViewHolder) holder;
            // Old listeners are cleared before bind() so that setChecked/setProgress on a recycled
            // holder does not report a change for the row it showed before.
            holder1.checkBox.setOnCheckedChangeListener(null);
            holder1.seekBar.setOnSeekBarChangeListener(null);
            holder1.bind(position);
            holder1.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    holder1.impactText.setText(progress + "%");
                    // The position is read at event time rather than taken from the bound
                    // position, so it stays correct if rows move.
                    impacts[holder.getAdapterPosition()] = progress;
                    listener.onImpactChanged(titles[holder.getAdapterPosition()], progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            holder1.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking a row always stores 100, even when showImpact is false and the seek
                    // bar stays hidden. Unchecking stores -1 and hides the seek bar.
                    if (isChecked) {
                        if (showImpact) {
                            holder1.impactLayout.setVisibility(View.VISIBLE);
                            holder1.seekBar.setProgress(100);
                        }
                        impacts[holder1.getAdapterPosition()] = 100;
                        listener.onImpactChanged(titles[holder1.getAdapterPosition()], 100);
                    } else {
                        holder1.impactLayout.setVisibility(View.GONE);
                        listener.onImpactChanged(titles[holder1.getAdapterPosition()], -1);
                        impacts[holder1.getAdapterPosition()] = -1;
                    }
                }
            });
            // Tapping anywhere on the row's top area toggles the checkbox, which then runs the
            // checkbox listener above.
            holder1.topLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder1.checkBox.setChecked(!holder1.checkBox.isChecked());
                }
            });
        }

        @Override
        public int getItemCount() {
            // Row count comes from titles, so impacts must have at least as many entries.
            return titles.length;
        }

        public class ImpactViewHolder extends RecyclerView.ViewHolder {
            View topLayout;
            TextView titleText;
            CheckBox checkBox;
            View impactLayout;
            SeekBar seekBar;
            TextView impactText;
            View rootView;

            public ImpactViewHolder(View itemView) {
                super(itemView);
                rootView = itemView;
                topLayout = itemView.findViewById(R.id.top_layout);
                titleText = (TextView) itemView.findViewById(R.id.title);
                checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
                impactLayout = itemView.findViewById(R.id.impact_layout);
                seekBar = (SeekBar) itemView.findViewById(R.id.seekBar);
                impactText = (TextView) itemView.findViewById(R.id.impact);
                // A maximum of 100 makes the seek bar's progress read directly as a percentage.
                seekBar.setMax(100);

            }

            public void bind(int position) {
                String title = titles[position];
                int impact = impacts[position];
                titleText.setText(title);

                // Negative impact means unchecked. For example, impact 40 with showImpact true
                // shows "40%", sets the bar to 40 and checks the box.
                if (impact < 0) {
                    impactLayout.setVisibility(View.GONE);
                    checkBox.setChecked(false);
                } else {
                    if (showImpact) {
                        impactLayout.setVisibility(View.VISIBLE);
                        impactText.setText(String.valueOf(impact) + "%");
                        seekBar.setProgress(impact);
                    }
                    checkBox.setChecked(true);
                }

            }
        }
    }
}
