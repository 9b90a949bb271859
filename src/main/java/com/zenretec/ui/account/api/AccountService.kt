/*
 * Runs account requests as fire-and-forget calls. Each public method builds an Observable whose
 * subscribe body enqueues an API call with a callback adapter, subscribed on the io scheduler. The
 * adapters turn the library's Response into RequestCallback events: onSuccess with the data on a
 * success code, onFail with the code and message otherwise, and -1 for a null response or a
 * transport failure. onCompleted comes last on every path. A successful user-info response can
 * also refresh UserSession.
 */
package com.zenretec.ui.account.api

import com.app.core.MainThreadScheduler
import com.app.core.UserSession
import com.zenretec.library.http.Call
import com.zenretec.library.http.Callback
import com.zenretec.library.http.HttpServiceFactory
import com.zenretec.library.http.RequestCallback
import com.zenretec.library.http.bean.Response
import com.zenretec.ui.account.model.UserInfoData
import kotlin.jvm.JvmStatic
import rx.Observable
import rx.Subscriber
import rx.schedulers.Schedulers

object AccountService {
    /**
     * Built when AccountService is first accessed and shared by both requests.
     */
    private val sInstance = HttpServiceFactory.Builder().build().create(
        AccountApi::class.java
    )

    private val api: AccountApi
        get() = sInstance


    /**
     * 获取用户信息
     */
    @JvmStatic
    fun fetchUserInfo(
        callback: RequestCallback<UserInfoData>?,
        refreshSession: Boolean = true
    ) {
        // subscribeOn(io) makes the enqueue itself run on an io thread. The result events come
        // from the http library's Call invoking the adapter, not through this stream.
        Observable.create<Any> { subscriber ->
            requestUserInfo(
                callback,
                refreshSession,
                subscriber
            )
        }
            .observeOn(MainThreadScheduler.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    private fun requestUserInfo(
        callback: RequestCallback<UserInfoData>?,
        refreshSession: Boolean,
        subscriber: Subscriber<*>
    ) {
        // If the API returns a null Call, nothing is enqueued and the callback receives no events
        // at all, not even onCompleted.
        api.getUserInfo()?.enqueue(
            UserInfoCallback(
                callback,
                refreshSession
            )
        )
    }

    class UserInfoCallback(
        private val callback: RequestCallback<UserInfoData>?,
        private val refreshSession: Boolean
    ) : Callback<Response<UserInfoData>> {
        override fun onResponse(
            call: Call<Response<UserInfoData>>?,
            response: Response<UserInfoData>?
        ) {
            if (response != null) {
                if (HttpServiceFactory.isSuccessCode(response.code)) {
                    callback?.onSuccess(response.data)
                    // The session refresh runs after onSuccess, and only for a success code with
                    // refreshSession true.
                    if (refreshSession) {
                        UserSession.refresh()
                    }
                } else {
                    // A null message reaches the callback as an empty string.
                    callback?.onFail(response.code, response.message ?: "")
                }
            } else {
                callback?.onFail(-1, "no response")
            }
            // For example, a null response gives onFail(-1, "no response") and then onCompleted.
            callback?.onCompleted()
        }

        override fun onFailure(
            call: Call<Response<UserInfoData>>?,
            e: Throwable?
        ) {
            // A transport error also uses code -1, so callers can tell it apart from a null
            // response only by the message.
            callback?.onFail(-1, e?.message ?: "")
            callback?.onCompleted()
        }
    }

    /**
     * 用户登出
     */
    @JvmStatic
    fun logout2(callback: RequestCallback<Any>?) {
        Observable.create<Any> { subscriber ->
            requestLogout(
                callback,
                subscriber
            )
        }
            .observeOn(MainThreadScheduler.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe()

    }

    private fun requestLogout(
        callback: RequestCallback<Any>?,
        subscriber: Subscriber<*>
    ) {
        api.logout()?.enqueue(
            LogoutCallback(
                callback
            )
        )
    }

    class LogoutCallback(private val callback: RequestCallback<Any>?) :
        Callback<Response<Any>> {
        override fun onResponse(
            call: Call<Response<Any>>?,
            response: Response<Any>?
        ) {
            if (response != null) {
                if (HttpServiceFactory.isSuccessCode(response.code)) {
                    // Unlike the user-info request, a successful logout does not touch UserSession
                    // here.
                    callback?.onSuccess(response.data)
                } else {
                    callback?.onFail(response.code, response.message ?: "")
                }
            } else {
                callback?.onFail(-1, "no response")
            }
            callback?.onCompleted()
        }

        override fun onFailure(
            call: Call<Response<Any>>?,
            e: Throwable?
        ) {
            callback?.onFail(-1, e?.message ?: "")
            callback?.onCompleted()
        }
    }
}
