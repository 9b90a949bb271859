/*
 * Gives typed access to the four views of layout_func_line: two image views and a title text view
 * under a RelativeLayout root. A subclass passes the views it finds to the protected constructor,
 * which stores them in public final fields. The static factories wrap an inflated view with
 * ViewDataBinding.bind or inflate the layout with inflateInternal, always using
 * R.layout.layout_func_line. The short forms first fetch DataBindingUtil's default component and
 * then forward to the longer ones.
 */
package com.zenretec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenretec.R;

public abstract class LayoutFuncLineBinding extends ViewDataBinding {

  @NonNull
  public final ImageView arrowIcon;

  @NonNull
  public final ImageView icon;

  /**
   * Filled by the subclass from slot 0, the root of the layout, not from an id lookup.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final TextView titleText;

  /**
   * arrowIcon and icon are both ImageView, so passing them in swapped order compiles but exchanges
   * the two fields.
   */
  protected LayoutFuncLineBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView arrowIcon, ImageView icon, RelativeLayout rootLayout, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.arrowIcon = arrowIcon;
    this.icon = icon;
    this.rootLayout = rootLayout;
    this.titleText = titleText;
  }

  public static LayoutFuncLineBinding bindView(@NonNull View view) {
    return bindViewWithComponent(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutFuncLineBinding bindViewWithComponent(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The cast only holds for a view inflated from layout_func_line.
    return (LayoutFuncLineBinding)bind(bindingComponent, view, R.layout.layout_func_line);
  }

  @NonNull
  public static LayoutFuncLineBinding inflateView(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout_ attributes produce no layout parameters, so the caller
    // must set them when adding the root.
    return inflateViewWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutFuncLineBinding inflateViewWithParent(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If attachToParent is true, the root is added to parent during inflation.
    return inflateViewWithParentAndComponent(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutFuncLineBinding inflateViewWithComponent(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return (LayoutFuncLineBinding)inflateInternal(inflater, R.layout.layout_func_line, null, false, bindingComponent);
  }

  @Deprecated
  @NonNull
  public static LayoutFuncLineBinding inflateViewWithParentAndComponent(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent,
      @Nullable Object bindingComponent) {
    return (LayoutFuncLineBinding)inflateInternal(inflater, R.layout.layout_func_line, parent, attachToParent, bindingComponent);
  }
}
