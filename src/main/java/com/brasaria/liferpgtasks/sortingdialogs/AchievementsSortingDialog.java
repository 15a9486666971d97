/*
 * Shows a dialog of three achievement sort icons and highlights the one that matches the stored
 * achievements sorting preference. Tapping an icon writes the preference at once and
 * re-highlights. Icons are bound by position, so the order they are added to iconViews is the
 * value each one stores. newInstance passes the highlight color in the arguments, and an optional
 * dismiss callback runs after the dialog closes.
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

import androidx.fragment.app.DialogFragment;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.util.AppPreferences2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;
import java.util.List;

public final class AchievementsSortingDialog extends DialogFragment {
    public static final AchievementsSortingDialogCompanion Companion = new AchievementsSortingDialogCompanion(null);
    /**
     * Overwritten in onCreateDialog from the arguments bundle, so the dialog must be built through
     * newInstance, which puts that key.
     */
    private int accentColor = Color.RED;
    private final List<ImageView> iconViews = new ArrayList<>();
    private View rootView;
    private Function0<Unit> dismissListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_achievements_sorting, null);
        rootView = view;

        //noinspection ConstantConditions
        accentColor = getArguments().getInt("ACCENT_COLOR_TAG");


        // The add order fixes the stored values: creation icon 0, name ascending 1, name
        // descending 2.
        iconViews.add((ImageView) rootView.findViewById(R.id.creationSortIcon));
        iconViews.add((ImageView) rootView.findViewById(R.id.nameAscIcon));
        iconViews.add((ImageView) rootView.findViewById(R.id.nameDescIcon));

        updateSortIcons();
        bindIconClicks();

        Dialog dialog = new AlertDialog.Builder(getContext())
                .setView(rootView)
                .setTitle(R.string.achievements_order_title)
                .setPositiveButton(R.string.ok, null)
                .create();
        return dialog;
    }

    private void updateSortIcons() {
        // Every icon is cleared first so only one stays highlighted; a stored value outside 0 to 2
        // leaves none highlighted.
        for (ImageView icon : iconViews) {
            icon.setBackgroundColor(Color.TRANSPARENT);
        }

        switch (AppPreferences2.getAchievementsSorting()) {
            case 0:
                rootView.findViewById(R.id.creationSortIcon).setBackgroundColor(accentColor);
                break;
            case 1:
                rootView.findViewById(R.id.nameAscIcon).setBackgroundColor(accentColor);
                break;
            case 2:
                rootView.findViewById(R.id.nameDescIcon).setBackgroundColor(accentColor);
                break;
        }
    }

    private void bindIconClicks() {
        int index = 0;
        for (ImageView view : iconViews) {
            // Captures the index at bind time; for example, the third icon always stores 2.
            final int finalIndex = index++;
            final AchievementsSortingDialog self = this;
            view.setOnClickListener(v -> onSortOptionClicked(finalIndex, self, v));
        }
    }

    private static final void onSortOptionClicked(int finalIndex, AchievementsSortingDialog this$0, View view) {
        AppPreferences2.setAchievementsSorting(finalIndex);
        this$0.updateSortIcons();
    }

    public static final class AchievementsSortingDialogCompanion {
        private AchievementsSortingDialogCompanion() {
        }

        public /* synthetic */ AchievementsSortingDialogCompanion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Puts the accent color under the key that onCreateDialog reads back.
         */
        public final AchievementsSortingDialog newInstance(int accentColor) {
            AchievementsSortingDialog dialog = new AchievementsSortingDialog();
            Bundle args = new Bundle();
            args.putInt("ACCENT_COLOR_TAG", accentColor);
            dialog.setArguments(args);
            return dialog;
        }
    }

    public final void setDismissListener(Function0<Unit> listener) {
        dismissListener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after the base dismissal; with no listener set, nothing else happens.
        Function0<Unit> invoke = dismissListener;
        if (invoke != null) {
            invoke.invoke();
        }
    }
}
