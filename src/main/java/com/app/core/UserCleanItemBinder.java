package com.app.core;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.zenretec.R;
import com.zenretec.ui.dumpclean.tencent.listener.RecyclerViewClickListener;
import com.zenretec.ui.dumpclean.tencent.view.TencentRecyclerViewAdapter;

/**
 * Binds a category the user cleans by hand (chat pictures, videos, voice, files): name, size, up
 * to four previews, and the cleaning (status 1) or cleaned (status 2) look. A tap reports the
 * row's position.
 */
public class UserCleanItemBinder extends ContentBinder<TencentRecyclerViewAdapter.InnerViewHolderUserClean, DownloadTask> {
    private final Context context;
    private final RecyclerViewClickListener clickListener;
    private final int position;
    private final boolean lastRow;

    public UserCleanItemBinder(Context context, RecyclerViewClickListener clickListener, int position,
                               TencentRecyclerViewAdapter.InnerViewHolderUserClean holder, DownloadTask item, boolean lastRow) {
        super(holder, item);
        this.context = context;
        this.clickListener = clickListener;
        this.position = position;
        this.lastRow = lastRow;
    }

    @Override
    public void bind(TencentRecyclerViewAdapter.InnerViewHolderUserClean vh, DownloadTask item) {
        if (vh == null || item == null) {
            return;
        }
        vh.nameText.setText(item.getName());
        vh.subtitleText.setText(item.getTitle());
        vh.bottomView.setVisibility(lastRow ? View.GONE : View.VISIBLE);
        vh.itemView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onClick(v, position);
            }
        });
        vh.cleaningIcon.setVisibility(item.getStatus() == 1 ? View.VISIBLE : View.GONE);
        vh.cleanButtonLayout.setVisibility(View.GONE);
        if (item.getStatus() == 2) {
            vh.totalSizeText.setText(R.string.pic_clean_over);
            vh.fourPicLayout.setVisibility(View.GONE);
            return;
        }
        vh.totalSizeText.setText(SizeFormatter.formatSize(item.getDownloadedBytes()));
        int count = item.getChunkCount();
        vh.sizeText.setVisibility(count > 4 ? View.VISIBLE : View.GONE);
        vh.sizeText.setText("+" + (count - 3));
        Uri[] uris = item.getUris();
        ImageView[] pics = {vh.picOne, vh.picTwo, vh.picThree, vh.picFour};
        boolean any = false;
        for (int i = 0; i < pics.length; i++) {
            Uri uri = uris == null || i >= uris.length ? null : uris[i];
            pics[i].setVisibility(uri == null ? View.GONE : View.VISIBLE);
            if (uri != null) {
                any = true;
                ImageLoader.loadImage(context, pics[i], uri, null, false);
            }
        }
        vh.fourPicLayout.setVisibility(any ? View.VISIBLE : View.GONE);
    }
}
