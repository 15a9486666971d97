/*
 * Draws a circle split into two colored halves with a colored border, using a layered drawable
 * resource shown in one ImageView. The only constructor takes a context alone, so the view is
 * created from code. It inflates its layout and binds the image view before setColors can be used.
 */
package com.brasaria.liferpgtasks.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brasaria.liferpgtasks.R;

public class DoubleColorCircleView extends FrameLayout {

    @BindView(R.id.circle_image_view)
    ImageView circleImageView;

    private Context context;

    public DoubleColorCircleView(Context context) {
        super(context);
        this.context = context;

        View view = inflate(context, R.layout.bi_color_theme_view, this);
        ButterKnife.bind(this, view);
    }

    /**
     * Sets colors for circle
     * @param colors Size of array must be 3. [0] - top oval,[1] - bottom oval, [2] - border
     */
    public void setColors(int[] colors) {
        // mutate gives this view its own drawable state, so recoloring does not change other
        // drawables loaded from the same resource. A fresh drawable is loaded on every call.
        LayerDrawable circle = (LayerDrawable) ContextCompat.getDrawable(context, R.drawable.bi_color_circle).mutate();
        GradientDrawable topOval = (GradientDrawable) circle.findDrawableByLayerId(R.id.top_semi_oval);
        topOval.setColor(colors[0]);
        GradientDrawable bottomOval = (GradientDrawable) circle.findDrawableByLayerId(R.id.bottom_semi_oval);
        bottomOval.setColor(colors[1]);
        GradientDrawable border = (GradientDrawable) circle.findDrawableByLayerId(R.id.border);
        // The border is 1 pixel wide. An array with fewer than three entries throws
        // ArrayIndexOutOfBoundsException before any image is set.
        border.setStroke(1, colors[2]);

        circleImageView.setImageDrawable(circle);
    }

}
