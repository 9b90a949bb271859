/*
 * Gives typed access to the two views of layout_info_line: a RelativeLayout root and a title text
 * view. A subclass finds both and passes them to the protected constructor, which stores them in
 * public final fields. The static factories either wrap an already inflated view through
 * ViewDataBinding.bind or inflate the layout through inflateInternal, always naming
 * R.layout.layout_info_line. The single-component-free forms fetch DataBindingUtil's default
 * component and forward to the longer forms.
 */
package com.zenretec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenretec.R;

public abstract class LayoutInfoLineBinding extends ViewDataBinding {

  /**
   * Filled from the layout's root view, not from an id lookup.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final TextView titleText;

  /**
   * The views differ in type, so an argument passed out of order fails at the subclass's cast
   * rather than silently swapping fields.
   */
  protected LayoutInfoLineBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout rootLayout, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.titleText = titleText;
  }

  public static LayoutInfoLineBinding bindView(@NonNull View view) {
    return bindViewWithComponent(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutInfoLineBinding bindViewWithComponent(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The cast assumes the view was inflated from layout_info_line.
    return (LayoutInfoLineBinding)bind(bindingComponent, view, R.layout.layout_info_line);
  }

  @NonNull
  public static LayoutInfoLineBinding inflateView(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_ attributes yield no layout parameters until the
    // caller adds the root with its own.
    return inflateViewWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutInfoLineBinding inflateViewWithParent(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, the root is added to parent during inflation.
    return inflateViewWithParentAndComponent(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutInfoLineBinding inflateViewWithComponent(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return (LayoutInfoLineBinding)inflateInternal(inflater, R.layout.layout_info_line, null, false, bindingComponent);
  }

  @Deprecated
  @NonNull
  public static LayoutInfoLineBinding inflateViewWithParentAndComponent(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent,
      @Nullable Object bindingComponent) {
    return (LayoutInfoLineBinding)inflateInternal(inflater, R.layout.layout_info_line, parent, attachToParent, bindingComponent);
  }
}
