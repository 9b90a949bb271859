/*
 * Base for result screens that place one subclass-built view in a list container. onCreateView
 * inflates the shell layout, and attachContent finds ll_container, asks createContentView for the
 * body and adds it. Subclasses build their content only through createContentView.
 */
package com.zenretec.ui.dumpclean;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;

/**
 * 清理完成包含垃圾文件列表的Fragment
 */
public abstract class CleanOverListFragment extends BaseFragment {

    protected LinearLayout listContainer;

    public CleanOverListFragment() {
    }

    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView;
        rootView = inflater.inflate(R.layout.fragment_clear_over_new, container, false);
        attachContent(rootView);
        return rootView;
    }

    /**
     * Runs during onCreateView, so listContainer is set before any subclass code that runs later.
     * A null root or a null content view adds nothing.
     */
    public void attachContent(View rootView) {
        if (rootView == null) {
            return;
        }
        listContainer = rootView.findViewById(R.id.ll_container);
        View contentView = createContentView(listContainer);
        if (contentView != null) {
            listContainer.addView(contentView);
        }
    }

    /**
     * Receives the container for layout parameters only; the caller adds the returned view itself,
     * so implementations must not add it.
     */
    protected abstract View createContentView(ViewGroup container);

}
