/*
 * Holds a PortalDetail passed in through setPortalDetail and exposes its parts to the portal
 * overview screen: the has checks report which sections are non-null, and the getters return those
 * lists directly. Only the request roles are wrapped in LiveData, which is created lazily on the
 * first getRequestRoles call. updateContributorRole rewrites the second request role in place and
 * publishes the list again. setPortalDetail must come before any other call, and getRequestRoles
 * before updateContributorRole, because requestRoles stays null until then.
 */
package com.lorvatec.ceekr.presentation.viewModel.portalDetail;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.presentation.model.portal.PortalDetail;
import com.lorvatec.ceekr.presentation.viewModel.CeekrViewModel;

import java.util.ArrayList;

public class PortalOverviewViewModel extends CeekrViewModel{

    /**
     * Shared by every accessor, so it is dereferenced without a null check and must be set first.
     */
    private PortalDetail portalDetail;

    private MutableLiveData<ArrayList<PortalDetail.PortalServices.RequestRole>> requestRoles;


    public PortalOverviewViewModel(@NonNull Application application) {
        super(application);
    }

    public void setPortalDetail(PortalDetail portalDetail){
        this.portalDetail = portalDetail;
    }

    /**
     * True when request roles exist; like hasHighPriority and hasContributorRoles, it expects
     * getPortalServices() to be non-null.
     */
    public boolean hasRequestRoles(){
        return portalDetail.getPortalServices().getRequestRole()!=null;
    }

    public boolean hasHighPriority(){
        return portalDetail.getPortalServices().getServices()!=null;
    }



    public boolean hasSimilarPortals(){
        return portalDetail.getSimilarPortals()!=null;
    }

    public boolean hasContributorRoles(){
        return portalDetail.getPortalServices().getSocial()!=null;
    }

    /**
     * Only valid when hasHighPriority returns true, because the services object is read without a
     * null check; the same holds for getLowPriorityList.
     */
    public PortalDetail.PortalServices.Services.HighPriority getHighPriority(){
        return portalDetail.getPortalServices().getServices().getHighPriority();
    }

    public ArrayList<PortalDetail.PortalServices.Services.LowPriority> getLowPriorityList(){
        return portalDetail.getPortalServices().getServices().getLowPriority();
    }

    public LiveData<ArrayList<PortalDetail.PortalServices.RequestRole>> getRequestRoles() {
        // The LiveData is built once and captures the request-role list present at that moment, so
        // a later setPortalDetail call does not refresh what observers see.
        if (requestRoles == null) {
            requestRoles = new MutableLiveData<>();
            requestRoles.setValue(portalDetail.getPortalServices().getRequestRole());
        }
        return requestRoles;
    }

    public ArrayList<PortalDetail.SimilarPortal> getSimilarPortals(){
        return portalDetail.getSimilarPortals();
    }

    public ArrayList<PortalDetail.PortalServices.Social> getContributorRoles(){
        return portalDetail.getPortalServices().getSocial();
    }

    public void updateContributorRole(boolean isContributor){
        // the contributor entry is the second request role
        PortalDetail.PortalServices.RequestRole requestRole = portalDetail.getPortalServices().getRequestRole().get(1);
        // The title comes from string resources, so it follows the app's locale, while the type
        // string is a fixed key that is the same in every language.
        if(isContributor){
            requestRole.setTitle(getApplication().getResources().getString(R.string.you_are_contributor));
            requestRole.setType("AlreadyContributor");
        }else{
            requestRole.setTitle(getApplication().getResources().getString(R.string.become_a_contributor));
            requestRole.setType("BecomeContributor");

        }
        // Publishes the same list reference again so observers redraw the changed entry; this
        // needs getRequestRoles to have run, since requestRoles is created only there.
        requestRoles.setValue(portalDetail.getPortalServices().getRequestRole());

    }
}
