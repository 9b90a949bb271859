/*
 * Holds one process-wide color filter built from a MatrixBean, and applies it to views by giving
 * each a hardware layer drawn with that filter. setMatrixBean rebuilds the combined matrix from
 * the rgba, hue, saturation and brightness values, then reapplies it to the views collected so
 * far. hookWindowViews reaches WindowManagerGlobal's mViews list by reflection and applies the
 * filter to the views already there. It then swaps in a list that applies the filter to each view
 * added later. Weakly held listeners can veto the filter for any single view.
 */
package com.r8;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;

import com.app.core.ReflectFieldUtils;
import com.app.core.ReflectionUtil;
import com.browser2345.colormatrix.api.IMatrixInterceptListener;
import com.browser2345.colormatrix.bean.MatrixBean;
import com.browser2345.colormatrix.list.AddArrayList;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 工具类：设置view的颜色矩阵
 */
public class UiMatrixHelper {
    /* 色素矩阵 */
    private ColorMatrix rgbaMatrix = new ColorMatrix();
    /* 色相矩阵 */
    private ColorMatrix hueMatrix = new ColorMatrix();
    /* 饱和度矩阵*/
    private ColorMatrix satMatrix = new ColorMatrix();
    /* 亮度矩阵 */
    private ColorMatrix lightMatrix = new ColorMatrix();
    /* 最终矩阵 */
    private ColorMatrix combinedMatrix = new ColorMatrix();
    /* 颜色画笔  */
    private Paint paint = new Paint();
    /* 当前设置的矩阵参数 */
    private MatrixBean currentBean;
    /* 已附加的view*/
    private AddArrayList<View> attachedViews;
    /* 代理监听器，上层使用者可设置，以便根据情况拦截处理*/
    private List<WeakReference<IMatrixInterceptListener>> listeners;

    /**
     * 根据参数生成矩阵
     */
    private void applyMatrix(MatrixBean bean) {
        // Each matrix is reset first, so a component that is missing or invalid in the bean falls
        // back to identity and leaves colors as they are.
        rgbaMatrix.reset();
        if(bean.rgba != null && bean.rgba.isValid()) {
            // Channel values are scaled by 1/128, so 128 keeps a channel unchanged and 64 halves
            // it.
            rgbaMatrix.setScale(normalize(bean.rgba.red), normalize(bean.rgba.green), normalize(bean.rgba.blue), normalize(bean.rgba.alpha));
        }

        hueMatrix.reset();
        if(MatrixValueChecker.isValid(bean.hue)) {
            // Values are centred on 128. A value of 128 gives 0 degrees, 192 gives 90 and 0 gives
            // -180.
            float phase = (bean.hue - 128) * 1.0f / 128.0f * 180f;
            hueMatrix.setRotate(0, phase);
            hueMatrix.setRotate(1, phase);
            hueMatrix.setRotate(2, phase);
        }

        satMatrix.reset();
        if(MatrixValueChecker.isValid(bean.sat)) {
            // A value of 128 gives saturation 1 (unchanged), and 0 gives 0, which ColorMatrix
            // renders as grayscale.
            float sat = bean.sat*1.0f / 128.0f;
            satMatrix.setSaturation(sat);
        }

        lightMatrix.reset();
        if(MatrixValueChecker.isValid(bean.light)) {
            // Scales red, green and blue by light/128 and keeps alpha. A value of 64 halves
            // brightness.
            float light = bean.light*1.0f / 128.0f;
            lightMatrix.setScale(light, light, light, 1f);
        }

        combinedMatrix.reset();
        combinedMatrix.postConcat(rgbaMatrix);
        combinedMatrix.postConcat(hueMatrix);
        combinedMatrix.postConcat(satMatrix);
        combinedMatrix.postConcat(lightMatrix);
        // The filter goes on the shared paint that every setLayerType call in this class passes.
        paint.setColorFilter(new ColorMatrixColorFilter(combinedMatrix));
    }

    private float normalize(float value) {
        return (value / 128.0f);
    }

    private static volatile UiMatrixHelper INSTANCE = null;

    /**
     * Double-checked locking. INSTANCE is volatile, so a thread that skips the lock still sees a
     * fully built instance.
     */
    public static UiMatrixHelper getInstance() {
        if (INSTANCE == null) {
            synchronized(UiMatrixHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new UiMatrixHelper();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 设置wrapper矩阵参数
     */
    public void setMatrixBean(MatrixBean bean) {
        if(bean == null) {
            return ;
        }
        // The bean is stored and the matrix rebuilt even for an invalid bean, but views are
        // updated only for a valid one.
        this.currentBean = bean;
        applyMatrix(bean);
        if(this.currentBean != null && this.currentBean.isValid()) {
            applyLayerType();
        }
    }

    private void applyLayerType() {
        // Only hookWindowViews fills attachedViews, so before that call nothing is updated here.
        if(attachedViews == null || attachedViews.isEmpty()) {
            return ;
        }
        View tempView = null;
        for(Iterator<View> iterator = attachedViews.iterator(); iterator.hasNext() ;) {
            tempView = iterator.next();
            if(tempView != null && this.currentBean != null && !isIntercepted(tempView)) {
                tempView.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
            }
        }
    }

    private UiMatrixHelper() {
        listeners = new ArrayList<>(1);
    }

    /**
     * hook被附加的视图
     */
    public synchronized void hookWindowViews() {
        try {
            /* 先设置已有的view，再监听之后的view*/
            Class globalClass = Class.forName("android.view.WindowManagerGlobal");
            Object windowManagerGlobal = ReflectionUtil.invokeStaticWithArgs(globalClass, "getInstance");
            ArrayList<View> windowViews = (ArrayList<View>) ReflectFieldUtils.getFieldValueAccessible(windowManagerGlobal, "mViews");
            if(windowViews != null) {
                for(View v : windowViews) {
                    if(this.currentBean != null && !isIntercepted(v)) {
                        v.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
                    }
                }
                /* 监听mViews的变化*/
                attachedViews = new AddArrayList<>();
                attachedViews.addAll(windowViews);
                attachedViews.setOnAddListener(new AddArrayList.OnAddListener<View>() {
                    @Override
                    public void onAdd(View view) {
                        if(UiMatrixHelper.this.currentBean != null && !isIntercepted(view)) {
                            view.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
                            ColorMatrixLogger.logDebug("UiMatrixHelper", "onAdd : *****");
                        }
                    }
                });
                // Replacing mViews sends later additions through the listener. The new list
                // already holds the current views.
                ReflectFieldUtils.forceSetFieldValue(windowManagerGlobal, "mViews", attachedViews);
            }
        } catch(Exception e) {
            // Any reflection failure is printed and swallowed, and no hook is installed.
            e.printStackTrace();
        }
    }


    /**
     * 判断是否拦截
     */
    private boolean isIntercepted(View view) {
        // The first live listener that returns true vetoes the view. Cleared references are
        // skipped, and with no listeners nothing is vetoed.
        if(view != null && listeners != null && !listeners.isEmpty()) {
            for(WeakReference<IMatrixInterceptListener> weak : listeners) {
                IMatrixInterceptListener listener = weak == null? null : weak.get();
                if(listener != null) {
                    boolean result = listener.onMatrixIntercept(view);
                    if(result) {
                        return result;
                    }
                }
            }
        }
        return false;
    }

    public MatrixBean getCurrentBean() {
        return currentBean;
    }

    /**
     * 清空监听器
     */
    public void clearListeners() {
        if(listeners != null) {
            listeners.clear();
            listeners = null;
        }
    }

    /**
     * 移除一个监听器
     */
    public void removeListener(IMatrixInterceptListener listener) {
        if(listener == null) {
            return ;
        }

        if(listeners != null && !listeners.isEmpty()) {
            WeakReference<IMatrixInterceptListener> item = null;
            for(Iterator<WeakReference<IMatrixInterceptListener>> iterator = listeners.iterator(); iterator.hasNext(); ) {
                item = iterator.next();
                IMatrixInterceptListener tempListener = item == null? null : item.get();
                // Matches by identity. The method returns right after removing, so the iterator is
                // not used on the changed list.
                if(tempListener != null && (tempListener == listener)) {
                    listeners.remove(item);
                    item.clear();
                    return ;
                }
            }
        }
    }

    /**
     * 添加一个监听器
     */
    public void addListener(IMatrixInterceptListener listener) {
        if(listener == null) {
            return ;
        }

        if(listeners == null) {
            listeners = new ArrayList<>();
        }

        // Listeners are held weakly, so registering one here does not keep it alive, and the same
        // instance is added only once.
        if(!containsListener(listener)) {
            listeners.add(new WeakReference<>(listener));
        }
    }

    private boolean containsListener(IMatrixInterceptListener listener) {
        if(listener == null || listeners == null || listeners.isEmpty()) {
            return false;
        }

        IMatrixInterceptListener l = null;
        WeakReference<IMatrixInterceptListener> weak = null;
        for(Iterator<WeakReference<IMatrixInterceptListener>> iterator = listeners.iterator(); iterator.hasNext(); ) {
            weak = iterator.next();
            l = weak == null? null : weak.get();
            if(l != null && ( l == listener)) {
                return true;
            }
        }
        return false;
    }
}
