package com.app.core;

/**
 * 1号空白类
 */
public final class EmptyMarkerOne2 {

}
