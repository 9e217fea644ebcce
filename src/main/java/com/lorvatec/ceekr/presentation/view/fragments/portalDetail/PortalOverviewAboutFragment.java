package com.lorvatec.ceekr.presentation.view.fragments.portalDetail;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProvider;
import android.databinding.BindingAdapter;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.databinding.PortalOverviewBinding;
import com.lorvatec.ceekr.presentation.model.portal.PortalDetail;
import com.lorvatec.ceekr.presentation.view.activities.PortalActivity;
import com.lorvatec.ceekr.presentation.view.items.portalDetail.PortalServicesAdapter;
import com.lorvatec.ceekr.presentation.view.items.portalDetail.PortalSocialShareAdapter;
import com.lorvatec.ceekr.presentation.view.items.portalDetail.SimlarPortalsAdapter;
import com.lorvatec.ceekr.presentation.viewModel.portalDetail.PortalOverviewViewModel;

import java.util.ArrayList;

/**
 * The "about" overview of a portal: about, mission and philosophy, its services, social links,
 * request roles and similar portals. The view model is the activity's, so becoming a contributor
 * there updates the request roles shown here.
 */
public class PortalOverviewAboutFragment extends Fragment {

    private static final String BUNDLE_PORTAL_DETAIL = "bundle_portal_detail";

    PortalDetail portalDetail;

    public static PortalOverviewAboutFragment newInstance(PortalDetail portalDetail) {
        PortalOverviewAboutFragment fragment = new PortalOverviewAboutFragment();
        Bundle args = new Bundle();
        args.putParcelable(BUNDLE_PORTAL_DETAIL, portalDetail);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Binding adapter of the overview's lists; the adapter follows the type of the items. A hidden
     * section passes null and gets no adapter.
     */
    @BindingAdapter("portal_list")
    public static void bindList(RecyclerView recyclerView, ArrayList list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        Object item = list.get(0);
        if (item instanceof PortalDetail.PortalServices.Services.LowPriority) {
            PortalServicesAdapter adapter = new PortalServicesAdapter();
            adapter.setPortalServices(list);
            recyclerView.setAdapter(adapter);
        } else if (item instanceof PortalDetail.PortalServices.RequestRole) {
            PortalServicesAdapter adapter = new PortalServicesAdapter();
            adapter.setRequestRoles(list);
            recyclerView.setAdapter(adapter);
        } else if (item instanceof PortalDetail.PortalServices.Social) {
            recyclerView.setAdapter(new PortalSocialShareAdapter(list));
        } else if (item instanceof PortalDetail.SimilarPortal) {
            recyclerView.setAdapter(new SimlarPortalsAdapter(list));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final PortalOverviewBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_portal_overview_about, container, false);
        portalDetail = getArguments().getParcelable(BUNDLE_PORTAL_DETAIL);
        PortalOverviewViewModel viewModel = new ViewModelProvider(getActivity(),
                ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication())).get(PortalOverviewViewModel.class);
        viewModel.setPortalDetail(portalDetail);
        binding.setPortalDetail(portalDetail);
        binding.setViewModel(viewModel);
        binding.setPortalServices(portalDetail.getPortalServices());
        // The binding keeps the high-priority service's URL in the tag of its text.
        binding.websiteText.setOnClickListener(v -> ((PortalActivity) getActivity()).openUrl((String) v.getTag()));
        // Copies each new request-role list into the portal services and rebinds them, so the
        // overview shows the update.
        viewModel.getRequestRoles().observe(this, new Observer<ArrayList<PortalDetail.PortalServices.RequestRole>>() {
            @Override
            public void onChanged(@Nullable ArrayList<PortalDetail.PortalServices.RequestRole> requestRoles) {
                PortalDetail.PortalServices portalServices = portalDetail.getPortalServices();
                // A null list delivered by the observable is stored as is.
                portalServices.setRequestRole(requestRoles);
                binding.setPortalServices(portalDetail.getPortalServices());
            }
        });
        return binding.getRoot();
    }
}
