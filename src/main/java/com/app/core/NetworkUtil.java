package com.app.core;

public class NetworkUtil {
}
