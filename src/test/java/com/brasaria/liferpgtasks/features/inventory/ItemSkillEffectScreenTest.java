package com.brasaria.liferpgtasks.features.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.controllers.InventoryController;
import com.brasaria.liferpgtasks.controllers.SkillRepository;
import com.brasaria.liferpgtasks.model.Effect;
import com.brasaria.liferpgtasks.model.InventoryItem;
import com.brasaria.liferpgtasks.model.Skill;
import com.brasaria.liferpgtasks.view.activities.EditInventoryItemActivity;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** In the item editor a skill XP effect is picked by the skill's name, shown by it and stored with the skill's id. */
@RunWith(RobolectricTestRunner.class)
public class ItemSkillEffectScreenTest {

    @Test
    public void aSkillXpEffectIsPickedAndShownByTheSkillsNameAndStored() throws Exception {
        InventoryActivity inventory = Robolectric.buildActivity(InventoryActivity.class).setup().get();
        Screens.settle(() -> false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        inventory.findViewById(R.id.fab).performClick();
        EditInventoryItemActivity editor = Screens.startNext(EditInventoryItemActivity.class);
        ((EditText) editor.findViewById(R.id.itemTitleEditText)).setText("Tome");

        // An effect removed by its delete button leaves no row and is not stored.
        pickSkillXpEffect(editor);
        Screens.touch(editor, R.id.itemEffectDelete);
        assertNull(editor.findViewById(R.id.itemEffectTitle));
        Skill skill = pickSkillXpEffect(editor);

        Effect.SkillEffect effect = new Effect.SkillEffect(20, skill.getUuid());
        assertEquals(editor.getString(R.string.item_effect_skill_xp_change_description, ExtensionsKt.formatSignedValue(effect), skill.getTitle2()),
                ((TextView) editor.findViewById(R.id.itemEffectTitle)).getText().toString());
        shadowOf(editor).clickMenuItem(R.id.ok_menu_item);
        InventoryItem stored = null;
        for (InventoryItem item : new InventoryController().observeItems().toBlocking().first()) {
            if (item.getTitle().equals("Tome")) {
                stored = item;
            }
        }
        assertEquals(Collections.singletonList(effect), stored.getConsumptionEffects());
    }

    /** Adds a skill XP effect of 20 for the first skill in the picker, through the effect dialogs; gives that skill. */
    private static Skill pickSkillXpEffect(EditInventoryItemActivity editor) throws InterruptedException {
        // A new item has no hero XP effect, so that kind comes first and the skill XP kind second.
        editor.findViewById(R.id.newEffectView).performClick();
        RecyclerView kinds = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        kinds.measure(0, 0);
        kinds.layout(0, 0, 1000, 2000);
        kinds.findViewHolderForAdapterPosition(1).itemView.performClick();
        Screens.settle(() -> ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view) != kinds
                && ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view) != null);
        RecyclerView picker = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        picker.measure(0, 0);
        picker.layout(0, 0, 1000, 2000);
        String first = ((TextView) picker.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.single_choice_item_title)).getText().toString();
        Skill skill = null;
        for (Skill candidate : new SkillRepository().getAllSkills(false).toBlocking().first()) {
            if (candidate.getTitle2().equals(first)) {
                skill = candidate;
            }
        }
        assertNotNull("no skill named " + first, skill);
        picker.findViewHolderForAdapterPosition(0).itemView.performClick();
        Screens.settle(() -> ShadowDialog.getLatestDialog().findViewById(R.id.editText) != null);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.editText)).setText("20");
        ((AlertDialog) input).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle(() -> editor.findViewById(R.id.itemEffectTitle) != null);
        return skill;
    }

}
