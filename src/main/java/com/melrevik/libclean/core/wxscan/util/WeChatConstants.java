package com.melrevik.libclean.core.wxscan.util;

public class WeChatConstants {
}
