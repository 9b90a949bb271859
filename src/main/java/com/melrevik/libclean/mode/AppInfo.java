package com.melrevik.libclean.mode;

public class AppInfo {
}
