package com.zenretec.ui.base.activity;

import android.content.Intent;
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

import com.app.core.ActivityAnalytics;
import com.zenretec.R;

public class BaseActivity extends FragmentActivity {

  /**
   * This is set once onSaveInstanceState runs and cleared again in onResume. While it is set, back
   * press calls finish() instead of the default handling.
   */
  protected boolean stateSaved = false;
  protected boolean useFadeAnimation;
  protected boolean skipExitAnimation = false;
  /**
   * -1 means not read yet. If the intent has no extra, it stays -1 and the intent is read again on
   * every call.
   */
  private int fromWhere = -1;
  private boolean destroyed = false;

  protected void putFromWhere(Intent intent, int fromWhere) {
    if (intent != null) {
      intent.putExtra("from_where", fromWhere);
    }
  }

  protected void addFragment(int containerViewId, Fragment fragment) {
    addFragmentWithTag(containerViewId, fragment, null);
  }

  /**
   * Any commit failure, such as a commit after state was saved, is swallowed, so the fragment may
   * not be added.
   */
  protected void addFragmentWithTag(int containerViewId, Fragment fragment, String tag) {
    try {
      FragmentManager lastFragmentManager = getSupportFragmentManager();
      FragmentTransaction transaction = lastFragmentManager.beginTransaction();
      transaction.add(containerViewId, fragment, tag);
      transaction.commit();
    } catch (Throwable tr) {
    }
  }

  public <T extends View> T findViewAndSetClick(@IdRes int viewId, View.OnClickListener listener) {
    try {
      View result = super.findViewById(viewId);
      if (result != null && listener != null) {
        result.setOnClickListener(listener);
      }
      // Generics erase this cast, so a wrong T fails as a ClassCastException at the caller's
      // assignment, not inside this try.
      return (T) result;
    } catch (Exception ex) {
      return null;
    }
  }

  public <T extends View> T findViewSafely(@IdRes int viewId) {
    try {
      View result = super.findViewById(viewId);
      return (T) result;
    } catch (Exception ex) {
      return null;
    }
  }

  protected int getFromWhere() {
    if (fromWhere == -1) {
      Intent intent = getIntent();
      if (intent != null) {
        fromWhere = intent.getIntExtra("from_where", -1);
      }
    }
    return fromWhere;
  }

  protected boolean isCustomTransition() {
    return false;
  }

  /**
   * A null or empty tag, and a fragment that is not currently added, are ignored.
   * commitAllowingStateLoss lets this run after onSaveInstanceState.
   */
  protected void removeFragmentByTag(String tag) {
    if (TextUtils.isEmpty(tag)) {
      return;
    }
    FragmentManager fragmentManager = getSupportFragmentManager();
    Fragment fragment = fragmentManager.findFragmentByTag(tag);
    if (fragment != null && fragment.isAdded()) {
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      transaction.remove(fragment).commitAllowingStateLoss();
    }
  }

  protected void removeFragmentByTagWithAnim(String tag, @AnimatorRes @AnimRes int enterAnim, @AnimatorRes @AnimRes int exitAnim) {
    if (TextUtils.isEmpty(tag)) {
      return;
    }
    FragmentManager fragmentManager = getSupportFragmentManager();
    Fragment fragment = fragmentManager.findFragmentByTag(tag);
    if (fragment != null && fragment.isAdded()) {
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      transaction.setCustomAnimations(enterAnim, exitAnim).remove(fragment).commitAllowingStateLoss();
    }
  }

  public void setSkipExitAnimation(boolean skipExitAnimation) {
    this.skipExitAnimation = skipExitAnimation;
  }

  /**
   * The transition is overridden after super.finish(). The anti translate pair is the default,
   * fade is used when useFadeAnimation is set, and none is used when skipExitAnimation is set.
   */
  @Override
  public void finish() {
    super.finish();
    if (!skipExitAnimation) {
      if (!useFadeAnimation) {
        overridePendingTransition(R.anim.translate_activity_in_anti, R.anim.translate_activity_out_anti);
      } else {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
      }
    }
  }

  /**
   * This reports only this class's flag, which is set after super.onDestroy returns.
   */
  @Override
  public boolean isDestroyed() {
    return destroyed;
  }

  @Override
  public void onBackPressed() {
    if (!stateSaved) {
      super.onBackPressed();
    } else {
      this.finish();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    destroyed = true;
  }

  /**
   * Analytics records the pause before the superclass pauses, and onResume records the resume
   * before the superclass resumes.
   */
  @Override
  protected void onPause() {
    ActivityAnalytics.onActivityPaused(this);
    super.onPause();
  }

  @Override
  protected void onPostCreate(@Nullable Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
  }

  @Override
  protected void onResume() {
    ActivityAnalytics.onActivityResumed(this);
    super.onResume();
    stateSaved = false;
  }

  /**
   * An exception thrown while saving state is swallowed, and stateSaved is still set.
   */
  @Override
  protected void onSaveInstanceState(Bundle outState) {
    try {
      super.onSaveInstanceState(outState);
    } catch (Throwable tr) {
    }
    stateSaved = true;
  }

  @Override
  protected void onStart() {
    super.onStart();

    ActivityAnalytics.checkSingleActivity(this);
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  protected void onUserLeaveHint() {
    super.onUserLeaveHint();
  }
}
