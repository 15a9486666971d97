/*
 * Collapsible group header showing a title and an arrow whose angle reflects the shared expanded
 * flag, with 0 degrees meaning expanded and 180 meaning collapsed. setExpanded snaps the arrow
 * straight to the resting angle, while toggleExpanded flips the flag and animates a half turn
 * between the two angles.
 */
package com.brasaria.liferpgtasks.view.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.brasaria.liferpgtasks.R;

public class GroupButton extends RelativeLayout {
    private Context context;
    private TextView titleView;
    private ImageView arrowView;

    /**
     * Starts collapsed, but the arrow keeps its layout rotation until setExpanded or
     * toggleExpanded is first called.
     */
    private boolean expanded = false;

    public GroupButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        View rootView = View.inflate(context, R.layout.button_tasks_group_layout, this);

        titleView = rootView.findViewById(R.id.group_title);
        arrowView = rootView.findViewById(R.id.arrow_indicator);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        if (expanded) {
            ViewCompat.setRotation(arrowView, 0);
        } else {
            ViewCompat.setRotation(arrowView, 180);
        }
    }

    public void toggleExpanded() {
        // Snaps to the resting angle of the current state first, so the relative rotation below
        // always ends on 0 or 180 even if an earlier animation was still running; e.g. expanded:
        // snap to 0, flip to collapsed, rotate by +180 and end at 180.
        if (expanded) {
            ViewCompat.setRotation(arrowView, 0);
        } else {
            ViewCompat.setRotation(arrowView, 180);
        }
        expanded = !expanded;
        if (expanded) {
            ViewCompat.animate(arrowView).rotationBy(-180).setDuration(200);
        } else {
            ViewCompat.animate(arrowView).rotationBy(180).setDuration(200);
        }
    }

    public String getGroupTitle() {
        return titleView.getText().toString();
    }

    public void setGroupTitle(String groupTitle) {
        titleView.setText(groupTitle);
    }
}
