/*
 * Abstract base for the binding of a similar portal row. It holds one bindable SimilarPortal, with
 * a getter here and an abstract setter that the subclass implements to mark the row dirty.
 */
package com.lorvatec.ceekr.databinding;

import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.support.annotation.Nullable;
import android.view.View;

import com.lorvatec.ceekr.presentation.model.portal.PortalDetail;

public abstract class SimilarPortalBinding extends ViewDataBinding {


    @Bindable
    protected PortalDetail.SimilarPortal similarPortal;



    /**
     * No views are passed in, so every view of this row is kept private in the subclass.
     */
    protected SimilarPortalBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    @Nullable
    public PortalDetail.SimilarPortal getSimilarPortal() {
        return this.similarPortal;
    }

    public abstract void setSimilarPortal(@Nullable PortalDetail.SimilarPortal similarPortal);

}
