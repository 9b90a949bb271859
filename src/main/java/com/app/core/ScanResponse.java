/*
 * Maps a JSON response onto fields bound through Log2345JsonAlias keys; only the nested data is
 * exposed, along with a success check.
 */
package com.app.core;

import android.text.TextUtils;

import com.galdetix.bigdatalog.log2345.annotations.Log2345JsonAlias;
import com.galdetix.bigdatalog.log2345.util.json.IJsonAble;

public class ScanResponse extends JsonBaseModel {
    @Log2345JsonAlias("status")
    private boolean status;
    @Log2345JsonAlias("code")
    private String code;           //返回码
    @Log2345JsonAlias("msg")
    private String msg;
    @Log2345JsonAlias("data")
    private ResponseData data;
    @Log2345JsonAlias("act")
    private int action;
    @Log2345JsonAlias("st")
    private int statusCode;         //状态码

    public ResponseData getData(){
        return data;
    }

    public boolean isSuccess() {
        // Success needs both conditions: for example, code "111" with status false still counts as
        // a failure.
        return TextUtils.equals(code, "111") && status;
    }

    /**
     * Carries only the "st" state value and provides no accessor for it.
     */
    public static class ResponseData implements IJsonAble{
        @Log2345JsonAlias("st")
        private int state;

    }
}
