/*
 * Fills the discover screen in two steps. The horizontal filter row is filled at once from the app
 * config, and the section list is filled when the discover/listing reply arrives. onSuccess reads
 * each known key of the reply in a fixed order, turns it into a DiscoverData and wraps it in the
 * matching DiscoverFeature inner class, all created from one shared outer instance. titled copies
 * the section's label and url key onto each wrapper before the list goes to a new
 * DiscoverRecyclerviewAdapter.
 */
package com.lorvatec.ceekr.presentation.view.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.callback.RequestCallback;
import com.lorvatec.ceekr.data.net.ApiEndpoints;
import com.lorvatec.ceekr.data.net.ApiManager;
import com.lorvatec.ceekr.discover.DiscoverFeature;
import com.lorvatec.ceekr.presentation.model.DiscoverData;
import com.lorvatec.ceekr.presentation.model.DiscoverModel;
import com.lorvatec.ceekr.presentation.view.items.discover.DiscoverFiltersAdapter;
import com.lorvatec.ceekr.presentation.view.items.discover.DiscoverRecyclerviewAdapter;
import com.lorvatec.ceekr.util.CeekrGlobals;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The server-driven discover screen: the config's filter row above the sections of
 * discover/listing. The featured post shows first, then the recent rows, the questions, the
 * portals and the interests; each section is a DiscoverData wrapped in the DiscoverFeature kind
 * that DiscoverRecyclerviewAdapter draws it with.
 */
public class DiscoverActivity extends SessionAwareActivity implements RequestCallback {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setUpActionBar(getSupportActionBar());
        setTitle(R.string.discover);
        progressBar = (ProgressBar) findViewById(R.id.progress_discover);

        RecyclerView filtersView = (RecyclerView) findViewById(R.id.rv_discover_filters);
        filtersView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // filterItems is turned back into JSON text with toString and parsed by Gson into filter
        // objects, so the config must already be loaded when this screen opens.
        DiscoverModel.DiscoverFilter[] filters = new Gson().fromJson(
                CeekrGlobals.getInstance().getConfig().filterItems.toString(), DiscoverModel.DiscoverFilter[].class);
        filtersView.setAdapter(new DiscoverFiltersAdapter(this, new ArrayList<>(Arrays.asList(filters))));

        recyclerView = (RecyclerView) findViewById(R.id.rv_discover);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        progressBar.setVisibility(View.VISIBLE);
        // The manager is not kept; request code 0 is not checked in onSuccess, since this is the
        // only request the screen sends.
        new ApiManager(this, this).sendRequest(Request.Method.GET, ApiEndpoints.discoverListingUrl, 0, getCustomHeaders(), null, null, progressBar);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSuccess(String response, int requestCode) {
        progressBar.setVisibility(View.GONE);
        Gson gson = new Gson();
        // The reply must be a JSON object; any keys it lacks are skipped below.
        JsonObject sections = new JsonParser().parse(response).getAsJsonObject();
        // One outer DiscoverFeature serves every section, since each wrapper is an inner-class
        // instance created through it.
        DiscoverFeature feature = new DiscoverFeature();
        ArrayList<DiscoverFeature> discoverList = new ArrayList<>();
        // For a reply with "featured" and a two-element "recent" array, the list becomes featured,
        // recent 1, recent 2, in that order.
        if (sections.has("featured")) {
            DiscoverData data = gson.fromJson(sections.get("featured"), DiscoverData.class);
            discoverList.add(titled(feature.new DefaultItem(data), data));
        }
        if (sections.has("recent")) {
            // "recent" must be an array; each element becomes its own RecentItem row.
            for (JsonElement section : sections.getAsJsonArray("recent")) {
                DiscoverData data = gson.fromJson(section, DiscoverData.class);
                discoverList.add(titled(feature.new RecentItem(data), data));
            }
        }
        // Keys map to wrappers as follows: "trending" becomes a TrendingItem, "portals" a
        // FeaturedItem and "interests" a BannerItem.
        if (sections.has("trending")) {
            DiscoverData data = gson.fromJson(sections.get("trending"), DiscoverData.class);
            discoverList.add(titled(feature.new TrendingItem(data), data));
        }
        if (sections.has("portals")) {
            DiscoverData data = gson.fromJson(sections.get("portals"), DiscoverData.class);
            discoverList.add(titled(feature.new FeaturedItem(data), data));
        }
        if (sections.has("interests")) {
            DiscoverData data = gson.fromJson(sections.get("interests"), DiscoverData.class);
            discoverList.add(titled(feature.new BannerItem(data), data));
        }
        // Built only after all sections are read, with the screen's progress bar handed on to the
        // adapter.
        recyclerView.setAdapter(new DiscoverRecyclerviewAdapter(this, discoverList, progressBar));
    }

    /** The wrapper's own title and "view all" key come from its section. */
    private DiscoverFeature titled(DiscoverFeature item, DiscoverData data) {
        // Returns the same item, so each add call above can wrap, title and append in one
        // expression.
        item.setTitle2(data.getLabel());
        item.setUrl_key(data.getUrl_key());
        return item;
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        // On failure the section list stays empty; the filter row is unaffected.
        progressBar.setVisibility(View.GONE);
    }
}
