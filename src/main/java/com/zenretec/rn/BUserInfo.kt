/*
 * Holds one user's profile and VIP fields and converts them into each form used around the React
 * Native bridge. Parcel read and write let it pass between Android components, while IBridgeData
 * gives a Bundle, a Gson JsonObject and a React Native WritableMap. Every conversion uses the
 * property names as keys, so native and JavaScript readers see matching field names.
 */
package com.zenretec.rn

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.google.gson.JsonObject
import com.zenretec.library.annotation.NotProguard

@NotProguard
data class BUserInfo(
    val phone: String? = "",
    val passid: Int = 0,
    val avatar: String? = "",
    val nickname: String? = "",
    val isVip: Int = 0,
    val vipStartDate: Long = 0,
    val vipEndDate: Long = 0,
    val ticket: String? = "",
    val userNo: String? = ""
) : Parcelable, IBridgeData {
    /**
     * Reads the fields in exactly the order writeToParcel writes them, so changing or adding a
     * field in one place without the other shifts every later read onto the wrong value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readString(),
        parcel.readString()
    )

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BUserInfo> {
        override fun createFromParcel(parcel: Parcel): BUserInfo {
            return BUserInfo(parcel)
        }

        override fun newArray(size: Int): Array<BUserInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun toBundle(): Bundle {
        return Bundle().apply {
            putString("phone", phone)
            putInt("passid", passid)
            putString("avatar", avatar)
            putString("nickname", nickname)
            putInt("isVip", isVip)
            putLong("vipStartDate", vipStartDate)
            putLong("vipEndDate", vipEndDate)
            putString("ticket", ticket)
            putString("userNo", userNo)
        }
    }

    override fun toJsonObject(): JsonObject {
        return JsonObject().apply {
            addProperty("phone", phone)
            addProperty("passid", passid)
            addProperty("avatar", avatar)
            addProperty("nickname", nickname)
            addProperty("isVip", isVip)
            addProperty("vipStartDate", vipStartDate)
            addProperty("vipEndDate", vipEndDate)
            addProperty("ticket", ticket)
            addProperty("userNo", userNo)
        }
    }

    override fun toRNMap(): WritableMap {
        return Arguments.createMap().apply {
            putString("phone", phone)
            putInt("passid", passid)
            putString("avatar", avatar)
            putString("nickname", nickname)
            putInt("isVip", isVip)
            // WritableMap has no long setter, so the two timestamps reach JavaScript as decimal
            // strings, while toBundle and toJsonObject keep them as Long; for example
            // 1234567890123 becomes "1234567890123".
            putString("vipStartDate", vipStartDate.toString())
            putString("vipEndDate", vipEndDate.toString())
            putString("ticket", ticket)
            putString("userNo", userNo)
        }
    }

    /**
     * The nullable strings go through writeString, which accepts null, so the parcel constructor
     * can give back null instead of the empty-string default.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(phone)
        parcel.writeInt(passid)
        parcel.writeString(avatar)
        parcel.writeString(nickname)
        parcel.writeInt(isVip)
        parcel.writeLong(vipStartDate)
        parcel.writeLong(vipEndDate)
        parcel.writeString(ticket)
        parcel.writeString(userNo)
    }
}
