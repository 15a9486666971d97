/*
 * Offers four reward orders as icons in a dialog: name ascending or descending, and gold ascending
 * or descending. Tapping one writes its number to the rewards sorting preference and re-highlights
 * it in the accent color passed through newInstance. No setter supplies a listener here; the host
 * context must implement RewardsSortingListener, and onAttach takes it from there and throws
 * otherwise. On dismissal the host is told a sorting was chosen, whether or not a new value was
 * tapped.
 */
package com.brasaria.liferpgtasks.sortingdialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.util.AppPreferences2;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;
import java.util.List;

public final class RewardsSortingDialog extends DialogFragment {
    public static final RewardsSortingDialogCompanion Companion = new RewardsSortingDialogCompanion(null);
    /**
     * Replaced in onCreateDialog by the color from the arguments, so the dialog is meant to be
     * built through newInstance.
     */
    private int accentColor = Color.RED;
    private final List<ImageView> iconViews = new ArrayList<>();
    private View rootView;
    private RewardsSortingListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_rewards_sorting, null);
        rootView = view;

        //noinspection ConstantConditions
        accentColor = getArguments().getInt("ACCENT_COLOR_TAG");

        // These are tracked only to clear highlights; the click bindings below look the icons up
        // again by id.
        iconViews.add((ImageView) rootView.findViewById(R.id.nameSortingAscIcon));
        iconViews.add((ImageView) rootView.findViewById(R.id.nameSortingDescIcon));
        iconViews.add((ImageView) rootView.findViewById(R.id.goldSortingAscIcon));
        iconViews.add((ImageView) rootView.findViewById(R.id.goldSortingDescIcon));

        updateSortIcons();
        bindClickListeners();

        Dialog dialog = new AlertDialog.Builder(getContext())
                .setView(rootView)
                .setTitle(R.string.rewards_order_title)
                .setPositiveButton(R.string.ok, null)
                .create();
        return dialog;
    }

    private void updateSortIcons() {
        for (ImageView icon : iconViews) {
            icon.setBackgroundColor(Color.TRANSPARENT);
        }

        // Values map as 0 name ascending, 1 name descending, 2 gold ascending, 3 gold descending;
        // any other value highlights nothing.
        switch (AppPreferences2.getRewardsSorting()) {
            case 0:
                rootView.findViewById(R.id.nameSortingAscIcon).setBackgroundColor(accentColor);
                break;
            case 1:
                rootView.findViewById(R.id.nameSortingDescIcon).setBackgroundColor(accentColor);
                break;
            case 2:
                rootView.findViewById(R.id.goldSortingAscIcon).setBackgroundColor(accentColor);
                break;
            case 3:
                rootView.findViewById(R.id.goldSortingDescIcon).setBackgroundColor(accentColor);
                break;
        }
    }

    /**
     * Each sort method writes the preference and then refreshes the highlights, so the change is
     * stored before the dialog closes.
     */
    private void sortByNameAsc() {
        AppPreferences2.setRewardsSorting(0);
        updateSortIcons();
    }

    private void sortByNameDesc() {
        AppPreferences2.setRewardsSorting(1);
        updateSortIcons();
    }

    private void sortByGoldAsc() {
        AppPreferences2.setRewardsSorting(2);
        updateSortIcons();
    }

    private void sortByGoldDesc() {
        AppPreferences2.setRewardsSorting(3);
        updateSortIcons();
    }

    private void bindClickListeners() {

        // Each icon has its own handler; the View argument is unused.
        final RewardsSortingDialog self = this;
        rootView.findViewById(R.id.nameSortingAscIcon).setOnClickListener(v -> onNameAscClicked(self, v));
        rootView.findViewById(R.id.nameSortingDescIcon).setOnClickListener(v -> onNameDescClicked(self, v));
        rootView.findViewById(R.id.goldSortingAscIcon).setOnClickListener(v -> onGoldAscClicked(self, v));
        rootView.findViewById(R.id.goldSortingDescIcon).setOnClickListener(v -> onGoldDescClicked(self, v));

    }

    private static final void onNameAscClicked(RewardsSortingDialog this$0, View view) {
        this$0.sortByNameAsc();
    }

    private static final void onNameDescClicked(RewardsSortingDialog this$0, View view) {
        this$0.sortByNameDesc();
    }

    private static final void onGoldAscClicked(RewardsSortingDialog this$0, View view) {
        this$0.sortByGoldAsc();
    }

    private static final void onGoldDescClicked(RewardsSortingDialog this$0, View view) {
        this$0.sortByGoldDesc();
    }

    public static final class RewardsSortingDialogCompanion {
        private RewardsSortingDialogCompanion() {
        }

        public /* synthetic */ RewardsSortingDialogCompanion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Puts the accent color under the key that onCreateDialog reads back.
         */
        public final RewardsSortingDialog newInstance(int accentColor) {
            RewardsSortingDialog dialog = new RewardsSortingDialog();
            Bundle args = new Bundle();
            args.putInt("ACCENT_COLOR_TAG", accentColor);
            dialog.setArguments(args);
            return dialog;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context that does not implement the listener throws, so the host must
        // implement it; after attach, the listener is non-null.
        if (context instanceof RewardsSortingListener) {
            listener = (RewardsSortingListener) context;
            return;
        }
        throw new RuntimeException("Calling activity should implement OnSortingSelectedListener");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Called on every dismissal, including the OK button, whose null handler just closes the
        // dialog.
        if (listener != null) {
            listener.onSortingSelected();
        }
    }

    /**
     * Implemented by the host context that onAttach checks.
     */
    public interface RewardsSortingListener {
        void onSortingSelected();
    }
}
