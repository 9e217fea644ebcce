package com.lorvatec.ceekr.presentation.view.activities;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProvider;
import android.content.Context;
import android.content.Intent;
import android.databinding.BindingAdapter;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.callback.RequestCallback;
import com.lorvatec.ceekr.data.net.ApiEndpoints;
import com.lorvatec.ceekr.data.net.ApiManager;
import com.lorvatec.ceekr.databinding.PortalBinding;
import com.lorvatec.ceekr.presentation.model.portal.PortalDetail;
import com.lorvatec.ceekr.presentation.view.fragments.portalDetail.PortalInfoFragment;
import com.lorvatec.ceekr.presentation.view.items.portalDetail.PortalTabsAdapter;
import com.lorvatec.ceekr.presentation.viewModel.portalDetail.PortalOverviewViewModel;
import com.lorvatec.ceekr.presentation.viewModel.portalDetail.PortalViewModel;
import com.lorvatec.ceekr.util.CeekrGlobals;
import com.lorvatec.ceekr.util.ImageLoader2;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;

/**
 * A portal's page (extra "bundle_portalId": id or nicename): header with the follow button, and
 * tabs for posts, members, management, followers and info. Request code 65 asks for the
 * contributor role.
 */
public class PortalActivity extends SessionAwareActivity implements RequestCallback {

    public PortalBinding binding;
    public PortalDetail portalDetail;
    private PortalViewModel viewModel;
    private PortalTabsAdapter tabsAdapter;

    /**
     * Binding adapter of the cover and avatar images.
     */
    @BindingAdapter("portal_image")
    public static void loadImage(ImageView imageView, String url) {
        if (imageView instanceof NetworkImageView) {
            ((NetworkImageView) imageView).setDefaultImageResId(R.drawable.ic_portals_placeholder);
            ((NetworkImageView) imageView).setImageUrl(url, CeekrGlobals.getInstance().getmImageLoader());
        } else {
            ImageLoader2.loadImage(imageView.getContext(), url, imageView, R.drawable.ic_portals_placeholder);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_portal);
        binding.setPortalActivity(this);
        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_android);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        viewModel = new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()))
                .get(PortalViewModel.class);
        viewModel.loadPortal(getIntent().getStringExtra("bundle_portalId")).observe(this, new Observer<PortalDetail>() {
            @Override
            public void onChanged(PortalDetail portalDetail) {
                showPortal(portalDetail);
            }
        });
        // The view model flips the loaded portal's flag once the server took the follow or unfollow.
        viewModel.getFollowed().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean followed) {
                binding.setOverviewInfo(portalDetail.getBasicInfo());
            }
        });
    }

    /**
     * A failed load (null) closes the page; ApiManager has already told why.
     */
    private void showPortal(PortalDetail portalDetail) {
        if (portalDetail == null) {
            finish();
            return;
        }
        this.portalDetail = portalDetail;
        final PortalDetail.BasicInfo basicInfo = portalDetail.getBasicInfo();
        binding.setBasicInfo(basicInfo);
        binding.setOverviewInfo(basicInfo);
        binding.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.toggleFollow(basicInfo.getIsFollowed());
            }
        });

        // Tab title -> page type, in tab order.
        LinkedHashMap<String, String> tabs = new LinkedHashMap<>();
        tabs.put(getString(R.string.portal_tab_posts), "posts");
        tabs.put(getString(R.string.portal_tab_members), "members");
        if (Boolean.TRUE.equals(basicInfo.getCanManagePortal())) {
            tabs.put(getString(R.string.portal_tab_manage), "manage_portal");
        }
        tabs.put(getString(R.string.portal_tab_followers), "followers");
        tabs.put(getString(R.string.portal_tab_info), "info");
        tabsAdapter = new PortalTabsAdapter(getSupportFragmentManager(), this, tabs, portalDetail);
        binding.pager.setAdapter(tabsAdapter);
        binding.tabs.setupWithViewPager(binding.pager);
        int position = 0;
        for (String title : tabs.keySet()) {
            binding.tabs.getTabAt(position++).setText(title);
        }
    }

    /**
     * Opens a page of the web site in the popup web view.
     */
    public void openUrl(String url) {
        startActivity(new Intent(this, PopupWebViewActivity.class).putExtra("url", url));
    }

    /**
     * Called from the overview sheet, which is opened from the info tab.
     */
    public void selectOverview(String overviewType) {
        ((PortalInfoFragment) tabsAdapter.getCachedFragment(binding.pager.getCurrentItem())).showOverview(overviewType);
    }

    /**
     * Asks for the contributor role on this portal.
     */
    public void becomeContributor(Context context) {
        JSONObject body = new JSONObject();
        try {
            body.accumulate("business_id", portalDetail.getBasicInfo().getPortalId());
            body.accumulate("role", "Contributor");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new ApiManager(context, this).sendJsonRequest(Request.Method.POST, ApiEndpoints.assignPortalRoleUrl, 65, getCustomHeaders(), body, null);
    }

    @Override
    public void onSuccess(String response, int requestCode) {
        // contributor role granted: the request-role row turns into "You are a contributor"
        if (requestCode == 65) {
            portalDetail.getBasicInfo().setContributor(true);
            new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()))
                    .get(PortalOverviewViewModel.class).updateContributorRole(true);
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        // ApiManager has already shown the server's message.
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
