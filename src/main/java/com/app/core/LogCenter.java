/*
 * Sends log reports over HTTP and passes queued report tasks to a handler that runs on a dedicated
 * background thread, all through one lazily created process-wide instance. putLogToQueue wraps a
 * task in a Message for LogHandler, and the constructor registers this object as that handler's
 * LogView. sendReportData chooses between a GET/POST path that carries headers and a plain POST
 * path. The two URL-list methods send one GET per non-empty URL. Results reach callers only
 * through the optional LogReportCallback, which can fire once per URL and on threads other than
 * the caller's.
 */
package com.app.core;

import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.melrevik.data.exception.WebServiceConnectionException;
import com.melrevik.os.xlog.LogManage;
import com.melrevik.os.xlog.LogReportCallback;
import com.melrevik.os.xlog.LogView;
import com.zenretec.library.http.Call;
import com.zenretec.library.http.Callback;
import com.zenretec.library.http.HttpServiceFactory;
import com.zenretec.library.http.bean.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class LogCenter implements LogManage, LogView {
    private static final String THREAD_NAME = "logCenter";
    /**
     * Volatile so that a thread passing the unlocked null check in getInstance sees a fully
     * constructed object.
     */
    private static volatile LogCenter instance;
    private LogHandler handler;
    /**
     * Used only by reportGetLog, whose calls block, so at most five such requests run at once and
     * the rest wait in the executor's queue.
     */
    private ExecutorService threadPool = Executors.newFixedThreadPool(5);

    private LogCenter() {
        HandlerThread thread = new HandlerThread(THREAD_NAME);
        thread.start();
        // The handler is bound to the new thread's looper, so every queued task is handled on that
        // single thread in the order it was sent.
        handler = new LogHandler(thread.getLooper());
        handler.setLogView(this);
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two racing threads from each building one.
     */
    public static LogCenter getInstance() {
        if (instance == null) {
            synchronized (LogCenter.class) {
                if (instance == null) {
                    instance = new LogCenter();
                }
            }
        }

        return instance;
    }

    /**
     * A method of 0 sends a POST and any other value sends a GET. A null or empty URL returns at
     * once without calling the callback.
     */
    private void reportLog(final String url, final Map<String, String> headers, final Map<String, String> params, final int method,
                           final LogReportCallback callback) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // The request is built only on subscription, which happens on an io thread because of
        // subscribeOn.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                Call<String> call;
                if (method == 0) {
                    call = Downloads.getDownloadApi().reportExternalPostLog(params, url, headers);
                } else {
                    call = Downloads.getDownloadApi().reportExternalGetLog(params, url, headers);
                }

                // On success, the body is emitted and then the stream completes, so the callback
                // gets onResponse followed by onSuccess. A failure gives onError only.
                call.enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, String response) {
                        subscriber.onNext(response);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        subscriber.onError(t);
                    }
                });
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onNext(String response) {
                        if(callback != null){
                            callback.onResponse(response);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(callback != null){
                            callback.onError();
                        }
                    }
                });
    }

    /**
     * Runs the GET synchronously on a threadPool thread instead of enqueueing it, with no headers
     * or parameters.
     */
    private void reportGetLog(final String url, final LogReportCallback callback) {
        if(TextUtils.isEmpty(url)){
            return;
        }

        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                Call<String> call = Downloads.getDownloadApi().reportExternalGetLog(null, url, null);

                try {
                    String response = call.execute();
                    if(response == null){
                        subscriber.onError(null);
                    }else {
                        subscriber.onNext(response);
                    }
                } catch (Throwable e) {
                    subscriber.onError(e);
                }

                // Reached after both branches; on the success path this makes the callback see
                // onResponse and then onSuccess.
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.from(threadPool))
                .observeOn(Schedulers.from(threadPool))
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onNext(String t) {
                        if(callback != null){
                            callback.onResponse(t);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(callback != null){
                            callback.onError();
                        }
                    }
                });
    }

    /**
     * Reports only success or failure: the response body is never emitted, so the callback gets
     * onSuccess or onError and never onResponse.
     */
    private void reportPostLog(final String url, final Map<String, String> params, final LogReportCallback callback) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {

                Downloads.getDownloadApi().reportPostLog(params, url).enqueue(new Callback<Response>() {
                    @Override
                    public void onResponse(Call<Response> call, Response t) {
                        // HttpServiceFactory.isSuccess decides the outcome; a response it rejects
                        // is turned into a WebServiceConnectionException error.
                        if (HttpServiceFactory.isSuccess(t)) {
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new WebServiceConnectionException());
                        }
                    }

                    @Override
                    public void onFailure(Call<Response> call, Throwable t) {
                        subscriber.onError(t);
                    }
                });
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber<String>() {
                    // Left empty because this stream only ever completes or errors.
                    @Override
                    public void onNext(String t) {

                    }

                    @Override
                    public void onCompleted() {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError();
                        }
                    }
                });
    }

    /**
     * Null tasks are dropped. The rest are processed one at a time by LogHandler on the logCenter
     * thread, in the order they were put.
     */
    @Override
    public void putLogToQueue(BaseReportTask task) {
        if (task != null) {
            // obtainMessage takes a Message from the shared pool that is already targeted at this
            // handler.
            Message message = handler.obtainMessage();
            message.obj = task;
            handler.sendMessage(message);
        }
    }

    /**
     * When useNewApi is false, headers and method are ignored and the parameters always go out as
     * a POST.
     */
    @Override
    public void sendReportData(String url, Map<String, String> headers, Map<String, String> params, boolean useNewApi, int method, LogReportCallback callback) {
        if(useNewApi){
            reportLog(url, headers, params, method, callback);
        }else {
            reportPostLog(url, params, callback);
        }
    }

    /**
     * A null or empty list triggers a single onError. Otherwise each non-empty URL has its
     * placeholders filled in and gets its own reportGetLog call, so the callback can fire once per
     * URL.
     */
    @Override
    public void sendReportDataTo360(ArrayList<String> urls, final LogReportCallback callback) {
        if (urls == null || urls.size() <= 0) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }

        for (String url : urls) {
            if (TextUtils.isEmpty(url)) {
                continue;
            }

            // The placeholder is replaced only when a client IP is found; otherwise it is sent
            // literally.
            if (url.contains("__CLIENT_IP__")) {
                String clientIp = NetworkUtil.getClientIp(GlobalConfig.getContext());
                if (!TextUtils.isEmpty(clientIp)) {
                    url = url.replace("__CLIENT_IP__", clientIp);
                }
            }

            if (url.contains("__CLIENT_UA__")) {
                // Unlike the IP, the fingerprint is substituted without an emptiness check.
                String fingerPrint = WebViewCleaner.getDeviceFingerprint();
                url = url.replace("__CLIENT_UA__", fingerPrint);
            }

            // The start and end placeholders both become the current epoch milliseconds, each read
            // separately, so the two values can differ slightly.
            if (url.contains("__EVENT_TIME_START__")) {
                url = url.replace("__EVENT_TIME_START__", System.currentTimeMillis() + "");
            }

            if (url.contains("__EVENT_TIME_END__")) {
                url = url.replace("__EVENT_TIME_END__", System.currentTimeMillis() + "");
            }

            reportGetLog(url, callback);
        }
    }

    /**
     * When CollectionUtils.isEmpty reports no URLs, the callback gets a single onError. Otherwise
     * each non-empty URL is sent directly as an async GET, outside Rx, and is judged by a JSON
     * "result" field.
     */
    @Override
    public void sendReportDataToTimewit(List<String> urls, final LogReportCallback callback) {
        if (CollectionUtils.isEmpty(urls)) {
            if(callback != null){
                callback.onError();
            }
            return;
        }

        for (String url : urls) {
            if (TextUtils.isEmpty(url)) {
                continue;
            }

            Call<String> call = Downloads.getDownloadApi().reportExternalGetLog(null, url, null);
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, String response) {
                    try {
                        // Success requires a "result" key whose optInt value is 0; in that case
                        // onSuccess fires before onResponse. For example, {"result":0} succeeds,
                        // {"result":1} calls nothing, and a body that is not JSON calls onError.
                        JSONObject object = new JSONObject(response);
                        if (object.has("result")) {
                            if (object.optInt("result") == 0) {
                                if (callback != null) {
                                    callback.onSuccess();
                                    callback.onResponse(response);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if(callback != null){
                            callback.onError();
                        }
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    if(callback != null){
                        callback.onError();
                    }
                }
            });
        }
    }
}
