/*
 * Shows an offered value as a bulleted title and a description in a vertical container. setOffered
 * sets bit 1 and invalidateAll sets bit 2. executeBindings clears both bits under the lock, reads
 * the title and description from the value when either bit is set, and writes them to the two text
 * views.
 */
package com.lorvatec.ceekr.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.lorvatec.ceekr.presentation.model.portal.PortalDetail;
import com.lorvatec.ceekr.presentation.view.CustomFontTextView;

public class PortalServiceOverviewBindingImpl extends PortalServiceOverviewBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final LinearLayout container;
    @NonNull
    private final CustomFontTextView title;
    private long mDirtyFlags = -1L;


    public PortalServiceOverviewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 3 views are the container, the title and the description.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
     static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    @Override
    public void setOffered(@Nullable PortalDetail.ServiceOverview.ServiceOverviewOffered.Value offered) {
        this.offered = offered;
        synchronized(this) {
            this.mDirtyFlags |= 1L;
        }

        // 11 is the id that setVariable routes to this setter.
        this.notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // BR ids as in the BrNames table of DataBinderMapperImpl.
        boolean variableSet = true;
        if (11 == variableId) { // ServiceOffered
            setOffered((PortalDetail.ServiceOverview.ServiceOverviewOffered.Value) variable);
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
            // Bit 2 marks a full rebind, and the mask of 3 in executeBindings covers it.
            this.mDirtyFlags = 2L;
        }

        this.requestRebind();
    }

    private PortalServiceOverviewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The description is at index 2 and is passed to the base class, while the container
        // (index 0) and the title (index 1) are kept in this class.
        super(bindingComponent, root, 0, (CustomFontTextView)bindings[2]);
        this.container = (LinearLayout)bindings[0];
        this.container.setTag((Object)null);
        this.title = (CustomFontTextView)bindings[1];
        this.title.setTag((Object)null);
        this.description.setTag((Object)null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    protected void executeBindings() {

        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            // The flags are cleared under the lock, so a setOffered call during this pass sets bit
            // 1 again for the next pass.
            this.mDirtyFlags = 0L;
        }

        PortalDetail.ServiceOverview.ServiceOverviewOffered.Value offered = this.offered;

        String titleText = null;
        String descriptionText = null;
        long dirtyMask=dirtyFlags & 3L;
        if (dirtyMask != 0L) {
            // A null value leaves both texts null, and the bullet is added only when the title is
            // not null, so a null title clears the view instead of showing a bare bullet.
            if (offered != null) {
                titleText = offered.getTitle();
                 descriptionText= offered.getDescription();
            }
            if (titleText != null) {
               // A bullet with a leading and trailing space is prepended to a title. Example: a title
               // of "Design" shows as " • Design".
               titleText = " \u2022 "+titleText;
            }

        }

        dirtyMask=dirtyFlags & 3L;
        if (dirtyMask != 0) {
            // This runs whenever the value changed or after invalidateAll, so the views always
            // match the current value, including a null one.
            TextViewBindingAdapter.setText(this.title, titleText);
            TextViewBindingAdapter.setText(this.description, descriptionText);
        }

    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
