/*
 * Shows React Native development loading messages in a non-touchable popup pinned just under the
 * status bar of the current activity. showMessage, updateProgress and hide each check a static
 * enabled flag on the caller's thread, then post their work to the UI thread. The popup and its
 * text view are created and cleared only there. updateProgress only rewrites the text of a popup
 * already shown by showMessage.
 */
package com.app.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.facebook.react.R;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.devsupport.ReactInstanceDevHelper;
import com.facebook.react.devsupport.interfaces.DevLoadingViewManager;

import java.util.Locale;

public class DevLoadingPopup implements DevLoadingViewManager {
    /**
     * Static, so setEnabled switches messages off for every instance at once.
     */
    private static boolean enabled = true;
    private final ReactInstanceDevHelper helper;
    @Nullable
    private PopupWindow popup;
    @Nullable
    private TextView loadingText;

    public DevLoadingPopup(ReactInstanceDevHelper helper) {
        this.helper = helper;
    }

    @Nullable
    private Context getActivity() {
        return this.helper.getCurrentActivity();
    }

    public static void setEnabled(boolean enabled) {
        DevLoadingPopup.enabled = enabled;
    }

    private void dismissPopup() {
        // Fields are cleared only when the popup is showing; a popup that is not showing keeps its
        // references.
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
            popup = null;
            loadingText = null;
        }
    }

    private void showPopup(String msg) {
        // A second message while one is visible is dropped, not used to replace the text.
        if (popup != null && popup.isShowing()) return;

        Activity activity = helper.getCurrentActivity();
        if (activity == null) {
            LogUtil.warn("ReactNative", "Unable to display loading message because react activity isn't available");
            return;
        }

        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // The top of the visible display frame is the space taken by the status bar, used below as
        // the y offset so the popup starts just under it.
        int statusHeight = rect.top;

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loadingText = (TextView) inflater.inflate(R.layout.dev_loading_view, null);
        loadingText.setText(msg);

        // Store width and height in variables for readability
        int width = -1;
        // -1 and -2 are the Android layout values for match-parent width and wrap-content height.
        int height = -2;
        popup = new PopupWindow(loadingText, width, height);
        // Touches pass through to the activity underneath.
        popup.setTouchable(false);

        View root = activity.getWindow().getDecorView();
        popup.showAtLocation(root, Gravity.NO_GRAVITY, 0, statusHeight);
    }

    @Override
    public void hide() {
        if (!enabled) return;
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissPopup();
            }
        });
    }

    @Override
    public void showMessage(final String message) {
        if (!enabled) return;
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showPopup(message);
            }
        });
    }

    @Override
    public void updateProgress(@Nullable final String status, @Nullable final Integer done, @Nullable final Integer total) {
        if (!enabled) return;
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                StringBuilder sb = new StringBuilder();
                sb.append(status != null ? status : "Loading");
                // Requiring total > 0 avoids dividing by zero; for example, done 3 and total 4
                // give 75.0 and append " 75.0%" before the ellipsis.
                if (done != null && total != null && total > 0) {
                    float ratio = (float) done.intValue() / total.intValue() * 100.0F;
                    sb.append(String.format(Locale.getDefault(), " %.1f%%", ratio));
                }
                sb.append("\u2026");
                // With no popup shown, the built text is discarded.
                if (loadingText != null) {
                    loadingText.setText(sb);
                }
            }
        });
    }
}
