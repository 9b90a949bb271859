/*
 * One order to report; its string fields default to empty strings and amount defaults to 0.
 */
package com.zenretec.report

import com.zenretec.library.annotation.NotProguard

@NotProguard
data class OrderData(
        var orderNo : String? = "", // 订单号
        var amount : Int = 0, // 支付金额
        var payAt : String? = "",
        var goodsId : String? = "",
        var source : String? = "", // 订单来源
)
