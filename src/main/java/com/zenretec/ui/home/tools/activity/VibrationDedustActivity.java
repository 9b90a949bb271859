/*
 * Runs a vibration with a Lottie animation as an on/off toggle, once DeepLinkRouter.checkVip
 * passes for the class name. The start label's selected state records whether the toggle is on.
 * onStartClick reads that state to pick startVibration or stopVibration, which set it and swap the
 * label text, and it plays or cancels the animation alongside. onPause stops both, so neither
 * keeps running after the screen is left.
 */
package com.zenretec.ui.home.tools.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.app.core.ActivityTracker2;
import com.app.core.DeepLinkRouter;
import com.app.core.StatusBarUtils2;
import com.app.core.VibratorHelper;
import com.zenretec.R;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.widget.TitleBar;

public class VibrationDedustActivity extends ImmersiveActivity {

  private LottieAnimationView lottieView;
  private TextView            startText;

  private void startVibration() {
    VibratorHelper.vibratePattern(getApplicationContext(), new long[] { 100, 15000, 100, 15000 }, 0);
    startText.setSelected(true);
    startText.setText(R.string.click_to_stop);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    // Set before super.onCreate so the base class already sees the value while its own onCreate
    // runs.
    immersiveEnabled = false;
    super.onCreate(savedInstanceState);
    if (!DeepLinkRouter.checkVip(getClass().getSimpleName())) {
      finish();
      return;
    }
    // The transparent status bar and the padding added to the title bar in initViews go together,
    // keeping the title clear of the status bar.
    StatusBarUtils2.setTransparentStatusBar(this, true);
    setContentView(R.layout.activity_vibration_dedust);
    initViews();
  }

  private void initViews() {
    StatusBarUtils2.addStatusBarPadding((TitleBar) findViewSafely(R.id.title_bar));
    lottieView = findViewSafely(R.id.lottie);
    startText = (TextView) findViewAndSetClick(R.id.tv_start, view -> onStartClick());
  }

  private void onStartClick() {
    if (!startText.isSelected()) {
      startVibration();
      lottieView.playAnimation();
    } else {
      stopVibration();
      lottieView.cancelAnimation();
    }
  }

  /**
   * Launches from ActivityTracker2's context; Android requires FLAG_ACTIVITY_NEW_TASK when that
   * context is not an Activity.
   */
  public static void start() {
    Intent intent = new Intent(ActivityTracker2.getContext(), VibrationDedustActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    ActivityTracker2.getContext().startActivity(intent);
  }

  @Override protected void onPause() {
    super.onPause();
    stopVibration();
    lottieView.cancelAnimation();
  }

  private void stopVibration() {
    VibratorHelper.cancel();
    startText.setSelected(false);
    startText.setText(R.string.click_to_start);
  }
}
