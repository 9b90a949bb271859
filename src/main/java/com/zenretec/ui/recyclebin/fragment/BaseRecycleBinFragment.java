/*
 * Base for recycle-bin pages. It holds the host's OnRecycleBinListener and forwards selection
 * changes to it, doing nothing while no listener is set.
 */
package com.zenretec.ui.recyclebin.fragment;

import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.ui.recyclebin.OnRecycleBinListener;
import com.zenretec.ui.recyclebin.RecycleBinActivity;

import java.io.File;
import java.util.List;

public abstract class BaseRecycleBinFragment extends BaseFragment implements RecycleBinActivity.OnRecycleBinFrameListener {
    protected OnRecycleBinListener listener;

    public void setRecycleBinListener(OnRecycleBinListener listener) {
        this.listener = listener;
    }

    protected void notifyCheckChanged(List<File> list, boolean checked) {
        if (listener != null) {
            listener.onCheckChanged(list, checked);
        }
    }
}
