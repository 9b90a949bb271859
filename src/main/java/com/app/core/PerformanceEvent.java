package com.app.core;

import android.text.TextUtils;

import com.galdetix.bigdatalog.log2345.annotations.Nullable;
import com.galdetix.bigdatalog.log2345.internal.client.ability.IClientImpl;
import com.galdetix.bigdatalog.log2345.internal.model.Log2345PerformanceType;
import com.galdetix.bigdatalog.log2345.util.json.IJsonAble;

import org.json.JSONObject;

/**
 * 性能统计
 */

public class PerformanceEvent implements IJsonAble {
    // eventName
    private static final String EVENT_NAME = "Log2345PerformanceEvent";

    // 对应事件类型
    private static final String KEY_TYPE = "type";

    // 页面loading时间
    private static final String KEY_PAGE_LOADING_EVENT = "pageLoading";

    // 卡顿耗时
    private static final String KEY_CATON_TIME = "catonTime";

    // keystack字符串
    private static final String KEY_STACK = "keyStack";

    // 页面地址
    private static final String KEY_URL = "url";

    // 特征
    private static final String KEY_FEATURES = "features";

    // 启动方式,launch
    private static final String KEY_LAUNCH = "launch";

    // 启动时间,launchTime
    private static final String KEY_LAUNCH_TIME = "launchTime";

    // 页面访问量,PV,visits
    private static final String KEY_VISITS = "visits";

    // 慢请求
    private static final String KEY_SLOW_REQUEST = "slowRequest";

    // 吞吐量
    private static final String KEY_THROUGHPUT = "throughput";

    // http响应错误
    private static final String KEY_HTTP_ERROR = "httpError";

    // 网络连接错误,networkError
    private static final String KEY_NETWORK_ERROR = "networkError";

    // 传输速度,transmissionSpeed
    private static final String KEY_TRANSMISSION_SPEED = "transmissionSpeed";

    // 网络响应时间,networkResponseTime
    private static final String KEY_NETWORK_RESPONSE_TIME = "networkResponseTime";

    // 异常类型,exceptionType
    private static final String KEY_EXCEPTION_TYPE = "exceptionType";

    // 问题状态,problemStatus
    private static final String KEY_PROBLEM_STATUS = "problemStatus";

    // 最大泄漏字节数,maxLeakedBytes
    private static final String KEY_MAX_LEAKED_BYTES = "maxLeakedBytes";

    // 问题特征,problemCharacteristics
    private static final String KEY_PROBLEM_CHARACTERISTICS = "problemCharacteristics";

    // 问题场景,problemScenarios
    private static final String KEY_PROBLEM_SCENARIOS = "problemScenarios";

    // 次数,count
    private static final String KEY_COUNT = "count";

    // 耗时
    private static final String KEY_TIME_MILLS = "timeMills";

    /**
     * Builds one JSON object field by field and hands it to the client as an event. Setters return
     * this so calls can be chained.
     */
    private final IClientImpl client;
    private JSONObject json;

    /**
     * A null type leaves out the "type" key instead of failing.
     */
    PerformanceEvent(IClientImpl client, Log2345PerformanceType type) {
        this.client = client;
        json = new JSONObject();
        if (type != null) {
            putField(KEY_TYPE, type.getType());
        }
    }

    public static PerformanceEvent create(IClientImpl client, Log2345PerformanceType type) {
        return new PerformanceEvent(client, type);
    }


    /**
     * putOpt ignores null values, so a null argument leaves any earlier value for that key in
     * place. A second non-null value overwrites the first. Errors are only printed and never reach
     * the caller.
     */
    private void putField(String key, Object value) {
        if (!TextUtils.isEmpty(key) && json != null) {
            try {
                json.putOpt(key, value);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public PerformanceEvent setFeatures(String features) {
        putField(KEY_FEATURES, features);
        return this;
    }


    public PerformanceEvent setCatonTime(long catonTime) {
        putField(KEY_CATON_TIME, catonTime);
        return this;
    }

    public PerformanceEvent setCount(int count) {
        putField(KEY_COUNT, count);
        return this;
    }

    public PerformanceEvent setExceptionType(String type) {
        putField(KEY_EXCEPTION_TYPE, type);
        return this;
    }

    public PerformanceEvent setHttpError(String error) {
        putField(KEY_HTTP_ERROR, error);
        return this;
    }

    public PerformanceEvent setKeyStack(String stack) {
        putField(KEY_STACK, stack);
        return this;
    }

    public PerformanceEvent setLaunch(String launch) {
        putField(KEY_LAUNCH, launch);
        return this;
    }

    public PerformanceEvent setTimeMillis(long timemills) {
        putField(KEY_TIME_MILLS, timemills);
        return this;
    }

    /**
     * Stored as a String, unlike the numeric times and sizes, so receivers see a JSON string for
     * this key. The same applies to networkResponseTime.
     */
    public PerformanceEvent setMaxLeakedBytes(String bytes) {
        putField(KEY_MAX_LEAKED_BYTES, bytes);
        return this;
    }

    public PerformanceEvent setLaunchTime(long time) {
        putField(KEY_LAUNCH_TIME, time);
        return this;
    }

    public PerformanceEvent setNetworkError(String error) {
        putField(KEY_NETWORK_ERROR, error);
        return this;
    }

    public PerformanceEvent setNetworkResponseTime(String input) {
        putField(KEY_NETWORK_RESPONSE_TIME, input);
        return this;
    }

    public PerformanceEvent setProblemCharacteristics(String input) {
        putField(KEY_PROBLEM_CHARACTERISTICS, input);
        return this;
    }

    public PerformanceEvent setProblemScenarios(String input) {
        putField(KEY_PROBLEM_SCENARIOS, input);
        return this;
    }

    public PerformanceEvent setProblemStatus(String input) {
        putField(KEY_PROBLEM_STATUS, input);
        return this;
    }

    public PerformanceEvent setThroughput(long time) {
        putField(KEY_THROUGHPUT, time);
        return this;
    }

    public PerformanceEvent setTransmissionSpeed(long time) {
        putField(KEY_TRANSMISSION_SPEED, time);
        return this;
    }

    public PerformanceEvent setUrl(String input) {
        putField(KEY_URL, input);
        return this;
    }

    public PerformanceEvent setSlowRequest(long time) {
        putField(KEY_SLOW_REQUEST, time);
        return this;
    }

    /**
     * @param time page loading 时间
     */
    public PerformanceEvent setPageLoading(long time) {
        putField(KEY_PAGE_LOADING_EVENT, time);
        return this;
    }

    public PerformanceEvent setVisits(long time) {
        putField(KEY_VISITS, time);
        return this;
    }

    /**
     * Only queues the event on the client. Failures are logged and never thrown.
     */
    public void send() {
        try {
            JsonEvent event = buildEvent();
            if (event != null) {
                client.addEvent(event);
            }
        } catch (Throwable e) {
            LogFactory.getLogger(EVENT_NAME).error(e, "send error");
        }
    }

    /**
     * Like send, but also asks the client to send right away. Nothing is sent if building the
     * event fails.
     */
    public void sendNow() {
        try {
            JsonEvent event = buildEvent();
            if (event != null) {
                client.addEvent(event);
                client.sendNow();
            }
        } catch (Throwable throwable) {
            LogFactory.getLogger(EVENT_NAME).error(throwable, "sendNow error");
        }
    }

    @Nullable
    private JsonEvent buildEvent() {
        try {
            return EventFactory.createPerformanceEvent(json);
        } catch (Throwable t) {
            LogFactory.getLogger(EVENT_NAME).error(t, "createEvent error");
            return null;
        }
    }
}
