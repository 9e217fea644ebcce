/*
 * Binds a portal overview screen from three values: a PortalDetail, its PortalServices and a
 * PortalOverviewViewModel. Each setter stores its value, sets its own bit and requests a rebind.
 * executeBindings then picks which views to touch by testing masks of those bits. The about texts
 * and three layout visibilities follow the PortalDetail; the container visibilities, the website
 * text and three lists follow the view model; the request-role list needs both the view model's
 * flag and the PortalServices list. Lists go to PortalOverviewAboutFragment.bindList, sometimes as
 * null.
 */
package com.lorvatec.ceekr.databinding;

import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.lorvatec.ceekr.presentation.model.portal.PortalDetail;
import com.lorvatec.ceekr.presentation.view.CustomFontTextView;
import com.lorvatec.ceekr.presentation.view.fragments.portalDetail.PortalOverviewAboutFragment;
import com.lorvatec.ceekr.presentation.viewModel.portalDetail.PortalOverviewViewModel;

import java.util.ArrayList;

public class PortalOverviewBindingImpl extends PortalOverviewBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final NestedScrollView scrollRoot;
    @NonNull
    private final LinearLayout firstContainer;
    @NonNull
    private final LinearLayout secondContainer;
    @NonNull
    private final LinearLayout thirdContainer;
    @NonNull
    private final LinearLayout fourthContainer;

    /**
     * Bits: 0x1 portalDetail, 0x2 portalServices, 0x4 viewModel, 0x8 full rebind. Higher bits are
     * set only on executeBindings' local copy, to remember which side of a condition was taken.
     */
    private long mDirtyFlags = -1L;

    public PortalOverviewBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Maps 16 tagged views by index. Indexes 0, 1, 4, 6 and 14 are kept in this class's
        // fields, and the other eleven are passed to the base class constructor.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private PortalOverviewBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[8]
            , (LinearLayout) bindings[10]
            , (LinearLayout) bindings[12]
            , (RecyclerView) bindings[7]
            , (RecyclerView) bindings[3]
            , (RecyclerView) bindings[5]
            , (RecyclerView) bindings[15]
            , (CustomFontTextView) bindings[9]
            , (CustomFontTextView) bindings[11]
            , (CustomFontTextView) bindings[13]
            , (CustomFontTextView) bindings[2]
            );
        // These inherited fields are read only after the base constructor has received the views,
        // so their tags are cleared here rather than earlier.
        this.servicesLayout.setTag(null);
        this.contactLayout.setTag(null);
        this.linksLayout.setTag(null);
        this.scrollRoot = (NestedScrollView) bindings[0];
        this.scrollRoot.setTag(null);
        this.firstContainer = (LinearLayout) bindings[1];
        this.firstContainer.setTag(null);
        this.secondContainer = (LinearLayout) bindings[14];
        this.secondContainer.setTag(null);
        this.thirdContainer = (LinearLayout) bindings[4];
        this.thirdContainer.setTag(null);
        this.fourthContainer = (LinearLayout) bindings[6];
        this.fourthContainer.setTag(null);
        this.servicesList.setTag(null);
        this.membersList.setTag(null);
        this.eventsList.setTag(null);
        this.postsList.setTag(null);
        this.titleText.setTag(null);
        this.descriptionText.setTag(null);
        this.locationText.setTag(null);
        this.websiteText.setTag(null);
        setRootTag(root);
        // Leaves only the full-rebind bit, which every mask in executeBindings includes, so the
        // first pass fills every view.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // BR ids as in the BrNames table of DataBinderMapperImpl.
        boolean variableSet = true;
        // Ids 5, 6 and 8 select a setter, and the cast throws ClassCastException if the value has
        // the wrong type. Any other id returns false.
        if (5 == variableId) { // PortalDetail
            setPortalDetail((PortalDetail) variable);
        } else if (6 == variableId) { // PortalOverview
            setViewModel((PortalOverviewViewModel) variable);
        } else if (8 == variableId) { // PortalServices
            setPortalServices((PortalDetail.PortalServices) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setPortalDetail(@Nullable com.lorvatec.ceekr.presentation.model.portal.PortalDetail portalDetail) {
        this.portalDetail = portalDetail;
        synchronized(this) {
            // Setters OR in their bit, so several changes made before the next pass merge into one
            // executeBindings.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    public void setPortalServices(@Nullable com.lorvatec.ceekr.presentation.model.portal.PortalDetail.PortalServices portalServices) {
        this.portalServices = portalServices;
        synchronized(this) {
            // Bit 0x2 is covered only by mask 0xe, so a services-only change refreshes just
            // servicesList.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable com.lorvatec.ceekr.presentation.viewModel.portalDetail.PortalOverviewViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        PortalDetail portalDetail = this.portalDetail;
        PortalDetail.PortalServices portalServices = this.portalServices;
        PortalOverviewViewModel viewModel = this.viewModel;

        java.lang.String aboutAboutDesc = null;
        java.lang.String philosophyDesc = null;
        java.lang.String missionDesc = null;
        int linkVisibleBool = 0;
        int contactVisibleBool = 0;
        int servicesVisibleBool = 0;

        // 0x1: portalDetail changed, 0x8: everything invalidated
        if ((dirtyFlags & 0x9L) != 0) {
            // A null portalDetail or about overview leaves mission, philosophy and about all null.
            // That hides the three layouts and sets their texts to null.
            PortalDetail.AboutOverview aboutOverview = ((portalDetail) != null) ? portalDetail.getAboutOverview() : null;
            PortalDetail.AboutOverview.Mission mission = null;
            PortalDetail.AboutOverview.Philosophy philosophy = null;
            PortalDetail.AboutOverview.About about = null;
            if (aboutOverview != null) {
                mission = aboutOverview.getMission();
                philosophy = aboutOverview.getPhilosophy();
                about = aboutOverview.getAbout();
            }

            missionDesc = ((mission) != null) ? mission.getDesc() : null;

            boolean hasMission = (mission) != null;
            boolean hasPhilosophy = (philosophy) != null;
            boolean hasAbout = (about) != null;
            if((dirtyFlags & 0x9L) != 0) {
                if(hasMission) {
                        dirtyFlags |= 0x800000L;
                }
                else {
                        dirtyFlags |= 0x400000L;
                }
            }
            if((dirtyFlags & 0x9L) != 0) {
                if(hasPhilosophy) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }
            if((dirtyFlags & 0x9L) != 0) {
                if(hasAbout) {
                        dirtyFlags |= 0x200000L;
                }
                else {
                        dirtyFlags |= 0x100000L;
                }
            }

            philosophyDesc = ((philosophy) != null) ? philosophy.getDesc() : null;
            aboutAboutDesc = ((about) != null) ? about.getDesc() : null;

            // Each layout is VISIBLE when its part exists and GONE otherwise: linksLayout follows
            // mission, contactLayout follows philosophy and servicesLayout follows about.
            linkVisibleBool = ((hasMission) ? (View.VISIBLE) : (View.GONE));
            contactVisibleBool = ((hasPhilosophy) ? (View.VISIBLE) : (View.GONE));
            servicesVisibleBool = ((hasAbout) ? (View.VISIBLE) : (View.GONE));
        }

        boolean hasContributorRoles = false;
        boolean hasHighPriority = false;
        boolean hasSimilarPortals = false;
        boolean hasRequestRoles = false;
        int requestRolesVisibleBool = 0;
        int contributorRolesVisibleBool = 0;
        int similarPortalsVisibleBool = 0;
        int highPriorityVisibleBool = 0;
        // Mask 0xe means the services, the view model or everything changed. The inner 0xc block
        // reads the three view-model flags only when the view model changed or on a full rebind.
        // With only 0x2 set, those flags stay false, which has no effect because the views that
        // use them are written only under 0xc.
        if ((dirtyFlags & 0xeL) != 0) {
            if ((dirtyFlags & 0xcL) != 0) {
                if (viewModel != null) {
                    // A null view model counts as no contributor roles, no high priority and no
                    // similar portals, so their containers become GONE.
                    hasContributorRoles = viewModel.hasContributorRoles();
                    hasHighPriority = viewModel.hasHighPriority();
                    hasSimilarPortals = viewModel.hasSimilarPortals();
                }
                if((dirtyFlags & 0xcL) != 0) {
                    if(hasContributorRoles) {
                        // Marker 0x8000000 is what later allows getContributorRoles to be called.
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x8000000L;
                    }
                    else {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x4000000L;
                    }
                }
                if((dirtyFlags & 0xcL) != 0) {
                    // Of these markers, 0x200 and 0x2000000 later allow reading the high-priority
                    // item's offering name and service url, and 0x80000 allows fetching the
                    // low-priority list.
                    if(hasHighPriority) {
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x20000L;
                        dirtyFlags |= 0x80000L;
                        dirtyFlags |= 0x2000000L;
                    }
                    else {
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x10000L;
                        dirtyFlags |= 0x40000L;
                        dirtyFlags |= 0x1000000L;
                    }
                }
                if((dirtyFlags & 0xcL) != 0) {
                    if(hasSimilarPortals) {
                        // Marker 0x2000 later allows fetching the similar-portal list.
                        dirtyFlags |= 0x2000L;
                        dirtyFlags |= 0x20000000L;
                    }
                    else {
                        dirtyFlags |= 0x1000L;
                        dirtyFlags |= 0x10000000L;
                    }
                }
                contributorRolesVisibleBool = ((hasContributorRoles) ? (View.VISIBLE) : (View.GONE));
                highPriorityVisibleBool = ((hasHighPriority) ? (View.VISIBLE) : (View.GONE));
                similarPortalsVisibleBool = ((hasSimilarPortals) ? (View.VISIBLE) : (View.GONE));
            }
            // Read under 0xe rather than 0xc, so a services-only change still knows whether
            // request roles should be shown.
            hasRequestRoles = ((viewModel) != null) ? viewModel.hasRequestRoles() : false;
            if((dirtyFlags & 0xcL) != 0) {
                if(hasRequestRoles) {
                    dirtyFlags |= 0x20L;
                }
                else {
                    dirtyFlags |= 0x10L;
                }
            }
            if((dirtyFlags & 0xeL) != 0) {
                if(hasRequestRoles) {
                    // Marker 0x800 is set when request roles exist and this pass has bit 0x2, 0x4
                    // or 0x8. It gates reading the request-role list from portalServices.
                    dirtyFlags |= 0x800L;
                }
                else {
                    dirtyFlags |= 0x400L;
                }
            }
            if ((dirtyFlags & 0xcL) != 0) {
                requestRolesVisibleBool = ((hasRequestRoles) ? (View.VISIBLE) : (View.GONE));
            }
        }

        // Each list is fetched only if its marker was set above and its source is non-null, and
        // otherwise stays null. Example: setPortalServices alone gives dirtyFlags 0x2. The 0xc
        // blocks are skipped and hasRequestRoles is read from the view model. If it is true, 0x800
        // is set and the request-role list is fetched and bound to servicesList, while every other
        // view keeps its state.
        ArrayList requestRoleItemList = (dirtyFlags & 0x800L) != 0 && portalServices != null ? portalServices.getRequestRole() : null;
        ArrayList contributorRoleItemList = (dirtyFlags & 0x8000000L) != 0 && viewModel != null ? viewModel.getContributorRoles() : null;
        java.lang.String serviceUrlServicesHigh = null;
        java.lang.String offeringName = null;
        // Either marker means high priority was true in this pass, so the item is fetched once and
        // supplies both the url and the offering name.
        if ((dirtyFlags & 0x2000200L) != 0) {
            PortalDetail.PortalServices.Services.HighPriority highPriorityItem = ((viewModel) != null) ? viewModel.getHighPriority() : null;
            serviceUrlServicesHigh = (dirtyFlags & 0x2000000L) != 0 && highPriorityItem != null ? highPriorityItem.getServiceUrl() : null;
            offeringName = (dirtyFlags & 0x200L) != 0 && highPriorityItem != null ? highPriorityItem.getOfferingName() : null;
        }
        ArrayList similarPortalItemList = (dirtyFlags & 0x2000L) != 0 && viewModel != null ? viewModel.getSimilarPortals() : null;
        ArrayList lowPriorityItemList = (dirtyFlags & 0x80000L) != 0 && viewModel != null ? viewModel.getLowPriorityList() : null;

        ArrayList shownContributorRoles;
        java.lang.String shownServiceUrl;
        // Values tied to a false flag are forced to null. When 0xc is clear these are nulled too,
        // but nothing below writes them then, because those views are updated only under 0xc.
        if ((dirtyFlags & 0xcL) != 0) {
            if (!hasHighPriority) {
                offeringName = null;
            }
            if (!hasSimilarPortals) {
                similarPortalItemList = null;
            }
            if (!hasHighPriority) {
                lowPriorityItemList = null;
            }
            shownContributorRoles = hasContributorRoles ? contributorRoleItemList : null;
            shownServiceUrl = hasHighPriority ? serviceUrlServicesHigh : null;
        } else {
            lowPriorityItemList = null;
            shownContributorRoles = null;
            offeringName = null;
            shownServiceUrl = null;
            similarPortalItemList = null;
        }
        // Request roles pass through only when their flag is true and this pass covers 0xe; in
        // every other case the value is null.
        ArrayList shownRequestRoles = (dirtyFlags & 0xeL) != 0 ? (hasRequestRoles ? requestRoleItemList : null) : null;

        // titleText shows the about description, descriptionText the philosophy description and
        // locationText the mission description.
        if ((dirtyFlags & 0x9L) != 0) {
            this.servicesLayout.setVisibility(servicesVisibleBool);
            this.contactLayout.setVisibility(contactVisibleBool);
            this.linksLayout.setVisibility(linkVisibleBool);
            TextViewBindingAdapter.setText(this.titleText, aboutAboutDesc);
            TextViewBindingAdapter.setText(this.descriptionText, philosophyDesc);
            TextViewBindingAdapter.setText(this.locationText, missionDesc);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            // firstContainer and websiteText share the high-priority visibility. The service url
            // is stored as websiteText's tag rather than shown, and the offering name becomes its
            // text.
            this.firstContainer.setVisibility(highPriorityVisibleBool);
            this.secondContainer.setVisibility(similarPortalsVisibleBool);
            this.thirdContainer.setVisibility(contributorRolesVisibleBool);
            this.fourthContainer.setVisibility(requestRolesVisibleBool);
            PortalOverviewAboutFragment.bindList(this.membersList, lowPriorityItemList);
            PortalOverviewAboutFragment.bindList(this.eventsList, shownContributorRoles);
            PortalOverviewAboutFragment.bindList(this.postsList, similarPortalItemList);
            this.websiteText.setTag(shownServiceUrl);
            TextViewBindingAdapter.setText(this.websiteText, offeringName);
            this.websiteText.setVisibility(highPriorityVisibleBool);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            // Unlike the lists above, servicesList is also rebound on a services-only change.
            PortalOverviewAboutFragment.bindList(this.servicesList, shownRequestRoles);
        }
    }
}
