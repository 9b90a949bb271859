package com.app.core;

/**
 * 3号空白类
 */
public final class EmptyMarkerThree3 {

}
