/*
 * A modal tip dialog on a host Activity that shows an HTML title with an optional left icon, a
 * tip, an image, a bottom button and a close icon. Chainable setters store each value and apply it
 * at once if the views already exist. onCreate inflates the layout and applies whatever was
 * stored, so the setters work before or after the first show. Close and bottom clicks go to the
 * caller's two listeners and report their statistic events, show() reports the show event, and
 * back presses need a second press within three seconds.
 */
package com.zenretec.ui.home.detaindialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.app.core.ToastUtil;
import com.zenretec.R;
import com.zenretec.library.ui.widget.CapsuleButton;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;

public class HomeDetainTipDialog extends Dialog
{
    private Activity      hostActivity;
    private TextView      tipView;
    private TextView      titleView;
    private CapsuleButton bottomButton;
    private ImageView     closeView;
    private ImageView     imageView;

    /**
     * Parsed HTML is kept here so onCreate can apply texts that were set before the views existed.
     */
    private Spanned tipText;
    private Spanned titleText;
    private Spanned buttonText;

    private View.OnClickListener primaryClickListener;
    private View.OnClickListener secondaryClickListener;

    /**
     * A resource id of 0 means unset, and onCreate then skips the image or the icon.
     */
    private int imageRes;
    private     int             titleIconRes;
    private     StatisticEvent  closeEvent;
    private     StatisticEvent  showEvent;
    private     StatisticEvent  buttonEvent;
    private     String          sourceTag;
    /**
     * Holds the time of the last back press that showed the exit toast. It starts at 0, so the
     * first press always shows the toast.
     */
    private     long lastBackPressTime;

    public HomeDetainTipDialog(Activity activity)
    {
        super(activity, R.style.dialog);
        hostActivity = activity;
    }

    /**
     * The close icon is wired here: the primary listener runs first, then closeEvent is reported
     * if one was set.
     */
    private void onCloseClick(View view)
    {
        if (primaryClickListener != null)
        {
            primaryClickListener.onClick(view);
        }

        if (closeEvent != null)
        {
            StatisticSpec.sendNewEvent(closeEvent);
        }
    }

    /**
     * The bottom button goes to the secondary listener, not the primary one, and then reports
     * buttonEvent.
     */
    private void onBottomClick(View view)
    {
        if (secondaryClickListener != null)
        {
            secondaryClickListener.onClick(view);
        }

        if (buttonEvent != null)
        {
            StatisticSpec.sendNewEvent(buttonEvent);
        }
    }

    /**
     * 设置提示文本
     */
    public HomeDetainTipDialog setTip(String tip)
    {
        // Null or empty input is ignored and leaves any earlier tip in place.
        if (TextUtils.isEmpty(tip))
        {
            return this;
        }

        tipText = Html.fromHtml(tip);
        // Before onCreate the view is still null, so the text is only stored and applied later in
        // onCreate.
        if (tipView != null && tipText != null)
        {
            tipView.setText(tipText);
        }

        return this;
    }

    /**
     * 设置按钮点击监听器
     */
    public HomeDetainTipDialog setClickListeners(@Nullable View.OnClickListener primaryListener, @Nullable View.OnClickListener secondaryListener)
    {
        primaryClickListener = primaryListener;
        secondaryClickListener = secondaryListener;
        return this;
    }

    /**
     * 设置弹窗图片
     */
    public HomeDetainTipDialog setImageRes(@DrawableRes int res)
    {
        imageRes = res;
        if (imageView != null)
        {
            imageView.setImageResource(imageRes);
        }

        return this;
    }

    /**
     * 设置打点事件
     */
    public void setStatisticEvents(StatisticEvent closeEvent, StatisticEvent showEvent, StatisticEvent buttonEvent)
    {
        // This setter returns void, unlike the others, so it cannot be chained. showEvent is read
        // only in show(), so it must be set before showing.
        this.closeEvent = closeEvent;
        this.showEvent = showEvent;
        this.buttonEvent = buttonEvent;
    }

    /**
     * 设置来源标识
     */
    public HomeDetainTipDialog setSourceTag(String sourceTag)
    {
        this.sourceTag = sourceTag;

        return this;
    }

    /**
     * 设置title文案和icon
     */
    public HomeDetainTipDialog setTitleAndIcon(String titleText, @DrawableRes int titleIconRes)
    {
        if (TextUtils.isEmpty(titleText))
        {
            return this;
        }

        this.titleText = Html.fromHtml(titleText);
        // The icon id is read only in onCreate, so it takes effect only when set before the dialog
        // is first created.
        this.titleIconRes = titleIconRes;
        if (titleView != null && this.titleText != null)
        {
            titleView.setText(this.titleText);
        }

        return this;
    }

    /**
     * 设置按钮文案
     */
    public HomeDetainTipDialog setButtonText(String text)
    {
        if (TextUtils.isEmpty(text))
        {
            return this;
        }

        buttonText = Html.fromHtml(text);
        if (bottomButton != null && buttonText != null)
        {
            bottomButton.setText(buttonText);
        }

        return this;
    }

    @Override
    public void onBackPressed()
    {
        long currentTimeMillis = System.currentTimeMillis();
        // For example, a press at t=10000 ms shows the toast and stores 10000. A press at 11500 ms
        // (1500 < 3000) takes the else branch, while one at 13000 ms or later shows the toast
        // again.
        if (currentTimeMillis - lastBackPressTime >= 3000)
        {
            lastBackPressTime = currentTimeMillis;
            ToastUtil.showToastResShort(R.string.press_oncemore_exit);
        }
        else
        {
            // With a primary listener set, the second press is handed to it with the close icon as
            // the view, and the dialog is not dismissed here. closeEvent is not sent on this path.
            if (isShowing() && primaryClickListener != null)
            {
                primaryClickListener.onClick(closeView);
                return;
            }
            super.onBackPressed();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_dialog_with_ad);

        tipView = findViewById(R.id.tv_tip);
        titleView = findViewById(R.id.tv_title);
        bottomButton = findViewById(R.id.btn_bottom);
        imageView = findViewById(R.id.iv_dialog_image);
        closeView = findViewById(R.id.iv_close);

        if (tipText != null)
        {
            tipView.setText(tipText);
        }

        if (titleText != null)
        {
            titleView.setText(titleText);
        }

        if (buttonText != null)
        {
            bottomButton.setText(buttonText);
        }

        if (titleIconRes != 0)
        {
            try
            {
                // setCompoundDrawables draws nothing for a drawable with empty bounds, so the
                // bounds are set to the intrinsic size first. Any failure here is printed, and the
                // title stays without an icon.
                Drawable drawable = hostActivity.getResources().getDrawable(titleIconRes);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                titleView.setCompoundDrawables(drawable, null, null, null);
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
        }

        if (imageRes != 0)
        {
            imageView.setImageResource(imageRes);
        }

        closeView.setOnClickListener(this::onCloseClick);
        bottomButton.setOnClickListener(this::onBottomClick);
        // Taps outside the dialog are ignored, leaving only the close icon, the bottom button and
        // the back key to act.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show()
    {
        // super.show() runs onCreate on the first show, so the views are filled before the show
        // event is sent.
        super.show();
        if (showEvent != null)
        {
            StatisticSpec.sendNewEvent(showEvent);
        }
    }

    public HomeDetainTipDialog(Activity activity, int themeResId)
    {
        // This works like the one-argument constructor but takes a caller-chosen theme instead of
        // R.style.dialog.
        super(activity, themeResId);
        hostActivity = activity;
    }

}
