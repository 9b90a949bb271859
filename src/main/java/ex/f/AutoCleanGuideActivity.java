package ex.f;

import android.content.Context;
import android.content.Intent;

import com.app.core.AppLockSettings;
import com.app.core.AppProxyManager;
import com.zenretec.out.util.OConditionHelper;

/**
 * Outside prompt "开启自动清理": tapping the action opens the matching screen of the app.
 */
public class AutoCleanGuideActivity extends ComOutActivity {

    private static final String EVENT_TYPE = "autocleanguide";

    public static void start(Context context) {
        startOutPage(context, OConditionHelper.Target.ACG, EVENT_TYPE, AutoCleanGuideActivity.class);
    }

    @Override
    protected void onReportShow() {
        sendOutEvent(EVENT_TYPE, "show");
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
        sendOutEvent(EVENT_TYPE, "click");
    }

    @Override
    protected void onDismissed() {
        sendOutEvent(EVENT_TYPE, "close");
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
