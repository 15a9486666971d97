/*
 * A FrameLayout that inflates one quick-subtask row and edits a single QuickSubtask. bind fills
 * the xp, gold and title fields from an item. getQuickSubtask reads the fields back into a new
 * QuickSubtask that keeps the bound id. bind also attaches two listeners: a title listener that
 * reports empty/non-empty changes to the caller and dims or enables the remove button, and an
 * XpInputValidator on the xp field. Until bind runs, the id is a random UUID made at construction.
 */
package com.brasaria.liferpgtasks.features.tasks.editTask.subtasksSetup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.R;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.Unit;
import kotlin.text.StringsKt;

import java.util.UUID;

public final class QuickSubtaskView extends FrameLayout {
    /**
     * Starts true to match an empty title field. The listener flips it only when emptiness
     * actually changes, so the caller's callback fires once per transition, not once per
     * keystroke.
     */
    private boolean titleEmpty = true;
    private double maxXp = 1000.0;
    private String id = UUID.randomUUID().toString();

    /**
     * Inflates the row layout into this view itself, so every findViewById below finds its fields
     * as direct descendants.
     */
    public QuickSubtaskView(Context ctx, AttributeSet attributeSet, int style) {
        super(ctx, attributeSet, style);
        LayoutInflater.from(getContext()).inflate(com.brasaria.liferpgtasks.R.layout.view_quick_subtask, this);
    }

    // Bits 2 and 4 of the mask mark a missing attribute set and style
    public QuickSubtaskView(Context ctx, AttributeSet attributeSet, int style, int mask, DefaultConstructorMarker marker) {
        this(ctx, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : style);
    }

    public final void clearTitle() {
        ((EditText) findViewById(R.id.subtaskTitleEditText)).setText("");
    }

    public final void bind(QuickSubtask item, double maxXp, Function1<? super Boolean, Unit> isInputEmptyListener) {
        int xpEditTextId = R.id.xpEditText;
        ((EditText) findViewById(xpEditTextId)).setText(String.valueOf(item.getXp()));
        ((EditText) findViewById(R.id.goldEditText)).setText(String.valueOf(item.getGold()));
        this.maxXp = maxXp;
        id = item.getId();

        int titleEditTextId = R.id.subtaskTitleEditText;
        EditText subtaskTitleEditText = (EditText) findViewById(titleEditTextId);
        // The listener is registered before the title text is set below. If the helper reacts to
        // programmatic text changes, the initial title already updates titleEmpty and the remove
        // button.
        ExtensionsKt.addAfterTextChangedListener(subtaskTitleEditText, new Function1<String, Unit>() {
            @Override
            public Unit invoke(String newTitle) {
                // Example: with titleEmpty true and new title "a", the length is 1, so false !=
                // true flips titleEmpty to false and reports false. Typing more letters keeps it
                // false and does nothing more.
                if ((newTitle.length() == 0) != titleEmpty) {
                    titleEmpty = !titleEmpty;
                    isInputEmptyListener.invoke(titleEmpty);

                    int removeButtonId = R.id.removeButton;
                    ((ImageView) findViewById(removeButtonId)).setEnabled(!titleEmpty);
                    ((ImageView) findViewById(removeButtonId)).setAlpha(titleEmpty ? 0.4F : 1.0F);
                }
                return Unit.INSTANCE;
            }
        });
        ((EditText) findViewById(titleEditTextId)).setText(item.getTitle());

        EditText xpEditText = (EditText) findViewById(xpEditTextId);
        // The validator receives the maxXp passed to this call and this view, which it uses to
        // rewrite the xp field.
        ExtensionsKt.addAfterTextChangedListener(xpEditText, new XpInputValidator(maxXp, this));
    }

    public final QuickSubtask getQuickSubtask() {
        String title = ((EditText) findViewById(R.id.subtaskTitleEditText)).getText().toString();
        String xpText = ((EditText) findViewById(R.id.xpEditText)).getText().toString();
        String goldText = ((EditText) findViewById(R.id.goldEditText)).getText().toString();
        // Blank xp or gold text is parsed as "0". Any other non-numeric text, such as "1.5" in the
        // gold field, makes the parse throw NumberFormatException.
        String xp = StringsKt.isBlank(xpText) ? "0" : xpText;
        String gold = StringsKt.isBlank(goldText) ? "0" : goldText;
        return new QuickSubtask(title, Double.parseDouble(xp), Integer.parseInt(gold), id);
    }

    public final void setRemoveClickListener(Function0<Unit> onClicked) {
        ((ImageView) findViewById(R.id.removeButton)).setOnClickListener(view -> {
            // Clicks are ignored while the title is empty, matching the disabled state that the
            // title listener sets.
            CharSequence text = ((EditText) findViewById(R.id.subtaskTitleEditText)).getText();
            if (text.length() > 0) {
                onClicked.invoke();
            }
        });
    }
}
