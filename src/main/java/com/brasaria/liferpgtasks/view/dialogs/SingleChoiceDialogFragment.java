/*
 * Presents a titled list of string choices with one preselected, an optional message and a Cancel
 * button, and reports the picked index to the host activity. Factory.newInstance packs the title,
 * items, preselected position, request code and message into the arguments. onCreateDialog reads
 * them back, shows the message when present and builds the list through setupSelectionList.
 * onAttach requires the host to implement SingleChoiceListener, so the listener is set before the
 * dialog is built. A pick passes the position and the request code to the listener, letting one
 * activity tell several lists apart.
 */
package com.brasaria.liferpgtasks.view.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.adapters.SingleSelectionAdapter;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.List;

public final class SingleChoiceDialogFragment extends BaseRxDialog {
    public static final Factory FACTORY = new Factory();
    private View dialogView;
    private SingleChoiceListener listener;

    /**
     * The adapter's callback receives the chosen position, and the request code is read from the
     * arguments at that moment. The dialog is dismissed even when no listener is set.
     */
    private final void setupSelectionList(List<String> list, int selectedPosition) {
        RecyclerView recyclerView = (RecyclerView) dialogView.findViewById(R.id.recyclerView);
        Context requireContext = requireContext();
        recyclerView.setAdapter(new SingleSelectionAdapter(requireContext, list, selectedPosition, new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer position) {
                SingleChoiceListener listener = SingleChoiceDialogFragment.this.listener;
                if (listener != null) {
                    SingleChoiceDialogFragment singleChoiceDialogFragment = SingleChoiceDialogFragment.this;
                    Bundle arguments = singleChoiceDialogFragment.getArguments();
                    // Assumes the arguments are present, as the factory always sets them.
                    listener.onSingleChoiceSelected(position, arguments.getInt("REQUEST_CODE"));
                }
                SingleChoiceDialogFragment.this.dismiss();
                return Unit.INSTANCE;
            }
        }));
        ((RecyclerView) dialogView.findViewById(R.id.recyclerView)).setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        View inflate = View.inflate(getContext(), R.layout.dialog_single_choice, null);
        this.dialogView = inflate;
        Bundle arguments = getArguments();
        // Only the message lookup guards against missing arguments. The title, position and items
        // assume the factory set them.
        String string = arguments.getString("TITLE_TAG");
        Bundle arguments2 = getArguments();
        String string2 = arguments2 == null ? null : arguments2.getString("MESSAGE_TAG");
        Bundle arguments3 = getArguments();
        int selectedPosition = arguments3.getInt("SELECTED_POSITION_TAG");
        Bundle arguments4 = getArguments();
        ArrayList<String> stringArrayList = arguments4.getStringArrayList("SELECTION_ITEMS_TAG");
        // A null message means the key was never stored, and the message view is then left as the
        // layout defines it.
        if (string2 != null) {
            ((TextView) dialogView.findViewById(R.id.messageTextView)).setText(string2);
            TextView textView = (TextView) dialogView.findViewById(R.id.messageTextView);
            ExtensionsKt.fadeInAndVisible(textView, false);
        }
        setupSelectionList(stringArrayList, selectedPosition);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        // Uses the builder's own title, with a negative Cancel button that only closes the dialog.
        AlertDialog create = builder.setView(dialogView).setTitle(string).setNegativeButton(R.string.cancel, null).create();
        return create;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any context that is not a SingleChoiceListener fails at once with a RuntimeException, so
        // only activities that implement the interface can host this dialog.
        if (context instanceof SingleChoiceListener) {
            this.listener = (SingleChoiceListener) context;
            return;
        }
        throw new RuntimeException("Calling activity should implement " + SingleChoiceListener.class.getSimpleName());
    }

    public static final class Factory {
        private Factory() {
        }

        /**
         * Entry point for calls that omit the message. When bit 16 of mask is set, the passed
         * message is ignored and null is used instead. Mask 16 gives a dialog with no message, and
         * mask 0 keeps the given one.
         */
        public static SingleChoiceDialogFragment newInstance$default(Factory factory, String title, List selectionItems, int selectedPosition, int requestCode, String message, int mask, Object marker) {
            return factory.newInstance(title, selectionItems, selectedPosition, requestCode, (mask & 16) != 0 ? null : message);
        }

        public final SingleChoiceDialogFragment newInstance(String title, List<String> selectionItems, int selectedPosition, int requestCode, String message) {
            SingleChoiceDialogFragment singleChoiceDialogFragment = new SingleChoiceDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("TITLE_TAG", title);
            // The items are copied into a new ArrayList, because Bundle stores string lists only
            // as ArrayList.
            bundle.putStringArrayList("SELECTION_ITEMS_TAG", CollectionsKt.toCollection(selectionItems, new ArrayList<String>()));
            bundle.putInt("SELECTED_POSITION_TAG", selectedPosition);
            bundle.putInt("REQUEST_CODE", requestCode);
            // The message key is stored only when a message is given, and this is how
            // onCreateDialog tells that it is absent.
            if (message != null) {
                bundle.putString("MESSAGE_TAG", message);
            }
            Unit unit = Unit.INSTANCE;
            singleChoiceDialogFragment.setArguments(bundle);
            return singleChoiceDialogFragment;
        }
    }

    public interface SingleChoiceListener {
        void onSingleChoiceSelected(int selectedPosition, int requestCode);
    }
}
