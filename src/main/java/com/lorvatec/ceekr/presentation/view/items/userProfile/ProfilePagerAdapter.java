/*
 * Supplies the profile screen's pager pages from an ordered tab map, picking each page's fragment
 * by the map value at that position. Page count is the map size, and the LinkedHashMap's insertion
 * order sets the tab order. Every fragment the pager creates or restores is recorded by position
 * in a SparseArray, so other code can reach the live page.
 */
package com.lorvatec.ceekr.presentation.view.items.userProfile;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.lorvatec.ceekr.domain.pojo.Me;
import com.lorvatec.ceekr.presentation.view.fragments.profile.AboutFragment;
import com.lorvatec.ceekr.presentation.view.fragments.profile.UserListFragment;
import com.lorvatec.ceekr.presentation.view.fragments.profile.WebFragment;
import com.lorvatec.ceekr.presentation.view.activities.UserProfileActivity;
import com.lorvatec.ceekr.util.CeekrGlobals;

import java.util.LinkedHashMap;

import org.json.JSONException;

public class ProfilePagerAdapter extends FragmentStatePagerAdapter {

    private final UserProfileActivity activity;
    private final LinkedHashMap<String, String> tabs;
    /**
     * Filled in instantiateItem; nothing in this class removes entries, so a position may still
     * hold a fragment the pager has already destroyed.
     */
    SparseArray<Fragment> fragments =new SparseArray<Fragment>();
    private final Me user;

    public ProfilePagerAdapter(final FragmentManager fragmentManager,
                               final UserProfileActivity activity,
                               final LinkedHashMap<String, String> tabs, final Me user) {
        super(fragmentManager);
        this.activity = activity;
        this.tabs = tabs;
        this.user = user;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass either restores a saved fragment or calls getItem, and both kinds end up
        // in the map.
        Fragment f = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, f);
        return f;
    }

    @Override
    public Fragment getItem(final int position) {
        // Keys are turned into an array on each call, and the key at that index is then looked up;
        // for keys a, b, c, position 2 picks c's value.
        Object key = tabs.keySet().toArray()[position];
        String value = tabs.get(key);
        if (value.equals("connections")) {
            return UserListFragment.newInstance(user.getId(), "connections");
        }else if (value.equals("following_portals")) {
            return UserListFragment.newInstance(user.getId(), "portals");
        } else if (value.equals("about")) {
            return AboutFragment.newInstance(user);
        } else if (value.equals("activity")) {
            return WebFragment.newInstance(user.getProfileUrl());
        } else if (value.equals("library")) {
            // Library URL is the base URL plus the configured path; if the lookup throws, the
            // fragment gets a null URL.
            String url=null;
            try {
                url = CeekrGlobals.getInstance().getConfig().baseUrl +
                        CeekrGlobals.getInstance().getConfig().strings.getString("library_view");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return WebFragment.newInstance(url);
        } else if (value.equals("roles")) {
            String url=null;
            try {
                // Roles URL appends "/" and the user id, so for id 42 it ends in "/42".
                url = CeekrGlobals.getInstance().getConfig().baseUrl +
                        CeekrGlobals.getInstance().getConfig().strings.getString("users_membership") +
                        "/" + user.getId();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return WebFragment.newInstance(url);
        }
        // Any value other than the six above yields null.
        return null;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }
}
