/*
 * A two-line row, inflated from a layout into this LinearLayout: the first line is text, and the
 * second line holds text, an image, or both. Every constructor stores the context and then calls
 * init, which inflates the layout and binds the three child views. The setters write to those
 * bound fields, so they work only after construction has finished.
 */
package com.brasaria.liferpgtasks.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brasaria.liferpgtasks.R;

public class DetailsItem extends LinearLayout {

    @BindView(R.id.first_line_text)
    TextView firstLineText;
    @BindView(R.id.second_line_text)
    TextView secondLineText;
    @BindView(R.id.second_line_image)
    ImageView secondLineImage;

    private Context context;

    public DetailsItem(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public DetailsItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public DetailsItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }


    private void init() {
        // With this as root, inflate attaches the layout's children to this view and returns this
        // view, so the bind call searches inside it.
        View view = inflate(context, R.layout.details_item_layout, this);
        ButterKnife.bind(this, view);
    }

    public void setFirstLineText(@Nullable String s) {
        firstLineText.setText(s);
    }

    public void setSecondLineText(@Nullable String s) {
        secondLineText.setText(s);
        // Setting text also makes the second line visible, so it shows again even if it was hidden
        // before.
        secondLineText.setVisibility(VISIBLE);
    }

    public void setSecondLineSpannableText(@Nullable SpannableString s) {
        secondLineText.setText(s, TextView.BufferType.SPANNABLE);
        // The text is stored as spannable, so its styling spans are kept; like the plain setter,
        // this makes the line visible.
        secondLineText.setVisibility(VISIBLE);
    }



    public void setSecondLineImage(@DrawableRes int icon) {
        secondLineImage.setImageResource(icon);
        secondLineImage.setVisibility(VISIBLE);
    }

    public void hideSecondLineImage() {
        // GONE rather than INVISIBLE, so the image no longer takes up space in the row.
        secondLineImage.setVisibility(GONE);
    }

    /**
     * A boolean form of setVisibility: true maps to VISIBLE and false to GONE. The int version
     * inherited from View still works.
     */
    public void setVisibility(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }
}
