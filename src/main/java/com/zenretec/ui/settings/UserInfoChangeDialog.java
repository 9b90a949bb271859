/*
 * Shows a dialog with contact details: a phone line that opens the dialer, an email line that
 * opens a help web page, and a button that only dismisses it. onCreateView inflates the layout,
 * wires these views through initViews and sends a show statistic event. onResume sizes the window
 * to the screen and makes the dialog cancelable before the fragment resumes.
 */
package com.zenretec.ui.settings;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.app.core.AppContextHolder;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.CustomDialogFragment;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;

public class UserInfoChangeDialog extends CustomDialogFragment implements View.OnClickListener {

    private TextView permissionView;
    /**
     * Guards the window setup in onResume; it starts false and is only read there.
     */
    private boolean sizeApplied = false;
    private TextView emailView;
    private TextView phoneView;


    private void dialPhone(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        // NEW_TASK is needed because the dialer is started from the application context rather
        // than an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContextHolder.getContext().startActivity(intent);
    }

    private void initViews(View root) {

        final FragmentActivity activity = getActivity();
        // Without a root view or an attached activity, no views are looked up and no texts or
        // listeners are set.
        if (root == null || activity == null) {
            return;
        }

        permissionView = root.findViewById(R.id.tv_go_to_permission);

        permissionView.setOnClickListener(this);

        emailView = root.findViewById(R.id.tv_email);
        emailView.setOnClickListener(view -> {
            openWebsite(view);
        });

        phoneView = root.findViewById(R.id.tv_phone);
        phoneView.setOnClickListener(view -> {
            onPhoneClick(view);
        });


        // One color span is used for both texts; it colors only the value after the label.
        ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(AppContextHolder.getContext(), R.color.main_blue));
        SpannableStringBuilder builder = new SpannableStringBuilder("电话：4000000000");
        // Colors the last 10 characters: a 3-character label plus the 10-digit number gives length
        // 13, so start is 3 and end 13. Math.max keeps start at 0 if the text were shorter than
        // 10.
        int start = builder.length() - 10;
        int end = builder.length();
        start = Math.max(start, 0);
        end = Math.max(end, 0);
        builder.setSpan(span, start, end, 0x21);
        phoneView.setText(builder);
        phoneView.setMovementMethod(LinkMovementMethod.getInstance());

        builder = new SpannableStringBuilder("邮箱：help.mail.example");
        // The address after the 3-character label has 17 characters, so start is 20 - 17 = 3 and
        // the whole address is colored.
        start = builder.length() - 17;
        end = builder.length();
        start = Math.max(start, 0);
        end = Math.max(end, 0);
        builder.setSpan(span, start, end, 0x21);
        emailView.setText(builder);
        emailView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void onPhoneClick(View view) {
        dialPhone("4000000000");
    }

    private void openWebsite(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("http://help.cleaner.example/index.html"));
        // Uses the fragment's own startActivity, unlike dialPhone, which goes through the
        // application context.
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {

        if (view == null) {
            return;
        }

        int id = view.getId();
        // Only the permission view is routed here; dismissAllowingStateLoss closes the dialog even
        // after its state has been saved.
        if (id == R.id.tv_go_to_permission) {

            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), R.style.dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View contentView = inflater.inflate(R.layout.layout_user_info_change, container, false);
        initViews(contentView);

        // Sent on every view creation, so a recreated dialog reports another show.
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("show")
                .setPageName("change")
                .setType("window")
                .build());

        return contentView;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        super.onDismiss(dialog);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {

        if (!sizeApplied) {
            FragmentActivity activity = getActivity();

            WindowManager wm = activity.getWindowManager();
            Display display = wm.getDefaultDisplay();

            Dialog dialog = getDialog();

            Window window = dialog.getWindow();

            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                // Width is the screen width minus default_50dp on each side, e.g. 1080 - 2 * 150 =
                // 780 px where that dimen is 150 px.
                lp.width = display.getWidth() - getResources()
                        .getDimensionPixelSize(R.dimen.default_50dp) * 2;
                lp.alpha = 1.0f;
                window.setAttributes(lp);
            }

            // Tapping outside the dialog or pressing back dismisses it.
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
        }

        super.onResume();
    }

}
