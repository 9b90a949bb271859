package com.zenretec.ui.networkspeed;

import com.app.core.SpeedStatus;

/**
 * Callbacks the network-speed controller makes into the screen. Each start call is expected to
 * come before its matching completed call.
 */
public interface SpeedView {

    //网络延迟测试开始
    void networkDelayStart();

    //下行速度测试开始
    void networkDownSpeedStart();

    // 上行速度测试开始
    void networkUpSpeedStart();

    // 开始加速动画
    void showCleanAnim();

    // 显示网络延迟
    void showNetworkDelay(int delayMs);

    // 显示下行速度
    void showNetworkDownSpeed(long downSpeed);

    // 下行速度测试完成
    void showNetworkDownSpeedCompleted(long downSpeed);

    // 显示上行速度
    void showNetworkUpSpeed(long upSpeed);

    // 上行速度测试完成
    void showNetworkUpSpeedCompleted(long upSpeed);

    // 重新开始测速
    void showReStart();

    // 全部加速项完成
    void optCompleted();


    // 停止测速
    void stopSpeedTest();
    /**
     * 更新加速项状态
     *
     * @param opt 加速项
     */
    void updateOptView(SpeedStatus opt);
}
