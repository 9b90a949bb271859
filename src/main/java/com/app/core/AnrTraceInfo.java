/*
 * Holds one process error report copied from ActivityManager.ProcessErrorStateInfo together with a
 * string map of trace data. It turns the report into JSON through EventSerializer, or into a
 * readable string with toString. The two-argument constructor copies each report field, and the
 * empty constructor leaves all fields at their defaults.
 */
package com.app.core;

import android.app.ActivityManager;

import com.galdetix.bigdatalog.log2345.util.json.IJsonAble;

import java.util.Map;

public class AnrTraceInfo implements IJsonAble {

    /**
     * Stored as the reference passed to the constructor, so later changes to that map show up
     * here.
     */
    public Map<String, String> traceMap;

    //AnrInfo
    public int condition;
    public String processName;
    public int pid;
    public int uid;
    public String tag;
    public String shortMsg;
    public String longMsg;
    public String stackTrace;

    public AnrTraceInfo() {
    }

    public String toJson() {
        return EventSerializer.serialize(this);
    }

    @Override
    public String toString() {
        return "ANRTraceInfo{" +
                "condition=" + condition +
                ", processName='" + processName + '\'' +
                ", pid=" + pid +
                ", uid=" + uid +
                ", tag='" + tag + '\'' +
                ", shortMsg='" + shortMsg + '\'' +
                ", longMsg='" + longMsg + '\'' +
                ", stackTrace='" + stackTrace + '\'' +
                ", traceMap=" + traceMap +
                '}';
    }

    /**
     * anrInfo must not be null, since its fields are read directly; a null report throws
     * NullPointerException on the first read.
     */
    public AnrTraceInfo(Map<String, String> traceMap, ActivityManager.ProcessErrorStateInfo anrInfo) {
        this.traceMap = traceMap;
        this.condition = anrInfo.condition;
        this.processName = anrInfo.processName;
        this.pid = anrInfo.pid;
        this.uid = anrInfo.uid;
        this.tag = anrInfo.tag;
        this.shortMsg = anrInfo.shortMsg;
        this.longMsg = anrInfo.longMsg;
        this.stackTrace = anrInfo.stackTrace;
    }

}
