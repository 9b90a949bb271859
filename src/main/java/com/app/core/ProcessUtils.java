package com.app.core;

public class ProcessUtils {
}
