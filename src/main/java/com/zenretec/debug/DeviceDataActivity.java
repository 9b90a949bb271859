/*
 * Debug screen that lists either device identifiers or app configuration values as text rows.
 * onCreate reads the showType extra, then setupList sets the title bar and builds a JsonObject for
 * that type. InfoAdapter turns that object into one RecyclerView row per key, showing the key with
 * its value appended. Section start and end markers are ordinary keys with empty values. A missing
 * or unrecognised type leaves the title as laid out and the list empty, because buildInfoByType
 * then returns null.
 */
package com.zenretec.debug;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.app.core.AppConfig;
import com.app.core.AppContextHolder;
import com.app.core.AppHolder;
import com.app.core.DeviceInfo3;
import com.app.core.TrashCleaner;
import com.zendevan.library1.util.PackageUtils;
import com.zenretec.R;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class DeviceDataActivity extends ImmersiveActivity {

    /**
     * Turns a JsonObject into one row per key, keeping the keys in the object's insertion order.
     */
    private static class InfoAdapter extends RecyclerView.Adapter<InfoAdapter.InfoViewHolder> {

        private List<String> items = new ArrayList<>();
        private Context context;
        private JsonObject info;

        public InfoAdapter(Context context, JsonObject info) {
            this.context = context;
            this.info = info;
            // A null or empty object leaves items empty, so getItemCount is 0 and no rows appear.
            if (info != null && info.keySet().size() > 0) {
                items.addAll(this.info.keySet());
            }
        }

        @NonNull
        @Override
        public InfoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row to its parent itself.
            return new InfoViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_info_line, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull InfoViewHolder holder, int position) {
            String title = items.get(position);
            // A row is the key followed by its value as text, and numbers convert as well. For
            // example, the internal version entry added as 10000 shows its key followed by 10000.
            String content = info.get(title).getAsString();
            holder.title.setText(title);
            // Section markers carry empty values, so only their key text is shown.
            if (!TextUtils.isEmpty(content)) {
                holder.title.append(content);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        static class InfoViewHolder extends RecyclerView.ViewHolder {
            TextView title;

            public InfoViewHolder(@NonNull View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.tv_title);
            }
        }
    }

    /**
     * Intent extra key and its two recognised values. Any other value gives no title change and an
     * empty list.
     */
    public static final String SHOW_TYPE = "showType";
    public static final String DEVICE_INFO = "deviceInfo";
    public static final String APP_INFO = "appInfo";

    private String showType;

    private void applyTitle() {
        TitleBar title = findViewSafely(R.id.title);
        if (TextUtils.equals(showType, DEVICE_INFO)) {
            title.setTitle("设备信息");
        } else if (TextUtils.equals(showType, APP_INFO)) {
            title.setTitle("应用信息");
        }
    }

    private JsonObject buildAppInfo() {
        JsonObject info = new JsonObject();
        info.addProperty("包名: ", "com.clean.super");
        info.addProperty("应用名: ", AppConfig.APP_NAME);
        info.addProperty("外部版本号: ", "1.0.0");
        info.addProperty("内部版本号: ", Integer.valueOf(10000));
        info.addProperty("渠道: ", AppHolder.resolveChannel());
        info.addProperty("清理DB MD5: ", TrashCleaner.getCleanDbMd5(AppContextHolder.getContext()));

        // Marker rows with empty values divide the list into sections, and the leading newline in
        // each start key puts a blank line above it. Keys must stay distinct, because adding a key
        // that already exists replaces the earlier entry and its row.
        info.addProperty("\n---------- 用户中心 start ----------", "");
        info.addProperty("ACCOUNT_MID: ", AppConfig.ACCOUNT_MID);
        info.addProperty("ACCOUNT_UCKEY: ", AppConfig.getUcKey());
        info.addProperty("ACCOUNT_UCAES: ", AppConfig.getUcAes());
        info.addProperty("ACCOUNT_UCAESIV: ", AppConfig.getUcAesIv());
        info.addProperty("---------- 用户中心 end ----------", "");

        info.addProperty("\n---------- 武林榜 start ----------", "");
        info.addProperty("WLB_PROJECT_NAME: ", PackageUtils.getMetaData(AppContextHolder.getContext(), "WLB_PROJECT_NAME"));
        info.addProperty("WLB_APP_KEY: ", PackageUtils.getMetaData(AppContextHolder.getContext(), "WLB_APPKEY"));
        info.addProperty("---------- 武林榜 end ----------", "");

        info.addProperty("\n---------- 友盟 start ----------", "");
        info.addProperty("UMENG_KEY: ", AppConfig.UMENG_KEY);
        info.addProperty("UM_MESSAGE_SECRET: ", AppConfig.UMENG_SECRET);
        info.addProperty("---------- 友盟 end ----------", "");

        info.addProperty("\n---------- 微信 start ----------", "");
        info.addProperty("WX_APPID: ", AppConfig.WX_APP_ID);
        info.addProperty("---------- 微信 end ----------", "");

        return info;
    }

    private JsonObject buildInfoByType() {
        if (TextUtils.equals(showType, DEVICE_INFO)) {
            return buildDeviceInfo();
        } else if (TextUtils.equals(showType, APP_INFO)) {
            return buildAppInfo();
        }
        return null;
    }

    private JsonObject buildDeviceInfo() {
        JsonObject deviceInfo = new JsonObject();
        deviceInfo.addProperty("50uuid: ", DeviceInfo3.getUuid());
        deviceInfo.addProperty("50oaid: ", DeviceInfo3.getOaid());
        deviceInfo.addProperty("imei: ", DeviceInfo3.getImei());
        deviceInfo.addProperty("50uid: ", DeviceInfo3.getUid());
        deviceInfo.addProperty("androidId: ", DeviceInfo3.getAndroidId());
        deviceInfo.addProperty("mac: ", DeviceInfo3.getMac());
        deviceInfo.addProperty("imsi: ", DeviceInfo3.getImsi());

        return deviceInfo;
    }

    private void setupList() {
        // The title and the list content both depend on showType, so onCreate must assign it
        // before this runs.
        applyTitle();
        RecyclerView rv = findViewSafely(R.id.rv_info);
        rv.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        rv.setAdapter(new InfoAdapter(getApplicationContext(), buildInfoByType()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_data);
        // If the extra is missing, showType is null and matches neither type.
        showType = getIntent().getStringExtra(SHOW_TYPE);
        setupList();
    }
}
