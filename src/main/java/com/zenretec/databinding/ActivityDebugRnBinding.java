/*
 * Typed view holder for activity_debug_rn. It exposes the add-page-tag button, the two text
 * inputs, the page tag RecyclerView and a TitleBar as public final fields. Every inflate and bind
 * overload ends in a ViewDataBinding call keyed by R.layout.activity_debug_rn and casts the result
 * to this type. DataBinderMapperImpl creates that result as ActivityDebugRnBindingImpl.
 */
package com.zenretec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zenretec.R;
import com.zenretec.ui.widget.TitleBar;

public abstract class ActivityDebugRnBinding extends ViewDataBinding {
  @NonNull
  public final Button btnAddPageTag;

  @NonNull
  public final EditText etInputPageTag;

  @NonNull
  public final EditText etInputTitle;

  @NonNull
  public final RecyclerView rvPageTag;

  @NonNull
  public final TitleBar titleBar;

  /**
   * Stores the five views passed in by the subclass; being final, they are never reassigned.
   */
  protected ActivityDebugRnBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnAddPageTag, EditText etInputPageTag, EditText etInputTitle,
      RecyclerView rvPageTag, TitleBar titleBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAddPageTag = btnAddPageTag;
    this.etInputPageTag = etInputPageTag;
    this.etInputTitle = etInputTitle;
    this.rvPageTag = rvPageTag;
    this.titleBar = titleBar;
  }

  @NonNull
  public static ActivityDebugRnBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortest overload: no parent, no attach, and DataBindingUtil's default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityDebugRnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and false for attach leave the returned root outside any ViewGroup.
    return (ActivityDebugRnBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_debug_rn, null, false, component);
  }

  @NonNull
  public static ActivityDebugRnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityDebugRnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the inflated view is added to root as part of inflation.
    return (ActivityDebugRnBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_debug_rn, root, attachToRoot, component);
  }

  public static ActivityDebugRnBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityDebugRnBinding bind(@NonNull View view, @Nullable Object component) {
    // Use this for a view already inflated from activity_debug_rn. A missing or foreign tag makes
    // the mapper throw rather than bind.
    return (ActivityDebugRnBinding) ViewDataBinding.bind(component, view, R.layout.activity_debug_rn);
  }
}
