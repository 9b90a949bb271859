package com.app.core;

public class AppUtils2 {
}
