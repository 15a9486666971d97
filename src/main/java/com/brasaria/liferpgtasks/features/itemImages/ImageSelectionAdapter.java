/*
 * Feeds a RecyclerView that mixes three kinds of rows from the presenter's list: category headers,
 * pickable task images and tint colors. updateItems replaces the row list and the favorites,
 * optionally sets the tint, and then redraws everything. getItemViewType maps each row's class to
 * a view-type code, onCreateViewHolder inflates the layout for that code, and onBindViewHolder
 * casts the row to match its holder and passes the caller's callbacks along. The chosen tint is
 * shared by all image rows, and a color tap stores it and redraws them before the outside listener
 * hears of it. In favorite mode, image rows show a checkbox backed by the adapter's own favorites
 * list, and taps edit that list in place.
 */
package com.brasaria.liferpgtasks.features.itemImages;

import android.content.Context;
import android.graphics.PorterDuff.Mode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.DoItNowApp;
import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.model.TaskIcon;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows reach the adapter only through updateItems, since getItemCount, getItemViewType and
 * onBindViewHolder all read the same items list by adapter position.
 */
public final class ImageSelectionAdapter extends RecyclerView.Adapter<ImageSelectionAdapter.ImageSelectionViewHolder> {

    public static final Companion Companion = new Companion(null);

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder; a code
     * that no case handles makes onCreateViewHolder throw IllegalArgumentException.
     */
    private static final int CATEGORY_VIEW_TYPE = 101;
    private static final int IMAGE_VIEW_TYPE = 102;
    private static final int COLOR_VIEW_TYPE = 103;

    @NotNull
    private final Function1<TaskIcon.ItemColor, Unit> onColorClick;
    @NotNull
    private final Function0<Unit> onEditModeClick;
    @NotNull
    private final Function1<ItemImagesPresenter.ListItem.ImageItem, Unit> onImageClick;
    /**
     * Fixed at construction; when true, image rows show a favorites checkbox instead of the
     * selection checkmark, and taps toggle the image in favoriteImages.
     */
    private final boolean favoriteMode;
    /**
     * ARGB color int used to tint images and color swatches whose color resource id is zero or
     * negative.
     */
    private final int defaultColor;

    /**
     * The adapter's own list of rows, cleared and refilled by updateItems and indexed by adapter
     * position.
     */
    @NotNull
    private final List<ItemImagesPresenter.ListItem> items = new ArrayList<>();
    /**
     * Passed by reference to every bound image row, so favorite-mode taps add or remove entries in
     * this very list.
     */
    @NotNull
    private final List<TaskIcon.ItemImage> favoriteImages = new ArrayList<>();
    /**
     * Tint handed to every image row; it starts as DEFAULT and changes only through updateItems
     * with a non-null color or through a tap on a color row.
     */
    @NotNull
    private TaskIcon.ItemColor selectedColor = TaskIcon.ItemColor.DEFAULT;

    /**
     * The casts drop the "? super" wildcards so the fields have plain types; a function that
     * accepts a supertype also accepts the narrower argument.
     */
    public ImageSelectionAdapter(@ColorInt int defaultColor,
                                 boolean favoriteMode,
                                 @NotNull Function0<Unit> onEditModeClicked,
                                 @NotNull Function1<? super ItemImagesPresenter.ListItem.ImageItem, Unit> onImageClick,
                                 @NotNull Function1<? super TaskIcon.ItemColor, Unit> onColorClick) {
        super();
        this.defaultColor = defaultColor;
        this.favoriteMode = favoriteMode;
        onEditModeClick = onEditModeClicked;
        this.onImageClick = (Function1<ItemImagesPresenter.ListItem.ImageItem, Unit>) onImageClick;
        this.onColorClick = (Function1<TaskIcon.ItemColor, Unit>) onColorClick;
    }

    @Override
    public void onBindViewHolder(@NotNull ImageSelectionAdapter.ImageSelectionViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // The casts below rely on getItemViewType having chosen this holder's layout from the
        // class of the row at the same position.
        final ItemImagesPresenter.ListItem item = (ItemImagesPresenter.ListItem) this.items.get(position);
        if (holder instanceof ImageSelectionAdapter.SectionViewHolder) {
            ((ImageSelectionAdapter.SectionViewHolder) holder).bind((ItemImagesPresenter.ListItem.CategoryItem) item, () -> {
                getOnEditModeClick(ImageSelectionAdapter.this).invoke();
                return Unit.INSTANCE;
            });
        } else if (holder instanceof ImageSelectionAdapter.ImageViewHolder) {
            ((ImageSelectionAdapter.ImageViewHolder) holder).bind((ItemImagesPresenter.ListItem.ImageItem) item, this.selectedColor, this.defaultColor, this.favoriteMode, this.favoriteImages, (Function1<ItemImagesPresenter.ListItem.ImageItem, Unit>) (it -> {
                Intrinsics.checkNotNullParameter(it, "selectedImageItem");
                getOnImageClick(ImageSelectionAdapter.this).invoke(it);
                return Unit.INSTANCE;
            }));
        } else if (holder instanceof ImageSelectionAdapter.ColorViewHolder) {
            ((ImageSelectionAdapter.ColorViewHolder) holder).bind((ItemImagesPresenter.ListItem.ColorItem) item, this.defaultColor, (Function1<TaskIcon.ItemColor, Unit>) (it -> {
                Intrinsics.checkNotNullParameter(it, "selectedImageColor");
                setSelectedColor(ImageSelectionAdapter.this, it);
                ImageSelectionAdapter.this.notifyDataSetChanged();
                getOnColorClick(ImageSelectionAdapter.this).invoke(it);
                return Unit.INSTANCE;
            }));
        }

    }

    @Override
    @NotNull
    public ImageSelectionAdapter.ImageSelectionViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        ImageSelectionAdapter.ImageSelectionViewHolder vh;
        // The inflater comes from the parent's context, so the inflated rows use the parent's
        // theme.
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        switch (viewType) {
            case CATEGORY_VIEW_TYPE:
            case 104:
                // Passing false leaves the view unattached, because RecyclerView adds holder views
                // itself; passing the parent still applies its layout params.
                view = inflater.inflate(R.layout.section, parent, false);
                Intrinsics.checkNotNullExpressionValue(view, "inflater.inflate(R.layout.section, parent, false)");
                vh = (ImageSelectionAdapter.ImageSelectionViewHolder) (new ImageSelectionAdapter.SectionViewHolder(view));
                break;
            case IMAGE_VIEW_TYPE:
                view = inflater.inflate(R.layout.image_selection_item, parent, false);
                Intrinsics.checkNotNullExpressionValue(view, "inflater.inflate(R.layou…tion_item, parent, false)");
                vh = (ImageSelectionAdapter.ImageSelectionViewHolder) (new ImageSelectionAdapter.ImageViewHolder(view));
                break;
            case COLOR_VIEW_TYPE:
                view = inflater.inflate(R.layout.image_selection_color_item, parent, false);
                Intrinsics.checkNotNullExpressionValue(view, "inflater.inflate(R.layou…olor_item, parent, false)");
                vh = (ImageSelectionAdapter.ImageSelectionViewHolder) (new ImageSelectionAdapter.ColorViewHolder(view));
                break;
            default:
                throw new IllegalArgumentException();
        }

        return vh;
    }

    /**
     * Both lists are copied into the adapter's own lists, so later changes to the caller's lists
     * have no effect until the next call. A null selectedColor keeps the current tint. For
     * example, after a color tap, a refresh that passes null still shows the tapped color.
     */
    public final void updateItems(@NotNull List<? extends ItemImagesPresenter.ListItem> items, @NotNull List<? extends TaskIcon.ItemImage> favoriteImages, @Nullable TaskIcon.ItemColor selectedColor) {
        Intrinsics.checkNotNullParameter(items, "items");
        Intrinsics.checkNotNullParameter(favoriteImages, "favoriteImages");
        this.items.clear();
        this.items.addAll(items);
        this.favoriteImages.clear();
        this.favoriteImages.addAll(favoriteImages);
        if (selectedColor != null) {
            this.selectedColor = selectedColor;
        }

        // Redraws every row rather than sending item-level change notifications.
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the three known row classes map to a code; any other ListItem subtype throws
        // NoWhenBranchMatchedException.
        final ItemImagesPresenter.ListItem item = (ItemImagesPresenter.ListItem) this.items.get(position);
        int viewType;
        if (item instanceof ItemImagesPresenter.ListItem.CategoryItem) {
            viewType = CATEGORY_VIEW_TYPE;
        } else if (item instanceof ItemImagesPresenter.ListItem.ImageItem) {
            viewType = IMAGE_VIEW_TYPE;
        } else {
            if (!(item instanceof ItemImagesPresenter.ListItem.ColorItem)) {
                throw new NoWhenBranchMatchedException();
            }

            viewType = COLOR_VIEW_TYPE;
        }

        return viewType;
    }

    /**
     * Header row showing a category title, with an edit icon and a click action that depend on the
     * row's flag.
     */
    public static final class SectionViewHolder extends ImageSelectionAdapter.ImageSelectionViewHolder {

        private View rootView;
        private final TextView titleText;
        private final ImageView editIcon;

        /**
         * Both branches set the icon and the listener, because a recycled holder would otherwise
         * keep the state of the header it showed before.
         */
        public final void bind( @NotNull ItemImagesPresenter.ListItem.CategoryItem item, @NotNull Function0<Unit> onEditClickListener) {
            Intrinsics.checkNotNullParameter(item, "item");
            Intrinsics.checkNotNullParameter(onEditClickListener, "onEditClickListener");
            this.titleText.setText(item.getTitle());
            // Only headers flagged to show the edit icon are clickable; the others get a null
            // listener, so taps on them do nothing.
            if (item.isShowEditIcon()) {
                ExtensionsKt.fadeInAndVisible(this.editIcon, false);
                this.rootView.setOnClickListener(view -> ImageSelectionAdapter.SectionViewHolder.onEditClick(onEditClickListener, view));
            } else {
                ExtensionsKt.fadeOutAndGone(this.editIcon, false);
                this.rootView.setOnClickListener(null);
            }

        }

        /**
         * Looks up the title and the icon once, so bind can reuse them without searching the view
         * tree again.
         */
        public SectionViewHolder(@NotNull View rootView) {
            super(rootView);
            Intrinsics.checkNotNullParameter(rootView, "root");
            this.rootView = rootView;
            View view = this.rootView.findViewById(R.id.section_text);
            Intrinsics.checkNotNullExpressionValue(view, "root.findViewById(R.id.section_text)");
            this.titleText = (TextView)view;
            view = this.rootView.findViewById(R.id.section_edit_icon);
            Intrinsics.checkNotNullExpressionValue(view, "root.findViewById(R.id.section_edit_icon)");
            this.editIcon = (ImageView)view;
        }

        /**
         * Called by the root view's click listener; it ignores the clicked view and only runs the
         * edit callback.
         */
        private static final void onEditClick( Function0 onEditClickListener,  View it) {
            Intrinsics.checkNotNullParameter(onEditClickListener, "$onEditClickListener");
            onEditClickListener.invoke();
        }
    }

    /**
     * Grid cell for one task image, showing its picture, its name, a dimmed state and either a
     * favorites checkbox or a selection checkmark.
     */
    public static final class ImageViewHolder extends ImageSelectionAdapter.ImageSelectionViewHolder {

        private View rootView;
        private final ImageView imageView;
        private final CheckBox checkBox;
        private final View checkmarkIcon;
        private final TextView nameText;

        public final void bind(@NotNull final ItemImagesPresenter.ListItem.ImageItem item, @NotNull TaskIcon.ItemColor imageColor, @ColorInt final int defaultColor, final boolean favoriteMode, @NotNull final List<TaskIcon.ItemImage> favoriteImages, @NotNull Function1<? super ItemImagesPresenter.ListItem.ImageItem, Unit> onImageClick) {
            Intrinsics.checkNotNullParameter(item, "item");
            Intrinsics.checkNotNullParameter(imageColor, "imageColor");
            Intrinsics.checkNotNullParameter(favoriteImages, "favoriteImages");
            Intrinsics.checkNotNullParameter(onImageClick, "onImageClick");
             final TaskIcon.ItemImage currentImage = item.getImageType();
            this.imageView.setImageResource(currentImage.getImageResource());
            TextView nameView = this.nameText;
            View itemRoot = this.itemView;
            // The name comes from a string resource id on the image type, resolved through the row
            // view's context.
            nameView.setText((CharSequence)itemRoot.getContext().getString(currentImage.getItemNameRes()));
            // Images that are not purchased are drawn at 35% opacity. Both branches set alpha
            // because holders are reused and would otherwise keep the previous row's value.
            if (!item.isPurchased()) {
                this.imageView.setAlpha(0.35F);
                this.nameText.setAlpha(0.35F);
            } else {
                this.imageView.setAlpha(1.0F);
                this.nameText.setAlpha(1.0F);
            }

            // There are three states. In favorite mode the checkbox is shown and is checked when
            // favoriteImages contains the image. Otherwise a selected image shows the checkmark,
            // and any other image hides both. Every branch sets both views, for the same reuse
            // reason as above.
            if (favoriteMode) {
                this.checkBox.setChecked(favoriteImages.contains(currentImage));
                ExtensionsKt.fadeInAndVisible(this.checkBox, false);
                ExtensionsKt.fadeOutAndGone(this.checkmarkIcon, false);
            } else if (item.isSelected()) {
                ExtensionsKt.fadeInAndVisible(this.checkmarkIcon, false);
                ExtensionsKt.fadeOutAndGone(this.checkBox, false);
            } else {
                ExtensionsKt.fadeOutAndGone(this.checkBox, false);
                ExtensionsKt.fadeOutAndGone(this.checkmarkIcon, false);
            }

            // The listener captures this binding's row, image and list, and it is replaced at each
            // bind so a reused holder never reports an old row.
            this.rootView.setOnClickListener(view -> {
                ImageSelectionAdapter.ImageViewHolder.onItemClick(favoriteMode, favoriteImages, currentImage, onImageClick, item, view);
            });
            // A positive value is treated as a color resource id and resolved through the
            // application instance; zero or less falls back to defaultColor. SRC_ATOP tints only
            // the drawable's opaque pixels, so its transparent areas stay clear.
            int colorResInt = imageColor.getColorResource();
            if (colorResInt > 0) {
                this.imageView.setColorFilter(ContextCompat.getColor((Context)DoItNowApp.getInstance(), colorResInt), Mode.SRC_ATOP);
            } else {
                this.imageView.setColorFilter(defaultColor, Mode.SRC_ATOP);
            }

        }

        /**
         * Looks up the image, checkbox, checkmark and name views once for reuse across binds.
         */
        public ImageViewHolder(@NotNull View rootView) {
            super(rootView);
            Intrinsics.checkNotNullParameter(rootView, "root");
            this.rootView = rootView;
            View view = this.rootView.findViewById(R.id.task_image);
            Intrinsics.checkNotNullExpressionValue(view, "root.findViewById(R.id.task_image)");
            this.imageView = (ImageView)view;
            view = this.rootView.findViewById(R.id.checkbox);
            Intrinsics.checkNotNullExpressionValue(view, "root.findViewById(R.id.checkbox)");
            this.checkBox = (CheckBox)view;
            view = this.rootView.findViewById(R.id.checkmarkIcon);
            Intrinsics.checkNotNullExpressionValue(view, "root.findViewById(R.id.checkmarkIcon)");
            this.checkmarkIcon = view;
            view = this.rootView.findViewById(R.id.itemName);
            Intrinsics.checkNotNullExpressionValue(view, "root.findViewById(R.id.itemName)");
            this.nameText = (TextView)view;
        }

        // In favorite mode a click toggles the image in the favorites list before notifying the listener.
        private static final void onItemClick( boolean favoriteMode,  List favoriteImages,  TaskIcon.ItemImage currentImage,  Function1 onImageClick,  ItemImagesPresenter.ListItem.ImageItem item,  View it) {
            Intrinsics.checkNotNullParameter(favoriteImages, "$favoriteImages");
            Intrinsics.checkNotNullParameter(currentImage, "$currentImage");
            Intrinsics.checkNotNullParameter(onImageClick, "$onImageClick");
            Intrinsics.checkNotNullParameter(item, "$item");
            // Membership is found with contains, so two taps on the same image leave the list as
            // it was before.
            if (favoriteMode) {
                if (favoriteImages.contains(currentImage)) {
                    favoriteImages.remove(currentImage);
                } else {
                    favoriteImages.add(currentImage);
                }
            }

            // The listener runs in both modes, and in favorite mode only after the list has been
            // changed.
            onImageClick.invoke(item);
        }
    }

    /**
     * Swatch row for one tint color, with a checkmark when the row is marked selected.
     */
    public static final class ColorViewHolder extends ImageSelectionAdapter.ImageSelectionViewHolder {

        private View rootView;
        private final ImageView colorImage;
        private final View checkmarkIcon;

        public final void bind(@NotNull final ItemImagesPresenter.ListItem.ColorItem item, @ColorInt final int defaultColor, @NotNull final Function1<? super TaskIcon.ItemColor, Unit> onColorCLick) {
            Intrinsics.checkNotNullParameter(item, "item");
            Intrinsics.checkNotNullParameter(onColorCLick, "onColorCLick");
            // Uses the same positive-resource-id rule as the image rows, so a color with no
            // resource shows the fallback defaultColor.
            int colorResInt = item.getImageColor().getColorResource();
            if (colorResInt > 0) {
                this.colorImage.setColorFilter(ContextCompat.getColor((Context)DoItNowApp.getInstance(), colorResInt), Mode.SRC_ATOP);
            } else {
                this.colorImage.setColorFilter(defaultColor, Mode.SRC_ATOP);
            }

            // Only the swatch image takes clicks, not the whole row.
            this.colorImage.setOnClickListener(view -> {
                ImageSelectionAdapter.ColorViewHolder.onColorClick(onColorCLick, item, view);
            });
            // The checkmark is set in both branches so a recycled holder drops the mark of the
            // swatch it showed before.
            if (item.isSelected()) {
                ExtensionsKt.fadeInAndVisible(this.checkmarkIcon, false);
            } else {
                ExtensionsKt.fadeOutAndGone(this.checkmarkIcon, false);
            }

        }

        /**
         * Looks up the swatch and the checkmark views once for reuse across binds.
         */
        public ColorViewHolder(@NotNull View rootView) {
            super(rootView);
            Intrinsics.checkNotNullParameter(rootView, "root");
            this.rootView = rootView;
            View view = this.rootView.findViewById(R.id.color_image_view);
            Intrinsics.checkNotNullExpressionValue(view, "root.findViewById(R.id.color_image_view)");
            this.colorImage = (ImageView)view;
            view = this.rootView.findViewById(R.id.checkmarkIcon);
            Intrinsics.checkNotNullExpressionValue(view, "root.findViewById(R.id.checkmarkIcon)");
            this.checkmarkIcon = view;
        }

        /**
         * Reports the row's color value itself, not its position, so the listener needs no lookup
         * in the list.
         */
        private static final void onColorClick( Function1 onColorCLick,  ItemImagesPresenter.ListItem.ColorItem item,  View it) {
            Intrinsics.checkNotNullParameter(onColorCLick, "$onColorCLick");
            Intrinsics.checkNotNullParameter(item, "$item");
            onColorCLick.invoke(item.getImageColor());
        }
    }

    // Static accessors used by the bind callbacks.
    public static final Function1 getOnImageClick( ImageSelectionAdapter $this) {
        // Returns the image callback stored at construction; the image-row lambda in
        // onBindViewHolder invokes it with the tapped row.
        return $this.onImageClick;
    }

    public static final Function1 getOnColorClick( ImageSelectionAdapter $this) {
        return $this.onColorClick;
    }

    public static final Function0 getOnEditModeClick( ImageSelectionAdapter $this) {
        return $this.onEditModeClick;
    }

    /**
     * Changes the tint without redrawing; the color-tap lambda calls notifyDataSetChanged right
     * after this.
     */
    public static final void setSelectedColor( ImageSelectionAdapter $this,  TaskIcon.ItemColor selectedColor) {
        $this.selectedColor = selectedColor;
    }

    /**
     * Holds no members; the constructor that takes a marker only forwards to the private one.
     */
    public static final class Companion {


        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

    }

    /**
     * Common base so one adapter type parameter covers all three holder kinds; it adds no state of
     * its own.
     */
    public abstract static class ImageSelectionViewHolder extends RecyclerView.ViewHolder {
        public ImageSelectionViewHolder( View rootView) {
            super(rootView);
            Intrinsics.checkNotNullParameter(rootView, "root");
        }
    }
}
