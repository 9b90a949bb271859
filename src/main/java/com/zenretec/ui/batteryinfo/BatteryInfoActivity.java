/*
 * Hosts BatteryInfoFragment in a single container and passes the launch intent's extras on as the
 * fragment's arguments. Each time onCreate runs, it sends a "show" page event for "batteryop".
 */
package com.zenretec.ui.batteryinfo;

import android.content.Intent;
import android.os.Bundle;

import com.app.core.AppContextHolder;
import com.app.core.StatusBarUtils2;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.base.activity.ImmersiveActivity;

public class BatteryInfoActivity extends ImmersiveActivity {


  /**
   * Starts from the application context, which is not an Activity, so FLAG_ACTIVITY_NEW_TASK is
   * required to launch.
   */
  public static void start() {
    Intent intent = new Intent(AppContextHolder.getContext(), BatteryInfoActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    AppContextHolder.getContext().startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Assigned before super.onCreate, so the value is already in place while the base class
    // creates itself.
    immersiveEnabled = false;
    super.onCreate(savedInstanceState);

    StatusBarUtils2.setTransparentStatusBar(this, true);

    setContentView(R.layout.layout_fragment_container);
    BatteryInfoFragment batteryInfoFragment = BatteryInfoFragment.newInstance();
    Intent intent = getIntent();
    if (null != intent) {
      batteryInfoFragment.setArguments(intent.getExtras());
    }

    // commitAllowingStateLoss does not throw if state was already saved, but then the transaction
    // can be lost. On recreation, a fresh fragment replaces any restored one.
    getSupportFragmentManager().beginTransaction()
        .replace(R.id.fragment_container, batteryInfoFragment).commitAllowingStateLoss();

    StatisticEvent.Builder builder = new StatisticEvent.Builder()
        .setActionId("show")
        .setType("page")
        .setPageName("batteryop");
    StatisticSpec.sendNewEvent(builder.build());
  }

}
