/*
 * Shows a full-screen ruler once the class name passes DeepLinkRouter.checkVip, and otherwise
 * closes at once. onCreate inflates the layout and looks up the views through initViews. It then
 * wires the back button to finish and registers a listener on RulerToolView. That listener puts
 * the centimetre and millimetre digits the view reports into two labels, adding unit suffixes.
 * start() launches the screen from the context that ActivityTracker2 returns.
 */
package com.zenretec.ui.home.tools.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.app.core.ActivityTracker2;
import com.app.core.DeepLinkRouter;
import com.zenretec.R;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.home.tools.view.RulerToolView;

public class RulerToolActivity extends ImmersiveActivity {

  private Button   backButton;
  private TextView cmTextView;
  private TextView mmTextView;
  private RulerToolView rulerView;

  public static void start() {
    Intent intent = new Intent(ActivityTracker2.getContext(),
        RulerToolActivity.class);
    // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a context that is
    // not an Activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    ActivityTracker2.getContext().startActivity(intent);
  }

  private void onBackClick(View v) {
    finish();
  }

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The return after finish stops the rest of onCreate from running, so a failed check leaves no
    // layout or listeners set up.
    if (!DeepLinkRouter.checkVip(getClass().getSimpleName())) {
      finish();
      return;
    }
    Window window = getWindow();
    if (window != null) {
      // 隐藏状态栏
      window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
          WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    setContentView(R.layout.activity_tool_ruler);
    initViews();
    backButton.setOnClickListener(this::onBackClick);
    // The view passes whole centimetres and leftover millimetres as separate strings. A 23 mm
    // position arrives as 2 and 3 and is shown as 2cm and 3mm.
    rulerView.setDisplayListener(new RulerToolView.OnDisplayListener() {
      @Override public void displayCm(String cm) {
        cm += "cm";
        cmTextView.setText(cm);
      }

      @Override public void displayMm(String mm) {
        mm += "mm";
        mmTextView.setText(mm);
      }
    });

  }

  private void initViews() {
    backButton = findViewById(R.id.btn_ruler_back);
    rulerView = findViewById(R.id.rtv_ruler);
    cmTextView = findViewById(R.id.tv_ruler_cm);
    mmTextView = findViewById(R.id.tv_ruler_mm);
  }
}
