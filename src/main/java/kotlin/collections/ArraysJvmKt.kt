@file:JvmName("OooO")

package kotlin.collections

import java.nio.charset.Charset
import kotlin.internal.InlineOnly
import kotlin.jvm.JvmName

/**
 * Returns a hash code based on the contents of this array, walking nested arrays recursively.
 */
@PublishedApi
@SinceKotlin("1.3")
@JvmName("contentDeepHashCode")
internal fun <T> Array<out T>?.OooO0O0(): Int =
    java.util.Arrays.deepHashCode(this)

/**
 * Throws an [IndexOutOfBoundsException] if [toIndex] is greater than [size].
 */
@SinceKotlin("1.3")
public fun OooO0OO(toIndex: Int, size: Int) {
    // toIndex equal to size passes, since it is an exclusive end.
    if (toIndex > size) throw IndexOutOfBoundsException("toIndex ($toIndex) is greater than size ($size).")
}

/**
 * Creates a new array of the specified [size] with the same component type as [reference].
 */
public fun <T> OooO00o(reference: Array<T>, size: Int): Array<T> {
    // Uses the runtime component type so the cast holds rather than yielding Object[]; elements
    // start null.
    return java.lang.reflect.Array.newInstance(reference.javaClass.getComponentType(), size) as Array<T>
}

/** Decodes this byte array into a string using [charset]. */
@InlineOnly
public inline fun ByteArray.OooO0o0(charset: Charset): String =
    String(this, charset)

/**
 * Returns this array, or an empty array if it is null.
 */
public inline fun <reified T> Array<T>?.OooO0Oo(): Array<out T> = this ?: arrayOfNulls<T>(0) as Array<T>

/**
 * Returns a typed array containing all elements of this collection.
 */
public inline fun <reified T> Collection<T>.OooO0o(): Array<T> {
    val thisCollection = this as java.util.Collection<T>
    // A zero-length array makes toArray allocate one of matching type and size.
    return thisCollection.toArray(arrayOfNulls<T>(0)) as Array<T>
}
