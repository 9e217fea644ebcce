/*
 * Shows a social link's icon in a relative container. setSocial sets bit 1 and invalidateAll sets
 * bit 2. executeBindings clears both bits under the lock, reads the type from the Social when
 * either bit is set, and passes it to PortalSocialShareAdapter.setPortalSocialIcon.
 */
package com.lorvatec.ceekr.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Space;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.presentation.model.portal.PortalDetail;
import com.lorvatec.ceekr.presentation.view.items.portalDetail.PortalSocialShareAdapter;

public class PortalSocialBindingImpl extends PortalSocialBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags = -1L;
    @NonNull
    private final RelativeLayout container;


    public PortalSocialBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 3 views are the container, the icon and the spacer.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    static {
        sIncludes = null;
        // The spacer is found through its id rather than through a binding tag, and it is placed
        // at index 2 of the bindings array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.social_space, 2);
    }


    @Override
    public void setSocial(@Nullable PortalDetail.PortalServices.Social social) {
        this.social = social;
        synchronized(this) {
            this.mDirtyFlags |= 1L;
        }

        // 14 is the id that setVariable routes to this setter.
        this.notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // BR ids as in the BrNames table of DataBinderMapperImpl.
        boolean variableSet = true;
        if (14 == variableId) { // Social
            setSocial((PortalDetail.PortalServices.Social) variable);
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
            // Bit 2 marks a full rebind and falls within the mask of 3 that executeBindings tests.
            this.mDirtyFlags = 2L;
        }

        this.requestRebind();
    }

    private PortalSocialBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The icon is at index 1 and the spacer at index 2. Tags are cleared on the icon and the
        // container but not on the spacer.
        super(bindingComponent, root, 0, (ImageView)bindings[1], (Space)bindings[2]);
        this.icon.setTag((Object)null);
        this.container = (RelativeLayout)bindings[0];
        this.container.setTag((Object)null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    protected void executeBindings() {

        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        PortalDetail.PortalServices.Social social = this.social;
        String socialType = null;

        if ((dirtyFlags & 3L)!=0L) {
            // A null Social leaves socialType null, and the icon helper is still called with that
            // null value.
            if (social != null) {
                socialType = social.getType();
            }
        }

        if ((dirtyFlags & 3L)!=0L) {
           // This runs after any change to the Social or after invalidateAll, so the icon follows
           // the current type.
           PortalSocialShareAdapter.setPortalSocialIcon(this.icon,socialType);
        }

    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
