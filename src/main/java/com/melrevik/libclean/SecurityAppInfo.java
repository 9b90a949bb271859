package com.melrevik.libclean;

public class SecurityAppInfo {
}
