package ex.f;

import android.content.Context;

import com.app.core.AppLockSettings;
import com.app.core.AppProxyManager;
import com.zenretec.out.util.OConditionHelper;

/**
 * Outside prompt "开启自动清理": tapping the action opens the matching screen of the app.
 */
public class AutoCleanGuideActivity extends TextOutActivity {

    private static final String EVENT_TYPE = "autocleanguide";

    public AutoCleanGuideActivity() {
        super(EVENT_TYPE, "开启自动清理", "开启后，解锁手机时自动清理垃圾", "去开启");
    }

    public static void start(Context context) {
        startOutPage(context, OConditionHelper.Target.ACG, EVENT_TYPE, AutoCleanGuideActivity.class);
    }

    @Override
    protected void openActionPage() {
        AppProxyManager.getInstance().openAutoCleanSettingActivity(this);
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
