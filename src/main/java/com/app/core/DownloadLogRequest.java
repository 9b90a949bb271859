/*
 * Builds the parameter map for a download-log report and sends it through a LogView. prepareReport
 * must run before sendReport, because it fills the inherited params that getReportParams returns.
 * It copies fields of the EventPayload2 in info and some device data into named parameters, then
 * adds a signature over the values put so far.
 */
package com.app.core;

import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melrevik.os.xlog.LogView;

import java.util.Map;

/**
 * 客户端上报下载日志
 */
public class DownloadLogRequest extends BaseReportTask
{

    /**
     * 日志
     */
    public static final String LOG_URL_PATH = "/index.php?c=apiLog&d=addDownLog";

    @Override
    public Map<String, String> getReportParams()
    {
        return params;
    }

    public EventPayload2 info;

    @Override
    public void prepareReport(Handler handler)
    {
        try
        {
            // Nothing is added unless info.model parses as a positive int; a non-number is caught
            // and also ends the method, leaving params as it was.
            if (info == null || TextUtils.isEmpty(info.model))
            {
                return;
            }
            int softId = Integer.parseInt(info.model);
            if (softId <= 0)
            {
                return;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return;
        }

        params.put("softId", info.model);
        params.put("mac", info.deviceId);
        params.put("imei", info.osVersion);
        params.put("deviceId", info.userAgent);
        params.put("imsi", info.packageName);
        params.put("type", info.height + "");
        params.put("platform", info.eventTag);
        params.put("softName", info.brand);

        // '@' in the first byte marks an encoded source: byte 1 source, byte 2 detail flag, byte 3 position
        byte[] bytes = IntPacker.toBytes(info.endTime);
        if (bytes[0] == '@')
        {
            String position;

            // A negative byte is read as unsigned, so -1 becomes 255 and position becomes "1255",
            // or "1255_detail" when byte 2 is also '@'.
            int code = bytes[3];
            if (code < 0) code += 256;
            position = (code + 1000) + "";
            if (bytes[2] == '@')
            {
                position += "_detail";
            }

            params.put("position", position);
            params.put("sourceFrom", bytes[1] + "");
        }
        else
        {
            params.put("position", "");
            params.put("sourceFrom", info.endTime + "");
        }


        params.put("extraInfo", info.sessionId);

        params.put("version", info.language);
        params.put("vercode", info.width + "");
        params.put("android_vercode", Build.VERSION.SDK_INT + "");
        params.put("channel", info.networkType);
        params.put("is_update", info.startTime + "");
        params.put("bdi_bear", NetworkUtil.getBearer());
        params.put("phone_resolution", DeviceInfo3.getResolution());
        params.put("phone_brand", DeviceInfo3.getBrand());
        params.put("phone_model", Build.MODEL);
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("os_apilevel", Build.VERSION.SDK_INT + "");

        // The type value chooses extra fields: 2 adds the file MD5 and version code, 4 adds
        // compareMd5, and other values add neither.
        if (info.height == 2)
        {
            params.put("fileMd5", info.message);
            params.put("softVercode", info.code + "");
        }
        else if (info.height == 4)
        {
            params.put("compareMd5", String.valueOf(info.orientation));
        }


        params.put("packageName", info.extraData);
        params.put("appVercode", info.duration + "");

        params.put("appVersion", info.referrer);

        params.put("typeId", info.retryCount + "");
        params.put("cateId", info.carrier + "");
        params.put("cateTitle", info.token + "");
        params.put("userId", info.content);
        params.put("passId", info.lastError);

        // Values are concatenated in the map's iteration order, so the signature depends on that
        // order and on everything params already held.
        StringBuilder origin = new StringBuilder();
        for (Object v : params.values())
        {
            origin.append(v);
        }

        String sign = DeviceInfoUtils.xorEncode(DeviceInfoUtils.md5Hex(origin.toString()));
        if (!TextUtils.isEmpty(sign))
        {
            // Drops the last character of the encoded digest; a null or empty result gives an
            // empty sign.
            sign = sign.substring(0, sign.length() - 1);
        }
        else
        {
            sign = "";
        }

        params.put("sign", sign);
        // Added after signing, so downloadUuid is not part of the signed values.
        params.put("downloadUuid", info.channel);
    }

    @Override
    public void sendReport(@NonNull LogView service)
    {
        if (service != null)
        {
            // Passes the request's path, headers, method, callback and API flag along with the
            // prepared params.
            service.sendReportData(this.path, this.headers, getReportParams(), this.useNewApi, this.method, this.callback);
        }
    }
}
