/*
 * Concrete binding for the activity_discover2 layout. Its constructor finds the root
 * CoordinatorLayout and seven views by id through mapBindings, then passes them to
 * DiscoverBindingBase. It declares no variables, so setVariable accepts nothing and
 * executeBindings only clears the dirty flag.
 */
package com.lorvatec.ceekr.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.presentation.view.CustomFontTextView;

public class DiscoverBinding extends DiscoverBindingBase {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.appbar, 1);
        sViewsWithIds.put(R.id.collapsing_toolbar_layout, 2);
        sViewsWithIds.put(R.id.explore_layout, 3);
        sViewsWithIds.put(R.id.et_search, 4);
        sViewsWithIds.put(R.id.toolbar, 5);
        sViewsWithIds.put(R.id.rv_discover, 6);
        sViewsWithIds.put(R.id.progress_user_profile, 7);
    }

    @NonNull
    private final CoordinatorLayout coordinatorLayout;
    /**
     * Starts at -1 (all bits set), so hasPendingBindings reports true until the first
     * executeBindings clears it to 0.
     */
    private long mDirtyFlags = -1;

    public DiscoverBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private DiscoverBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base constructor takes searchInput before exploreLayout, so the casts do not run in
        // slot order. Each cast must stay matched to the slot given for its id in sViewsWithIds.
        super(bindingComponent, root, 0, (AppBarLayout) bindings[1], (CollapsingToolbarLayout) bindings[2], (CustomFontTextView) bindings[4], (LinearLayout) bindings[3], (ProgressBar) bindings[7], (RecyclerView) bindings[6], (Toolbar) bindings[5]);
        this.coordinatorLayout = (CoordinatorLayout) bindings[0];
        this.coordinatorLayout.setTag(null);
        // Clears the root's layout tag now that the views are mapped, then stores this binding on
        // the root so it can later be retrieved from that view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for every id because this layout has no variables.
        return false;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        // Marks the binding dirty and asks for a rebind, which later runs executeBindings and
        // resets the flag.
        requestRebind();
    }
}
