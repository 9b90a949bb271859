package com.app.core;

public class UsageAccessHelper {
}
