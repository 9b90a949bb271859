/*
 * Shows a header row for an image list: the holder fills its fixed labels once when it is created,
 * and each bind writes only the header item's value into the size text.
 */
package com.zenretec.ui.dumpclean.images.back.adapater;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.core.ValueHolder;
import com.zenretec.R;
import com.zenretec.ui.widget.multitype.ItemViewBinder;

public class ImageHeadItemViewBinder
        extends ItemViewBinder<ValueHolder, RecyclerView.ViewHolder, ImageHeadItemViewBinder.Holder> {

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflating with attachToRoot false lets RecyclerView attach the row itself.
        View root = inflater.inflate(R.layout.layout_image_back_list_head, parent, false);
        return new Holder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, int position, @NonNull ValueHolder headItem) {
        // The size text is written only when the holder, the item and the tv_size view all exist;
        // otherwise the row keeps the text it last showed, which starts as "0".
        if (holder != null && headItem != null && Holder.getSizeText(holder) != null) {
            // String.valueOf turns the value into text, so a value of 42 shows as "42".
            Holder.getSizeText(holder).setText(String.valueOf(headItem.value));
        }
    }

    public static class Holder extends RecyclerView.ViewHolder {

        private TextView sizeText;

        public Holder(@NonNull View itemView) {
            super(itemView);
            sizeText = itemView.findViewById(R.id.tv_size);
            // These labels are set once here rather than on each bind because they do not depend
            // on the item; only sizeText changes per bind.
            sizeText.setText("0");
            ((TextView) itemView.findViewById(R.id.tv_unit)).setText("张");
            ((TextView) itemView.findViewById(R.id.tv_scan_progress)).setText(R.string.retrieve_images_des);
            ((TextView) itemView.findViewById(R.id.tv_proposal_clean)).setText(R.string.already_found);
            ((TextView) itemView.findViewById(R.id.tv_proposal_clean)).setVisibility(View.VISIBLE);
        }

        static TextView getSizeText(ImageHeadItemViewBinder.Holder holder) {
            return holder.sizeText;
        }
    }
}
