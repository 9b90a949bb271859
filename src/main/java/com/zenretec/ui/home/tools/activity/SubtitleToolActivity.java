/*
 * Collects subtitle text from an EditText and a text size from a SeekBar, then hands both to
 * SubtitleToolShowActivity. The SeekBar listener copies the user's chosen value into a label. The
 * display button's handler checks both inputs, packs them into the Intent under KEY_TEXT and
 * KEY_TEXT_SIZE, hides the keyboard and starts the show screen. clickBtn closes the screen when
 * given the view with id iv_back.
 */
package com.zenretec.ui.home.tools.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.core.ToastUtil;
import com.zenretec.R;
import com.zenretec.ui.base.activity.ImmersiveActivity;

public class SubtitleToolActivity extends ImmersiveActivity {

  private Button     displayButton;
  private LinearLayout backLayout;
  private SeekBar    textSizeSeekBar;
  private TextView   textSizeLabel;
  private EditText   inputEditText;
  /**
   * SubtitleToolShowActivity reads the extras back with these same keys, so changing them here
   * changes what both screens use.
   */
  public static final String KEY_TEXT      = "text";
  public static final String KEY_TEXT_SIZE = "text_size";

  /**
   * Empty text is rejected first, then a SeekBar value of 0, each with a toast. The show screen
   * starts only when both are set, so it receives non-empty text and a non-zero size.
   */
  private void onDisplayClick(View v) {
    String text = inputEditText.getText()
        .toString();
    int progress = textSizeSeekBar.getProgress();
    if (text.length() == 0) {
      ToastUtil.showShortToast("弹幕内容为空！");
    } else if (progress == 0) {
      ToastUtil.showShortToast("请设置文字大小！");
    } else {
      Intent intent = new Intent();
      Bundle bundle = new Bundle();
      bundle.putString(KEY_TEXT, text);
      bundle.putInt(KEY_TEXT_SIZE, progress);
      intent.putExtras(bundle);
      intent.setClass(SubtitleToolActivity.this, SubtitleToolShowActivity.class);
     // The keyboard is hidden before the next screen starts so it does not stay open over the
     // full-screen display.
     InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
      if (imm != null) imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
      startActivity(intent);
    }
  }

  private void initViews() {
    displayButton = findViewById(R.id.btn_display);
    backLayout = findViewById(R.id.iv_back);
    textSizeSeekBar = findViewById(R.id.sb_textsize);
    textSizeLabel = findViewById(R.id.tv_show_textsize);
    inputEditText = findViewById(R.id.et_input);
  }

  public void clickBtn(View v) {
    int id = v.getId();
    if (id == R.id.iv_back) {
     // Hides the keyboard before finish, in the same way as onDisplayClick.
     InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
      if (imm != null) imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
      finish();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_tool_subtitle);
    initViews();
    /**
     * 设置滑动条
     */
    textSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes made from code are not shown, so the label follows only the user's drags.
        if (fromUser) {   //是否是用户操作产生的变化
          textSizeLabel.setText(String.valueOf(progress));
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {

      }
    });
    displayButton.setOnClickListener(this::onDisplayClick);
  }
}
