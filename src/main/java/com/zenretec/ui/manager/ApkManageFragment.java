/*
 * Drives the APK-file manage screen. An IApkPresenter created in onCreate does the scanning and
 * calls back through the IApkView methods, which update the header size, spinner, scan path line,
 * grouped expandable list and bottom button. The button's tag holds the mode: STOP_SCANNING_TAG
 * while scanning, CLEAN_TAG after notifyScanOver, and onClick dispatches on it. Header and title
 * backgrounds step through colour stages as the scanned size passes 30 MiB and 300 MiB. App
 * install and removal events from InstalledAppManager go to the presenter, and finishing is
 * reported to the host through OnCleanCallback.
 */
package com.zenretec.ui.manager;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.melrevik.libclean.mode.ApkGroupItem;
import com.melrevik.libclean.mode.ApkSubItem;
import com.app.core.DeepLinkRouter;
import com.app.core.InstalledAppManager;
import com.app.core.ExpandableAdapterWrapper;
import com.app.core.CleanPrefs;
import com.app.core.SizeFormatter;
import com.app.core.ApkPresenter;
import com.app.core.StorageUtils;
import com.app.core.Observable2;
import com.app.core.StatusBarUtils2;
import com.app.core.AnimationHelper;
import com.app.core.AppContextHolder;
import com.zenretec.R;
import com.zenretec.library.datacenter.CleanObserver;
import com.zenretec.library.ui.widget.CapsuleButton;
import com.zenretec.ui.dumpclean.animation.PropertyAnimationUtils;
import com.zenretec.ui.dumpclean.main.BaseCleanFragment;
import com.zenretec.ui.dumpclean.widget.FloatingGroupExpandableListView;
import com.zenretec.ui.dumpclean.widget.SGTextView;
import com.zenretec.ui.manager.presenter.IApkPresenter;
import com.zenretec.ui.manager.view.IApkView;
import com.zenretec.ui.slidemenu.OnFragmentInteractionListener;

import java.util.List;

public class ApkManageFragment extends BaseCleanFragment implements View.OnClickListener, IApkView, CleanObserver,
        ApkListViewAdapter.ListActionCallback {

    /**
     * Tag values stored on the bottom button; onClick compares the view's tag against them to
     * decide whether a press stops the scan or starts cleaning.
     */
    private static final String CLEAN_TAG = "clean";

    private static final String STOP_SCANNING_TAG = "stop_scanning";
    private View aniView, maskView;
    private View titleView;
    private View headerView;
    private FloatingGroupExpandableListView listView;
    private IApkPresenter presenter;
    private ApkListViewAdapter adapter;
    private OnCleanCallback callback;

    private CapsuleButton stopCleanButton;

    private SGTextView sizeText;

    private TextView scanProgressText;

    private TextView proposalCleanText;

    private SGTextView unitText;
    /**
     * Bytes currently selected for cleaning, kept by refreshBottom and refreshView; while it is
     * zero a press in clean mode does nothing.
     */
    private long selectedSize;

    private FrameLayout adContainer;


    /**
     * Looks up the header widgets in the list header that onCreateView inflates just before
     * calling this; a null parent leaves every field unset.
     */
    private void initStatsViews(View parent) {
        if (parent == null) {
            return;
        }
        sizeText = parent.findViewById(R.id.tv_size);
        unitText = parent.findViewById(R.id.tv_unit);
        proposalCleanText = parent.findViewById(R.id.tv_proposal_clean);
        scanProgressText = parent.findViewById(R.id.tv_scan_progress);
        adContainer = parent.findViewById(R.id.adContainer);

    }

    private void initTitleBar(View parent) {
        if (parent == null) {
            return;
        }

        titleView = parent.findViewById(R.id.ll_title);

        parent.findViewById(R.id.right_container).setVisibility(View.GONE);
        // 设置标题
        TextView tvTitle = parent.findViewById(R.id.tv_title);
        tvTitle.setText(R.string.apk_manager);

        // 设置返回键
        parent.findViewById(R.id.ib_top_back).setOnClickListener(this);
        tvTitle.setOnClickListener(this);

        aniView = parent.findViewById(R.id.ani_view);

        int statusbarheight = StatusBarUtils2.getStatusBarHeight();
        // 添加MaskView的高度以兼容透明状态栏
        maskView = parent.findViewById(R.id.mask_view);

        // 动态设置视图位置
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) maskView.getLayoutParams();
        // The mask view's height becomes the status bar height, and the spinner view grows by the
        // same amount, e.g. a 24 px status bar turns a 100 px spinner area into 124 px.
        layoutParams.height = statusbarheight;
        maskView.setVisibility(View.VISIBLE);
        maskView.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams lp = aniView.getLayoutParams();
        lp.height += statusbarheight;
        aniView.setLayoutParams(lp);

    }

    public static ApkManageFragment newInstance() {
        return new ApkManageFragment();
    }

    /**
     * Scales the number block to half size on both axes in parallel over 800 ms. The proposal text
     * is shown only after the shrink ends, and only if the header and that view still exist.
     */
    private void animateNumberShrink() {
        RelativeLayout rl = headerView.findViewById(R.id.ll_number);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(rl, "scaleX", 1.0f, 0.5f).setDuration(800);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(rl, "scaleY", 1.0f, 0.5f).setDuration(800);
        AnimatorSet scaleDown = new AnimatorSet();
        scaleDown.play(scaleX).with(scaleY);
        scaleDown.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (headerView != null && headerView.findViewById(R.id.tv_proposal_clean) != null) {
                    headerView.findViewById(R.id.tv_proposal_clean).setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });

        scaleDown.start();

    }

    /**
     * 按扫描到的大小切换背景渐变
     */
    @SuppressLint("NewApi")
    private void updateBackgroundTransition(long progress) {

        // TODO 动画过渡还是直接设置背景
        if (progress <= (1 << 20) * 30) {
            // Thresholds are in bytes: (1 << 20) * 30 is 31,457,280 and (1 << 20) * 300 is
            // 314,572,800, which still fits in an int. spareDrawable remembers the stage already
            // started, and each branch runs only when coming from an earlier stage, so stages only
            // move forward. At 10 MiB blue-to-green starts; at 50 MiB green-to-orange starts; a
            // later value under 30 MiB changes nothing. A first call above 300 MiB jumps straight
            // to orange-to-red.
            if (spareDrawable == null) {
                spareDrawable = blueToGreen;
                headerView.setBackground(blueToGreenGradient);
                titleView.setBackground(blueToGreen);
                if (maskView != null) {
                    maskView.setBackground(blueToGreenAlt);
                }
                // Header, title and mask each get their own transition drawable, and all three are
                // started with the same 1000 ms duration.
                blueToGreen.startTransition(1000);
                blueToGreenGradient.startTransition(1000);
                blueToGreenAlt.startTransition(1000);
            }

        } else if (progress <= (1 << 20) * 300) {
            if (spareDrawable == null || spareDrawable == blueToGreen) {
                spareDrawable = greenToOrange;
                headerView.setBackground(greenToOrangeGradient);
                titleView.setBackground(greenToOrange);
                if (maskView != null) {
                    maskView.setBackground(greenToOrangeAlt);
                }
                greenToOrange.startTransition(1000);
                greenToOrangeGradient.startTransition(1000);
                greenToOrangeAlt.startTransition(1000);
            }

        } else {

            if (spareDrawable == null || spareDrawable == greenToOrange || spareDrawable == blueToGreen) {

                spareDrawable = orangeToRed;
                headerView.setBackground(orangeToRedGradient);
                titleView.setBackground(orangeToRed);
                if (maskView != null) {
                    maskView.setBackground(orangeToRedAlt);
                }
                orangeToRed.startTransition(1000);
                orangeToRedGradient.startTransition(1000);
                orangeToRedAlt.startTransition(1000);
            }

        }
    }

    /**
     * Sets flat final colours after scanning with the same 30 MiB and 300 MiB thresholds; it does
     * nothing until the presenter and all three views are set.
     */
    private void updateBackgroundColor(long size) {
        if (presenter == null || headerView == null || maskView == null || titleView == null) {
            return;
        }

        int bgid = 0;
        int maskDrawable = 0;
        if (size <= (1 << 20) * 30) {
            bgid = R.color.clean_bg_green;
            maskDrawable = R.drawable.scan_gradient_blue;

        } else if (size <= (1 << 20) * 300) {
            bgid = R.color.clean_bg_orange;
            maskDrawable = R.drawable.scan_gradient_orange;

        } else {
            bgid = R.color.clean_bg_red;
            maskDrawable = R.drawable.scan_gradient_red;

        }
        // Mask and title share the flat colour resource, while the header takes the matching
        // gradient drawable.
        maskView.setBackgroundResource(bgid);
        titleView.setBackgroundResource(bgid);
        headerView.setBackgroundResource(maskDrawable);
    }

    /**
     * Starts the number shrink and also animates the number frame's height from its measured
     * height to 60 percent of it, e.g. 200 px to 120 px (the int cast truncates). The given
     * listener, which may be null, is passed on to the height animation.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void animateNumLayout(Animator.AnimatorListener listener) {
        if (headerView == null || AppContextHolder.getContext() == null) {
            return;
        }

        animateNumberShrink();

        FrameLayout layout = headerView.findViewById(R.id.fl_num_layout);

        // The frame is measured first because getMeasuredHeight only holds a value after a measure
        // pass.
        StorageUtils.measureView(layout);
        int height = layout.getMeasuredHeight();
        PropertyAnimationUtils.animateHeightListener(layout, height, (int) (height * 0.6), listener);

    }

    @Override
    public void notifyCleanOver() {
        if (callback != null) {
            callback.onCleanInteraction();
        }
    }

    /**
     * Switches from scanning to result mode. It stops and hides the spinner, retags the button as
     * CLEAN_TAG with the selected size in its label, tells the adapter the scan is over, and
     * removes the touch blocker installed in onCreateView.
     */
    @Override
    public void notifyScanOver(long progress) {
        if (!isAdded()) {
            return;
        }
        aniView.clearAnimation();
        aniView.setVisibility(View.GONE);
        proposalCleanText.setVisibility(View.VISIBLE);

        scanProgressText.setGravity(Gravity.CENTER);
        scanProgressText.setText(super.getString(R.string.scan_result_tips));

        stopCleanButton.setStyle(113);

        String text = super.getString(R.string.clean_all_apk_files, SizeFormatter.formatSize(selectedSize));
        stopCleanButton.setText(text);
        stopCleanButton.setTag(CLEAN_TAG);
        stopCleanButton.getAnimHelper().startAnim();
        adapter.onScanOver();
        listView.setOnTouchListener(null);

        // 动态更改背景色
        updateBackgroundColor(progress);

        // 判断是否扫描有垃圾 如果没有的话 直接跳到成功的页面
        if (progress == 0) {
            // When nothing was found, the clean-over callback fires once the height animation
            // ends, and only if the fragment is still added by then.
            animateNumLayout(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (isAdded()) {
                        notifyCleanOver();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });
        } else {
            animateNumLayout(null);
        }
    }


    /**
     * The host must implement OnCleanCallback or attaching throws; the Activity overload below
     * keeps the same rule, so either one sets callback.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnCleanCallback) {
            callback = (OnCleanCallback) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }

    }

    @Override
    public void onClick(View view) {

        // In clean mode a press goes on only when something is selected and
        // DeepLinkRouter.checkVip returns true for this class name; otherwise it is ignored. In
        // scanning mode it asks the presenter to stop.
        switch (view.getId()) {
            case R.id.btn_stop_clean:
                Object tag = view.getTag();
                if (tag instanceof String) {
                    String tagString = (String) tag;
                    if (CLEAN_TAG.equals(tagString) && selectedSize != 0) {
                        boolean isVip = DeepLinkRouter.checkVip(getClass().getSimpleName());
                        if (isVip) {
                           notifyCleanOver();
                        } else {
                            return;
                        }
                    } else if (STOP_SCANNING_TAG.equals(tagString)) {
                        presenter.onStop();
                    }
                }
                break;
            case R.id.ib_top_back:
            case R.id.tv_title:
                if (callback != null) {
                    callback.onBackButtonPressed();
                }
                break;
            default:
                break;
        }

    }

    /**
     * The presenter is created and started before any view exists, and the fragment registers as
     * an installed-app observer; onDestroy undoes both.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ApkPresenter(this);
        presenter.onCreate();
        InstalledAppManager.getInstanceWithContext(AppContextHolder.getContext())
                .addObserver(this);
        CleanPrefs.recordPackageCleanPageEnterTime();

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_apk_manage, container, false);
        initTitleBar(root);

        stopCleanButton = root.findViewById(R.id.btn_stop_clean);
        stopCleanButton.setTag(STOP_SCANNING_TAG);
        stopCleanButton.setOnClickListener(this);

        listView = root.findViewById(R.id.apk_list);

        // The header is inflated against listView for its layout params without being attached,
        // then added as a list header.
        headerView = inflater.inflate(R.layout.layout_expandlistview_head_with_ad, listView, false);
        initStatsViews(headerView);

        listView.addHeaderView(headerView);
        adapter = new ApkListViewAdapter(this);
        ExpandableAdapterWrapper wrapperAdapter = new ExpandableAdapterWrapper(adapter);

        listView.setAdapter(wrapperAdapter);

        // Consumes every touch so the list cannot be scrolled or tapped while scanning;
        // notifyScanOver removes this listener.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 扫描中禁用列表触摸
                return true;
            }
        });

        // Runs after the adapter, list and header widgets exist, because view callbacks it can
        // trigger, such as onScanStart and refreshHeader, use them.
        presenter.onCreateView();
        // 更新上次使用时间
        CleanPrefs.updateAllCleanLastUsedDay();
        return root;
    }

    /**
     * Removing the observer stops InstalledAppManager from calling update on a destroyed fragment;
     * the button animation started in notifyScanOver is cancelled too.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();
        InstalledAppManager.getInstanceWithContext(AppContextHolder.getContext()).deleteObserver(this);
        presenter.onDestroy();
        if (stopCleanButton != null) {
            stopCleanButton.getAnimHelper().cancelAnim();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    @Override
    public void onGroupChecked(int groupIndex) {
        presenter.onGroupChecked(groupIndex);

    }

    @Override
    public void onItemChecked(@NonNull ApkSubItem item) {
        presenter.onItemChecked(item);
    }

    @Override
    public void onItemDeleted(@NonNull ApkSubItem item) {
        presenter.onItemDeleted(item);

    }

    /**
     * The spinner starts only when the activity and spinner view exist; the initial groups go to
     * the adapter either way.
     */
    @Override
    public void onScanStart(List<ApkGroupItem> groupItems) {
        // 扫描中,启动转圈动画
        FragmentActivity activity = getActivity();
        if (activity != null && aniView != null) {
            AnimationHelper.startSpinner(activity, aniView);
        }
        adapter.setGroups(groupItems);
    }

    /**
     * Leaving the foreground stops the presenter, the same call the stop button makes.
     */
    @Override
    public void onStop() {
        super.onStop();
        presenter.onStop();
    }

    /**
     * Stores the size and rewrites the button label together, so the label shown and the size
     * checked in onClick agree.
     */
    @Override
    public void refreshBottom(long selectedSize) {
        this.selectedSize = selectedSize;

        String text = super.getString(R.string.clean_all_apk_files, SizeFormatter.formatSize(selectedSize));
        stopCleanButton.setText(text);
    }

    @Override
    public void refreshGroup() {
        if (!isAdded()) {
            return;
        }

        // Expands each group that is not already open, so after new data every group is shown
        // expanded.
        int groupCount = adapter.getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            if (!listView.isGroupExpanded(i)) {
                listView.expandGroup(i);
            }
        }
    }

    @Override
    public void refreshHeader(long progress) {

        // splitSize gives the number at index 0 and the unit at index 1, shown in separate text
        // views; the same byte count then advances the background stage.
        String[] sizes = SizeFormatter.splitSize(progress);
        sizeText.setText(sizes[0]);
        unitText.setText(sizes[1]);
        updateBackgroundTransition(progress);
    }

    @Override
    public void refreshListView() {
        if (isAdded() && adapter != null) {

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Skipped when not added, since getString and the views need an attached fragment.
     */
    @Override
    public void refreshPathView(@NonNull String path) {
        if (!isAdded()) {
            return;
        }

        StringBuilder result = new StringBuilder()
                .append(super.getString(R.string.scanning))
                .append(path);

        scanProgressText.setText(result.toString());

    }

    /**
     * Unlike refreshBottom, this stores selectedSize without changing the button label.
     */
    @Override
    public void refreshView(long progress, long selectedSize) {
        if (!isAdded()) {
            return;
        }

        refreshHeader(progress);
        this.selectedSize = selectedSize;

    }

    @Override
    public void renderNewData(@NonNull List<ApkGroupItem> groupItems) {
        if (!isAdded()) {
            return;
        }
        adapter.setGroups(groupItems);
        refreshGroup();
    }

    /**
     * Expects a Pair whose first element is a String event key and whose second is a String passed
     * to the presenter; other argument types and keys are ignored.
     */
    @Override
    public void update(Observable2 o, Object arg) {
        if (!isAdded()) {
            return;
        }

        if (arg instanceof Pair) {
            Pair objects = (Pair) arg;
            if (((String) objects.first).equals("pref.app.remove")) {
                presenter.onAppUninstall((String) objects.second);
            } else if (((String) objects.first).equals("pref.app.install")) {
                presenter.onAppInstall((String) objects.second);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnCleanCallback) {
            callback = (OnCleanCallback) activity;
        } else {
            throw new RuntimeException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Lets the host learn that cleaning has finished, in addition to onBackButtonPressed, which
     * this fragment also calls on the callback.
     */
    public interface OnCleanCallback extends OnFragmentInteractionListener {
        void onCleanInteraction();
    }

}
