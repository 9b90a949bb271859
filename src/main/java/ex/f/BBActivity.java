package ex.f;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.zenretec.out.base.BaseActivity;

/**
 * Base of the out-of-app prompt pages: sets the page's layout, lets the subclass bind it, then
 * reports the show. Pages are started from a service or the application context, so they run in
 * a new task.
 */
public abstract class BBActivity extends BaseActivity {
    /**
     * Pause before a prompt page is started, so the page does not open in the middle of the
     * system broadcast or transition that triggered it.
     */
    private static final long START_DELAY_MS = 300L;

    protected abstract int getLayoutId();

    protected abstract void onReportShow();

    protected abstract void onInitPage(Bundle savedInstanceState);

    /**
     * Whether the page closes itself once it is no longer visible.
     */
    protected boolean shouldAutoFinish() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        onInitPage(savedInstanceState);
        if (!isFinishing()) {
            onReportShow();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (shouldAutoFinish() && !isFinishing()) {
            finish();
        }
    }

    public static void startPage(Context context, Class<? extends BBActivity> page) {
        if (context == null || page == null) {
            return;
        }
        startPageDelayed(context, new Intent(context, page), page);
    }

    public static void startPageDelayed(Context context, Intent intent, Class<? extends BBActivity> page) {
        if (context == null || intent == null) {
            return;
        }
        if (intent.getComponent() == null && page != null) {
            intent.setClass(context, page);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        final Context appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            try {
                appContext.startActivity(intent);
            } catch (Exception ignored) {
            }
        }, START_DELAY_MS);
    }
}
