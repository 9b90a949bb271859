/*
 * Shows the text passed from SubtitleToolActivity as a full-screen scrolling subtitle. onCreate
 * hides the status bar, inflates the layout and reads the text and size from the Intent extras.
 * When the text is non-empty and the size non-zero, getStartX turns the size into a pixel value.
 * That value goes to ScrollTextView.showText, which uses it as the paint's text size.
 */
package com.zenretec.ui.home.tools.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.zenretec.R;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.home.tools.view.ScrollTextView;

public class SubtitleToolShowActivity extends ImmersiveActivity {

  private ScrollTextView subtitleTextView;
  private Button         backButton;

  private void onBackClick(View v) {
    finish();
  }

  /**
   * Scales half the screen height, minus 52 dp, by twice the chosen size over 30. At 1920 px high
   * and density 3, 52 dp is 156 px, so size 15 gives (960 - 156) * 2 * 15 / 30 = 804 px. The
   * height is halved with integer division. Without a WindowManager the method returns 200.
   */
  private float getStartX(int textSize) {
    DisplayMetrics dm = new DisplayMetrics();
    WindowManager wmr = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    if (wmr != null) {
      wmr.getDefaultDisplay()
          .getMetrics(dm);
      float mMarginW2 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52f, dm);
      return (dm.heightPixels / 2 - mMarginW2) * 2f * textSize / 30f;
    }
    return 200f;
  }

  private void initViews() {
    subtitleTextView = findViewById(R.id.stv_subtitle);
    backButton = findViewById(R.id.btn_subtitle_back);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Window window = getWindow();
    if (window != null) {
      // 隐藏状态栏
      window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
          WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    setContentView(R.layout.activity_tool_subtitle_show);
    initViews();
    Intent intent = getIntent();
    if (intent != null) {
      Bundle bundle = intent.getExtras();
      if (bundle != null) {
        String text = bundle.getString(SubtitleToolActivity.KEY_TEXT);
        int textSize = bundle.getInt(SubtitleToolActivity.KEY_TEXT_SIZE);
        if (text.length() != 0 && textSize != 0) {
          float startX = getStartX(textSize);
          subtitleTextView.showText(text, startX);
        }
      }
    }
    backButton.setOnClickListener(this::onBackClick);
  }
}
