/*
 * Builds the result page shown after a Wi-Fi scan, on top of DefaultCleanOverFragment. newInstance
 * stores the WifiDetect in the arguments, and createResultView reads it back to draw the header.
 * When all six checks equal 2 the header shows a plain secure state; otherwise it shows warning
 * art and a title from buildProblemTitle. The count of ARP devices is fetched on a background
 * thread and posted back to the main thread as a tip. The headVisible flag, cleared by
 * updateHeader, decides whether headers created later start shown.
 */
package com.zenretec.ui.wifi.safe;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.app.core.BackgroundExecutor;
import com.app.core.RecommendToolItem;
import com.app.core.CollectionUtils;
import com.app.core.SelectableItem;
import com.app.core.WifiScanner;
import com.zenretec.R;
import com.zenretec.library.ui.widget.FixedRatioImageView;
import com.zenretec.ui.dumpclean.DefaultCleanOverFragment;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WifiScanOverFragment extends DefaultCleanOverFragment {
    /**
     * Argument key for the serialized WifiDetect; written by newInstance and read by
     * createResultView.
     */
    private static final String RESULT_KEY = "wifi_scan_result";
    private LinearLayout headRootView;
    /**
     * Read when the header view is created; updateHeader sets it to false, which only affects
     * headers created afterwards.
     */
    private boolean headVisible = true;

    private void showConnectTip(TextView tvConnectTip, int connectNum) {
        // This runs from a main-thread post after the background count, possibly after detach;
        // getString needs an attached fragment.
        if (!isAdded()) {
            return;
        }
        if (tvConnectTip != null) {
            tvConnectTip.setVisibility(View.VISIBLE);
            tvConnectTip.setText(getString(R.string.wifi_scan_over_connect_tip, connectNum));
        }
    }

    /**
     * The first check equal to 3, in the fixed order fake, fishing, DNS, security, ARP, SSL, names
     * the title, and the others only add to the count. E.g. DNS and SSL both at 3 give
     * "DNS劫持等2个问题", fishing alone gives "钓鱼WiFi问题", and no 3 at all gives just "问题".
     */
    private String buildProblemTitle(WifiDetect wifiDetect) {
        String problemName = "";
        int problemNum = 0;
        if (wifiDetect.detectFake == 3) {
            problemNum++;
            if (TextUtils.isEmpty(problemName)) {
                problemName = "虚假WiFi";
            }
        }
        if (wifiDetect.detectFishing == 3) {
            problemNum++;
            if (TextUtils.isEmpty(problemName)) {
                problemName = "钓鱼WiFi";
            }
        }
        if (wifiDetect.detectDNS == 3) {
            problemNum++;
            if (TextUtils.isEmpty(problemName)) {
                problemName = "DNS劫持";
            }
        }
        if (wifiDetect.detectSecurity == 3) {
            problemNum++;
            if (TextUtils.isEmpty(problemName)) {
                problemName = "WiFi加密";
            }
        }
        if (wifiDetect.detectARP == 3) {
            problemNum++;
            if (TextUtils.isEmpty(problemName)) {
                problemName = "ARP异常";
            }
        }
        if (wifiDetect.detectSSL == 3) {
            problemNum++;
            if (TextUtils.isEmpty(problemName)) {
                problemName = "SSL Strip攻击";
            }
        }
        StringBuilder sb = new StringBuilder(problemName);
        if (problemNum > 1) {
            sb.append("等");
            sb.append(problemNum);
            sb.append("个问题");
        } else {
            sb.append("问题");
        }
        return sb.toString();
    }

    public static WifiScanOverFragment newInstance(WifiDetect wifiDetect) {
        WifiScanOverFragment fragment = new WifiScanOverFragment();
        // The result is added to the bundle from the base class's buildArgs(0, 0); putSerializable
        // requires WifiDetect to be Serializable.
        Bundle args = fragment.buildArgs(0, 0);
        args.putSerializable(RESULT_KEY, wifiDetect);
        fragment.setArguments(args);
        return fragment;
    }

    private void postConnectTip(TextView tvConnectTip) {
        // Called on a background thread from createResultView, so the device count stays off the
        // main thread and only the view update goes back to it.
        int connectNum = WifiScanner.countArpDevices();
        BackgroundExecutor.runOnMainThread(() -> showConnectTip(tvConnectTip, connectNum));
    }

    @Override
    protected View createResultView() {
        // Inflated against headContainer for layout params but not attached; the caller receives
        // the root.
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.common_clean_over_result, headContainer, false);
        headRootView = root.findViewById(R.id.head_root_view);
        headRootView.setVisibility(headVisible ? View.VISIBLE : View.GONE);
        View cornerView = root.findViewById(R.id.fl_corner_decorate);
        if (cornerView != null) {
            cornerView.setBackgroundResource(R.drawable.shape_top_l_r_corner_2);
        }
        FixedRatioImageView ivHeadBg = root.findViewById(R.id.img_result_head_bg);
        TextView tvCleanDesc = root.findViewById(R.id.tv_clean_desc);
        TextView tvConnectTip = root.findViewById(R.id.iv_clean_over_tip);
        // The tip is filled in later, after this method may already have returned the view.
        BackgroundExecutor.runOnBackground(() -> postConnectTip(tvConnectTip));

        ImageView ivWifiSafe = root.findViewById(R.id.iv_done);
        Bundle args = getArguments();
        if (args != null) {
            WifiDetect wifiDetect = (WifiDetect) args.getSerializable(RESULT_KEY);
            if (wifiDetect != null) {
                // Only all six exactly equal to 2 gives the secure style. Any other value,
                // including a 0 or 1, goes to the warning branch. Missing arguments or a null
                // result leave the layout's own defaults.
                if (wifiDetect.detectFake == 2 &&
                        wifiDetect.detectFishing == 2 &&
                        wifiDetect.detectDNS == 2 &&
                        wifiDetect.detectSecurity == 2 &&
                        wifiDetect.detectARP == 2 &&
                        wifiDetect.detectSSL == 2) {
                    ivHeadBg.setImageResource(R.drawable.shape_scan_head_blue_bg);
                    ivWifiSafe.setImageResource(R.drawable.clean_finish_icon);
                    tvCleanDesc.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    tvCleanDesc.setText(getString(R.string.security));
                } else {
                    ivHeadBg.setImageResource(R.drawable.bg_wifi_scan_warning);
                    ivWifiSafe.setImageResource(R.drawable.resultspage_ic_warning);
                    tvCleanDesc.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    tvCleanDesc.setText(buildProblemTitle(wifiDetect));
                }
            }
        }
        if (headVisible) bindActions();
        return root;
    }

    @Override
    protected String getStatisticType() {
        return "wifi";
    }

    @Override
    protected String getPageTitle() {
        return "wifi安全扫描";
    }

    @Override
    protected void onItemsLoaded(List<RecommendToolItem> items) {
        // Null or empty lists are left untouched.
        if (CollectionUtils.isEmpty(items)) return;
        Iterator<RecommendToolItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            RecommendToolItem item = iterator.next();
            // Only the first non-null item with type 11 is removed, and the loop then stops;
            // removing through the iterator avoids a ConcurrentModificationException.
            if (item != null && 11 == item.type) {
                iterator.remove();
                return;
            }
        }
    }

    @Override
    public void updateHeader() {
        // Views already created keep their visibility; createResultView reads this flag only when
        // it builds a new header.
        headVisible = false;
    }

    @Override
    public void bindActions() {
        if (isAdded() && headRootView != null) {
            headRootView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each creation, recreation included, posts a selected SelectableItem labeled "wifi" on
        // the default EventBus.
        SelectableItem selectable = new SelectableItem();
        selectable.label = "wifi";
        selectable.selected = true;
        EventBus.getDefault().post(selectable);
    }
}
