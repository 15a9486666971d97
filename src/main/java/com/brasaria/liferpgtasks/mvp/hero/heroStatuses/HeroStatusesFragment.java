/*
 * Shows a hero's status strings as an editable list, one row per level, with an injected presenter
 * driving it. The presenter receives menu OK clicks and add-button clicks. It pushes results back
 * through showStatuses, showList, showAddButton and addStatus, and onSaveRequested navigates back.
 * Text edited in each row is written straight into the list the adapter holds, which getStatuses
 * hands back to the presenter. addStatus and getStatuses use the adapter, so showStatuses must
 * have run first.
 */
package com.brasaria.liferpgtasks.mvp.hero.heroStatuses;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.mvp.MvpFragment;
import com.brasaria.liferpgtasks.view.LevelWithStatusItem;

import java.util.List;

public class HeroStatusesFragment extends MvpFragment<HeroStatusesPresenter> implements HeroStatusesContract.View,
        HeroStatusesContract.BaseView {

    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.progress)
    CircularProgressView progressView;
    @Bind(R.id.fab)
    FloatingActionButton fab;

    private StatusesAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hero_statuses;
    }

    @Override
    protected void injectDependencies() {
        // Passes this fragment as the view into a new HeroStatusesModule and injects this
        // fragment's members through the resulting subcomponent.
        getAppComponent().plus(new HeroStatusesModule(this))
                .inject(this);
    }

    @Override
    protected void initViews(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without this, onCreateOptionsMenu below would not be called for this fragment.
        setHasOptionsMenu(true);
        getHostActivity().setToolbarTitle(getString(R.string.hero_statuses));
        getHostActivity().showToolbarBackButton(true);
        getHostActivity().refreshToolbar();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first removes items already in the shared menu, so only this screen's items
        // appear.
        menu.clear();
        inflater.inflate(R.menu.menu_hero_statuses, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.ok_menu_item:
                // The presenter's return value is reported back as whether the click was handled.
                result = presenter.onOkClicked();
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void onSaveRequested() {
        getHostActivity().getNavigator().goBack();
    }

    @Override
    public void showStatuses(@NonNull List<String> statuses) {
        // The adapter keeps this same list object, so later edits and additions change the list
        // that was passed in.
        adapter = new StatusesAdapter(getContext(), statuses);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void addStatus(@NonNull String status) {
        adapter.addItem(status);
        // Scrolls to the new last row, e.g. index 3 once a fourth status has been added.
        recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
    }

    @Override
    @NonNull
    public List<String> getStatuses() {
        return adapter.getStatuses();
    }

    @Override
    public void showList() {
        progressView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showAddButton() {
        fab.show();
        // Setting a new listener replaces any earlier one, so repeated calls do not stack click
        // handlers.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onAddStatusClicked();
            }
        });
    }

    private static class StatusesAdapter extends RecyclerView.Adapter {
        private Context context;
        private List<String> statuses;

        public StatusesAdapter(Context context, List<String> statuses) {
            this.context = context;
            this.statuses = statuses;
        }

        @Override
        public StatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // The cast holds because onCreateViewHolder only returns StatusViewHolder instances.
            bindItemHolder((StatusViewHolder) viewHolder, position);
        }

        public StatusViewHolder createItemHolder(ViewGroup parent, int type) {
            return new StatusViewHolder(parent, context);
        }

        public void bindItemHolder(final StatusViewHolder holder, int position) {
            // The row position doubles as the level, so the first row shows level 0.
            holder.bind(position, statuses.get(position));
            // Writes edited status text back into the backing list
            holder.statusView.setOnStatusChangedListener(new LevelWithStatusItem.OnStatusChangedListener() {
                @Override
                public void onStatusChanged(String status) {
                    // Reads the holder's current adapter position rather than the bound one, so
                    // the edit lands on the right index even if rows shifted.
                    statuses.set(holder.getAdapterPosition(), status);
                }
            });
        }

        @Override
        public int getItemCount() {
            return statuses.size();
        }

        public void addItem(@NonNull String status) {
            statuses.add(status);
            // Notifies only the new last row so existing rows are not rebound.
            notifyItemInserted(statuses.size() - 1);
        }

        /**
         * Returns the backing list itself, including any in-row edits.
         */
        public List<String> getStatuses() {
            return statuses;
        }
    }

    private static class StatusViewHolder extends RecyclerView.ViewHolder {

        LevelWithStatusItem statusView;

        StatusViewHolder(ViewGroup parent, Context context) {
            super(LayoutInflater.from(context).inflate(R.layout.hero_status_recycler_view_item, parent, false));
            // The item layout's root view is the LevelWithStatusItem, so itemView is cast to it
            // directly.
            statusView = (LevelWithStatusItem) itemView;
        }

        void bind(int level, @NonNull String status) {
            statusView.setLevel(level);
            statusView.setStatus(status);
        }
    }
}
