package com.app.core;

/**
 * 4号空白类
 */
public final class EmptyMarkerFour2 {

}
