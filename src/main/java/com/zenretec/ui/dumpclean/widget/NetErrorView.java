/*
 * A frame layout that inflates an error layout holding a retry button and passes each click on
 * that button to one optional listener. All three constructors chain to the three-argument one,
 * which builds the child view. The listener can be set at any time. A click while no listener is
 * set does nothing.
 */
package com.zenretec.ui.dumpclean.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenretec.R;

import org.jetbrains.annotations.NotNull;

public class NetErrorView extends FrameLayout {
    /**
     * The single receiver of retry clicks. A later call to setOnTryRequestListener replaces it,
     * and null makes clicks do nothing.
     */
    private OnTryRequestListener listener;

    public interface OnTryRequestListener {
        void onTry();
    }

    public NetErrorView(@NonNull @NotNull Context context) {
        this(context, null);
    }

    public NetErrorView(@NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetErrorView(@NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        removeAllViews();
        // The layout is inflated with a null parent, so its root's layout attributes are ignored
        // and addView gives it this FrameLayout's default params.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_net_error, null);
        view.findViewById(R.id.btn_retry).setOnClickListener(v ->onRetryClick(v));
        addView(view);
    }

    private void onRetryClick(View v) {
        if (listener != null) {
            listener.onTry();
        }
    }

    public void setOnTryRequestListener(OnTryRequestListener tryRequestListener) {
        this.listener = tryRequestListener;
    }

}
