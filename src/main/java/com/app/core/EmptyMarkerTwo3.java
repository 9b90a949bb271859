package com.app.core;

/**
 * 2号空白类
 */
public final class EmptyMarkerTwo3 {

}
