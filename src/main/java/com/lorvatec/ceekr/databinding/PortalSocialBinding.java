/*
 * Abstract base for the binding of a social link row. It exposes an icon view and a spacer view
 * and holds one bindable Social input. The input has a getter here and an abstract setter for the
 * subclass to implement.
 */
package com.lorvatec.ceekr.databinding;

import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.Space;

import com.lorvatec.ceekr.presentation.model.portal.PortalDetail;

public abstract class PortalSocialBinding extends ViewDataBinding {

    @NonNull
    public final ImageView icon;
    @NonNull
    public final Space spacer;

    @Bindable
    protected PortalDetail.PortalServices.Social social;



    /**
     * The icon and the spacer come from the subclass's mapped view array, at indices 1 and 2.
     */
    protected PortalSocialBinding(Object bindingComponent, View root, int localFieldCount, ImageView icon, Space spacer) {
        super(bindingComponent, root, localFieldCount);
        this.icon = icon;
        this.spacer = spacer;
    }

    @Nullable
    public PortalDetail.PortalServices.Social getSocial() {
        return this.social;
    }

    public abstract void setSocial(@Nullable PortalDetail.PortalServices.Social social);

}
