/*
 * Supplies one SearchResultsFragment per section to a ViewPager, each built with the same
 * searchQuery. sections is insertion-ordered: page n uses the n-th key as its tab title and that
 * key's value as the fragment's type. instantiateItem and destroyItem keep fragmentCache in step
 * with the fragments the pager currently holds, so getCachedFragment can reach a live page from
 * outside.
 */
package com.lorvatec.ceekr.presentation.view.items.search;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.lorvatec.ceekr.presentation.view.activities.SearchResultsDetailActivity;
import com.lorvatec.ceekr.presentation.view.fragments.SearchResultsFragment;

import java.util.LinkedHashMap;

public class SearchResultsPagerAdapter extends FragmentStatePagerAdapter {


    private final SearchResultsDetailActivity activity;
    private final LinkedHashMap<String, String> sections;
    private final String searchQuery;
    /**
     * Maps a page position to the fragment last returned by instantiateItem; the entry is removed
     * in destroyItem.
     */
    SparseArray<Fragment> fragmentCache = new SparseArray<>();

    public SearchResultsPagerAdapter(FragmentManager fm, SearchResultsDetailActivity activity,
                                     LinkedHashMap<String, String> sections, String searchQuery) {
        super(fm);
        this.activity = activity;
        this.sections = sections;
        this.searchQuery = searchQuery;


    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super may return a fragment restored from saved state without calling getItem. Caching
        // here rather than in getItem catches both cases.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragmentCache.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragmentCache.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public Fragment getItem(int position) {
        // Position-to-key conversion builds an array from keySet on every call. LinkedHashMap
        // keeps insertion order, so the mapping is stable; for example, with keys {"All",
        // "People"}, position 1 gives "People".
        Object keySet = sections.keySet().toArray()[position];
        String type = sections.get(keySet);// value stored under the key at this position
        return (position == 0) ? SearchResultsFragment.newInstance(searchQuery, type) :
                SearchResultsFragment.newInstance(searchQuery, type);
    }


    /**
     * Null for a position that was never instantiated or has since been destroyed.
     */
    public Fragment getCachedFragment(int position) {
        return fragmentCache.get(position);
    }

    @Override
    public int getCount() {
        //num pages
        return sections.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Tab titles are the map keys, in the same order that getItem uses.
        return (CharSequence) sections.keySet().toArray()[position];
    }
}
