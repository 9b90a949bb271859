package ex.f;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.app.core.AppLockSettings;
import com.app.core.AppProxyManager;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.out.util.OConditionHelper;

/**
 * Charging protection prompt, shown when the phone starts charging. isShowing() tells the power
 * receiver whether battery level updates are wanted.
 */
public class CPActivity extends TextOutActivity {

    private static final String EVENT_TYPE = "chargingprotect";
    private static volatile boolean showing;

    public CPActivity() {
        super(EVENT_TYPE, "充电保护中", "正在充电，充电时少用耗电大的应用，电池更耐用", "查看电池");
    }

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
    protected int getLayoutId() {
        return R.layout.activity_charging_out;
    }

    /**
     * Ignore opens the charging prompt's settings page, where the prompt is turned off.
     */
    @Override
    protected void onInitPage(Bundle savedInstanceState) {
        super.onInitPage(savedInstanceState);
        bindClickById(R.id.tv_ignore, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppProxyManager.getInstance().openChargingSettingActivity(CPActivity.this);
                finish();
                StatisticSpec.sendNewEvent("click", "charging", "out", "unShow");
            }
        });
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
    protected void openActionPage() {
        AppProxyManager.getInstance().openBatteryActivity(this);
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
