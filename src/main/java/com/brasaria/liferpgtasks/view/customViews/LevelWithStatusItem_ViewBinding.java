/*
 * Fills a LevelWithStatusItem's avatar image, level text and editable status field from its
 * layout, and nulls them in unbind. The stored target also serves as the flag that forbids
 * unbinding twice.
 */
package com.brasaria.liferpgtasks.view.customViews;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brasaria.liferpgtasks.R;

public class LevelWithStatusItem_ViewBinding implements Unbinder {

    private LevelWithStatusItem target;

    public LevelWithStatusItem_ViewBinding(LevelWithStatusItem target, View view) {
        this.target = target;

        target.avatarView = Utils.findRequiredViewAsType(view, R.id.avatar_icon, "field 'avatarView'", ImageView.class);
        target.levelTextView = Utils.findRequiredViewAsType(view, R.id.level_text_view, "field 'levelTextView'", TextView.class);
        // The status view is bound as an EditText, so the layout must supply an EditText or a
        // subclass under this id, or construction throws.
        target.statusEditText = Utils.findRequiredViewAsType(view, R.id.status_edit_text, "field 'statusEditText'", EditText.class);
    }

    @Override
    public void unbind() {
        LevelWithStatusItem target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.avatarView = null;
        target.levelTextView = null;
        target.statusEditText = null;

    }
}
