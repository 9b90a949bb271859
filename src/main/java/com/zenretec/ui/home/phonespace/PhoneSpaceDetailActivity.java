/*
 * Shows one category of stored files in a full-screen activity. start puts the requested type into
 * the launching intent, onCreate reads it back and adds the matching file fragment into the
 * container, and a click on the title bar closes the screen.
 */
package com.zenretec.ui.home.phonespace;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.home.phonespace.child.DocumentFileFragment;
import com.zenretec.ui.home.phonespace.child.MusicFileFragment;
import com.zenretec.ui.home.phonespace.child.PictureFileFragment;
import com.zenretec.ui.home.phonespace.child.VideoFileFragment;
import com.zenretec.ui.widget.TitleBar;

public class PhoneSpaceDetailActivity extends ImmersiveActivity {
    public static final int TYPE_MUSIC = 2;
    public static final int TYPE_PICTURE = 1;
    public static final int TYPE_VIDEO = 3;
    public static final int TYPE_DOCUMENT = 4;
    public static final String EXTRA_TYPE = "extra_type";
    /**
     * Holds the type read from the intent; stays 0 when no extra was given, so no fragment is
     * shown.
     */
    private int contentType;

    private void initTitleBar() {
        TitleBar title_bar = findViewById(R.id.title_bar);
        title_bar.setOnTitleClickListener(view -> onBackClicked(view));
        title_bar.setTitle("文件管理");
    }

    private void showContentFragment() {
        // A type outside the four constants, such as the default 0, leaves fragment null and
        // nothing is added; for example type 3 selects VideoFileFragment.
        BaseFragment fragment = null;
        if (contentType != TYPE_DOCUMENT) {
            switch (contentType) {
                case TYPE_PICTURE:
                    fragment = PictureFileFragment.newInstance();
                    break;
                case TYPE_MUSIC:
                    fragment = MusicFileFragment.newInstance();
                    break;
                case TYPE_VIDEO:
                    fragment = VideoFileFragment.newInstance();
                    break;
            }
        } else {
            fragment = DocumentFileFragment.newInstance();
        }
        if (fragment != null) {
            addFragment(R.id.fl_container, fragment);
        }
    }

    private void readContentType() {
        Intent intent = getIntent();
        if (intent != null) {
            contentType = intent.getIntExtra(EXTRA_TYPE, 0);
        }
    }

    /**
     * A null activity is ignored, so no intent is sent.
     */
    public static void start(int type, Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, PhoneSpaceDetailActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        activity.startActivity(intent);
    }

    private void onBackClicked(View view) {
        finish();
    }

    /**
     * Order matters: the layout must be set before the title bar and container are looked up, and
     * the type must be read before the fragment is chosen.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_phone_space_pic);
        readContentType();
        initTitleBar();
        showContentFragment();
    }
}
