/*
 * Runs the Wi-Fi security scan screen: it inflates the layout, starts a Lottie scan animation and
 * creates a WifiSecurityScanner with itself as the WifiScanView. Detection results come in through
 * updateView, which keeps the latest WifiDetect, hands it to the list adapter and switches to
 * warning colors when any check equals 3. Both scanComplete and scanError lead to a short
 * shrink-and-fade of the scan animation. After that, showScanOver adds a WifiScanOverFragment
 * built from the same WifiDetect and slides its container up from the bottom of the screen.
 * onDestroy cancels the animations the class keeps references to.
 */
package com.zenretec.ui.wifi.safe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.app.core.ActivityUtils3;
import com.app.core.AppContextHolder;
import com.app.core.CleanPrefs;
import com.app.core.ScreenUtils;
import com.app.core.WifiSecurityScanner;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.ui.widget.TitleBar;

public class WifiScanFragment extends BaseFragment implements WifiScanView {
    /**
     * Tag used to find and replace the single result child fragment, so only one is ever attached
     * under it.
     */
    private static final String SCAN_OVER_TAG = "wifi_scan_over_fragment";
    /**
     * Root view kept across onCreateView calls, so the layout is inflated once per fragment
     * instance.
     */
    private View contentView;

    private TitleBar titleBar;
    private LottieAnimationView scanAnimView;
    private LottieAnimationView endAnimView;
    private RelativeLayout scanLayout;
    private RelativeLayout scanResultLayout;
    private TextView securityText;
    private RecyclerView wifiList;
    private WifiAdapter wifiAdapter;
    private RelativeLayout scanContainer;
    private LinearLayout scanOverContainer;

    private WifiSecurityScanner securityScanner;
    private AnimatorSet scanEndAnimatorSet;
    private AnimatorSet resultAnimatorSet;
    /**
     * Set once updateView sees a value of 3; nothing in this class resets it to false.
     */
    private boolean hasWarning = false;

    /**
     * Latest detection result from updateView, or one built by scanError; showScanOver passes
     * whatever is here to the result fragment, so it should be set before the end animation
     * finishes.
     */
    private WifiDetect wifiDetect = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate only on the first call; later calls reuse the same view, though bindViews and
        // initScanner still run again each time.
        if (contentView == null)
            contentView = inflater.inflate(R.layout.fragment_wifi_scan, container, false);
        // Binding comes first so the fields used by updateView and the animations are set before
        // the scanner is created and checkFake is called.
        bindViews();
        initScanner();
        return contentView;
    }

    /**
     * 界面注册
     */
    private void bindViews() {
        if (contentView == null) {
            return;
        }
        titleBar = contentView.findViewById(R.id.titlebar);
        scanAnimView = contentView.findViewById(R.id.lottie_anim_view);
        scanLayout = contentView.findViewById(R.id.rl_wifi_scan);
        scanResultLayout = contentView.findViewById(R.id.rl_scan_result);
        securityText = contentView.findViewById(R.id.tv_security);
        wifiList = contentView.findViewById(R.id.wifi_scan_list);
        endAnimView = contentView.findViewById(R.id.lottie_end_view);
        scanContainer = contentView.findViewById(R.id.rl_scan_layout);
        scanOverContainer = contentView.findViewById(R.id.ll_scan_over);
        // The layout manager and adapter get the application context from AppContextHolder rather
        // than the hosting activity.
        wifiList.setLayoutManager(new LinearLayoutManager(AppContextHolder.getContext()));
        wifiAdapter = new WifiAdapter(AppContextHolder.getContext());
        wifiList.setAdapter(wifiAdapter);
        // Start in scan mode: the scan container is shown and the result container stays hidden
        // until showScanOver slides it in.
        scanContainer.setVisibility(View.VISIBLE);
        scanOverContainer.setVisibility(View.GONE);
        playScanAnimation();
    }

    /**
     * 初始化扫描类
     */
    private void initScanner() {
        // The fragment is given to the scanner both in the constructor and as scan view, and
        // checkFake is called only after both are in place.
        securityScanner = new WifiSecurityScanner(this);
        securityScanner.setScanView(this);
        securityScanner.checkFake();
    }

    /**
     * The arguments bundle is empty; nothing in this class reads from it.
     */
    public static WifiScanFragment newInstance() {
        WifiScanFragment scanFragment = new WifiScanFragment();
        Bundle bundle = new Bundle();
        scanFragment.setArguments(bundle);
        return scanFragment;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stop every animation this fragment holds so none keeps running against a destroyed
        // fragment.
        if (scanAnimView != null) {
            scanAnimView.cancelAnimation();
        }
        if (endAnimView != null) {
            endAnimView.cancelAnimation();
        }
        if (scanEndAnimatorSet != null) {
            scanEndAnimatorSet.cancel();
        }
        if (resultAnimatorSet != null) {
            resultAnimatorSet.cancel();
        }
        // Positions 0 up to WifiAdapter.titles.length are checked;
        // findViewHolderForAdapterPosition gives null for rows not laid out, and the instanceof
        // test skips those.
        if (wifiList != null) {
            for (int i = 0; i < WifiAdapter.titles.length; i++) {
                RecyclerView.ViewHolder viewholder = wifiList.findViewHolderForAdapterPosition(i);
                if (viewholder instanceof WifiAdapter.ItemHolder) {
                    ((WifiAdapter.ItemHolder) viewholder).itemView.clearAnimation();
                }
            }
        }

    }

    @Override
    public void scanComplete() {
        playScanEndAnimation();
        // Completion time is stored right after the end animation starts, for error finishes as
        // well, since scanError also ends here.
        CleanPrefs.setWifiScanLastTime(System.currentTimeMillis());
    }

    @Override
    public void scanError() {
        // Checks still at 0 or 1 are forced to 2, while other values such as 3 are kept; e.g.
        // detectFake 1 and detectDNS 3 become 2 and 3. With no result yet, all six start at 2.
        if (wifiDetect != null) {
            if (wifiDetect.detectFake == 1 || wifiDetect.detectFake == 0) {
                wifiDetect.detectFake = 2;
            }
            if (wifiDetect.detectFishing == 1 || wifiDetect.detectFishing == 0) {
                wifiDetect.detectFishing = 2;
            }
            if (wifiDetect.detectDNS == 1 || wifiDetect.detectDNS == 0) {
                wifiDetect.detectDNS = 2;
            }
            if (wifiDetect.detectSecurity == 1 || wifiDetect.detectSecurity == 0) {
                wifiDetect.detectSecurity = 2;
            }
            if (wifiDetect.detectARP == 1 || wifiDetect.detectARP == 0) {
                wifiDetect.detectARP = 2;
            }
            if (wifiDetect.detectSSL == 1 || wifiDetect.detectSSL == 0) {
                wifiDetect.detectSSL = 2;
            }
        }else {
            wifiDetect = new WifiDetect(2,2,2,2,2,2);
        }
        // An error then finishes the screen exactly like a normal completion.
        scanComplete();
    }

    @Override
    public void updateView(WifiDetect wifiDetect) {
        // Stored as given, null included; showScanOver later passes this value on.
        this.wifiDetect = wifiDetect;
        if (wifiAdapter != null)
            wifiAdapter.setWifiDetect(wifiDetect);
        // One check equal to 3 is enough to switch on the warning look. A later result without any
        // 3 does not restore the earlier colors.
        if (wifiDetect != null && (wifiDetect.detectFake == 3
                || wifiDetect.detectFishing == 3
                || wifiDetect.detectDNS == 3
                || wifiDetect.detectSecurity == 3
                || wifiDetect.detectARP == 3
                || wifiDetect.detectSSL == 3)) {
            hasWarning = true;
            if (scanLayout != null)
                scanLayout.setBackgroundResource(R.drawable.bg_wifi_scan_warning);
            if (titleBar != null)
                titleBar.setBackgroundColor(Color.parseColor("#ff3d58"));
            // The instanceof test already rejects null; the status bar color only changes when the
            // host is a WifiScanActivity.
            if (getActivity() != null && getActivity() instanceof WifiScanActivity) {
                ((WifiScanActivity) getActivity()).setStatusBarColor2(Color.parseColor("#ff3d58"));
            }
        }
    }

    private void playScanEndAnimation() {
        // Listeners are removed before cancelling, because cancel also fires onAnimationEnd, which
        // would otherwise open the result screen for the old run.
        if (scanEndAnimatorSet != null) {
            scanEndAnimatorSet.removeAllListeners();
            scanEndAnimatorSet.cancel();
        }
        scanEndAnimatorSet = new AnimatorSet();
        // AnimatorSet.setDuration applies 199 ms to every child, so scale and alpha run in
        // lockstep.
        scanEndAnimatorSet.setDuration(199);
        ObjectAnimator scale1 = ObjectAnimator.ofFloat(scanAnimView, "scaleX", 1, 0);
        ObjectAnimator scale2 = ObjectAnimator.ofFloat(scanAnimView, "scaleY", 1, 0);
        ObjectAnimator scale3 = ObjectAnimator.ofFloat(scanAnimView, "alpha", 1, 0);

        scanEndAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The end callback can arrive after the fragment has left its activity;
                // showScanOver needs the child fragment manager, so it is skipped then.
                if (isAdded() && animation != null) {
                    showScanOver();
                }
            }
        });
        scanEndAnimatorSet.playTogether(scale1, scale2, scale3);
        scanEndAnimatorSet.start();
    }

    private void showScanOver() {
        // A previous result fragment under the tag is removed in the same transaction that adds
        // the new one, so repeated calls leave a single result fragment.
        FragmentManager childFragmentManager = getChildFragmentManager();
        Fragment scanOverFragment = childFragmentManager.findFragmentByTag(SCAN_OVER_TAG);
        FragmentTransaction beginTransaction = childFragmentManager.beginTransaction();
        if (scanOverFragment != null) {
            beginTransaction.remove(scanOverFragment);
        }
        scanOverFragment = WifiScanOverFragment.newInstance(wifiDetect);
        // commitAllowingStateLoss avoids an exception when this runs after the state was saved, at
        // the cost of the transaction being lost on restore.
        beginTransaction.add(R.id.ll_scan_over, scanOverFragment, SCAN_OVER_TAG).commitAllowingStateLoss();

        // The container starts one screen height below its final place and slides to 0 over 600
        // ms; on a 1920 px tall screen it moves from 1920 to 0.
        ObjectAnimator animScanOver = ObjectAnimator.ofFloat(scanOverContainer, "translationY", ScreenUtils.getScreenHeight(getActivity()), 0);
        animScanOver.setDuration(600);
        animScanOver.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The container only becomes visible when the slide starts, already moved off
                // screen, so it never shows at its final position first.
                if (isAdded() && scanOverContainer != null) {
                    scanOverContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The scan container is hidden once the result container has covered the screen.
                if (scanContainer != null) {
                    scanContainer.setVisibility(View.GONE);
                }
            }
        });

        try {
            animScanOver.start();

        } catch (Throwable throwable) {
            // If starting the animator throws, the container is put straight at its final offset
            // instead.
            scanOverContainer.setTranslationY(0);
        }
    }

    /**
     * 扫描动画
     */
    private void playScanAnimation() {
        // Without the Lottie view the layouts are left as they are.
        if (scanAnimView == null) return;
        if (scanLayout != null) scanLayout.setVisibility(View.VISIBLE);
        if (scanResultLayout != null) scanResultLayout.setVisibility(View.GONE);
        scanAnimView.setVisibility(View.VISIBLE);
        // Cancelling first restarts the Lottie animation rather than playing on from an earlier
        // run.
        scanAnimView.cancelAnimation();
        scanAnimView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (ActivityUtils3.isActivityInvalid(getActivity()) || isDetached()) return;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (ActivityUtils3.isActivityInvalid(getActivity()) || isDetached()) return;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        scanAnimView.playAnimation();
    }

    /**
     * 扫描结果动画
     */
    private void playResultAnimation() {
        // Switches from the scan layout to the result layout and plays endAnimView, whose end
        // listener opens the result fragment.
        if (endAnimView == null) return;
        if (scanLayout != null) scanLayout.setVisibility(View.GONE);
        if (scanResultLayout != null) scanResultLayout.setVisibility(View.VISIBLE);
        endAnimView.setVisibility(View.VISIBLE);
        endAnimView.cancelAnimation();
        endAnimView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (ActivityUtils3.isActivityInvalid(getActivity()) || isDetached()) return;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (ActivityUtils3.isActivityInvalid(getActivity()) || isDetached()) return;
                // showScanOver replaces any result fragment already added under the tag, so this
                // and the scan-end path cannot stack two.
                showScanOver();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        endAnimView.playAnimation();
        // A previous text animation is cancelled before a new set replaces it.
        if (resultAnimatorSet != null) {
            resultAnimatorSet.cancel();
        }
        resultAnimatorSet = new AnimatorSet();
        // Timing for securityText: 0 to 1 over 200 ms starting at once, then 1 to 0 over 300 ms
        // after a 1000 ms delay. Under playTogether each child keeps its own delay, so the text
        // grows for 0–200 ms, holds until 1000 ms and is gone by 1300 ms.
        ObjectAnimator scale1 = ObjectAnimator.ofFloat(securityText, "scaleX", 0, 1);
        ObjectAnimator scale2 = ObjectAnimator.ofFloat(securityText, "scaleY", 0, 1);
        ObjectAnimator scale3 = ObjectAnimator.ofFloat(securityText, "alpha", 0, 1);

        scale1.setDuration(200);
        scale2.setDuration(200);
        scale3.setDuration(200);

        ObjectAnimator scale11 = ObjectAnimator.ofFloat(securityText, "scaleX", 1, 0);
        ObjectAnimator scale12 = ObjectAnimator.ofFloat(securityText, "scaleY", 1, 0);
        ObjectAnimator scale13 = ObjectAnimator.ofFloat(securityText, "alpha", 1, 0);

        scale11.setDuration(300);
        scale12.setDuration(300);
        scale13.setDuration(300);
        scale11.setStartDelay(1000);
        scale12.setStartDelay(1000);
        scale13.setStartDelay(1000);
        resultAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The text is made visible only when the set starts, with the first frame already
                // at scale and alpha 0.
                if (isAdded() && animation != null && securityText != null) {
                    securityText.setVisibility(View.VISIBLE);
                }
            }
        });
        resultAnimatorSet.playTogether(scale3, scale1, scale2, scale13, scale11, scale12);
        resultAnimatorSet.start();
    }
}
