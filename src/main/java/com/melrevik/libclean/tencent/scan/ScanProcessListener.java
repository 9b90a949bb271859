package com.melrevik.libclean.tencent.scan;

/**
 * Progress of a Tencent (WeChat, QQ) scan: update while it runs, updateEnd with the finished type.
 */
public interface ScanProcessListener {
    void update();

    void updateEnd(int type);
}
