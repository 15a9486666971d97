/*
 * Shows the skills list that ItemsListPresenter builds and carries out its callbacks on the host
 * MainActivity. onCreateView binds the views, sets the adapter's text color and attaches the
 * adapter. Only then does it create the presenter with the host's selection manager and call
 * onCreate on it. The options menu, and the handling of its clicks, switch between this tab's own
 * menu and the selection toolbar, depending on whether the presenter has a selection. showItems
 * replaces the adapter's list whole.
 */
package com.brasaria.liferpgtasks.itemslist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.BasePresenter;
import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.features.mainSection.MainActivity;
import com.brasaria.liferpgtasks.features.skills.chart.SkillsChartActivity;
import com.brasaria.liferpgtasks.features.skills.details.DetailedSkillActivity;
import com.brasaria.liferpgtasks.features.sorting.SkillsSortingDialog;
import com.brasaria.liferpgtasks.model.Skill;
import com.brasaria.liferpgtasks.model.TaskIcon;
import com.brasaria.liferpgtasks.skillitem.SkillListItem;
import com.brasaria.liferpgtasks.skillitem.SkillViewHolder;
import com.brasaria.liferpgtasks.view.fragments.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Skills tab of the main screen: the list ItemsListPresenter builds, with selection through the
 * main screen's selection toolbar.
 */
public final class SkillsFragment extends BaseFragment<MainActivity> implements ItemsView {
    /**
     * A single factory instance; create returns a new fragment on each call.
     */
    public static final Factory FACTORY = new Factory();
    private ItemsListPresenter presenter;
    /**
     * Made together with the fragment, so it outlives each view; a recreated view reuses it, still
     * holding its last items.
     */
    private final SkillsAdapter adapter = new SkillsAdapter();
    private View progressView;
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_skills, container, false);
        progressView = view.findViewById(R.id.progress);
        recyclerView = view.findViewById(R.id.skills_recycler_view);
        // The text color is set before the adapter is attached, so every row binds with it.
        adapter.textColor = ExtensionsKt.getNormalTextColor(getHostActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // A new presenter is created each time the view is created.
        presenter = new ItemsListPresenter(this, getHostActivity().getSelectionManager());
        presenter.onCreate();
        // Only after this call does the host send menu creation and clicks to this fragment.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public BasePresenter getBasePresenter() {
        return presenter;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is shared with the main screen; while items are selected it is the selection
        // toolbar's.
        menu.clear();
        if (presenter.isSelectionEmpty()) {
            inflater.inflate(R.menu.menu_skills_fragment, menu);
        } else {
            getHostActivity().getSelectedItemsToolbar().updateMenu(menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // While items are selected, the toolbar handles the click first; any item it does not
        // handle falls through to the chart and sorting checks.
        if (!presenter.isSelectionEmpty() && getHostActivity().getSelectedItemsToolbar().handleMenuItem(item.getItemId())) {
            return true;
        }
        if (item.getItemId() == R.id.show_chart) {
            SkillsChartActivity.Companion.start(requireContext());
            return true;
        }
        if (item.getItemId() == R.id.sorting) {
            // The dialog gets the theme's accent color. Choosing a sorting asks the presenter to
            // refresh.
            SkillsSortingDialog.Companion.newInstance(getHostActivity().resolveThemeColor(R.attr.colorAccent))
                    .setOnSortingSelectedListener(() -> presenter.requestRefresh())
                    .show(getHostActivity().getSupportFragmentManager(), "SkillsSortingDialog");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showItems(List<SkillListItem> items) {
        ExtensionsKt.fadeOutAndGone(progressView, false);
        ExtensionsKt.fadeInAndVisible(recyclerView, false);
        // The presenter's list is used as is, and notifyDataSetChanged rebinds every visible row.
        adapter.items = items;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void openItem(Skill item) {
        DetailedSkillActivity.companion.start(requireContext(), item.getId());
    }

    @Override
    public void showContextMenu(Skill item) {
        // The skill's context action is the host's image selection for this skill.
        getHostActivity().showItemImageSelection(item.getId(), TaskIcon.ItemImage.CRITICAL_THINKING, null);
    }

    @Override
    public void showSelectionCount(int count) {
        // The count is shown by the host, which owns the shared selection toolbar.
        getHostActivity().setSelectionCount(count);
    }

    private static final class SkillsAdapter extends RecyclerView.Adapter<SkillViewHolder> {
        private List<SkillListItem> items = new ArrayList<>();
        private int textColor;

        @Override
        public SkillViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SkillViewHolder(LayoutInflater.from(parent.getContext()), parent);
        }

        @Override
        public void onBindViewHolder(SkillViewHolder holder, int position) {
            SkillListItem item = items.get(position);
            // All listeners are reset on every bind, so a recycled holder acts on the row it now
            // shows. Returning true from the long click consumes it, so no plain click follows.
            holder.bind(item, textColor);
            holder.itemView.setOnClickListener(view -> item.getOnClick().invoke());
            holder.itemView.setOnLongClickListener(view -> {
                item.getOnLongClick().invoke();
                return true;
            });
            holder.setOnImageClickListener(item.getOnImageClick());
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    public static final class Factory {
        private Factory() {
        }

        public final SkillsFragment create() {
            return new SkillsFragment();
        }
    }
}
