package com.app.core;

/**
 * Final and declares no members. It keeps the implicit public constructor.
 */
public final class MediaConstants {
}
