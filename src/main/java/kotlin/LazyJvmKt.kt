@file:JvmName("OooO00o")
@file:JvmMultifileClass

package kotlin

/**
 * Creates a new instance of the [Lazy] that uses the specified initialization function [initializer]
 * and thread-safety [mode].
 */
public fun <T> OooO0O0(mode: LazyThreadSafetyMode, initializer: () -> T): Lazy<T> = when (mode) {
    // Locks so the initializer runs at most once across threads.
    LazyThreadSafetyMode.SYNCHRONIZED -> SynchronizedLazyImpl(initializer)
    // Threads may race to initialize; the first stored value wins.
    LazyThreadSafetyMode.PUBLICATION -> SafePublicationLazyImpl(initializer)
    // No locking, so use from one thread only.
    LazyThreadSafetyMode.NONE -> UnsafeLazyImpl(initializer)
}

/**
 * Creates a [Lazy] that is already initialized with [value].
 */
public fun <T> OooO0o0(value: T): Lazy<T> = InitializedLazyImpl(value)


/**
 * Creates a new instance of the [Lazy] that uses the specified initialization function [initializer]
 * and the given [lock].
 */
public fun <T> OooO00o(lock: Any?, initializer: () -> T): Lazy<T> = SynchronizedLazyImpl(initializer, lock)
