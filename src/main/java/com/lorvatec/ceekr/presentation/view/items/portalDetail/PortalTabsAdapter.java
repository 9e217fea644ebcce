/*
 * Supplies the fragments for a portal's tabbed pager, one page per entry of an ordered map whose
 * values choose the tab kind. getItem turns "posts", "members" and "manage_portal" into web page
 * fragments built from the portal's URL or from configured paths plus the portal id. "followers"
 * becomes the followers list, and any other value becomes the info fragment. instantiateItem and
 * destroyItem keep a position-indexed cache. getCachedFragment therefore returns the live fragment
 * for a page, or null once it has been destroyed or never created.
 */
package com.lorvatec.ceekr.presentation.view.items.portalDetail;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.lorvatec.ceekr.presentation.model.portal.PortalDetail;
import com.lorvatec.ceekr.presentation.view.screens.web.WebPageFragment;
import com.lorvatec.ceekr.presentation.view.activities.PortalActivity;
import com.lorvatec.ceekr.presentation.view.fragments.portalDetail.PortalFollowersFragment;
import com.lorvatec.ceekr.presentation.view.fragments.portalDetail.PortalInfoFragment;
import com.lorvatec.ceekr.util.CeekrGlobals;

import java.util.LinkedHashMap;

import org.json.JSONException;

public class PortalTabsAdapter extends FragmentStatePagerAdapter {

    public PortalDetail portalDetail;
    // Fragments created by the pager, kept by position for later lookup
    SparseArray<Fragment> fragmentCache = new SparseArray<Fragment>();
    private final LinkedHashMap<String, String> tabs;
    private final PortalActivity activity;

    public PortalTabsAdapter(final FragmentManager fm, final PortalActivity activity, final LinkedHashMap<String, String> tabs, final PortalDetail portalDetail) {
        super(fm);
        this.activity = activity;
        this.tabs = tabs;
        this.portalDetail = portalDetail;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // The superclass may hand back a restored fragment without calling getItem, so caching
        // here covers both new and restored pages.
        final Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragmentCache.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        // Removed before the superclass tears the fragment down, so the cache never hands out a
        // destroyed page.
        fragmentCache.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public Fragment getItem(final int position) {
        // LinkedHashMap keeps insertion order, so position 1 takes the second key inserted. The
        // key array is rebuilt on every call.
        String key = (String) tabs.keySet().toArray()[position];
        final String value = tabs.get(key);
        if (value.equals("posts")) {
            return WebPageFragment.newInstance(portalDetail.getBasicInfo().getUrl());
        } else if (value.equals("members")) {
            try {
                // The URL is baseUrl, then the configured "portal_members" path, then "/", then
                // the portal id. If the path lookup throws JSONException, control falls through to
                // the info fragment below.
                return WebPageFragment.newInstance(CeekrGlobals.getInstance().getConfig().baseUrl + CeekrGlobals.getInstance().getConfig().urlPaths.getString("portal_members") + "/" + portalDetail.getBasicInfo().getPortalId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (value.equals("manage_portal")) {
            try {
                return WebPageFragment.newInstance(CeekrGlobals.getInstance().getConfig().baseUrl + CeekrGlobals.getInstance().getConfig().urlPaths.getString("manage_portal") + "/" + portalDetail.getBasicInfo().getPortalId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if (value.equals("followers")) {
            return PortalFollowersFragment.newInstance(portalDetail.getBasicInfo().getPortalId(),portalDetail.getBasicInfo().getCanBlockPortalUser());
        }
        // Reached for unknown tab values and whenever a JSON path lookup above fails.
        return PortalInfoFragment.newInstance(portalDetail);
    }

    public Fragment getCachedFragment(int position) {
        return fragmentCache.get(position);
    }

}
