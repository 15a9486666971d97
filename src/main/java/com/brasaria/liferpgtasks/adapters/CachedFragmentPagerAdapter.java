/*
 * Pager adapter with a fixed page count that builds its pages through a position-to-fragment
 * factory and keeps the live fragment of each position so callers can fetch it. The cache is
 * written in getItem when a page is first created and again in instantiateItem. That second write
 * also covers fragments that the FragmentManager hands back without calling getItem.
 * getAllCachedFragments returns a new list of the cached fragments in map insertion order.
 */
package com.brasaria.liferpgtasks.adapters;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.brasaria.liferpgtasks.view.activities.ThemedActivity;
import com.brasaria.liferpgtasks.view.fragments.BaseFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function1;

public final class CachedFragmentPagerAdapter<T extends ThemedActivity> extends FragmentPagerAdapter {

    private final int count;
    private final Function1<Integer, BaseFragment<T>> fragmentFactory;
    /**
     * Keyed by page position; holds only pages that are currently instantiated, because
     * destroyItem removes them.
     */
    private final Map<Integer, BaseFragment<T>> fragmentCache;

    public final List<BaseFragment<T>> getAllCachedFragments() {
        return new ArrayList<>(fragmentCache.values());
    }

    @SuppressWarnings("unchecked")
    public CachedFragmentPagerAdapter(FragmentManager fragmentManager, int count,
            Function1<? super Integer, ? extends BaseFragment<T>> createFragmentByPosition) {
        super(fragmentManager);
        this.count = count;
        // Unchecked cast narrows the wildcard factory type so it can be invoked with a plain
        // Integer.
        this.fragmentFactory = (Function1<Integer, BaseFragment<T>>) createFragmentByPosition;
        fragmentCache = new LinkedHashMap<>();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment<T> fragment = fragmentFactory.invoke(position);
        // The superclass then passes this same fragment back through instantiateItem, which stores
        // it again under the same key.
        fragmentCache.put(position, fragment);
        return fragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object instantiateItem(ViewGroup container, int position) {
        // When the FragmentManager already holds a fragment for this position, for example after
        // the activity is recreated, the superclass returns it without calling getItem. This put
        // keeps the cache pointing at that live instance.
        BaseFragment<T> fragment = (BaseFragment<T>) super.instantiateItem(container, position);
        fragmentCache.put(position, fragment);
        return fragment;
    }

    // Drops the cached fragment of the page being destroyed
    @Override
    public void destroyItem(ViewGroup container, int position, Object item) {
        fragmentCache.remove(position);
        super.destroyItem(container, position, item);
    }

    /**
     * Returns null for any position whose page is not currently instantiated.
     */
    public final BaseFragment<T> getCachedFragment(int position) {
        return fragmentCache.get(position);
    }
}
