/*
 * Runs the QQ or WeChat junk-cleaning screen, chosen by the intent action. onCreate reads the
 * action, gets a presenter from CleanActionFactory, builds the title bar, the list with its header
 * and empty view, and the status-bar mask, then registers the presenter's observer. The presenter
 * drives the screen through the TencentCleanView callbacks: startAnim and stopAnim frame the scan,
 * updateData shows the size and tints the header by size tier, and refreshListView rebuilds the
 * adapter items. Lifecycle calls pause, resume and stop the presenter, and both back paths go
 * through exitPage.
 */
package com.zenretec.ui.dumpclean.tencent.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrevik.libclean.tencent.model.TencentContent;
import com.app.core.ActivityRouter;
import com.app.core.ActivityUtils3;
import com.app.core.AnimationHelper;
import com.app.core.AppContextHolder;
import com.app.core.BackgroundExecutor;
import com.app.core.DownloadTask;
import com.app.core.CleanActionFactory;
import com.app.core.CleanPresenterBase;
import com.app.core.CleanRubbishTask;
import com.app.core.CleanStats;
import com.app.core.DeepLinkRouter;
import com.app.core.JunkSuggestGroup;
import com.app.core.NetworkUtils;
import com.app.core.SizeFormatter;
import com.app.core.StatusBarUtils2;
import com.app.core.StorageUtils;
import com.app.core.ToastUtil;
import com.app.core.WechatJunkTask;
import com.zenretec.R;
import com.zenretec.library.ui.widget.RecyclerViewPlus;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.CoreService;
import com.zenretec.ui.dumpclean.animation.PropertyAnimationUtils;
import com.zenretec.ui.dumpclean.main.BaseCleanActivity;
import com.zenretec.ui.dumpclean.tencent.detain.DetainActivity;

import java.util.ArrayList;
import java.util.List;

public class TencentCleanActivity extends BaseCleanActivity implements TencentCleanView {
    /**
     * Request code for TencentDetailActivity; onActivityResult reacts only when this code comes
     * back with RESULT_OK.
     */
    public static final int REQUEST_CODE = 16;
    /**
     * Extra that carries the clicked category's error-code value to the detail screen.
     */
    public static final String EXTRA_WECHAT_POSITION = "wechat_position";
    /**
     * Boolean extra read from the detail result; true means the list changed, so the header size
     * and the list are rebuilt.
     */
    public static final String EXTRA_FLAG_CHANGE = "flag_change";
    private TextView sizeText;
    private TextView unitText;
    private View titleLayout;
    private RecyclerViewPlus recyclerView;
    /**
     * Set by startAnim and cleared by stopAnim; it stops the entry animation from starting twice
     * and tells stopAnim whether there is an overlay to remove.
     */
    private boolean animStarted = false;
    private View animView;
    private View headView;
    /**
     * headHeight and titleHeight are read after layout by the global layout listeners and by
     * onWindowFocusChanged; they stay 0 until measured, and playEntryAnim adds them to size the
     * overlay.
     */
    private int headHeight;
    private int titleHeight;
    /**
     * Intent action; every QQ branch compares it with "clean_qq", so any other value gets the
     * WeChat texts and bookkeeping.
     */
    private String action;
    private CleanPresenterBase cleanPresenter;
    private TencentRecyclerViewAdapter adapter;
    private View maskView;
    /**
     * Stays 0 when initMaskView finds no status bar height, and the overlay then covers only the
     * header and the title.
     */
    private int statusBarHeight;


    /**
     * Sets the title by action and, for WeChat, records the page entry time and the scan start
     * time. It then builds the list and the mask. initRecyclerView reads cleanPresenter, so the
     * presenter must exist before this runs.
     */
    private void initTitleBar() {
        TextView textView = findViewById(R.id.tv_title);
        findViewById(R.id.right_container).setVisibility(View.GONE);
        if ("clean_qq".equals(action)) {
            textView.setText(R.string.qq_clean_title);
        } else {
            textView.setText(R.string.wechat_clean);
            //记录进入微信扫描页面的时间
            NetworkUtils.recordWechatCleanPageEnterTime();
            //记录微信扫描开始时间
            CleanStats.getInstance().wechatScanStartTime = System.currentTimeMillis();
        }
        findViewById(R.id.ib_top_back).setOnClickListener(this::onBackClick);
        animView = findViewById(R.id.ani_view);
        titleLayout = findViewById(R.id.ll_title);
        // The title height is only known after layout; the listener reads it on the first global
        // layout and removes itself so it runs once.
        ViewTreeObserver viewTreeObserver = titleLayout.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    titleHeight = titleLayout.getHeight();
                    titleLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
        initRecyclerView();
        initMaskView();
    }

    /**
     * Returns early on a null view; otherwise it swaps the tip text for QQ and sends the button to
     * onEmptyButtonClick, which routes away and finishes.
     */
    private void initEmptyView(View emptyView) {
        if (emptyView ==  null) {
            return;
        }
        View btn = emptyView.findViewById(R.id.btn);
        if ("clean_qq".equals(action)) {
            ((TextView) emptyView.findViewById(R.id.tv_show_content)).setText(R.string.qq_clean_empty_tips);
        }
        btn.setOnClickListener(this::onEmptyButtonClick);
    }

    private void initHeadView() {
        // Inflated with attachToRoot false because the adapter's header creator hands it to the
        // list as its first item instead of adding it to the RecyclerView directly.
        headView = getLayoutInflater().inflate(R.layout.layout_expandlistview_head_with_ad, recyclerView, false);
        sizeText = headView.findViewById(R.id.tv_size);
        unitText = headView.findViewById(R.id.tv_unit);
        if ("clean_qq".equals(action)) {
            ((TextView) headView.findViewById(R.id.tv_scan_progress)).setText(R.string.qq_clean_tips);
        } else {
            ((TextView) headView.findViewById(R.id.tv_scan_progress)).setText(R.string.wechat_statistics_data);
        }
        ViewTreeObserver viewTreeObserver = headView.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    headHeight = headView.getHeight();
                    headView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    private void refreshData(long totalSize, boolean shouldRefreshListView) {
        updateData(totalSize);
        if (shouldRefreshListView) {
            refreshListView();
        }
    }

    @Override
    public void dataChangeWhenDelete(boolean shouldRefreshListView) {
        if (this.cleanPresenter == null || this.cleanPresenter.getContent() ==  null) {
            return;
        }
        long totalSize = this.cleanPresenter.getContent().getTotalSize();
        BackgroundExecutor.runOnMainThread(() -> refreshData(totalSize, shouldRefreshListView));
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.rv_content);
        View emptyView = findViewById(R.id.v_empty);
        initEmptyView(emptyView);
        recyclerView.setEmptyView(emptyView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(TencentCleanActivity.this));
        initHeadView();
        TencentContent tencentContent = cleanPresenter.getContent();
        adapter = new TencentRecyclerViewAdapter(cleanPresenter, tencentContent, this);
        // The creator returns the same headView each time, so sizeText and unitText stay bound to
        // the header that is shown.
        adapter.addHeader(new RecyclerViewPlus.HeaderFooterItemAdapter.ItemViewCreator() {
            @Override
            protected View createView(ViewGroup parent) {
                return headView;
            }
        });
        adapter.setClickListener(this::onRecyclerItemClick);
        recyclerView.setAdapter(adapter);
    }

    private void onEmptyButtonClick(View view) {
        ActivityRouter.getInstance().openRouteDefault(this, 5);
        finish();
    }

    private void onBackClick(View view) {
        exitPage();
    }

    /**
     * Two item kinds act on a click. A DownloadTask with priority 2 and an error code other than
     * -1 opens TencentDetailActivity for a result, with the error code as the position extra. A
     * JunkSuggestGroup cleans its items after the VIP check. Any other item is ignored.
     */
    private void onItemClick(int position) {
        if (recyclerView == null || recyclerView.getAdapter() == null
                || !(recyclerView.getAdapter() instanceof TencentRecyclerViewAdapter)) {
            return;
        }
        TencentRecyclerViewAdapter adapter = (TencentRecyclerViewAdapter) recyclerView.getAdapter();
        Object object = adapter.getItem(position);
        if (object instanceof DownloadTask) {
            DownloadTask category = (DownloadTask) object;
            if (category.getPriority() == 2
                    && category.getErrorCode() != -1) {
                Intent intent = new Intent(this, TencentDetailActivity.class);
                intent.setAction(getAction());
                intent.putExtra(EXTRA_WECHAT_POSITION, category.getErrorCode());
                startActivityForResult(intent, REQUEST_CODE);
                // The statistic is sent after the launch and only carries a position when the url
                // matches a known label; see sendDetailStatistic.
                sendDetailStatistic(category.getUrl());
            }
        } else if (object instanceof JunkSuggestGroup) {
            // When checkVip returns false the click ends here, with no statistic and no cleaning.
            if (!DeepLinkRouter.checkVip(getClass().getSimpleName())) {
                return;
            }
            sendQuickCleanStatistic();
            ArrayList<DownloadTask> groups = ((JunkSuggestGroup) object).items;
            if (groups == null) {
                return;
            }
            // The bookkeeping below runs only when cleanSelected reports success; a failed clean
            // leaves the timestamps and the red point as they were.
            boolean successful = cleanPresenter.cleanSelected(groups);
            if (successful) {
                if ("clean_wechat".equals(action)) {
                    //记录微信清理时间
                    NetworkUtils.recordWechatCleanTime();
                    //记录之前修改的状态为已经微信清理
                    NetworkUtils.setRnWxRed(false);
                    //移除微信红点
                    CoreService.removeRedPointFromContext(AppContextHolder.getContext());
                    WechatJunkTask.recordClearedTime();
                } else if ("clean_qq".equals(action)) {
                    //记录是否扫描了qq清理
                    NetworkUtils.recordCleanQqFinishTime();
                    CleanRubbishTask.recordClearedTime();
                }
            }
        }

    }

    private void onRecyclerItemClick(View view, int pos) {
        onItemClick(pos);
    }

    /**
     * Consumes every touch; startAnim puts it on the list so it cannot be scrolled or tapped
     * during the entry animation, and stopAnim removes it.
     */
    private static boolean onTouchIntercept(View v, MotionEvent event) {
        return true;
    }

    /**
     * Overlay height is header + title + status bar, for example 600 + 150 + 72 = 822 px, so the
     * spinner covers the whole top area.
     */
    private void playEntryAnim() {
        animView.getLayoutParams().height = headHeight + titleHeight + statusBarHeight;
        animView.setVisibility(View.VISIBLE);
        animView.requestLayout();
        AnimationHelper.startSpinner(this, animView);
    }

    /**
     * Notifies the presenter through onPrepare, then lets DetainActivity decide: the page finishes
     * only when tryLaunch returns false.
     */
    private void exitPage() {
        if (cleanPresenter != null) {
            cleanPresenter.onPrepare();
        }
        if (!DetainActivity.tryLaunch(action, this)) {
            super.finish();
        }
    }

    /**
     * Scales the number block to half size on both axes together over 800 ms, and at the end shows
     * tv_proposal_clean if the header still holds it.
     */
    private void playNumberAnim() {
        RelativeLayout llNumber = headView.findViewById(R.id.ll_number);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(llNumber, "scaleX", 1f, 0.5f).setDuration(800);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(llNumber, "scaleY", 1f, 0.5f).setDuration(800);
        AnimatorSet animSet = new AnimatorSet();
        animSet.play(scaleX).with(scaleY);
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (TencentCleanActivity.this.headView != null && TencentCleanActivity.this.headView.findViewById(R.id.tv_proposal_clean) != null ) {
                    TencentCleanActivity.this.headView.findViewById(R.id.tv_proposal_clean).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animSet.start();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void playHeadShrinkAnim() {
        if (headView ==  null || AppContextHolder.getContext() ==  null) {
            return;
        }
        playNumberAnim();
        FrameLayout flNumLayout = headView.findViewById(R.id.fl_num_layout);
        // Measures the view first so that getMeasuredHeight has a start value.
        StorageUtils.measureView(flNumLayout);
        int start = flNumLayout.getMeasuredHeight();
        int end = (int) (start * 0.6);
        PropertyAnimationUtils.animateHeight(flNumLayout, start, end);
    }

    @Override
    public String getAction() {
        return action;
    }

    @Override
    public void hideLoading() {
        showCompleteTip();
        if (cleanPresenter != null) {
            updateData(cleanPresenter.getTotalSize());
            refreshListView();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the detail screen's OK result counts; the change flag then decides whether the size
        // and the list are rebuilt.
        if (REQUEST_CODE == requestCode && resultCode == Activity.RESULT_OK) {
             boolean isChangeList = data.getBooleanExtra(EXTRA_FLAG_CHANGE, false);
             if (isChangeList && adapter != null && cleanPresenter != null) {
                updateData(cleanPresenter.getTotalSize());
                refreshListView();
             }
        }
    }

    @Override
    public void onBackPressed() {
        exitPage();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_we_chat);
        init();
        cleanPresenter = CleanActionFactory.createAction(this);
        initTitleBar();
        NetworkUtils.updateAllCleanLastUsedDay();
        // The observer is registered last, after all views and the adapter exist.
        cleanPresenter.registerObserver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cleanPresenter != null) {
            cleanPresenter.stop();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (cleanPresenter != null) {
            cleanPresenter.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (cleanPresenter != null) {
            cleanPresenter.resume();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Re-reads both heights on each focus gain, so playEntryAnim uses the current sizes and
        // not only those from the first layout.
        if (hasFocus) {
            headHeight = headView.getHeight();
            titleHeight = titleLayout.getHeight();
        }
    }

    @Override
    public void refreshListView() {
        if (ActivityUtils3.isActivityInvalid(this)) {
            return;
        }
        RecyclerView.Adapter listAdapter = recyclerView.getAdapter();
        if (listAdapter instanceof TencentRecyclerViewAdapter) {
            ((TencentRecyclerViewAdapter)listAdapter).refreshItems();
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showError() {

    }

    @Override
    public void showHeadShrinkAnim() {
        if (ActivityUtils3.isActivityInvalid(this)) {
            return;
        }
        playHeadShrinkAnim();

    }

    @Override
    public void showLoading() {
        if (cleanPresenter != null) {
            updateData(cleanPresenter.getTotalSize());
            refreshListView();
        }
    }

    @Override
    public void startAnim() {
        if (animStarted) {
            return;
        }
        if (ActivityUtils3.isActivityInvalid(this)) {
            return;
        }
        animStarted = true;
        recyclerView.setOnTouchListener(TencentCleanActivity::onTouchIntercept);
        animView.post(this::playEntryAnim);
    }

    @Override
    public void stopAnim() {
        if (ActivityUtils3.isActivityInvalid(this)) {
            return;
        }
        if (!animStarted) {
            updateBackground();
            playHeadShrinkAnim();
            return;
        }
        animStarted = false;
        if (animView == null || recyclerView == null) {
            return;
        }
        animView.clearAnimation();
        animView.setVisibility(View.GONE);
        recyclerView.setOnTouchListener(null);
        updateBackground();
        playHeadShrinkAnim();
    }

    @Override
    public void updateData(long cleanSize) {
        if (sizeText == null || unitText ==  null) {
            return;
        }
        String[] sizes = SizeFormatter.splitSize(cleanSize);
        if (sizes != null && sizes.length == 2) {
            sizeText.setText(sizes[0]);
            unitText.setText(sizes[1]);
        }
        switchBackgroundTransition(cleanSize);
    }

    @SuppressLint("NewApi")
    private void switchBackgroundTransition(long cleanSize) {
        // 30 MB
        if (cleanSize <= 31457280L) {
            if (orangeToRedAlt ==  null) {
                orangeToRedAlt = blueToGreen;
                headView.setBackground(blueToGreenGradient);
                titleLayout.setBackground(blueToGreen);
                if (maskView != null) {
                    maskView.setBackground(blueToGreenAlt);
                }
                blueToGreen.startTransition(1000);
                blueToGreenGradient.startTransition(1000);
                blueToGreenAlt.startTransition(1000);
            }
        // 300 MB
        } else if (cleanSize <= 314572800L) {
            if (orangeToRedAlt ==  null || orangeToRedAlt ==  blueToGreen) {
                orangeToRedAlt = greenToOrange;
                headView.setBackground(greenToOrangeGradient);
                titleLayout.setBackground(greenToOrange);
                if (maskView != null) {
                    maskView.setBackground(greenToOrangeAlt);
                }
                greenToOrange.startTransition(1000);
                greenToOrangeGradient.startTransition(1000);
                greenToOrangeAlt.startTransition(1000);
            }
        } else {
            if (orangeToRedAlt ==  null || orangeToRedAlt ==  greenToOrange || orangeToRedAlt == blueToGreen) {
                orangeToRedAlt = orangeToRed;
                headView.setBackground(orangeToRedGradient);
                titleLayout.setBackground(orangeToRed);
                if (maskView != null) {
                    maskView.setBackground(orangeToRedSecond);
                }
                orangeToRed.startTransition(1000);
                orangeToRedGradient.startTransition(1000);
                orangeToRedSecond.startTransition(1000);
            }
        }
    }

    /**
     * Reads the action; any action other than QQ or WeChat calls finish. With a null intent it
     * returns and leaves action null.
     */
    private void init() {
        Intent intent = super.getIntent();
        if (intent == null) {
            return;
        }
        action = intent.getAction();
        if (!"clean_qq".equals(action)) {
            if (!"clean_wechat".equals(action)) {
                super.finish();
            }
        }
    }

    /**
     * Compares the url with the localized category labels to pick a position; saved_chat_pic and
     * collected_pic both map to "savedPhoto". An unmatched label sends the event with no position,
     * and an empty url sends nothing.
     */
    private void sendDetailStatistic(String url ) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        StatisticEvent.Builder builder = new StatisticEvent.Builder()
                .setActionId("click")
                .setPageName("scanFinish");
        if ("clean_qq".equals(getAction())) {
            builder.setType("qqClean");
        } else if ("clean_wechat".equals(getAction())){
            builder.setType("wechatClean");
        }
        if (url.equals(getString(R.string.chat_pic))) {
            builder.setPosition("photo");
        } else if (url.equals(getString(R.string.chat_video))) {
            builder.setPosition("video");
        } else if (url.equals(getString(R.string.chat_voice))) {
            builder.setPosition("voice");
        } else if (url.equals(getString(R.string.received_files))) {
            builder.setPosition("received");
        } else if (url.equals(getString(R.string.saved_chat_pic))) {
            builder.setPosition("savedPhoto");
        } else if (url.equals(getString(R.string.collected_pic))) {
            builder.setPosition("savedPhoto");
        }
        StatisticSpec.sendNewEvent(builder.build());
    }

    /**
     * Sends a quickClean click event; its type is set only for the two known actions.
     */
    private void sendQuickCleanStatistic() {
        StatisticEvent.Builder builder = new StatisticEvent.Builder()
                .setActionId("click")
                .setPageName("scanFinish")
                .setPosition("quickClean");
        if ("clean_qq".equals(getAction())) {
            builder.setType("qqClean");
        } else if ("clean_wechat".equals(getAction())){
            builder.setType("wechatClean");
        }
        StatisticSpec.sendNewEvent(builder.build());
    }

    /**
     * With a positive status bar height, it makes the status bar transparent and sizes mask_view
     * to that height so the coloured mask fills the space under it, and records statusBarHeight
     * for playEntryAnim. Otherwise maskView stays null, and updateBackground then returns without
     * changing anything.
     */
    private void initMaskView() {
        int height = StatusBarUtils2.getStatusBarHeight();
        if (height <= 0) {
            return;
        }
        StatusBarUtils2.setTransparentStatusBar(this, true);
        StatusBarUtils2.setLightStatusBar(this, false);
        statusBarHeight = height;
        maskView = findViewById(R.id.mask_view);
        // mask_view's parent in activity_we_chat must be a LinearLayout, or this cast throws
        // ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) maskView.getLayoutParams();
        params.height = height;
        maskView.setVisibility(View.VISIBLE);
        maskView.setLayoutParams(params);
    }

    /**
     * Sums getElapsedTime over the resumable items whose status is 2 and shows a toast with the
     * total only when every resumable item has that status. Null and non-resumable items are
     * skipped, so a group with none of them resumable still counts as all cleaned and shows 0. For
     * example, items of 10 MB and 5 MB with status 2 give 15 MB, and one item with another status
     * stops the toast.
     */
    private void showCompleteTip() {
        if (recyclerView == null || recyclerView.getAdapter() == null
                || !(recyclerView.getAdapter() instanceof TencentRecyclerViewAdapter)) {
            return;
        }
        TencentRecyclerViewAdapter adapter =
                (TencentRecyclerViewAdapter) recyclerView.getAdapter();
        if (adapter == null) {
            return;
        }
        JunkSuggestGroup group = adapter.getSuggestGroup();
        if (group == null) {
            return;
        }
        final List<DownloadTask> items = group.items;
        if (items.size() <= 0) {
            return;
        }
        // A one-element array so the Runnable below can read the sum; captured locals must be
        // effectively final.
        final long[] sizes = new long[1];
        boolean allCleaned = true;
        for (DownloadTask item : items) {
            if (item == null) {
                continue;
            }
            if (!item.isCanResume()) {
                continue;
            }
            if (item.getStatus() == 2) {
                sizes[0] += item.getElapsedTime();
            } else {
                allCleaned = false;
            }
        }
        if (allCleaned) {
            // The toast is posted to the main executor.
            BackgroundExecutor.mainExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showLongToast(AppContextHolder.getContext()
                            .getString(R.string.tencent_clean_complete_tip,
                                    SizeFormatter.formatSize(sizes[0])));
                }
            });
        }

    }

    /**
     * Replaces the animated backgrounds with static ones on the same 30 MB and 300 MB limits:
     * green with the blue gradient, orange, or red. The mask and the title get the colour and the
     * header gets the gradient image.
     */
    private void updateBackground() {
        if (cleanPresenter == null || headView == null
                || maskView == null || titleLayout == null) {
            return;
        }
        long finalCleanSize = cleanPresenter.getTotalSize();
        int colorRes;
        int imageRes;

        // 30 MB
        if (finalCleanSize <= 31457280L) {
            colorRes = R.color.clean_bg_green;
            imageRes = R.drawable.scan_gradient_blue;
        // 300 MB
        } else if (finalCleanSize <= 314572800L) {
            colorRes = R.color.clean_bg_orange;
            imageRes = R.drawable.scan_gradient_orange;
        } else {
            colorRes = R.color.clean_bg_red;
            imageRes = R.drawable.scan_gradient_red;

        }
        maskView.setBackgroundResource(colorRes);
        titleLayout.setBackgroundResource(colorRes);
        headView.setBackgroundResource(imageRes);

    }
}
