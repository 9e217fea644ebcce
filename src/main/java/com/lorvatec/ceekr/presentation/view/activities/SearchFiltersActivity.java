package com.lorvatec.ceekr.presentation.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.callback.RequestCallback;
import com.lorvatec.ceekr.data.net.ApiEndpoints;
import com.lorvatec.ceekr.data.net.ApiManager;
import com.lorvatec.ceekr.presentation.model.SearchFilter;
import com.lorvatec.ceekr.presentation.view.items.search.SearchFiltersAdapter;
import com.lorvatec.ceekr.util.Logger;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets the user pick search filters. Opened from SearchResultsDetailActivity with the filters it
 * last applied (or none, and then they are loaded from searchfilter); Apply hands the picked
 * filters back as JSON under the same extra.
 */
public class SearchFiltersActivity extends SessionAwareActivity implements RequestCallback {

    public static final String BUNDLE_SEARCH_FILTERS = "bundle_search_filters";
    private static final int REQUEST_SEARCH_FILTERS = 21;

    private ArrayList<SearchFilter> searchFilters;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_filters);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back_android);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.search_filters));

        recyclerView = (RecyclerView) findViewById(R.id.rv_search_filters);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        progressBar = (ProgressBar) findViewById(R.id.progress);

        findViewById(R.id.tv_apply_filters).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to hand back until the filters have loaded.
                if (searchFilters == null) return;
                Intent data = new Intent();
                data.putExtra(BUNDLE_SEARCH_FILTERS, new Gson().toJson(searchFilters));
                setResult(RESULT_OK, data);
                finish();
            }
        });

        String applied = getIntent().getStringExtra(BUNDLE_SEARCH_FILTERS);
        if (applied != null) {
            showFilters(new Gson().fromJson(applied, SearchFilter[].class));
        } else {
            progressBar.setVisibility(View.VISIBLE);
            new ApiManager(this, this).sendJsonRequest(Request.Method.GET, ApiEndpoints.searchFilterUrl,
                    REQUEST_SEARCH_FILTERS, getCustomHeaders(), null, progressBar);
        }
    }

    private void showFilters(SearchFilter[] filters) {
        searchFilters = new ArrayList<>(Arrays.asList(filters));
        recyclerView.setAdapter(new SearchFiltersAdapter(this, searchFilters));
    }

    @Override
    public void onSuccess(String response, int requestCode) {
        Logger.logError("SearchFilters", response);
        progressBar.setVisibility(View.GONE);
        try {
            JSONObject json = new JSONObject(response);
            if (json.optBoolean("success")) {
                showFilters(new Gson().fromJson(json.optJSONArray("result").toString(), SearchFilter[].class));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
