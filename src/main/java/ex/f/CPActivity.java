package ex.f;

import android.content.Context;
import android.content.Intent;

import com.app.core.AppLockSettings;
import com.app.core.AppProxyManager;
import com.zenretec.out.util.OConditionHelper;

/**
 * Charging protection prompt, shown when the phone starts charging. isShowing() tells the power
 * receiver whether battery level updates are wanted.
 */
public class CPActivity extends ComOutActivity {

    private static final String EVENT_TYPE = "chargingprotect";
    private static volatile boolean showing;

    public static void launch(Context context) {
        startOutPage(context, OConditionHelper.Target.CP, EVENT_TYPE, CPActivity.class);
    }

    public static boolean isShowing() {
        return showing;
    }

    /**
     * Whether the user has charging protection turned on.
     */
    public static boolean shouldShow() {
        return AppLockSettings.isChargingAlertEnabled();
    }

    @Override
    protected void onStart() {
        super.onStart();
        showing = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        showing = false;
    }

    @Override
    protected void onDestroy() {
        showing = false;
        AppProxyManager.getInstance().showCleaningAdOnChargingDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onReportShow() {
        sendOutEvent(EVENT_TYPE, "show");
    }

    @Override
    protected PromptData getOutData() {
        PromptData data = new PromptData(0);
        data.title = "充电保护中";
        data.message = new android.text.SpannableString("正在充电，充电时少用耗电大的应用，电池更耐用");
        data.actionText = "查看电池";
        return data;
    }

    @Override
    protected void onRootTap() {
    }

    @Override
    protected void onActionClick(PromptData data) {
        AppProxyManager.getInstance().openBatteryActivity(this);
        sendOutEvent(EVENT_TYPE, "click");
    }

    @Override
    protected void onDismissed() {
        sendOutEvent(EVENT_TYPE, "close");
    }

    @Override
    protected void handleIntent(Intent intent) {
    }

    public static class ChargingCondition extends OCondition {
        @Override
        public String getEventType() {
            return EVENT_TYPE;
        }

        @Override
        public boolean isLocalSwitchOpened() {
            return AppLockSettings.isChargingAlertEnabled();
        }

        /**
         * Not over the charging screens of the app itself.
         */
        @Override
        public boolean isCustomConditionMeet() {
            return !AppProxyManager.getInstance().isCurrentTopActDisallowCP();
        }
    }
}
