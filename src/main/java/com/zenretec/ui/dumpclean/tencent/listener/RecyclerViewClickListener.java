package com.zenretec.ui.dumpclean.tencent.listener;

import android.view.View;

/**
 * Click on a RecyclerView row, with the row's adapter position.
 */
public interface RecyclerViewClickListener {
    void onClick(View view, int position);
}
