/*
 * Models a JSON response whose fields are bound by short alias keys: an action, error code,
 * message, state and success flag, plus a nested ad configuration. Callers check isSuccess and
 * read getData; AdConfig then reports the ad count, the display duration, and an interval
 * converted to seconds according to its unit type.
 */
package com.app.core;

import com.galdetix.bigdatalog.log2345.annotations.Log2345JsonAlias;
import com.galdetix.bigdatalog.log2345.util.json.IJsonAble;

import java.util.concurrent.TimeUnit;

public class ActivateConfig extends JsonBaseModel {

    @Log2345JsonAlias("act")
    private int action;

    @Log2345JsonAlias("code")
    private String errorCode;

    @Log2345JsonAlias("msg")
    private String message;

    @Log2345JsonAlias("st")
    private int state;

    @Log2345JsonAlias("status")
    private boolean success;

    @Log2345JsonAlias("data")
    private AdConfig data;

    public AdConfig getData() {
        return data;
    }

    public boolean isSuccess() {
        return success;
    }

    public static class AdConfig implements IJsonAble {

        private static final int NAI_TYPE_DAYS = 1; // 天
        private static final int NAI_TYPE_HOURS = 2;

        @Log2345JsonAlias("ad")
        private int adCount;

        @Log2345JsonAlias("nai_type")
        private int naiType;

        @Log2345JsonAlias("nai")
        private int naiValue;

        @Log2345JsonAlias("nd")
        private int displayDuration;

        public int getAdCount() {
            return adCount;
        }

        /**
         * Type 1 converts days to seconds, so nai 2 gives 172,800, and type 2 hours, so nai 2 gives
         * 7,200. Every other type returns nai unchanged.
         */
        public int getNaiSeconds() {
            if (naiType == NAI_TYPE_DAYS) {
                return (int) TimeUnit.DAYS.toSeconds(naiValue);
            } else if (naiType == NAI_TYPE_HOURS) {
                return (int) TimeUnit.HOURS.toSeconds(naiValue);
            } else {
                return naiValue;
            }
        }

        public int getDisplayDuration() {
            return displayDuration;
        }

        /**
         * All four values must be positive. An unknown unit type such as 3 still passes, and
         * getNaiSeconds then returns nai unchanged as seconds.
         */
        public boolean isValid() {
            return displayDuration > 0 && adCount > 0 && naiValue > 0 && naiType > 0;
        }
    }
}
