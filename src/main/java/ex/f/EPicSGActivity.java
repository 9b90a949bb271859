/*
 * Guides the user toward picture cleanup by showing up to four preview images taken from the
 * similar and fuzzy picture scan results. An ad container is filled the first time the window
 * gains focus. launch only starts the page when at least one scan list has entries and the "pic"
 * condition is on. It then records the launch time, which PicCleanCondition reads back as the last
 * show time. onInitPage sizes the dialog and loads the previews, and the clean button passes on
 * whether any similar pictures were found.
 */
package ex.f;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.app.core.AppLockSettings;
import com.app.core.AppProxyManager;
import com.app.core.CollectionUtils;
import com.app.core.DeviceInfo3;
import com.app.core.FileEntry;
import com.app.core.ImageLoader;
import com.app.core.PictureScanManager;
import com.app.core.DisplayUtils;
import com.zenretec.library.ui.widget.FixedRatioImageView;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.out.util.OConditionHelper;

import java.util.ArrayList;
import java.util.List;

public class EPicSGActivity extends BBActivity implements View.OnClickListener {

    /**
     * Supplies the picture-clean prompt's switches and last show time from AppLockSettings. Every
     * other hook comes from OCondition.
     */
    public static class PicCleanCondition extends OCondition {
        @Override
        public String getEventType() {
            return "pictureclean";
        }

        @Override
        public boolean isCloudSwitchOpened() {
            return AppLockSettings.isPicCleanCloudSwitchOpened();
        }

        @Override
        public boolean isLocalSwitchOpened() {
            return AppLockSettings.isPicCleanLocalSwitchOpened();
        }

        @Override
        public long getLastShowTimeMs() {
            return AppLockSettings.getPicCleanLastShowTimeMs();
        }
    }

    private FrameLayout adContainer;
    private FixedRatioImageView imageOne;
    private FixedRatioImageView imageTwo;
    private FixedRatioImageView imageThree;
    private FixedRatioImageView imageFour;
    /**
     * True only when the similar-picture list has entries. It is passed on to openPicClean.
     */
    private boolean hasSimilarData = false;
    /**
     * Makes the ad request happen only on the first focus gain.
     */
    private boolean focusHandled = false;

    /**
     * Binds the three buttons and finds the four preview slots and the ad container. The root is
     * sized to fill the screen and the content to 86% of the screen width.
     */
    private void initViews() {
        bindClickById(R.id.tv_ignore, this);
        bindClickById(R.id.tv_cancel, this);
        bindClickById(R.id.tv_clean, this);
        imageOne = (FixedRatioImageView) findViewSafely(R.id.iv_pic_clean_one);
        imageTwo = (FixedRatioImageView) findViewSafely(R.id.iv_pic_clean_two);
        imageThree = (FixedRatioImageView) findViewSafely(R.id.iv_pic_clean_three);
        imageFour = (FixedRatioImageView) findViewSafely(R.id.iv_pic_clean_four);
        adContainer = (FrameLayout) findViewSafely(R.id.layout_ad);
        View rootView = findViewSafely(R.id.root_view);
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = DeviceInfo3.getScreenHeight();
            layoutParams.width = DeviceInfo3.getScreenWidth();
            rootView.setLayoutParams(layoutParams);
        }
        View contentView = findViewSafely(R.id.content_view);
        layoutParams = contentView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = (int) (DeviceInfo3.getScreenWidth() * 0.86f);
            contentView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Similar images come before fuzzy images, and the first four indices are taken. Null
     * entries are skipped, so fewer than four images may appear.
     */
    private void loadImages() {
        List<FileEntry> fileEntryList = new ArrayList<>();
        List<FileEntry> similarImages =
            PictureScanManager.getInstance().getFileList(PictureScanManager.TYPE_SIMILAR, "");
        List<FileEntry> fuzzyImages =
            PictureScanManager.getInstance().getFileList(PictureScanManager.TYPE_FUZZY, "");
        // For example, with 2 similar and 3 fuzzy entries, allData holds 5 items. The previews are
        // then the 2 similar ones followed by the first 2 fuzzy ones, and hasSimilarData becomes
        // true.
        List<FileEntry> allData = new ArrayList<>();
        if (!CollectionUtils.isEmpty(similarImages)) {
            allData.addAll(similarImages);
            hasSimilarData = true;
        }
        if (!CollectionUtils.isEmpty(fuzzyImages)) {
            allData.addAll(fuzzyImages);
        }
        // At most the first four entries are shown
        if (!CollectionUtils.isEmpty(allData)) {
            int size = allData.size();
            FileEntry fileInfo = allData.get(0);
            if (fileInfo != null) {
                fileEntryList.add(fileInfo);
            }
            if (1 < size) {
                fileInfo = allData.get(1);
                if (fileInfo != null) {
                    fileEntryList.add(fileInfo);
                }
            }
            if (2 < size) {
                fileInfo = allData.get(2);
                if (fileInfo != null) {
                    fileEntryList.add(fileInfo);
                }
            }
            if (3 < size) {
                fileInfo = allData.get(3);
                if (fileInfo != null) {
                    fileEntryList.add(fileInfo);
                }
            }
        }
        // Each preview is center-cropped first and then given 5 dp rounded corners.
        RequestOptions options = RequestOptions.bitmapTransform(
            new MultiTransformation(new CenterCrop(),
                new RoundedCorners(DisplayUtils.dpToPx(5)))
        );
        // Each entry goes into the first slot that is not yet visible, and that slot is made
        // visible. A slot that is already visible therefore counts as taken.
        for (FileEntry data : fileEntryList) {
            if (data == null) {
            } else if (imageOne.getVisibility() != View.VISIBLE) {
                imageOne.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(this, imageOne, data.name, options, false);
            } else if (imageTwo.getVisibility() != View.VISIBLE) {
                imageTwo.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(this, imageTwo, data.name, options, false);
            } else if (imageThree.getVisibility() != View.VISIBLE) {
                imageThree.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(this, imageThree, data.name, options, false);
            } else if (imageFour.getVisibility() != View.VISIBLE) {
                imageFour.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(this, imageFour, data.name, options, false);
            }
        }
    }

    /**
     * The scan lists are checked again here, so the page is never opened with nothing to preview.
     * The launch is recorded right after startPage, without any delay.
     */
    public static void launch(Context context) {
        if (context == null) {
            return;
        }
        List<FileEntry> similarImages =
            PictureScanManager.getInstance().getFileList(PictureScanManager.TYPE_SIMILAR, "");
        List<FileEntry> fuzzyImages =
            PictureScanManager.getInstance().getFileList(PictureScanManager.TYPE_FUZZY, "");
        if (CollectionUtils.isEmpty(similarImages) && CollectionUtils.isEmpty(fuzzyImages)) {
            return;
        }
        if (!OConditionHelper.isConditionEnabled("pic")) {
            return;
        }

        StatisticSpec.sendNewEvent(
            new StatisticEvent.Builder().setActionId(
                "open").setType("pictureclean").setPageName(
                "newoutpage").build());

        startPage(context.getApplicationContext(), EPicSGActivity.class);

        AppLockSettings.recordPicCleanLaunch();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_external_pic_scan_guide;
    }

    @Override
    protected void onReportShow() {
        StatisticSpec.sendNewEvent(
            new StatisticEvent.Builder().setActionId(
                "show").setType("pictureclean").setPageName(
                "newoutpage").build());
        StatisticSpec.sendNewEvent(
            new StatisticEvent.Builder().setActionId(
                "show").setType("similar").setPageName("out").build());
    }

    @Override
    protected void onInitPage(Bundle savedInstanceState) {
        initViews();
        loadImages();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        final int id = view.getId();
        // "Ignore" opens the picture settings but leaves this page open. Only "clean" and "cancel"
        // finish it.
        if (id == R.id.tv_ignore) {
            AppProxyManager.getInstance().openPicSettingActivity(this);
            StatisticSpec.sendNewEvent(
                new StatisticEvent.Builder().setActionId("click").setType(
                    "similar").setPageName("out").setPosition("ignore")
                    .build());
        } else if (id == R.id.tv_clean) {
            AppProxyManager.getInstance().openPicClean(this, hasSimilarData);
            finish();
            StatisticSpec.sendNewEvent(
                new StatisticEvent.Builder().setActionId(
                    "click").setType("pictureclean").setPageName(
                    "newoutpage").build());
            StatisticSpec.sendNewEvent(
                new StatisticEvent.Builder().setActionId("click").setType(
                    "similar").setPageName("out").build());
        } else if (id == R.id.tv_cancel) {
            finish();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The ad is requested only after the window first gains focus, that is, once the page is
        // actually on screen.
        if (hasFocus && !focusHandled) {
            focusHandled = true;
            AppProxyManager.getInstance().showNativeExpressAdContainer(adContainer, this, "similar");
        }
    }
}
