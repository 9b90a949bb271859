package ex.f;

import android.content.Context;
import android.content.Intent;

import com.app.core.AppLockSettings;
import com.app.core.AppProxyManager;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.out.util.OConditionHelper;

/**
 * Charging protection prompt, shown when the phone starts charging. isShowing() tells the power
 * receiver whether battery level updates are wanted.
 */
public class CPActivity extends ComOutActivity {

    private static final String EVENT_TYPE = "chargingprotect";
    private static volatile boolean showing;

    public static void launch(Context context) {
        if (context == null) {
            return;
        }
        if (!OConditionHelper.isConditionEnabled(OConditionHelper.Target.CP)) {
            return;
        }
        sendEvent("open");
        context = context.getApplicationContext();
        Intent intent = new Intent(context, CPActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startPageDelayed(context, intent, CPActivity.class);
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

    private static void sendEvent(String actionId) {
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId(actionId)
                .setType(EVENT_TYPE)
                .setPageName("newoutpage")
                .build());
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
        sendEvent("show");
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
        sendEvent("click");
    }

    @Override
    protected void onDismissed() {
        sendEvent("close");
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
