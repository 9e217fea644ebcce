/*
 * Fills a portal service row's icon and title from a LowPriority service, and takes each value
 * from a RequestRole when the service does not supply it. setLowPriority sets bit 1,
 * setRequestRole sets bit 2, and invalidateAll sets bit 4. executeBindings clears these bits, then
 * adds local bits that record where each value comes from: 16 or 8 for the title, and 64 or 32 for
 * the type. The chosen type goes to PortalServicesAdapter.setPortalServiceIcon, and the chosen
 * title goes to the text view.
 */
package com.lorvatec.ceekr.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorvatec.ceekr.presentation.model.portal.PortalDetail;
import com.lorvatec.ceekr.presentation.view.CustomFontTextView;
import com.lorvatec.ceekr.presentation.view.items.portalDetail.PortalServicesAdapter;

public class PortalServiceBindingImpl extends PortalServiceBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final RelativeLayout container;
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private long mDirtyFlags = -1L;


    public PortalServiceBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 3 views are the container, the icon and the title.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    @Override
    public void setLowPriority(@Nullable PortalDetail.PortalServices.Services.LowPriority lowPriority) {
        this.lowPriority = lowPriority;
        synchronized(this) {
            this.mDirtyFlags |= 1L;
        }

        // 7 is the id that setVariable routes to this setter.
        this.notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // BR ids as in the BrNames table of DataBinderMapperImpl.
        boolean variableSet = true;
        if (7 == variableId) { // PortalService
            setLowPriority((PortalDetail.PortalServices.Services.LowPriority) variable);
        } else if (10 == variableId) { // RequestRole
            setRequestRole((PortalDetail.PortalServices.RequestRole) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 4 marks a full rebind and lies within the mask of 7 that executeBindings tests.
            this.mDirtyFlags = 4L;
        }

        this.requestRebind();
    }

    private PortalServiceBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The bindings array holds the container at index 0, the icon at 1 and the title at 2.
        super(bindingComponent, root, 0, (ImageView)bindings[1], (CustomFontTextView)bindings[2]);
        this.icon.setTag((Object)null);
        this.container = (RelativeLayout)bindings[0];
        this.container.setTag((Object)null);
        this.title.setTag((Object)null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void setRequestRole(@Nullable PortalDetail.PortalServices.RequestRole requestRole) {
        this.requestRole = requestRole;
        synchronized(this) {
            this.mDirtyFlags |= 2L;
        }

        this.notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {

        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        PortalDetail.PortalServices.Services.LowPriority lowPriority = this.lowPriority;
        PortalDetail.PortalServices.RequestRole requestRole = this.requestRole;

        String offeringName = null;
        boolean hasOfferingName = false;
        boolean hasType = false;
        String type = null;
        String titleDesc = null;
        String requestType = null;
        // 7 matches a change to either input or a full rebind.
        long dirtyMask=dirtyFlags & 7L;
        if (dirtyMask != 0) {
            if (lowPriority != null) {
                offeringName = lowPriority.getOfferingName();
                type = lowPriority.getType();

            }
            // A null service leaves both flags false, so both the title and the type are taken
            // from the request role.
            hasOfferingName = offeringName != null ? true : false;
            hasType = type != null ? true : false;
            if (dirtyMask != 0L) {
                // Bit 16 means the title comes from the offering name, and bit 8 means it comes
                // from the role. These higher bits exist only in the local copy and are never
                // stored back into mDirtyFlags.
                if (hasOfferingName) dirtyFlags |= 0x10L;
                 else dirtyFlags |= 8L;
            }
            // Here dirtyFlags & 7 equals dirtyMask, so the source of the type is always chosen in
            // the same pass as the source of the title.
            if ((dirtyFlags & 7L) != 0L) {
                if (hasType) dirtyFlags |= 0x40L;
                else dirtyFlags |= 32L;
            }
        }

        // The request role is only read when the low priority service lacks the value
        if ((dirtyFlags & 0x28L) != 0L) {
            // Example: a service with offering name "Hosting" and a null type gets bits 16 and 32.
            // The 0x28 test passes through bit 32, role.getType() is read, and role.getTitle() is
            // not.
            if ((8L & dirtyFlags) != 0L) {
                if (requestRole != null) {
                    titleDesc = requestRole.getTitle();
                }
            }

            if ((0x20L & dirtyFlags) != 0L) {
                if (requestRole != null) {
                    requestType = requestRole.getType();
                }

            }
        }

        dirtyMask=dirtyFlags & 7L;
        if (dirtyMask != 0L) {
            // The offering name replaces any title read earlier, and when the service has no type,
            // the role's type (which may also be null) is used.
            if (hasOfferingName) {
                titleDesc = offeringName;
            }

            if (!hasType) {
                type = requestType;
            }
        }

        if ((dirtyFlags & 7L) != 0L) {
            // The type can be null here when neither source supplies one, and the icon helper is
            // still called with it.
            PortalServicesAdapter.setPortalServiceIcon(this.icon, type);
            TextViewBindingAdapter.setText(this.title, titleDesc);
        }

    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
