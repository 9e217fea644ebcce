/*
 * Shows a similar portal as a round portrait, a name and a category inside a vertical container.
 * setSimilarPortal sets bit 1 and invalidateAll sets bit 2. executeBindings clears both bits under
 * the lock, reads the image, name and category when either bit is set, and writes them to the
 * three views.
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
import com.lorvatec.ceekr.presentation.view.items.portalDetail.SimlarPortalsAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

public class SimilarPortalBindingImpl extends SimilarPortalBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final CircleImageView portraitImage;
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @NonNull
    private final CustomFontTextView category;
    @NonNull
    private final LinearLayout container;
    private long mDirtyFlags = -1L;
    @NonNull
    private final CustomFontTextView name;

    public SimilarPortalBindingImpl(@Nullable DataBindingComponent bindingComponent,  @NonNull View root) {
        // The 4 views are the container, the portrait, the name and the category, at indices 0 to
        // 3.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    @Override
    public void setSimilarPortal(@Nullable PortalDetail.SimilarPortal similarPortal) {
        this.similarPortal = similarPortal;
        synchronized(this) {
            this.mDirtyFlags |= 1L;
        }

        // 13 is the id that setVariable routes to this setter.
        this.notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // BR ids as in the BrNames table of DataBinderMapperImpl.
        boolean variableSet = true;
        if (13 == variableId) { // SimilarPortal
            setSimilarPortal((PortalDetail.SimilarPortal) variable);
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

    private SimilarPortalBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base class takes no views, so each view is cast from its index here and has its tag
        // cleared.
        super(bindingComponent, root, 0);
        this.container = (LinearLayout)bindings[0];
        this.container.setTag((Object)null);
        this.portraitImage = (CircleImageView)bindings[1];
        this.portraitImage.setTag((Object)null);
        this.name = (CustomFontTextView)bindings[2];
        this.name.setTag((Object)null);
        this.category = (CustomFontTextView)bindings[3];
        this.category.setTag((Object)null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            // The flags are cleared while the lock is held, so a setter call made during the pass
            // sets its bit again for the next pass.
            this.mDirtyFlags = 0L;
        }

        PortalDetail.SimilarPortal similarPortal = this.similarPortal;
        String imageUrl = null;
        String categoryName = null;
        String portalName = null;
        if ((dirtyFlags & 3L)!=0L) {
            // A null portal leaves all three values null, and those nulls are still written to the
            // views below.
            if (similarPortal != null) {
                imageUrl = similarPortal.getImage();
                categoryName = similarPortal.getCategoryName();
                portalName = similarPortal.getPortalname();
            }
        }
        if ((dirtyFlags & 3L)!=0L) {
            // The image URL goes to SimlarPortalsAdapter.setImageUrl, which is given the portrait
            // view together with the URL.
            SimlarPortalsAdapter.setImageUrl(this.portraitImage, imageUrl);
            TextViewBindingAdapter.setText(this.name, portalName);
            TextViewBindingAdapter.setText(this.category, categoryName);
        }

    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
