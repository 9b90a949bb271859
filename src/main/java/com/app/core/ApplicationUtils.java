package com.app.core;

public class ApplicationUtils {
}
