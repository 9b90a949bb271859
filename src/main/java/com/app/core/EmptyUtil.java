package com.app.core;

/**
 * 空实现类
 */
public final  class EmptyUtil {
}
