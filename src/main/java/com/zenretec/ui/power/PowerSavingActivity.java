/*
 * Hosts the power-saving flow. start() launches the activity, and onCreate goes on only if
 * DeepLinkRouter.checkVip passes; it then shows a PowerScaningFragment and records the page entry
 * time. While alive the activity is registered on the default EventBus, and a SelectableItem
 * labelled "powerClean" sets powerCleanDone. On back press it looks through the scan fragment and
 * its nested fragments to choose which back statistics to send.
 */
package com.zenretec.ui.power;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.app.core.CleanPrefs;
import com.app.core.DeepLinkRouter;
import com.app.core.InstalledAppManager;
import com.app.core.SelectableItem;
import com.app.core.ThreadUtils;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.base.activity.ImmersiveActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 超强省电activity
 */
public class PowerSavingActivity extends ImmersiveActivity
{

  private PowerScaningFragment scanFragment;

  private boolean powerCleanDone;

  /**
   * A null context does nothing. setPowerSaveFlag runs on a background thread while the intent is
   * sent at once, so the two are not ordered. A context that is not an Activity needs
   * FLAG_ACTIVITY_NEW_TASK to start an activity.
   */
  public static void start(Context context)
  {
    if (context == null)
    {
      return;
    }
    ThreadUtils.runOnBackground(new Runnable()
    {

      @Override
      public void run()
      {
        setPowerSaveFlag();
      }
    });
    Intent itt = new Intent(context, PowerSavingActivity.class);
    if (!(context instanceof Activity))
    {
      itt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(itt);
  }

  private static void setPowerSaveFlag()
  {
    // Only the effect of calling getFilteredApps(true) is used; its return value is ignored.
    InstalledAppManager.getInstance().getFilteredApps(true);
  }

  @Override
  protected int getStatusBarColorRes()
  {
    return R.color.main_blue;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // When the check fails, the activity finishes before it sets content, registers on the bus or
    // adds the fragment.
    if (!DeepLinkRouter.checkVip(getClass().getSimpleName()))
    {
      finish();
      return;
    }
    clearLightStatusBar();
    setContentView(R.layout.activity_power_saving);
    EventBus.getDefault().register(this);
    scanFragment = PowerScaningFragment.newInstance();
    // commitAllowingStateLoss lets the replace go through even after state has been saved, though
    // it may be missing after a restore.
    super.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, scanFragment)
        .commitAllowingStateLoss();
    CleanPrefs.recordSuperPowerPageEnterTime();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(SelectableItem event)
  {
    // Events with any other label are ignored; for "powerClean" the flag mirrors the posted
    // selected value.
    if (event != null && "powerClean".equals(event.label))
    {
      powerCleanDone = event.selected;
    }
  }

  /**
   * 统计 界面返回
   */
  private void sendBackStatistic()
  {

    // Two independent checks, both of which can fire on one back press. A "scan" event is sent
    // when the scan fragment reports its result visible. A "mid" event is sent when the child
    // tagged "cool_over_fragment" holds a PowerOptFragment under tag "PowerOptFragment".
    if (scanFragment != null)
    {
      if (scanFragment.resultVisible)
      {//超强省电扫描统计

        StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("click")
            .setType("battery").setPageName("battery").setColumn1("scan")
            .build());
      }
      //中
      Fragment resultfagment = scanFragment.getChildFragmentManager().findFragmentByTag("cool_over_fragment");
      if (null != resultfagment)
      {
        Fragment powerOpt = resultfagment.getChildFragmentManager().findFragmentByTag("PowerOptFragment");
        if (powerOpt instanceof PowerOptFragment)
        {

          StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("click")
              .setType("battery").setPageName("battery").setColumn1("mid")
              .build());
        }
      }
    }

  }

  @Override
  public void onBackPressed()
  {
    // 统计
    sendBackStatistic();
    // Statistics are gathered before the default back handling runs, while the fragments are still
    // in place.
    super.onBackPressed();

  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // Matches the register call in onCreate.
    EventBus.getDefault().unregister(this);
  }
}
