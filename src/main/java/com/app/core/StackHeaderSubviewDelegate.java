/*
 * Applies React Native props to a screen stack header subview. The type prop goes to the view
 * manager's setType as a String, and every other prop falls through to BaseViewManagerDelegate. U
 * must implement both interfaces so that both paths compile.
 */
package com.app.core;

import android.view.View;

import androidx.annotation.Nullable;

import com.facebook.react.uimanager.BaseViewManagerInterface;
import com.facebook.react.viewmanagers.RNSScreenStackHeaderSubviewManagerInterface;
import com.facebook.react.uimanager.BaseViewManagerDelegate;

public class StackHeaderSubviewDelegate<T extends View, U extends BaseViewManagerInterface<T> & RNSScreenStackHeaderSubviewManagerInterface<T>> extends BaseViewManagerDelegate<T, U> {

     public StackHeaderSubviewDelegate(U viewManager) {
          super(viewManager);
     }

     @Override
     public void setProperty(T view, String propName, @Nullable Object value) {
          switch (propName) {
               case "type":
                    //noinspection unchecked
                    mViewManager.setType((T) view, (String) value);
                    return;
               default:
                    super.setProperty(view, propName, value);
          }
     }
}
