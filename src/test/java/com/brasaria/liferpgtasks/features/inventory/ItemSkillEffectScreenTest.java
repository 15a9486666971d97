/*
 * Drives EditInventoryItemActivity, opened from the inventory's floating button, through its
 * effect dialogs: a kinds dialog listing effect types, then a skill or characteristic
 * single-choice picker where one is needed, then an amount input dialog. The first test adds,
 * deletes and re-adds a skill XP effect, then compares its row text and the saved effects with a
 * SkillEffect built from the picked skill's uuid. The second test adds hero XP and characteristic
 * effects, deletes the hero XP row and checks how many kinds are offered afterwards. Saved results
 * are read back from storage by title after the ok menu item is clicked.
 */
package com.brasaria.liferpgtasks.features.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Screens;
import com.brasaria.liferpgtasks.controllers.CharacteristicRepository;
import com.brasaria.liferpgtasks.controllers.InventoryController;
import com.brasaria.liferpgtasks.controllers.SkillRepository;
import com.brasaria.liferpgtasks.model.Characteristic;
import com.brasaria.liferpgtasks.model.Effect;
import com.brasaria.liferpgtasks.model.InventoryItem;
import com.brasaria.liferpgtasks.model.Skill;
import com.brasaria.liferpgtasks.view.activities.EditInventoryItemActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * In the item editor a skill XP effect is picked by the skill's name, shown by it and stored with the skill's id; hero
 * XP and characteristic level effects get rows too, which remove them.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemSkillEffectScreenTest {

    @Test
    public void aSkillXpEffectIsPickedAndShownByTheSkillsNameAndStored() throws Exception {
        EditInventoryItemActivity editor = openNewItem("Tome");

        // An effect removed by its delete button leaves no row and is not stored.
        pickSkillXpEffect(editor);
        // Screens.touch is given the delete button's id. Once the row is gone, findViewById
        // returns null for its title view.
        Screens.touch(editor, R.id.itemEffectDelete);
        assertNull(editor.findViewById(R.id.itemEffectTitle));
        // The second pick returns the skill whose uuid and title build the expected effect and row
        // text.
        Skill skill = pickSkillXpEffect(editor);

        // The amount 20 matches what pickSkillXpEffect types, so this equals the stored effect
        // only if the editor keeps the skill's uuid.
        Effect.SkillEffect effect = new Effect.SkillEffect(20, skill.getUuid());
        assertEquals(editor.getString(R.string.item_effect_skill_xp_change_description, ExtensionsKt.formatSignedValue(effect), skill.getTitle2()),
                ((TextView) editor.findViewById(R.id.itemEffectTitle)).getText().toString());
        // The ok menu item saves the item, and storedItem then finds it by the title set in
        // openNewItem.
        shadowOf(editor).clickMenuItem(R.id.ok_menu_item);
        assertEquals(Collections.singletonList(effect), storedItem("Tome").getConsumptionEffects());
    }

    /**
     * Runs with a 480 by 800 dp screen configuration, so the editor and its dialogs lay out at a
     * known size.
     */
    @Test
    @Config(qualifiers = "w480dp-h800dp")
    public void heroXpAndCharacteristicEffectsGetRowsThatRemoveThem() throws Exception {
        EditInventoryItemActivity editor = openNewItem("Charm");
        ViewGroup rows = editor.findViewById(R.id.otherEffectsView);
        touchChoice(editor, 0); // hero XP
        // "New item effect" is a 48dp row.
        assertEquals(Math.round(48 * editor.getResources().getDisplayMetrics().density), editor.findViewById(R.id.newEffectView).getHeight());
        // The hero XP kind leads straight to the amount dialog with no picker in between, and 30
        // becomes the first row.
        enterAmount("30");
        Screens.settle(() -> rows.getChildCount() == 1);
        // With hero XP already added, the kinds dialog lists two entries. Position 1 among them
        // opens the characteristic picker, and the returned kinds dialog's adapter count is read
        // after the choice.
        assertEquals(2, ((RecyclerView) touchChoice(editor, 1).findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        // The condition holds once the latest dialog, the characteristic picker, has a title view.
        Screens.settle(() -> ShadowDialog.getLatestDialog().findViewById(R.id.single_choice_item_title) != null);
        String title = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.single_choice_item_title)).getText().toString();
        // The characteristic is matched by the shown title. The loop keeps the last match and
        // leaves null if none matches.
        Characteristic characteristic = null;
        for (Characteristic candidate : new CharacteristicRepository().getAllCharacteristics().toBlocking().first()) {
            characteristic = candidate.getTitle().equals(title) ? candidate : characteristic;
        }
        // Touches the title view found first in the picker, which chooses the characteristic whose
        // title was just read.
        Screens.touch(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                ShadowDialog.getLatestDialog().findViewById(R.id.single_choice_item_title));
        // With the hero XP row already there, this amount of 2 makes the second row.
        enterAmount("2");
        Screens.settle(() -> rows.getChildCount() == 2);

        Effect.CharacteristicEffect effect = new Effect.CharacteristicEffect(2, characteristic.getUuid());
        // Rows keep the order they were added in, so hero XP comes first and the characteristic
        // second.
        assertEquals(Arrays.asList(
                editor.getString(R.string.item_effect_hero_xp_change_description, ExtensionsKt.formatSignedValue(new Effect.PlainEffect(30))),
                editor.getString(R.string.item_effect_characteristic_level_change_description, ExtensionsKt.formatSignedValue(effect), title)),
                Arrays.asList(((TextView) rows.getChildAt(0).findViewById(R.id.itemEffectTitle)).getText().toString(),
                        ((TextView) rows.getChildAt(1).findViewById(R.id.itemEffectTitle)).getText().toString()));
        // Deleting the first row removes the hero XP effect and leaves one row.
        Screens.touch(editor.getWindow().getDecorView(), rows.getChildAt(0).findViewById(R.id.itemEffectDelete));
        Screens.settle(() -> rows.getChildCount() == 1);
        // Hero XP is offered again.
        assertEquals(3, ((RecyclerView) touchChoice(editor, -1).findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        // The kinds dialog left open by position -1 is dismissed before the ok menu item saves the
        // item.
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(editor).clickMenuItem(R.id.ok_menu_item);
        // Only the characteristic effect is stored, with amount 2 and the characteristic's uuid.
        assertEquals(Collections.singletonList(effect), storedItem("Charm").getConsumptionEffects());
    }

    /** Opens the editor of a new item from the inventory's + and titles it. */
    private static EditInventoryItemActivity openNewItem(String title) throws InterruptedException {
        InventoryActivity inventory = Robolectric.buildActivity(InventoryActivity.class).setup().get();
        Screens.settle(() -> false);
        // Advances the clock by one second so delayed main-looper tasks run before the floating
        // button is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The click starts the editor, which startNext is then asked for.
        inventory.findViewById(R.id.fab).performClick();
        EditInventoryItemActivity editor = Screens.startNext(EditInventoryItemActivity.class);
        ((EditText) editor.findViewById(R.id.itemTitleEditText)).setText(title);
        return editor;
    }

    /** Touches "New item effect", then (unless -1) the effect kind at this position; gives the kinds dialog. */
    private static Dialog touchChoice(EditInventoryItemActivity editor, int position) throws InterruptedException {
        Screens.touch(editor, R.id.newEffectView);
        Dialog kinds = ShadowDialog.getLatestDialog();
        if (position >= 0) {
            // Lays out the kinds dialog's window so its list binds rows and
            // findViewHolderForAdapterPosition can return one.
            Screens.layOut(kinds.getWindow().getDecorView());
            Screens.touch(kinds.getWindow().getDecorView(), ((RecyclerView) kinds.findViewById(R.id.recycler_view))
                    .findViewHolderForAdapterPosition(position).itemView);
            // The condition holds once another dialog has become the latest, which is the picker
            // or amount dialog opened by the choice.
            Screens.settle(() -> ShadowDialog.getLatestDialog() != kinds);
        }
        // The kinds dialog is returned even after a choice, so callers can read its list's item
        // count.
        return kinds;
    }

    /** Types the amount in the input dialog shown last and presses its OK. */
    private static void enterAmount(String amount) throws InterruptedException {
        // The condition holds once the latest dialog contains an editText, which is when the
        // amount dialog is shown.
        Screens.settle(() -> ShadowDialog.getLatestDialog().findViewById(R.id.editText) != null);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.editText)).setText(amount);
        ((AlertDialog) input).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The stored item with this title. */
    private static InventoryItem storedItem(String title) {
        // If two items share the title, the last one listed is returned; if none matches, null is
        // returned.
        InventoryItem stored = null;
        for (InventoryItem item : new InventoryController().observeItems().toBlocking().first()) {
            stored = item.getTitle().equals(title) ? item : stored;
        }
        return stored;
    }

    /** Adds a skill XP effect of 20 for the first skill in the picker, through the effect dialogs; gives that skill. */
    private static Skill pickSkillXpEffect(EditInventoryItemActivity editor) throws InterruptedException {
        // A new item has no hero XP effect, so that kind comes first and the skill XP kind second.
        editor.findViewById(R.id.newEffectView).performClick();
        // The kinds list is measured and laid out by hand, because view holders exist only after
        // layout.
        RecyclerView kinds = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        kinds.measure(0, 0);
        kinds.layout(0, 0, 1000, 2000);
        kinds.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The condition holds once the latest dialog has a list other than the kinds list, which
        // is when the skill picker is shown.
        Screens.settle(() -> ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view) != kinds
                && ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view) != null);
        RecyclerView picker = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        picker.measure(0, 0);
        picker.layout(0, 0, 1000, 2000);
        // The first picker row's title names the skill. Matching it against getTitle2 of every
        // stored skill recovers the Skill together with its uuid.
        String first = ((TextView) picker.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.single_choice_item_title)).getText().toString();
        Skill skill = null;
        for (Skill candidate : new SkillRepository().getAllSkills(false).toBlocking().first()) {
            if (candidate.getTitle2().equals(first)) {
                skill = candidate;
            }
        }
        // Fails with the shown name if no stored skill has that title.
        assertNotNull("no skill named " + first, skill);
        picker.findViewHolderForAdapterPosition(0).itemView.performClick();
        enterAmount("20");
        // The condition holds once the editor shows an effect row with a title.
        Screens.settle(() -> editor.findViewById(R.id.itemEffectTitle) != null);
        return skill;
    }

}
