/*
 * Exposes a Lazy's value through an inline function taking a receiver and a property.
 */
@file:JvmName("OooO00o")
@file:JvmMultifileClass

package kotlin

import kotlin.internal.InlineOnly
import kotlin.reflect.KProperty

/**
 * Both arguments are ignored, and reading value runs the initializer only on first access.
 */
@InlineOnly
public inline fun <T> Lazy<T>.OooO0Oo(thisRef: Any?, property: KProperty<*>): T = value
