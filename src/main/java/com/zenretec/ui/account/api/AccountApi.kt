/*
 * Declares the account HTTP endpoints as GET calls for user info and logout. AccountService builds
 * an implementation through HttpServiceFactory and enqueues them.
 */
package com.zenretec.ui.account.api

import com.zenretec.library.http.Call
import com.zenretec.library.http.GET
import com.zenretec.library.http.bean.Response
import com.zenretec.ui.account.model.UserInfoData

internal interface AccountApi {

    /**
     * 获取用户信息
     */
    @GET("/api/user/info")
    fun getUserInfo(): Call<Response<UserInfoData>>?

    /**
     * 用户登出
     */
    @GET("/api/user/logout")
    fun logout(): Call<Response<Any>>?
}
