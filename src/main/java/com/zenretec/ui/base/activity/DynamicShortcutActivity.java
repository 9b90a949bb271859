package com.zenretec.ui.base.activity;

import android.content.Intent;

import com.zenretec.ui.home.HomeTabActivity;

public class DynamicShortcutActivity extends BaseActivity {
    @Override
    protected void onStart() {
        super.onStart();
        //点击icon 的功能直接跳转到首页
        Intent intent = getIntent();
        if (intent != null) {
            Intent homeIntent = new Intent(this, HomeTabActivity.class);
            String dynamicShortcutId = intent.getStringExtra("key_dynamic_shortcut_id");
            int notification = intent.getIntExtra("notification", -1);
            homeIntent.putExtra("key_dynamic_shortcut_id", dynamicShortcutId);
            homeIntent.putExtra("key_from_dynamic_shortcut", true);
            homeIntent.putExtra("notification", notification);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(homeIntent);
        }
        finish();
    }
}
