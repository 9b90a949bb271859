/*
 * Previews one image before and after compression and, on confirmation, replaces the original with
 * the compressed copy. The source path arrives as an intent extra. Once storage permission is
 * granted, a background compression at quality 90 writes a temporary copy. Its path is appended to
 * the page list that the pager adapter shares, so page 0 shows the original and page 1 the result.
 * When the VIP check passes, the compress button moves that copy over the source in the
 * background, records the mapping and reports the outcome through a progress dialog whose
 * dismissal closes the screen. If the screen finishes, onStop deletes the temporary file if it
 * still exists.
 */
package com.zenretec.ui.dumpclean.images.compress;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.core.ActivityTracker2;
import com.app.core.ActivityUtils3;
import com.app.core.CompressEvent;
import com.app.core.Compressor;
import com.app.core.DeepLinkRouter;
import com.app.core.FileOperations;
import com.app.core.FileUtils3;
import com.app.core.ImageCompressDao;
import com.app.core.ImageLoader;
import com.app.core.Logger;
import com.app.core.PermissionCallback;
import com.app.core.SchedulerProvider;
import com.app.core.SizeFormatter;
import com.app.core.ThreadUtils;
import com.app.core.ToastUtils;
import com.app.core.UriUtils;
import com.zenretec.R;
import com.zenretec.library.ui.widget.CircularProgress;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.targetsdk.PermissionPrivacyHelper;
import com.zenretec.ui.base.activity.BaseActivity;
import com.zenretec.ui.filebrowser.photoview.PhotoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.shouheng.compress.listener.CompressListener;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class ImagesCompressPreviewActivity extends BaseActivity {

    private static final String TAG = "ImagesCompressPreviewActivity_tag";

    private static final String EXTRA_KEY_PATH = "need_preview_path";

    private View loadingView;

    private View topLayout;

    private View buttonLayout;

    private TextView beforeLabel;

    private TextView afterLabel;

    private ViewPager pager;

    private InnerAdapter adapter;

    /**
     * Paths of the pages in pager order: index 0 is the source, and index 1 is the compressed copy
     * once it exists. InnerAdapter is given this same list object, so adding here changes what the
     * adapter reports after notifyDataSetChanged.
     */
    private List<String> pagePaths = new ArrayList<>(2);

    private String sourcePath;

    /**
     * Path of the temporary compressed file. It stays null until compression succeeds, and
     * showCompressDialog refuses to proceed while it is empty.
     */
    private String compressedPath;

    /**
     * Bytes saved by the compressed preview, or 0 when it is not smaller, so it is never negative.
     */
    private long savedBytes;

    /**
     * Pager adapter that builds one zoomable photo page per path in the shared list, each decoded
     * to the window bounds captured in initViews.
     */
    private static class InnerAdapter extends PagerAdapter {
        private List<String> pagePaths;

        private Context context;
        private Resources resources;
        private Rect bounds;

        private OnShowHideListerer listener;

        public InnerAdapter(final Context context, final List<String> pagePaths, final Rect bounds) {
            this.context = context;
            this.pagePaths = pagePaths;
            resources = context.getResources();
            this.bounds = bounds;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return pagePaths == null ? 0 : pagePaths.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes ViewPager discard and re-create every page on
            // notifyDataSetChanged, so the list can grow from one to two entries without leaving
            // stale pages.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = View.inflate(context, R.layout.scroll_page_view, null);
            PhotoView photoView = view.findViewById(R.id.photoview);
            CircularProgress load = view.findViewById(R.id.loading);

            String resPath = null;
            // An out-of-range position leaves resPath null, and loadImage then returns without
            // loading anything, which leaves the page empty.
            if (position < pagePaths.size() && position >= 0) {
                resPath = pagePaths.get(position);
            }
            loadImage(photoView, resPath, load);
            // A width and height of -1 is MATCH_PARENT, so the page fills the pager.
            container.addView(view, -1, -1);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough.
            return view == object;
        }

        private void loadImage(PhotoView photoView, String resPath, CircularProgress load) {
            if (photoView == null || load == null || TextUtils.isEmpty(resPath)) return;
            load.setVisibility(View.GONE);
            photoView.setZoomable(true);
            ImageLoader.load(ActivityTracker2.getContext(),
                    photoView,
                    UriUtils.parseUri("file://" + resPath),
                    R.drawable.break_bg,
                    bounds.width(),
                    bounds.height(),
                    false);
            photoView.setOnClickListener(v -> notifyListener(v));
        }

        private void notifyListener(View view) {
            if (listener != null) {
                listener.onChange();
            }
        }

        public interface OnShowHideListerer {
            void onChange();
        }

        public void setOnChangeListener(OnShowHideListerer mOnChangeListener) {
            this.listener = mOnChangeListener;
        }

    }

    /**
     * Does nothing unless there is a context and a non-empty path. FLAG_ACTIVITY_NEW_TASK lets
     * callers start the screen from a context that is not an activity.
     */
    public static void startPreview(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        Intent intent = new Intent(context, ImagesCompressPreviewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_KEY_PATH, path);
        context.startActivity(intent);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images_compress_preview);
        // A missing extra leaves sourcePath null, and the next check turns that into finish().
        if (getIntent() != null && getIntent().hasExtra(EXTRA_KEY_PATH)) {
            sourcePath = getIntent().getStringExtra(EXTRA_KEY_PATH);
        }
        if (TextUtils.isEmpty(sourcePath)) {
            finish();
            return;
        }
        // The source is added before the adapter is built, so page 0 exists from the start.
        pagePaths.add(sourcePath);
        initViews();
        // Compression starts only after storage permission is granted; a denial closes the screen.
        PermissionPrivacyHelper.requestStoragePermission(this, new PermissionCallback() {
            @Override public void onPermissionsDenied(List<String> permissions,
                    List<String> rationale) {
                finish();
            }

            @Override public void onPermissionsGranted(List<String> permissions) {
                compressSource();
            }
        });
    }

    private void initViews() {
        loadingView = findViewSafely(R.id.loading);
        pager = findViewById(R.id.vp_viewpager);
        topLayout = findViewSafely(R.id.ll_top_layout);
        buttonLayout = findViewSafely(R.id.ll_but_layout);
        Rect bounds = new Rect();
        // The visible window frame supplies the target width and height used to decode the
        // previews.
        getWindow().getDecorView().getWindowVisibleDisplayFrame(bounds);
        adapter = new InnerAdapter(this, pagePaths, bounds);
        pager.setAdapter(adapter);
        // There are only two pages, so a limit of 1 keeps both alive while switching.
        pager.setOffscreenPageLimit(1);
        findViewAndSetClick(R.id.prl_top_back, this::onBackClick);
        findViewAndSetClick(R.id.tv_compress, this::onCompressClick);
        afterLabel = findViewAndSetClick(R.id.tv_after, this::onAfterTabClick);
        beforeLabel = findViewAndSetClick(R.id.tv_before, this::onBeforeTabClick);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrollStateChanged(int state) {

            }

            @Override public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {

            }

            // Swipes keep the tab labels in step with the page: position 0 is the original and
            // position 1 the compressed copy.
            @Override public void onPageSelected(int position) {
                if (position == 0) {
                    selectBeforePage();
                } else if (position == 1) {
                    selectAfterPage();
                }
            }
        });
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onCompressClick(View view) {
        // The dialog is shown only when checkVip returns true; otherwise only a click statistic
        // with position VIP is sent.
        if (DeepLinkRouter.checkVip(getClass().getSimpleName())) {
            showCompressDialog();
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("click")
                    .setPageName("compress").build());
        } else {
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("click")
                    .setPageName("compress").setPosition("VIP").build());
        }
    }

    private void onBeforeTabClick(View view) {
        selectBeforePage();
    }

    private void onAfterTabClick(View view) {
        selectAfterPage();
    }

    @SuppressLint("SetTextI18n") private void updateSizeLabels() {
        // Needs both paths and both labels, so it has no effect until compression has produced a
        // file.
        if (TextUtils.isEmpty(sourcePath) || TextUtils.isEmpty(compressedPath)
                || afterLabel == null || beforeLabel == null) {
            return;
        }
        File source = new File(sourcePath);
        File compressed = new File(compressedPath);
        // Example: source 2,000,000 bytes and compressed 1,500,000 gives 500,000. A compressed
        // file of 2,100,000 would give 0, not a negative value.
        savedBytes = Math.max(0L, source.length() - compressed.length());
        // Each label joins the two strings returned by splitSize after a fixed prefix.
        String[] sourceSizes = SizeFormatter.splitSize(source.length());
        String[] compressedSizes = SizeFormatter.splitSize(compressed.length());
        beforeLabel.setText("瘦身前 " + sourceSizes[0] + sourceSizes[1]);
        afterLabel.setText("瘦身后 " + compressedSizes[0] + compressedSizes[1]);
    }

    private void selectBeforePage() {
        if (afterLabel == null || beforeLabel == null || pager == null) {
            return;
        }
        // setCurrentItem fires onPageSelected only when the page actually changes, so a tab click
        // and the page listener calling back into this method stop after one round.
        pager.setCurrentItem(0, true);
        beforeLabel.setBackgroundResource(R.drawable.shpe_switch_check_bg);
        beforeLabel.setTextColor(ContextCompat.getColor(this, R.color.white));
        afterLabel.setBackgroundResource(R.color.transparent_100);
        afterLabel.setTextColor(ContextCompat.getColor(this, R.color.transparent_50));
    }

    private void selectAfterPage() {
        if (afterLabel == null || beforeLabel == null || pager == null) {
            return;
        }
        pager.setCurrentItem(1, true);
        afterLabel.setBackgroundResource(R.drawable.shpe_switch_check_bg);
        afterLabel.setTextColor(ContextCompat.getColor(this, R.color.white));
        beforeLabel.setBackgroundResource(R.color.transparent_100);
        beforeLabel.setTextColor(ContextCompat.getColor(this, R.color.transparent_50));
    }

    @Override protected void onStop() {
        super.onStop();
        // The temporary file is removed only when the activity is really finishing, not merely
        // stopped. The path is copied into a final local for the background lambda.
        if (isFinishing() && !TextUtils.isEmpty(compressedPath)) {
            final String pathForDelete = compressedPath;
            ThreadUtils.runOnBackground(() -> deleteTempFile(pathForDelete));
        }
    }

    private static void deleteTempFile(String pathForDelete) {
        File file = new File(pathForDelete);
        // Deletes only an existing regular file; a missing path or a directory is left alone.
        if (file.exists() && file.isFile()) {
            file.delete();
        }
    }

    private void compressSource() {
        if (TextUtils.isEmpty(sourcePath)) return;
        File sourceFile = new File(sourcePath);
        // If the path is not an existing regular file, no compression runs and the screen stays on
        // its loading state.
        if (!(sourceFile.isFile() && sourceFile.exists())) return;
        try {
            Compressor compressor = Compressor.Companion.with(this, sourceFile);
            // Without storage permission, the compressor is pointed at an app-private directory
            // named compressor_cache.
            if (!PermissionPrivacyHelper.isStoragePermissionEnabled(ActivityTracker2.getContext())) {
                File dir = ActivityTracker2.getContext().getDir("compressor_cache", Context.MODE_PRIVATE);
                compressor.setCacheDir(dir.getAbsolutePath());
            }
            // Output is re-encoded at quality 90 and named by tempFileName, and the work is
            // subscribed on the io scheduler.
            compressor.setQuality(90)
                    .setRename(ImagesCompressPreviewActivity::tempFileName)
                    .listener(new CompressListener() {
                        @Override public void onStart() {
                            Logger.d(TAG, "CompressListener>>>onStart()");
                        }

                        @Override public void onSuccess(File file) {
                            Logger.d(TAG, "CompressListener>>>onSuccess()");
                            if (file == null) return;
                            // The result path is recorded first so that updateSizeLabels and
                            // showCompressDialog can see it. It is then added as page 1 and the
                            // pager is refreshed.
                            compressedPath = file.getPath();
                            updateSizeLabels();
                            if (adapter != null && pagePaths != null && pager != null) {
                                pagePaths.add(file.getPath());
                                adapter.notifyDataSetChanged();
                            }
                            if (loadingView != null) {
                                loadingView.setVisibility(View.GONE);
                            }
                        }

                        @Override public void onError(@NotNull Throwable e) {
                            Logger.d(TAG,
                                    "CompressListener>>>onError()---" + (e == null ? ""
                                            : e.getMessage()));
                            // A compression error closes the preview entirely.
                            finish();
                        }
                    })
                    .subscribeOn(SchedulerProvider.INSTANCE.io())
                    .launch();
        } catch (Exception e) {
            // An exception while setting up the compressor is only printed, which leaves the
            // loading view visible.
            e.printStackTrace();
        }
    }

    private void showCompressDialog() {
        // Without a compressed file, for example while compression is still running, only a
        // failure toast appears.
        if (TextUtils.isEmpty(compressedPath) || TextUtils.isEmpty(sourcePath)) {
            ToastUtils.showShortToast("瘦身失败");
        } else {
            ImagesCompressingDialog dialog = new ImagesCompressingDialog(this);
            // Dismissing the dialog, through either of its buttons, finishes this activity.
            dialog.setOnDismissListener(this::onDialogDismissed);
            dialog.show();
            // The file move runs off the main thread, and the dialog shows the outcome once
            // runCompression posts back.
            ThreadUtils.runOnBackground(() -> runCompression(dialog));
        }
    }

    private void onDialogDismissed(DialogInterface dialogInterface) {
        finish();
    }

    private static String tempFileName(Bitmap.CompressFormat format) {
        // Names are the current time in milliseconds plus the .temp_zs suffix; for example, a
        // clock reading of 123456789 gives 123456789.temp_zs.
        return System.currentTimeMillis() + ".temp_zs";
    }

    private void runCompression(ImagesCompressingDialog dialog) {
        // Moves the compressed file onto the source path; an empty returned path is treated as
        // failure.
        final String dstPath =
                FileOperations.moveFile(compressedPath, sourcePath, false, true);
        if (!TextUtils.isEmpty(dstPath)) {
            ImageCompressDao compressDao = new ImageCompressDao(ActivityTracker2.getContext());
            // On success, the source-to-destination pair is stored and the new file is passed to
            // scanFile before the UI is touched.
            compressDao.insertMapping(sourcePath, dstPath);
            FileUtils3.scanFile(new File(dstPath), ActivityTracker2.getContext());
            // Skips the UI callback if the activity was destroyed during the move.
            // onCompressSuccess checks again, because destruction can also happen between posting
            // and running.
            if (ActivityUtils3.isActivityDestroyed(this)) return;
            ThreadUtils.runOnMainThread(() -> onCompressSuccess(dialog));
        } else {
            if (ActivityUtils3.isActivityDestroyed(this)) return;
            ThreadUtils.runOnMainThread(() -> onCompressFailed(dialog));
        }
    }

    private void onCompressSuccess(ImagesCompressingDialog dialog) {
        if (ActivityUtils3.isActivityDestroyed(this)) return;
        // Posts two events: code 1 with no data, then code 3 carrying the source path and the
        // length of the file now at that path, read after the move.
        EventBus.getDefault().post(new CompressEvent(1));

        CompressEvent event = new CompressEvent(3);
        List<String> paths = new ArrayList<>(1);
        paths.add(sourcePath);
        event.paths = paths;

        File sourceFile = new File(sourcePath);
        event.size = sourceFile.length();
        EventBus.getDefault().post(event);
        if (dialog != null) {
            // savedBytes was computed in updateSizeLabels from the file sizes before the move.
            dialog.finishWithSize(savedBytes);
        }

        StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("success")
                .setPageName("compress").setPosition("single").build());
    }

    private void onCompressFailed(ImagesCompressingDialog dialog) {
        if (ActivityUtils3.isActivityDestroyed(this)) return;
        if (dialog != null) {
            // The failure flag and skip count are set before finishWithSize, because the dialog
            // may draw its result inside that call.
            dialog.setFailed(true);
            dialog.setSkippedCount(1);
            dialog.finishWithSize(savedBytes);
        }
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("fail")
                .setPageName("compress").build());
    }
}
