/*
 * Shows achievements on three tabbed pages (custom, default and unlocked) inside a view pager, and
 * loads each list with its own loader every time the fragment starts. Loader results are cached in
 * the fragment and pushed to whichever page callback is registered, while pages can also pull the
 * cached list by position through getAchievements. Positions 0, 1 and 2 mean custom, default and
 * unlocked throughout: in the pager arguments, getAchievements, the floating button and the loader
 * ids. onCreateView must run before onStart, because setupViewPager sizes the adapter from the
 * tabs added there.
 */
package com.brasaria.liferpgtasks.view.fragments.achievements;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.b.PagerAdapterBase;
import com.brasaria.liferpgtasks.d.AnalyticsTracker;
import com.brasaria.liferpgtasks.e.a.BackgroundTaskRunner;
import com.brasaria.liferpgtasks.h.AchievementLoader;
import com.brasaria.liferpgtasks.i.Achievement;
import com.brasaria.liferpgtasks.view.fragments.BaseFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AchievementsFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<List<Achievement>> {
    @Bind(R.id.tab_layout)
    TabLayout tabLayout;
    @Bind(R.id.viewPager)
    ViewPager viewPager;
    @Bind(R.id.fab)
    FloatingActionButton fab;
    private AchievementsPagerAdapter pagerAdapter;
    private TabLayout.TabLayoutOnPageChangeListener pageChangeListener;

    /**
     * These ids tell the three loaders apart in the shared callbacks, and onCreateLoader and
     * onLoadFinished dispatch on them.
     */
    private int customLoaderId = 801;
    private int defaultLoaderId = 802;
    private int unlockedLoaderId = 803;

    /**
     * Each list stays null from onStart until its loader delivers, so a page that reads it through
     * getAchievements in between gets null.
     */
    private List<Achievement> customAchievements;
    private List<Achievement> defaultAchievements;
    private List<Achievement> unlockedAchievements;

    /**
     * There is at most one callback per list: a later setter call replaces the earlier one, and
     * passing null stops the pushes.
     */
    private CustomAchievementsCallback customListener;
    private DefaultAchievementsCallback defaultListener;
    private UnlockedAchievementsCallback unlockedListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_achievements, container, false);
        ButterKnife.bind(this, view);

        // The order of addTab fixes the positions (0 custom, 1 default, 2 unlocked), and every
        // switch in this class relies on that order.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.achievements));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.default_achievements));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.unlocked_achievements));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        setHasOptionsMenu(true);
        getCurrentActivity().setBackButtonEnabled(false);
        getCurrentActivity().setActionBarTitle(R.string.achievements);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // A new adapter is built on every start, so the pager and its pages are recreated against
        // the current child fragment manager.
        setupViewPager();

        ActionBar actionBar = getCurrentActivity().getSupportActionBar();
        if (actionBar != null) {
            // Elevation is set to zero so the action bar sits flush with the tabs, and onStop puts
            // the standard elevation back.
            actionBar.setElevation(0);
        }
        updateFab();

        // Clearing the caches first means stale lists from a previous start are never returned
        // while the new loads are running.
        customAchievements = null;
        defaultAchievements = null;
        unlockedAchievements = null;

        // initLoader reuses an existing loader for an id, but onLoadFinished destroys each loader
        // after it delivers, so every start creates fresh loaders, and forceLoad runs them at
        // once.
        getLoaderManager().initLoader(customLoaderId, null, this).forceLoad();
        getLoaderManager().initLoader(defaultLoaderId, null, this).forceLoad();
        getLoaderManager().initLoader(unlockedLoaderId, null, this).forceLoad();

        getCurrentActivity().refreshActionBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        getApp().getAnalyticsTracker().sendScreenEvent(AnalyticsTracker.Event.ACHIEVEMENTS);
    }

    @Override
    public void onStop() {
        super.onStop();
        ActionBar actionBar = getCurrentActivity().getSupportActionBar();
        if (actionBar != null) {
            // Undoes the zero elevation set in onStart, so other screens get the normal shadow
            // under the action bar.
            actionBar.setElevation(getResources().getDimension(R.dimen.standard_elevation));
        }
    }

    /**
     * Sets the button for the current page: add on page 0, hidden on page 1 and delete-all on page
     * 2. Any other position leaves the button unchanged.
     */
    public void updateFab() {
        switch (viewPager.getCurrentItem()) {
            case 0:
                fab.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_add_black_24dp));
                fab.show();
                fab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getCurrentActivity().getNavigator().showFragment(AchievementActions.AddAchievementRequest.create(), null);
                    }
                });

                break;
            case 1:
                fab.hide();
                break;
            case 2:
                fab.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_delete_black_24dp));
                fab.show();
                fab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(getCurrentActivity())
                                .setTitle(R.string.delete_all_unlocked_achievements)
                                .setMessage(R.string.are_you_sure_question)
                                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        BackgroundTaskRunner.deleteUnlockedAchievements(new BackgroundTaskRunner.OnCompleteCallback() {
                                            @Override
                                            public void onComplete() {
                                                // After the deletion finishes, the unlocked page is
                                                // emptied at once and the unlocked loader is started
                                                // again. initLoader builds a new loader here because
                                                // the previous one was destroyed when it finished.
                                                pagerAdapter.getFragments().get(2).clearAchievements();
                                                getLoaderManager().initLoader(unlockedLoaderId, null, AchievementsFragment.this).forceLoad();
                                            }
                                        });
                                    }
                                })
                                .setNegativeButton(R.string.no, null)
                                .show();
                    }
                });

                break;
        }
    }

    private void setupViewPager() {
        // The tab count is three here, so the adapter serves positions 0 to 2.
        pagerAdapter = new AchievementsPagerAdapter(getChildFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(pagerAdapter);

        // Removing the previous listener before adding a new one keeps repeated starts from
        // stacking listeners on the pager.
        viewPager.removeOnPageChangeListener(pageChangeListener);
        pageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // Selecting a tab moves the pager and refreshes the button. Reselecting does the same, so
        // tapping the current tab also reapplies the button state.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                updateFab();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                updateFab();
            }
        });
    }

    @Override
    public Loader<List<Achievement>> onCreateLoader(int id, Bundle args) {
        // Any id other than the custom or default one, including the unlocked id, gets an UNLOCKED
        // loader.
        if (id == customLoaderId) {
            return new AchievementLoader(getCurrentActivity(), AchievementLoader.LoadType.CUSTOM);
        }
        else if (id == defaultLoaderId) {
            return new AchievementLoader(getCurrentActivity(), AchievementLoader.LoadType.DEFAULT);
        }
        else {
            return new AchievementLoader(getCurrentActivity(), AchievementLoader.LoadType.UNLOCKED);
        }


    }

    @Override
    public void onLoadFinished(Loader<List<Achievement>> loader, List<Achievement> data) {
        // Stores the list in the matching cache and forwards it to that list's callback if one is
        // set.
        if (loader.getId() == customLoaderId) {
            customAchievements = data;
            if (customListener != null) {
                customListener.onAchievementsChanged(data);
            }
        }
        if (loader.getId() == defaultLoaderId) {
            defaultAchievements = data;
            if (defaultListener != null) {
                defaultListener.onAchievementsChanged(data);
            }
        }
        if (loader.getId() == unlockedLoaderId) {
            unlockedAchievements = data;
            if (unlockedListener != null) {
                unlockedListener.onAchievementsChanged(data);
            }
        }
        // Destroying the loader after delivery lets the next initLoader call with this id build
        // and run a new loader instead of reusing this one.
        getLoaderManager().destroyLoader(loader.getId());
    }

    @Override
    public void onLoaderReset(Loader<List<Achievement>> loader) {

    }

    public void setCustomListener(CustomAchievementsCallback customListener) {
        this.customListener = customListener;
    }

    public void setDefaultListener(DefaultAchievementsCallback defaultListener) {
        this.defaultListener = defaultListener;
    }

    public void setUnlockedListener(UnlockedAchievementsCallback unlockedListener) {
        this.unlockedListener = unlockedListener;
    }

    /**
     * Returns the cached list for a page position, or null if that list has not finished loading
     * since the last start.
     */
    public List<Achievement> getAchievements(int itemPosition) {
        switch (itemPosition) {
            case 0:
                return customAchievements;
            case 1:
                return defaultAchievements;
            case 2:
                return unlockedAchievements;
            default:
                // Positions outside 0 to 2 are rejected.
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Three separate interfaces with the same method let each page register for exactly one of the
     * three lists.
     */
    public interface CustomAchievementsCallback {
        void onAchievementsChanged(List<Achievement> newAchievements);
    }

    public interface DefaultAchievementsCallback {
        void onAchievementsChanged(List<Achievement> newAchievements);
    }

    public interface UnlockedAchievementsCallback {
        void onAchievementsChanged(List<Achievement> newAchievements);
    }

    public class AchievementsPagerAdapter extends PagerAdapterBase {
        /**
         * Holds the pages that are currently instantiated, keyed by position. Entries are added in
         * instantiateItem and removed in destroyItem, so the map holds only live pages.
         */
        private Map<Integer, FilteredAchievementsFragment> fragments = new HashMap<>();

        public AchievementsPagerAdapter(FragmentManager fm, int tabCount) {
            super(fm, tabCount);
        }

        @Override
        public Fragment getItem(int position) {
            // Each call builds a new page whose argument carries its position. A position outside
            // 0 to 2 gets an empty bundle.
            FilteredAchievementsFragment fragment = new FilteredAchievementsFragment();
            Bundle bundle = new Bundle();

            // the tab position selects which achievements the page shows
            switch (position) {
                case 0:
                    bundle.putInt("filter_achievement_arg", 0);
                    break;
                case 1:
                    bundle.putInt("filter_achievement_arg", 1);
                    break;
                case 2:
                    bundle.putInt("filter_achievement_arg", 2);
                    break;
            }

            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            FilteredAchievementsFragment fragment = (FilteredAchievementsFragment) super.instantiateItem(container, position);
            // Records whatever fragment the base class returns for this position so getFragments
            // can reach it, as the delete-all action does for position 2.
            fragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            FilteredAchievementsFragment fragment = (FilteredAchievementsFragment) object;
            // The page is dropped from the map before the base class destroys it, so getFragments
            // never hands out a destroyed page.
            fragments.remove(position);
            super.destroyItem(container, position, object);
        }

        public Map<Integer, FilteredAchievementsFragment> getFragments() {
            return fragments;
        }
    }
}
