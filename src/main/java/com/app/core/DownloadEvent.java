package com.app.core;

import java.util.List;
import java.util.Map;

/**
 * A download's news. A file download (DownloadTask2) sends it as message 23 with type 1 started,
 * 2 progress, 3 failed, 4 finished, 5 headers, keyed by its url; DownloadCallbackManager hands it to the
 * callbacks registered for that url. A queued app download is posted on the EventBus with the request's
 * fields (sid ... autoOpen).
 */
public class DownloadEvent {
    public String url;
    public int type;
    public long currentBytes;
    public long totalBytes;
    public int errorCode;
    public String errorMessage;
    public String filename;
    public Map<String, List<String>> headers;

    public String sid;
    public boolean resumable;
    public String filePath;
    public int partPosition;
    public String packageName;
    public int hijackTime;
    public boolean forceFlag;
    public boolean autoOpen;
}
