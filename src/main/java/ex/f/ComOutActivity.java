/*
 * Provides the base for full-screen prompt pages that show one PromptData card in an OView. A
 * subclass reads its intent in handleIntent, returns the card data from getOutData, and reacts
 * through onActionClick, onDismissed and onRootTap. onInitPage sets up the transparent window
 * first, finishes if there is no intent, and otherwise calls handleIntent before setupContent.
 * Every user action finishes the page before calling the subclass hook.
 */
package ex.f;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.app.core.DeviceInfo3;
import com.app.core.StatusBarUtils2;
import com.app.core.DisplayUtils;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.out.util.OConditionHelper;


public abstract class ComOutActivity extends BBActivity {

    protected abstract void onDismissed();

    protected abstract PromptData getOutData();

    protected abstract void onActionClick(PromptData data);

    protected abstract void onRootTap();

    protected abstract void handleIntent(Intent intent);

    /**
     * Opens a prompt page from a service, receiver or handler once its show condition passes, and
     * reports "open" under the page's event type.
     */
    protected static void startOutPage(Context context, @OConditionHelper.Target String target, String eventType,
            Class<? extends ComOutActivity> page) {
        if (context == null || !OConditionHelper.isConditionEnabled(target)) {
            return;
        }
        sendOutEvent(eventType, "open");
        // The intent and the start both use the application context, so the caller's context is
        // not held by the started page.
        Context appContext = context.getApplicationContext();
        startPageDelayed(appContext, new Intent(appContext, page), page);
    }

    /**
     * Every event sent here uses the "newoutpage" page name; only the type and the action differ.
     */
    protected static void sendOutEvent(String eventType, String actionId) {
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId(actionId)
                .setType(eventType)
                .setPageName("newoutpage")
                .build());
    }

    @Override
    protected boolean shouldAutoFinish() {
        return true;
    }

    private static final String TAG4 = "ComOutActivity";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_out;
    }

    @Override
    protected void onReportShow() {

    }

    /**
     * handleIntent runs before setupContent because setupContent calls getOutData to decide
     * whether anything is shown at all.
     */
    @Override
    protected void onInitPage(Bundle savedInstanceState) {
        fadeExitAnim = true;

        setupWindow();

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        handleIntent(intent);

        setupContent();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected int getSystemUiFlags() {
        return View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    }

    /**
     * Finishes at once when getOutData has nothing to show. Otherwise the root fills the screen
     * and the card is the screen width minus 10 dp on each side. For example, if dpToPx(10) is 30,
     * a 1080 px screen gives 1020 px.
     */
    private void setupContent() {
        PromptData data = getOutData();
        if (PromptData.isEmpty(data)) {
            finish();
            return;
        }

        OView button = (OView) findViewSafely(R.id.o_view);
        button.show(data, new OView.Listener() {
            @Override
            public void onAction(PromptData data) {
                // finish is called before each subclass hook, so a hook that starts another page
                // does so while this one is already finishing.
                finish();
                onActionClick(data);
            }

            @Override
            public void onDismiss() {
                finish();
                ComOutActivity.this.onDismissed();
            }
        });

        View rootLayout = bindClickById(R.id.root_view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                onRootTap();
            }
        });

        ViewGroup.LayoutParams layoutParams = rootLayout.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = DeviceInfo3.getScreenHeight();
            layoutParams.width = DeviceInfo3.getScreenWidth();
            rootLayout.setLayoutParams(layoutParams);
        }

        layoutParams = button.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = DeviceInfo3.getScreenWidth() - DisplayUtils.dpToPx(10) * 2;
            button.setLayoutParams(layoutParams);
        }
    }

    /**
     * Makes the navigation bar translucent and the status bar transparent, so the
     * full-screen root shows through them.
     */
    private void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            View decorView = window.getDecorView();
            int statusFlags = getSystemUiFlags();
            statusFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(statusFlags);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(
                ContextCompat.getColor(this, R.color.transparent));
        }

        StatusBarUtils2.setStatusBarTint(this);
    }
}
