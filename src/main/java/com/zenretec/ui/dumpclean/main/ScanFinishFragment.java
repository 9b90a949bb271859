/*
 * Shows the finished scan. The junk groups and total size, passed through the setters before the
 * view is created, fill a fully expanded list. Its header shows the size and a deep-clean
 * entrance, with a tint and title color chosen by size thresholds. On the first resume after each
 * view creation, a runnable delayed by 100 ms shrinks the size area and then reveals a suggestion
 * text. The adapter gets a handler that holds the fragment weakly and routes start-animation and
 * callback messages, retrying while the fragment is not shown. Tapping the deep-clean entrance
 * opens DeepCleanActivity and finishes the host activity.
 */
package com.zenretec.ui.dumpclean.main;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melrevik.libclean.mode.JunkGroup;
import com.app.core.ActivityUtils3;
import com.app.core.AppContextHolder;
import com.app.core.ExpandableAdapterWrapper;
import com.app.core.JunkExpandableAdapter;
import com.app.core.Logger;
import com.app.core.ScanManager;
import com.app.core.SizeFormatter;
import com.app.core.StorageUtils;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.dumpclean.animation.PropertyAnimationUtils;
import com.zenretec.ui.dumpclean.deepclean.DeepCleanActivity;
import com.zenretec.ui.dumpclean.widget.FloatingGroupExpandableListView;

import java.lang.ref.WeakReference;
import java.util.List;

public class ScanFinishFragment extends BaseFragment {

    private FloatingGroupExpandableListView expandableListView;

    private JunkExpandableAdapter junkAdapter;

    private View headerView;

    private List<JunkGroup> junkGroups;

    private long totalJunkSize;

    private String logTag = ScanFinishFragment.class.getSimpleName();

    /**
     * Set from the host activity in onAttach and cleared in onDetach; applyThemeBySize calls it
     * without a null check, relying on being run between those two callbacks.
     */
    private OnScanFinishFragmentInteractionListener interactionListener;


    private RelativeLayout deepCleanEntrance;

    /**
     * Only ever incremented, so the handler's ten retries are shared by all messages over this
     * fragment's lifetime.
     */
    private int retryCount = 0;

    /**
     * 供外部使用 消息放送类型
     * 开始动画
     */
    public static final int MSG_START_ANIM = 17;

    /**
     * 回调
     */
    public static final int MSG_CALLBACK = 257;

    /**
     * 缩放动画完成后显示的建议清理文字.
     */
    private TextView proposalCleanView;

    FloatingGroupExpandableListView.OnScrollFloatingGroupListener scrollListener = new FloatingGroupExpandableListView.OnScrollFloatingGroupListener() {
        @Override
        public void onScrollFloatingGroupListener(View group, int scrollY) {

            if (group == null)
                return;

            // For a negative scrollY the value falls from 255 toward 0 as the group scrolls. For
            // example, scrollY -50 on a 100 px group gives 255 - 127.5, truncated to 127, which is
            // used for alpha and for all three channels of the gray.
            int color = (int) (255 - ((float) -scrollY / group.getHeight() * 255));
            int alphaColor = Color.argb(color, color, color, color);
            // mutate gives this background its own state, so the filter does not change other
            // views that share the same drawable.
            group.findViewById(R.id.rl_group).getBackground().mutate().setColorFilter(alphaColor, PorterDuff.Mode.SRC_ATOP);
        }
    };

    /**
     * Passed to the adapter so list items can send MSG_START_ANIM or MSG_CALLBACK.
     */
    Handler handler = new FinishMessageHandler(this);

    /**
     * Set in every onCreateView and consumed by the next onResume, so the shrink animation runs
     * once per created view.
     */
    boolean pendingStartAnim;


    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment ScanFinishFragment.
     */
    public static ScanFinishFragment newInstance() {
        return new ScanFinishFragment();
    }

    public void setJunkGroups(List<JunkGroup> junkGroups) {
        this.junkGroups = junkGroups;
    }

    public void setTotalJunkSize(long totalJunkSize) {
        this.totalJunkSize = totalJunkSize;
    }

    public ScanFinishFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement the interaction interface; otherwise attaching
            // fails with a ClassCastException.
            interactionListener = (OnScanFinishFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.log(logTag, "onCreateView");
        pendingStartAnim = true;
        getResources();
        // Inflate the layout for this fragment

        View rootView = inflater.inflate(R.layout.fragment_scan_finish, container, false);

        // The header is built in every case but added to the list only when there are junk groups.
        headerView = inflater.inflate(R.layout.layout_expandlistview_head_with_ad, expandableListView, false);

        expandableListView = rootView.findViewById(R.id.elv_scan_result);
        // With a null or empty list no adapter is set, so the setters must run before this method
        // for the list to fill.
        if (null != junkGroups && junkGroups.size() > 0) {
            expandableListView.addHeaderView(headerView);
            junkAdapter = new JunkExpandableAdapter(getActivity(), junkGroups, handler);
            ExpandableAdapterWrapper adaptorWrapper = new ExpandableAdapterWrapper(junkAdapter);
            expandableListView.setAdapter(adaptorWrapper);
            expandableListView.setOnGroupClickListener(groupClickListener);
            // Every group starts expanded; the click listener below lets the user collapse them.
            for (int i = 0; i < junkGroups.size(); i++)
                expandableListView.expandGroup(i);
        }

        //绑定深度清理布局
        bindDeepCleanEntrance(headerView);
        expandableListView.setOnScrollFloatingGroupListener(scrollListener);
        return rootView;
    }

    /**
     * 绑定深度清理布局.
     *
     * @param view 头部视图
     */
    private void bindDeepCleanEntrance(View view) {
        if (view == null) {
            return;
        }

        TextView scanProgressView = view.findViewById(R.id.tv_scan_progress);
        proposalCleanView = view.findViewById(R.id.tv_proposal_clean);
        TextView sizeView = view.findViewById(R.id.tv_size);
        TextView unitView = view.findViewById(R.id.tv_unit);

        deepCleanEntrance = view.findViewById(R.id.ll_deep_clean_entrance);
        deepCleanEntrance.setVisibility(View.VISIBLE);
        deepCleanEntrance.setOnClickListener(this::onDeepCleanClick);

        scanProgressView.setGravity(Gravity.CENTER_HORIZONTAL);
        scanProgressView.setText(getString(R.string.scan_progress_end));

        String[] sizes = SizeFormatter.splitSize(totalJunkSize);
        // Exactly two parts are required; otherwise the size and unit views keep their layout
        // text.
        if (sizes != null && sizes.length == 2) {
            sizeView.setText(sizes[0]);
            unitView.setText(sizes[1]);
        }

        //根据大小设置色调
        applyThemeBySize(view, totalJunkSize);

        //上报
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("show")
                .setType("clean")
                .setPageName("cleandetail")
                .setPosition("deepcleanguide")
                .build());
    }

    /**
     * 根据大小来设置不同的色调.(绿色,橙色,红色)
     *
     * @param view 当前视图
     * @param size 垃圾大小
     */
    private void applyThemeBySize(View view, long size) {
        if (view == null) {
            return;
        }


        int startBgColor, endBgColor;

        int bgResource;


        // Byte thresholds: up to 30 MiB uses the green colors with the blue gradient, up to 300
        // MiB orange, and anything larger red. Only the start color is passed on to the title.
        if (size <= 30L * 1024 * 1024) {
            startBgColor = ContextCompat.getColor(AppContextHolder.getContext(), R.color.clean_bg_green);
            endBgColor = ContextCompat.getColor(AppContextHolder.getContext(), R.color.clean_bg_green_end);
            bgResource = R.drawable.scan_gradient_blue;
        } else if (size <= 300L * 1024 * 1024) {
            startBgColor = ContextCompat.getColor(AppContextHolder.getContext(), R.color.clean_bg_orange);
            endBgColor = ContextCompat.getColor(AppContextHolder.getContext(), R.color.clean_bg_orange_end);
            bgResource = R.drawable.scan_gradient_orange;
        } else {
            startBgColor = ContextCompat.getColor(AppContextHolder.getContext(), R.color.clean_bg_red);
            endBgColor = ContextCompat.getColor(AppContextHolder.getContext(), R.color.clean_bg_red_end);
            bgResource = R.drawable.scan_gradient_red;
        }
        //改变背景
        interactionListener.updateTitleColor(startBgColor);
        view.setBackgroundResource(bgResource);
    }


    private void animateNumberLayout() {
        // Relies on startAnim having checked headerView. It scales the number block to half size
        // on both axes over 800 ms and shows the suggestion text once the set ends.
        RelativeLayout llLayout = headerView.findViewById(R.id.ll_number);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(llLayout, "scaleX",
                new float[]{1, 0.5f}).setDuration(800);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(llLayout, "scaleY",
                new float[]{1, 0.5f}).setDuration(800);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleX).with(scaleY);

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //设置显示
                if (proposalCleanView != null) {
                    proposalCleanView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        animatorSet.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log(logTag, "onDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        interactionListener = null;
    }


    @Override
    public void onResume() {
        super.onResume();
        if (pendingStartAnim) {
            pendingStartAnim = false;
            // Posted as a Runnable, so it bypasses handleMessage and its visibility retries.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startAnim();
                }
            }, 100);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void startAnim() {

        // Returns if the header was never created or there is no application context.
        if (headerView == null || AppContextHolder.getContext() == null) return;
        animateNumberLayout();
        FrameLayout fl = headerView.findViewById(R.id.fl_num_layout);
        StorageUtils.measureView(fl);
        int measuredHeight = fl.getMeasuredHeight();
        // Animates the frame's height from its measured value to 60 percent of it, for example
        // from 300 px to 180 px.
        PropertyAnimationUtils.animateHeight(fl, measuredHeight,
                (int) (measuredHeight * .6));
    }


    ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {
        @SuppressLint("NewApi")
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                                    long id) {
            // Returning true consumes the click, so the list's default toggle does not also run.
            // Expanding passes false so that no animation is used.
            if (parent.isGroupExpanded(groupPosition)) {
                parent.collapseGroup(groupPosition);
            } else {
                parent.expandGroup(groupPosition, false);
            }
            return true;
        }
    };


    /**
     * 深度清理入口点击.
     *
     * @param view 被点击的视图
     */
    private void onDeepCleanClick(View view) {
        Activity activity = getActivity();
        // Returns when the activity is gone or invalid, so no intent is started from a dead
        // context.
        if (ActivityUtils3.isActivityInvalid(activity)) {
            return;
        }

        //进入深度清理,设置状态
        ScanManager.runTask(6);

        //进入深度清理
        Intent intent = new Intent(activity, DeepCleanActivity.class);
        startActivity(intent);

        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("click")
                .setType("clean")
                .setPageName("cleandetail")
                .setPosition("deepcleanguide")
                .build());
        // The scan activity finishes after launching deep clean, so going back does not return to
        // this result screen.
        activity.finish();
    }

    /**
     * Host contract: callback runs when an MSG_CALLBACK message is handled, and updateTitleColor
     * receives the start color of the size tint.
     */
    public interface OnScanFinishFragmentInteractionListener {
        void callback();

        void updateTitleColor(int bgColor);
    }

    private static class FinishMessageHandler extends Handler {
        /**
         * A weak reference, so queued messages do not keep the fragment reachable; messages that
         * arrive after it is collected are dropped.
         */
        WeakReference<ScanFinishFragment> fragmentRef;


        public FinishMessageHandler(ScanFinishFragment finishFragment) {
            fragmentRef = new WeakReference<>(finishFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            ScanFinishFragment fragment = fragmentRef.get();
            if (fragment != null) {
                super.handleMessage(msg);
                if (!fragment.isAdded() || fragment.isHidden() ||
                        !fragment.isVisible() || fragment.getActivity() == null) {
                    // While the fragment is not added, hidden, not visible or without an activity,
                    // the current message is dropped. MSG_START_ANIM is then sent again 100 ms
                    // later, whatever the original message was, up to ten times in total.
                    if (fragment.retryCount < 10) {
                        fragment.retryCount++;
                        super.sendEmptyMessageDelayed(MSG_START_ANIM, 100);
                    }
                    return;
                }

                switch (msg.what) {
                    case MSG_START_ANIM:
                        fragment.startAnim();
                        break;
                    case MSG_CALLBACK:
                        if (fragment.interactionListener != null) {
                            fragment.interactionListener.callback();
                        }
                        break;

                }
            }
        }
    }
}
