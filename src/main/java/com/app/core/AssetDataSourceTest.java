package com.app.core;

/**
 * Empty class with no members; nothing here to call.
 */
public final class AssetDataSourceTest {
}
