package ex.f.cc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import ex.f.R;

/**
 * The disguise shown over a camouflaged app: a fake "app has stopped" dialog. A tap on its button
 * reports onClick (the unlock failed); holding the button for LONG_PRESS_MS reports onLongClick
 * (let through).
 */
public class CamouflageFloatingView extends FrameLayout {
    private static final long LONG_PRESS_MS = 3000L;

    public interface EventCallback {
        void onClick();

        void onLongClick();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private EventCallback eventCallback;
    private TextView messageView;
    private boolean longPressed;
    private final Runnable longPressTask = () -> {
        longPressed = true;
        if (eventCallback != null) {
            eventCallback.onLongClick();
        }
    };

    public CamouflageFloatingView(Context context) {
        this(context, null);
    }

    public CamouflageFloatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_camouflage_floating, this, true);
        messageView = findViewById(R.id.tv_message);
        View confirm = findViewById(R.id.tv_confirm);
        confirm.setOnTouchListener(this::onConfirmTouch);
    }

    private boolean onConfirmTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                longPressed = false;
                handler.postDelayed(longPressTask, LONG_PRESS_MS);
                return true;
            case MotionEvent.ACTION_UP:
                handler.removeCallbacks(longPressTask);
                if (!longPressed && eventCallback != null) {
                    eventCallback.onClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(longPressTask);
                return true;
            default:
                return true;
        }
    }

    public void setEventCallback(EventCallback callback) {
        this.eventCallback = callback;
    }

    /**
     * Names the app in the fake message; null shows the generic message.
     */
    public void setTarget(String appName) {
        if (appName == null) {
            messageView.setText(R.string.camouflage_stop_message);
        } else {
            messageView.setText(getContext().getString(R.string.camouflage_stop_message_app, appName));
        }
    }

    /**
     * Hides this view and the auth page behind it.
     */
    public void dismissAuthPage(View authPage) {
        handler.removeCallbacks(longPressTask);
        setVisibility(GONE);
        if (authPage != null) {
            authPage.setVisibility(GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(longPressTask);
    }
}
