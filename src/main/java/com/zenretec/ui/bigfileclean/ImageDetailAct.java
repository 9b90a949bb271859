/*
 * Full-screen viewer for a single image whose Uri arrives in the launching Intent under EXTRA_URI.
 * start builds that Intent, and onCreate then reads the Uri, finds the views, sizes a status-bar
 * mask and loads the image. If the Uri or the image view is missing, no image is loaded. A back
 * click on the title bar closes the activity.
 */
package com.zenretec.ui.bigfileclean;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.core.ImageLoader;
import com.app.core.StatusBarUtils2;
import com.zenretec.R;
import com.zenretec.ui.base.activity.BaseActivity;
import com.zenretec.ui.widget.TitleBar;

public class ImageDetailAct extends BaseActivity {

    /**
     * Key shared by start, which writes the Uri, and readIntentUri, which reads it.
     */
    public static final String EXTRA_URI = "extra_uri";

    private View maskView;
    private ImageView photoView;

    private Uri imageUri;

    private void readIntentUri() {
        Intent intent = getIntent();
        if (null != intent) {
            // imageUri stays null when the extra is absent, and loadImage checks for that.
            imageUri = intent.getParcelableExtra(EXTRA_URI);
        }
    }

    private void initViews() {
        photoView = findViewById(R.id.photoview);
        // init title back
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setOnTitleClickListener(this::onTitleBackClick);
    }

    private void onTitleBackClick(View view) {
        finish();
    }

    private void setupStatusBarMask() {
        int statusBarHeight = StatusBarUtils2.getStatusBarHeight();
        // When no height is reported, the status bar styling and the mask are left as they are.
        if (statusBarHeight <= 0) {
            return;
        }
        StatusBarUtils2.setTransparentStatusBar(this, true);
        StatusBarUtils2.setLightStatusBar(this, false);
        maskView = findViewById(R.id.mask_view);
        // The mask's layout params are cast to LinearLayout.LayoutParams, so its parent in the
        // layout must be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) maskView.getLayoutParams();
        // The mask matches the status bar height, so a 72 px bar gives a 72 px mask.
        params.height = statusBarHeight;
        maskView.setVisibility(View.VISIBLE);
        maskView.setLayoutParams(params);
    }

    public static void start(Context context, Uri uri) {
        // Null arguments are ignored without starting anything.
        if (null == context || null == uri) {
            return;
        }
        Intent intent = new Intent(context, ImageDetailAct.class);
        intent.putExtra(EXTRA_URI, uri);
        // The NEW_TASK flag lets start be called with a Context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void loadImage() {
        if (null != photoView && null != imageUri) {
            ImageLoader.display(this, photoView, imageUri, R.drawable.break_bg, false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_detail);
        // The Uri and the views must be read before loadImage, which needs both.
        readIntentUri();
        initViews();
        setupStatusBarMask();
        loadImage();
    }
}
