/*
 * Shows one characteristic and its related skills, loaded in the background by two chained
 * loaders. onStart starts the characteristic loader with the UUID from the fragment arguments. Its
 * result is stored and then starts the skills loader, which is built from that stored
 * characteristic. The skills result triggers showContent, which fills the action bar, click
 * handlers and list. The list opens a skill on tap and offers a context menu to edit or remove it;
 * a removal reloads the skills and rebuilds the list.
 */
package com.brasaria.liferpgtasks.view.fragments.characteristics;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.a.NumberFormats;
import com.brasaria.liferpgtasks.b.SkillsAdapter;
import com.brasaria.liferpgtasks.d.AnalyticsTracker;
import com.brasaria.liferpgtasks.h.CharacteristicLoader;
import com.brasaria.liferpgtasks.h.CharacteristicSkillsLoader;
import com.brasaria.liferpgtasks.i.Characteristic;
import com.brasaria.liferpgtasks.i.Skill;
import com.brasaria.liferpgtasks.view.fragments.BaseFragment;
import com.brasaria.liferpgtasks.view.fragments.skills.DetailedSkillFragment;
import com.brasaria.liferpgtasks.view.fragments.skills.EditSkillFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DetailedCharacteristicFragment extends BaseFragment implements LoaderManager.LoaderCallbacks{
    /**
     * The two ids let onCreateLoader and handleLoadResult tell the loaders apart. Any id other
     * than this one is treated as the skills loader.
     */
    private final int characteristicLoaderId = 201;
    private final int skillsLoaderId = 302;
    private UUID characteristicId;
    private Characteristic characteristic;
    /**
     * Starts empty and is replaced as a whole by the skills loader's result. The adapter's
     * positions are used as indexes into this list.
     */
    private List<Skill> skills = new ArrayList<>();

    @Bind(R.id.progress)
    View progressView;
    @Bind(R.id.content)
    View contentView;
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.fab)
    FloatingActionButton fab;
    @Bind(R.id.related_skill_layout)
    View addSkillView;
    @Bind(R.id.empty_list)
    TextView emptyListTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detailed_characteristic, container, false);
        ButterKnife.bind(this, view);

        // Requires the arguments bundle to hold a UUID under this key. It is read here so it is
        // set before onStart builds the characteristic loader.
        characteristicId = (UUID)getArguments().get("characteristic_id");

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        getCurrentActivity().resetActionBar();
        getCurrentActivity().showActionBarSubtitle();

        getCurrentActivity().showHomeButtonAsBack(true);
        // initLoader reuses an existing loader with this id. forceLoad then makes it load again on
        // every start, so returning to the screen refreshes the data.
        getLoaderManager().initLoader(characteristicLoaderId, null, this).forceLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        getController().getAnalytics().trackScreen(AnalyticsTracker.Event.DETAILED_CHARACTERISTIC);
        // On the first resume the adapter is not set yet because loading is still running;
        // setupSkillsList registers the menu once the adapter exists.
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            registerForContextMenu(recyclerView);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (recyclerView != null) {
            unregisterForContextMenu(recyclerView);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        getCurrentActivity().hideActionBarSubtitle();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (v.getId() == R.id.recycler_view){
            // The adapter's stored position picks the skill whose title heads the menu.
            int pos = ((SkillsAdapter) recyclerView.getAdapter()).getPosition();

            menu.setHeaderTitle(skills.get(pos).getTitle());
            // Item ids 1 and 2 must match the cases in onContextItemSelected: 1 edits, 2 removes.
            menu.add(0, 1, 1, R.string.edit_task);
            menu.add(0, 2, 2, R.string.remove);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = ((SkillsAdapter) recyclerView.getAdapter()).getPosition();
        // `skill` is final so the dialog's click listener can still use it after this method
        // returns.
        final Skill skill = skills.get(position);
        switch (item.getItemId()) {
            case 1:
                Fragment fragment = new EditSkillFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("edit_skill_uuid_tag", skill.getUuid());
                getCurrentActivity().getNavigator().showChildFragment(fragment, bundle);
                return true;

            case 2:
                new AlertDialog.Builder(getActivity())
                        .setTitle(skill.getTitle())
                        .setMessage(getString(R.string.removing_skill_message))
                        .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The skill is removed only on the positive button; the negative
                                // button has no listener and just closes the dialog.
                                getController().removeSkill(skill);
                                dialog.dismiss();
                                // The skills loader already exists because the list can only
                                // appear after it delivered a result. Reloading it runs
                                // handleLoadResult, which calls showContent again and rebuilds the
                                // list without the removed skill.
                                getLoaderManager().getLoader(skillsLoaderId).forceLoad();
                            }
                        })
                        .setNegativeButton(getString(R.string.no), null)
                        .show();

                return true;

            default:
                return false;
        }
    }

    /**
     * Runs after both loaders finish, so `characteristic` and `skills` are set. It swaps the
     * progress view for the content and installs the handlers.
     */
    private void showContent(){
        progressView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);

        fab.setOnClickListener(new EditCharacteristicClickListener());

        getCurrentActivity().setActionBarTitle(characteristic.getTitle());
        // For example, a level of 3 gives the level string, a space, then "3".
        getCurrentActivity().setActionBarSubtitle(getString(R.string.level) + " " + characteristic.getLevel());

        addSkillView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment editSkillFragment = new EditSkillFragment();
                Bundle bundle = new Bundle();
                // Passes the shown characteristic's UUID under this key to the new
                // EditSkillFragment.
                bundle.putSerializable("received_characteristic_title_tag", characteristic.getUuid());
                getCurrentActivity().getNavigator().showChildFragment(editSkillFragment, bundle);
            }
        });

        setupSkillsList();
    }

    /**
     * Builds one display line per skill and skips null entries. For example, skill "Running" under
     * "Stamina" gives "Running - Stamina(" plus the formatted weight plus ")".
     */
    private void setupSkillsList() {
        List<String> titles = new ArrayList<>();

        for (Skill s : skills) {
            if (s != null) {
                titles.add(s.getTitle() + " - " + s.getCharacteristicTitle() + "(" + NumberFormats.numberFormat.format(s.getWeight()) + ")");
            }
        }
        // With no titles the empty-list text replaces the list. No adapter is set, so the context
        // menu is not registered and onResume will not register it either.
        if (titles.isEmpty()){
            emptyListTextView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            return;
        }
        SkillsAdapter adapter = new SkillsAdapter(titles, getCurrentActivity());
        adapter.setOnItemClickListener(new SkillsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                Bundle args = new Bundle();
                // `pos` is used as an index into `skills`, not into `titles`.
                args.putSerializable("selected_skill_UUID_tag", skills.get(pos).getUuid());
                Fragment detailedSkillFragment = new DetailedSkillFragment();
                getCurrentActivity().getNavigator().showChildFragment(detailedSkillFragment, args);
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getCurrentActivity()));
        registerForContextMenu(recyclerView);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        AsyncTaskLoader loader = null;
        switch (id){
            case characteristicLoaderId:
                loader = new CharacteristicLoader(getCurrentActivity(), characteristicId);
                break;
            case skillsLoaderId:
                // Built from the `characteristic` field at creation time, so this loader must be
                // started only after that field is set.
                loader = new CharacteristicSkillsLoader(getCurrentActivity(), characteristic);
                break;
        }
        return loader;
    }

    // The characteristic is loaded first; its skills are loaded once it is known.
    public void handleLoadResult(Loader<List> loader, List result){
        if (loader.getId() == characteristicLoaderId) {
            characteristic = (Characteristic) result.get(0);
            // Starting the skills loader here rather than in onStart guarantees `characteristic`
            // is set when onCreateLoader builds it.
            getLoaderManager().initLoader(skillsLoaderId, null, this).forceLoad();
        } else {
            // Each skills result replaces the list and rebuilds the whole view, including after a
            // removal.
            skills = result;
            showContent();
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // Both loaders deliver lists, so the data is cast to List and routed by loader id.
        handleLoadResult(loader, (List) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    private class EditCharacteristicClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            Bundle bundle = new Bundle();
            // The edit screen receives the characteristic's UUID under the key it defines.
            bundle.putSerializable(EditCharacteristicFragment.EDIT_CHARACTERISTIC_UUID_TAG, characteristic.getUuid());

            Fragment editCharacteristicFragment = new EditCharacteristicFragment();
            getCurrentActivity().getNavigator().showChildFragment(editCharacteristicFragment, bundle);
        }
    }
}
