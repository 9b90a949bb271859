/*
 * Wraps the list of orders the server returns for reporting.
 */
package com.zenretec.report

import com.zenretec.library.annotation.NotProguard

@NotProguard
data class NeedReportData(
    /**
     * 上报订单列表
     */
    var orderList : List<OrderData>?
)
