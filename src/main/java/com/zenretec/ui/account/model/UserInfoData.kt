package com.zenretec.ui.account.model

import com.zenretec.library.annotation.NotProguard

/**
 * @Description    用户基础信息数据实体类
 */
@NotProguard
data class UserInfoData(
    /**
     * 唯一标识id
     */
    var userNo: String = "",
    /**
     * 第三方id
     */
    var passid: Int = 0,
    /**
     * 昵称
     */
    var nickname: String? = "",
    /**
     * 用户头像
     */
    var avatar: String? = "",
    /**
     * VIP信息
     */
    var vipInfo: VipInfoData? = null
)
