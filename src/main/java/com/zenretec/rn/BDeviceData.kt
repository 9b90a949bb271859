/*
 * Carries device details and passes them on in four forms: an Android Bundle, a Gson JsonObject, a
 * React Native WritableMap, or a Parcel. The details are OS name and version, hardware and SIM
 * identifiers, brand, model, manufacturer, screen resolution and status bar height. The three
 * export methods share one key set. Each of them also adds statusBarHeightDp, computed from
 * statusBarHeight at call time rather than stored. writeToParcel and the parcel constructor must
 * walk the seventeen constructor fields in the same order, since the Parcel keeps no field names.
 */
package com.zenretec.rn

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.google.gson.JsonObject
import com.app.core.AppContextHolder
import com.app.core.DisplayUtils
import com.zenretec.library.annotation.NotProguard

/**
 * Nullable strings default to empty, os defaults to 1, and the other ints default to 0 when no
 * value is given.
 */
@NotProguard
data class BDeviceData(
    val os: Int = 1,
    val osName: String? = "",
    val osVerName: String? = "",
    val osVerCode: Int = 0,
    val imei: String? = "",
    val mac: String? = "",
    val imsi: String? = "",
    val androidId: String? = "",
    val resolution: String? = "",
    val uuid: String? = "",
    val uid: String? = "",
    val oaid: String? = "",
    val iccid: String? = "", // SIM 卡 ICCID
    val brand: String? = "", // brand 手机品牌
    val model: String? = "", // 手机型号
    val manufacturer: String? = "", // 生产厂商，如Huawei
    val statusBarHeight: Int = 0
) : IBridgeData, Parcelable {
    /**
     * The read order mirrors writeToParcel: os int, two strings, osVerCode int, twelve strings,
     * then statusBarHeight. A new field must go in at the same position in both places, or every
     * later value lands in the wrong field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
    )

    override fun toBundle(): Bundle {
        return Bundle().apply {
            putInt("os", os)
            putString("osName", osName)
            putString("osVerName", osVerName)
            putInt("osVerCode", osVerCode)
            putString("imei", imei)
            putString("mac", mac)
            putString("imsi", imsi)
            putString("androidId", androidId)
            putString("resolution", resolution)
            putString("uuid", uuid)
            putString("uid", uid)
            putString("oaid", oaid)
            putString("iccid", iccid)
            putString("brand", brand)
            putString("model", model)
            putString("manufacturer", manufacturer)
            putInt("statusBarHeight", statusBarHeight)
            // Converts the stored statusBarHeight with DisplayUtils.pxToDp, using the context from
            // AppContextHolder. The result is not kept in the object or the parcel, so it is
            // recomputed on every export.
            putInt("statusBarHeightDp", DisplayUtils.pxToDp(AppContextHolder.getContext(), statusBarHeight.toFloat()))
        }
    }

    override fun toJsonObject(): JsonObject {
        return JsonObject().apply {
            addProperty("os", os)
            addProperty("osName", osName)
            addProperty("osVerName", osVerName)
            addProperty("osVerCode", osVerCode)
            addProperty("imei", imei)
            addProperty("mac", mac)
            addProperty("imsi", imsi)
            addProperty("androidId", androidId)
            addProperty("resolution", resolution)
            addProperty("uuid", uuid)
            addProperty("uid", uid)
            addProperty("oaid", oaid)
            addProperty("iccid", iccid)
            addProperty("brand", brand)
            addProperty("model", model)
            addProperty("manufacturer", manufacturer)
            addProperty("statusBarHeight", statusBarHeight)
            // Same derived value as in toBundle; Gson stores the Int as a JSON number.
            addProperty("statusBarHeightDp", DisplayUtils.pxToDp(AppContextHolder.getContext(), statusBarHeight.toFloat()))
        }
    }

    override fun toRNMap(): WritableMap {
        return Arguments.createMap().apply {
            putInt("os", os)
            putString("osName", osName)
            putString("osVerName", osVerName)
            putInt("osVerCode", osVerCode)
            putString("imei", imei)
            putString("mac", mac)
            putString("imsi", imsi)
            putString("androidId", androidId)
            putString("resolution", resolution)
            putString("uuid", uuid)
            putString("uid", uid)
            putString("oaid", oaid)
            putString("iccid", iccid)
            putString("brand", brand)
            putString("model", model)
            putString("manufacturer", manufacturer)
            putInt("statusBarHeight", statusBarHeight)
            // JavaScript receives both the raw height and this converted one under separate keys.
            putInt("statusBarHeightDp", DisplayUtils.pxToDp(AppContextHolder.getContext(), statusBarHeight.toFloat()))
        }
    }

    /**
     * Zero because none of the fields is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes only the seventeen constructor fields. statusBarHeightDp is left out because each
     * export derives it again.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(os)
        parcel.writeString(osName)
        parcel.writeString(osVerName)
        parcel.writeInt(osVerCode)
        parcel.writeString(imei)
        parcel.writeString(mac)
        parcel.writeString(imsi)
        parcel.writeString(androidId)
        parcel.writeString(resolution)
        parcel.writeString(uuid)
        parcel.writeString(uid)
        parcel.writeString(oaid)
        parcel.writeString(iccid)
        parcel.writeString(brand)
        parcel.writeString(model)
        parcel.writeString(manufacturer)
        parcel.writeInt(statusBarHeight)
    }

    /**
     * Naming the companion CREATOR makes it the static CREATOR field Android needs to rebuild a
     * BDeviceData from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<BDeviceData> {
        override fun createFromParcel(parcel: Parcel): BDeviceData {
            return BDeviceData(parcel)
        }

        override fun newArray(size: Int): Array<BDeviceData?> {
            return arrayOfNulls(size)
        }
    }
}
