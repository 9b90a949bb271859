package com.app.core;

public class AccessibilityUtils2 {
}
