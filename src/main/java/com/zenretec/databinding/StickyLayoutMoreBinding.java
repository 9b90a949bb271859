/*
 * Gives typed access to the views of the sticky_layout_more layout. These are ten icons, nine
 * RelativeLayout items, a NestedScrollView, a FrameLayout container, the app's SafeShadowLayout
 * and two text views. A subclass finds the views and passes them to the protected constructor,
 * which stores each one in a public final field. The static factories wrap an inflated view
 * through ViewDataBinding.bind or inflate the layout through inflateInternal, always naming
 * R.layout.sticky_layout_more. The shorter forms fetch DataBindingUtil's default component and
 * forward to the longer ones.
 */
package com.zenretec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenretec.R;
import com.zenretec.ui.widget.SafeShadowLayout;

/**
 * The fields are final, so each one refers to the same view for the whole life of the binding.
 */
public abstract class StickyLayoutMoreBinding extends ViewDataBinding {

  @NonNull
  public final FrameLayout frameContainer;

  /**
   * The icon fields are declared as icon1, icon10, icon2 and so on, but the constructor takes them
   * as icon1 through icon10. The declaration order does not matter, since assignment is by name.
   */
  @NonNull
  public final ImageView icon1;

  @NonNull
  public final ImageView icon10;

  @NonNull
  public final ImageView icon2;

  @NonNull
  public final ImageView icon3;

  @NonNull
  public final ImageView icon4;

  @NonNull
  public final ImageView icon5;

  @NonNull
  public final ImageView icon6;

  @NonNull
  public final ImageView icon7;

  @NonNull
  public final ImageView icon8;

  @NonNull
  public final ImageView icon9;

  /**
   * The nine items are all RelativeLayout, so a mix-up among them is not caught by any cast.
   */
  @NonNull
  public final RelativeLayout item1;

  @NonNull
  public final RelativeLayout item2;

  @NonNull
  public final RelativeLayout item3;

  @NonNull
  public final RelativeLayout item4;

  @NonNull
  public final RelativeLayout item5;

  @NonNull
  public final RelativeLayout item6;

  @NonNull
  public final RelativeLayout item7;

  @NonNull
  public final RelativeLayout item8;

  @NonNull
  public final RelativeLayout item9;

  /**
   * Held as a NestedScrollView, so the layout must declare that class, or a subclass of it, for
   * this slot.
   */
  @NonNull
  public final NestedScrollView scrollView;

  /**
   * SafeShadowLayout is the app's own widget type, so any cast into this field needs a view of
   * that class.
   */
  @NonNull
  public final SafeShadowLayout shadowLayout;

  @NonNull
  public final TextView summaryText;

  @NonNull
  public final TextView titleText;

  /**
   * Argument order is icon1 to icon9, then icon10, then item1 to item9. The ten ImageViews and the
   * nine RelativeLayouts each share a type, so passing two of them out of order compiles but
   * attaches a field to the wrong view.
   */
  protected StickyLayoutMoreBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout frameContainer, ImageView icon1, ImageView icon2, ImageView icon3, ImageView icon4,
      ImageView icon5, ImageView icon6, ImageView icon7, ImageView icon8, ImageView icon9,
      ImageView icon10, RelativeLayout item1, RelativeLayout item2, RelativeLayout item3,
      RelativeLayout item4, RelativeLayout item5, RelativeLayout item6, RelativeLayout item7,
      RelativeLayout item8, RelativeLayout item9, NestedScrollView scrollView,
      SafeShadowLayout shadowLayout, TextView summaryText, TextView titleText) {
    // _localFieldCount goes unchanged to ViewDataBinding, which uses it as the number of
    // observable fields the binding tracks.
    super(_bindingComponent, _root, _localFieldCount);
    this.frameContainer = frameContainer;
    this.icon1 = icon1;
    // Assigned by name, so this line sets icon10 from the icon10 argument even though it sits
    // between icon1 and icon2.
    this.icon10 = icon10;
    this.icon2 = icon2;
    this.icon3 = icon3;
    this.icon4 = icon4;
    this.icon5 = icon5;
    this.icon6 = icon6;
    this.icon7 = icon7;
    this.icon8 = icon8;
    this.icon9 = icon9;
    this.item1 = item1;
    this.item2 = item2;
    this.item3 = item3;
    this.item4 = item4;
    this.item5 = item5;
    this.item6 = item6;
    this.item7 = item7;
    this.item8 = item8;
    this.item9 = item9;
    this.scrollView = scrollView;
    this.shadowLayout = shadowLayout;
    this.summaryText = summaryText;
    this.titleText = titleText;
  }

  /**
   * Uses DataBindingUtil's default component, which is null until one has been set.
   */
  public static StickyLayoutMoreBinding bindView(@NonNull View view) {
    return bindViewWithComponent(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static StickyLayoutMoreBinding bindViewWithComponent(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The cast assumes the view was inflated from sticky_layout_more, the layout id passed to
    // bind.
    return (StickyLayoutMoreBinding)bind(bindingComponent, view, R.layout.sticky_layout_more);
  }

  @NonNull
  public static StickyLayoutMoreBinding inflateView(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes produce no layout parameters, so the caller
    // supplies them when adding the root.
    return inflateViewWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static StickyLayoutMoreBinding inflateViewWithParent(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, the inflated root is added to parent at once; the binding is
    // returned in both cases.
    return inflateViewWithParentAndComponent(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static StickyLayoutMoreBinding inflateViewWithComponent(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // A null parent and false attach, the same inflation the single-argument inflateView performs.
    return (StickyLayoutMoreBinding)inflateInternal(inflater, R.layout.sticky_layout_more, null, false, bindingComponent);
  }

  @Deprecated
  @NonNull
  public static StickyLayoutMoreBinding inflateViewWithParentAndComponent(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent,
      @Nullable Object bindingComponent) {
    // Passing parent lets the root's layout_ attributes resolve against it, even when
    // attachToParent is false.
    return (StickyLayoutMoreBinding)inflateInternal(inflater, R.layout.sticky_layout_more, parent, attachToParent, bindingComponent);
  }
}
