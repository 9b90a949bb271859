package com.melrevik.libclean.utils;

public class CommonConstants {
}
