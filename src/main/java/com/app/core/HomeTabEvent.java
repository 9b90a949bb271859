package com.app.core;

/**
 * Posted by the home handler when the home tabs should refresh.
 */
public class HomeTabEvent {
}
