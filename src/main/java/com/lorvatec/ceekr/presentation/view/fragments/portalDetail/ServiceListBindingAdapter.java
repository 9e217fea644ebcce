package com.lorvatec.ceekr.presentation.view.fragments.portalDetail;

import android.databinding.BindingAdapter;
import android.support.v7.widget.RecyclerView;

import com.lorvatec.ceekr.presentation.model.portal.PortalDetail;
import com.lorvatec.ceekr.presentation.view.items.portalDetail.PortalServicesOfferedAdapter;

import java.util.ArrayList;

/**
 * Binding adapter of the services overview: fills its list with the offered services.
 */
public class ServiceListBindingAdapter {

    /**
     * A null list (nothing offered) leaves the list without an adapter.
     */
    @BindingAdapter("service_list")
    public static void bindList(RecyclerView recyclerView, ArrayList<PortalDetail.ServiceOverview.ServiceOverviewOffered.Value> offered) {
        if (offered != null) {
            recyclerView.setAdapter(new PortalServicesOfferedAdapter(offered));
        }
    }
}
