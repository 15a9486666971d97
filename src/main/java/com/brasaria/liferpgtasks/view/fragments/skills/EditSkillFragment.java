/*
 * Screen for creating a new skill or editing an existing one. Creating the view starts loaders for
 * all characteristics (201) and for skills with the NO_CHARACTERISTIC filter (301). When an edit
 * UUID argument is present it also starts a loader for that skill (304). setLoadedData stores each
 * result, and characteristicWeights, keyed by characteristic UUID, holds the working weights.
 * Those weights are turned into a title-keyed map for the selection dialog and read back from its
 * result. The OK menu item checks the title and weights, checks for a skill with the same title,
 * and then saveSkill either adds a new skill or updates editedSkill.
 */
package com.brasaria.liferpgtasks.view.fragments.skills;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.utils.Messages;
import com.brasaria.liferpgtasks.analytics.AnalyticsTracker;
import com.brasaria.liferpgtasks.loaders.CharacteristicLoader;
import com.brasaria.liferpgtasks.loaders.CharacteristicSkillsLoader;
import com.brasaria.liferpgtasks.model.Characteristic;
import com.brasaria.liferpgtasks.model.Skill;
import com.brasaria.liferpgtasks.view.Dialogs.CharacteristicsSelectionDialog;
import com.brasaria.liferpgtasks.view.fragments.BaseFragment;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class EditSkillFragment extends BaseFragment implements LoaderManager.LoaderCallbacks {
    @Bind(R.id.content) View contentLayout;
    @Bind(R.id.add_characteristic_ll) View relatedCharacteristicsView;
    @Bind(R.id.new_skill_title_edit_text)EditText titleEditText;
    @Bind(R.id.related_characteristics_text_view) TextView relatedCharacteristicsTextView;
    @Bind(R.id.skill_deleted_text_view) TextView skillDeletedTextView;

    /**
     * Bundle key for the typed title across instance-state saves.
     */
    protected final String titleTag = "skill_title_tag";
    protected List<Characteristic> characteristics;
    protected List<Skill> skills;
    protected Skill editedSkill;
    /**
     * True only when an edit UUID argument is present; setLoadedData uses it to wait for loader
     * 304 before showing the characteristics text.
     */
    private boolean editMode = false;
    /**
     * Percent weight per characteristic UUID; the TreeMap orders entries by UUID, so the text
     * lists characteristics in UUID order, not by title.
     */
    protected TreeMap<UUID, Integer> characteristicWeights = new TreeMap<>();


    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The callbacks are raw, so the result arrives as Object; setLoadedData dispatches on the
        // loader id.
        setLoadedData(loader, (List) data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.fragment_edit_skill, container, false);
        ButterKnife.bind(this, view);
        // forceLoad starts each load at once instead of waiting for the loader to start itself.
        getLoaderManager().initLoader(201, null, this).forceLoad();
        getLoaderManager().initLoader(301, null, this).forceLoad();

        if (getArguments() != null && getArguments().getSerializable("edit_skill_uuid_tag") != null) {
            editMode = true;
            getLoaderManager().initLoader(304, null, this).forceLoad();
        }

        if (getArguments() != null) {
            // A characteristic passed in by the caller starts out selected at weight 100.
            UUID receivedUUID = (UUID) getArguments().getSerializable("received_characteristic_title_tag");
            if (receivedUUID != null) {
                characteristicWeights.put(receivedUUID, 100);
            }
        }

        if(savedInstanceState != null){
            // In edit mode this text is replaced by the stored title once loader 304 delivers the
            // skill.
            titleEditText.setText(savedInstanceState.getString(titleTag));
        }

        titleEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    getMainActivity().toggleKeyboard(false, getView());
                }
            }
        });
        relatedCharacteristicsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMainActivity().toggleKeyboard(false, getView());
                CharacteristicsSelectionDialog dialog = new CharacteristicsSelectionDialog();
                Bundle arguments = new Bundle();
                arguments.putSerializable("chars_list", getWeightsByTitle());
                arguments.putBoolean("with_impact", true);
                dialog.setArguments(arguments);
                dialog.setListener(new CharacteristicsSelectionDialog.OnCharacteristicsSelectedListener() {
                    @Override
                    public void onCharacteristicsSelected(TreeMap<String, Integer> selected) {
                        setWeightsByTitle(selected);
                        updateRelatedCharacteristicsText();
                    }
                });
                // The dialog reports back through the listener, which replaces all weights and
                // refreshes the summary text.
                dialog.show(getMainActivity().getSupportFragmentManager(), "CharacteristicsSelection");
            }
        });

        //Skill data is contained in editedSkill and
        //will be initialized in onLoadFinished

        setHasOptionsMenu(true);
        // The title stays blank until setLoadedData shows the edited skill's title or
        // updateRelatedCharacteristicsText sets the add-new title.
        getMainActivity().setTitle("");
        getMainActivity().setDisplayHomeAsUp(true);

        return view;
    }



    @Override
    public void onStart() {
        super.onStart();
        getMainActivity().initToolbar();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, in edit mode as well.
        getDataProvider().getAnalyticsTracker().sendEvent(AnalyticsTracker.Event.ADD_SKILL);
    }

    @Override
    public void onPause() {
        super.onPause();
        if(getView() != null) {
            getMainActivity().toggleKeyboard(false, getView());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The remove item stays hidden until loader 304 sets editedSkill; setLoadedData then
        // invalidates the menu so it is rebuilt with the item shown.
        menu.clear();
        menuInflater.inflate(R.menu.menu_edit_skill, menu);
        if (editedSkill == null) {
            menu.findItem(R.id.remove).setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.ok_menu_item:
                // The title is checked first, then the weights; each break skips saving and still
                // returns true.
                if(titleEditText.getText().toString().equals("")){
                    Messages.showMessage(R.string.empty_skill_title_error);
                    break;
                } else if(characteristicWeights.isEmpty()){
                    Messages.showMessage(R.string.no_key_characteristic_error);
                    break;
                }
                Skill duplicate = null;
                // A match has the same title but is not the skill being edited; if several match,
                // the last one is kept.
                for(Skill t : skills){
                    if(t.getTitle().equals(titleEditText.getText().toString()) && !t.equals(editedSkill)){
                        duplicate = t;
                    }
                }
                if(duplicate != null) {
                    final Skill eliminate = duplicate;
                    new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.oops))
                            .setMessage(getString(R.string.skill_duplicate_error))
                            .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Accepting deletes the existing skill with this title before
                                    // saving, so only one skill keeps the title.
                                    getDataProvider().deleteSkill(eliminate);
                                    saveSkill(titleEditText.getText().toString());
                                }
                            })
                            .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                    break;
                }
                // Saving here happens only after both checks passed and no other skill has this
                // title.
                getMainActivity().toggleKeyboard(false, getView());
                saveSkill(titleEditText.getText().toString());
                break;
            case R.id.remove:
                // Skips the dialog while no skill has been loaded for editing.
                if(editedSkill == null) break;
                showRemoveDialog();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The title is stored as a Serializable String under titleTag; onCreateView reads it back
        // with getString.
        outState.putSerializable(titleTag, titleEditText.getText().toString());
        super.onSaveInstanceState(outState);
    }

    /**
     * Translates UUID keys to titles for the dialog by scanning all characteristics for each
     * entry; UUIDs with no loaded characteristic are dropped. Example: {uuidA=60} with uuidA
     * titled "Strength" gives {"Strength"=60}. Two characteristics sharing a title end up under
     * one key, with the later one's weight.
     */
    private TreeMap<String, Integer> getWeightsByTitle(){
        TreeMap<String, Integer> weightsByTitle = new TreeMap<>();
        for(Map.Entry<UUID, Integer> entry : characteristicWeights.entrySet()){
            for(Characteristic ch : characteristics){
                if(ch.getUuid().equals(entry.getKey())){
                    weightsByTitle.put(ch.getTitle(), entry.getValue());
                }
            }
        }
        return weightsByTitle;
    }

    /**
     * Reverse of getWeightsByTitle: the map is cleared first, so the dialog's selection fully
     * replaces the weights. Titles with no matching characteristic are dropped, and a title shared
     * by several characteristics gives each of them the weight.
     */
    private void setWeightsByTitle(TreeMap<String, Integer> map){
        characteristicWeights.clear();
        for(Map.Entry<String, Integer> entry : map.entrySet()){
            for(Characteristic ch : characteristics) {
                if (ch.getTitle().equals(entry.getKey())) {
                    characteristicWeights.put(ch.getUuid(), entry.getValue());
                }
            }
        }
    }


    private void showRemoveDialog(){
        new AlertDialog.Builder(getActivity())
                .setTitle(editedSkill.getTitle())
                .setMessage(getString(R.string.removing_skill_message))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes the skill and refreshes the list; no save follows.
                        getDataProvider().deleteSkill(editedSkill);
                        getMainActivity().getListController().refresh();
                    }
                })
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }


    protected void updateRelatedCharacteristicsText(){
        if(editedSkill == null){
            // Without an edited skill the toolbar shows the add-new title.
            getMainActivity().setToolbarTitle(R.string.add_new_skill);
        }

        StringBuilder builder = new StringBuilder();
        if(characteristicWeights.isEmpty()){
            builder.append(getString(R.string.key_characteristic_empty));
        } else {
            builder.append(getString(R.string.key_characteristic)).append(" ");
            // Each entry is written as "Title(NN%), ", in UUID order.
            for(Map.Entry<UUID, Integer> entry : characteristicWeights.entrySet()){
                for(Characteristic ch : characteristics){
                    if(ch.getUuid().equals(entry.getKey())){
                        builder.append(ch.getTitle()).append("(").append(entry.getValue()).append("%)").append(", ");
                    }
                }
            }
            // Removes only the last comma and keeps the space after it: "Strength(60%),
            // Agility(40%), " becomes "Strength(60%), Agility(40%) ".
            builder.delete(builder.length()-2, builder.length()-1);
        }

        relatedCharacteristicsTextView.setText(builder.toString());
    }

    protected void saveSkill(String title){
        if(editedSkill == null) {
            // The TreeMap has no comparator, so its keys are ordered by Characteristic's natural
            // ordering.
            TreeMap<Characteristic, Integer> map = new TreeMap<>();
            for(Map.Entry<UUID, Integer> entry : characteristicWeights.entrySet()){
                for(Characteristic ch : characteristics){
                    if(ch.getUuid().equals(entry.getKey())){
                        map.put(ch, entry.getValue());
                    }
                }
            }

            // New skill: the UUID weights are resolved to loaded Characteristic objects and set on
            // a fresh Skill before it is added.
            Skill toAdd = new Skill(title);
            toAdd.setCharacteristicWeights(map);
            getDataProvider().addSkill(toAdd);
            Messages.showMessage(R.string.skill_added_message);
        } else {
            editedSkill.setTitle(title);
            // Edit path: the old weights are reset, so characteristics removed in the dialog are
            // no longer linked.
            editedSkill.resetWeights();
            for(UUID uuid : characteristicWeights.keySet()){
                Integer value = characteristicWeights.get(uuid);
                if(value == null){
                    // A missing weight is saved as 100.
                    value = 100;
                }
                for(Characteristic ch : characteristics){
                    if(ch.getUuid().equals(uuid)){
                        editedSkill.setWeight(ch, value);
                    }
                }
            }
            getDataProvider().updateSkill(editedSkill);
            Messages.showMessage(R.string.skill_updated_message);
        }
        // Both paths then hide the keyboard and update the list.
        getMainActivity().toggleKeyboard(false, getView());
        getMainActivity().getListController().update();
    }


    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // An unknown id returns null.
        AsyncTaskLoader result = null;
        switch (id){
            case 201:
                result = new CharacteristicLoader(getMainActivity());
                break;
            case 301:
                result = new CharacteristicSkillsLoader(getMainActivity(), CharacteristicSkillsLoader.SkillsFilter.NO_CHARACTERISTIC);
                break;
            case 304:
                // Loader 304 is only started when this argument is non-null, so the cast reads a
                // UUID that is present.
                UUID uuid = (UUID) getArguments().get("edit_skill_uuid_tag");
                result = new CharacteristicSkillsLoader(getMainActivity(), uuid.toString());
                break;
        }
        return result;
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    public void setLoadedData(Loader loader, List data){
        // Stores each loader's list by id; the results can arrive in any order.
        if(loader.getId() == 201) characteristics = data;
        if(loader.getId() == 301) skills = data;
        if(loader.getId() == 304){
            // The edited skill is the first element of the loaded list.
            editedSkill = (Skill)data.get(0);
            getMainActivity().setTitle(editedSkill.getTitle());
            getMainActivity().invalidateOptionsMenu();
            titleEditText.setText(editedSkill.getTitle());
            // The stored weights are merged into characteristicWeights alongside any entry added
            // from the arguments; a null weight becomes 100.
            for(Characteristic characteristic : editedSkill.getWeights().keySet()){
                Integer value = editedSkill.getWeights().get(characteristic);
                if(value == null){
                    value = 100;
                }
                characteristicWeights.put(characteristic.getUuid(), value);
            }
        }
        // The summary needs both lists loaded. In add mode editedSkill stays null, so the test
        // passes; in edit mode it waits for loader 304. The last loader to finish therefore
        // triggers the update.
        if(characteristics != null && skills != null && editMode == (editedSkill != null)){
            updateRelatedCharacteristicsText();
        }
    }
}
