/*
 * Drives a video-cache cleaning screen: it shows scan progress, the list of cache groups, the
 * selected size and a clean button, then plays a finish sequence that slides in a result fragment.
 * The work is split between the fragment and an IVideoCleanPresenter created in onCreate, which
 * the fragment calls as onCreateView finishes. The IVideoCleanView callbacks (onScanStart,
 * onTotalSizeChange, onScanOver, onDataChange, onSelectedSizeChange, onCleanOver) update the
 * views, and adapter clicks are passed back to the presenter. After cleaning, control runs through
 * playCleanCollapseAnimation, then showCleanOverView, then showInfoStreamFragment, each step
 * starting from the previous animation's end listener.
 */
package com.zenretec.ui.videoclean.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melrevik.libclean.mode.VideoCacheGroup;
import com.app.core.AnimationHelper;
import com.app.core.AppContextHolder;
import com.app.core.CleanPrefs;
import com.app.core.DeepLinkRouter;
import com.app.core.DeviceInfo3;
import com.app.core.DisplayUtils;
import com.app.core.ExpandableAdapterWrapper;
import com.app.core.ScreenUtils;
import com.app.core.SizeFormatter;
import com.app.core.StatusBarUtils2;
import com.app.core.StorageUtils;
import com.app.core.VideoCleanPresenter;
import com.zenretec.R;
import com.zenretec.library.ui.widget.CapsuleButton;
import com.zenretec.ui.dumpclean.DefaultCleanOverFragment;
import com.zenretec.ui.dumpclean.animation.PropertyAnimationUtils;
import com.zenretec.ui.dumpclean.main.BaseCleanFragment;
import com.zenretec.ui.dumpclean.widget.FloatingGroupExpandableListView;
import com.zenretec.ui.dumpclean.widget.SGTextView;
import com.zenretec.ui.slidemenu.OnFragmentInteractionListener;
import com.zenretec.ui.videoclean.presenter.IVideoCleanPresenter;

import java.util.List;

public class VideoCleanFragment extends BaseCleanFragment implements View.OnClickListener, IVideoCleanView, VideoCleanAdapter.VideoSelectedCallback {

    /**
     * Converted to pixels once, when the class loads; for example, at density 3 this is 405 px. It
     * is the header's starting height in the collapse animation.
     */
    private static final int HEADER_HEIGHT = DisplayUtils.dpToPx(135f);
    /**
     * Final header height after the collapse, 34.4% of the screen width; a 1080 px wide screen
     * gives (int) 371.52 = 371 px.
     */
    private static final int ANIM_END_HEIGHT = (int) (DeviceInfo3.getScreenWidth() * 0.344f);

    /**
     * Spinner view shown while scanning; onScanOver returns early when it is null, so it also
     * gates the whole scan-over update.
     */
    private View animView;
    private View bottomContainer;
    /**
     * The list header inflated in onCreateView; the size numbers, scan text and clean-result
     * layout all live inside it.
     */
    private View headerView;
    private FloatingGroupExpandableListView listView;

    /**
     * Looked up inside headView but not used further in this class.
     */
    private FrameLayout adContainer;
    private SGTextView sizeView;
    private SGTextView unitView;
    private CapsuleButton cleanButton;
    private TextView proposalCleanView;
    private TextView scanProgressView;
    private View scanningItem;

    // title views
    private TextView titleView;
    private View titleBar;
    private View maskView;
    private VideoCleanAdapter adapter;

    // info stream container view
    private View headView;
    private View infoStreamContainer;

    /**
     * Created in onCreate, before onCreateView calls presenter.onCreateView, so it is non-null
     * whenever the views exist.
     */
    private IVideoCleanPresenter presenter;

    /**
     * Tag used to find and replace the result fragment, so showInfoStreamFragment keeps at most
     * one instance in the child manager.
     */
    private static final String INFO_STREAM_TAG = "VideoCleanInfoStreamListFragment";

    /**
     * Set in onAttach; the back button and the title both route to it.
     */
    private OnFragmentInteractionListener listener;

    public static VideoCleanFragment newInstance() {
        return new VideoCleanFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onChildSelectedClick(int groupPosition, int childPosition, int childRealPosition) {
        if (!isAdded()) {
            return;
        }
        if (presenter != null) {
            presenter.onChildSelectedClick(groupPosition, childPosition, childRealPosition);
        }
    }

    @Override
    public void onCleanOver(long cleanSize) {
        if (isAdded() && cleanButton != null) {
            this.playCleanCollapseAnimation(cleanSize);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_top_back:
            case R.id.tv_title:
                if (listener != null) {
                    listener.onBackButtonPressed();
                }
                break;
            case R.id.btn_clean:
                // The gate gets the simple class name, "VideoCleanFragment". If it returns false,
                // the method exits and the button stays enabled and animated.
                if (!DeepLinkRouter.checkVip(getClass().getSimpleName())) {
                    return;
                }
                if (presenter != null) {
                    // The button is disabled and its pulse stopped before the presenter starts, so
                    // a second tap cannot start a second clean; onSelectedSizeChange turns it back
                    // on only when the selected size is above zero.
                    cleanButton.setText(getString(R.string.video_cleaning_btn_text));
                    cleanButton.setEnabled(false);
                    cleanButton.getAnimHelper().stopAnimation();
                    presenter.onCleanStart();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter gets this fragment as its view, so its callbacks come back to the
        // IVideoCleanView methods below.
        presenter = new VideoCleanPresenter(this);
        CleanPrefs.recordVideoCleanPageEnterTime();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_clean, container, false);
        initTitleViews(view);                                                       //  title 控件的查找，init
        listView = view.findViewById(R.id.lv_view_cache);
        // The header is inflated with listView as parent but not attached, so it gets list layout
        // params, and it is added as a header before the adapter is set.
        headerView = inflater.inflate(R.layout.layout_video_clean_header, listView, false);   //  header 控件的查找，init
        initHeaderViews(headerView);
        listView.addHeaderView(headerView);
        adapter = new VideoCleanAdapter(this, getActivity());
        // The list holds the wrapper while the fragment keeps the inner adapter, so setGroups and
        // getGroup calls go to VideoCleanAdapter directly.
        listView.setAdapter(new ExpandableAdapterWrapper(adapter));       // 再次封装
        adapter.notifyDataSetChanged();
        bottomContainer = view.findViewById(R.id.ll_bottom_container);
        cleanButton = view.findViewById(R.id.btn_clean);
        cleanButton.setOnClickListener(this);
        infoStreamContainer = view.findViewById(R.id.ll_infostream);
        // Called last, once every view field this class reads has been assigned.
        presenter.onCreateView();
        CleanPrefs.updateVideoCleanLastUsedDay();
        return view;
    }

    @Override
    public void onDataChange(List<VideoCacheGroup> videoCacheGroups) {
        if (!isAdded()) {
            return;
        }
        if (adapter != null){
            adapter.setGroups(videoCacheGroups);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is told first, then the clean button's pulse is stopped if the view was
        // ever created.
        presenter.onDestroy();
        if (cleanButton != null) {
            cleanButton.getAnimHelper().stopAnimation();
        }
    }

    @Override
    public void onGroupExpandedChange(int groupPosition) {
        if (!isAdded()) {
            return;
        }
        if (adapter == null) {
            return;
        }
        if (listView == null) {
            return;
        }
        VideoCacheGroup videoCacheGroup = adapter.getGroup(groupPosition);
        if (videoCacheGroup == null) {
            return;
        }
        if (videoCacheGroup.isExpanded && videoCacheGroup.videoCacheChildList != null && videoCacheGroup.videoCacheChildList.size() > 0) {
            listView.expandGroup(groupPosition);
        } else {
            listView.collapseGroup(groupPosition);
        }
    }


    @Override
    public void onGroupExpandedClick(int position) {
        if (!isAdded()) {
            return;
        }
        if (presenter != null) {
            presenter.onGroupExpandedClick(position);
        }
    }

    @Override
    public void onGroupSelectedClick(int groupPosition) {
        if (!isAdded()) {
            return;
        }
        if (presenter != null) {
            presenter.onGroupSelectedClick(groupPosition);
        }
    }

    @Override
    public void onScanOver(long totalSize, List<VideoCacheGroup> videoCacheGroups) {
        if (!isAdded()) {
            return;
        }
        if (animView != null) {
            animView.clearAnimation();
            animView.setVisibility(View.GONE);  // 扫描结束后，消除图标
        } else {
            return;
        }
        scanProgressView.setText(getString(R.string.video_clean_over_tip));
        proposalCleanView.setVisibility(View.VISIBLE);
        scanningItem.setVisibility(View.GONE);
        if (totalSize > 0 && videoCacheGroups != null && videoCacheGroups.size() > 0) {
            cleanButton.setText(getString(R.string.clean_all_apk_files, SizeFormatter.formatSize(totalSize)));
            bottomContainer.setVisibility(View.VISIBLE);
            cleanButton.getAnimHelper().startAnimation();
            // 扫描结束后，获取到列表，修改adapter，进而设置是否展开
            adapter.setGroups(videoCacheGroups);
            // setGroups does not touch the list view's expand state, so each group index is passed
            // through onGroupExpandedChange to expand or collapse the matching row.
            for (int i = 0; i < videoCacheGroups.size(); i++) {
                onGroupExpandedChange(i);
            }
            applyBackgroundBySize(totalSize);
            shrinkNumberLayout();
        } else { // 没有垃圾
            playCleanCollapseAnimation(totalSize);
        }
    }

    @Override
    public void onScanStart() {
        if (!isAdded()) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity != null && animView != null) {
            AnimationHelper.startSpinner(activity, animView);  // 开启动画
        }
    }

    @Override
    public void onSelectedSizeChange(long size) {
        if (!isAdded()) {
            return;
        }
        if (cleanButton != null) {
            // 动态设置cleanButton 文案
            if (size > 0) {
                cleanButton.setText(getString(R.string.clean_all_apk_files, SizeFormatter.formatSize(size)));
                cleanButton.setEnabled(true);
                // Only starts the pulse when it is not already running, so repeated selection
                // changes do not restart it.
                if (!cleanButton.getAnimHelper().isAnimating()) {
                    cleanButton.getAnimHelper().startAnimation();
                }
            } else {
                cleanButton.setText(getString(R.string.video_clean_btn_text));  // 未选中任何文件
                cleanButton.setEnabled(false);
                cleanButton.getAnimHelper().stopAnimation();
            }
        }
    }

    @Override
    public void onTotalSizeChange(long size) {
        if (!isAdded()) {
            return;
        }
        if (sizeView != null) {
            // Index 0 is the number and index 1 is the unit, shown in two separate text views.
            String[] strings = SizeFormatter.splitSize(size);  // 数值与单位
            sizeView.setText(strings[0]);
            unitView.setText(strings[1]);
            // 根据大小设置动画背景
            applyTransitionBySize(size);
        }
    }

    /**
     * 缩小数字区域，结束后显示清理建议
     */
    private void playNumberAnimation() {
        final RelativeLayout rl_number = headView.findViewById(R.id.ll_number);
        final ObjectAnimator animator_x = ObjectAnimator.ofFloat(rl_number, "scaleX", 1f, 0.5f).setDuration(800);
        final ObjectAnimator animator_y = ObjectAnimator.ofFloat(rl_number, "scaleY", 1f, 0.5f).setDuration(800);
        AnimatorSet animation_set = new AnimatorSet();
        animation_set.play(animator_x).with(animator_y);
        animation_set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (headView != null && headView.findViewById(R.id.tv_proposal_clean) != null) {
                    headView.findViewById(R.id.tv_proposal_clean).setVisibility(View.VISIBLE);
                } // 动画结束后设置
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animation_set.start();
    }


    /**
     * Collapses the header to the finish state. The number block fades out while the header height
     * animates toward ANIM_END_HEIGHT, and the end listener then shows the clean-over view and
     * clears the list.
     */
    private void playCleanCollapseAnimation(final long totalSize) {
        if (!isAdded() || headerView == null) {
            return;
        }
        if (maskView != null && titleBar != null && headView != null) {
            // Each background is reset to one colour, replacing whatever colour tier the scan had
            // applied.
            maskView.setBackgroundResource(R.color.main_blue_new1);
            titleBar.setBackgroundResource(R.color.main_blue_new1);
            headView.setBackgroundResource(R.color.main_blue_new1);
        }
        cleanButton.getAnimHelper().stopAnimation();     // 底层按钮，关闭动画
        bottomContainer.setVisibility(View.GONE);  // 底层按钮，消失
        final View numberLayout = headerView.findViewById(R.id.ll_number);  // header中间部分
        headerView.setBackgroundResource(R.color.main_blue_new1);
        //header消失动画
        numberLayout.setVisibility(View.INVISIBLE);  // 中部数字，消失
        // The long literals widen to the float alpha values 1 and 0.
        ObjectAnimator rlAnimator = ObjectAnimator.ofFloat(numberLayout, "alpha", 1L, 0L); // 把它的透明度过渡到0(不显示)
        rlAnimator.setDuration(200);
        // 收缩背景动画
        final int height = totalSize == 0 ? HEADER_HEIGHT : (int) (HEADER_HEIGHT * 0.6);
        Animator headHeightAnimator = PropertyAnimationUtils.createHeightAnimator(headerView, height, ANIM_END_HEIGHT);
        headHeightAnimator.setDuration(400);

        final AnimatorSet animatorSet = new AnimatorSet();  // 两部分动画都用set控制
        animatorSet.playTogether(rlAnimator, headHeightAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The fragment may be detached or its views gone by the time the 400 ms animation
                // ends, so the remaining steps are skipped in that case.
                if (!isAdded() || listView == null || adapter == null) {
                    return;
                }
                numberLayout.setVisibility(View.GONE);
                scanProgressView.setVisibility(View.GONE);
                showCleanOverView(totalSize);  // 背景收缩后，出现info 框架
                // Clearing the groups empties the list once the result view has been added.
                adapter.setGroups(null);
            }
        });
        animatorSet.start();
    }

    /**
     * Sets static colours by size tier. At most 30 MiB (31,457,280 bytes) is green with the blue
     * gradient, at most 300 MiB (314,572,800 bytes) is orange, and anything larger is red; for
     * example 200 MiB is orange.
     */
    private void applyBackgroundBySize(long size) {
        if (presenter == null || headView == null || maskView == null || titleBar == null) {
            return;
        }
        int mask, top;
        if (size <= SMALL) {
            mask = R.color.clean_bg_green;
            top = R.drawable.scan_gradient_blue;
        } else if (size <= MIDDLE) {
            mask = R.color.clean_bg_orange;
            top = R.drawable.scan_gradient_orange;
        } else {
            mask = R.color.clean_bg_red;
            top = R.drawable.scan_gradient_red;
        }
        maskView.setBackgroundResource(mask);
        titleBar.setBackgroundResource(mask);
        headView.setBackgroundResource(top);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void shrinkNumberLayout() {
        if (headView == null || AppContextHolder.getContext() == null) {
            return;
        }
        playNumberAnimation();
        final FrameLayout number_layout = headView.findViewById(R.id.fl_num_layout);
        // Measures the view first so getMeasuredHeight holds a value even before a layout pass.
        StorageUtils.measureView(number_layout);
        int height = number_layout.getMeasuredHeight();
        PropertyAnimationUtils.animateHeight(number_layout, height, (int) (height * 0.6));
    }

    /**
     * Inserts the clean-result layout as the header's first child, fills it with the cleaned size,
     * then plays a flip of the done icon together with a fade-in. The info-stream fragment is
     * shown only when this animation set ends.
     */
    private void showCleanOverView(final long cleanSize) {
        if (!isAdded() || headerView == null) {
            return;
        }
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The title text is changed as the finish state begins.
        titleView.setText(R.string.find_wonderland);
        View view = LayoutInflater.from(activity).inflate(R.layout.common_clean_over_result, (ViewGroup) headerView, false);
        VideoCleanOverFragment.fillDescription(view, cleanSize);  // infoview样式填充
        ((ViewGroup) headerView).addView(view, 0);
        // 动画处理每个元素
        View rootLayout = view.findViewById(R.id.rl_clean_over);
        final ImageView done = view.findViewById(R.id.iv_done);

        // 第一步：移除图像
        Animator removeDone = ObjectAnimator.ofFloat(done, "scaleX", 0f, 1f, 0f);
        removeDone.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                done.setImageResource(R.drawable.clean_finish_icon_reverse);
            }
        });

        // 第二步：放大图像
        Animator zoomDone = ObjectAnimator.ofFloat(done, "scaleX", 0f, 1f);
        zoomDone.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                done.setImageResource(R.drawable.clean_finish_icon);
            }
        });


        // animates the done button
        AnimatorSet doneAnimation = new AnimatorSet();
        doneAnimation.playSequentially(removeDone, zoomDone);

        // animates the entire rootview
        Animator rootTranslation = ObjectAnimator.ofFloat(rootLayout, "alpha", 0f, 1f);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(doneAnimation, rootTranslation);
        // AnimatorSet.setDuration applies to each child, so the two flip steps take 600 ms each,
        // one after the other, while the fade takes 600 ms.
        set.setDuration(600);

        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isAdded()) {
                    return;
                }
                showInfoStreamFragment(cleanSize);
            }
        });
        set.start();
    }

    /**
     * Size tiers in bytes, shared by applyBackgroundBySize and applyTransitionBySize; a size equal
     * to a limit counts in the lower tier.
     */
    private static final long SMALL = 30L * 1024 * 1024;//30m
    private static final long MIDDLE = 300L * 1024 * 1024;//300m

    // spareDrawable 记录当前的标题栏过渡，同一档位只切换一次
    @SuppressLint("NewApi")
    private void applyTransitionBySize(long size) {
        // spareDrawable records which transition last ran, so each tier starts its transitions
        // only once and the colour only moves upward. For example, a total of 10 MiB then 100 MiB
        // runs blue-to-green, then green-to-orange; a later 10 MiB changes nothing because
        // spareDrawable is no longer null.
        if (size <= SMALL) {
            if (spareDrawable == null) {
                spareDrawable = blueToGreen;
                headView.setBackground(blueToGreenGradient);
                titleBar.setBackground(blueToGreen);
                if (maskView != null) {
                    maskView.setBackground(blueToGreenAlt);
                }
                blueToGreen.startTransition(1000);
                blueToGreenGradient.startTransition(1000);
                blueToGreenAlt.startTransition(1000);
                blueToGreenEnd.startTransition(1000);
            }
        } else if (size <= MIDDLE) {
            if (spareDrawable == null || spareDrawable == blueToGreen) {
                spareDrawable = greenToOrange;
                headView.setBackground(greenToOrangeGradient);
                titleBar.setBackground(greenToOrange);
                if (maskView != null) {
                    maskView.setBackground(greenToOrangeAlt);
                }
                greenToOrange.startTransition(1000);
                greenToOrangeGradient.startTransition(1000);
                greenToOrangeEnd.startTransition(1000);
                greenToOrangeAlt.startTransition(1000);
            }
        } else {
            // The red tier is entered from any earlier tier or from none, and once it is reached
            // no branch changes the colour again.
            if (spareDrawable == null || spareDrawable == greenToOrange || spareDrawable == blueToGreen) {
                spareDrawable = orangeToRed;
                headView.setBackground(orangeToRedGradient);
                titleBar.setBackground(orangeToRed);
                if (maskView != null) {
                    maskView.setBackground(orangeToRedAlt);
                }
                orangeToRed.startTransition(1000);
                orangeToRedGradient.startTransition(1000);
                orangeToRedAlt.startTransition(1000);
                orangeToRedEnd.startTransition(1000);
            }
        }
    }


    /**
     * 信息流动画
     */
    public void showInfoStreamFragment(long finalSize) {
        if (!isAdded() || infoStreamContainer == null) {
            return;
        }
        FragmentManager childFragmentManager = getChildFragmentManager();
        Fragment fragment = childFragmentManager.findFragmentByTag(INFO_STREAM_TAG);
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        if (fragment != null) {
            transaction.remove(fragment);
        }
        // The finish time is recorded before the result fragment is added, on every call.
        CleanPrefs.recordCleanVideoFinishTime();
        final DefaultCleanOverFragment resultFragment = VideoCleanOverFragment.newInstance(finalSize, 600);
        // commitAllowingStateLoss lets the commit go through even after the activity has saved its
        // state; that transaction is then not restored.
        transaction.add(R.id.ll_infostream, resultFragment, INFO_STREAM_TAG).commitAllowingStateLoss();
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(infoStreamContainer, "translationY",
                ScreenUtils.getScreenHeight(getActivity()), 0);
        objectAnimator.setDuration(600);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (isAdded() && infoStreamContainer != null) {
                    // 填充清理结果
                    resultFragment.updateHeader();
                    infoStreamContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isAdded() && infoStreamContainer != null) {
                    // Actions are bound only after the slide finishes, and the list beneath is
                    // hidden then.
                    resultFragment.bindActions();
                    listView.setVisibility(View.GONE);
                }
            }
        });
        try {
            objectAnimator.start();
        } catch (Throwable t) {
            // If starting the animator throws, the container is placed straight at its final
            // position.
            infoStreamContainer.setTranslationY(0);
        }
    }


    private void initHeaderViews(View headerView) {
        if (headerView == null) {
            return;
        }
        // headView is a child of headerView, and the ad container is looked up inside it. The
        // other views come from headerView itself, so headView must exist for the later colour and
        // animation code.
        headView = headerView.findViewById(R.id.expandlistview_head);
        adContainer = headView.findViewById(R.id.adContainer);
        sizeView = headerView.findViewById(R.id.tv_size);
        unitView = headerView.findViewById(R.id.tv_unit);
        proposalCleanView = headerView.findViewById(R.id.tv_proposal_clean);
        scanProgressView = headerView.findViewById(R.id.tv_scan_progress);
        // The scan text starts as the in-progress tip; onScanOver replaces it with the finished
        // tip.
        scanProgressView.setGravity(Gravity.CENTER);
        scanProgressView.setText(getString(R.string.video_cleaning_tip));
        scanningItem = headerView.findViewById(R.id.rl_scanning_item);
        ImageView icon = headerView.findViewById(R.id.iv_scanning_icon);
        icon.setImageResource(R.drawable.icon_header_video);
        TextView name = headerView.findViewById(R.id.tv_scanning_name);
        name.setText(getString(R.string.video_cache));

    }

    private void initTitleViews(View parentView) {
        if (parentView == null) {
            return;
        }
        titleBar = parentView.findViewById(R.id.ll_title_bar);
        // The right-hand title area is hidden on this screen.
        parentView.findViewById(R.id.right_container).setVisibility(View.GONE);
        titleView = parentView.findViewById(R.id.tv_title);
        titleView.setText(R.string.video_clean);
        titleView.setOnClickListener(this);
        parentView.findViewById(R.id.ib_top_back).setOnClickListener(this);
        animView = parentView.findViewById(R.id.view_anim);
        // 设置头部的遮罩，
        int statusBarHeight = StatusBarUtils2.getStatusBarHeight();
        maskView = parentView.findViewById(R.id.view_mask);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) maskView.getLayoutParams();
        lp.height = statusBarHeight;
        maskView.setVisibility(View.VISIBLE);
        maskView.setLayoutParams(lp);
        ViewGroup.LayoutParams animLp = animView.getLayoutParams();
        // The height is increased rather than replaced, so it assumes the layout gives a fixed
        // pixel height.
        animLp.height += statusBarHeight;
        animView.setLayoutParams(animLp);
    }

}
