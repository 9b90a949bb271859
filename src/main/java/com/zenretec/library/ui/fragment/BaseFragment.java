/*
 * Base fragment that defers building its content until it is both visible to the user and has a
 * view, then calls onLazyLoad once per view. onViewCreated stores the view and saved state, and
 * onActivityCreated and setUserVisibleHint each try lazyLoad. firstShow keeps the later attempt
 * from repeating work, and onDestroyView resets it so a recreated view loads again. Visibility
 * changes are pushed down to child BaseFragments, and only the children that this fragment hid are
 * shown again.
 */
package com.zenretec.library.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.app.core.ActivityUtils2;
import com.app.core.NullCheckUtils;
import com.zenretec.library.R;
import com.zenretec.library.util.di.HasComponent;

import java.util.List;

public class BaseFragment extends Fragment {
    public static final String TYPE_GAME = "type_game";
    public static final String TYPE_SOFT = "type_soft";
    public static final String TYPE_RECOMMEND = "type_recommend";

    public static final String AZ_BSPH_KEY = "az_bsph";

    public static final String SOURCE_FROM = "sourceFrom";

    //隐藏TitleBar
    public static final String KEY_HIDDEN_TITLEBAR = "key_hidden_titlebar";

    /**
     * Set on a child that was visible when its parent was hidden, so the parent knows to show it
     * again later.
     */
    private boolean pendingVisible;

    /**
     * -1 means not yet read; getFromWhere fills it from the arguments on demand.
     */
    private int fromWhere = -1;

    /**
     * 是否第一次展示
     **/
    protected boolean firstShow = true;

    /**
     * 用户是否可见
     **/
    private boolean userVisible = true;

    private View rootView;

    private Bundle savedBundle;

    private void resetState() {
        firstShow = true;
        rootView = null;
        savedBundle = null;
    }

    /**
     * Callers pass the firstShow field, so onLazyLoad runs only on the first call after the view
     * is created or reset; the flag is cleared after onLazyLoad returns.
     */
    protected void lazyLoad(LayoutInflater inflater, View contentView, Bundle savedInstanceState, boolean firstShow) {
        if (firstShow) {
            onLazyLoad(inflater, contentView, savedInstanceState);
            this.firstShow = false;
        }
    }

    public void onAfterActivityCreated(@Nullable Bundle savedInstanceState) {

    }

    protected void onLazyLoad(LayoutInflater inflater, View contentView, Bundle savedInstanceState) {

    }

    protected <C> C getComponent2(final Class<C> componentType) {
        if (!NullCheckUtils.anyNull(componentType)) {
            // The host activity must implement HasComponent, or this cast throws
            // ClassCastException; the component is then cast to componentType.
            return componentType.cast(((HasComponent) getActivity()).getComponent());
        }
        return null;
    }

    protected int getFromWhere() {
        // If the arguments lack from_where or store -1, the field stays -1 and the arguments are
        // read again on the next call.
        if (fromWhere == -1) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                fromWhere = bundle.getInt("from_where", -1);
            }
        }

        return fromWhere;
    }

    protected void setFromWhere(int fromWhere) {
        this.fromWhere = fromWhere;
    }

    protected void putFromWhere(Bundle bundle, int fromWhere) {
        if (bundle != null) {
            bundle.putInt("from_where", fromWhere);
        }
    }

    public boolean isUserVisible() {
        return userVisible;
    }

    public boolean isPendingVisible() {
        return pendingVisible;
    }

    public void setPendingVisible(boolean pendingVisible) {
        this.pendingVisible = pendingVisible;
    }

    protected View inflateView(LayoutInflater inflater, int layoutResID, ViewGroup container) {
        // attachToRoot is false so the returned view is the inflated layout itself rather than
        // container; it is then added to container only when one is given.
        View view = inflater.inflate(layoutResID, container, false);
        if (NullCheckUtils.allNotNull(container)) {
            container.addView(view);
        }
        return view;
    }

    protected void setRootView(View rootView) {
        this.rootView = rootView;
    }

    /**
     * Activity 是否处于被销毁状态或正在被销毁
     */
    protected boolean isActivityDestroyed() {
        return ActivityUtils2.isFragmentActivityDestroyed(getActivity());
    }

    @Override
    public final void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (userVisible && rootView != null) {
            lazyLoad(LayoutInflater.from(getActivity()), rootView, savedBundle, firstShow);
        }
        onAfterActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_viewpager_inner, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        resetState();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.rootView = view;
        this.savedBundle = savedInstanceState;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;
        // isAdded skips a hint that arrives while detached; a hint that arrives before the view
        // exists is handled later by onActivityCreated.
        if (isVisibleToUser && rootView != null && isAdded()) {
            lazyLoad(LayoutInflater.from(getActivity()), rootView, savedBundle, firstShow);
        }
        // Because each child's setUserVisibleHint runs this same code, the change reaches every
        // nested level of BaseFragments.
        if (getActivity() != null) {
            List<Fragment> fragmentList = getChildFragmentManager().getFragments();
            if (fragmentList != null && fragmentList.size() > 0) {
                if (isVisibleToUser) {
                    for (Fragment fragment : fragmentList) {
                        if (fragment instanceof BaseFragment) {
                            BaseFragment childFragment = (BaseFragment) fragment;
                            if (childFragment.isAdded() && childFragment.isPendingVisible()) {
                                childFragment.setPendingVisible(false);
                                childFragment.setUserVisibleHint(true);
                            }
                        }
                    }
                } else {
                    for (Fragment fragment : fragmentList) {
                        if (fragment instanceof BaseFragment) {
                            BaseFragment childFragment = (BaseFragment) fragment;
                            if (childFragment.isAdded() && childFragment.isUserVisible()) {
                                // Marked pending before being hidden, so when this fragment is
                                // shown again only children that had been visible get the hint
                                // back.
                                childFragment.setPendingVisible(true);
                                childFragment.setUserVisibleHint(false);
                            }
                        }
                    }
                }
            }
        }

    }
}
