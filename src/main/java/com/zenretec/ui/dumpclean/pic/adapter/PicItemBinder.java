/*
 * Draws one result row of the picture-cleaning list from a CategoryGroup. bind picks one of four
 * looks: cleaned (status 2); cleaning (status 1), with a spinning icon and a disabled button;
 * ready, with thumbnails, size and a button; or empty, when the group holds no items. Each branch
 * sets the visibility of the widgets it uses, because holders are recycled and would otherwise
 * keep another group's state. Row clicks report the position captured at construction to the
 * RecyclerViewClickListener, and the garbage category also sends its button clicks to
 * moreClickListener.
 */
package com.zenretec.ui.dumpclean.pic.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.app.core.CategoryGroup;
import com.app.core.ContentBinder;
import com.app.core.DisplayUtils;
import com.app.core.ImageLoader;
import com.app.core.AppContextHolder;
import com.app.core.ByteSizeCalculator;
import com.app.core.SizeFormatter;
import com.zenretec.R;
import com.zenretec.ui.dumpclean.tencent.listener.RecyclerViewClickListener;

public class PicItemBinder extends ContentBinder<PicCleanAdapter.InnerViewHolderPic, CategoryGroup> {

    private RecyclerViewClickListener clickListener;
    private Context context;
    private RequestOptions requestOptions;
    /**
     * This is the adapter position at bind time and is passed back on row clicks. It is not
     * updated if the row moves without a rebind.
     */
    private int position;
    private View.OnClickListener moreClickListener;

    public PicItemBinder(Context context, RecyclerViewClickListener clickListener, int position, PicCleanAdapter.InnerViewHolderPic viewHolder, CategoryGroup categoryGroup,View.OnClickListener moreClickListener) {
        super(viewHolder, categoryGroup);
        this.position = position;
        this.clickListener = clickListener;
        this.context = context;
        // Thumbnails are center-cropped first and then given 5 dp rounded corners; the options are
        // rebuilt for each binder the adapter creates.
        requestOptions = RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(DisplayUtils.dpToPx(5))));
        this.moreClickListener = moreClickListener;
    }

    /**
     * Shows up to four thumbnails, one slot for each index below itemCount. With more than four
     * items, the size text shows how many lie beyond the first three, e.g. 10 items give +7; with
     * four or fewer it is hidden. The uris array is indexed without a length check, so it must
     * hold at least min(itemCount, 4) entries. A slot whose URI is null or has an empty path is
     * hidden.
     */
    private void bindThumbnails(PicCleanAdapter.InnerViewHolderPic vh, CategoryGroup item,int itemCount) {
        if (vh != null && item != null) {
            if (itemCount > 4) {
                vh.sizeText.setText("+" + (itemCount - 3));
                vh.sizeText.setVisibility(View.VISIBLE);
            }else{
                vh.sizeText.setVisibility(View.GONE);
            }
            Uri[] uris = item.getUris();
            if (itemCount >= 1 && uris[0] != null && !TextUtils.isEmpty(uris[0].getPath())) {
                vh.thumbnailOne.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(context, vh.thumbnailOne, uris[0], requestOptions, false);

            } else {
                vh.thumbnailOne.setVisibility(View.GONE);
            }

            if (itemCount >= 2 && uris[1] != null && !TextUtils.isEmpty(uris[1].getPath())) {
                vh.thumbnailTwo.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(context, vh.thumbnailTwo, uris[1], requestOptions, false);

            } else {

                vh.thumbnailTwo.setVisibility(View.GONE);
            }
            if (itemCount >= 3&& uris[2] != null && !TextUtils.isEmpty(uris[2].getPath())) {
                vh.thumbnailThree.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(context, vh.thumbnailThree, uris[2], requestOptions, false);
            } else {
                vh.thumbnailThree.setVisibility(View.GONE);
            }

            if (itemCount >= 4&& uris[3] != null && !TextUtils.isEmpty(uris[3].getPath())) {
                vh.thumbnailFour.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(context, vh.thumbnailFour, uris[3], requestOptions, false);
            } else {
                vh.thumbnailFour.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Forwards the row click with the stored position; with no listener set, the click does
     * nothing.
     */
    private void onItemClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v, position);
        }
    }

    @Override
    public void bind(PicCleanAdapter.InnerViewHolderPic vh, CategoryGroup item) {
        if (null == vh) return;
        if (item == null) return;
        vh.nameText.setText(item.getName());
        // The row click is set before branching so that the cleaned state below can remove it
        // again.
        vh.itemView.setOnClickListener((v) -> onItemClick(v));
        // The subtitle starts hidden and is shown again only for the garbage category in the ready
        // state.
        vh.subtitleText.setVisibility(View.GONE);
        // state 2: cleaned, state 1: cleaning
        if (item.getStatus() == 2) {
            // Cleaned: the thumbnails and button are hidden, the clean-over text shows with the
            // completion icon, and the row stops responding to clicks.
            vh.goToClearIcon.setVisibility(View.VISIBLE);
            vh.totalSizeText.setVisibility(View.VISIBLE);
            vh.cleaningIcon.setVisibility(View.GONE);
            vh.cleaningIcon.clearAnimation();
            vh.fourPicLayout.setVisibility(View.GONE);
            vh.cleanButtonLayout.setVisibility(View.GONE);
            vh.totalSizeText.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_clean_over));
            vh.totalSizeText.setText(AppContextHolder.getContext().getString(R.string.pic_clean_over));
            vh.totalSizeText.setPadding(0,0, DisplayUtils.dpToPx(5),0);
            vh.goToClearIcon.setBackgroundResource(R.drawable.sdyh_img_complete);
            vh.itemView.setOnClickListener(null);
        }else {
            int itemCount = item.getItemCount();
            if (itemCount > 0) {
                vh.fourPicLayout.setVisibility(View.VISIBLE);
                bindThumbnails(vh, item, itemCount);
                if (item.getStatus() == 1) {
                    vh.goToClearIcon.setVisibility(View.GONE);
                    vh.totalSizeText.setVisibility(View.GONE);
                    vh.cleaningIcon.setVisibility(View.VISIBLE);
                    // The rotation starts only when no animation is attached, so repeated binds
                    // while cleaning don't restart it from the beginning.
                    if (vh.cleaningIcon.getAnimation() == null) {
                        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_rotate);
                        animation.setInterpolator(new LinearInterpolator());
                        vh.cleaningIcon.startAnimation(animation);
                    }
                    vh.cleanButtonLayout.setVisibility(View.VISIBLE);
                    vh.cleanButtonText.setText(AppContextHolder.getContext().getString(R.string.pic_cleanning));
                    vh.cleanButtonText.setBackgroundResource(R.drawable.bg_pic_clean_btn_gray);
                    vh.cleanButtonText.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_pic_cleanning));
                    vh.cleanButtonText.setClickable(false);
                }else {
                    vh.cleanButtonLayout.setVisibility(View.VISIBLE);
                    vh.goToClearIcon.setVisibility(View.VISIBLE);
                    vh.totalSizeText.setVisibility(View.VISIBLE);
                    vh.cleaningIcon.setVisibility(View.GONE);
                    vh.cleaningIcon.clearAnimation();
                    // Only the garbage category gets the clean-all button wired to
                    // moreClickListener and the subtitle. Other categories show the look-and-clean
                    // label on a button made unclickable.
                    if (AppContextHolder.getContext().getString(R.string.pic_garbage).equals(item.getName())) {
                        vh.cleanButtonText.setText(AppContextHolder.getContext().getString(R.string.pic_clean_all_txt));
                        vh.cleanButtonText.setBackgroundResource(R.drawable.bg_pic_clean_btn_normal);
                        vh.cleanButtonText.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.pic_clean_btn_txt_clean_color));
                        vh.subtitleText.setVisibility(View.VISIBLE);
                        if (moreClickListener != null) {
                            vh.cleanButtonText.setClickable(true);
                            vh.cleanButtonText.setOnClickListener(moreClickListener);
                        }
                    }else {
                        vh.cleanButtonText.setText(AppContextHolder.getContext().getString(R.string.pic_look_and_clean));
                        vh.cleanButtonText.setClickable(false);
                        vh.subtitleText.setVisibility(View.GONE);
                    }
                    long size = item.getSize();
                    // For category type 4 the size goes through ByteSizeCalculator.calculate
                    // before formatting; every other type formats getSize() as it is.
                    String sizeStr = SizeFormatter.formatSize(item.getCategoryType() == 4? ByteSizeCalculator.calculate(item.getSize()):size);
                    vh.totalSizeText.setText(sizeStr);
                    vh.totalSizeText.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_pic_scan_size));
                    // The 10 dp right padding goes with the arrow icon, while the completion icon
                    // uses 5 dp.
                    vh.totalSizeText.setPadding(0,0, DisplayUtils.dpToPx(10),0);
                    vh.goToClearIcon.setBackgroundResource(R.drawable.icon_public_arrow);
                }

            }else {
                // No items: the thumbnails and button are hidden. isSupportsPause then picks
                // between the clean-over look with the completion icon and the grey empty-result
                // text with the arrow.
                vh.goToClearIcon.setVisibility(View.VISIBLE);
                vh.totalSizeText.setVisibility(View.VISIBLE);
                vh.cleaningIcon.setVisibility(View.GONE);
                vh.cleaningIcon.clearAnimation();
                vh.fourPicLayout.setVisibility(View.GONE);
                vh.cleanButtonLayout.setVisibility(View.GONE);
                if (item.isSupportsPause()) {
                    vh.totalSizeText.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_clean_over));
                    vh.totalSizeText.setText(AppContextHolder.getContext().getString(R.string.pic_clean_over));
                    vh.totalSizeText.setPadding(0,0, DisplayUtils.dpToPx(5),0);
                    vh.goToClearIcon.setBackgroundResource(R.drawable.sdyh_img_complete);
                }else {
                    vh.totalSizeText.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_999999));
                    vh.totalSizeText.setText(AppContextHolder.getContext().getString(R.string.pic_scan_result_empty));
                    vh.totalSizeText.setPadding(0,0, DisplayUtils.dpToPx(10),0);
                    vh.goToClearIcon.setBackgroundResource(R.drawable.icon_public_arrow);
                }

            }


        }
    }

}
