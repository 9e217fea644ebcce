package com.lorvatec.ceekr.presentation.view.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;

import com.lorvatec.ceekr.CeekrApplication;
import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.domain.interactor.SearchInteractor;
import com.lorvatec.ceekr.presentation.view.CustomFontTextView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

/**
 * Quick search: every change of the keyword runs SearchInteractor, which shows the results grouped
 * by type in the expandable list.
 */
public class SearchResultsActivity extends SessionAwareActivity {

    public SearchView searchView;
    private ExpandableListView resultsList;
    private ProgressBar progressBar;
    private CustomFontTextView emptyView;
    private SearchInteractor searchInteractor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_results);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back_android);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        resultsList = (ExpandableListView) findViewById(R.id.lv_search_results);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        emptyView = (CustomFontTextView) findViewById(R.id.tv_no_results);
        searchView = (SearchView) findViewById(R.id.search_view);

        searchInteractor = new SearchInteractor((CeekrApplication) getApplication(), this,
                FirebaseAnalytics.getInstance(this));
        searchInteractor.setResultsList(resultsList);
        searchInteractor.setProgressBar(progressBar);
        searchInteractor.setEmptyView(emptyView);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                search(query);
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                search(newText);
                return true;
            }
        });
    }

    /**
     * An empty keyword sends nothing and hides the results; any other keyword starts a new search.
     */
    private void search(String keyword) {
        if (keyword.trim().isEmpty()) {
            resultsList.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            return;
        }
        emptyView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        searchInteractor.setKeyword(keyword.trim());
        searchInteractor.execute();
    }

    public Map<String, String> getRequestHeaders() {
        return getCustomHeaders();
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
