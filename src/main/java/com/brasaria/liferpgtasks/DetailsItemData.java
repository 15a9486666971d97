/*
 * Holds the immutable data for one details row: a first and second line of text, an optional
 * image, an optional second-line image resource id, flags for URLs and image clicks, the number of
 * items per line, and optional progress and first-line text size. equals, hashCode and toString
 * cover all ten fields. areItemsTheSame and areContentsTheSame give a looser pair of checks:
 * identity by the first line text alone, and content by what the row shows. The second constructor
 * fills in defaults for the arguments flagged in its mask.
 */
package com.brasaria.liferpgtasks;

import com.brasaria.liferpgtasks.features.rewards.rewardDetails.DetailedRewardItem;
import com.brasaria.liferpgtasks.model.TaskIcon;
import com.brasaria.liferpgtasks.view.customViews.DetailsItem;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DetailsItemData implements DetailedRewardItem {
    private final String firstLineText;

    /**
     * A CharSequence, so it may carry styling. equals and hashCode use the sequence's own
     * equality, while areContentsTheSame compares only its text.
     */
    private final CharSequence secondLineText;

    private final TaskIcon itemImage;

    private final Integer secondLineImageResId;

    private final boolean supportsUrls;

    private final int numberOfItemsInLine;

    private final boolean supportsClicksOnImage;

    private final Float progressValue;

    private final String progressText;

    private final DetailsItem.TextSize firstLineTextSize;

    /**
     * Only the two text lines are required, and a null text argument throws; every other argument
     * may be null where its type allows.
     */
    public DetailsItemData(String firstLineText, CharSequence secondLineText, TaskIcon itemImage, Integer secondLineImageResId, boolean supportsUrls, int numberOfItemsInLine, boolean supportsClicksOnImage, Float progressValue, String progressText, DetailsItem.TextSize firstLineTextSize) {
        Intrinsics.checkNotNullParameter(firstLineText, "firstLineText");
        Intrinsics.checkNotNullParameter(secondLineText, "secondLineText");
        this.firstLineText = firstLineText;
        this.secondLineText = secondLineText;
        this.itemImage = itemImage;
        this.secondLineImageResId = secondLineImageResId;
        this.supportsUrls = supportsUrls;
        this.numberOfItemsInLine = numberOfItemsInLine;
        this.supportsClicksOnImage = supportsClicksOnImage;
        this.progressValue = progressValue;
        this.progressText = progressText;
        this.firstLineTextSize = firstLineTextSize;
    }

    // Each set bit in defaultsMask replaces the matching argument with its default value
    public DetailsItemData(String firstLineText, CharSequence secondLineText, TaskIcon itemImage, Integer secondLineImageResId, boolean supportsUrls, int numberOfItemsInLine, boolean supportsClicksOnImage, Float progressValue, String progressText, DetailsItem.TextSize firstLineTextSize, int defaultsMask, DefaultConstructorMarker marker) {
        // Bit values follow the argument positions from the third on: 4 itemImage, 8
        // secondLineImageResId, 16 supportsUrls (false), 32 numberOfItemsInLine (1), 64
        // supportsClicksOnImage (true), and 128, 256 and 512 the progress and size fields (null).
        // The two text arguments have no bit. Example: mask 36 = 4 + 32 gives a null image and one
        // item per line.
        this(firstLineText, secondLineText, (defaultsMask & 4) != 0 ? null : itemImage, (defaultsMask & 8) != 0 ? null : secondLineImageResId, (defaultsMask & 16) != 0 ? false : supportsUrls, (defaultsMask & 32) != 0 ? 1 : numberOfItemsInLine, (defaultsMask & 64) != 0 ? true : supportsClicksOnImage, (defaultsMask & 128) != 0 ? null : progressValue, (defaultsMask & 256) != 0 ? null : progressText, (defaultsMask & 512) != 0 ? null : firstLineTextSize);
    }

    public final String getFirstLineText() {
        return this.firstLineText;
    }

    public final DetailsItem.TextSize getFirstLineTextSize() {
        return this.firstLineTextSize;
    }

    public final TaskIcon getItemImage() {
        return this.itemImage;
    }

    public final int getNumberOfItemsInLine() {
        return this.numberOfItemsInLine;
    }

    public final String getProgressText() {
        return this.progressText;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DetailsItemData)) {
            return false;
        }
        DetailsItemData detailsItemData = (DetailsItemData) obj;
        // progressValue is compared as a boxed object here
        return Intrinsics.areEqual(this.firstLineText, detailsItemData.firstLineText) && Intrinsics.areEqual(this.secondLineText, detailsItemData.secondLineText) && Intrinsics.areEqual(this.itemImage, detailsItemData.itemImage) && Intrinsics.areEqual(this.secondLineImageResId, detailsItemData.secondLineImageResId) && this.supportsUrls == detailsItemData.supportsUrls && this.numberOfItemsInLine == detailsItemData.numberOfItemsInLine && this.supportsClicksOnImage == detailsItemData.supportsClicksOnImage && Intrinsics.areEqual((Object) this.progressValue, detailsItemData.progressValue) && Intrinsics.areEqual(this.progressText, detailsItemData.progressText) && Intrinsics.areEqual(this.firstLineTextSize, detailsItemData.firstLineTextSize);
    }

    public final Float getProgressValue() {
        return this.progressValue;
    }

    public final Integer getSecondLineImageResId() {
        return this.secondLineImageResId;
    }

    public final CharSequence getSecondLineText() {
        return this.secondLineText;
    }

    @Override
    public int hashCode() {
        // Uses the 31-multiplier chain over the same fields that equals compares, counting null as
        // 0 and booleans as 1 or 0, so equal objects hash equally.
        int result = ((this.firstLineText.hashCode() * 31) + this.secondLineText.hashCode()) * 31;
        TaskIcon taskIcon = this.itemImage;
        result = (result + (taskIcon == null ? 0 : taskIcon.hashCode())) * 31;
        Integer resId = this.secondLineImageResId;
        result = (result + (resId == null ? 0 : resId.hashCode())) * 31;
        result = (((result + (this.supportsUrls ? 1 : 0)) * 31) + this.numberOfItemsInLine) * 31;
        result = (result + (this.supportsClicksOnImage ? 1 : 0)) * 31;
        Float progress = this.progressValue;
        result = (result + (progress == null ? 0 : progress.hashCode())) * 31;
        String text = this.progressText;
        result = (result + (text == null ? 0 : text.hashCode())) * 31;
        DetailsItem.TextSize textSize = this.firstLineTextSize;
        return result + (textSize == null ? 0 : textSize.hashCode());
    }

    public final boolean getSupportsClicksOnImage() {
        return this.supportsClicksOnImage;
    }

    public final boolean getSupportsUrls() {
        return this.supportsUrls;
    }

    /**
     * Compares what the row displays. The second line is compared by its string form, so styling
     * on the CharSequence is ignored; images are compared by hasSameAppearance; the remaining
     * layout and progress fields are compared directly. firstLineText and supportsUrls are not
     * compared.
     */
    public final boolean areContentsTheSame(DetailsItemData other) {
        Intrinsics.checkNotNullParameter(other, "other");
        if (Intrinsics.areEqual(this.secondLineText.toString(), other.secondLineText.toString()) && Intrinsics.areEqual(this.secondLineImageResId, other.secondLineImageResId)) {
            TaskIcon taskIcon = this.itemImage;
            // A null image on this side matches only a null image on the other side. When this
            // side has an image, hasSameAppearance decides, including when the other side's image
            // is null.
            if ((taskIcon == null && other.itemImage == null) || (taskIcon != null && taskIcon.hasSameAppearance(other.itemImage))) {
                return this.numberOfItemsInLine == other.numberOfItemsInLine && this.supportsClicksOnImage == other.supportsClicksOnImage && Intrinsics.areEqual(this.progressValue, other.progressValue) && Intrinsics.areEqual(this.progressText, other.progressText) && Intrinsics.areEqual(this.firstLineTextSize, other.firstLineTextSize);
            }
            return false;
        }
        return false;
    }

    /**
     * The first line text alone identifies the row, so two rows with the same title count as the
     * same item even when everything else differs.
     */
    public final boolean areItemsTheSame(DetailsItemData other) {
        Intrinsics.checkNotNullParameter(other, "other");
        return Intrinsics.areEqual(this.firstLineText, other.firstLineText);
    }

    @Override
    public String toString() {
        return "DetailsItemData(firstLineText=" + this.firstLineText + ", secondLineText=" + this.secondLineText + ", itemImage=" + this.itemImage + ", secondLineImageResId=" + this.secondLineImageResId + ", supportsUrls=" + this.supportsUrls + ", numberOfItemsInLine=" + this.numberOfItemsInLine + ", supportsClicksOnImage=" + this.supportsClicksOnImage + ", progressValue=" + this.progressValue + ", progressText=" + this.progressText + ", firstLineTextSize=" + this.firstLineTextSize + ')';
    }
}
