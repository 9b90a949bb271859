package com.app.core;

/**
 * The closing helpers of {@link IoUtils} under the name part of the code uses.
 */
public class IoUtils2 extends IoUtils {
}
