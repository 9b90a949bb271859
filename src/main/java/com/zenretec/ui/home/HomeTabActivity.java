/*
 * Hosts the home screen: a pager of tab fragments driven by a bottom tab bar, a title bar whose
 * background fades in as content scrolls, and a dispatcher that turns the "notification" int extra
 * of the launch intent and of later intents into feature screens, most of them behind a storage
 * permission request. onCreate loads the tab list first, then binds views, then sets the pager
 * adapter, then selects the "clean" tab, because each step reads what the step before it set up.
 * Deferred work runs as timed messages on the HomeHandler. EventBus events arrive on the main
 * thread between registration in onCreate and unregistration in onDestroy. The ScrollTabHolder
 * callbacks let other code adjust the title bar, its icons and the fade range.
 */
package com.zenretec.ui.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.melrevik.libclean.recyclebin.RecycleBinPresenterFactory;
import com.app.core.ServiceLauncher;
import com.app.core.ActivityRouter;
import com.app.core.WidgetHelper;
import com.app.core.NetworkUtils;
import com.app.core.CleanStats;
import com.app.core.DynamicShortcutHelper;
import com.app.core.InputMethodLeakFix;
import com.app.core.HomeDetainDialogManager;
import com.app.core.SharedPrefs2;
import com.app.core.IntValueHolder;
import com.app.core.KeepAliveHelper;
import com.app.core.ActivityDismisser;
import com.app.core.HomeNewIntentEvent;
import com.app.core.BottomTabItem;
import com.app.core.ActivityUtils3;
import com.app.core.HomeStayHandler;
import com.app.core.ExternalStorageUtils;
import com.app.core.AppInitializer;
import com.app.core.BottomTabConfigManager;
import com.app.core.Logger;
import com.app.core.ToastUtil;
import com.app.core.NotificationCleanManager;
import com.app.core.DesktopWidgetManager;
import com.app.core.FloatWindowUtil;
import com.app.core.BaseTabItem;
import com.app.core.StatusBarUtils2;
import com.app.core.TabCollection;
import com.app.core.SettingsManager;
import com.app.core.AppContextHolder;
import com.app.core.PermissionCallback;
import com.app.core.DisplayUtils;
import com.app.core.NotificationTypeResetEvent;
import com.app.core.FileQueryPermissionEvent;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.CoreService;
import com.zenretec.os.daemon.wallpaper.WallpaperHelper;
import com.zenretec.rn.RNActivity;
import com.zenretec.targetsdk.FileQueryPermissionDialog;
import com.zenretec.targetsdk.PermissionPrivacyHelper;
import com.zenretec.ui.account.model.Account;
import com.zenretec.ui.base.activity.BackEventListener;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.cpucool.CpuCoolActivity;
import com.zenretec.ui.dumpclean.deepclean.DeepCleanActivity;
import com.zenretec.ui.dumpclean.pic.PicCleanActivity;
import com.zenretec.ui.dumpclean.tencent.view.TencentCleanActivity;
import com.zenretec.ui.home.clean.CleanFragment;
import com.zenretec.ui.home.clean.child.TopCleanFragment;
import com.zenretec.ui.home.clean.viewmodel.CleanFragmentViewModel;
import com.zenretec.ui.home.protect.ProtectionActivity;
import com.zenretec.ui.home.speed.SpeedupActivity;
import com.zenretec.ui.home.tools.activity.VibrationDedustActivity;
import com.zenretec.ui.leakagerisk.LeakageRiskActivity;
import com.zenretec.ui.navigation.NavigationActivity;
import com.zenretec.ui.networkspeed.NetworkSpeedActivity;
import com.zenretec.ui.patchclean.PatchCleanActivity;
import com.zenretec.ui.power.PowerSavingActivity;
import com.zenretec.ui.recyclebin.RecycleBinActivity;
import com.zenretec.ui.slidemenu.ClassifyActivity;
import com.zenretec.ui.usage.AppUsageActivity;
import com.zenretec.ui.virusclean.VirusCleanActivity;
import com.zenretec.ui.widget.HomeBottomView;
import com.zenretec.ui.widget.HomeContentView;
import com.zenretec.ui.wifi.safe.WifiScanActivity;
import com.zenretec.util.notificationmanage.residentnotification.settings.view.NotificationSettingsActivity;

import hugo.weaving.DebugLog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页
 */

@SuppressLint({"HandlerLeak", "NewApi"})
public class HomeTabActivity extends ImmersiveActivity implements ScrollTabHolder, View.OnClickListener {
    public static final String TAG = "HomeTabActivity";
    // Intent extra holding the int that handleIntent dispatches on.
    public static final String EXTRA_NOTIFICATION = "notification";
    // Intent extra holding a bottom bar position, applied before the notification type is handled.
    public static final String EXTRA_TAB_POSITION = "tab_position";
    // Handler for this screen's delayed messages and posts; onDestroy cancels its pending
    // messages.
    Handler handler = new HomeHandler(this);
    // Set to true in onDestroy and never cleared on this instance.
    boolean destroyed2 = false;
    // Window in milliseconds within which a second back press leaves the screen.
    long backPressInterval = 3000;
    // Time of the last back press that showed the exit toast; zero means the next press always
    // shows the toast again.
    long lastBackPressTime = 0;
    // Last value of the "notification" extra from the launch intent or the newest intent, 0 when
    // absent; NotificationTypeResetEvent replaces it with Integer.MAX_VALUE.
    public int notificationType;
    // Tabs in bar order; the bottom view, the pager adapter and findTabByKey all read this one
    // list, so their positions agree.
    private TabCollection<BottomTabItem> tabItems = new TabCollection<>();
    private TextView titleView;
    private ImageView topIcon;
    private ImageView rightIcon;
    private ViewGroup titleBar;
    private HomeBottomView bottomView;
    // Tab name of the last tab chosen through selectTab.
    private String currentTabKey;
    // Created near the end of onCreate and released in onDestroy; every use is null-checked
    // because pager and touch callbacks can run before it exists.
    private HomeStayHandler homeHelper;
    // Wall-clock time at onCreate entry; onResume uses it for the launch timing event and then
    // zeroes it.
    private long startTime;
    // Scroll distance in pixels over which the title bar goes from transparent to opaque; zero
    // turns the fade off and guards the division in onScrollViewScroll.
    private int scrollRange;
    // Lets the first-focus work in onWindowFocusChanged run only once per instance.
    private boolean hasFocusedOnce = false;
    private View widgetTouchView;
    private TextView widgetTipView;

    // The pager's primary fragment, updated by the adapter's setPrimaryItem.
    private Fragment currentFragment;
    private HomeContentView contentView;

    // Asks the settings to turn resident mode on, then starts CoreService with action
    // "resident_view" and action_type 2; any Throwable from starting the service is dropped so the
    // home screen still opens.
    @SuppressWarnings("ResultOfMethodCallIgnored")
    private void startResidentService() {
        SettingsManager.getInstance().autoOpenResident();
        try {
            ServiceLauncher.startService(HomeTabActivity.this, new Intent(HomeTabActivity.this, CoreService.class).setAction("resident_view").putExtra("action_type", 2));
        } catch (Throwable e) {
        }
    }

    // Switches the pager to the given tab without animation and sends the tab's show event.
    // Returns false, with nothing changed, before initViews has set contentView or when the tab is
    // null, which is what findTabByKey returns for an unknown key. Callers move the bottom bar
    // highlight only when it returns true.
    private boolean selectTab(BottomTabItem tabItem) {
        if (contentView == null) {
            return false;
        }
        if (tabItem == null) {
            return false;
        }
        currentTabKey = tabItem.getTabName();
        contentView.setCurrentItem(tabItem.getPosition(), false);
        StatisticSpec.sendNewEvent(tabItem.buildShowEvent());
        return true;
    }

    // Binds views after loadTabItems has filled tabItems, because the bottom bar receives the list
    // here.
    @DebugLog
    private void initViews() {
        topIcon = findViewSafely(R.id.img_home_top_icon);
        titleBar = findViewById(R.id.rl_title_bar);
        titleView = findViewById(R.id.tv_tab_title);
        bottomView = findViewById(R.id.bottom_view);
        bottomView.setItems(tabItems);
        contentView = findViewById(R.id.content_main);
        // Keeps up to four pages on each side of the current one alive, so switching among a
        // handful of tabs does not rebuild their fragments.
        contentView.setOffscreenPageLimit(4);

        rightIcon = findViewSafely(R.id.iv_right_icon);
        widgetTipView = findViewById(R.id.tv_widget_tip);
        widgetTouchView = findViewById(R.id.v_widget_touch);

        rightIcon.setOnClickListener(this);
        // Each bar item view carries its BottomTabItem as the view tag. A missing tag skips the
        // tab switch, but the notification permission prompt still runs on every click.
        bottomView.setOnItemClickListener(new HomeBottomView.OnItemClickListener() {
            @Override
            public void onClick(String text, View view, int position) {
                BottomTabItem bottomTabItem = (BottomTabItem) view.getTag();
                if (bottomTabItem != null) {
                    if (selectTab(bottomTabItem)) {
                        bottomView.setSelectedItemView(bottomTabItem.getTabName());
                        StatisticSpec.sendNewEvent(bottomTabItem.buildClickEvent());
                    }
                }
                ActivityDismisser.askNotificationPermission(HomeTabActivity.this);
            }
        });
        // mutate gives the bar its own drawable state, so the alpha change does not touch other
        // users of the same background. The bar starts fully transparent and onScrollViewScroll
        // fades it in.
        titleBar.getBackground().mutate().setAlpha(0);
        widgetTipView.setOnClickListener(v -> onWidgetClick(v));
        widgetTouchView.setOnTouchListener((v, event) -> onWidgetTouch(v, event));
        // The tip string is parsed as HTML, so markup in the resource renders as styled text.
        widgetTipView.setText(Html.fromHtml(AppContextHolder.getContext().getString(R.string.widget_create_tip)));
    }

    // Does nothing until initViews has bound the bottom bar.
    private void selectBottomItem(int position) {
        if (bottomView != null) {
            bottomView.setSelectedItemView(position);
        }
    }

    // Routes an intent to a screen. A "tab_position" extra is applied first through the bottom
    // bar; then the "notification" extra picks at most one action, and 0 or any unlisted value
    // does nothing. Most branches open their screen only after storage permission is granted and
    // show a short toast on denial. The permission request completes later, so this method can
    // return before the screen opens.
    private void handleIntent(final Intent intent) {
        if (intent == null) {
            return;
        }
        if (intent.hasExtra(EXTRA_TAB_POSITION)) {
            final int tabPosition = intent.getIntExtra(EXTRA_TAB_POSITION, 0);
            setCurrentTab(tabPosition);
        }
        // Set by dynamic shortcuts; here it only tags the click statistics for types 20, 25, 26
        // and 27.
        final boolean isFromShortCut = intent.getBooleanExtra("key_from_dynamic_shortcut", false);
        final int intent_type = intent.getIntExtra(EXTRA_NOTIFICATION, 0);
        // Type 4 opens the Tencent clean screen with action "clean_wechat"; type 5 below opens the
        // same screen with "clean_qq".
        if (intent_type == 4) {
            PermissionPrivacyHelper.requestStoragePermission(HomeTabActivity.this, new PermissionCallback() {
                @Override
                public void onPermissionsGranted(List<String> grantedPermissions) {
                    Intent intentSD = new Intent(HomeTabActivity.this, TencentCleanActivity.class);
                    intentSD.setAction("clean_wechat");
                    startActivity(intentSD);
                }

                @Override
                public void onPermissionsDenied(List<String> deniedPermissions, List<String> noMorePermissions) {
                    ToastUtil.showToastResShort(R.string.regularization_storage_permission_tip);
                }
            });
        } else if (intent_type == 15) {
            ActivityRouter.getInstance().openRoute(HomeTabActivity.this, 5, 4);
        } else if (intent_type == 1) {
            ActivityRouter.getInstance().openRoute(HomeTabActivity.this, 5, 1);
        } else if (2 == intent_type) { // 跳转通知设置页面
            Intent channelSettingIntent = new Intent(HomeTabActivity.this, NotificationSettingsActivity.class);
            // CLEAR_TOP removes the activities above an existing settings screen in the task
            // instead of stacking a second copy.
            channelSettingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(channelSettingIntent);
        } else if (intent_type == 3) {
            // Types 3 and 14 both start notification cleaning with 1 and differ only in the last
            // argument: false here, true for type 14.
            PermissionPrivacyHelper.requestStoragePermission(HomeTabActivity.this, new PermissionCallback() {
                @Override
                public void onPermissionsGranted(List<String> grantedPermissions) {
                    NotificationCleanManager.startClean(HomeTabActivity.this, 1, false);
                }

                @Override
                public void onPermissionsDenied(List<String> deniedPermissions, List<String> noMorePermissions) {
                    ToastUtil.showToastResShort(R.string.regularization_storage_permission_tip);
                }
            });
        } else if (intent_type == 5) {
            PermissionPrivacyHelper.requestStoragePermission(HomeTabActivity.this, new PermissionCallback() {
                @Override
                public void onPermissionsGranted(List<String> grantedPermissions) {
                    Intent intentSD = new Intent(HomeTabActivity.this, TencentCleanActivity.class);
                    intentSD.setAction("clean_qq");
                    startActivity(intentSD);
                }

                @Override
                public void onPermissionsDenied(List<String> deniedPermissions, List<String> noMorePermissions) {
                    ToastUtil.showToastResShort(R.string.regularization_storage_permission_tip);
                }
            });
        } else if (intent_type == 6) {
            PermissionPrivacyHelper.requestStoragePermission(HomeTabActivity.this, new PermissionCallback() {
                @Override
                public void onPermissionsGranted(List<String> grantedPermissions) {
                    Intent intentAPK = new Intent(HomeTabActivity.this, ClassifyActivity.class);
                    intentAPK.setAction("show_apk_files");
                    startActivity(intentAPK);
                }

                @Override
                public void onPermissionsDenied(List<String> deniedPermissions, List<String> noMorePermissions) {
                    ToastUtil.showToastResShort(R.string.regularization_storage_permission_tip);
                }
            });
        } else if (intent_type == 7) {
            PermissionPrivacyHelper.requestStoragePermission(HomeTabActivity.this, new PermissionCallback() {
                @Override
                public void onPermissionsGranted(List<String> grantedPermissions) {
                    Intent intentVideo = new Intent(HomeTabActivity.this, ClassifyActivity.class);
                    intentVideo.setAction("show_video_clean");
                    startActivity(intentVideo);
                }

                @Override
                public void onPermissionsDenied(List<String> deniedPermissions, List<String> noMorePermissions) {
                    ToastUtil.showToastResShort(R.string.regularization_storage_permission_tip);
                }
            });
        } else if (intent_type == 8) {
            PermissionPrivacyHelper.requestStoragePermission(HomeTabActivity.this, new PermissionCallback() {
                @Override
                public void onPermissionsGranted(List<String> grantedPermissions) {
                    Intent intentCpu = new Intent(HomeTabActivity.this, CpuCoolActivity.class);
                    startActivity(intentCpu);
                }

                @Override
                public void onPermissionsDenied(List<String> deniedPermissions, List<String> noMorePermissions) {
                    ToastUtil.showToastResShort(R.string.regularization_storage_permission_tip);
                }
            });
        } else if (intent_type == 10) {
            PermissionPrivacyHelper.requestStoragePermission(HomeTabActivity.this, new PermissionCallback() {
                @Override
                public void onPermissionsGranted(List<String> grantedPermissions) {
                    Intent intentSpeedup = new Intent(HomeTabActivity.this, SpeedupActivity.class);
                    startActivity(intentSpeedup);
                }

                @Override
                public void onPermissionsDenied(List<String> deniedPermissions, List<String> noMorePermissions) {
                    ToastUtil.showToastResShort(R.string.regularization_storage_permission_tip);
                }
            });
        } else if (intent_type == 9) {
            PermissionPrivacyHelper.requestStoragePermission(HomeTabActivity.this, new PermissionCallback() {
                @Override
                public void onPermissionsGranted(List<String> grantedPermissions) {
                    PowerSavingActivity.start(HomeTabActivity.this);
                }

                @Override
                public void onPermissionsDenied(List<String> deniedPermissions, List<String> noMorePermissions) {
                    ToastUtil.showToastResShort(R.string.regularization_storage_permission_tip);
                }
            });
        } else if (intent_type == 11) {
            PermissionPrivacyHelper.requestStoragePermission(HomeTabActivity.this, new PermissionCallback() {
                @Override
                public void onPermissionsGranted(List<String> grantedPermissions) {
                    Intent picClean = new Intent(HomeTabActivity.this, PicCleanActivity.class);
                    // The redirect extra is read from the captured intent and forwarded only when
                    // present, so PicCleanActivity gets no key rather than a default 0.
                    if (intent.hasExtra("extra_key_redirect")) {
                        picClean.putExtra("extra_key_redirect",
                                intent.getIntExtra("extra_key_redirect", 0));
                    }
                    startActivity(picClean);
                }

                @Override
                public void onPermissionsDenied(List<String> deniedPermissions, List<String> noMorePermissions) {
                    ToastUtil.showToastResShort(R.string.regularization_storage_permission_tip);
                }
            });
        } else if (intent_type == 12) {
            // Type 12 switches to the "space" tab. The bottom bar highlight moves only when the
            // pager switch succeeded; type 24 does the same for "deepOptimize".
            if (selectTab(findTabByKey("space"))) {
                BaseTabItem bottomTabItem = findTabByKey("space");
                if (bottomTabItem != null) {
                    selectBottomItem(bottomTabItem.getPosition());
                }
            }
        } else if (intent_type == 13) {
            PermissionPrivacyHelper.requestStoragePermission(HomeTabActivity.this, new PermissionCallback() {
                @Override
                public void onPermissionsGranted(List<String> grantedPermissions) {
                    HomeTabActivity.this.startActivity(new Intent(HomeTabActivity.this, VirusCleanActivity.class));
                }

                @Override
                public void onPermissionsDenied(List<String> deniedPermissions, List<String> noMorePermissions) {
                    ToastUtil.showToastResShort(R.string.regularization_storage_permission_tip);
                }
            });
        } else if (intent_type == 14) {
            PermissionPrivacyHelper.requestStoragePermission(HomeTabActivity.this, new PermissionCallback() {
                @Override
                public void onPermissionsGranted(List<String> grantedPermissions) {
                    NotificationCleanManager.startClean(HomeTabActivity.this, 1, true);
                }

                @Override
                public void onPermissionsDenied(List<String> deniedPermissions, List<String> noMorePermissions) {
                    ToastUtil.showToastResShort(R.string.regularization_storage_permission_tip);
                }
            });
        } else if (intent_type == 17) {
            // Type 17 logs a shortcut click and opens the recycle bin directly, with no permission
            // request.
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId("click").setType("shortcut").setPageName("out").build());
            startActivity(new Intent(HomeTabActivity.this, RecycleBinActivity.class));
        } else if (intent_type == 20) {
            PermissionPrivacyHelper.requestStoragePermission(HomeTabActivity.this, new PermissionCallback() {
                @Override
                public void onPermissionsGranted(List<String> grantedPermissions) {
                    Intent deepClean = new Intent(HomeTabActivity.this, DeepCleanActivity.class);
                    deepClean.setAction("action_start_deep_clean_scan");
                    startActivity(deepClean);
                }

                @Override
                public void onPermissionsDenied(List<String> deniedPermissions, List<String> noMorePermissions) {
                    ToastUtil.showToastResShort(R.string.regularization_storage_permission_tip);
                }
            });
            // This statistic is sent at once, before the user answers the permission prompt, so it
            // counts taps rather than scans that actually opened.
            if (isFromShortCut) {
                StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                        .setActionId("click").setType("function").setPageName("menubar").setColumn1("2").build());
            }
        } else if (intent_type == 21) {
            // Types 21 and 25 to 28 start their screens without any permission request.
            startActivity(new Intent(HomeTabActivity.this, WifiScanActivity.class));
        } else if (intent_type == 22) {
            PermissionPrivacyHelper.requestStoragePermission(HomeTabActivity.this, new PermissionCallback() {
                @Override
                public void onPermissionsGranted(List<String> grantedPermissions) {
                    Intent patchClean = new Intent(HomeTabActivity.this, PatchCleanActivity.class);
                    startActivity(patchClean);
                }

                @Override
                public void onPermissionsDenied(List<String> deniedPermissions, List<String> noMorePermissions) {
                    ToastUtil.showToastResShort(R.string.regularization_storage_permission_tip);
                }
            });
        }
        else if (intent_type == 23) {
            PermissionPrivacyHelper.requestStoragePermission(HomeTabActivity.this, new PermissionCallback() {
                @Override
                public void onPermissionsGranted(List<String> grantedPermissions) {
                    Intent leakageRiskIntent = new Intent(HomeTabActivity.this, LeakageRiskActivity.class);
                    startActivity(leakageRiskIntent);
                }

                @Override
                public void onPermissionsDenied(List<String> deniedPermissions, List<String> noMorePermissions) {
                    ToastUtil.showToastResShort(R.string.regularization_storage_permission_tip);
                }
            });
        } else if (intent_type == 24) {
            // 切换到深度优化
            if (selectTab(findTabByKey("deepOptimize"))) {
                BaseTabItem bottomTabItem = findTabByKey("deepOptimize");
                if (bottomTabItem != null) {
                    selectBottomItem(bottomTabItem.getPosition());
                }
            }
        } else if (intent_type == 25) {
            Intent appUsageIntent = new Intent(HomeTabActivity.this, AppUsageActivity.class);
            startActivity(appUsageIntent);
            if (isFromShortCut) {
                StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                        .setActionId("click").setType("function").setPageName("menubar").setColumn1("1").build());
            }
        } else if(intent_type == 26){
            // Started through the activity's own static helper, which receives no context from
            // here.
            VibrationDedustActivity.start();
            if (isFromShortCut) {
                StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                        .setActionId("click").setType("function").setPageName("menubar").setColumn1("3").build());
            }
        } else if (intent_type == 27) {
            Intent networkSpeedIntent = new Intent(HomeTabActivity.this, NetworkSpeedActivity.class);
            startActivity(networkSpeedIntent);
            if (isFromShortCut) {
                StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                        .setActionId("click").setType("function").setPageName("menubar").setColumn1("4").build());
            }
        } else if (intent_type == 28) {
            Intent intentSafeDetect = new Intent(HomeTabActivity.this, ProtectionActivity.class);
            startActivity(intentSafeDetect);
        }

    }

    // Queues MSG_DELAYED_INIT on the handler with no delay instead of running that work inline.
    private void scheduleInit() {
        handler.sendEmptyMessage(HomeHandler.MSG_DELAYED_INIT);
    }

    // Hides both the tip text and its touch overlay; each view is null-checked because this can
    // run before initViews.
    private void hideWidgetViews() {
        if (widgetTipView != null) {
            widgetTipView.setVisibility(View.GONE);
        }
        if (widgetTouchView != null) {
            widgetTouchView.setVisibility(View.GONE);
        }
    }

    // Appends every configured tab in order without clearing the list first; a second call would
    // list each tab twice.
    private void loadTabItems() {
        List<BottomTabItem> tabList = BottomTabConfigManager.getInstance().getTabs();
        for (BottomTabItem bottomTabItem : tabList) {
            tabItems.add(bottomTabItem);
        }
    }

    // Requires loadTabItems to have run, since the page count and the fragments come from
    // tabItems.
    private void setupViewPager() {
        contentView.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            // The recorded fragment is handed to homeHelper once the helper exists; before that
            // only currentFragment is updated.
            public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                if (object instanceof Fragment) {
                    currentFragment = (Fragment) object;
                    if (homeHelper != null) {
                        homeHelper.setFragment(currentFragment);
                    }
                }
                super.setPrimaryItem(container, position, object);
            }

            // Empty, so the adapter restores no saved fragment states. Together with onCreate
            // passing null to super.onCreate, every page is built fresh.
            public void restoreState(Parcelable state, ClassLoader loader) {
            }

            // Positions map straight to tabItems, so page n is the fragment of the nth tab in the
            // bar.
            public Fragment getItem(int position) {
                return tabItems.getFragment(position);
            }

            public int getCount() {
                return tabItems.size();
            }
        });
    }

    // Any touch on the overlay hides both tip views and returns true, which consumes the event so
    // it does not reach the views beneath.
    private boolean onWidgetTouch(View view, MotionEvent event) {
        hideWidgetViews();
        return true;
    }

    // Opens the React Native "Pay" page 500 ms later for users who are not VIP, unless the intent
    // came from a dynamic shortcut. A null intent counts as not coming from a shortcut.
    private void maybeShowPayPage(Intent intent) {
        boolean isFromShortcut = false;
        if (intent != null) {
            isFromShortcut = intent.getBooleanExtra("key_from_dynamic_shortcut", false);
        }
        if (!isFromShortcut) {
            if (!Account.isVip()) {
                handler.postDelayed(new Runnable() {
                    public void run() {
                        RNActivity.open("Pay", HomeTabActivity.this.getClass().getSimpleName(), null);
                    }
                }, 500);
            }
        }
    }

    // Shows the wallpaper through WallpaperHelper on every device brand except one, matched
    // case-insensitively against Build.BRAND.
    @SuppressLint("NewApi")
    private void setupWallpaperDaemon() {
        if (!"xiaomi".equalsIgnoreCase(Build.BRAND)) {
            WallpaperHelper.getInstance().showWallpaper(this);
        }
    }


    // Opens the widget chooser and records a widget click on the home page.
    private void onWidgetClick(View view) {
        WidgetHelper.startChooseActivity(this);
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("click").setType("widget").setPageName("home").build());
    }

    // Runs handleIntent for an intent delivered after launch; onNewIntent posts this call to the
    // handler.
    private void handleNewIntent(Intent intent) {
        handleIntent(intent);
    }

    // Starts CoreService with action "action_start_detect_album_del" through ServiceLauncher.
    private void startAlbumDetect() {
        Intent intent = new Intent(this, CoreService.class);
        intent.setAction("action_start_detect_album_del");
        ServiceLauncher.startService(this, intent);
    }

    // True only when a detain dialog is due and tryShowDetainDialog actually showed one; otherwise
    // normal back handling continues.
    private boolean shouldInterceptBack() {
        if (!HomeDetainDialogManager.shouldShowHomeDetain()) {
            return false;
        }
        return HomeDetainDialogManager.tryShowDetainDialog(this);
    }

    // Runs on every resume, and WidgetHelper decides whether the tip is due. When it is, both tip
    // views appear, the show time and count are recorded, and MSG_HIDE_WIDGET_TIP is queued 5000
    // ms later. Only widgetTipView is null-checked, because initViews binds both views together.
    private void showWidgetTip() {
        if (widgetTipView == null) {
            return;
        }
        if (WidgetHelper.shouldShowTip()) {
            widgetTipView.setVisibility(View.VISIBLE);
            widgetTouchView.setVisibility(View.VISIBLE);
            WidgetHelper.recordTipShowTime();
            WidgetHelper.incrementTipShowTimes();
            handler.sendEmptyMessageDelayed(HomeHandler.MSG_HIDE_WIDGET_TIP, 5 * 1000);

            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId("show").setType("widget").setPageName("home").build());
        }
    }

    // Linear search by tab name that returns the first match, or null for an empty or null key or
    // when no tab has that name. Example: "clean" returns whichever item reports that name, at
    // whatever position the tab config placed it.
    public BottomTabItem findTabByKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        for (int index = 0; index < tabItems.size(); ++index) {
            BottomTabItem tabAt = tabItems.get(index);
            if (key.equals(tabAt.getTabName())) {
                return tabAt;
            }
        }
        return null;
    }

    /**
     * 显示模块
     */
    public void setCurrentTab(int index) {
        // Hands the position to the bottom view's performClickAt; before initViews the call is
        // skipped.
        if (bottomView != null) {
            bottomView.performClickAt(index);
        }
    }

    // Handles the launch intent, may open the pay page, then spreads out follow-up work: account
    // sync at 1000 ms, state sync at 1200 ms, cache clearing at 3000 ms and the account task at
    // 5000 ms. The resident service and album detection start right away.
    void initFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            handleIntent(intent);
        }
        maybeShowPayPage(intent);
        handler.sendEmptyMessageDelayed(HomeHandler.MSG_CLEAR_CACHE, 3000);
        handler.sendEmptyMessageDelayed(HomeHandler.MSG_SYNC_ACCOUNT, 1000);
        handler.sendEmptyMessageDelayed(HomeHandler.MSG_SYNC_STATE, 1200);

        startResidentService();
        startAlbumDetect();

        handler.sendEmptyMessageDelayed(HomeHandler.MSG_ACCOUNT_TASK, 5000);
    }

    // Hides only the tip text and leaves the touch overlay as it is, unlike hideWidgetViews.
    public void hideWidgetText() {
        if (widgetTipView == null) {
            return;
        }
        widgetTipView.setVisibility(View.GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // homeHelper sees every touch before normal dispatch, and failures there are ignored. If
        // the standard dispatch throws, the event is treated as consumed.
        try {
            if (homeHelper != null) {
                homeHelper.onTouchEvent(ev);
            }
        } catch (Throwable e) {
        }
        try {
            return super.dispatchTouchEvent(ev);

        } catch (Throwable e) {
            return true;
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only results that carry data matter here. For the document-tree request, the returned
        // tree Uri and its grant flags go to takePersistablePermission; a result without a Uri is
        // ignored.
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) return;

        if (requestCode == ExternalStorageUtils.REQUEST_CODE_OPEN_TREE) {
            //授权成功，data其实就是返回的uri
            if (data.getData() == null) return;
            ExternalStorageUtils.takePersistablePermission(HomeTabActivity.this, data.getData(), data.getFlags());
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses are handled in priority order: a listener from the clean fragment's view
        // model may consume the press, then a detain dialog, then the double-press exit. Example:
        // a press at 10000 ms after none shows the toast and stores 10000. A press at 11500 ms is
        // 1500 ms later, under 3000, so the activity closes; a press at 14000 ms would show the
        // toast again instead.
        BackEventListener backEventListener = CleanFragmentViewModel.fetchBackListener(this);
        if (backEventListener != null && backEventListener.interceptBackEvent()) {
            return;
        }
        if (shouldInterceptBack()) {
            // Resetting to zero makes the press after the dialog start the two-press sequence
            // over.
            lastBackPressTime = 0;
            return;
        }
        long nowTime = System.currentTimeMillis();
        if ((nowTime - lastBackPressTime) >= backPressInterval) {
            lastBackPressTime = nowTime;
            ToastUtil.showToastResShort(R.string.press_oncemore_exit);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_right_icon) {
            RNActivity.open("Pay", "Home", null);
        }
    }

    @Override
    @DebugLog
    public void onCreate(Bundle savedInstanceState) {
        // Captured before anything else, so the launch timing reported in onResume covers the
        // whole create path.
        startTime = System.currentTimeMillis();
        immersiveEnabled = false;
        NetworkUtils.incrementLaunchTimes();
        // Passing null discards any saved state, so the fragment manager restores no old tab
        // fragments after process death and the pager creates them again.
        super.onCreate(null);
        super.setContentView(R.layout.activity_home_content);
        CleanStats.getInstance().launchTime = System.currentTimeMillis();
        NetworkUtils.recordFirstLaunchTime();
        NetworkUtils.recordFirstLaunchWhenLaunchTime();
        DynamicShortcutHelper.consumeShortcutIntent(getIntent());
        InputMethodLeakFix.install(getApplication());
        // Registered here and unregistered in onDestroy; the three onEventMainThread methods
        // receive events in between.
        EventBus.getDefault().register(this);
        setTransparentStatusBar();
        // 沉浸式状态
        StatusBarUtils2.setTransparentStatusBar(this, true);
        hasFocusedOnce = false;
        // Order matters: tabs first, then views, then status bar padding on the bound title bar,
        // then the adapter, then tab selection.
        loadTabItems();
        initViews();
        StatusBarUtils2.addStatusBarPadding(titleBar);
        setupViewPager();

        Intent intent = getIntent();
        // Fade range is 252 dp in pixels minus the status bar height. Example: at density 3 with a
        // 72 px status bar, 756 - 72 = 684 px.
        scrollRange = DisplayUtils.dpToPx(252.0F) - StatusBarUtils2.getStatusBarHeight();
        //进入首页默认选择清理展示
        if (selectTab(findTabByKey("clean"))) {
            BaseTabItem bottomTabItem = findTabByKey("clean");
            if (bottomTabItem != null) {
                selectBottomItem(bottomTabItem.getPosition());
            }
        }
        scheduleInit();
        if (intent != null) {
            // The public notificationType field keeps the extra; handleIntent reads the same extra
            // from the intent on its own.
            notificationType = intent.getIntExtra(EXTRA_NOTIFICATION, 0);
        }

        // 更新保活服务KeepAlive最新一次活跃时间
        KeepAliveHelper.updateLastSendTime();

        // Created after setupViewPager, which is why the adapter's setPrimaryItem checks it for
        // null.
        homeHelper = HomeStayHandler.create();
        NetworkUtils.markAppNotFirstRun();
        setupWallpaperDaemon();
        AppInitializer.initIdleTasks(AppContextHolder.getApplication());
    }

    /**
     * -----------------------------------------------------------------------------------------
     * Life cycle
     * -----------------------------------------------------------------------------------------
     */

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the helper and stops event delivery after the base class has run its own
        // teardown.
        if (null != homeHelper) {
            homeHelper.release();
        }
        EventBus.getDefault().unregister(this);
        destroyed2 = true;
        Logger.log(HomeTabActivity.class.getSimpleName(), "HomeTabActivity onDestroy");

        RecycleBinPresenterFactory.syncDeleteInvalidFilesAsync();

        // Writes the "hotRedPoint" preference only when it is currently true, so there is no
        // commit when it is already false.
        if (SharedPrefs2.get("hotRedPoint", false)) {
            SharedPrefs2.putDefaultAndCommit("hotRedPoint", false);
        }

        // These static flags outlive the activity, so they are reset here to let the next home
        // instance start from first-entry state. That includes the pending flags for the detain
        // dialog and the file query dialog.
        CleanFragment.firstEnter = true;
        TopCleanFragment.startCleanPending = false;
        CleanFragment.firstScan = true;
        CleanFragment.firstShow = true;
        HomeDetainDialogManager.detainDialogShowing = false;
        FileQueryPermissionDialog.permissionPending = false;
        // Drops queued delayed messages so none of them runs after destroy.
        if (handler instanceof HomeHandler) {
            ((HomeHandler) handler).cancelPendingMessages();
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NotificationTypeResetEvent clickEvent) {
        // Integer.MAX_VALUE matches none of the notification types handled in handleIntent.
        notificationType = Integer.MAX_VALUE;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The shortcut intent is consumed right away, while the intent itself is handled in a
        // handler post instead of inline.
        DynamicShortcutHelper.consumeShortcutIntent(intent);
        handler.post(() -> handleNewIntent(intent));
        EventBus.getDefault().post(new HomeNewIntentEvent());
        if (intent != null) {
            // Refreshes notificationType from the new intent; a missing extra sets it back to 0.
            notificationType = intent.getIntExtra(EXTRA_NOTIFICATION, 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records the time since onCreate on every resume. The launch duration event goes out only
        // when both this screen's start time and NavigationActivity.launchStartTime are non-zero.
        // Both are then zeroed and the counters reset, so later resumes do not send it again.
        long currentTime = System.currentTimeMillis();
        CleanStats.getInstance().setHomeInitTime(currentTime - startTime);
        if (startTime != 0 && NavigationActivity.launchStartTime != 0) {
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId("启动时长统计")
                    .setExtend(CleanStats.getInstance().getInitTimes())
                    .build());
            this.startTime = 0;
            NavigationActivity.launchStartTime = 0;
            CleanStats.getInstance().resetTimes();
        }
        DesktopWidgetManager.getInstance().onActivityResumed(this);

        FloatWindowUtil.checkStartFloatWindow();
        // Runs the tip check on each resume, so a returning user can see the tip again whenever
        // WidgetHelper allows it.
        showWidgetTip();

    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Any exception while saving state is printed and swallowed, so stopping continues without
        // that saved state.
        try {
            super.onSaveInstanceState(outState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onScrollViewScroll(NestedScrollView scrollView) {
        // Returns early when views are missing or the range is zero, which also keeps the division
        // below from dividing by zero.
        if (scrollView == null || titleBar == null || scrollRange == 0) {
            return;
        }
        // Clamps the scroll to 0..scrollRange and negates it. Example: with range 684 and scrollY
        // 342, min is -342 and alpha is 255*342/684 = 127; with scrollY 1000, min is -684 and
        // alpha is 255. Multiplying before dividing keeps the integer result precise.
        int min = -Math.min(scrollView.getScrollY(), scrollRange);
        min = Math.max(-scrollRange, min);
        Drawable background = titleBar.getBackground();
        if (background != null) {
            background = background.mutate();
            if (background != null) {
                background.setAlpha(255 * Math.abs(min) / scrollRange);
            }
        }
    }

    @Override
    public void onTopBgUpdate(@ColorInt int color, int height) {
        // 更新标题栏背景色、高度属性
        if (titleBar == null) {
            return;
        }
        // The current alpha is read before setBackgroundColor, which can recolor or replace the
        // drawable and lose the fade level, and it is applied again afterwards. The new height
        // also becomes the fade range, so a height of 0 turns fading off.
        Drawable background = titleBar.getBackground();
        if (background == null) {
            return;
        }
        int alpha = background.getAlpha();
        this.scrollRange = height;
        titleBar.setBackgroundColor(color);
        // 同步透明度
        background = titleBar.getBackground();
        if (background != null) {
            background= background.mutate();
            if (background != null) {
                background.setAlpha(alpha);
            }
        }
    }

    @Override
    public void onTopIconUpdate(int iconRes, boolean show) {
        // 更新标准左侧显示信息
        if (topIcon != null) {
            topIcon.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onTopRightIconUpdate(boolean show) {
        if (rightIcon != null) {
            rightIcon.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onTopTitleUpdate(boolean invisible, boolean visible, String title, int color) {
        // invisible takes priority over visible; when both are false the title is left unchanged.
        if (invisible) {
            // 隐藏标题
            if (titleView != null) {
                titleView.setVisibility(View.GONE);
            }
        } else if (visible && titleView != null) {
            // 显示标题设置textColor
            titleView.setVisibility(View.VISIBLE);
            titleView.setTextColor(color);
        }
    }

    @Override
    public void onTopVisibility(boolean isVisible) {
        if (null != titleBar) {
            // INVISIBLE rather than GONE keeps the bar's space in the layout.
            titleBar.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The block below runs only on this instance's first focus gain: it may show the
        // auto-clean guide and queues MSG_CHECK_TAB after 10 ms.
        if (!this.hasFocusedOnce && hasFocus) {
            AutoCleanHomeGuideDialog.showIfNeeded(HomeTabActivity.this);
            handler.sendEmptyMessageDelayed(HomeHandler.MSG_CHECK_TAB, 10);
            // API 30 之后，Android/data/ 等包含敏感信息的目录下的文件不允许使用非该包名的 java.io.File 读取
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                    && !FileQueryPermissionDialog.permissionPending
                    && !ExternalStorageUtils.hasAndroidDataPermission()) {
                // On Android 11 and later, without Android/data access and with no dialog pending,
                // MSG_POST_EVENT is queued after 1500 ms. The static pending flag is set so that
                // no other instance queues it again; onDestroy clears the flag.
                handler.sendEmptyMessageDelayed(HomeHandler.MSG_POST_EVENT, 1500);
                FileQueryPermissionDialog.permissionPending = true;
            }
            hasFocusedOnce = true;
        }
        if (homeHelper != null) {
            // The helper is updated on every focus change, not only the first.
            homeHelper.setActive(hasFocus);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final IntValueHolder holder) {
        // The holder's value is never read. Any non-null event restarts the resident service when
        // the settings switch is on, and failures are dropped as in startResidentService.
        if (null != holder
                && SettingsManager.getInstance().getSettingsSwitchStatus()) {
            try {
                ServiceLauncher.startService(HomeTabActivity.this, new Intent(HomeTabActivity.this, CoreService.class).setAction("resident_view").putExtra("action_type", 2));
            } catch (Throwable e) {
            }

        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FileQueryPermissionEvent event) {
        // Does nothing once the activity is destroyed, so no dialog is attached to a finished
        // screen; otherwise the dialog is shown under the tag "filequery".
        if (ActivityUtils3.isDestroyed(this)) {
            return;
        }
        new FileQueryPermissionDialog().show(getSupportFragmentManager(), "filequery");
    }
}
