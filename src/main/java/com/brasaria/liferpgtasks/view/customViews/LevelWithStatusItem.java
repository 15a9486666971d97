/*
 * Profile header row with a clickable avatar, a level label and an editable status line. The level
 * and status are kept in fields alongside their views. setStatus writes the field and then updates
 * the edit text. Typing in the edit text rewrites the field and reports the new text through the
 * listener.
 */
package com.brasaria.liferpgtasks.view.customViews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasaria.liferpgtasks.R;

public class LevelWithStatusItem extends LinearLayout {
    private Context context;

    private ImageView avatarIcon;
    private TextView levelText;
    private EditText statusEdit;

    private int level;
    private String status;

    private StatusListener statusListener;

    public LevelWithStatusItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        View rootView = View.inflate(context, R.layout.level_with_status_item_layout, this);

        avatarIcon = rootView.findViewById(R.id.avatar_icon);
        levelText = rootView.findViewById(R.id.level_text_view);
        statusEdit = rootView.findViewById(R.id.status_edit_text);
    }

    /**
     * Each call adds a new watcher bound to the listener given in that call.
     */
    public void setStatusListener(final StatusListener listener) {
        statusListener = listener;
        statusEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Updates the field before notifying, so getStatus inside the callback already
                // returns the new text.
                status = s.toString();
                listener.onStatusChanged(status);
            }
        });
    }

    /**
     * Returns the last value passed to setLevel, or 0 before any call.
     */
    public int getLevel() {
        return level;
    }

    public String getStatus() {
        return status;
    }

    public void setAvatar(Drawable drawable) {
        avatarIcon.setImageDrawable(drawable);
    }

    public void setAvatarAlpha(float alpha) {
        avatarIcon.setAlpha(alpha);
    }

    public void setAvatarClickListener(OnClickListener listener) {
        avatarIcon.setOnClickListener(listener);
    }

    public void setLevel(int level) {
        // Shows the localized level word, a space and the number; e.g. level 7 shows that word
        // followed by " 7".
        String levelText = context.getString(R.string.level) + " " + String.valueOf(level);
        this.levelText.setText(levelText);
        this.level = level;
    }

    public void setStatus(String status) {
        // setText fires any registered watcher, so the listener also hears statuses set from code,
        // not only typed ones.
        this.status = status;
        statusEdit.setText(status);
    }

    public interface StatusListener {
        void onStatusChanged(String status);
    }
}
