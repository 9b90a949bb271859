package ex.f;

import android.content.Context;
import android.content.Intent;

import com.app.core.AppLockSettings;
import com.app.core.AppProxyManager;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.out.util.OConditionHelper;

/**
 * Outside prompt "开启自动清理": tapping the action opens the matching screen of the app.
 */
public class AutoCleanGuideActivity extends ComOutActivity {

    private static final String EVENT_TYPE = "autocleanguide";

    public static void start(Context context) {
        if (context == null) {
            return;
        }
        if (!OConditionHelper.isConditionEnabled(OConditionHelper.Target.ACG)) {
            return;
        }
        sendEvent("open");
        context = context.getApplicationContext();
        Intent intent = new Intent(context, AutoCleanGuideActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startPageDelayed(context, intent, AutoCleanGuideActivity.class);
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
        data.title = "开启自动清理";
        data.message = new android.text.SpannableString("开启后，解锁手机时自动清理垃圾");
        data.actionText = "去开启";
        return data;
    }

    @Override
    protected void onRootTap() {
    }

    @Override
    protected void onActionClick(PromptData data) {
        AppProxyManager.getInstance().openAutoCleanSettingActivity(this);
        sendEvent("click");
    }

    @Override
    protected void onDismissed() {
        sendEvent("close");
    }

    @Override
    protected void handleIntent(Intent intent) {
    }

    public static class AutoCleanGuideCondition extends OCondition {
        @Override
        public String getEventType() {
            return EVENT_TYPE;
        }

        /**
         * The guide is for users who have not turned auto clean on yet.
         */
        @Override
        public boolean isCustomConditionMeet() {
            return !AppLockSettings.isAutoCleanEnabled();
        }
    }
}
