/*
 * Collects the fields of one analytics action event through chained setters, then turns them into
 * a JSON object and hands it to the client. Setters only store values, and buildEvent reads every
 * field when it runs, so a change made after a send shows up only in later sends. send queues the
 * built event through client.addEvent, while sendNow also calls client.sendNow. Both methods catch
 * and log any Throwable, and an empty actionId produces no event at all. The builder is never
 * reset, so each send call builds a fresh event with a new timestamp.
 */
package com.app.core;

import android.text.TextUtils;

import com.galdetix.bigdatalog.log2345.annotations.Nullable;
import com.galdetix.bigdatalog.log2345.internal.client.ability.IClientImpl;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EventBuilder {
    /**
     * Logger name used when building or sending fails.
     */
    private static final String TAG = "jq0";

    private final IClientImpl client;

    /**
     * Created lazily by addExtra or putAllExtras, so it stays null until the first accepted pair.
     * It is written under "extend" only when extendObject is null.
     */
    private Map<String, String> extras;

    private String actionId;

    private String material;

    private String pageName;

    private String position;

    private String requestType;

    private String presentLink;

    private String lastLink;

    private String left;

    private String top;

    private String type;

    private String status;

    private String htmlVersion;

    private String column1;

    private String column2;

    private String column3;

    private String column4;

    private String column5;

    private String adSource;

    private String taskId;

    /**
     * Takes precedence over extras when buildEvent fills "extend".
     */
    private JSONObject extendObject;

    /**
     * Defaults to 0 through the two-argument constructor.
     */
    private int actionType;

    public EventBuilder(IClientImpl client, String actionId) {
        this(client, actionId, 0);
    }

    public EventBuilder(IClientImpl client, String actionId, int actionType) {
        this.client = client;
        this.actionId = actionId;
        this.actionType = actionType;
    }

    /**
     * Returns null when actionId is null or empty, or when any step throws. putOpt skips null
     * values, so unset fields are left out of the JSON rather than written as null.
     */
    @Nullable
    private JsonEvent buildEvent() {
        if (TextUtils.isEmpty(this.actionId)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject();
            String version = this.client.getVersionName("unknown");
            json.putOpt("actionID", this.actionId);
            json.putOpt("actionType", Integer.valueOf(this.actionType));
            // Every built event records a count of 1, so one occurrence per send call.
            json.putOpt("count", Integer.valueOf(1));
            json.putOpt("version", version);
            // The time is taken at build time, that is when send or sendNow is called, not when
            // the builder was created.
            json.putOpt("timeMills", Long.valueOf(System.currentTimeMillis()));
            json.putOpt("channel", this.client.getChannel(""));
            json.putOpt("pageName", this.pageName);
            json.putOpt("position", this.position);
            json.putOpt("left", this.left);
            json.putOpt("top", this.top);
            json.putOpt("lastLink", this.lastLink);
            json.putOpt("presentLink", this.presentLink);
            json.putOpt("type", this.type);
            json.putOpt("material", this.material);
            json.putOpt("status", this.status);
            json.putOpt("requestType", this.requestType);
            json.putOpt("htmlVersion", this.htmlVersion);
            json.putOpt("adsource", this.adSource);
            json.putOpt("taskid", this.taskId);
            json.putOpt("column1", this.column1);
            json.putOpt("column2", this.column2);
            json.putOpt("column3", this.column3);
            json.putOpt("column4", this.column4);
            json.putOpt("column5", this.column5);
            // When both are set, extras are ignored. For example, setExtendObject({"a":1}) plus
            // addExtra("b","2") yields extend {"a":1}. With neither set, or extras empty, no
            // "extend" key appears.
            if (this.extendObject != null) {
                json.putOpt("extend", this.extendObject);
            } else if (CollectionUtils3.isNotEmptyMap(this.extras)) {
                JSONObject extendObj = new JSONObject();
                for (Map.Entry<String, String> entry : this.extras.entrySet()) {
                    extendObj.putOpt(entry.getKey(), entry.getValue());
                }
                json.putOpt("extend", extendObj);
            }
            return EventFactory.createActionEvent(json);
        } catch (Throwable e) {
            LogFactory.getLogger(TAG).error(e, "createEvent");
            return null;
        }
    }

    /**
     * Skips the pair when StringUtils2.isAnyEmpty flags either argument. A later call with the
     * same key overwrites the earlier value.
     */
    public EventBuilder addExtra(String key, String value) {
        if (StringUtils2.isAnyEmpty(key, value)) {
            return this;
        }
        if (this.extras == null) {
            this.extras = new HashMap<>();
        }
        this.extras.put(key, value);
        return this;
    }

    public EventBuilder setHtmlVersion(String htmlVersion) {
        this.htmlVersion = htmlVersion;
        return this;
    }

    public EventBuilder setLastLink(String lastLink) {
        this.lastLink = lastLink;
        return this;
    }

    public EventBuilder setPageName(String styleName) {
        this.pageName = styleName;
        return this;
    }

    /**
     * Sets both coordinates together; either may be null, which drops that key from the JSON.
     */
    public EventBuilder setLeftTop(String left, String top) {
        this.left = left;
        this.top = top;
        return this;
    }

    public EventBuilder setStatus(String status) {
        this.status = status;
        return this;
    }

    /**
     * Incoming entries overwrite existing keys. Unlike addExtra, individual keys and values are
     * not checked for emptiness here.
     */
    public EventBuilder putAllExtras(Map<String, String> extras) {
        if (CollectionUtils3.isEmptyMap(extras)) {
            return this;
        }
        if (this.extras == null) {
            this.extras = new HashMap<>();
        }
        this.extras.putAll(extras);
        return this;
    }

    public EventBuilder setPresentLink(String link) {
        this.presentLink = link;
        return this;
    }

    public EventBuilder setMaterial(String material) {
        this.material = material;
        return this;
    }

    /**
     * Kept as an alias: it delegates to setMaterial with identical effect.
     */
    @Deprecated
    public EventBuilder setMaterialLegacy(String material) {
        return setMaterial(material);
    }

    public EventBuilder setType(String type) {
        this.type = type;
        return this;
    }

    public EventBuilder setPosition(String position) {
        this.position = position;
        return this;
    }

    public EventBuilder setRequestType(String requestType) {
        this.requestType = requestType;
        return this;
    }

    public EventBuilder setTaskId(String taskId) {
        this.taskId = taskId;
        return this;
    }

    public EventBuilder setAdSource(String adSource) {
        this.adSource = adSource;
        return this;
    }

    /**
     * Passing null restores the extras path in buildEvent.
     */
    public EventBuilder setExtendObject(JSONObject extendObject) {
        this.extendObject = extendObject;
        return this;
    }

    public EventBuilder setColumn1(String column1) {
        this.column1 = column1;
        return this;
    }

    public EventBuilder setColumn2(String column2) {
        this.column2 = column2;
        return this;
    }

    public EventBuilder setColumn3(String column3) {
        this.column3 = column3;
        return this;
    }

    public EventBuilder setColumn4(String column4) {
        this.column4 = column4;
        return this;
    }

    public EventBuilder setColumn5(String column5) {
        this.column5 = column5;
        return this;
    }

    /**
     * Only queues the event with the client; a null build result is silently dropped.
     */
    public void send() {
        try {
            JsonEvent event = buildEvent();
            if (event != null) {
                this.client.addEvent(event);
            }
        } catch (Throwable e) {
            LogFactory.getLogger(TAG).error(e, "send error");
        }
    }

    /**
     * Adds the event first and then asks the client to send; both calls are skipped when
     * buildEvent returns null.
     */
    public void sendNow() {
        try {
            JsonEvent event = buildEvent();
            if (event != null) {
                this.client.addEvent(event);
                this.client.sendNow();
            }
        } catch (Throwable e) {
            LogFactory.getLogger(TAG).error(e, "sendNow error");
        }
    }
}
