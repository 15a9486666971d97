/*
 * RecyclerView adapter for selectable items, each row having a checkbox and an impact value edited
 * through either a seek bar or a text field. setItems keeps the full list for getItems but shows
 * only the visible items. Each bind fills a holder and gives it a callback that writes the impact
 * back into the shared item object. Because the seek bar and text field update each other, every
 * handler first detaches both listeners, changes the views, then reattaches them through
 * bindImpactUpdater before reporting the value. Tapping a row's top area toggles the item between
 * selected and unselected.
 */
package com.brasaria.liferpgtasks.features.multiSelection;

import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.ExtensionsKt;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.sequences.SequencesKt;

import java.util.ArrayList;
import java.util.List;

public final class MultiSelectionAdapter extends RecyclerView.Adapter<MultiSelectionAdapter.MultiSelectionViewHolder> {

    public static final class MultiSelectionViewHolder extends RecyclerView.ViewHolder {
        private final View topLayout;
        private final View impactLayout;
        private final TextView titleView;
        private final CheckBox checkBox;
        private final TextView impactTitleView;
        private final TextView impactUnitsView;
        private final SeekBar seekBar;
        private final EditText impactEditText;
        /**
         * Only the most recently attached watcher is tracked, so clearListeners has to run before
         * each bindImpactUpdater call; otherwise an older watcher would stay attached with no way
         * to remove it.
         */
        private TextWatcher impactWatcher;

        public MultiSelectionViewHolder(View view) {
            super(view);
            topLayout = view.findViewById(R.id.top_layout);
            impactLayout = view.findViewById(R.id.impact_layout);
            titleView = view.findViewById(R.id.title);
            checkBox = view.findViewById(R.id.checkbox);
            impactTitleView = view.findViewById(R.id.impactTitle);
            impactUnitsView = view.findViewById(R.id.impactUnits);
            seekBar = view.findViewById(R.id.seekBar);
            impactEditText = view.findViewById(R.id.impact_edit_text);
            // The seek bar spans 0 to 100, and the text watcher caps typed values at 100 to match
            // that range.
            seekBar.setProgress(0);
            seekBar.setMax(100);
            // Tapping the field selects its whole content, so new digits replace the old value
            // rather than being appended to it.
            impactEditText.setOnClickListener(it -> {
                impactEditText.requestFocus();
                impactEditText.selectAll();
            });
        }

        /**
         * Attaches an after-text-changed watcher that mirrors typed values into the seek bar and
         * reports them through updateItemImpact. The returned watcher is stored so clearListeners
         * can remove it later.
         */
        private void attachImpactWatcher(final Function1<? super Integer, Unit> updateItemImpact) {
            final class ImpactTextListener extends Lambda implements Function1 {
                ImpactTextListener() {
                    super(1);
                }

                public final void onTextChanged(String newValue) {
                    Intrinsics.checkNotNullParameter(newValue, "newValue");
                    String impactText = newValue.trim();
                    // Blank or all-space input counts as 0, so clearing the field reports an
                    // impact of 0.
                    if (impactText.length() == 0)
                        impactText = "0";
                    // Both listeners are detached before the seek bar and text change, so the
                    // setText below does not fire this watcher again and the seek bar listener
                    // does not react.
                    clearListeners();

                    seekBar.setProgress(Integer.parseInt(impactText));
                    // Example: typing 250 sets the progress from 250, rewrites the text to 100 and
                    // selects it, then reports 100 to the item.
                    if (Integer.parseInt(impactText) > 100) {
                        impactEditText.setText("100");
                        impactEditText.selectAll();
                        impactText = "100";
                    }
                    // Reattaches both listeners first, then reports the final value, so the item
                    // ends with the same number the field shows.
                    bindImpactUpdater(updateItemImpact);
                    updateItemImpact.invoke(Integer.parseInt(impactText));
                }

                @Override
                public Object invoke(Object p1) {
                    onTextChanged((String) p1);
                    return Unit.INSTANCE;
                }
            }
            impactWatcher = ExtensionsKt.addAfterTextChangedListener(impactEditText, new ImpactTextListener());
        }

        private void detachTextWatcher() {
            impactEditText.removeTextChangedListener(impactWatcher);
        }

        /**
         * Installs a seek bar listener and a new text watcher, both reporting through
         * updateItemImpact. Callers clear the old listeners first.
         */
        public final void bindImpactUpdater(final Function1<? super Integer, Unit> updateItemImpact) {
            Intrinsics.checkNotNullParameter(updateItemImpact, "updateItemImpact");

            final class ProgressListener extends Lambda implements Function2 {
                ProgressListener() {
                    super(2);
                }

                public final void onProgressChanged(int progress, boolean fromUser) {
                    // Only user drags are handled. Progress set from code, as in bindImpactValue
                    // or the text watcher, is ignored here.
                    if (fromUser) {
                        // Detaching first keeps the setText below from firing the text watcher,
                        // which would otherwise report the same value a second time.
                        clearListeners();

                        impactEditText.setText(String.valueOf(progress));
                        impactEditText.requestFocus();
                        impactEditText.selectAll();
                        bindImpactUpdater(updateItemImpact);
                        updateItemImpact.invoke(progress);
                    }

                }

                @Override
                public Object invoke(Object p1, Object p2) {
                    onProgressChanged(((Number)p1).intValue(), (Boolean)p2);
                    return Unit.INSTANCE;
                }
            }
            ExtensionsKt.setOnProgressChangedListener(seekBar, new ProgressListener());
            attachImpactWatcher(updateItemImpact);
        }

        /**
         * A positive value shows the impact controls with that value, and zero or below hides them
         * without touching the text. When impact is disabled, the controls are left as they are.
         * Either way, the checkbox is checked only for positive values.
         */
        public final void bindImpactValue(int value, boolean impactEnabled) {
            if (impactEnabled) {
                if (value <= 0) {
                    seekBar.setProgress(0);
                    ExtensionsKt.fadeOutAndGone(impactLayout, false);
                } else {
                    seekBar.setProgress(value);
                    impactEditText.setText(String.valueOf(value));
                    ExtensionsKt.fadeInAndVisible(impactLayout, false);
                }
            }
            checkBox.setChecked(value > 0);
        }

        public final void bindTitle(String title) {
            Intrinsics.checkNotNullParameter(title, "title");
            titleView.setText(title);
        }

        /**
         * Only inventory items relabel the impact section, using the rewards quantity string and
         * no units. Other types leave both labels unchanged.
         */
        public final void bindType(MultiSelectionActivity.ItemsType type) {
            Intrinsics.checkNotNullParameter(type, "type");
            if (type == MultiSelectionActivity.ItemsType.INVENTORY_ITEM) {
                impactTitleView.setText(itemView.getContext().getString(R.string.quantity_of_rewards));
                impactUnitsView.setText("");
            }
        }

        public final EditText getImpactEditText() {
            return impactEditText;
        }

        public final SeekBar getSeekBar() {
            return seekBar;
        }

        public final View getTopLayout() {
            return topLayout;
        }

        /**
         * Removes the stored text watcher and the seek bar listener. Every bind path calls this
         * before changing views or attaching new listeners.
         */
        public final void clearListeners() {
            detachTextWatcher();
            seekBar.setOnSeekBarChangeListener(null);
        }
    }

    /**
     * Rows on screen, filtered from allItems by visibility. Adapter positions index into this
     * list.
     */
    private List<MultiSelectionItem> visibleItems = new ArrayList();
    /**
     * The list last passed to setItems, hidden items included. Rows share item objects with it, so
     * edits made through rows show up here.
     */
    private List<MultiSelectionItem> allItems = new ArrayList();
    private MultiSelectionActivity.ItemsType itemsType;
    /**
     * When false, bindImpactValue leaves the impact controls alone and only the checkbox reflects
     * the value.
     */
    private boolean impactEnabled;

    public  MultiSelectionAdapter() {
        super();
        itemsType = MultiSelectionActivity.ItemsType.TASKS;
        impactEnabled = true;
    }

    /**
     * Handles a tap on a row's top area by toggling the item. A positive impact becomes -1;
     * anything else becomes the default selected value for the current items type.
     */
    private static final void onItemClicked(MultiSelectionAdapter this$0, final MultiSelectionItem item, final MultiSelectionViewHolder holder, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(item, "$item");
        Intrinsics.checkNotNullParameter(holder, "$holder");

        // The default selected impact is 100 for most types and 1 for inventory items. Example: an
        // inventory item at 0 becomes 1 and its controls appear showing 1; tapping again sets -1
        // and hides them.
        int delta = 100;
        if (this$0.itemsType == MultiSelectionActivity.ItemsType.INVENTORY_ITEM)
            delta = 1;

        if (item.getImpactValue() > 0)
            item.setImpact(-1);
        else
            item.setImpact(delta);

        // Listeners are cleared before the value is rebound, so the seek bar and text updates are
        // not reported back as edits.
        holder.clearListeners();
        holder.bindImpactValue(item.getImpactValue(), this$0.impactEnabled);
        final class ImpactUpdater extends Lambda implements Function1 {
            ImpactUpdater() {
                super(1);
            }

            public final void update(int value) {
                item.setImpact(value);
            }

            @Override
            public Object invoke(Object p1) {
                update(((Number)p1).intValue());
                return Unit.INSTANCE;
            }
        }
        // Reattaches listeners bound to this same item, matching what onBindViewHolder installs.
        holder.bindImpactUpdater(new ImpactUpdater());
    }

    public final ArrayList<MultiSelectionItem> getItems() {
        // Returns a new list holding all items, hidden ones included. The item objects themselves
        // are shared, not copied.
        return new ArrayList<>(allItems);
    }

    @Override
    public void onBindViewHolder(final MultiSelectionViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");

        final MultiSelectionItem item = visibleItems.get(position);
        // A recycled holder may still carry listeners for a previous item, so they are removed
        // before binding values for this one.
        holder.clearListeners();

        holder.bindTitle(item.getDisplayTitle());
        holder.bindImpactValue(item.getImpactValue(), impactEnabled);
        holder.bindType(itemsType);

        holder.bindImpactUpdater(new ItemImpactSetter(item));
        holder.getTopLayout().setOnClickListener(view -> onItemClicked(this, item, holder, view));
    }

    @Override
    public MultiSelectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.impactimpact_selection_item, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "from(parent.context).inf…tion_item, parent, false)");
        return new MultiSelectionViewHolder(view);
    }

    public final void setItems(ArrayList<MultiSelectionItem> items, MultiSelectionActivity.ItemsType itemsType) {
        Intrinsics.checkNotNullParameter(items, "items");
        Intrinsics.checkNotNullParameter(itemsType, "itemsType");

        // Builds a new filtered list for display, while allItems keeps the caller's list itself.
        visibleItems = SequencesKt.toList(SequencesKt.filter(CollectionsKt.asSequence(items), IsVisibleMapper.INSTANCE));
        allItems = items;
        this.itemsType = itemsType;
        notifyDataSetChanged();
    }

    public final void setImpactEnabled(boolean impactEnabled) {
        this.impactEnabled = impactEnabled;
        // Rebinds every row so bindImpactValue applies the new flag.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return visibleItems.size();
    }
}
