/*
 * Abstract base for the binding of a service overview row. It exposes the description view and
 * holds one bindable input, an offered value, whose abstract setter lets the subclass mark the row
 * dirty and rebind.
 */
package com.lorvatec.ceekr.databinding;

import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.lorvatec.ceekr.presentation.model.portal.PortalDetail;
import com.lorvatec.ceekr.presentation.view.CustomFontTextView;

public abstract class PortalServiceOverviewBinding extends ViewDataBinding {


    @NonNull
    public final CustomFontTextView description;

    @Bindable
    protected PortalDetail.ServiceOverview.ServiceOverviewOffered.Value offered;


    /**
     * The description view comes from the subclass's mapped views. The title view is not held here
     * because the subclass keeps it private.
     */
    protected PortalServiceOverviewBinding(Object bindingComponent, View root, int localFieldCount, CustomFontTextView description) {
        super(bindingComponent, root, localFieldCount);
        this.description = description;
    }

    public abstract void setOffered(@Nullable PortalDetail.ServiceOverview.ServiceOverviewOffered.Value offered);

}
