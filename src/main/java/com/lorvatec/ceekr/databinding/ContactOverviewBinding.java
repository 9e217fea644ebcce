/*
 * Declares the two values a contact layout binds, the contact details and a ContactActionsHandler,
 * as protected @Bindable fields. Subclasses implement the setters, which store the value and
 * schedule a rebind of the views.
 */
package com.lorvatec.ceekr.databinding;

import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.support.annotation.Nullable;
import android.view.View;

import com.lorvatec.ceekr.presentation.model.portal.PortalDetail;
import com.lorvatec.ceekr.presentation.view.fragments.portalDetail.ContactActionsHandler;

public abstract class ContactOverviewBinding extends ViewDataBinding {
  @Bindable
  protected PortalDetail.ContactOverview contactOverview;
  @Bindable
  protected ContactActionsHandler presenter;

  protected ContactOverviewBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
  public abstract void setContactOverview(@Nullable PortalDetail.ContactOverview contactOverview);

  public abstract void setPresenter(@Nullable ContactActionsHandler presenter);
}
