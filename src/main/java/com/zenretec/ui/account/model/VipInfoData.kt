package com.zenretec.ui.account.model

import com.zenretec.library.annotation.NotProguard

/**
 * @Description    VIP信息
 */
@NotProguard
data class VipInfoData(
    /**
     * 1-是
     * 0-否
     */
    var isVip: Int = 0, //是否开通
    /**
     * 开通时间
     */
    var startTime: Long = 0, //开通时间
    /**
     * 过期时间
     */
    var endTime: Long = 0,   //过期时间
) {
    /**
     * Only the value 1 counts as VIP; startTime and endTime are ignored.
     */
    fun vipAvailable():Boolean = isVip== 1
}
