/*
 * Runs the picture-clean screen, which shows scanned picture categories under a header that
 * carries the total size. Tapping a card opens a detail screen for that category, and the header
 * button deletes the garbage category on a background thread before opening a completion screen.
 * The presenter reports scan progress through the PicCleanView callbacks. Each of these posts its
 * UI work to the main executor and does nothing once the activity is destroyed. onCreate builds
 * the title bar first, then the list and header, which creates the presenter, then the status-bar
 * mask, and only then handles any redirect extra.
 */
package com.zenretec.ui.dumpclean.pic;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrevik.libclean.tencent.model.TencentContent;
import com.app.core.ActivityUtils3;
import com.app.core.AnimationHelper;
import com.app.core.AppContextHolder;
import com.app.core.CategoryGroup;
import com.app.core.DeepLinkRouter;
import com.app.core.DisplayUtils;
import com.app.core.BackgroundExecutor;
import com.app.core.ExposeTracker;
import com.app.core.FileEntry;
import com.app.core.FileOperations;
import com.app.core.NetworkUtils;
import com.app.core.PicCleanPresenter;
import com.app.core.PictureScanManager;
import com.app.core.PreferenceReader;
import com.app.core.SizeFormatter;
import com.app.core.StatusBarUtils2;
import com.app.core.StorageUtils;
import com.app.core.ThreadUtils;
import com.zenretec.R;
import com.zenretec.library.ui.widget.RecyclerViewPlus;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.dumpclean.animation.PropertyAnimationUtils;
import com.zenretec.ui.dumpclean.images.compress.ImagesCompressActivity;
import com.zenretec.ui.dumpclean.main.BaseCleanActivity;
import com.zenretec.ui.dumpclean.pic.adapter.PicCleanAdapter;
import com.zenretec.ui.dumpclean.pic.similar.SimilarPicCleanActivity;
import com.zenretec.ui.dumpclean.tencent.detain.DetainActivity;
import com.zenretec.ui.dumpclean.tencent.listener.RecyclerViewClickListener;
import com.zenretec.ui.dumpclean.tencent.view.TencentDetailActivity;
import com.zenretec.ui.recyclebin.RecycleBinActivity;
import com.zenretec.ui.scroll.OnItemExposeListener;

import java.util.List;

/**
 * @desc 图片清理页
 */
public class PicCleanActivity extends BaseCleanActivity implements PicCleanView {
    /**
     * 跳转开关key
     */
    public static final String EXTRA_KEY_REDIRECT = "extra_key_redirect";
    /**
     * 不跳转
     **/
    public static final int REDIRECT_NONE = 0;
    /**
     * 跳转到相似页面
     **/
    public static final int REDIRECT_SIMILAR = 1;
    /**
     * 跳转到详情页面
     **/
    public static final int REDIRECT_DETAIL = 2;
    /**
     * Set the first time stopAnim runs with animated true, so the header scale and shrink
     * animation plays once and later calls only refresh the summary text.
     */
    private boolean animShown;
    private View aniView;
    private TextView proposalText;
    private PicCleanAdapter adapter;
    private RecyclerViewPlus recyclerView;
    private View headerView;
    private View titleLayout;
    private TextView moreFunDescText;
    private FrameLayout adContainer;
    private View maskView;
    private TextView sizeText;
    private TextView unitText;
    private PicCleanPresenter presenter;
    /**
     * Overwritten with presenter.isScanDone() on every focus gain, which decides whether the
     * scanning overlay is shown or the list is refreshed.
     */
    private boolean loadedFlag = true;
    /**
     * Header, title and status-bar mask heights in pixels, summed by startAnim to size the overlay
     * so it covers all three. maskHeight stays 0 when the status bar height is unknown.
     */
    private int headerHeight, titleHeight, maskHeight;
    /**
     * Each flag makes trackItemExposure send its show event at most once per activity instance.
     */
    private boolean compressShown;
    private boolean vagueShown;

    /**
     * Called from initTitleBar after moreFunDescText is looked up, because this method uses it
     * right away.
     */
    private void initRecyclerView() {
        recyclerView = this.findViewById(R.id.rv_content);
        //设置recyclerView拥有固定的大小的特性
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The header must be inflated before the adapter is built, since the header creator below
        // returns this single headerView instance.
        initHeaderView();
        // The presenter is created here rather than in onCreate, so any callback that touches
        // presenter before this point sees null and skips its work.
        presenter = new PicCleanPresenter(this);
        TencentContent content = presenter.loadContent();
        moreFunDescText.setVisibility(View.VISIBLE);
        adapter = new PicCleanAdapter(presenter, content, this);
        //添加headerView
        adapter.addHeader(new RecyclerViewPlus.HeaderFooterItemAdapter.ItemViewCreator() {
            @Override
            protected View createView(ViewGroup parent) {
                return headerView;
            }
        });
        adapter.setItemClickListener(new RecyclerViewClickListener() {
            @Override
            public void onClick(View view, int position) {
                openItemDetail(position);
            }
        });
        adapter.setHeaderClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clean action runs only if the VIP check passes for this page, and the click
                // event is sent only after doClean has been started.
                if (!DeepLinkRouter.checkVip(getClass().getSimpleName())) {
                    return;
                }
                doClean();
                StatisticEvent event = new StatisticEvent.Builder()
                        .setActionId("click")
                        .setPageName("scanFinish")
                        .setPosition("newquickClean")
                        .setType("picClean")
                        .build();
                StatisticSpec.sendNewEvent(event);
            }
        });
        recyclerView.setAdapter(adapter);
        //添加间距
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // 第一个item是header，不加左右边距
                outRect.bottom = DisplayUtils.dpToPx(10.0F);
                if (parent.getChildAdapterPosition(view) != 0) {
                    outRect.right = outRect.left = DisplayUtils.dpToPx(15.0F);
                }
            }
        });
        new ExposeTracker().bind(recyclerView, new OnItemExposeListener() {
            @Override
            public void onItemViewVisible(boolean visible, int position) {
                if (visible) {
                    // Only becoming visible counts as exposure, and hiding an item sends nothing.
                    trackItemExposure(position);
                }
            }
        });
    }

    /**
     * 判断是否需要跳转到其他页面
     */
    private void redirectIfNeeded() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        int type = bundle.getInt(EXTRA_KEY_REDIRECT, REDIRECT_NONE);
        switch (type) {
            case REDIRECT_NONE:
                break;
            case REDIRECT_SIMILAR:
                Intent intentSimilarPic = new Intent(this, SimilarPicCleanActivity.class);
                startActivityForResult(intentSimilarPic, 16);
                break;
            case REDIRECT_DETAIL:
                Intent intentDetail = new Intent(this, PicCleanDetailActivity.class);
                // The detail page is told to show the fuzzy-images category by passing that
                // category's display name, the same key openItemDetail uses.
                intentDetail.putExtra("pic_scan_name", getString(R.string.fuzzy_images));
                startActivityForResult(intentDetail, 16);
                break;
            default:
                break;
        }
    }

    /**
     * Looks up the item at the exposed position and sends one show event when a group with
     * category type 4 first appears and one when type 5 first appears. After both flags are set
     * the method does no further work.
     */
    private void trackItemExposure(int position) {
        if (adapter == null) {
            return;
        }
        if (!compressShown) {
            Object item = adapter.getItem(position);
            if (item instanceof CategoryGroup && ((CategoryGroup) item).getCategoryType() == 4) {
                compressShown = true;
                StatisticEvent event = new StatisticEvent.Builder()
                        .setActionId("show")
                        .setPageName("picClean")
                        .setPosition("compress")
                        .build();
                StatisticSpec.sendNewEvent(event);
            }
        }
        if (!vagueShown) {
            Object item = adapter.getItem(position);
            if (item instanceof CategoryGroup && ((CategoryGroup) item).getCategoryType() == 5) {
                vagueShown = true;
                StatisticEvent event = new StatisticEvent.Builder()
                        .setActionId("show")
                        .setPageName("picClean")
                        .setType("vaguePic")
                        .build();
                StatisticSpec.sendNewEvent(event);
            }
        }
    }

    /**
     * Opens a screen only for a CategoryGroup that has finished scanning and holds at least one
     * item. Non-group rows such as the header are ignored.
     */
    private void openItemDetail(int position) {
        if (recyclerView == null || !(recyclerView.getAdapter() instanceof PicCleanAdapter)) {
            return;
        }
        Object item = ((PicCleanAdapter) recyclerView.getAdapter()).getItem(position);
        if (!(item instanceof CategoryGroup)) {
            return;
        }
        CategoryGroup items = (CategoryGroup) item;
        if (items != null && items.isScanned()) {
            if (items.getItemCount() > 0) {
                // Screenshots, WeChat pictures and fuzzy images share one detail page chosen by
                // name. Similar and compress have their own pages, and any other group goes to the
                // Tencent detail page keyed by the group's error code.
                if (AppContextHolder.getContext().getString(R.string.pic_screen_shot).equals(items.getName())
                        || AppContextHolder.getContext().getString(R.string.pic_wx).equals(items.getName()) || getString(R.string.fuzzy_images).equals(items.getName())) {
                    Intent intent = new Intent(this, PicCleanDetailActivity.class);
                    intent.setAction(getAction());
                    intent.putExtra("pic_scan_name", items.getName());
                    startActivityForResult(intent, 16);
                } else if (items.getName().equals(getString(R.string.pic_similar))) {
                    Intent similarIntent = new Intent(this, SimilarPicCleanActivity.class);
                    startActivityForResult(similarIntent, 16);
                } else if (items.getName().equals(getString(R.string.compress_images))) {
                    Intent similarIntent = new Intent(this, ImagesCompressActivity.class);
                    startActivityForResult(similarIntent, 16);
                } else {
                    Intent intent = new Intent(this, TencentDetailActivity.class);
                    intent.setAction(getAction());
                    intent.putExtra("wechat_position", items.getErrorCode());
                    startActivityForResult(intent, 16);
                }
                // Sent after the screen is started and only in the branches above, so empty or
                // unscanned groups produce no click event.
                sendItemStatistic(items.getName());
            }
        }
    }

    /**
     * Bound as the title bar's right-hand action. It starts the recycle bin without a request
     * code, so returning from it does not trigger onActivityResult.
     */
    private void openRecycleBin(View view) {
        // 打开回收站
        Intent intent = new Intent(this, RecycleBinActivity.class);
        startActivity(intent);

        StatisticEvent event = new StatisticEvent.Builder()
                .setActionId("click")
                .setPageName("scanFinish")
                .setPosition("recycle")
                .setType("picClean")
                .build();
        StatisticSpec.sendNewEvent(event);
    }

    /**
     * 判断是否需要弹窗拦截，如不需要就finish
     */
    private void closeIfNotDetained() {
        // 弹窗拦截
        if (!DetainActivity.tryLaunch("clean_pic", this)) {
            finish();
        }
    }

    /**
     * 播放缩放的动画
     */
    private void playScaleAnimation() {
        RelativeLayout animLayout = headerView.findViewById(R.id.ll_number);
        ObjectAnimator animator = ObjectAnimator.ofFloat(animLayout, "scaleX", 1, 0.5f).setDuration(800);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(animLayout, "scaleY", 1, 0.5f).setDuration(800);
        AnimatorSet set = new AnimatorSet();
        set.play(animator).with(animator2);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (proposalText != null) {
                    proposalText.setVisibility(View.VISIBLE);
                    refreshSummaryText();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
    }

    private void initHeaderView() {
        // Inflated with the RecyclerView as parent for layout params but not attached, because the
        // adapter places it as the header row.
        headerView = getLayoutInflater().inflate(R.layout.layout_expandlistview_head_with_ad_pic_clean, recyclerView, false);
        sizeText = headerView.findViewById(R.id.tv_size);
        unitText = headerView.findViewById(R.id.tv_unit);
        ((TextView) headerView.findViewById(R.id.tv_scan_progress)).setText(R.string.pic_clean_tips);
        proposalText = headerView.findViewById(R.id.tv_proposal_clean);
        //采用观察者模式来动态的获取到layout布局和子布局的高度
        ViewTreeObserver vto = headerView.getViewTreeObserver();
        // 必须检查是否alive，否则可能出现java.lang.IllegalStateException错误 Error
        // {java.lang.IllegalStateException: This ViewTreeObserver is not alive,
        // call getViewTreeObserver() again}  
        if (vto.isAlive()) {
            // Records the header height once after its first layout and then removes itself so
            // later layouts do not overwrite it. onWindowFocusChanged refreshes the value again.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    headerHeight = headerView.getHeight();
                    headerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }

        adContainer = headerView.findViewById(R.id.adContainer);
    }

    /**
     * 刷新图片总数提示
     */
    private void refreshSummaryText() {
        if (proposalText != null) {
            String sizeStr = String.valueOf(PictureScanManager.getInstance().getTotalSize());
            String summaryNum = AppContextHolder.getContext().getString(R.string.pic_scan_total_num, sizeStr);
            SpannableString spannableString = new SpannableString(summaryNum);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.transparent_30)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), 1, sizeStr.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.transparent_30)), sizeStr.length() + 1, summaryNum.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            proposalText.setText(spannableString);
        }
    }

    /**
     * Moves the header, title and mask backgrounds to the colour band for the size, with 1000 ms
     * transitions. orangeToRedAlt records the current band: up to 31457280 is the first, up to
     * 314572800 the second, above that the third.
     */
    @SuppressLint("NewApi")
    private void applyTransitionForSize(long size) {
        // Bands only move forward. For example, after a size of 1,000,000 sets the first band,
        // 50,000,000 switches to the second, but falling back to 1,000,000 changes nothing because
        // the first branch acts only when no band is set yet.
        if (size <= 31457280L) {
            if (orangeToRedAlt == null) {
                orangeToRedAlt = blueToGreen;
                headerView.setBackground(blueToGreenGradient);
                titleLayout.setBackground(blueToGreen);
                if (maskView != null) {
                    maskView.setBackground(blueToGreenAlt);
                }
                blueToGreen.startTransition(1000);
                blueToGreenGradient.startTransition(1000);
                blueToGreenAlt.startTransition(1000);
            }
        } else if (size <= 314572800L) {
            if (orangeToRedAlt == null || orangeToRedAlt == blueToGreen) {
                orangeToRedAlt = greenToOrange;
                headerView.setBackground(greenToOrangeGradient);
                titleLayout.setBackground(greenToOrange);
                if (maskView != null) {
                    maskView.setBackground(greenToOrangeAlt);
                }
                greenToOrange.startTransition(1000);
                greenToOrangeGradient.startTransition(1000);
                greenToOrangeAlt.startTransition(1000);
            }
        } else {
            if (orangeToRedAlt == null || orangeToRedAlt == greenToOrange || orangeToRedAlt == blueToGreen) {
                orangeToRedAlt = orangeToRed;
                headerView.setBackground(orangeToRedGradient);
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
     * Sets static colours for the same size bands without transitions and without touching the
     * band marker. It does nothing when the mask view is null, which is the case whenever
     * applyMaskHeight returned early.
     */
    private void applyColorForSize(long size) {
        if (headerView == null || maskView == null || titleLayout == null) {
            return;
        }
        int colorRes;
        int gradientRes;
        if (size <= 31457280L) {
            colorRes = R.color.clean_bg_green;
            gradientRes = R.drawable.scan_gradient_blue;
        } else if (size <= 314572800L) {
            colorRes = R.color.clean_bg_orange;
            gradientRes = R.drawable.scan_gradient_orange;
        } else {
            colorRes = R.color.clean_bg_red;
            gradientRes = R.drawable.scan_gradient_red;
        }
        maskView.setBackgroundResource(colorRes);
        titleLayout.setBackgroundResource(colorRes);
        headerView.setBackgroundResource(gradientRes);
    }

    /**
     * 初始化
     */
    private void init() {
        initTitleBar();
    }

    private void initTitleBar() {
        // The generic right-side container is hidden and the plain text view is used for the
        // recycle bin entry instead.
        TextView titleView = this.findViewById(R.id.tv_title);
        this.findViewById(R.id.prl_right).setVisibility(View.GONE);
        TextView rightView = this.findViewById(R.id.tv_right);
        rightView.setVisibility(View.VISIBLE);
        rightView.setText(getString(R.string.recycle_bin));
        titleView.setText(R.string.pic_clean);
        rightView.setOnClickListener(this::openRecycleBin);
        this.findViewById(R.id.ib_top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeIfNotDetained();
            }
        });
        aniView = this.findViewById(R.id.ani_view);
        titleLayout = this.findViewById(R.id.ll_title);
        moreFunDescText = findViewById(R.id.tv_more_fun_desc);
        //采用观察者模式来动态的获取到layout布局和子布局的高度
        ViewTreeObserver vto = titleLayout.getViewTreeObserver();
        // 必须检查是否alive，否则可能出现java.lang.IllegalStateException错误 Error
        // {java.lang.IllegalStateException: This ViewTreeObserver is not alive,
        // call getViewTreeObserver() again}  
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    titleHeight = titleLayout.getHeight();
                    titleLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
        // Must run after the lookups above, since initRecyclerView shows moreFunDescText and the
        // header click path needs the title views.
        initRecyclerView();
        applyMaskHeight();
    }

    /**
     * When the status bar height is positive, the page draws under a transparent status bar with
     * dark icons, and a mask view of exactly that height fills the gap. Otherwise nothing changes
     * and maskView stays null.
     */
    private void applyMaskHeight() {
        int maskHeight = StatusBarUtils2.getStatusBarHeight();
        if (maskHeight <= 0) {
            return;
        }
        StatusBarUtils2.setTransparentStatusBar(this, true);
        StatusBarUtils2.setLightStatusBar(this, false);
        this.maskHeight = maskHeight;
        this.maskView = this.findViewById(R.id.mask_view);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.maskView.getLayoutParams();
        params.height = maskHeight;
        this.maskView.setVisibility(View.VISIBLE);
        this.maskView.setLayoutParams(params);
    }

    /**
     * Plays the scale animation and shrinks the number layout's height to 60 percent of its
     * measured height, for example 200 px to 120 px. It measures explicitly so the height is known
     * even before layout.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void animateNumLayout() {
        if (headerView == null || AppContextHolder.getContext() == null) {
            return;
        }
        //播放缩放动画
        playScaleAnimation();
        View tvNumLayout = headerView.findViewById(R.id.fl_num_layout);
        StorageUtils.measureView(tvNumLayout);
        int height = tvNumLayout.getMeasuredHeight();
        PropertyAnimationUtils.animateHeight(tvNumLayout, height, (int) (height * 0.6));
    }

    /**
     * Both loading callbacks only trigger a full list refresh, and the overlay itself is driven by
     * startAnim and stopAnim.
     */
    @Override
    public void hideLoading() {
        this.updateData(false);
    }

    @Override
    public String getAction() {
        return "clean_pic";
    }

    /**
     * Every child page is opened with request code 16. The list and summary are rebuilt only when
     * the child returns RESULT_OK with flag_change set to true.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (16 == requestCode && resultCode == RESULT_OK) {
            if (data != null) {
                boolean flag = data.getBooleanExtra("flag_change", false);
                if (flag && adapter != null) {
                    updateData(false);
                    refreshSummaryText();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (presenter != null) {
            // The presenter's onResume is called before the detain check, whether or not the page
            // then closes.
            presenter.onResume();
        }
        closeIfNotDetained();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_pic_clean);
        init();
        redirectIfNeeded();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because presenter is null if onCreate failed before initRecyclerView ran.
        if (presenter != null) {
            presenter.release();
        }
    }

    /**
     * Deletes the garbage category. The finish time is recorded and the size saved on the calling
     * thread before any file work. A size of 0 stops after recording the time, so no background
     * work or completion screen follows.
     */
    private void doClean() {
        if (presenter == null) {
            return;
        }
        NetworkUtils.recordCleanPicFinishTime();
        long totalSize = presenter.getCategorySize(AppContextHolder.getContext().getString(R.string.pic_garbage));
        if (totalSize == 0) {
            return;
        }
        PreferenceReader.saveCleanSize(this, totalSize);

        ThreadUtils.runOnBackground(new Runnable() {
            @Override
            public void run() {
                // The file list is collected off the main thread. The list is refreshed once
                // before deletion and again after the category is cleared, and each main-thread
                // post checks that the activity still exists.
                final List<FileEntry> deleteItems = presenter.collectPicsByCategory(AppContextHolder.getContext().getString(R.string.pic_garbage));
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!ActivityUtils3.isActivityDestroyed(PicCleanActivity.this)) {
                            updateData(false);
                        }
                    }
                });
                if (deleteItems != null) {
                    for (FileEntry item : deleteItems) {
                        if (item == null) {
                            continue;
                        }
                        // An entry is removed through its content URI only when it has a URI and
                        // isIgnored() is true. Every other entry is deleted by its name as a file
                        // path, and null entries are skipped.
                        if (item.uri != null && item.isIgnored()) {
                            FileOperations.deleteUri(item.uri);
                        } else {
                            FileOperations.deleteFile(item.name);
                        }
                    }
                }
                // Clearing the scan manager's category after deletion makes the following refresh
                // and summary show the reduced totals.
                PictureScanManager.getInstance().clearCategoryItems(AppContextHolder.getContext().getString(R.string.pic_garbage));
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!ActivityUtils3.isActivityDestroyed(PicCleanActivity.this)) {
                            updateData(false);
                            refreshSummaryText();
                            // The completion screen opens only after deletion and the list
                            // refresh, and only if the activity still exists.
                            startActivity(new Intent(PicCleanActivity.this, PicCleanOverActivity.class));
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (headerView != null) {
                headerHeight = headerView.getHeight();
            }
            if (titleLayout != null) {
                titleHeight = titleLayout.getHeight();
            }
            // Defaults to true so that without a presenter the page never starts the overlay and
            // only refreshes the list.
            boolean isCleaning = true;
            if (presenter != null) {
                loadedFlag = presenter.isScanDone();
                isCleaning = presenter.isCleanRunning();
            }
            // The overlay starts only while a scan is still running and no clean is in progress.
            // Otherwise the list is refreshed and the overlay is hidden without the header
            // animation. Losing focus also hides the overlay.
            if (!loadedFlag && !isCleaning) {
                startAnim();
            } else {
                this.updateData(false);
                this.stopAnim(false);
            }
        } else {
            this.stopAnim(false);
        }
    }

    @Override
    public void showError() {
    }

    @Override
    public void showLoading() {
        this.updateData(false);
    }

    @Override
    public void startAnim() {
        if (recyclerView != null) {
            // Returning true consumes every touch so the list cannot scroll under the overlay.
            // stopAnim removes this listener.
            recyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
        if (aniView != null) {
            // Waits 100 ms and checks the scan state again, so a scan that finishes in that window
            // never shows the overlay.
            aniView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ActivityUtils3.isActivityDestroyed(PicCleanActivity.this)) {
                        return;
                    }
                    //如果没有扫描完毕,则显示动画
                    if (aniView != null && presenter != null && !presenter.isScanDone()) {
                        aniView.getLayoutParams().height = headerHeight + titleHeight + maskHeight;
                        aniView.setVisibility(View.VISIBLE);
                        aniView.requestLayout();
                        AnimationHelper.startSpinner(PicCleanActivity.this, aniView);
                    }
                }
            }, 100);
        }
    }

    @Override
    public void stopAnim(final boolean animated) {
        BackgroundExecutor.mainExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (ActivityUtils3.isActivityDestroyed(PicCleanActivity.this)) {
                    return;
                }
                if (aniView != null && recyclerView != null) {
                    aniView.clearAnimation();
                    aniView.setVisibility(View.GONE);
                    recyclerView.setOnTouchListener(null);
                    if (presenter != null) {
                        applyColorForSize(presenter.getTotalSize());
                    }
                    if (animated) {
                        if (!animShown) {
                            animShown = true;
                            animateNumLayout();
                        } else {
                            refreshSummaryText();
                        }
                    }
                }
                if (animated && presenter != null && moreFunDescText != null) {
                    moreFunDescText.setVisibility(presenter.getTotalSize() <= 0 ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    @Override
    public void updateData(final boolean counting) {
        BackgroundExecutor.mainExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (ActivityUtils3.isActivityDestroyed(PicCleanActivity.this)) {
                    return;
                }
                if (counting == false) {
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    if (adapter instanceof PicCleanAdapter) {
                        ((PicCleanAdapter) adapter).refresh();
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    if (adapter instanceof PicCleanAdapter) {
                        ((PicCleanAdapter) adapter).updateScanCounts();
                    }
                }
                if (presenter == null || sizeText == null || unitText == null) {
                    return;
                }
                long size = presenter.getTotalSize();
                // The size is shown as a number and a unit in separate views. Any result that is
                // not exactly two parts leaves the previous text in place, but the colour
                // transition still runs.
                String[] txtSize = SizeFormatter.splitSize(size);
                if (txtSize != null && txtSize.length == 2) {
                    sizeText.setText(txtSize[0]);
                    unitText.setText(txtSize[1]);
                }
                applyTransitionForSize(size);
            }
        });
    }

    /**
     * Builds a click event for a card name. Cache, screenshot and WeChat cards report on the
     * scan-finish page, compress and fuzzy report on the picture-clean page, and similar pictures
     * send nothing. Any other name still sends an event that carries only the click action id.
     */
    private void sendItemStatistic(String group) {
        if (TextUtils.isEmpty(group)) {
            return;
        }
        StatisticEvent.Builder builder = new StatisticEvent.Builder()
                .setActionId("click");
        if (group.equals(getString(R.string.pic_cache))) {
            builder.setPosition("cachePic")
                    .setPageName("scanFinish")
                    .setType("picClean");
        } else if (group.equals(getString(R.string.pic_screen_shot))) {
            builder.setPosition("screenshotcard")
                    .setPageName("scanFinish")
                    .setType("picClean");
        } else if (group.equals(getString(R.string.pic_wx))) {
            builder.setPosition("wechatcard")
                    .setPageName("scanFinish")
                    .setType("picClean");
        } else if (group.equals(getString(R.string.pic_similar))) {
            return;
        } else if (group.equals(getString(R.string.compress_images))) {
            builder.setPageName("picClean")
                    .setPosition("compress");
        } else if (group.equals(getString(R.string.fuzzy_images))) {
            builder.setType("vaguePic")
                    .setPageName("picClean");
        }
        StatisticSpec.sendNewEvent(builder.build());
    }
}
