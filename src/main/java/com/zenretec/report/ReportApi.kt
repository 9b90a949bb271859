package com.zenretec.report

import com.zenretec.library.http.Call
import com.zenretec.library.http.GET
import com.zenretec.library.http.JsonBody
import com.zenretec.library.http.POST
import com.zenretec.library.http.POSTJSON
import com.zenretec.library.http.bean.Response

/**
 * 上报平台相关接口
 */
interface ReportApi {

    /**
     * 返回需要上报的订单
     */
    @GET("/api/order/needReport")
    fun needReport(): Call<Response<NeedReportData>>?

    /**
     * 通知服务端订单提交成功
     */
    @POST("/api/order/finishReport")
    @POSTJSON
    fun finishReport(
            @JsonBody
            paramsJson: String?
    ): Call<Response<Any>>?
}
