/*
 * Tells a grid layout how many columns each row of the adapter's list spans. Image rows take one
 * cell, while title rows, the head value row and any other row fill the whole width.
 */
package com.zenretec.ui.dumpclean.images.back;

import androidx.recyclerview.widget.GridLayoutManager;

import com.app.core.CollectionUtils;
import com.app.core.ImageItem;
import com.app.core.ImageTitleItem;
import com.app.core.ValueHolder;
import com.zenretec.ui.widget.multitype.MultiTypeAdapter;

import java.util.List;

public class ImageBackSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private MultiTypeAdapter adapter;
    private int spanCount;

    public ImageBackSpanSizeLookup(MultiTypeAdapter adapter, int spanCount) {
        this.adapter = adapter;
        this.spanCount = spanCount;
    }

    @Override
    public int getSpanSize(int position) {
        // The adapter's list is read again on every call, so the answer follows whatever that list
        // holds now. With no adapter or an empty list, every row spans the full width.
        if (adapter != null) {
            List<?> items = adapter.getItems();
            if (!CollectionUtils.isEmpty(items)) {
                // The position is used directly as an index, so it must lie inside the adapter's
                // current list.
                return getSpanSize(items.get(position));
            }
        }
        return spanCount;
    }

    private int getSpanSize(Object object) {
        if (object instanceof ImageTitleItem || object instanceof ValueHolder) {
            return spanCount;
        }
        if (object instanceof ImageItem) {
            return 1;
        }
        // Anything else, including null (instanceof is false for it), spans the full row.
        return spanCount;
    }
}
