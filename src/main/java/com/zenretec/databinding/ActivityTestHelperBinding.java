/*
 * Gives typed access to the views of the activity_test_helper layout. A concrete subclass looks
 * each view up and passes it to the protected constructor, which stores it in a public final
 * field. The static factories either inflate that layout or wrap a view already inflated from it.
 * Each factory ends in ViewDataBinding.bind or inflateInternal, always with
 * R.layout.activity_test_helper. The shorter variants only fetch the default binding component
 * from DataBindingUtil and forward it to the longer ones, so the factories share no state beyond
 * what the library keeps.
 */
package com.zenretec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenretec.R;
import com.zenretec.ui.widget.TitleBar;

/**
 * Abstract because finding the views is left to a subclass; once the constructor returns, none of
 * these fields can change.
 */
public abstract class ActivityTestHelperBinding extends ViewDataBinding {

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final Guideline guideline3;

  @NonNull
  public final ImageView envSwitchIcon;

  @NonNull
  public final LinearLayout toolsLayout;

  @NonNull
  public final LinearLayout accountDebugLayout;

  @NonNull
  public final LinearLayout appInfoLayout;

  @NonNull
  public final LinearLayout deviceDataLayout;

  @NonNull
  public final RelativeLayout envSwitchLayout;

  @NonNull
  public final LinearLayout remoteDataLayout;

  @NonNull
  public final LinearLayout rnDebugLayout;

  @NonNull
  public final LinearLayout useAesLayout;

  @NonNull
  public final LinearLayout webDebugLayout;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView appInfoText;

  @NonNull
  public final TextView deviceDataText;

  @NonNull
  public final TextView remoteDataText;

  @NonNull
  public final TextView useAesStatusText;

  /**
   * _localFieldCount goes straight to ViewDataBinding and counts the observable fields the binding
   * tracks. The views are assigned by name, so a subclass must pass them in exactly this order.
   * Several arguments share a type, such as the seven LinearLayouts, so swapping two of them still
   * compiles but ties a field to the wrong view.
   */
  protected ActivityTestHelperBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Guideline guideline2, Guideline guideline3, ImageView envSwitchIcon,
      LinearLayout toolsLayout, LinearLayout accountDebugLayout, LinearLayout appInfoLayout,
      LinearLayout deviceDataLayout, RelativeLayout envSwitchLayout, LinearLayout remoteDataLayout,
      LinearLayout rnDebugLayout, LinearLayout useAesLayout, LinearLayout webDebugLayout,
      TitleBar titleBar, TextView appInfoText, TextView deviceDataText, TextView remoteDataText,
      TextView useAesStatusText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.guideline2 = guideline2;
    this.guideline3 = guideline3;
    this.envSwitchIcon = envSwitchIcon;
    this.toolsLayout = toolsLayout;
    this.accountDebugLayout = accountDebugLayout;
    this.appInfoLayout = appInfoLayout;
    this.deviceDataLayout = deviceDataLayout;
    this.envSwitchLayout = envSwitchLayout;
    this.remoteDataLayout = remoteDataLayout;
    this.rnDebugLayout = rnDebugLayout;
    this.useAesLayout = useAesLayout;
    this.webDebugLayout = webDebugLayout;
    this.titleBar = titleBar;
    this.appInfoText = appInfoText;
    this.deviceDataText = deviceDataText;
    this.remoteDataText = remoteDataText;
    this.useAesStatusText = useAesStatusText;
  }

  /**
   * Uses whatever component DataBindingUtil currently holds as its default, which is null when
   * none has been set.
   */
  public static ActivityTestHelperBinding bindView(@NonNull View view) {
    return bindViewWithComponent(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityTestHelperBinding bindViewWithComponent(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The cast only holds when the view was inflated from activity_test_helper, since that is the
    // layout id handed to bind.
    return (ActivityTestHelperBinding)bind(bindingComponent, view, R.layout.activity_test_helper);
  }

  @NonNull
  public static ActivityTestHelperBinding inflateView(@NonNull LayoutInflater inflater) {
    // With no parent, LayoutInflater cannot build the root's layout parameters from its layout_
    // attributes, so whoever adds the root to a parent later must supply them.
    return inflateViewWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityTestHelperBinding inflateViewWithParent(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true the inflated root is added to parent straight away; the binding
    // is returned in both cases.
    return inflateViewWithParentAndComponent(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityTestHelperBinding inflateViewWithComponent(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Inflates with a null parent and no attaching, matching the single-argument inflateView path.
    return (ActivityTestHelperBinding)inflateInternal(inflater, R.layout.activity_test_helper, null, false, bindingComponent);
  }

  @Deprecated
  @NonNull
  public static ActivityTestHelperBinding inflateViewWithParentAndComponent(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent,
      @Nullable Object bindingComponent) {
    // Passes parent through, so the root's layout_ attributes are resolved against it even when
    // attachToParent is false.
    return (ActivityTestHelperBinding)inflateInternal(inflater, R.layout.activity_test_helper, parent, attachToParent, bindingComponent);
  }
}
