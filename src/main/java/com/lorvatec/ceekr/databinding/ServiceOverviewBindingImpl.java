/*
 * Binds one service overview to a scrolling layout. A header shows only when there is no overview,
 * and a container shows only when there is one; inside are a description text and an
 * offered-values list in its own container. setServiceOverview stores the value, sets bit 0x1 and
 * requests a rebind. executeBindings takes and clears the bits and recomputes every view whenever
 * 0x1 or the full-rebind bit 0x2 is set. The offered list goes to
 * ServiceListBindingAdapter.bindList, as null when there is no offered section.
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
import com.lorvatec.ceekr.presentation.view.fragments.portalDetail.ServiceListBindingAdapter;

import java.util.ArrayList;

public class ServiceOverviewBindingImpl extends ServiceOverviewBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final NestedScrollView scrollRoot;
    @NonNull
    private final CustomFontTextView overviewHeader;
    @NonNull
    private final LinearLayout offeredContainer;
    @NonNull
    private final CustomFontTextView descriptionText;
    @NonNull
    private final LinearLayout offeredListContainer;
    @NonNull
    private final RecyclerView offeredList;

    /**
     * Bit 0x1 marks a new service overview and 0x2 a full rebind; the constructor's invalidateAll
     * replaces the -1 start value with 0x2. Bits above 0x2 appear only on executeBindings' local
     * copy.
     */
    private long mDirtyFlags = -1L;

    public ServiceOverviewBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Maps six tagged views in the order the private constructor expects: 0 scroll root, 1
        // header, 2 offered container, 3 description, 4 list container, 5 list.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ServiceOverviewBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        this.scrollRoot = (NestedScrollView) bindings[0];
        this.scrollRoot.setTag(null);
        this.overviewHeader = (CustomFontTextView) bindings[1];
        this.overviewHeader.setTag(null);
        this.offeredContainer = (LinearLayout) bindings[2];
        this.offeredContainer.setTag(null);
        this.descriptionText = (CustomFontTextView) bindings[3];
        this.descriptionText.setTag(null);
        this.offeredListContainer = (LinearLayout) bindings[4];
        this.offeredListContainer.setTag(null);
        this.offeredList = (RecyclerView) bindings[5];
        this.offeredList.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Any pending 0x1 bit is dropped, since 0x2 alone passes the 0x3 mask and rebinds
                // every view.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // BR ids as in the BrNames table of DataBinderMapperImpl.
        boolean variableSet = true;
        // Only id 12 is handled, and a value of another type makes the cast throw. Other ids
        // return false.
        if (12 == variableId) { // ServicesOverview
            setServiceOverview((PortalDetail.ServiceOverview) variable);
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
    public void setServiceOverview(@Nullable com.lorvatec.ceekr.presentation.model.portal.PortalDetail.ServiceOverview serviceOverview) {
        this.serviceOverview = serviceOverview;
        synchronized(this) {
            // 0x1 is the only per-value bit, so every call, even with the same object, rebinds all
            // the views.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a field change never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Uses the same lock as the setter, so a set made during this pass keeps its bit for the
        // next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        PortalDetail.ServiceOverview serviceOverview = this.serviceOverview;

        PortalDetail.ServiceOverview.ServiceOverviewOffered serviceOverviewOffered = null;
        PortalDetail.ServiceOverview.ServiceOverviewDesc serviceOverviewDesc = null;
        boolean hasOffered = false;
        int offeredVisibleBool = 0;
        int noOverviewVisibleBool = 0;
        int liOverviewVisibleBool = 0;
        ArrayList serviceOverviewOfferedValue = null;
        java.lang.String serviceOverviewDescDesc = null;

        if ((dirtyFlags & 0x3L) != 0) {
            // The two results drive opposite visibilities: the header is VISIBLE only for null,
            // and the offered container only for non-null.
            boolean serviceOverviewJavaLangObjectNull = (serviceOverview) == (null);
            boolean serviceOverviewJavaLangObjectNotNull = (serviceOverview) != (null);

            if((dirtyFlags & 0x3L) != 0) {
                if(serviceOverviewJavaLangObjectNull) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(serviceOverviewJavaLangObjectNotNull) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }

            if (serviceOverview != null) {
                serviceOverviewDesc = serviceOverview.getServiceOverviewDesc();
                serviceOverviewOffered = serviceOverview.getServiceOverviewOffered();
            }

            noOverviewVisibleBool = ((serviceOverviewJavaLangObjectNull) ? (View.VISIBLE) : (View.GONE));
            liOverviewVisibleBool = ((serviceOverviewJavaLangObjectNotNull) ? (View.VISIBLE) : (View.GONE));

            // When hasOffered is true, marker 0x20 is set, and that marker later allows reading
            // the offered value list; without it the list stays null.
            hasOffered = (serviceOverviewOffered) != null;
            if((dirtyFlags & 0x3L) != 0) {
                if(hasOffered) {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x100L;
                }
            }

            serviceOverviewDescDesc = (serviceOverviewDesc != null) ? serviceOverviewDesc.getDesc() : null;

            offeredVisibleBool = ((hasOffered) ? (View.VISIBLE) : (View.GONE));
        }
        // Example: an overview with a description but no offered section gives header GONE,
        // offered container VISIBLE, the description text set, list container GONE, and bindList
        // called with null.
        ArrayList offeredValue = (dirtyFlags & 0x20L) != 0 && serviceOverviewOffered != null ? serviceOverviewOffered.getValue() : null;
        if ((dirtyFlags & 0x3L) != 0) {
            if(hasOffered) {
                serviceOverviewOfferedValue = offeredValue;
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // All five view writes share the 0x3 mask, so they always update together from the
            // same snapshot.
            this.overviewHeader.setVisibility(noOverviewVisibleBool);
            this.offeredContainer.setVisibility(liOverviewVisibleBool);
            TextViewBindingAdapter.setText(this.descriptionText, serviceOverviewDescDesc);
            this.offeredListContainer.setVisibility(offeredVisibleBool);
            ServiceListBindingAdapter.bindList(this.offeredList, serviceOverviewOfferedValue);
        }
    }
}
