/*
 * Shows a prompt with a title, tip and two buttons whose texts are supplied as HTML, and reports
 * statistic events on show and on each button click. Text setters work before or after onCreate:
 * they store the parsed text and, once onCreate has bound the views, also push it to the view,
 * while onCreate applies whatever was stored. Button handlers read the listener and event fields
 * at click time, so setListeners and setEvents take effect even after the dialog is built.
 */
package com.zenretec.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;

public class DetainTipDialog extends Dialog{

	private Activity activity;
	
	private TextView tipView;
	
	private TextView titleView;
	
	private TextView confirmView;
	
	private TextView refuseView;
	
	private Spanned tipText;
	
	private Spanned titleText;
	
	private Spanned confirmText;
	
	private Spanned refuseText;
	
	private View.OnClickListener confirmListener;
	
	private View.OnClickListener refuseListener;
	
	private StatisticEvent refuseEvent;
	private StatisticEvent showEvent;
	private StatisticEvent confirmEvent;
	
	public DetainTipDialog(Activity activity) {
		super(activity, R.style.dialog);
		this.activity = activity;
	}
	
	public DetainTipDialog(Activity activity, int themeResId) {
		super(activity, themeResId);
		this.activity = activity;
	}
	
	public DetainTipDialog setTipText(String text) {
		// Null or empty text is ignored and keeps any earlier value, so the layout's own text
		// stays unless a non-empty string is given.
		if (TextUtils.isEmpty(text)) {
			return this;
		}
		// Html.fromHtml parses the string as markup, so tags such as bold change how the text is
		// shown.
		tipText = Html.fromHtml(text);
		// tipView is null until onCreate runs; the text is then only stored, and onCreate applies
		// it.
		if (tipView != null && tipText != null) {
			tipView.setText(tipText);
		}
		return this;
	}
	
	public DetainTipDialog setTitleText(String text) {
		if (TextUtils.isEmpty(text)) {
			return this;
		}
		titleText = Html.fromHtml(text);
		if (titleView != null && titleText != null) {
			titleView.setText(titleText);
		}
		return this;
	}
	
	public DetainTipDialog setConfirmText(String text) {
		if (TextUtils.isEmpty(text)) {
			return this;
		}
		confirmText = Html.fromHtml(text);
		if (confirmView != null && confirmText != null) {
			confirmView.setText(confirmText);
		}
		return this;
	}
	
	public DetainTipDialog setRefuseText(String text) {
		if (TextUtils.isEmpty(text)) {
			return this;
		}
		refuseText = Html.fromHtml(text);
		if (refuseView != null && refuseText != null) {
			refuseView.setText(refuseText);
		}
		return this;
	}
	
	public void setEvents (StatisticEvent refuseEvent,StatisticEvent showEvent,StatisticEvent confirmEvent){
		this.refuseEvent = refuseEvent;
		this.showEvent = showEvent;
		this.confirmEvent = confirmEvent;
	}
	
	public DetainTipDialog setListeners(View.OnClickListener refuseListener, View.OnClickListener confirmListener) {
		this.refuseListener = refuseListener;
		this.confirmListener = confirmListener;
		return this;
	}
	
	@Override
	public void onBackPressed() {
		// Back is swallowed whenever the dialog is showing, and outside touches are disabled in
		// onCreate, so it closes only when code calls dismiss, for example in a supplied listener.
		if (isShowing()) {
			return;
		}
		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_scan_result_tip);
		tipView = findViewById(R.id.tv_tip);
		titleView = findViewById(R.id.tv_title);
		confirmView = findViewById(R.id.tv_go_to_clean);
		refuseView = findViewById(R.id.tv_refuse_clean);
		
		if (tipText != null) {
			tipView.setText(tipText);
		}
		if (titleText != null) {
			titleView.setText(titleText);
		}
		if (confirmText != null) {
			confirmView.setText(confirmText);
		}
		if (refuseText != null) {
			refuseView.setText(refuseText);
		}
		refuseView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (refuseListener != null) {
					// The caller's listener runs before the refuse event is sent; neither handler
					// dismisses the dialog itself.
					refuseListener.onClick(v);
				}
				if (refuseEvent != null) {
					StatisticSpec.sendNewEvent(refuseEvent);
				}
			}
		});
		confirmView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (confirmListener != null) {
					confirmListener.onClick(v);
				}
				if (confirmEvent != null) {
					StatisticSpec.sendNewEvent(confirmEvent);
				}
			}
		});
		
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void show() {
		super.show();
		// Sent after super.show on every call, so showing the same dialog twice reports twice.
		if (showEvent != null) {
			StatisticSpec.sendNewEvent(showEvent);
		}
	}
}
