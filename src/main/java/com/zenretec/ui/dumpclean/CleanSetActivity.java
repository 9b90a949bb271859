/*
 * Settings screen for cleaning, with two on/off switches and an entry to the trust list. Both
 * switch states are loaded from preferences with a default of true, shown as open or closed
 * bitmaps, and written back on every toggle. The trust-list count is read from CleanFilterDao when
 * the views are set up and again on every resume. onCreate decodes the bitmaps and loads the
 * config before initView, because initView draws the icons from both.
 */
package com.zenretec.ui.dumpclean;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.core.CleanFilterDao;
import com.app.core.PreferenceReader;
import com.zenretec.R;
import com.zenretec.ui.base.activity.ImmersiveActivity;

public class CleanSetActivity extends ImmersiveActivity implements View.OnClickListener{
	/**
	 * Mirrors the "clean_alert_set" preference; initConfig overwrites this default before any view
	 * uses it.
	 */
	private boolean isAlertOpen = true;
	private ImageView alertSetValue;
	private RelativeLayout alertSetLayout;
	private Bitmap openBitmap;
	private Bitmap closeBitmap;
	private ImageView phoneDatabaseIv;

	/**
	 * Mirrors the "clean_database_update_set" preference; it also drives the enabled state of
	 * deleteValue.
	 */
	private boolean deleteResOpen = true;
	
	private TextView deleteValue;
	private ListViewDialog listDialog;
	private ImageView trustImageView;
	private TextView trustTextView;
	private RelativeLayout phoneDatabaseSetLayout;
	private RelativeLayout trustSetLayout;
	
	
	/**
	 * Flips the state, then updates the icon, then persists, so the screen and the stored value
	 * stay in step after each tap.
	 */
	private void clickAlertSet() {
		isAlertOpen = !isAlertOpen;
		updateSwitchIcon(isAlertOpen, alertSetValue);
		PreferenceReader.putBoolean(this, "clean_alert_set", isAlertOpen);
	}

	private void initConfig() {
		isAlertOpen = PreferenceReader.getBoolean(this, "clean_alert_set", true);
		deleteResOpen = PreferenceReader.getBoolean(this, "clean_database_update_set", true);
	}

	private void initView() {
		alertSetLayout = findViewById(R.id.rl_clean_alert_set);
		alertSetValue = findViewById(R.id.iv_clean_alert);
		updateSwitchIcon(isAlertOpen, alertSetValue);
		alertSetLayout.setOnClickListener(this);
		alertSetValue.setOnClickListener(this);
		//信任名单
        trustSetLayout = findViewById(R.id.rl_clean_trust_set);
        trustImageView = findViewById(R.id.iv_clean_trust);
        trustTextView = findViewById(R.id.tv_clean_trust);
		String trustText = getString(R.string.trust_count, new CleanFilterDao(this).countAll());
		trustTextView.setText(trustText);
		
		trustSetLayout.setOnClickListener(this);
		trustImageView.setOnClickListener(this);
		
		phoneDatabaseSetLayout = findViewById(R.id.rl_clean_database_set);
		phoneDatabaseIv = findViewById(R.id.iv_clean_database);
		deleteValue = findViewById(R.id.tv_clean_database_show);
		deleteValue.setEnabled(deleteResOpen);
		updateSwitchIcon(deleteResOpen, phoneDatabaseIv);
		phoneDatabaseSetLayout.setOnClickListener(this);
		phoneDatabaseIv.setOnClickListener(this);
	}

	/**
	 * Draws openBitmap or closeBitmap; a null view is ignored. The icon is blank if the bitmaps
	 * were not decoded beforehand.
	 */
	private void updateSwitchIcon(boolean isNeedOpen, ImageView updateImageview) {
		if (updateImageview==null) {
			return;
		}
		if (isNeedOpen) {
			updateImageview.setImageBitmap(openBitmap);
		} else {
			updateImageview.setImageBitmap(closeBitmap);
		}
	}


	/**
	 * Same toggle-and-persist pattern as the alert switch. The description text is also enabled or
	 * disabled to match the new state.
	 */
	private void clickPhoneDatabaseSet(){
		deleteResOpen = !deleteResOpen;		
		updateSwitchIcon(deleteResOpen, phoneDatabaseIv);
		deleteValue.setEnabled(deleteResOpen);
		PreferenceReader.putBoolean(this,"clean_database_update_set",deleteResOpen);
	}
	@Override
	public void onClick(View v) {
		// A row and its icon share one case, so tapping either one has the same effect.
		switch (v.getId()) {
		case R.id.rl_clean_alert_set:
		case R.id.iv_clean_alert:
			clickAlertSet();
			break;
		case R.id.rl_clean_database_set:
		case R.id.iv_clean_database:
			clickPhoneDatabaseSet();
			break;

		case R.id.rl_clean_trust_set:
		case R.id.iv_clean_trust:
			startActivity(new Intent(this, CleanTrustActivity.class));
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cleanset);
		//设置图标
		openBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.setting_open);
		closeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.setting_close);
		initConfig();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Counts again from the filter store on each resume, so the figure is current after
		// returning from CleanTrustActivity.
		String trustCountText = getString(R.string.trust_count, new CleanFilterDao(this).countAll());
		trustTextView.setText(trustCountText);
	}


}
