/*
 * Shows installed apps as a checklist where each check adds or removes the app's package in the
 * camouflage set kept by AppLockSettings, with checked apps listed first. If InstalledAppManager
 * holds no apps yet, the page registers as its observer, starts a background load, and fills the
 * list when the load-done event arrives. Otherwise it fills the list at once. On every resume, if
 * AppLockSettings is not authorized, an auth overlay is shown: a tap closes the page with a
 * failure toast, and a long press stores authorization and returns AUTH_RESULT_CODE to the caller.
 */
package ex.f;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.app.core.ActivityStateUtils;
import com.app.core.AppLockSettings;
import com.app.core.AppProxyManager;
import com.app.core.BackgroundExecutor;
import com.app.core.CamouflageAppItem;
import com.app.core.CollectionUtils;
import com.app.core.InstalledAppManager;
import com.app.core.Observable2;
import com.app.core.SocialAppFilter;
import com.app.core.ToastUtil;
import com.zenretec.library.datacenter.CleanObserver;
import com.zenretec.library.datacenter.model.InstalledApp;
import com.zenretec.library.ui.widget.RecyclerViewPlus;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.out.base.ImmersiveActivity;

import ex.f.cc.CamouflageCheckListAdapter;
import ex.f.cc.CamouflageFloatingView;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * 应用伪装
 */

public class CCActivity extends ImmersiveActivity implements View.OnClickListener, CleanObserver {
    /**
     * Result code returned to the caller after a successful long press, or after a child page
     * reports RETURN_REQUEST_CODE.
     */
    public static final int AUTH_RESULT_CODE = 102;
    /**
     * Used as both request code and result code; onActivityResult acts only when both equal this
     * value.
     */
    public static final int RETURN_REQUEST_CODE = 103;
    private RecyclerViewPlus listView;
    private CamouflageCheckListAdapter adapter;
    private CamouflageFloatingView floatingView;
    private View authPageView;

    /**
     * Stores the new check state by package name and then refreshes the filter; the adapter itself
     * is not touched here. A null item is ignored, so nothing is stored for it.
     */
    private static void applyCheckChange(boolean checked, int position, CamouflageAppItem item, CamouflageCheckListAdapter adapter) {
        if (item == null) {
            return;
        }
        if (checked) {
            AppLockSettings.addCamouflagedApp(item.packageName);
        } else {
            AppLockSettings.removeCamouflagedApp(item.packageName);
        }
        // Runs after both add and remove, so every toggle refreshes the filter; populateCheckList
        // passes true instead of false.
        SocialAppFilter.refresh(false);

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the settings entry is handled; clicks on other views are ignored.
        if (id == R.id.tv_setting) {
            AppProxyManager.getInstance().openCamouflageSetting(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camouflage_check);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addObserver in initList, so the manager stops calling update on a destroyed
        // page.
        InstalledAppManager.getInstance().removeObserver(this);
    }

    @Override
    public void update(Observable2 o, Object arg) {
        // Notifications can arrive after the page is gone, and those are dropped.
        if (ActivityStateUtils.isFragmentActivityGone(this)) {
            return;
        }
        if (!(arg instanceof String)) {
            return;
        }
        String event = (String) arg;
        // Only the load-done event matters. The load was started through runOnBackground, so the
        // rebuild is posted to the main thread before it touches the adapter.
        if (TextUtils.equals(event, "load_installed_apps_done")) {
            BackgroundExecutor.runOnMainThread(this::populateCheckList);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The check runs on every return to the foreground, so an unauthorized user meets the
        // overlay again after leaving and coming back.
        showFloatingOverlay();
    }

    private void showFloatingOverlay() {
        // Both views are found in initViews during onCreate; without them the overlay cannot be
        // shown.
        if (floatingView == null || authPageView == null) {
            return;
        }
        // When already authorized, nothing is made visible and no callback is set.
        if (AppLockSettings.isAuthorized()) {
            return;
        }
        floatingView.setVisibility(View.VISIBLE);
        authPageView.setVisibility(View.VISIBLE);
        // The callback is replaced on each resume, so only the latest one handles clicks.
        floatingView.setEventCallback(new CamouflageFloatingView.EventCallback() {
            @Override
            public void onClick() {
                // A short tap counts as a failed unlock: show the alert and close the page.
                ToastUtil.showShortToast(getString(R.string.auth_fail_alert));
                finish();
            }

            @Override
            public void onLongClick() {
                // Authorization is stored first, so the next onResume returns early. The page is
                // dismissed only while the activity is alive, and the result code tells the caller
                // that unlocking succeeded.
                AppLockSettings.setAuthorized(true);
                if (floatingView != null && !ActivityStateUtils.isFragmentActivityGone(CCActivity.this)) {
                    floatingView.dismissAuthPage(authPageView);
                }
                setResult(AUTH_RESULT_CODE);
                StatisticSpec.sendNewEvent("open", "applock", "applockOpen");
            }
        });
    }

    private void initViews() {
        bindClickById(R.id.tv_setting, this);
        TextView descView = (TextView) findViewSafely(R.id.tv_desc);
        listView = (RecyclerViewPlus) findViewSafely(R.id.rl_list);
        authPageView = findViewSafely(R.id.ll_auth_page);
        floatingView = (CamouflageFloatingView) findViewSafely(R.id.floating_view);
        // The span offsets below depend on this exact text. The first two sentences take 38
        // characters (indices 0 to 37), and the trailing guide link text takes indices 38 to 45.
        // Editing the text means recomputing 38 and 46.
        SpannableStringBuilder ssb = new SpannableStringBuilder("开启后，将为应用增加伪装错误弹窗。长按弹窗“确定”按钮3秒后，方可进入应用。解锁方法说明 >");
        ForegroundColorSpan fcs = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_new_blue));
        // Colors exactly the link text; the end offset 46 equals the full string length.
        ssb.setSpan(fcs, 38, 46, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // The clickable range matches the colored range, so only the blue text opens the
                // guide page.
                AppProxyManager.getInstance().openCamouflageGuideActivity(CCActivity.this);
            }

            @Override
            public void updateDrawState(@NotNull TextPaint ds) {
                // Turns off the default underline; the color comes from the ForegroundColorSpan,
                // not from this paint.
                ds.setUnderlineText(false);
            }
        }, 38, 46, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight stops the tapped link from flashing a background color.
        descView.setHighlightColor(ContextCompat.getColor(this, R.color.transparent));
        // Without a LinkMovementMethod, the ClickableSpan would receive no taps.
        descView.setMovementMethod(LinkMovementMethod.getInstance());
        descView.setText(ssb);
        initList();
    }

    private void initList() {
        // The guard makes setup run once, so the observer and background load are never registered
        // twice.
        if (adapter != null) {
            return;
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        listView.setLayoutManager(layoutManager);
        adapter = new CamouflageCheckListAdapter(this);
        listView.setAdapter(adapter);
        RecyclerView.ItemAnimator itemAnimator = listView.getItemAnimator();
        // Turning off change animations makes rebinding a row after a check toggle redraw in
        // place, with no crossfade.
        if (itemAnimator instanceof SimpleItemAnimator) {
            SimpleItemAnimator simpleItemAnimator = (SimpleItemAnimator) itemAnimator;
            simpleItemAnimator.setSupportsChangeAnimations(false);
        }
        // Each check change is forwarded to the static applyCheckChange, which persists it right
        // away.
        adapter.setOnCheckChangeListener((checked, position, item, adapter) -> applyCheckChange(checked, position, item, adapter));
        // If no app list has been read yet, the page waits for the load-done event and starts the
        // load in the background. Otherwise it fills the list immediately (a list read without
        // icons never counts as fully loaded, and reading it again announces nothing).
        if (InstalledAppManager.getInstance().getInstalledAppCount() <= 0) {
            InstalledAppManager.getInstance().addObserver(this);
            BackgroundExecutor.runOnBackground(CCActivity::preloadInstalledApps);
        } else {
            populateCheckList();
        }
    }

    /**
     * 提前load下应用
     */
    private static void preloadInstalledApps() {
        // The returned list is discarded; the call only makes the manager read the installed apps.
        InstalledAppManager.getInstance().getAllInstalledApps();
    }

    /**
     * Rebuilds the whole list from the manager's current maps each time it is called. It does
     * nothing before initList has created the adapter.
     */
    private void populateCheckList() {
        if (adapter == null) {
            return;
        }
        ConcurrentHashMap<String, InstalledApp> sysApps = InstalledAppManager.getInstance().getSystemApps();
        ConcurrentHashMap<String, InstalledApp> userApps = InstalledAppManager.getInstance().getUserApps();
        List<CamouflageAppItem> checkedItems = new LinkedList<>();
        List<CamouflageAppItem> uncheckedItems = new LinkedList<>();
        // The filter is refreshed before its package set is read, so the checked marks match the
        // stored selection.
        SocialAppFilter.refresh(true);
        Set<String> filteredSet = SocialAppFilter.getFilteredPackages();
        // User apps are walked before system apps. Within each map the order follows
        // ConcurrentHashMap iteration and is not sorted.
        if (!CollectionUtils.isMapEmpty(userApps) && !CollectionUtils.isCollectionEmpty(userApps.values())) {
            for (InstalledApp installedApp : userApps.values()) {
                if (installedApp == null) {
                    continue;
                }
                CamouflageAppItem item = new CamouflageAppItem().fromInstalledApp(installedApp);
                // For example, with filtered set {a.b}, user apps {a.b, x.y} and system apps
                // {c.d}, a.b goes to checked, while x.y and c.d go to unchecked.
                if (filteredSet.contains(item.packageName)) {
                    item.checked = true;
                    checkedItems.add(item);
                    continue;
                }
                uncheckedItems.add(item);
            }
        }

        if (!CollectionUtils.isMapEmpty(sysApps) && !CollectionUtils.isCollectionEmpty(sysApps.values())) {
            for (InstalledApp installedApp : sysApps.values()) {
                if (installedApp == null) {
                    continue;
                }
                CamouflageAppItem item = new CamouflageAppItem().fromInstalledApp(installedApp);
                if (filteredSet.contains(item.packageName)) {
                    item.checked = true;
                    checkedItems.add(item);
                    continue;
                }
                uncheckedItems.add(item);
            }
        }
        // Appending the unchecked apps gives the final order: checked user apps, checked system
        // apps, unchecked user apps, unchecked system apps. The earlier example yields a.b, x.y,
        // c.d.
        checkedItems.addAll(uncheckedItems);
        adapter.setData(checkedItems, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes AUTH_RESULT_CODE back to this page's own caller and closes, so the whole chain
        // unwinds.
        if (requestCode == RETURN_REQUEST_CODE && resultCode == RETURN_REQUEST_CODE) {
            setResult(AUTH_RESULT_CODE);
            finish();
        }
    }
}
