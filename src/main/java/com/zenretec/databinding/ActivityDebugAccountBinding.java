/*
 * Typed view holder for activity_debug_account. Six public final fields reach the four buttons,
 * the button row and the info RecyclerView. Every inflate and bind overload ends in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind keyed by
 * R.layout.activity_debug_account. Each then casts the result, which DataBinderMapperImpl builds
 * as ActivityDebugAccountBindingImpl.
 */
package com.zenretec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zenretec.R;

public abstract class ActivityDebugAccountBinding extends ViewDataBinding {
  @NonNull
  public final Button btnLogin;

  @NonNull
  public final Button btnLogoff;

  @NonNull
  public final Button btnLogout;

  @NonNull
  public final Button btnRefreshConfig;

  @NonNull
  public final LinearLayout llBtns;

  @NonNull
  public final RecyclerView rvInfo;

  /**
   * The views arrive already cast by the subclass and are fixed here; _localFieldCount goes to
   * ViewDataBinding, and the subclass passes 0.
   */
  protected ActivityDebugAccountBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnLogin, Button btnLogoff, Button btnLogout, Button btnRefreshConfig,
      LinearLayout llBtns, RecyclerView rvInfo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnLogin = btnLogin;
    this.btnLogoff = btnLogoff;
    this.btnLogout = btnLogout;
    this.btnRefreshConfig = btnRefreshConfig;
    this.llBtns = llBtns;
    this.rvInfo = rvInfo;
  }

  @NonNull
  public static ActivityDebugAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates using DataBindingUtil's default component so callers need not supply one.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityDebugAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and attachToRoot false return a root that belongs to no ViewGroup yet.
    return (ActivityDebugAccountBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_debug_account, null, false, component);
  }

  @NonNull
  public static ActivityDebugAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityDebugAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true and a non-null root, the inflated layout is added to root during
    // inflation.
    return (ActivityDebugAccountBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_debug_account, root, attachToRoot, component);
  }

  public static ActivityDebugAccountBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityDebugAccountBinding bind(@NonNull View view, @Nullable Object component) {
    // For an already-inflated view. A missing tag or another layout's tag makes
    // DataBinderMapperImpl throw instead of returning a binding.
    return (ActivityDebugAccountBinding) ViewDataBinding.bind(component, view, R.layout.activity_debug_account);
  }
}
