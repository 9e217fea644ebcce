/*
 * Abstract binding for a discover card. It holds the CardView passed in by the subclass
 * constructor and declares setters for the DiscoverEntry shown and for the view holder bound as
 * item listener. Subclasses store both values in the protected @Bindable fields.
 */
package com.lorvatec.ceekr.databinding;

import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.view.View;

import com.lorvatec.ceekr.discover.DiscoverEntry;
import com.lorvatec.ceekr.presentation.view.items.discover2.DiscoverItemsAdapter;

public abstract class DiscoverItemBinding extends ViewDataBinding {
  /**
   * Card view handed in by the subclass constructor and fixed for the life of the binding.
   */
  @NonNull
  public final CardView cardView;
  @Bindable
  protected DiscoverEntry viewModel;
  @Bindable
  protected DiscoverItemsAdapter.DiscoverItemViewHolder itemListener;

  protected DiscoverItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView cardView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardView = cardView;
  }
  public abstract void setDiscoverItem(@Nullable DiscoverEntry viewModel);

  public abstract void setItemListener(@Nullable DiscoverItemsAdapter.DiscoverItemViewHolder itemListener);
}
