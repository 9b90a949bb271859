/*
 * React Native virtual shadow node for an image placed inside text. It stores the props React sets
 * (source, headers, tint, resize mode, fixed width and height) and turns them into a
 * FrescoInlineSpan when the span is requested. The source prop is resolved either as a URI with a
 * scheme or as a drawable resource name, and a changed source marks the node updated.
 */
package com.app.core;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.react.bridge.Dynamic;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Locale;

public class InlineImageShadowNode extends InlineImageShadowNodeBase {

  private float width;
  private float height;

  private int tintColor;
  @Nullable private String resizeMode;
  @Nullable private Uri source;
  private ReadableMap headers;
  private final AbstractDraweeControllerBuilder controllerBuilder;
  @Nullable private final Object callerContext;

  public InlineImageShadowNode(AbstractDraweeControllerBuilder controllerBuilder, @Nullable Object callerContext) {
    this.controllerBuilder = controllerBuilder;
    this.callerContext = callerContext;
    // Width and height start as NaN, meaning no numeric size has been set.
    width = Float.NaN;
    height = Float.NaN;
    tintColor = 0;
  }

  @ReactProp(name = "resizeMode")
  public void setResizeMode(@Nullable String resizeMode) {
    this.resizeMode = resizeMode;
  }

  @ReactProp(name = "src")
  public void setSource(@Nullable ReadableArray sources) {

    // Only the uri of the first entry is read; a null or empty array clears the source.
    String uri = sources != null && sources.size() != 0 ? sources.getMap(0).getString("uri") : null;

    Uri parsedUrl = null;

    if (uri != null) {
      try {
        parsedUrl = Uri.parse(uri);

        // A string without a scheme, such as a bare resource name, is not used as a URI and falls
        // through to the resource lookup below; a parse exception does the same.
        if (parsedUrl.getScheme() == null) {
          parsedUrl = null;
        }
      } catch (Exception e) {
        // 无法解析时按资源名处理
      }

      if (parsedUrl == null) {
        parsedUrl = resolveResourceUri(getThemedContext(), uri);
      }
    }
    // The check is by reference, so only the same object or two nulls avoid markUpdated.
    if (parsedUrl != this.source) {
      markUpdated();
    }
    this.source = parsedUrl;
  }

  @ReactProp(name = "headers")
  public void setHeaders(@Nullable ReadableMap headers) {
    this.headers = headers;
  }

  @ReactProp(name = "tintColor", customType = "Color")
  public void setTintColor(int tintColor) {
    this.tintColor = tintColor;
  }

  @Override
  public boolean isVirtual() {
    return true;
  }

  @Override
  public void setWidth(Dynamic width) {
    // Only plain numbers are kept; any other type, such as a percentage string, logs a warning and
    // resets the size to NaN.
    if (width.getType() == ReadableType.Number) {
      this.width = (float) width.asDouble();
    } else {
      LogUtil.warn("ReactNative", "Inline images must not have percentage based width");
      this.width = Float.NaN;
    }
  }

  @Override
  public void setHeight(Dynamic height) {
    if (height.getType() == ReadableType.Number) {
      this.height = (float) height.asDouble();
    } else {
      LogUtil.warn("ReactNative", "Inline images must not have percentage based height");
      this.height = Float.NaN;
    }
  }

  @Override
  public TextDecorSpan buildInlineImageSpan() {
    Resources resources = getThemedContext().getResources();
    // Casting the ceiling of NaN to int yields 0, so an unset size is passed as 0, while 20.2
    // becomes 21. Note that height is passed before width.
    int overrideWidth = (int) Math.ceil(width);
    int overrideHeight = (int) Math.ceil(height);
    return new FrescoInlineSpan(
        resources,
        overrideHeight,
        overrideWidth,
        tintColor,
        getSource(),
        getHeaders(),
        getControllerBuilder(),
        getCallerContext(),
        resizeMode);
  }

  @Nullable
  public Uri getSource() {
    return source;
  }

  public AbstractDraweeControllerBuilder getControllerBuilder() {
    return controllerBuilder;
  }

  @Nullable
  public Object getCallerContext() {
    return callerContext;
  }

  public ReadableMap getHeaders() {
    return headers;
  }

  @Nullable
  private static Uri resolveResourceUri(Context context, @Nullable String name) {
    if (name == null || name.isEmpty()) {
      return null;
    }
    // Example: "Ic-Logo" becomes "ic_logo" before the drawable lookup; a name with no matching
    // drawable makes getIdentifier return 0, which still ends up in the URI path.
    name = name.toLowerCase(Locale.getDefault()).replace("-", "_");
    int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    return new Uri.Builder().scheme("res").path(String.valueOf(resId)).build();
  }
}
