/*
 * Lets the user choose whether characteristics are sorted by level or by name. Both the icon and
 * the text label of an option store the choice in the preferences at once and re-highlight the
 * chosen icon in the accent color. The color comes from the arguments bundle that newInstance
 * fills. When the dialog is dismissed, through OK or any other way, a listener set through
 * setListener is told, so the caller can reload using the stored order.
 */
package com.brasaria.liferpgtasks.sortingdialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.util.AppPreferences2;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;
import java.util.List;

public final class CharacteristicsSortingDialog extends DialogFragment {
    public static final CharacteristicsSortingDialogCompanion Companion = new CharacteristicsSortingDialogCompanion(null);
    /**
     * Overwritten from the arguments in onCreateDialog, which needs the bundle that newInstance
     * sets.
     */
    private int accentColor = Color.RED;
    private final List<ImageView> iconViews = new ArrayList<>();
    private View rootView;
    private CharacteristicsSortingListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_characteristics_sorting, null);
        rootView = view;

        //noinspection ConstantConditions
        accentColor = getArguments().getInt("ACCENT_COLOR_TAG");

        // Only the two icons are tracked for clearing; the text labels never get a background.
        iconViews.add((ImageView) rootView.findViewById(R.id.levelSortingIcon));
        iconViews.add((ImageView) rootView.findViewById(R.id.nameSortingIcon));

        updateSortIcons();
        bindClickListeners();

        Dialog dialog = new AlertDialog.Builder(getContext())
                .setView(rootView)
                .setTitle(R.string.characteristics_order_title)
                .setPositiveButton(R.string.ok, null)
                .create();
        return dialog;
    }

    private void updateSortIcons() {
        for (ImageView icon : iconViews) {
            icon.setBackgroundColor(Color.TRANSPARENT);
        }

        // 0 highlights the level icon and 1 the name icon; any other value leaves both cleared.
        switch (AppPreferences2.getCharacteristicsSorting()) {
            case 0:
                rootView.findViewById(R.id.levelSortingIcon).setBackgroundColor(accentColor);
                break;
            case 1:
                rootView.findViewById(R.id.nameSortingIcon).setBackgroundColor(accentColor);
                break;
        }
    }

    /**
     * Stores 0, the value updateSortIcons maps to the level icon, then refreshes the highlight at
     * once.
     */
    private void sortByLevel() {
        AppPreferences2.setCharacteristicsSorting(0);
        updateSortIcons();
    }

    /**
     * Stores 1, the value mapped to the name icon; nothing waits for OK.
     */
    private void sortByName() {
        AppPreferences2.setCharacteristicsSorting(1);
        updateSortIcons();
    }

    private void bindClickListeners() {

        // The text and icon of each option call the same sort method, so tapping either stores the
        // same value; the clicked View is ignored.
        final CharacteristicsSortingDialog self = this;
        ((TextView) rootView.findViewById(R.id.nameSortingText)).setOnClickListener(v -> onNameTextClicked(self, v));
        rootView.findViewById(R.id.nameSortingIcon).setOnClickListener(v -> onNameIconClicked(self, v));
        ((TextView) rootView.findViewById(R.id.levelSortingText)).setOnClickListener(v -> onLevelTextClicked(self, v));
        rootView.findViewById(R.id.levelSortingIcon).setOnClickListener(v -> onLevelIconClicked(self, v));

    }

    private static final void onNameTextClicked(CharacteristicsSortingDialog this$0, View view) {
        this$0.sortByName();
    }

    private static final void onNameIconClicked(CharacteristicsSortingDialog this$0, View view) {
        this$0.sortByName();
    }

    private static final void onLevelTextClicked(CharacteristicsSortingDialog this$0, View view) {
        this$0.sortByLevel();
    }

    private static final void onLevelIconClicked(CharacteristicsSortingDialog this$0, View view) {
        this$0.sortByLevel();
    }

    /**
     * Holds the factory; the marker constructor only forwards to the private one so the single
     * Companion instance above can be built.
     */
    public static final class CharacteristicsSortingDialogCompanion {
        private CharacteristicsSortingDialogCompanion() {
        }

        public /* synthetic */ CharacteristicsSortingDialogCompanion(DefaultConstructorMarker marker) {
            this();
        }

        public final CharacteristicsSortingDialog newInstance(int accentColor) {
            CharacteristicsSortingDialog dialog = new CharacteristicsSortingDialog();
            Bundle args = new Bundle();
            args.putInt("ACCENT_COLOR_TAG", accentColor);
            dialog.setArguments(args);
            return dialog;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener is optional; with none set, dismissal leaves only the stored preference
        // behind.
        if (listener != null) {
            listener.onSortingSelected();
        }
    }

    /**
     * Returns this so it can be chained after newInstance.
     */
    public final CharacteristicsSortingDialog setListener(CharacteristicsSortingListener listener) {
        this.listener = listener;
        return this;
    }

    public interface CharacteristicsSortingListener {
        void onSortingSelected();
    }
}
