package ex.f;

import android.content.Context;
import android.content.Intent;

import com.app.core.AppLockSettings;
import com.app.core.AppProxyManager;
import com.zenretec.out.util.OConditionHelper;

/**
 * Outside prompt "自动清理": tapping the action opens the matching screen of the app.
 */
public class AcAct extends TextOutActivity {

    private static final String EVENT_TYPE = "autoclean";

    public AcAct() {
        super(EVENT_TYPE, "自动清理", "检测到手机垃圾较多，建议立即清理", "立即清理");
    }

    public static void start(Context context) {
        startOutPage(context, OConditionHelper.Target.AC, EVENT_TYPE, AcAct.class);
    }

    @Override
    protected void openActionPage() {
        // The page is already finishing here, where a route asking for storage would stop: the
        // clean opens from home (notification 1).
        Intent intent = new Intent();
        intent.putExtra(AppProxyManager.getInstance().getHomeNotifyKey(), 1);
        AppProxyManager.getInstance().openMainWithIntent(this, intent);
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
