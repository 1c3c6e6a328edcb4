/*
 * Exposes the views of the in/out price list item layout as final fields and inflates that layout
 * through the data-binding framework. A subclass finds each view and passes it to the protected
 * constructor, which stores it once, so the references never change for the binding's life.
 * inflate forwards to inflateWithComponent with the default binding component, and that method
 * hands the layout resource to ViewDataBinding.inflateInternal, which returns whichever concrete
 * binding the framework maps to this layout.
 */
package com.drateto.function.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.drateto.function.LayoutRes;
import com.drateto.widget.DratetoTextView;

public abstract class InOutPriceListItemBinding extends ViewDataBinding {
  public final DratetoTextView dealText;

  public final LinearLayout rootView;

  public final DratetoTextView statusText;

  public final DratetoTextView volumeText;

  public final LinearLayout pressureSupportLayout;

  public final AppCompatTextView pressureSupportText;

  public final FrameLayout progressBarLayout;

  public final ProgressBar volumeProgressBar;

  protected InOutPriceListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      DratetoTextView dealText, LinearLayout rootView, DratetoTextView statusText,
      DratetoTextView volumeText, LinearLayout pressureSupportLayout,
      AppCompatTextView pressureSupportText, FrameLayout progressBarLayout,
      ProgressBar volumeProgressBar) {
    // _localFieldCount is the number of observable fields the base class watches;
    // InOutPriceListItemBindingImpl passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.dealText = dealText;
    this.rootView = rootView;
    this.statusText = statusText;
    this.volumeText = volumeText;
    this.pressureSupportLayout = pressureSupportLayout;
    this.pressureSupportText = pressureSupportText;
    this.progressBarLayout = progressBarLayout;
    this.volumeProgressBar = volumeProgressBar;
  }

  public static InOutPriceListItemBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is false, root only supplies layout parameters and may be null.
    return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static InOutPriceListItemBinding inflateWithComponent(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.<InOutPriceListItemBinding>inflateInternal(inflater, LayoutRes.in_out_price_list_item, root, attachToRoot, component);
  }
}
