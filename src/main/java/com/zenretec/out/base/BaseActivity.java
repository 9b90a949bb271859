/*
 * Base activity that forwards most lifecycle steps to the AppProxyManager singleton, usually
 * calling a pre hook before the super call and a post hook after it. It also adds helpers for
 * fragment transactions and for view lookups that return null instead of throwing. It records
 * whether instance state has been saved, so that a back press after that point finishes the
 * activity directly. It keeps its own destroyed flag, and in finish() it picks the exit transition
 * from two flags.
 */
package com.zenretec.out.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.AnimRes;
import androidx.annotation.AnimatorRes;
import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app.core.AppProxyManager;

import ex.f.R;

public class BaseActivity extends FragmentActivity {

    /**
     * Set when onSaveInstanceState runs and cleared again in onResume. While it is set, a back
     * press goes straight to finish().
     */
    protected boolean stateSaved = false;

    /**
     * When this is true and noExitAnim is false, finish() uses the fade pair instead of the
     * sliding pair. It defaults to false, so the slide is used.
     */
    protected boolean fadeExitAnim;

    /**
     * Takes precedence over fadeExitAnim: when true, finish() leaves the transition untouched.
     */
    protected boolean noExitAnim = false;

    /**
     * Set only in onDestroy, after super.onDestroy(), and returned by isDestroyed() in place of
     * the framework value. It is therefore still false while the pre-destroy hook runs.
     */
    private boolean destroyed = false;

    public void setNoExitAnim(boolean noExitAnim) {
        this.noExitAnim = noExitAnim;
    }

    protected void addFragment(@IdRes int containerViewId, Fragment fragment) {
        addFragmentWithTag(containerViewId, fragment, null);
    }

    /**
     * commit() throws once state has been saved, and the catch swallows any Throwable, so in that
     * case the fragment is silently not added. A null tag adds the fragment untagged, so
     * removeFragmentByTag can never find it.
     */
    protected void addFragmentWithTag(@IdRes int containerViewId, Fragment fragment, String tag) {
        try {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(containerViewId, fragment, tag);
            ft.commit();
        } catch (Throwable t) {
        }
    }

    /**
     * Attaches the listener only when both the view and the listener are non-null. It returns the
     * view either way, or null if the lookup throws.
     */
    public <T extends View> T bindClickById(@IdRes int id, View.OnClickListener listener) {
        try {
            T view = super.findViewById(id);
            if (view != null && listener != null) {
                view.setOnClickListener(listener);
            }
            return view;
        } catch (Exception e) {
            return null;
        }
    }

    public <T extends View> T findViewSafely(@IdRes int id) {
        try {
            return super.findViewById(id);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A null or empty tag returns without touching the FragmentManager. Only a fragment that is
     * currently added is removed, and commitAllowingStateLoss lets the removal go through even
     * after onSaveInstanceState, unlike addFragmentWithTag.
     */
    protected void removeFragmentByTag(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }

        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment != null && fragment.isAdded()) {
            fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    protected void removeFragmentWithAnim(String tag, @AnimRes @AnimatorRes int enter, @AnimRes @AnimatorRes int exit) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }

        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment != null && fragment.isAdded()) {
            // The exit animation applies to the fragment being removed. The lookup and the isAdded
            // check match removeFragmentByTag.
            fm.beginTransaction().setCustomAnimations(enter, exit).remove(fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition runs after super.finish() so it sets the transition for this
        // finish. noExitAnim is checked first, then fadeExitAnim.
        if (this.noExitAnim) {
            // do no thing
        } else {
            if (!this.fadeExitAnim) {
                overridePendingTransition(R.anim.translate_activity_in_anti, R.anim.translate_activity_out_anti);
            } else {
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        }
    }

    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public void onBackPressed() {
        // Once state is saved, the default back handling is skipped and the activity closes
        // without popping any fragment back stack.
        if (stateSaved) {
            finish();
        } else {
            super.onBackPressed();
       }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pre hook fires before FragmentActivity restores any saved fragments in
        // super.onCreate, and the post hook fires after that.
        AppProxyManager.getInstance().forwardActivityPreCreated(BaseActivity.this);
        super.onCreate(savedInstanceState);
        AppProxyManager.getInstance().forwardActivityPostCreated(BaseActivity.this);
    }

    @Override
    protected void onDestroy() {
        AppProxyManager.getInstance().forwardActivityPreDestroyed(BaseActivity.this);
        super.onDestroy();
        // The flag flips between the super call and the post hook, so the post hook already sees
        // isDestroyed() return true.
        destroyed = true;
        AppProxyManager.getInstance().forwardActivityPostDestroyed(BaseActivity.this);
    }

    @Override
    protected void onPause() {
        AppProxyManager.getInstance().forwardActivityPrePaused(BaseActivity.this);
        super.onPause();
        AppProxyManager.getInstance().forwardActivityPostPaused(BaseActivity.this);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Only a single hook here, fired after super, since onPostCreate runs once after onCreate
        // and onStart.
        AppProxyManager.getInstance().forwardActivityFirstVisible(BaseActivity.this);
    }

    @Override
    protected void onResume() {
        AppProxyManager.getInstance().forwardActivityPreResumed(BaseActivity.this);
        super.onResume();
        // Cleared after super.onResume, so back presses use the normal handling again from this
        // point.
        stateSaved = false;
        AppProxyManager.getInstance().forwardActivityPostResumed(BaseActivity.this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            // Any Throwable from saving state is swallowed, and stateSaved is set regardless.
            super.onSaveInstanceState(outState);
        } catch (Throwable t) {
        }
        stateSaved = true;
    }

    @Override
    protected void onStart() {
        AppProxyManager.getInstance().forwardActivityPreStarted(BaseActivity.this);
        super.onStart();
        AppProxyManager.getInstance().forwardActivityPostStarted(BaseActivity.this);
    }

    @Override
    protected void onStop() {
        AppProxyManager.getInstance().forwardActivityPreStopped(BaseActivity.this);
        super.onStop();
        AppProxyManager.getInstance().forwardActivityPostStopped(BaseActivity.this);
    }

    @Override
    protected void onUserLeaveHint() {
        // Forwarded before super, with no post hook.
        AppProxyManager.getInstance().forwardActivityLastGone(BaseActivity.this);
        super.onUserLeaveHint();
    }

}
