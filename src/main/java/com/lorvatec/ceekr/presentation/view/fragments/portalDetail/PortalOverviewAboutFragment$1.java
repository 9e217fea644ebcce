package com.lorvatec.ceekr.presentation.view.fragments.portalDetail;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.lorvatec.ceekr.databinding.PortalOverviewBinding;
import com.lorvatec.ceekr.presentation.model.portal.PortalDetail;

import java.util.ArrayList;

/**
 * Copies each new request-role list into the fragment's portal services and rebinds them, so the
 * overview shows the update.
 */
class PortalOverviewAboutFragment$1 implements Observer<ArrayList<PortalDetail.PortalServices.RequestRole>> {
    final /* synthetic */ PortalOverviewAboutFragment this$0;

    final /* synthetic */ PortalOverviewBinding val$binding;

    PortalOverviewAboutFragment$1(PortalOverviewAboutFragment this$0, PortalOverviewBinding portalOverviewBinding) {
        this.this$0 = this$0;
        this.val$binding = portalOverviewBinding;
    }

    @Override
    public void onChanged(@Nullable ArrayList<PortalDetail.PortalServices.RequestRole> requestRoles) {
        PortalDetail.PortalServices portalServices = this.this$0.portalDetail.getPortalServices();
        // A null list delivered by the observable is stored as is.
        portalServices.setRequestRole(requestRoles);
        this.val$binding.setPortalServices(this.this$0.portalDetail.getPortalServices());
    }
}
