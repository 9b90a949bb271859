package com.melrevik.libclean.tencent.listener;

public interface DataUpdateListener {
}
