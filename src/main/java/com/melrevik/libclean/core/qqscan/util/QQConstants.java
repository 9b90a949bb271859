package com.melrevik.libclean.core.qqscan.util;

public class QQConstants {
}
