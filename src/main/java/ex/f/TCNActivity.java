/*
 * Out-of-app page that reports the result of a timing clean. start returns early unless
 * OConditionHelper allows "tcn". It then reports "open", puts the trash size into the intent, and
 * hands it to BBActivity.startPageDelayed. handleIntent reads the size back, getOutData turns it
 * into the prompt text, and onActionClick opens the timing-clean report and reports a click.
 * TrashCondition ties the show rules to the local timing-clean notification setting.
 */
package ex.f;

import android.content.Context;
import android.content.Intent;

import com.app.core.AppLockSettings;
import com.app.core.AppProxyManager;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.out.util.OConditionHelper;

public class TCNActivity extends ComOutActivity {

    private int trashSize;

    public static void start(Context context, int trashSize) { //timing cleaning notification
        // A null context returns before any statistic is sent.
        if (context == null)
            return;
        if (!OConditionHelper.isConditionEnabled("tcn")) return;
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("open")
                .setType("timingcleannotify")
                .setPageName("newoutpage")
                .build());
        // Only the application context is used to build and start the intent.
        context = context.getApplicationContext();
        Intent intent = new Intent(context, TCNActivity.class);
        intent.putExtra("trashSize", trashSize);
        BBActivity.startPageDelayed(context, intent, TCNActivity.class);
    }

    @Override
    protected void onReportShow() {
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("show")
                .setType("timingcleannotify")
                .setPageName("newoutpage")
                .build());
    }

    @Override
    protected PromptData getOutData() {
        // A missing extra leaves trashSize at 0, which produces "0MB".
        return PromptData.createTrashData(trashSize);
    }

    @Override
    protected void onRootTap() {

    }

    @Override
    protected void onActionClick(PromptData data) {
        AppProxyManager.getInstance().openTimingCleanReport(this);

        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("click")
                .setType("timingcleannotify")
                .setPageName("newoutpage")
                .build());
    }

    @Override
    protected void onDismissed() {

    }

    @Override
    protected void handleIntent(Intent intent) {
        // A null intent keeps the previous trashSize.
        if (intent != null)
            trashSize = intent.getIntExtra("trashSize", 0);
    }

    /**
     * Only the local switch is overridden. The cloud switch defaults to on and "modified" defaults
     * to false, so enableShow requires just the notification setting. There is no daily key and no
     * last show time, so neither of those limits applies.
     */
    public static class TrashCondition extends OCondition {
        @Override
        public String getEventType() {
            return "timingcleannotify";
        }

        @Override
        public boolean isLocalSwitchOpened() {
            return AppLockSettings.isTimingCleanNotifyOpened();
        }
    }
}
