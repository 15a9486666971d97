/*
 * Small circle split into a top colour and a bottom colour with a thin border, used to preview a
 * two-colour theme; setColors recolours a layered drawable and puts it into the inflated image
 * view.
 */
package com.brasaria.liferpgtasks.view.customViews;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.brasaria.liferpgtasks.R;

public class DoubleColorCircleView extends FrameLayout {
    public DoubleColorCircleView(Context context) {
        super(context);
        initView();
    }

    public DoubleColorCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View customView = View.inflate(getContext(), R.layout.bi_color_theme_view, this);
        circleImage = customView.findViewById(R.id.circle_image_view);
    }

    public void setColors(int[] themeColors) {
        // mutate gives this view its own drawable state, so recolouring does not change the same
        // drawable wherever else it is loaded.
        LayerDrawable layerDrawable = (LayerDrawable)
                ContextCompat.getDrawable(getContext(), R.drawable.bi_color_circle).mutate();

        GradientDrawable topDrawable = (GradientDrawable)
                layerDrawable.findDrawableByLayerId(R.id.top_semi_oval);
        // Needs at least three colours: index 0 fills the top half, 1 the bottom half and 2 the
        // border; a shorter array throws before the image is set.
        topDrawable.setColor(themeColors[0]);
        GradientDrawable bottomDrawable = (GradientDrawable)
                layerDrawable.findDrawableByLayerId(R.id.bottom_semi_oval);
        bottomDrawable.setColor(themeColors[1]);
        GradientDrawable borderDrawable = (GradientDrawable)
                layerDrawable.findDrawableByLayerId(R.id.border);

        // The stroke width is 1 pixel, not dp, so the border is physically thinner on denser
        // screens.
        borderDrawable.setStroke(1, themeColors[2]);
        circleImage.setImageDrawable(layerDrawable);

    }

    private ImageView circleImage;
}
