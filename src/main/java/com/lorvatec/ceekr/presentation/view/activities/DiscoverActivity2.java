/*
 * Binds the explore layout, fills its list once from the items of DiscoverViewModel, and sends
 * header taps to DiscoverActivity for the server sections.
 */
package com.lorvatec.ceekr.presentation.view.activities;

import android.arch.lifecycle.ViewModelProvider;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MenuItem;
import android.view.View;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.databinding.DiscoverBinding;
import com.lorvatec.ceekr.presentation.view.items.discover2.DiscoverItemsAdapter;
import com.lorvatec.ceekr.presentation.viewModel.DiscoverViewModel;

/**
 * The explore screen: one card per entry of the discoverItem arrays. A card opens all interests
 * or its web page (DiscoverItemsAdapter); the explore header opens the server's discover sections.
 */
public class DiscoverActivity2 extends SessionAwareActivity {

    private DiscoverBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_discover2);
        setSupportActionBar(binding.toolbar);
        setUpActionBar(getSupportActionBar());
        setTitle(R.string.discover);

        // The factory creates the AndroidViewModel with the application; the provider, scoped to
        // this activity, returns the same instance after a configuration change.
        DiscoverViewModel viewModel = new ViewModelProvider(this,
                ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication())).get(DiscoverViewModel.class);
        binding.discoverList.setLayoutManager(new LinearLayoutManager(this));
        // The items are read once here, when the adapter is created.
        binding.discoverList.setAdapter(new DiscoverItemsAdapter(viewModel.getDiscoverItems()));

        binding.exploreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started without a result, so nothing here refreshes on return.
                startActivity(new Intent(DiscoverActivity2.this, DiscoverActivity.class));
            }
        });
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
