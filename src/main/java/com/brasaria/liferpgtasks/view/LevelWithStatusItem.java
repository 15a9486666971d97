/*
 * A row that shows a level label and an editable status text, and keeps both values in fields.
 * setLevel builds the label from a string resource and the number. setStatus writes the EditText.
 * Once a listener is registered, typing in the field updates the stored status and reports each
 * change to the listener.
 */
package com.brasaria.liferpgtasks.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brasaria.liferpgtasks.R;

public class LevelWithStatusItem extends LinearLayout {

    @BindView(R.id.status_edit_text)
    EditText statusEditText;
    @BindView(R.id.level_text_view)
    TextView levelTextView;

    private Context context;
    private OnStatusChangedListener listener;
    /**
     * Zero until setLevel is called.
     */
    private int level;
    /**
     * Null until setStatus is called, or until the text is edited after a listener has been
     * registered.
     */
    private String status;

    public LevelWithStatusItem(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public LevelWithStatusItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public LevelWithStatusItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        inflate(context, R.layout.level_with_status_item_layout, this);
        // Binds against this view itself, because inflate with this as root adds the layout's
        // children directly to this view.
        ButterKnife.bind(this);
    }

    public void setOnStatusChangedListener(final OnStatusChangedListener listener) {
        this.listener = listener;
        statusEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                status = s.toString();
                listener.onStatusChanged(status);
            }
        });
    }

    public void setLevel(int level) {
        // For level 3 the label is the level string, a space, then 3.
        String s = context.getString(R.string.level) + " " + level;
        levelTextView.setText(s);
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
        // setText fires any registered text watcher, so the listener is also notified of changes
        // made in code, not only of typing.
        statusEditText.setText(status);
    }

    public interface OnStatusChangedListener {
        void onStatusChanged(String newStatus);
    }

}
