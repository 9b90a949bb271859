/*
 * Shows the about screen: it appends the app version, a colored website address and a colored
 * phone number to labels from the layout, and routes taps on five rows through one click handler.
 * onCreate inflates the layout before initViews and bindClickListeners, because both look views up
 * by id. A tap on the website row opens officeSiteUrl in a viewer, the phone row opens the dialer,
 * and the three policy rows hand off to PermissionPrivacyHelper.
 */
package com.zenretec.ui.about;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.app.core.AppContextHolder;
import com.app.core.ProcessUtils;
import com.zenretec.R;
import com.zenretec.targetsdk.PermissionPrivacyHelper;
import com.zenretec.ui.base.activity.ImmersiveActivity;

public class AboutActivity extends ImmersiveActivity implements View.OnClickListener  {

    private String officeSiteUrl = "http://official-site.example/";
    private String phoneNumber = "4000000000";

    /**
     * ACTION_DIAL only puts the number into the dialer, and the user still places the call. The
     * intent is started from the application context rather than from this activity, which is why
     * FLAG_ACTIVITY_NEW_TASK is set.
     */
    private void dialPhone(String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + number));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContextHolder.getContext().startActivity(intent);
    }

    private void bindClickListeners() {
        //官网
        findViewById(R.id.go_to_office).setOnClickListener(this);
        //获取“用户使用许可协议”
        findViewById(R.id.go_to_use_license_agreement).setOnClickListener(this);
        //《用户隐私保护政策》
        findViewById(R.id.layout_secret_policy).setOnClickListener(this);
        //青少年隐私政策
        findViewById(R.id.layout_youth_secret_policy).setOnClickListener(this);
        findViewById(R.id.go_to_phone).setOnClickListener(this);
    }

    private void initViews() {
        TextView versionInfo = findViewById(R.id.version_info);
        TextView officeSite = findViewById(R.id.office_site);
        TextView phoneNum = findViewById(R.id.phone_site);

        int color = getResources().getColor(R.color.main_blue);
        // The span runs from 0 to the string's length. append keeps whatever text the layout
        // already gave the label, so the colored address comes after it.
        SpannableStringBuilder builder = new SpannableStringBuilder(officeSiteUrl);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        builder.setSpan(colorSpan, 0, builder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        officeSite.append(builder);
        // For example, a version name of 2.1.0 appends 版本号:v2.1.0 to the label.
        String version = "版本号:v" + ProcessUtils.getAppVersionName(this.getApplicationContext());
        versionInfo.append(version);
        SpannableStringBuilder phoneBuilder = new SpannableStringBuilder(phoneNumber);
        ForegroundColorSpan phoneNumSpan = new ForegroundColorSpan(color);
        phoneBuilder.setSpan(phoneNumSpan, 0, phoneBuilder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        phoneNum.append(phoneBuilder);
    }


    @Override
    public void onClick(View v) {
        // Only the five ids registered in bindClickListeners reach this switch, and any other id
        // does nothing.
        switch (v.getId()) {
            case R.id.go_to_office:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(officeSiteUrl));
                startActivity(intent);
                break;
            case R.id.go_to_use_license_agreement:
                PermissionPrivacyHelper.openUserAgreement();
                break;
            case R.id.layout_secret_policy:
                PermissionPrivacyHelper.openUserPrivacy();
                break;
            case R.id.layout_youth_secret_policy:
                PermissionPrivacyHelper.openTeenagerProtocol();
                break;
            case R.id.go_to_phone:
                dialPhone(phoneNumber);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initViews();
        bindClickListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
