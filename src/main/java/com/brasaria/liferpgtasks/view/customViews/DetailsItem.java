/*
 * Two-line detail row with an optional leading image, a second-line icon, and a circular progress
 * ring with a caption. XML attributes set the first line, its size and the second line at
 * construction. Everything else is driven by setters, which also make the affected view visible.
 * The TextSize subclasses are singletons whose integer values match the XML size attribute, and
 * setFirstLineTextSize maps each one to a dimension resource.
 */
package com.brasaria.liferpgtasks.view.customViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.StyleableAttrs;
import com.brasaria.liferpgtasks.binding.DetailsItemBinding;
import com.brasaria.liferpgtasks.model.TaskIcon;
import com.brasaria.liferpgtasks.view.activities.ThemedActivity;

import kotlin.NoWhenBranchMatchedException;

import java.util.UUID;

public final class DetailsItem extends LinearLayout {

    public DetailsItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetailsItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attaches the inflated layout to this view, so the binding's children become this item's
        // children.
        binding = DetailsItemBinding.inflate(LayoutInflater.from(context), this, true);

        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, StyleableAttrs.DetailsItem);
            String firstLineString = array.getString(0);
            if (firstLineString != null) {
                setFirstLineText(firstLineString);
            }

            // An absent size attribute reads as 0, which matches SmallTextSize, so such items get
            // the small first-line size; a value such as 5 matches no branch and keeps the
            // layout's size.
            int textSize = array.getInt(1, 0);
            if (textSize == TextSize.SmallTextSize.INSTANCE.getValue()) {
                setFirstLineTextSize(TextSize.SmallTextSize.INSTANCE);
            } else if (textSize == TextSize.DefaultTextSize.INSTANCE.getValue()) {
                setFirstLineTextSize(TextSize.DefaultTextSize.INSTANCE);
            } else if (textSize == TextSize.BigTextSize.INSTANCE.getValue()) {
                setFirstLineTextSize(TextSize.BigTextSize.INSTANCE);
            }

            // The second line is set, and so made visible, only when the attribute is present.
            String secondLineString = array.getString(2);
            if (secondLineString != null) {
                setSecondLineText(secondLineString);
            }

            array.recycle();
        }
    }

    public final void hideImage() {
        binding.detailsItemImage.setVisibility(GONE);
    }

    public final void hideSecondLineImage() {
        binding.secondLineImage.setVisibility(GONE);
    }

    public final void setClicksOnImageSupported(boolean clicksOnImageSupported) {
        this.clicksOnImageSupported = clicksOnImageSupported;
    }

    public final void setFirstLineText(String firstLine) {
        binding.firstLineText.setText(firstLine);
    }

    public final void setFirstLineTextSize(TextSize size) {
        int sizePixels;
        if (size instanceof TextSize.SmallTextSize) {
            // These are dimension resource ids, not pixel counts; getDimension below converts the
            // chosen one to pixels for the current screen.
            sizePixels = R.dimen.small_text_size;
        } else if (size instanceof TextSize.DefaultTextSize) {
            sizePixels = R.dimen.default_text_size;
        } else if (size instanceof TextSize.BigTextSize) {
            sizePixels = R.dimen.big_text_size;
        } else throw new NoWhenBranchMatchedException();
        // The pixel unit stops setTextSize from scaling the already converted value a second time.
        binding.firstLineText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(sizePixels));
    }

    public final void setItemImage(ThemedActivity activity, TaskIcon itemImage, UUID groupId) {
        ExtensionsKt.bindItemImageThemed(binding.detailsItemImage, itemImage, activity);
        binding.detailsItemImage.setVisibility(VISIBLE);

        // The flag is read at click time, so setClicksOnImageSupported takes effect even after the
        // image is bound; when it is false, clicks do nothing.
        binding.detailsItemImage.setOnClickListener(view -> {
            if (clicksOnImageSupported) {
                // Opens the activity's icon picker for this group, seeded with the current icon
                // and colour.
                activity.showItemImageSelection(groupId, itemImage.getImage(), itemImage.getColor());
            }
        });
    }

    public final void setProgressWithText(float progress, CharSequence text) {
        // Both the ring and its caption fade in on every call, which also reveals them the first
        // time progress is shown.
        ExtensionsKt.fadeInAndVisible(binding.progressView, false);
        binding.progressView.setProgress(progress);

        ExtensionsKt.fadeInAndVisible(binding.progressTextView, false);
        binding.progressTextView.setText(text);
    }

    /**
     * Takes a drawable resource id.
     */
    public final void setSecondLineImage(int secondLineImage) {
        binding.secondLineImage.setImageResource(secondLineImage);
        binding.secondLineImage.setVisibility(VISIBLE);
    }

    public final void setSecondLineText(CharSequence secondLine) {
        binding.secondLineText.setText(secondLine);
        binding.secondLineText.setVisibility(VISIBLE);
    }

    public final void setSecondLineText(String secondLine) {
        binding.secondLineText.setText(secondLine);
        binding.secondLineText.setVisibility(VISIBLE);
    }

    /**
     * WEB_URLS makes plain web addresses in the second line clickable, and the link movement
     * method is what lets taps on them open.
     */
    public final void setSupportsUrls(boolean supportsUrls) {
        if (supportsUrls) {
            binding.secondLineText.setAutoLinkMask(Linkify.WEB_URLS);
            binding.secondLineText.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            binding.secondLineText.setAutoLinkMask(0);
        }
    }

    public final void setVisibility(boolean isVisible) {
        // Boolean overload of setVisibility; false maps to GONE, so the row frees its space
        // instead of only hiding.
        super.setVisibility(isVisible ? VISIBLE : GONE);
    }

    /**
     * Size choices whose values 0, 1 and 2 are compared with the XML size attribute in the
     * constructor.
     */
    public abstract static class TextSize {
        private final int value;

        private TextSize(int value) {
            this.value = value;
        }

        public final int getValue() {
            return value;
        }

        public static final class SmallTextSize extends TextSize {
            public static final SmallTextSize INSTANCE = new SmallTextSize();

            private SmallTextSize() {
                super(0);
            }
        }

        public static final class DefaultTextSize extends TextSize {
            public static final DefaultTextSize INSTANCE = new DefaultTextSize();

            private DefaultTextSize() {
                super(1);
            }
        }

        public static final class BigTextSize extends TextSize {
            public static final BigTextSize INSTANCE = new BigTextSize();

            private BigTextSize() {
                super(2);
            }
        }
    }

    private DetailsItemBinding binding;
    /**
     * Defaults to true, so image clicks open the picker until this is turned off.
     */
    private boolean clicksOnImageSupported = true;

    public static final class Companion {
        private Companion() {}
    }
    public static final Companion companion = new Companion();
}
