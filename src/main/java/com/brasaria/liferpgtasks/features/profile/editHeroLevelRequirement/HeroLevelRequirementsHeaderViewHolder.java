/*
 * Header row for the requirements list, showing three numeric multiplier fields and a legend. bind
 * fills the fields from a Loaded state, then replaces each field's text watcher. Each new watcher
 * parses the typed number, clamps it to 0 to 1000, and reports a copy of the requirements with
 * that one multiplier changed through the item's onRequirementsUpdated callback. The
 * suppressWatchers flag keeps watchers quiet while bind writes the fields. The static accessors
 * let the nested listener classes reach private members.
 */
package com.brasaria.liferpgtasks.features.profile.editHeroLevelRequirement;

import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.model.HeroLevelRequirements;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class HeroLevelRequirementsHeaderViewHolder extends RecyclerView.ViewHolder {
    private final EditText aMultiplierEditText;
    private final EditText bMultiplierEditText;
    private final EditText cMultiplierEditText;
    private final TextView legendView;
    /**
     * Watchers installed by the last bind. Each is removed and replaced at the next bind, so a
     * recycled holder reports only for its current item.
     */
    private TextWatcher multiplierAWatcher;
    private TextWatcher multiplierBWatcher;
    private TextWatcher multiplierCWatcher;
    /**
     * True while bind writes field text. Watchers check it through isUpdating and skip those
     * changes.
     */
    private boolean suppressWatchers;
    public static final HeroLevelRequirementsHeaderViewHolder.Companion Companion = new HeroLevelRequirementsHeaderViewHolder.Companion((DefaultConstructorMarker)null);

    public HeroLevelRequirementsHeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater.inflate(R.layout.hero_level_requirements_header_view, parent, false));
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Intrinsics.checkNotNullParameter(parent, "parent");
        View found = this.itemView.findViewById(R.id.aMultiplierEditText);
        Intrinsics.checkNotNullExpressionValue(found, "itemView.findViewById(R.id.aMultiplierEditText)");
        this.aMultiplierEditText = (EditText)found;
        found = this.itemView.findViewById(R.id.bMultiplierEditText);
        Intrinsics.checkNotNullExpressionValue(found, "itemView.findViewById(R.id.bMultiplierEditText)");
        this.bMultiplierEditText = (EditText)found;
        found = this.itemView.findViewById(R.id.cMultiplierEditText);
        Intrinsics.checkNotNullExpressionValue(found, "itemView.findViewById(R.id.cMultiplierEditText)");
        this.cMultiplierEditText = (EditText)found;
        found = this.itemView.findViewById(R.id.legendTextView);
        Intrinsics.checkNotNullExpressionValue(found, "itemView.findViewById(R.id.legendTextView)");
        this.legendView = (TextView)found;
    }

    /**
     * Strips commas and periods, then clamps to 0 to 1000, rewriting the field whenever the text
     * changes. Example: "1,500" becomes "1500" and the field is set to that; 1500 exceeds 1000, so
     * the field becomes "1000" and 1000 is returned.
     */
    private final int parseAndClamp(String inputText, EditText editText) {
        String digits = inputText.replace(",", "");
        digits = digits.replace(".", "");
        int value;
        // Plain digits are parsed without touching the field. Only text that had separators is
        // rewritten, with the cursor placed at its end.
        if (!inputText.contains(",") && !inputText.contains(".")) {
            value = Integer.parseInt(digits);
        } else {
            editText.setText(digits);
            editText.setSelection(digits.length());
            // Input made only of separators, such as ".", leaves an empty string and counts as 0.
            value = digits.isEmpty() ? 0 : Integer.parseInt(digits);
        }

        // suppressWatchers is not set around these writes, so the field's watcher receives the
        // rewritten text as a new change.
        if (value < 0) {
            editText.setText((CharSequence)"0");
            value = 0;
        } else if (value > 1000) {
            editText.setText((CharSequence)"1000");
            value = 1000;
        }

        return value;
    }

    public final void bind(final LevelRequirementState.Loaded item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // The legend string is filled with two values formatted by formatDouble.
        this.legendView.setText((CharSequence)this.itemView.getContext().getString(R.string.hero_level_requirements_calculation_legend, ExtensionsKt.formatDouble( 10.0), ExtensionsKt.formatDouble( 1000000.0)));
        // Writing the fields below still notifies the watchers from the previous bind, which are
        // removed only afterwards. The flag makes them skip, so the new values are not reported
        // through the previous item's callback.
        this.suppressWatchers = true;
        String value = String.valueOf(item.getHeroLevelRequirements().getAMultiplier());
        this.aMultiplierEditText.setText((CharSequence)value);
        // Puts the cursor after the text so editing continues at the end.
        this.aMultiplierEditText.setSelection(value.length());
        value = String.valueOf(item.getHeroLevelRequirements().getBMultiplier());
        this.bMultiplierEditText.setText((CharSequence)value);
        this.bMultiplierEditText.setSelection(value.length());
        value = String.valueOf(item.getHeroLevelRequirements().getCMultiplier());
        this.cMultiplierEditText.setText((CharSequence)value);
        this.cMultiplierEditText.setSelection(value.length());
        this.suppressWatchers = false;
        // Replaces the previous watcher for A; the B and C fields follow the same pattern below.
        this.aMultiplierEditText.removeTextChangedListener(this.multiplierAWatcher);
        final class AMultiplierListener extends Lambda implements Function1 {
            AMultiplierListener() {
                super(1);
            }

            public final void onTextChanged(String text) {
                Intrinsics.checkNotNullParameter(text, "text");
                // Empty text is ignored, so clearing a field reports nothing and the last reported
                // value stands.
                if (!HeroLevelRequirementsHeaderViewHolder.isUpdating(HeroLevelRequirementsHeaderViewHolder.this) && !(text.length() == 0)) {
                    HeroLevelRequirementsHeaderViewHolder holder = HeroLevelRequirementsHeaderViewHolder.this;
                    int multiplier = HeroLevelRequirementsHeaderViewHolder.parseMultiplier(holder, text, HeroLevelRequirementsHeaderViewHolder.getAMultiplierEditText(holder));
                    // Passes the new A value with zeros for B and C. Mask 6 has bits 1 and 2 set,
                    // the positions of those two zero arguments.
                    HeroLevelRequirements updated = HeroLevelRequirements.copyWithDefaults(item.getHeroLevelRequirements(), multiplier, 0, 0, 6, null);
                    item.getOnRequirementsUpdated().invoke(updated);
                }
            }

            @Override
            public Object invoke(Object argument) {
                onTextChanged((String)argument);
                return Unit.INSTANCE;
            }
        }
        this.multiplierAWatcher = ExtensionsKt.addAfterTextChangedListener(this.aMultiplierEditText, (Function1)(new AMultiplierListener()));
        this.bMultiplierEditText.removeTextChangedListener(this.multiplierBWatcher);
        final class BMultiplierListener extends Lambda implements Function1 {
            BMultiplierListener() {
                super(1);
            }

            public final void onTextChanged(String text) {
                Intrinsics.checkNotNullParameter(text, "text");
                if (!HeroLevelRequirementsHeaderViewHolder.isUpdating(HeroLevelRequirementsHeaderViewHolder.this) && !(text.length() == 0)) {
                    HeroLevelRequirementsHeaderViewHolder holder = HeroLevelRequirementsHeaderViewHolder.this;
                    int multiplier = HeroLevelRequirementsHeaderViewHolder.parseMultiplier(holder, text, HeroLevelRequirementsHeaderViewHolder.getBMultiplierEditText(holder));
                    // Mask 5 has bits 0 and 2 set, covering the first and third positions and
                    // leaving B as the supplied value.
                    HeroLevelRequirements updated = HeroLevelRequirements.copyWithDefaults(item.getHeroLevelRequirements(), 0, multiplier, 0, 5, null);
                    item.getOnRequirementsUpdated().invoke(updated);
                }
            }

            @Override
            public Object invoke(Object argument) {
                onTextChanged((String)argument);
                return Unit.INSTANCE;
            }
        }
        this.multiplierBWatcher = ExtensionsKt.addAfterTextChangedListener(this.bMultiplierEditText, (Function1)(new BMultiplierListener()));
        this.cMultiplierEditText.removeTextChangedListener(this.multiplierCWatcher);
        final class CMultiplierListener extends Lambda implements Function1 {
            CMultiplierListener() {
                super(1);
            }

            public final void onTextChanged(String text) {
                Intrinsics.checkNotNullParameter(text, "text");
                if (!HeroLevelRequirementsHeaderViewHolder.isUpdating(HeroLevelRequirementsHeaderViewHolder.this) && !(text.length() == 0)) {
                    HeroLevelRequirementsHeaderViewHolder holder = HeroLevelRequirementsHeaderViewHolder.this;
                    int multiplier = HeroLevelRequirementsHeaderViewHolder.parseMultiplier(holder, text, HeroLevelRequirementsHeaderViewHolder.getCMultiplierEditText(holder));
                    // Mask 3 has bits 0 and 1 set, covering the first two positions and leaving C
                    // as the supplied value.
                    HeroLevelRequirements updated = HeroLevelRequirements.copyWithDefaults(item.getHeroLevelRequirements(), 0, 0, multiplier, 3, null);
                    item.getOnRequirementsUpdated().invoke(updated);
                }
            }

            @Override
            public Object invoke(Object argument) {
                onTextChanged((String)argument);
                return Unit.INSTANCE;
            }
        }
        this.multiplierCWatcher = ExtensionsKt.addAfterTextChangedListener(this.cMultiplierEditText, (Function1)(new CMultiplierListener()));
    }

    /**
     * Static accessors used by the nested listener classes. Each forwards to a private member.
     */
    public static final int parseMultiplier(HeroLevelRequirementsHeaderViewHolder holder, String inputText, EditText editText) {
        return holder.parseAndClamp(inputText, editText);
    }

    public static final EditText getAMultiplierEditText(HeroLevelRequirementsHeaderViewHolder holder) {
        return holder.aMultiplierEditText;
    }

    public static final EditText getBMultiplierEditText(HeroLevelRequirementsHeaderViewHolder holder) {
        return holder.bMultiplierEditText;
    }

    public static final EditText getCMultiplierEditText(HeroLevelRequirementsHeaderViewHolder holder) {
        return holder.cMultiplierEditText;
    }

    public static final boolean isUpdating(HeroLevelRequirementsHeaderViewHolder holder) {
        return holder.suppressWatchers;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
