package com.melrevik.libclean.core;

public interface IScanData {
    boolean delete();
}
