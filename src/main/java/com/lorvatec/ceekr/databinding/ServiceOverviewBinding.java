/*
 * Declares the single bindable value of a service overview layout, a PortalDetail.ServiceOverview
 * that subclasses store through setServiceOverview before rebinding their views.
 */
package com.lorvatec.ceekr.databinding;

import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.support.annotation.Nullable;
import android.view.View;

import com.lorvatec.ceekr.presentation.model.portal.PortalDetail;

public abstract class ServiceOverviewBinding extends ViewDataBinding {
  @Bindable
  protected PortalDetail.ServiceOverview serviceOverview;

  protected ServiceOverviewBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
  public abstract void setServiceOverview(@Nullable PortalDetail.ServiceOverview serviceOverview);
}
