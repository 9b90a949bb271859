package ex.f;

import android.content.Context;
import android.content.Intent;

import com.app.core.AppLockSettings;
import com.app.core.AppProxyManager;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.out.util.OConditionHelper;

/**
 * Outside prompt "自动清理": tapping the action opens the matching screen of the app.
 */
public class AcAct extends ComOutActivity {

    private static final String EVENT_TYPE = "autoclean";

    public static void start(Context context) {
        if (context == null) {
            return;
        }
        if (!OConditionHelper.isConditionEnabled(OConditionHelper.Target.AC)) {
            return;
        }
        sendEvent("open");
        context = context.getApplicationContext();
        Intent intent = new Intent(context, AcAct.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startPageDelayed(context, intent, AcAct.class);
    }

    private static void sendEvent(String actionId) {
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId(actionId)
                .setType(EVENT_TYPE)
                .setPageName("newoutpage")
                .build());
    }

    @Override
    protected void onReportShow() {
        sendEvent("show");
    }

    @Override
    protected PromptData getOutData() {
        PromptData data = new PromptData(0);
        data.title = "自动清理";
        data.message = new android.text.SpannableString("检测到手机垃圾较多，建议立即清理");
        data.actionText = "立即清理";
        return data;
    }

    @Override
    protected void onRootTap() {
    }

    @Override
    protected void onActionClick(PromptData data) {
        // The page is already finishing here, where a route asking for storage would stop: the
        // clean opens from home (notification 1).
        Intent intent = new Intent();
        intent.putExtra(AppProxyManager.getInstance().getHomeNotifyKey(), 1);
        AppProxyManager.getInstance().openMainWithIntent(this, intent);
        sendEvent("click");
    }

    @Override
    protected void onDismissed() {
        sendEvent("close");
    }

    @Override
    protected void handleIntent(Intent intent) {
    }

    public static class AutoCleanCondition extends OCondition {
        @Override
        public String getEventType() {
            return EVENT_TYPE;
        }

        @Override
        public boolean isLocalSwitchOpened() {
            return AppLockSettings.isAutoCleanEnabled();
        }
    }
}
