/*
 * Defines the three forms a bridge data object must convert itself into.
 */
package com.zenretec.rn

import android.os.Bundle
import com.facebook.react.bridge.WritableMap
import com.google.gson.JsonObject

/**
 * @Description RN跨界数据互转
 */
interface IBridgeData {
    fun toBundle(): Bundle
    fun toJsonObject(): JsonObject
    fun toRNMap(): WritableMap
}
