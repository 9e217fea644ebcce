/*
 * Abstract base for a portal service row binding. It holds the icon and title views and two
 * bindable inputs, a low-priority service and a request role, and offers getters for both inputs.
 * The setters are abstract so that the subclass can mark its dirty bits and request a rebind.
 */
package com.lorvatec.ceekr.databinding;

import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.lorvatec.ceekr.presentation.model.portal.PortalDetail;
import com.lorvatec.ceekr.presentation.view.CustomFontTextView;

public abstract class PortalServiceBinding extends ViewDataBinding {


    @NonNull
    public final ImageView icon;

    @NonNull
    public final CustomFontTextView title;


    @Bindable
    protected PortalDetail.PortalServices.Services.LowPriority lowPriority;
    @Bindable
    protected PortalDetail.PortalServices.RequestRole requestRole;

    /**
     * The subclass passes in the icon and title views it took from its mapped view array, and the
     * field count is handed on to ViewDataBinding.
     */
    protected PortalServiceBinding(Object bindingComponent, View root, int localFieldCount, ImageView icon, CustomFontTextView title) {
        super(bindingComponent, root, localFieldCount);
        this.icon = icon;
        this.title = title;
    }

    @Nullable
    public PortalDetail.PortalServices.Services.LowPriority getLowPriority() {
        return this.lowPriority;
    }

    public abstract void setRequestRole(@Nullable PortalDetail.PortalServices.RequestRole requestRole);

    public abstract void setLowPriority(@Nullable PortalDetail.PortalServices.Services.LowPriority lowPriority);

    @Nullable
    public PortalDetail.PortalServices.RequestRole getRequestRole() {
        return this.requestRole;
    }

}
