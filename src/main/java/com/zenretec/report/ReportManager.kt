/*
 * Fetches the orders the server wants reported, and tells the server when an order's report is
 * finished, through the two ReportApi endpoints. Each public entry point wraps its request in an
 * Observable subscribed on the io scheduler. So the enqueue call starts away from the caller's
 * thread. NeedReportCallback and FinishCallback turn each HTTP outcome into onSuccess or onFail,
 * then onCompleted, on the caller's RequestCallback. A null callback is allowed: the request is
 * still sent and its result is dropped.
 */
package com.zenretec.report

import com.google.gson.JsonObject
import com.app.core.AppContextHolder
import com.app.core.CommonParamHelper
import com.app.core.MainThreadScheduler
import com.zenretec.library.http.Call
import com.zenretec.library.http.Callback
import com.zenretec.library.http.HttpServiceFactory
import com.zenretec.library.http.RequestCallback
import com.zenretec.library.http.bean.Response
import kotlin.jvm.JvmStatic
import rx.Observable
import rx.Subscriber
import rx.schedulers.Schedulers

object ReportManager {
    /**
     * Created when ReportManager is first used, then shared by both requests.
     */
    private val reportApi =
            HttpServiceFactory.Builder().build().create(ReportApi::class.java)

    @JvmStatic
    fun requestNeedReport(callback: RequestCallback<NeedReportData>?) {
        // The create block runs only when subscribe() is called, and subscribeOn moves it onto an
        // io thread.
        Observable.create<NeedReportData>{ sendNeedReport(callback,it) }.observeOn(MainThreadScheduler.mainThread())
                .subscribeOn(Schedulers.io()).subscribe()
    }

    private fun getReportApi(): ReportApi {
        return reportApi
    }

    private fun sendNeedReport(callback: RequestCallback<NeedReportData>?, emitter: Subscriber<*>) {
        // If needReport() returns null, nothing is enqueued and the caller's callback is never
        // invoked.
        getReportApi().needReport()?.enqueue(NeedReportCallback(callback))
    }

    @JvmStatic
    fun submitFinishReport(orderNo: String? , callback: RequestCallback<Any>? ) {
        Observable.create<Any>{ sendFinishReport(orderNo, callback,it) }.observeOn(MainThreadScheduler.mainThread())
                .subscribeOn(Schedulers.io()).subscribe()
    }

    private fun sendFinishReport(orderNo: String? , callback: RequestCallback<Any>? , emitter: Subscriber<*> ) {
        val context = AppContextHolder.getContext()
        // The body holds only orderNo; Gson's addProperty stores a null orderNo as JSON null.
        val jsonObject =
            JsonObject().apply { addProperty("orderNo",orderNo) }
            getReportApi().finishReport(CommonParamHelper.buildPayload(context, jsonObject, false))?.enqueue(FinishCallback(callback))
    }

    private class NeedReportCallback(private val callback: RequestCallback<NeedReportData>?) :
            Callback<Response<NeedReportData>> {
        override fun onResponse(call: Call<Response<NeedReportData>>?, response: Response<NeedReportData>?) {
            // A null response gives code -1 with "no response"; a non-success code passes the
            // server's code and message, or "" when there is no message.
            if(response != null){
                if (HttpServiceFactory.isSuccessCode(response.code)) {
                    callback?.onSuccess(response.data)
                } else {
                    callback?.onFail(response.code , response.message ?: "")
                }
            }else{
                callback?.onFail(-1 , "no response")
            }
            // Called after onSuccess or onFail, so each response gives one outcome and then one
            // completion.
            callback?.onCompleted()
        }

        override fun onFailure(call: Call<Response<NeedReportData>>?, t: Throwable?) {
            // Transport errors also use code -1 and pass the throwable's message, or "" when there
            // is none.
            callback?.onFail(-1 , t?.message ?: "")
            callback?.onCompleted()
        }
    }

    private class FinishCallback(private val callback: RequestCallback<Any>?) :
        Callback<Response<Any>> {
        /**
         * Same mapping as NeedReportCallback, with the server's data passed on as Any.
         */
        override fun onResponse(call: Call<Response<Any>>?, response: Response<Any>?) {
            if(response != null){
                if (HttpServiceFactory.isSuccessCode(response.code)) {
                    callback?.onSuccess(response.data)
                } else {
                    callback?.onFail(response.code , response.message ?: "")
                }
            }else{
                callback?.onFail(-1 , "no response")
            }
            callback?.onCompleted()
        }

        override fun onFailure(call: Call<Response<Any>>?, t: Throwable?) {
            callback?.onFail(-1 , t?.message ?: "")
            callback?.onCompleted()
        }
    }
}
