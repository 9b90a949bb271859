package com.zenretec.jsbridge;

import android.text.TextUtils;

import com.app.core.ReflectUtils2;
import com.github.lzyzsd.jsbridge2.BridgeHandler;
import com.github.lzyzsd.jsbridge2.CallBackFunction;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.List;

/**
 * The one bridge handler (BridgeConstant.HANDLER_NAME) pages call: the message names the method
 * ({"method": "jsx_...", "params": {...}}) and it is run on the IBridgeHandler; a method that is not
 * offered to pages answers code 404. Also builds the answers ({"code": ..., "data": ...}).
 */
public class BridgeResponse implements BridgeHandler {

    private final IBridgeHandler bridgeHandler;

    public BridgeResponse(IBridgeHandler bridgeHandler) {
        this.bridgeHandler = bridgeHandler;
    }

    public static String ofCode(int code) {
        return ofResult(code, null);
    }

    public static String ofResult(int code, JsonElement data) {
        JsonObject response = new JsonObject();
        response.addProperty(BridgeConstant.FIELD_CODE, code);
        if (data != null) {
            response.add(BridgeConstant.FIELD_DATA, data);
        }
        return response.toString();
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        String method = null;
        String params = null;
        try {
            JSONObject message = new JSONObject(data);
            method = message.optString(BridgeConstant.FIELD_METHOD, null);
            Object value = message.opt(BridgeConstant.FIELD_PARAMS);
            params = value == null || value == JSONObject.NULL ? null : value.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<String> methods = ReflectUtils2.getConstantValues(BridgeConstant.MethodJsCallJava.class);
        if (TextUtils.isEmpty(method) || !methods.contains(method) || !method.startsWith("jsx_")) {
            if (function != null) {
                function.onCallBack(ofCode(BridgeConstant.ResponseCode.CODE_METHOD_NOT_FOUND));
            }
            return;
        }
        // jsx_getLoginState is run as jsxGetLoginState
        String name = "jsx" + Character.toUpperCase(method.charAt(4)) + method.substring(5);
        try {
            Method target = IBridgeHandler.class.getMethod(name, String.class, CallBackFunction.class);
            target.invoke(bridgeHandler, params, function);
        } catch (Exception e) {
            e.printStackTrace();
            if (function != null) {
                function.onCallBack(ofCode(BridgeConstant.ResponseCode.CODE_ERROR));
            }
        }
    }
}
