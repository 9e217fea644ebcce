/*
 * Builds the Discover screen's entries from four parallel resource arrays. The title array sets
 * how many entries there are, and index i of every array feeds the i-th entry. Image paths are
 * prefixed with the configured base URL.
 */
package com.lorvatec.ceekr.presentation.viewModel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.discover.DiscoverEntry;
import com.lorvatec.ceekr.util.CeekrGlobals;

import java.util.ArrayList;

public class DiscoverViewModel extends AndroidViewModel {

    private Application application;

    public DiscoverViewModel(@NonNull Application application) {
        super(application);
        this.application = application;
    }


    public ArrayList<DiscoverEntry> getDiscoverItems() {
        final ArrayList<DiscoverEntry> discoverEntries = new ArrayList<DiscoverEntry>();
        final Resources resources = application.getResources();
        final String[] labels = resources.getStringArray(R.array.discoverItemTitles);
        final String[] titles = resources.getStringArray(R.array.discoverItemSubs);
        final String[] imageUrls = resources.getStringArray(R.array.discoverItemUrls);
        final TypedArray typedArray = resources.obtainTypedArray(R.array.discoverItemImages);
        // The other three arrays must be at least as long as the titles array; if one is shorter,
        // the string arrays throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < labels.length; i++) {
            final DiscoverEntry discoverEntry = new DiscoverEntry();
            // Label comes from the titles array and title from the subs array.
            discoverEntry.setLabel(labels[i]);
            discoverEntry.setTitle(titles[i]);
            // The rank holds the drawable resource id at i, or -1 when that slot has no resource.
            discoverEntry.setRank(typedArray.getResourceId(i, -1));
            discoverEntry.setImageUrl(CeekrGlobals.getInstance().getConfig().baseUrl + imageUrls[i]);
            discoverEntries.add(discoverEntry);
        }
        // Recycled only after the loop, since a TypedArray must not be read once recycled.
        typedArray.recycle();
        return discoverEntries;
    }
}
