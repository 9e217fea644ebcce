/*
 * Shows one discover card by binding a DiscoverEntry and a
 * DiscoverItemsAdapter.DiscoverItemViewHolder to a card, a frame container and two text views.
 * Each setter stores its value, sets a dirty bit under the instance lock, announces the property
 * id and asks for a rebind. executeBindings later takes and clears the dirty bits, reads the
 * label, rank and title from the entry, and pushes them into the views. A tap on the card reaches
 * onItemClick, which passes the entry's image URL to the item listener.
 */
package com.lorvatec.ceekr.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import com.lorvatec.ceekr.discover.DiscoverEntry;
import com.lorvatec.ceekr.presentation.view.CustomFontTextView;
import com.lorvatec.ceekr.presentation.view.items.discover2.DiscoverItemsAdapter;
import com.lorvatec.ceekr.ui.listener.PositionClickListener;

public class DiscoverItemBindingImpl extends DiscoverItemBinding implements PositionClickListener.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final CustomFontTextView title;
    @NonNull
    private final CustomFontTextView subtitle;
    @Nullable
    private final View.OnClickListener mCallback;
    /**
     * Dirty bits: 1 is itemListener, 2 is viewModel, 4 is a full rebind. The value starts at -1
     * (all bits set), so the binding reports pending work before the constructor runs
     * invalidateAll.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final FrameLayout container;

    public DiscoverItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 4 is the number of views collected into the bindings array that the private
        // constructor reads as indices 0 to 3.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    static {
        // Both are null, so the layout has no included layouts and no views looked up by id.
        sIncludes = null;
        sViewsWithIds = null;
    }

    @Override
    public void setItemListener(@Nullable DiscoverItemsAdapter.DiscoverItemViewHolder itemListener) {
        this.itemListener = itemListener;
        // The flags are changed under the same lock that executeBindings uses to read and clear
        // them, so a bit set from another thread during a binding pass is not lost.
        synchronized(this) {
            this.mDirtyFlags |= 1L;
        }

        // 15 is the same id that setVariable routes to this setter.
        this.notifyPropertyChanged(15);
        super.requestRebind();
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
            // This assigns the flags rather than OR-ing them. Bit 4 is inside the mask of 6 that
            // executeBindings tests, so every view is refreshed and the card's click listener is
            // attached again.
            this.mDirtyFlags = 4L;
        }

        this.requestRebind();
    }

    private DiscoverItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Index 0 is the card. A local field count of 0 means no observable fields are tracked,
        // which is why onFieldChange only returns false.
        super(bindingComponent, root, 0, (CardView)bindings[0]);
        // Each mapped view has its tag cleared once the view has been taken from the bindings
        // array.
        this.cardView.setTag((Object)null);
        this.container = (FrameLayout)bindings[1];
        this.container.setTag((Object)null);
        this.title = (CustomFontTextView)bindings[2];
        this.title.setTag((Object)null);
        this.subtitle = (CustomFontTextView)bindings[3];
        this.subtitle.setTag((Object)null);
        this.setRootTag(root);
        // The listener is given this binding as its ClickCallback. It is built before
        // invalidateAll so that the first binding pass has a listener to attach to the card.
        this.mCallback = new PositionClickListener(this, 1);
        // This schedules the first binding pass, which fills every view.
        this.invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (4 == variableId) {
            setDiscoverItem((DiscoverEntry) variable);
        } else if (15 == variableId) {
            setItemListener((DiscoverItemsAdapter.DiscoverItemViewHolder) variable);
        } else {
            // An unknown id returns false, so the caller can tell that the variable does not
            // belong to this layout.
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setDiscoverItem(@Nullable DiscoverEntry viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            this.mDirtyFlags |= 2L;
        }

        this.notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {

        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            // Clearing the flags while the lock is held means a setter that runs during this pass
            // sets fresh bits for the next pass.
            this.mDirtyFlags = 0L;
        }

        String label = null;
        DiscoverEntry viewModel = this.viewModel;

        int rank = 0;
        String entryTitle = null;
        // 6 combines the viewModel bit (2) with the full rebind bit (4). After only
        // setItemListener the flags are 1, and 1 & 6 = 0, so no view is touched; the listener is
        // read only when a tap occurs.
        long dirtyMask = dirtyFlags & 6L;
        // If the entry is null, label and entryTitle stay null and rank stays 0, and those values
        // are still written to the views below.
        if (dirtyMask != 0L && viewModel != null) {
            label = viewModel.getLabel();
            rank = viewModel.getRank();
            entryTitle = viewModel.getTitle();
        }

        // Only a full rebind sets bit 4, so the click listener is attached after construction and
        // after each invalidateAll, not on every entry change.
        if ((dirtyFlags & 4L) != 0L) {
            this.cardView.setOnClickListener(this.mCallback);
        }


        if (dirtyMask != 0L) {
            DiscoverItemsAdapter.loadImage(this.container, rank);
            // The title view gets the entry's label, and the subtitle view gets the entry's title.
            TextViewBindingAdapter.setText(this.title, label);
            TextViewBindingAdapter.setText(this.subtitle, entryTitle);
        }

    }


    @Override
    public final void onItemClick(int position, View clickView) {
        // Both fields are read at tap time, so the click uses the latest values. If either field
        // is null, the tap does nothing.
        DiscoverItemsAdapter.DiscoverItemViewHolder itemListener = this.itemListener;
        DiscoverEntry viewModel = this.viewModel;

        if (itemListener != null) {
            if (viewModel != null) {

                itemListener.openUrl(viewModel.getImageUrl());
            }
        }

    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
