/*
 * Hosts the image compression screen: it inflates the activity layout and puts a new
 * ImagesCompressFragment into its content container, committing even if state was already saved.
 */
package com.zenretec.ui.dumpclean.images.compress;

import android.os.Bundle;

import com.zenretec.R;
import com.zenretec.ui.base.activity.ImmersiveActivity;

public class ImagesCompressActivity extends ImmersiveActivity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images_compress);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.layout_content, new ImagesCompressFragment())
                .commitAllowingStateLoss();
    }
}
