/*
 * Exposes the views of the new minute price list item layout as final fields and inflates that
 * layout through the data-binding framework. The protected constructor receives every view already
 * found by a subclass, so a binding never looks views up itself. inflate passes the default
 * binding component to inflateWithComponent, which asks ViewDataBinding.inflateInternal to inflate
 * the layout resource and return the binding the framework maps to it.
 */
package com.drateto.function.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.drateto.function.LayoutRes;
import com.drateto.widget.FinanceTickView;
import com.drateto.widget.DratetoTextView;

public abstract class NewMinutePriceListItemBinding extends ViewDataBinding {
  /**
   * Both combineVolumeView and volumeText are FinanceTickView, so a swap in the constructor's
   * arguments would still compile; NewMinutePriceListItemBindingImpl fills them from slots 6 and
   * 7.
   */
  public final FinanceTickView combineVolumeView;

  public final DratetoTextView dealText;

  public final LinearLayout rootView;

  public final DratetoTextView statusText;

  public final FinanceTickView volumeText;

  public final FrameLayout progressBarLayout;

  public final LinearLayout singleVolumeLayout;

  public final ProgressBar volumeProgressBar;

  protected NewMinutePriceListItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FinanceTickView combineVolumeView, DratetoTextView dealText,
      LinearLayout rootView, DratetoTextView statusText, FinanceTickView volumeText,
      FrameLayout progressBarLayout, LinearLayout singleVolumeLayout,
      ProgressBar volumeProgressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.combineVolumeView = combineVolumeView;
    this.dealText = dealText;
    this.rootView = rootView;
    this.statusText = statusText;
    this.volumeText = volumeText;
    this.progressBarLayout = progressBarLayout;
    this.singleVolumeLayout = singleVolumeLayout;
    this.volumeProgressBar = volumeProgressBar;
  }

  public static NewMinutePriceListItemBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The component argument is passed through to the framework unchanged; inflate supplies the
   * default one.
   */
  @Deprecated
  public static NewMinutePriceListItemBinding inflateWithComponent(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.<NewMinutePriceListItemBinding>inflateInternal(inflater, LayoutRes.new_minute_price_list_item, root, attachToRoot, component);
  }
}
