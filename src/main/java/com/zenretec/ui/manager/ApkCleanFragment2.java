/*
 * Runs the APK cleanup screen in stages that an IApkCleanView presenter drives. renderAnimData
 * fills the list and schedules the first MSG_NEXT_CLEAN. The handler then fades out the top row
 * before each presenter.onCleanItem call. startCleanOverAnim collapses the header, startResultAnim
 * adds a result banner, and startListAnim slides in an ApkCleanOverFragment summary. Two fields
 * carry state between stages: cleanedSize goes from startResultAnim to startListAnim, and offsetY
 * goes from the end of startCleanOverAnim to the start of the slide. The presenter and handler are
 * created in onCreate, and animation callbacks check isAdded before touching the presenter or
 * child fragments.
 */
package com.zenretec.ui.manager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.core.AnimationEndListener;
import com.app.core.ApkCleanPresenter;
import com.app.core.DeviceInfo3;
import com.app.core.DisplayUtils;
import com.app.core.AppContextHolder;
import com.app.core.NetworkUtils;
import com.app.core.ScreenUtils;
import com.app.core.SizeFormatter;
import com.app.core.StatusBarUtils2;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.ui.widget.CapsuleButton;
import com.zenretec.library.ui.widget.RecyclerViewPlus;
import com.zenretec.ui.dumpclean.DefaultCleanOverFragment;
import com.zenretec.ui.dumpclean.animation.PropertyAnimationUtils;
import com.zenretec.ui.dumpclean.widget.SGTextView;
import com.zenretec.ui.manager.presenter.IApkCleanPresenter;
import com.zenretec.ui.manager.view.IApkCleanView;
import com.zenretec.ui.slidemenu.OnFragmentInteractionListener;

import java.lang.ref.WeakReference;
import java.util.List;

public class ApkCleanFragment2 extends BaseFragment implements View.OnClickListener, IApkCleanView
{
  /**
   * Tag for the summary child fragment; startListAnim removes any fragment under this tag before
   * adding a new one, so the container holds at most one.
   */
  private static final String  TAG_LIST_FRAGMENT = "ApkCleanInfoStreamListFragment";
  private static final int     MSG_NEXT_CLEAN    = 17;
  /**
   * Used both as the pause before the first clean step and as the retry interval while the
   * fragment is hidden or not added.
   */
  private static final long    DELAY_MILLIS      = 200;
  /**
   * Set in startResultAnim and passed to ApkCleanOverFragment in startListAnim; stays 0 if
   * startResultAnim has not run.
   */
  private              long    cleanedSize;
  private              View    bottomContainer;
  private              TextView titleView;
  private              TextView scanProgressText;
  private              SGTextView sizeText;
  private              SGTextView unitText;
  private              View       resultContainer;
  private              IApkCleanPresenter                 presenter;
  private              RecyclerViewPlus                   recyclerView;
  private              ApkListViewAdapter2                adapter;
  private              CapsuleButton                      stopButton;
  private              LinearLayout                       infoStreamContainer;
  private              OnFragmentInteractionListener      listener;
  private              FragmentHandler                    handler;
  /**
   * Screen height in pixels, set when the header collapse ends and used as the starting
   * translationY of the info-stream slide; 0 before then.
   */
  private              int offsetY;
  /**
   * Both the back button and the title call back to the host, and the mask view is resized to the
   * status bar height and made visible.
   */
  private void initTitleBar(final View fragmentView) {
    if (fragmentView == null) {
      return;
    }
    fragmentView.findViewById(R.id.right_container).setVisibility(View.GONE);
    ((TextView) fragmentView.findViewById(R.id.tv_title)).setText(R.string.apk_manager);

    View iView = fragmentView.findViewById(R.id.ib_top_back);
    iView.setOnClickListener(this);

    titleView = fragmentView.findViewById(R.id.tv_title);
    titleView.setOnClickListener(this);

    int statusBarHeight = StatusBarUtils2.getStatusBarHeight();
    View maskView = fragmentView.findViewById(R.id.mask_view);
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) maskView.getLayoutParams();
    layoutParams.height = statusBarHeight;
    maskView.setVisibility(View.VISIBLE);
    maskView.setLayoutParams(layoutParams);
  }
  /**
   * Sets the header to 150dp, the same startHeight that startCleanOverAnim collapses from; if the
   * two values differ, the collapse starts with a jump.
   */
  private void adjustResultContainer() {
    if (resultContainer == null || resultContainer.getLayoutParams() == null) {
      return;
    }
    resultContainer.getLayoutParams().height = DisplayUtils.dpToPx(150f);

    View sizeDisplay = resultContainer.findViewById(R.id.ll_number);
    if (sizeDisplay != null) {
      sizeDisplay.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void renderNewData(@NonNull List<Object> itemList) {
    adapter.replaceItems(itemList);
  }

  @Override
  public void renderAnimData(@NonNull List<Object> itemList, final long totalCacheSize) {
    refreshHeader(totalCacheSize);

    adapter = new ApkListViewAdapter2(super.getActivity());
    adapter.replaceItems(itemList);

    recyclerView.setAdapter(adapter);

    String stopTip = super.getString(R.string.clean_all_apk_files, SizeFormatter.formatSize(totalCacheSize));

    stopButton.setText(stopTip);

    handler.sendEmptyMessageDelayed(MSG_NEXT_CLEAN, DELAY_MILLIS);
  }

  @Override
  public void refreshHeader(long totalCacheSize) {
    // splitSize returns the number at index 0 and the unit at index 1, shown in separate text
    // views.
    String[] pieces = SizeFormatter.splitSize(totalCacheSize);

    sizeText.setText(pieces[0]);
    unitText.setText(pieces[1]);
  }

  /**
   * Holds the fragment weakly so queued messages do not keep a destroyed fragment in memory; if it
   * has been collected, the message is dropped.
   */
  private static class FragmentHandler extends Handler
  {

    WeakReference<ApkCleanFragment2> fragmentRef;

    @Override
    public void handleMessage(Message msg) {
      ApkCleanFragment2 fragment = fragmentRef.get();

      if (fragment == null) {
        return;
      }
      super.handleMessage(msg);

      // While the fragment is not visible, keep retrying later
      if (!fragment.isAdded() || fragment.isHidden()) {
        // Reposts MSG_NEXT_CLEAN whatever msg.what was. A step that arrives while the fragment is
        // hidden therefore runs once the fragment is shown again.
        super.sendEmptyMessageDelayed(MSG_NEXT_CLEAN, DELAY_MILLIS);
        return;
      }

      switch (msg.what) {
      case MSG_NEXT_CLEAN:
        fragment.animateCleanItemOut();
        break;
      default:
        break;
      }

    }

    private FragmentHandler(ApkCleanFragment2 fragment) {
      this.fragmentRef = new WeakReference<>(fragment);
    }
  }
  /**
   * Fades out child 0 of the list, which is the top visible row, and calls presenter.onCleanItem
   * only when the fade ends. With no child views it calls onCleanItem at once, so the sequence
   * continues when the list is empty.
   */
  private void animateCleanItemOut() {
    if (!super.isAdded()) {
      return;
    }
    View itemView = recyclerView.getChildAt(0);
    Animation fadeOutAnim = AnimationUtils.loadAnimation(AppContextHolder.getContext(), R.anim.leftward_fade_out);

    fadeOutAnim.setAnimationListener(new AnimationEndListener()
                                     {
                                       @Override
                                       public void onAnimationEnd(Animation animation) {
                                         presenter.onCleanItem();
                                       }
                                     }
    );
    if (itemView != null) {
      itemView.startAnimation(fadeOutAnim);
    } else {
      presenter.onCleanItem();
    }
  }

  public static com.zenretec.ui.manager.ApkCleanFragment2 newInstance() {

    return new com.zenretec.ui.manager.ApkCleanFragment2();
  }


  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    if (context instanceof OnFragmentInteractionListener) {
      listener = (OnFragmentInteractionListener) context;
    } else {
      throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.ib_top_back:
    case R.id.tv_title:
      if (listener != null) {
        listener.onBackButtonPressed();
      }
      break;
    default:
      break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    presenter = new ApkCleanPresenter(this);
    presenter.onCreate();


    handler = new FragmentHandler(this);
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View fragmentView = inflater.inflate(R.layout.fragment_apk_clean2, container, false);
    initTitleBar(fragmentView);

    resultContainer = fragmentView.findViewById(R.id.clean_result);


    sizeText = resultContainer.findViewById(R.id.tv_size);
    unitText = resultContainer.findViewById(R.id.tv_unit);

    scanProgressText = resultContainer.findViewById(R.id.tv_scan_progress);

    scanProgressText.setGravity(Gravity.CENTER);
    scanProgressText.setText(super.getString(R.string.scan_result_tips));

    stopButton = fragmentView.findViewById(R.id.btn_stop_clean);
    stopButton.setStyle(102);

    recyclerView = fragmentView.findViewById(R.id.rv_recommend);
    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
    recyclerView.setLayoutManager(layoutManager);

    bottomContainer = fragmentView.findViewById(R.id.bottom_container);



    presenter.onCreateView();

    infoStreamContainer = fragmentView.findViewById(R.id.ll_infostream);

    adjustResultContainer();
    return fragmentView;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    handler.removeCallbacksAndMessages(null);
  }

  @Override
  public void onDetach() {
    super.onDetach();
  }

  @Override
  public void startListAnim() {
    FragmentManager fragmentManager = getChildFragmentManager();
    FragmentTransaction transaction = fragmentManager.beginTransaction();

    Fragment fragment = fragmentManager.findFragmentByTag(TAG_LIST_FRAGMENT);

    if (fragment != null) {
      transaction.remove(fragment);
    }
    NetworkUtils.recordCleanApkFinishTime();

    // The second argument is the same 600 used as the slide duration below.
    final DefaultCleanOverFragment overFragment = ApkCleanOverFragment.newInstance(cleanedSize, 600);


    // commitAllowingStateLoss lets this run from presenter or animation callbacks even after the
    // activity has saved its state.
    transaction.add(R.id.ll_infostream, overFragment, TAG_LIST_FRAGMENT).commitAllowingStateLoss();

    // For example, on a 1920px-tall screen the container starts 1920px below its final position
    // and rises to 0.
    ObjectAnimator animator = ObjectAnimator.ofFloat(infoStreamContainer, "translationY", offsetY, 0);

    animator.setDuration(600);

    animator.addListener(new AnimatorListenerAdapter()
                         {
                           @Override
                           public void onAnimationStart(Animator animation) {
                             if (!ApkCleanFragment2.super.isAdded()) {
                               return;
                             }
                             // Called before the container becomes visible; ApkCleanOverFragment
                             // uses it to keep its header hidden until bindActions.
                             overFragment.updateHeader();
                             infoStreamContainer.setVisibility(View.VISIBLE);
                           }

                           @Override
                           public void onAnimationEnd(Animator animation) {
                             if (!ApkCleanFragment2.super.isAdded()) {
                               return;
                             }
                             overFragment.bindActions();

                             // The translation is already 0 here, so the container is given
                             // full-size layout params anchored below the title bar instead.
                             RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                             layoutParams.addRule(RelativeLayout.BELOW, R.id.ll_title);
                             infoStreamContainer.setLayoutParams(layoutParams);
                           }
                         }
    );

    // If starting the animator throws, the container is placed at its final position, but neither
    // listener runs, so bindActions and the layout change are skipped.
    try {
      animator.start();
    } catch (Exception e) {
      infoStreamContainer.setTranslationY(0);
    }
  }

  @Override
  public void startNextCleanAnim() {
    handler.sendEmptyMessage(MSG_NEXT_CLEAN);
  }

  @Override
  public void startResultAnim(long cleanSize) {
    FragmentActivity activity = super.getActivity();
    if (activity == null) {
      return;
    }


    cleanedSize = cleanSize;

    LayoutInflater inflater = LayoutInflater.from(activity);
    View resultView = inflater.inflate(R.layout.common_clean_over_result, (ViewGroup) resultContainer, false);

    final ImageView finishIcon = resultView.findViewById(R.id.iv_done);

    final TextView textView = resultView.findViewById(R.id.tv_clean_desc);

    resultView.findViewById(R.id.fl_corner_decorate).setVisibility(View.INVISIBLE);

    // A zero or negative size shows the no-APK message. Otherwise the number and unit are joined,
    // so parts "12" and "MB" give the argument "12MB", and the formatted string is parsed as HTML.
    if (cleanSize <= 0) {
      textView.setText(super.getString(R.string.no_apk));

    } else {
      String[] splitSize = SizeFormatter.splitSize(cleanSize);
      String formatContent = super.getString(R.string.apk_clean_result_desc, splitSize[0] + splitSize[1]);
      textView.setText(Html.fromHtml(formatContent));

    }

    ((ViewGroup) resultContainer).addView(resultView, 0);

    titleView.setText(R.string.find_wonderland);

    // The flip runs in two steps: the reversed icon scales 0→1→0, then the normal icon scales 0→1,
    // each drawable being set as its animator starts.
    ObjectAnimator hide = ObjectAnimator.ofFloat(finishIcon, "scaleX", 0, 1, 0);
    hide.addListener(new AnimatorListenerAdapter()
                     {
                       @Override
                       public void onAnimationStart(Animator animation) {
                         finishIcon.setImageResource(R.drawable.clean_finish_icon_reverse);
                       }
                     }
    );

    ObjectAnimator show = ObjectAnimator.ofFloat(finishIcon, "scaleX", 0, 1);
    show.addListener(new AnimatorListenerAdapter()
                     {
                       @Override
                       public void onAnimationStart(Animator animation) {
                         finishIcon.setImageResource(R.drawable.clean_finish_icon);
                       }
                     }
    );

    AnimatorSet iconAnimSet = new AnimatorSet();
    iconAnimSet.playSequentially(hide, show);

    AnimatorSet animatorSet = new AnimatorSet();
    ObjectAnimator fadeIn = ObjectAnimator.ofFloat(resultView, "alpha", 0, 1);

    animatorSet.playTogether(iconAnimSet, fadeIn);
    // Setting the duration on the outer set applies 600ms to each child animation, replacing their
    // own durations.
    animatorSet.setDuration(600);

    animatorSet.addListener(new AnimatorListenerAdapter()
                            {
                              @Override
                              public void onAnimationEnd(Animator animation) {
                                if (ApkCleanFragment2.super.isAdded()){
                                  presenter.readyToShowInfoStream();
                                }
                              }
                            }
    );

    animatorSet.start();

  }


  @Override
  public void startCleanOverAnim() {

    scanProgressText.setVisibility(View.INVISIBLE);

    bottomContainer.setVisibility(View.GONE);

    final View flNumber = resultContainer.findViewById(R.id.ll_number);

    ObjectAnimator iconAlphaToGone = ObjectAnimator.ofFloat(flNumber, "alpha", 1, 0);
    iconAlphaToGone.setDuration(200);

    // Must equal the 150dp set in adjustResultContainer.
    int startHeight = DisplayUtils.dpToPx(150f);

    // The target height scales with screen width; for example, 1080px × 0.344 = 371.52, truncated
    // to 371px.
    int endHeight = (int) (DeviceInfo3.getScreenWidth() * 0.344f);

    Animator heightAnimator = PropertyAnimationUtils.createHeightAnimator(resultContainer, startHeight, endHeight);
    heightAnimator.setDuration(400);

    heightAnimator.addListener(new AnimatorListenerAdapter()
                               {
                                 @Override
                                 public void onAnimationStart(Animator animation) {


                                 }

                                 @Override
                                 public void onAnimationEnd(Animator animation) {
                                   if (!ApkCleanFragment2.super.isAdded()) {
                                     return;
                                   }

                                   scanProgressText.setVisibility(View.GONE);

                                   flNumber.setVisibility(View.GONE);

                                   presenter.readyToShowResult();
                                   // The same value later serves as the slide start in
                                   // startListAnim, so the info stream rises from where the list
                                   // was pushed.
                                   offsetY = ScreenUtils.getScreenHeight(getActivity());
                                   recyclerView.setTranslationY(offsetY);

                                 }
                               }
    );

    AnimatorSet set = new AnimatorSet();
    set.playTogether(iconAlphaToGone, heightAnimator);
    set.start();
  }
}
