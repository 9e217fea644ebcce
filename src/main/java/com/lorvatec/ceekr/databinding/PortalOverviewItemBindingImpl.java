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

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.presentation.model.portal.PortalOverview;
import com.lorvatec.ceekr.presentation.view.CustomFontTextView;

public class PortalOverviewItemBindingImpl extends PortalOverviewItemBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Bit 1 is overview, bit 2 is a full rebind. It starts at -1 so work is pending until the
     * first binding pass.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final CustomFontTextView description;


    public PortalOverviewItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    static {

        sIncludes = null;
        sViewsWithIds = null;
    }

    @Override
    public void setOverview(@Nullable PortalOverview overview) {
        this.overview = overview;
        synchronized(this) {
            this.mDirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // BR ids as in the BrNames table of DataBinderMapperImpl.
        boolean variableSet = true;
        if (6 == variableId) { // PortalOverview
            setOverview((PortalOverview) variable);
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
            this.mDirtyFlags = 2L;
        }

        this.requestRebind();
    }

    private PortalOverviewItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order is 0 container (root), 1 description, 2 icon.
        super(bindingComponent, root, 0, (ImageView)bindings[2], (RelativeLayout)bindings[0]);
        this.icon.setTag((Object)null);
        this.container.setTag((Object)null);
        this.description = (CustomFontTextView)bindings[1];
        this.description.setTag((Object)null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    protected void executeBindings() {

        long  dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }

        PortalOverview overview = this.overview;

        boolean selected = false;
        int iconVisibility = 0;
        int textColor = 0;
        String overviewDesc = null;
        // A mask of 3 covers an overview change or a full rebind.
        long dirtyMask=dirtyFlags & 3L;


        if (dirtyMask != 0) {
            if (overview != null) {
                selected = overview.isSelected();
                overviewDesc = overview.getOverviewDesc();
            }
            if (dirtyMask != 0L) {
                if (selected) {
                    dirtyFlags |= 8L;
                } else {
                    dirtyFlags |= 4L;
                }
            }
            if (dirtyMask != 0L) {
                if (!selected) dirtyFlags |= 16L;
                else  dirtyFlags |= 32L;
            }

            // 8 is View.GONE and 0 is View.VISIBLE, so the icon shows only for a selected
            // overview.
            iconVisibility = !selected?8:0;
            // The colour is resolved against the description view's context. A null overview
            // counts as unselected: icon gone, oil colour, null text.
            if (selected)
                textColor = ViewDataBinding.getColorFromResource(this.description, R.color.purple);
            else
                textColor = ViewDataBinding.getColorFromResource(this.description, R.color.oil);
        }


        // Only bits 1 and 2 pass this mask; bits 4 to 32 set above never trigger this update on
        // their own.
        if ((dirtyFlags & 3L) !=0L) {
            this.icon.setVisibility(iconVisibility);
            TextViewBindingAdapter.setText(this.description, overviewDesc);
            this.description.setTextColor(textColor);



        }

    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
