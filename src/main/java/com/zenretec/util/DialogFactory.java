/*
 * Builds dialogs that share the dialog theme and window animation style. Every factory except
 * createLoadingDialog returns the dialog unshown. MyDialog adds chainable setters that look up a
 * view by id and skip the change when the view is missing. The loading dialog is shown
 * immediately, and its show and dismiss listeners start and stop the loading animation.
 */
package com.zenretec.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.ui.dumpclean.ListViewDialog;
import com.zenretec.ui.dumpclean.widget.LoadingAnimImageView;

/**
 * Dialog 构造器，如需创建dialog，可以改用此类创建
 */
public class DialogFactory {

  /**
   * 创建公用的Dialog
   */
  public static Dialog createTextDialog(Context context, int layoutId,String title, String message,
                                        String button0Text,String button1Text,
                                        final View.OnClickListener listener0,View.OnClickListener listener1) {
    Dialog dialog = null;

    // Only the file-delete layout has its title, message and buttons filled in. Any other layout
    // is just set as the content, and its text and listener arguments are ignored.
    if (R.layout.dialog_filedelete == layoutId) {
      dialog = new Dialog(context, R.style.dialog);
      dialog.setContentView(layoutId);
      TextView tvTitle=dialog.findViewById(R.id.dialog_title);
      TextView messageView = dialog.findViewById(R.id.dialog_message);
      Button button0=dialog.findViewById(R.id.dialog_btn0);
      Button button1=dialog.findViewById(R.id.dialog_btn1);
      tvTitle.setText(title);
      messageView.setText(message);
      button0.setText(button0Text);
      button1.setText(button1Text);
      // When a listener is null, that button gets no click handler.
      if(listener0!=null) {
        button0.setOnClickListener(listener0);
      }
      if(listener1!=null) {
        button1.setOnClickListener(listener1);
      }
      // Changes the window attributes object directly, before the dialog is shown.
      dialog.getWindow().getAttributes().windowAnimations =  R.style.dialog_animation_style;
      return dialog;
    }
    dialog = new Dialog(context, R.style.dialog);
    dialog.setContentView(layoutId);
    dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_style;
    return dialog;
  }



  public static MyDialog createLayoutDialog(Context context, int layoutId) {
    MyDialog dialog = new MyDialog(context, R.style.dialog);
    dialog.setContentView(layoutId);
    dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_style;
    return dialog;
  }

  public static ListViewDialog createListDialog(Context context, BaseAdapter adapter, AdapterView.OnItemClickListener listener) {
    ListViewDialog dialog = new ListViewDialog(context, adapter, listener);
    dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_style;
    return dialog;
  }

  public static MyDialog createStyledDialog(Context context, int layoutId, int styleId) {
    MyDialog dialog = new MyDialog(context, styleId);
    dialog.setContentView(layoutId);
    dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_style;
    return dialog;
  }

  /**
   * 创建loading对话框
   */
  public static Dialog createLoadingDialog(Activity activity, boolean cancelable) {
    // A null activity yields null, so callers must check the result before using it.
    if (activity == null) {
      return null;
    }
    View rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_loading_layout, null);

    final LoadingAnimImageView animView = rootView.findViewById(R.id.img_loading);

    Dialog dialog = new Dialog(activity, R.style.dialog);
    dialog.setCancelable(cancelable);
    // Both listeners are set before show(), so the show callback fires for this first display and
    // starts the animation.
    dialog.setOnDismissListener(dialog1 -> dismissLoading(animView, dialog1));
    dialog.setOnShowListener(dialog1 -> showLoading(animView, dialog1));
    dialog.setContentView(rootView);
    dialog.show();
    return dialog;
  }

  private static void dismissLoading(LoadingAnimImageView animView, DialogInterface dialog1) {
    if (animView != null) {
      animView.stopAnimation();
    }
  }


  private static void showLoading(LoadingAnimImageView animView, final DialogInterface dialog) {
    if (animView != null) {
      animView.startAnimation();
    }
  }

  /**
   * Requires a layout containing the title, message and button ids. setText leaves a view
   * unchanged when the resolved string is empty.
   */
  public static MyDialog createSingleButtonDialog(Context context, int titleResource, int messageResource, int buttonResource,
                                                  View.OnClickListener listener) {
    MyDialog dialog = new MyDialog(context, R.style.dialog);
    dialog.setContentView(R.layout.dialog_title_text_single_button);
    dialog.setTextRes(R.id.dialog_title, titleResource);
    dialog.setTextRes(R.id.dialog_message, messageResource);
    dialog.setTextRes(R.id.dialog_btn0, buttonResource);
    dialog.setClickListener(R.id.dialog_btn0, listener);
    dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_style;
    return dialog;
  }



  public static class MyDialog extends Dialog {

    public MyDialog(Context context) {
      super(context);
    }

    public MyDialog(Context context, int theme) {
      super(context, theme);
    }

    protected MyDialog(Context context, boolean cancelable,
                       DialogInterface.OnCancelListener cancelListener) {
      super(context, cancelable, cancelListener);
    }

    /**
     * Takes a pixel value or a LayoutParams constant such as MATCH_PARENT. Does nothing when the
     * window or its attributes are null. Returns this so calls can be chained.
     */
    public MyDialog setWidth(int width) {
      Window window = this.getWindow();
      if (null == window) {
        return this;
      }
      WindowManager.LayoutParams attr = window.getAttributes();
      if (null == attr) {
        return this;
      }
      attr.width = width;
      window.setAttributes(attr);
      return this;
    }

    public MyDialog setHeight(int height) {
      Window window = this.getWindow();
      if (null == window) {
        return this;
      }
      WindowManager.LayoutParams attr = window.getAttributes();
      if (null == attr) {
        return this;
      }
      attr.height = height;
      window.setAttributes(attr);
      return this;
    }

    /**
     * Null or empty text leaves the view's current text in place.
     */
    public MyDialog setText(int textViewId, CharSequence text) {
      TextView textView = this.findViewById(textViewId);
      if (null != textView && !TextUtils.isEmpty(text)) {
        textView.setText(text);
      }
      return this;
    }

    public MyDialog setTextRes(int textViewId, int textResource) {
      String text = this.getContext().getString(textResource);
      return setText(textViewId, text);
    }


    /**
     * Formats the string resource with args through Context.getString before applying the same
     * empty-text rule.
     */
    public MyDialog setTextFormat(int textViewId, int formatStr, Object... args) {
      String text = this.getContext().getString(formatStr, args);
      return setText(textViewId, text);
    }

    public MyDialog setClickListener(int viewId, View.OnClickListener listener) {
      View view = this.findViewById(viewId);
      if (view != null && listener != null) {
        view.setOnClickListener(listener);
      }
      return this;
    }

    public MyDialog setCheckBox(int id, boolean vis, CharSequence text) {
      return setCheckBoxFull(id, vis, text, false);
    }

    /**
     * The checked state and text are applied whether or not the box is made visible.
     */
    public MyDialog setCheckBoxFull(int id, boolean vis, CharSequence text, boolean checked) {
      CheckBox checkBox = this.findViewById(id);
      if (checkBox != null) {
        if (vis)
          checkBox.setVisibility(View.VISIBLE);
        else
          checkBox.setVisibility(View.GONE);
        checkBox.setChecked(checked);
        checkBox.setText(text);
      }
      return this;
    }

    /**
     * Returns false when no checkbox has this id.
     */
    public boolean isChecked(int id) {
      CheckBox checkBox = this.findViewById(id);
      return checkBox != null && checkBox.isChecked();
    }
  }
}
