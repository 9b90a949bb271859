@file:JvmName("OooO00o")
@file:JvmMultifileClass

package kotlin

/**
 * Creates a new instance of the [Lazy] that uses the specified initialization function [initializer]
 * and the default thread-safety mode [LazyThreadSafetyMode.SYNCHRONIZED].
 */
public fun <T> OooO0OO(initializer: () -> T): Lazy<T> = SynchronizedLazyImpl(initializer)
