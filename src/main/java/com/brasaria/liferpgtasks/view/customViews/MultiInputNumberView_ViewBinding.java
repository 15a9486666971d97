/*
 * Binds the parts of a MultiInputNumberView from the view's layout into its fields: a title text,
 * title image and units text, an edit text and a seek bar. Unbind clears all five. Unbind works
 * once; a second call throws because the shared target field is already null.
 */
package com.brasaria.liferpgtasks.view.customViews;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brasaria.liferpgtasks.R;

public final class MultiInputNumberView_ViewBinding implements Unbinder {

    private MultiInputNumberView target;

    public MultiInputNumberView_ViewBinding(MultiInputNumberView target, View view) {
        this.target = target;

        target.titleTextView = Utils.findRequiredViewAsType(view, R.id.title_text_view, "field 'titleTextView'", TextView.class);
        // The edit text comes from the id multi_input_edit_text rather than an id matching the
        // field name, so the layout must use that exact id.
        target.editText = Utils.findRequiredViewAsType(view, R.id.multi_input_edit_text, "field 'editText'", EditText.class);
        target.titleImageView = Utils.findRequiredViewAsType(view, R.id.title_image_view, "field 'titleImageView'", ImageView.class);
        target.titleUnitsView = Utils.findRequiredViewAsType(view, R.id.title_units_view, "field 'titleUnitsView'", TextView.class);
        // Every lookup throws if its id is missing or its view is not of the stated type, so all
        // five parts must be present in the layout.
        target.seekBar = Utils.findRequiredViewAsType(view, R.id.seek_bar, "field 'seekBar'", SeekBar.class);
    }

    @Override
    public void unbind() {
        MultiInputNumberView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.titleTextView = null;
        target.editText = null;
        target.titleImageView = null;
        target.titleUnitsView = null;
        target.seekBar = null;

    }
}
