/*
 * Declares the binding for the portal overview layout. It holds public final references to three
 * section layouts, four lists and four text views. It also holds three bindable variables, a
 * PortalDetail, its PortalServices and a PortalOverviewViewModel, which a concrete subclass sets
 * through the abstract setters and reads when binding.
 */
package com.lorvatec.ceekr.databinding;

import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.lorvatec.ceekr.presentation.model.portal.PortalDetail;
import com.lorvatec.ceekr.presentation.view.CustomFontTextView;
import com.lorvatec.ceekr.presentation.viewModel.portalDetail.PortalOverviewViewModel;

public abstract class PortalOverviewBinding extends ViewDataBinding {
    @Bindable
    protected PortalDetail portalDetail;
    @Bindable
    protected PortalOverviewViewModel viewModel;
    @Bindable
    protected PortalDetail.PortalServices portalServices;

    @NonNull
    public final LinearLayout servicesLayout;
    @NonNull
    public final LinearLayout contactLayout;
    @NonNull
    public final LinearLayout linksLayout;
    @NonNull
    public final RecyclerView servicesList;
    @NonNull
    public final RecyclerView membersList;
    @NonNull
    public final RecyclerView eventsList;
    @NonNull
    public final RecyclerView postsList;
    @NonNull
    public final CustomFontTextView titleText;
    @NonNull
    public final CustomFontTextView descriptionText;
    @NonNull
    public final CustomFontTextView locationText;
    @NonNull
    public final CustomFontTextView websiteText;

    /**
     * Arguments are positional, and the four RecyclerViews, three LinearLayouts and four text
     * views each share a type. A caller passing them out of order still compiles but mixes up the
     * fields.
     */
    protected PortalOverviewBinding(Object bindingComponent, View root, int localFieldCount, LinearLayout servicesLayout,
            LinearLayout contactLayout, LinearLayout linksLayout, RecyclerView servicesList, RecyclerView membersList
            , RecyclerView eventsList, RecyclerView postsList, CustomFontTextView titleText,
            CustomFontTextView descriptionText, CustomFontTextView locationText, CustomFontTextView websiteText) {
        super(bindingComponent, root, localFieldCount);
        this.servicesLayout = servicesLayout;
        this.contactLayout = contactLayout;
        this.linksLayout = linksLayout;
        this.servicesList = servicesList;
        this.membersList = membersList;
        this.eventsList = eventsList;
        this.postsList = postsList;
        this.titleText = titleText;
        this.descriptionText = descriptionText;
        this.locationText = locationText;
        this.websiteText = websiteText;
    }

    /**
     * Each setter accepts null per its annotation; how a value reaches the views is left to the
     * subclass.
     */
    public abstract void setPortalDetail(@Nullable final PortalDetail portalDetail);

    public abstract void setViewModel(@Nullable final PortalOverviewViewModel viewModel);

    public abstract void setPortalServices(@Nullable final PortalDetail.PortalServices portalServices);
}
