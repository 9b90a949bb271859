/*
 * Draws a Fresco-loaded image inline in text as a span whose size comes from a dp width and height
 * converted to pixels. The constructor only records settings. The image controller and its
 * drawable are built lazily on the first draw and then reused. getSize reserves the image height
 * above the baseline and its width along the line, and draw centers the image on the text line.
 * The holder is attached in prepareLayout and detached by detachView, clearState and recycle. The
 * attached TextView becomes the drawable callback so image updates can repaint it.
 */
package com.app.core;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.react.views.image.ImageResizeMode;

public class FrescoInlineSpan extends TextDecorSpan {
    private final AbstractDraweeControllerBuilder controllerBuilder;
    @Nullable
    private final Object callerContext;
    @Nullable
    private TextView textView;
    private final DraweeHolder<GenericDraweeHierarchy> holder;
    @Nullable
    private Drawable drawable;

    private int tintColor;
    private Uri imageUri;
    private ReadableMap imageRequestMap;
    private int width;
    private int height;
    private String scaleTypeName;

    public FrescoInlineSpan(Resources res, int height, int width, int tintColor, @Nullable Uri uri, ReadableMap imageRequestMap, AbstractDraweeControllerBuilder controllerBuilder, @Nullable Object callerContext, String scaleTypeName){
        this.holder = new DraweeHolder<>(com.facebook.drawee.generic.GenericDraweeHierarchyBuilder.newInstance(res).build());
        this.controllerBuilder = controllerBuilder;
        this.callerContext = callerContext;
        this.tintColor = tintColor;
        // A null uri becomes Uri.EMPTY, so the request builder in draw always gets a non-null
        // source.
        this.imageUri = uri != null ? uri : Uri.EMPTY;
        this.imageRequestMap = imageRequestMap;
        // Width and height arrive in dp and are stored in pixels. getSize and the drawable bounds
        // both use the pixel values.
        this.width = (int)DensityUtils.dpToPx(width);
        this.height = (int)DensityUtils.dpToPx(height);
        this.scaleTypeName = scaleTypeName;
    }

    private ScalingUtils.ScaleType parseScaleType(String scaleType) {
        return ImageResizeMode.toScaleType(scaleType);
    }

    @Override
    public void attachView(TextView view){
        this.textView = view;
    }

    @Override
    @Nullable
    public Drawable getDrawable(){
        return this.drawable;
    }

    @Override
    public int getSpanHeight() {
        return this.height;
    }

    @Override
    public int getSpanWidth() {
        return this.width;
    }

    @Override
    public void prepareLayout() {
        holder.onAttach();
    }

    @Override
    public void detachView() {
        holder.onDetach();
    }

    @Override
    public void clearState() {
        holder.onDetach();
    }

    @Override
    public void recycle() {
        this.holder.onDetach();
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // The drawable field is private and set only here, so the controller is built once and
        // reused on every later draw.
        if(drawable == null){
            MapImageRequest imageRequest = MapImageRequest.create(ImageRequestBuilder.newBuilderWithSource(imageUri), imageRequestMap);
            holder.getHierarchy().setActualImageScaleType(parseScaleType(scaleTypeName));
            AbstractDraweeControllerBuilder draweeControllerBuilder = controllerBuilder
                .reset()
                .setOldController(holder.getController())
                .setCallerContext(callerContext)
                .setImageRequest(imageRequest);

            com.facebook.drawee.controller.AbstractDraweeController controller = draweeControllerBuilder.build();
            this.holder.setController(controller);
            // Resetting the builder after the build leaves no request or old controller in it for
            // its next use.
            controllerBuilder.reset();

            this.drawable = this.holder.getTopLevelDrawable();
            this.drawable.setBounds(0, 0, width, height);

            if (tintColor != 0) {
                this.drawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
            }
            this.drawable.setCallback(textView);
        }

        canvas.save();
        // Ascent is negative, so lineHeight is the full text line height. With baseline y=100,
        // ascent -40, descent 10 and a 30px image, lineHeight is 50 and transY is 100+10-25-15=70.
        // The image then spans 70 to 100, and its middle (85) matches the line's middle.
        final int lineHeight = (int)(paint.descent() - paint.ascent());
        // center the image vertically on the text line
        int transY = y + (int)paint.descent() - lineHeight / 2 -(drawable.getBounds().bottom - drawable.getBounds().top) / 2;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Setting ascent to -height and descent to 0 makes the line reserve the image height above
        // the baseline. fm may be null when only the width is asked for.
        if(fm != null){
            fm.ascent = -height;
            fm.descent = 0;
            fm.top = fm.ascent;
            fm.bottom = 0;
        }
        return width;
    }
}
