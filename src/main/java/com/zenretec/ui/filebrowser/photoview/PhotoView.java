package com.zenretec.ui.filebrowser.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view of the big-image pages; setZoomable records whether the page may be zoomed.
 */
public class PhotoView extends ImageView {
    private boolean zoomable;

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
    }
}
