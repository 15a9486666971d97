/*
 * Connects ConsumeItemDialog's view fields to the views of its layout, and clears them again. The
 * constructor finds each view in source by id, throws if one is missing or of the wrong type, and
 * stores it on the target; unbind sets every field back to null and drops the target. One instance
 * serves one inflated layout and can be unbound once.
 */
package com.brasaria.liferpgtasks.features.inventory.consumeItem;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.features.tasks.performTask.LevelAndXpChangeCompositeView;

/**
 * Binds the @BindView fields of ConsumeItemDialog (ButterKnife 10 form): the progress and content
 * views, the hero, skill and characteristic effect blocks, and the item title and image.
 */
public final class ConsumeItemDialog_ViewBinding implements Unbinder {
    /**
     * Holds the dialog until unbind; null afterwards marks the binding as cleared.
     */
    private ConsumeItemDialog target;

    /**
     * Runs on the main thread; source is the root view the ids are searched under.
     */
    @UiThread
    public ConsumeItemDialog_ViewBinding(ConsumeItemDialog target, View source) {
        this.target = target;

        // The quoted field name appears in the exception thrown when the id is absent.
        target.progressView = Utils.findRequiredView(source, R.id.progress_view, "field 'progressView'");
        target.contentView = Utils.findRequiredView(source, R.id.content_view, "field 'contentView'");
        target.characteristicsEffectLayout = Utils.findRequiredView(source, R.id.characteristicsEffectsLayout, "field 'characteristicsEffectLayout'");
        // The AsType form also checks the view's class, throwing if it is not a
        // LevelAndXpChangeCompositeView.
        target.characteristicsEffectView = Utils.findRequiredViewAsType(source, R.id.characteristicsEffectsView, "field 'characteristicsEffectView'", LevelAndXpChangeCompositeView.class);
        target.heroEffectLayout = Utils.findRequiredView(source, R.id.heroEffectsLayout, "field 'heroEffectLayout'");
        target.heroEffectView = Utils.findRequiredViewAsType(source, R.id.heroEffectsView, "field 'heroEffectView'", LevelAndXpChangeCompositeView.class);
        target.skillsEffectLayout = Utils.findRequiredView(source, R.id.skillsEffectsLayout, "field 'skillsEffectLayout'");
        target.skillsEffectView = Utils.findRequiredViewAsType(source, R.id.skillsEffectsView, "field 'skillsEffectView'", LevelAndXpChangeCompositeView.class);
        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'titleTextView'", TextView.class);
        target.imageImageView = Utils.findRequiredViewAsType(source, R.id.item_image, "field 'imageImageView'", ImageView.class);
    }

    @Override
    public void unbind() {
        ConsumeItemDialog target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so this binding no longer refers to the dialog.
        this.target = null;

        // Nulling the fields drops the dialog's references to these views, while the dialog object
        // itself may live on.
        target.progressView = null;
        target.contentView = null;
        target.characteristicsEffectLayout = null;
        target.characteristicsEffectView = null;
        target.heroEffectLayout = null;
        target.heroEffectView = null;
        target.skillsEffectLayout = null;
        target.skillsEffectView = null;
        target.titleTextView = null;
        target.imageImageView = null;
    }
}
