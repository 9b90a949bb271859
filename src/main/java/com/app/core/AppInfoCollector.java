package com.app.core;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenretec.ui.account.model.Account;

import java.util.Map;

/**
 * What the app tells its web pages and React Native screens about itself: the app (version,
 * channel, package, uid), the device (as sent with requests) and the signed-in user; getInstance()
 * gives all three together.
 */
public class AppInfoCollector {

    private final JsonObject values = new JsonObject();

    private AppInfoCollector() {
    }

    public static AppInfoCollector getInstance() {
        AppInfoCollector collector = new AppInfoCollector();
        collector.addApp();
        collector.addDevice();
        collector.addUser();
        return collector;
    }

    public static AppInfoCollector getAppInfo() {
        AppInfoCollector collector = new AppInfoCollector();
        collector.addApp();
        return collector;
    }

    public static AppInfoCollector getDeviceInfo() {
        AppInfoCollector collector = new AppInfoCollector();
        collector.addDevice();
        return collector;
    }

    public static AppInfoCollector getUserInfo() {
        AppInfoCollector collector = new AppInfoCollector();
        collector.addUser();
        return collector;
    }

    private void addApp() {
        for (Map.Entry<String, String> entry : CommonParamHelper.getBaseParams().entrySet()) {
            values.addProperty(entry.getKey(), entry.getValue());
        }
        values.remove("timestamp");
    }

    private void addDevice() {
        JsonElement device = JsonParser.parseString(CommonParamHelper.getDeviceInfoJson());
        if (device.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : device.getAsJsonObject().entrySet()) {
                values.add(entry.getKey(), entry.getValue());
            }
        }
    }

    private void addUser() {
        boolean isLogin = Account.isLocalExisted();
        values.addProperty("isLogin", isLogin);
        values.addProperty("ticket", Account.getUserInfo(Account.KEY_TICKET));
        values.addProperty("passid", Account.getPassId());
        values.addProperty("userNo", Account.getUserInfo(Account.KEY_USER_NO));
        values.addProperty("nickname", Account.getUserInfo(Account.KEY_NICK_NAME));
        values.addProperty("avatar", Account.getUserInfo(Account.KEY_AVATAR));
        values.addProperty("hasPhone", Account.hasPhone());
        values.addProperty("isVip", Account.isVip());
        values.addProperty("isVipOutDate", Account.isVipOutDate());
        values.addProperty("vipEndDate", Account.getLongUserInfo(Account.KEY_VIP_END_DATE, 0));
    }

    public JsonObject toJsonObject() {
        return values.deepCopy();
    }

    public WritableMap toRNMap() {
        WritableMap map = Arguments.createMap();
        for (Map.Entry<String, JsonElement> entry : values.entrySet()) {
            JsonElement value = entry.getValue();
            if (value == null || value.isJsonNull()) {
                map.putNull(entry.getKey());
            } else if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isBoolean()) {
                map.putBoolean(entry.getKey(), value.getAsBoolean());
            } else if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber()) {
                map.putDouble(entry.getKey(), value.getAsDouble());
            } else {
                map.putString(entry.getKey(), value.getAsString());
            }
        }
        return map;
    }
}
