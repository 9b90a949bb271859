package com.zenretec.ui.home;

import android.content.Context;

import com.zenretec.library.ui.fragment.BaseFragment;

/**
 * A home tab's page. While attached to an activity that drives the home top bar, scrollTabHolder
 * is that activity; otherwise it is null.
 */
public class HomeBaseFragment extends BaseFragment {

    protected ScrollTabHolder scrollTabHolder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ScrollTabHolder) {
            scrollTabHolder = (ScrollTabHolder) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        scrollTabHolder = null;
    }
}
