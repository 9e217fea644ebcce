package com.lorvatec.ceekr.databinding;

import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorvatec.ceekr.presentation.model.portal.PortalOverview;

/**
 * Base for a portal overview row. It exposes icon and container; the subclass keeps the dirty-flag
 * logic.
 */
public abstract class PortalOverviewItemBinding extends ViewDataBinding {



    @NonNull
    public final ImageView icon;
    @NonNull
    public final RelativeLayout container;

    /**
     * Bindable, so the notifyPropertyChanged call in setOverview reaches property observers.
     */
    @Bindable
    protected PortalOverview overview;



    protected PortalOverviewItemBinding(Object bindingComponent, View root, int localFieldCount, ImageView icon, RelativeLayout container) {
        super(bindingComponent, root, localFieldCount);
        this.icon = icon;
        this.container = container;
    }


    @Nullable
    public PortalOverview getOverview() {
        return this.overview;
    }

    public abstract void setOverview(@Nullable PortalOverview overview);

}
