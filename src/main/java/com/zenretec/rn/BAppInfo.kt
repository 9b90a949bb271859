/*
 * Holds an app's identity and build details (package, channel, version code and name, app name,
 * env) and hands them on in four forms: an Android Bundle, a Gson JsonObject, a React Native
 * WritableMap, or a Parcel for passing between components. The three export methods use the same
 * key names. writeToParcel and the parcel constructor must handle the fields in one fixed order,
 * because a Parcel stores values without names.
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
data class BAppInfo(
    val packageName: String? = "",
    val channel: String? = "",
    val appVerCode: Int = 0,
    val appVerName: String? = "",
    val appName: String? = "",
    val env: String? = ""
) : IBridgeData, Parcelable {
    /**
     * Reads values back in exactly the order writeToParcel writes them: two strings, the int
     * version code, then three strings. A string written as null comes back as null rather than
     * the empty-string default.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    /**
     * Keys here match toJsonObject and toRNMap, so a consumer reads the same names whichever form
     * it receives.
     */
    override fun toBundle(): Bundle {
        return Bundle().apply {
            putString("packageName", packageName)
            putString("channel", channel)
            putInt("appVerCode", appVerCode)
            putString("appVerName", appVerName)
            putString("appName", appName)
            putString("env", env)
        }
    }

    override fun toJsonObject(): JsonObject {
        return JsonObject().apply {
            addProperty("packageName", packageName)
            addProperty("channel", channel)
            addProperty("appVerCode", appVerCode)
            addProperty("appVerName", appVerName)
            addProperty("appName", appName)
            addProperty("env", env)
        }
    }

    override fun toRNMap(): WritableMap {
        return Arguments.createMap().apply {
            putString("packageName", packageName)
            putString("channel", channel)
            putInt("appVerCode", appVerCode)
            putString("appVerName", appVerName)
            putString("appName", appName)
            putString("env", env)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(packageName)
        parcel.writeString(channel)
        parcel.writeInt(appVerCode)
        parcel.writeString(appVerName)
        parcel.writeString(appName)
        parcel.writeString(env)
    }

    override fun describeContents(): Int = 0

    /**
     * Naming the companion CREATOR makes it the static CREATOR field that Android looks up when
     * rebuilding a BAppInfo from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<BAppInfo> {
        override fun createFromParcel(parcel: Parcel): BAppInfo {
            return BAppInfo(parcel)
        }

        override fun newArray(size: Int): Array<BAppInfo?> {
            return arrayOfNulls(size)
        }
    }

}
