/*
 * Provides empty implementations of the React Native base view property setters, so every
 * transform, border radius, background, opacity, accessibility, test id, native id, shadow color
 * and view state prop routed through these methods is accepted and ignored. Subclasses override
 * only the setters whose props they want to apply to their view type.
 */
package com.app.core;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Dynamic;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.BaseViewManagerInterface;

/**
 * Kept abstract so it can only serve as a base class; each setter below does nothing with its view
 * or value.
 */
public abstract class NoOpViewPropsAdapter<T extends View> implements BaseViewManagerInterface<T> {
    @Override
    public void setElevation(@NonNull T view, float elevation) {

    }

    @Override
    public void setRotation(@NonNull T view, float rotation) {

    }

    @Override
    public void setScaleX(@NonNull T view, float scaleX) {

    }

    @Override
    public void setScaleY(@NonNull T view, float scaleY) {

    }

    /**
     * The matrix may be null when the transform prop is cleared, and it is ignored either way.
     */
    @Override
    public void setTransform(@NonNull T view, @Nullable ReadableArray matrix) {

    }

    @Override
    public void setTranslateX(@NonNull T view, float translateX) {

    }

    @Override
    public void setTranslateY(@NonNull T view, float translateY) {

    }

    @Override
    public void setZIndex(@NonNull T view, float zIndex) {

    }

    /**
     * This setter and the four per-corner radius setters after it all drop the value, so a view
     * keeps whatever corner shape it was created with.
     */
    @Override
    public void setBorderRadius(@NonNull T view, float borderRadius) {

    }

    @Override
    public void setBorderBottomLeftRadius(@NonNull T view, float borderRadius) {

    }

    @Override
    public void setBorderBottomRightRadius(@NonNull T view, float borderRadius) {

    }

    @Override
    public void setBorderTopLeftRadius(@NonNull T view, float borderRadius) {

    }

    @Override
    public void setBorderTopRightRadius(@NonNull T view, float borderRadius) {

    }

    @Override
    public void setBackgroundColor(@NonNull T view, int backgroundColor) {

    }

    @Override
    public void setRenderToHardwareTexture(@NonNull T view, boolean useHWTexture) {

    }

    @Override
    public void setOpacity(@NonNull T view, float opacity) {

    }

    /**
     * The actions array is not annotated nullable here, but the body never reads it, so a null
     * array causes no failure.
     */
    @Override
    public void setAccessibilityActions(@NonNull T view, ReadableArray actions) {

    }

    @Override
    public void setAccessibilityLabel(@NonNull T view, String label) {

    }

    @Override
    public void setAccessibilityCollection(@NonNull T view, @Nullable ReadableMap collection) {

    }

    @Override
    public void setAccessibilityCollectionItem(@NonNull T view, @Nullable ReadableMap collectionItem) {

    }

    @Override
    public void setAccessibilityRole(@NonNull T view, @Nullable String role) {

    }

    /**
     * The Dynamic value is never unwrapped, so its actual type (string, array or null) does not
     * matter.
     */
    @Override
    public void setAccessibilityLabelledBy(@NonNull T view, Dynamic value) {

    }

    @Override
    public void setAccessibilityLiveRegion(@NonNull T view, @Nullable String liveRegion) {

    }

    @Override
    public void setAccessibilityHint(@NonNull T view, String hint) {

    }

    @Override
    public void setTestId(@NonNull T view, String testId) {

    }

    @Override
    public void setNativeId(@NonNull T view, String nativeId) {

    }

    @Override
    public void setImportantForAccessibility(@NonNull T view, @Nullable String importantForAccessibility) {

    }

    @Override
    public void setShadowColor(@NonNull T view, int value) {

    }

    /**
     * A null or non-null state map is accepted alike, and nothing about the view is updated.
     */
    @Override
    public void setViewState(@NonNull T view, @Nullable ReadableMap map) {

    }
}
