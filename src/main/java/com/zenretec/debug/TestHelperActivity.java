/*
 * Debug menu screen, reachable through the router path below or through start, where each row
 * triggers one debug action. onCreate binds the layout, then initViews shows the current
 * encryption toggle state and registers this activity as the click listener on each row. onClick
 * ignores null views and rapid repeat taps, then acts on the view ID. Depending on the row, it
 * opens a debug screen, toggles response encryption, switches environments, or opens the info
 * screen in device or app mode.
 */
package com.zenretec.debug;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.galdetix.env.EnvSwitcher;
import com.app.core.AppConfig;
import com.app.core.DeepLinkRouter;
import com.app.core.EncryptedJsonConverter;
import com.app.core.FastClickChecker;
import com.zenretec.R;
import com.zenretec.databinding.ActivityTestHelperBinding;
import com.zenretec.jsbridge.DebugWebActivity;
import com.zenretec.rn.DebugRNActivity;
import com.zenretec.ui.base.activity.ImmersiveActivity;

@Route(path = "/activity/test")
public class TestHelperActivity extends ImmersiveActivity implements View.OnClickListener {
    private ActivityTestHelperBinding binding;

    private void initViews() {
        // The label mirrors the current encryption setting, and onClick repeats the same
        // expression after toggling so the two stay in sync.
        binding.useAesStatusText.setText(EncryptedJsonConverter.isUseEncryption() ? "返回数据加密（点击切换）" : "返回数据不加密（点击切换）");
        binding.envSwitchLayout.setOnClickListener(this);
        binding.accountDebugLayout.setOnClickListener(this);
        binding.webDebugLayout.setOnClickListener(this);
        binding.rnDebugLayout.setOnClickListener(this);
        binding.useAesLayout.setOnClickListener(this);
        binding.remoteDataLayout.setOnClickListener(this);
        binding.deviceDataLayout.setOnClickListener(this);
        binding.appInfoLayout.setOnClickListener(this);
    }

    /**
     * Opens this screen through deep-link handling with the same path as the route annotation, so
     * the two must change together.
     */
    public static void openFromRouter() {
        DeepLinkRouter.dealDeepLink(DeepLinkRouter.buildDeepLink("/activity/test", null));
    }

    public static void start(Activity activity) {
        // A null activity is ignored and nothing starts.
        if (activity == null) {
            return;
        }

        activity.startActivity(new Intent(activity, TestHelperActivity.class));
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        // Repeated taps within the checker's window are dropped, so a single tap cannot open a
        // screen twice.
        if (FastClickChecker.isFastClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.rl_account_debug:
                DebugAccountActivity.start();
                break;
            case R.id.rl_remote_data:
                startActivity(new Intent(this, DataShowActivity.class));
                break;
            case R.id.rl_use_aes:
                // Flips the flag, then reads it again to update the label, so the text shows the
                // state that is actually in effect.
                EncryptedJsonConverter.setUseEncryption(!EncryptedJsonConverter.isUseEncryption());
                binding.useAesStatusText.setText(EncryptedJsonConverter.isUseEncryption() ? "返回数据加密（点击切换）" : "返回数据不加密（点击切换）");
                break;
            case R.id.rl_env_switch:
                // Registers the app with the environment switcher before opening its settings.
                EnvSwitcher.register(AppConfig.APP_NAME, "super");
                EnvSwitcher.openEnvSettings();
                break;
            case R.id.rl_rn_debug:
                DebugRNActivity.start();
                break;
            case R.id.rl_web_debug:
                startActivity(new Intent(this, DebugWebActivity.class));
                break;
            // Both info rows open the same activity and differ only in the SHOW_TYPE value, which
            // chooses the title and the content shown there.
            case R.id.rl_device_data: {
                Intent i = new Intent(this, DeviceDataActivity.class);
                i.putExtra(DeviceDataActivity.SHOW_TYPE, DeviceDataActivity.DEVICE_INFO);
                startActivity(i);
                break;
            }
            case R.id.rl_app_info: {
                Intent i = new Intent(this, DeviceDataActivity.class);
                i.putExtra(DeviceDataActivity.SHOW_TYPE, DeviceDataActivity.APP_INFO);
                startActivity(i);
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // binding must be assigned before initViews, which reads its fields.
        binding = (ActivityTestHelperBinding) DataBindingUtil.setContentView(this, R.layout.activity_test_helper);
        initViews();
    }
}
