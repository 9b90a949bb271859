/*
 * Drives a speed-test screen on a SpeedView in three parts: a chain of seven timed optimization
 * steps, a delay reading, and download and upload readings. Each result reaches the view as a
 * message on SpeedHandler. Background work runs through BackgroundExecutor and only posts message
 * codes. The handler reads the shared fields networkDelay, downSpeed, upSpeed and stopped when it
 * handles each message. When a SpeedTester can be built from the loaded speed config, its delay
 * and listener callbacks supply the numbers; otherwise the numbers are drawn at random in ranges
 * picked by network type. stop() and release() cut the flow, and reset() or restart() clears the
 * numbers for another run.
 */
package com.app.core;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.networkspeed.SpeedView;
import com.zenretec.ui.networkspeed.speed.test.SpeedListener;

import java.lang.ref.WeakReference;
import java.util.Random;

public class NetworkSpeedController {

    private SpeedView view;
    private SpeedTester speedTester;
    /**
     * Each start*Opt method sets its field to 1, and the matching handler case sets it to 2; the
     * view is redrawn from this object after each change. reset() leaves these fields as they are.
     */
    private final SpeedStatus optStatus;
    /**
     * Built with Handler's no-argument constructor, so it uses the Looper of the thread that
     * builds the controller, and every message is handled on that thread. release() sets it to
     * null, and after that each send below is skipped.
     */
    private SpeedHandler handler;
    // 延时
    public int networkDelay = 0;
    // 下载速度
    public long downSpeed = 0;
    // 上传速度
    private long upSpeed = 0;
    /**
     * Volatile because background runnables, listener callbacks and the handler all read it. Once
     * it is true, handleMessage drops every message.
     */
    private volatile boolean stopped = false;

    public NetworkSpeedController(SpeedView speedView) {
        this.view = speedView;
        optStatus = new SpeedStatus();
        handler = new SpeedHandler(view, this);
    }

    /**
     * Codes 0 through 13 form one unbroken range, and removeAllMessages loops over exactly that
     * range, so a new code must fall inside it or the loop bound must grow.
     */
    private static final int MSG_OPT_FIRST = 0;//第一轮优化
    private static final int MSG_OPT_SECOND = 1;//第二轮优化
    private static final int MSG_OPT_THIRD = 2;//第三轮优化
    private static final int MSG_OPT_FOURTH = 3;//第四轮优化
    private static final int MSG_OPT_FIFTH = 4;//第五轮优化
    private static final int MSG_OPT_SIXTH = 5;//第六轮优化
    private static final int MSG_OPT_SEVENTH = 6;//第七轮优化

    private static final int MSG_DELAY_START = 7;// 开始测量延时
    private static final int MSG_DELAY_SHOW = 8;//  显示延时
    private static final int MSG_SPEED_START = 9;// 开始测量网速
    private static final int MSG_DOWN_SPEED_SHOW = 10;//  显示下载速度
    // 测速模拟计算： 下载速度开始计算
    private static final int MSG_DOWN_SPEED_TICK = 11;
    // 测速模拟计算： 下载速度显示完成
    private static final int MSG_DOWN_SPEED_DONE = 12;
    // 测速模拟计算： 上传速度显示完成
    private static final int MSG_UP_SPEED_DONE = 13;

    /**
     * Starts the optimization chain. Each step marks its status 1, redraws, and posts a message
     * after a random delay; the handler marks the status 2 and starts the next step. The statuses
     * finish in this order: wifiEngine, multiThread, wifiFilter, memoryOpt, wifi2g3g, net4g5g,
     * frameRate, and then optCompleted() is called.
     */
    public void startFirstOpt() {
        if (view == null) {
            return;
        }
        optStatus.wifiEngineStatus = 1;
        view.updateOptView(optStatus);
        // nextInt(1500) gives 0 to 1499, and % 1001 folds that into 0 to 1000, so the delay is 500
        // to 1500 ms. For example, 1200 % 1001 = 199 gives 699 ms. Values 0 to 498 can each come
        // from two draws.
        long delayTime = new Random().nextInt(1500) % 1001 + 500;
        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_OPT_FIRST, delayTime);
        }
    }

    /**
     * Called from the MSG_OPT_SECOND case, so wifiFilter starts third; this method posts
     * MSG_OPT_THIRD.
     */
    public void startSecondOpt() {
        if (view == null) {
            return;
        }
        optStatus.wifiFilterStatus = 1;
        view.updateOptView(optStatus);
        long delayTime = new Random().nextInt(1500) % 1001 + 500;
        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_OPT_THIRD, delayTime);
        }
    }

    /**
     * Called from the MSG_OPT_FIRST case, so multiThread starts second; this method posts
     * MSG_OPT_SECOND.
     */
    public void startThirdOpt() {
        if (view == null) {
            return;
        }
        optStatus.multiThreadStatus = 1;
        view.updateOptView(optStatus);
        long delayTime = new Random().nextInt(1500) % 1001 + 500;
        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_OPT_SECOND, delayTime);
        }
    }

    public void startFourthOpt() {
        if (view == null) {
            return;
        }
        optStatus.memoryOptStatus = 1;
        view.updateOptView(optStatus);
        long delayTime = new Random().nextInt(1500) % 1001 + 500;
        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_OPT_FOURTH, delayTime);
        }
    }

    public void startFifthOpt() {
        if (view == null) {
            return;
        }
        optStatus.wifi2g3gStatus = 1;
        view.updateOptView(optStatus);
        long delayTime = new Random().nextInt(1500) % 1001 + 500;
        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_OPT_FIFTH, delayTime);
        }
    }

    public void startSixthOpt() {
        if (view == null) {
            return;
        }
        optStatus.net4g5gStatus = 1;
        view.updateOptView(optStatus);
        long delayTime = new Random().nextInt(1500) % 1001 + 500;
        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_OPT_SIXTH, delayTime);
        }
    }

    public void startSeventhOpt() {
        if (view == null) {
            return;
        }
        optStatus.frameRateStatus = 1;
        view.updateOptView(optStatus);
        long delayTime = new Random().nextInt(1500) % 1001 + 500;
        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_OPT_SEVENTH, delayTime);
        }
    }

    public void showCleanAnimation() {
        if (view != null && !stopped) {
            view.showCleanAnim();
        }
    }

    /**
     * Stops everything, then drops the view and handler. Afterwards startFirstOpt returns at once,
     * and no method posts any message, because each checks view or handler for null.
     */
    public void release() {
        stop();
        view = null;
        handler = null;
    }

    /**
     * Clears numbers and pending messages, then runs the delay and speed tests again. The
     * optimization chain is not started here.
     */
    public void restart() {
        reset();
        if (view != null) {
            view.showReStart();
        }
        startAllTests();
    }

    /**
     * Removes pending messages first. stopped is cleared last, so background steps and handler
     * cases act again on the next run.
     */
    public void reset() {
        removeAllMessages();
        if (speedTester != null) {
            speedTester.reset();
        }
        networkDelay = 0;
        downSpeed = 0;
        upSpeed = 0;
        stopped = false;
    }

    private void removeAllMessages() {
        if (handler != null) {
            for (int i = MSG_OPT_FIRST; i <= MSG_UP_SPEED_DONE; i++) {
                handler.removeMessages(i);
            }
        }
    }

    /**
     * The mode is chosen once per run. With a SpeedTester, updateSpeedResult gives the delay and
     * the listener gives the speeds; without one, measureDelay and estimateSpeed run. The blocking
     * parts of both halves run on background tasks.
     */
    public void startAllTests() {
        initSpeedTester();
        refreshSpeedTest();
        ensureSpeedTest();
    }

    /**
     * stopped is set first so background work and listener callbacks see it. Queued messages are
     * then removed, and any message posted afterwards is dropped by handleMessage's stopped check.
     */
    public void stop() {
        stopped = true;
        if (speedTester != null) {
            speedTester.stop();
        }
        removeAllMessages();
        if (view != null) {
            view.stopSpeedTest();
        }
    }

    /**
     * The tester is built once and kept across reset() and restart(). If the loaded config string
     * is empty, speedTester stays null and every later run takes the random path. The config
     * string is passed as the key.
     */
    private void initSpeedTester() {
        if (speedTester == null) {
            String host = AppLauncher.loadSpeedConfig(NetworkUtils.getSpeedCheckFile());
            if (!TextUtils.isEmpty(host)) {
                speedTester = new SpeedTester.Builder().setHost("203.0.113.72")
                                                       .setTimeout(3 * 1000)
                                                       .setKey(host)
                                                       .build();
            }
        }
    }

    private void startDelayTest() {
        BackgroundExecutor.runOnBackground(new Runnable() {
            @Override
            public void run() {
                measureDelay();
            }
        });
    }

    /**
     * MSG_SPEED_START is posted before the estimate, so the view's speed animations begin while
     * estimateSpeed runs. onFailure also calls this method.
     */
    private void startSpeedTest() {
        if (handler != null) {
            handler.sendEmptyMessage(MSG_SPEED_START);
        }
        BackgroundExecutor.runOnBackground(new Runnable() {
            @Override
            public void run() {
                // 按网络类型模拟测速
                estimateSpeed();
            }
        });
    }

    /**
     * Static, with weak references, so queued messages do not keep the view or controller
     * reachable. If either one has been collected, the message is ignored.
     */
    private static class SpeedHandler extends Handler {
        private final WeakReference<SpeedView> viewRef;
        private final WeakReference<NetworkSpeedController> controllerRef;

        SpeedHandler(SpeedView view, NetworkSpeedController speedTest) {
            viewRef = new WeakReference<>(view);
            controllerRef = new WeakReference<>(speedTest);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            NetworkSpeedController controller = controllerRef.get();
            SpeedView view = viewRef.get();
            if (msg == null || controller == null || view == null) {
                return;
            }
            if (controller.stopped) {
                return;
            }
            switch (msg.what) {
                case MSG_OPT_FIRST:
                    controller.optStatus.wifiEngineStatus = 2;
                    view.updateOptView(controller.optStatus);
                    controller.startThirdOpt();
                    break;
                case MSG_OPT_SECOND:
                    controller.optStatus.multiThreadStatus = 2;
                    view.updateOptView(controller.optStatus);
                    controller.startSecondOpt();
                    break;
                case MSG_OPT_THIRD:
                    controller.optStatus.wifiFilterStatus = 2;
                    view.updateOptView(controller.optStatus);
                    controller.startFourthOpt();
                    break;
                case MSG_OPT_FOURTH:
                    controller.optStatus.memoryOptStatus = 2;
                    view.updateOptView(controller.optStatus);
                    controller.startFifthOpt();
                    break;
                case MSG_OPT_FIFTH:
                    controller.optStatus.wifi2g3gStatus = 2;
                    view.updateOptView(controller.optStatus);
                    controller.startSixthOpt();
                    break;
                case MSG_OPT_SIXTH:
                    controller.optStatus.net4g5gStatus = 2;
                    view.updateOptView(controller.optStatus);
                    controller.startSeventhOpt();
                    break;
                // Last step: optCompleted() ends the chain, and nothing more is posted.
                case MSG_OPT_SEVENTH:
                    controller.optStatus.frameRateStatus = 2;
                    view.updateOptView(controller.optStatus);
                    view.optCompleted();
                    break;
                case MSG_DELAY_START:
                    // 显示loading
                    view.networkDelayStart();
                    break;
                case MSG_DELAY_SHOW:
                    // 显示延时
                    view.showNetworkDelay(controller.networkDelay);
                    break;
                case MSG_SPEED_START:
                    //显示下载、上传速度动效
                    view.networkDownSpeedStart();
                    view.networkUpSpeedStart();
                    break;
                case MSG_DOWN_SPEED_SHOW:
                    view.showNetworkDownSpeed(controller.downSpeed);
                    break;
                // Shows downSpeed scaled by a random 0.8 to 1.2 (rate is 8 to 12, then divided by
                // 10). arg1 counts from 1, and ticks 1 to 4 show a second apart. One second after
                // tick 4, MSG_DOWN_SPEED_DONE shows the unscaled value. For example, downSpeed
                // 1572864 at rate 9.5 shows 1494220.
                case MSG_DOWN_SPEED_TICK: {
                    //模拟计算： 下载速度不稳定性 ，计算% 80-120%
                    double rate = Math.random() * 4.0 + 8.0;
                    view.showNetworkDownSpeed((long) (controller.downSpeed * rate / 10));
                    if (msg.arg1 < 4) {
                        // A fresh Message is built because the Looper recycles the handled one
                        // after dispatch.
                        Message nextTick = new Message();
                        nextTick.arg1 = msg.arg1 + 1;
                        nextTick.what = msg.what;
                        sendMessageDelayed(nextTick, 1000);
                    } else {
                        sendEmptyMessageDelayed(MSG_DOWN_SPEED_DONE, 1000);
                    }
                    break;
                }
                case MSG_DOWN_SPEED_DONE:
                    view.showNetworkDownSpeedCompleted(controller.downSpeed);
                    break;
                case MSG_UP_SPEED_DONE:
                    view.showNetworkUpSpeedCompleted(controller.upSpeed);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs on a background thread. It posts the loading state, waits 300 ms, then picks a delay
     * and posts it. stopped is checked again after the wait, so a stop during the sleep suppresses
     * the result.
     */
    private void measureDelay() {
        if (!stopped) {
            if (handler != null) {
                handler.sendEmptyMessage(MSG_DELAY_START);
            }
            try {
                // 等待 300ms
                Thread.sleep(300);
            } catch (Throwable ignore) {
            }
        }
        if (!stopped) {
            // 延时在 0<=d<30 之间
            networkDelay = (int) (Math.random() * 30);
            if (handler != null) {
                handler.sendEmptyMessage(MSG_DELAY_SHOW);
            }
        }
    }

    /**
     * This is the only route in this class to MSG_UP_SPEED_DONE, so the upload result shows only
     * when a caller invokes it. It shows whatever upSpeed holds at that moment, which is 0 after
     * reset or failure.
     */
    public void postUpSpeedCompleted() {
        BackgroundExecutor.runOnBackground(new Runnable() {
            @Override
            public void run() {
                showUpSpeedCompleted();
            }
        });
    }

    private void showUpSpeedCompleted() {
        if (handler != null && !stopped) {
            handler.sendEmptyMessage(MSG_UP_SPEED_DONE);
        }
    }

    /**
     * (long) applies to rate before the multiplications, so the fraction is dropped first. For
     * WiFi, rate 150.7 becomes 150, and 150 * 1048576 / 100 = 1572864, which makes upSpeed 262144.
     * A network type that matches no branch, including null, takes the WiFi range.
     */
    private void estimateSpeed() {
        String netWorkType = NetworkUtil.getNetworkType();
        if (TextUtils.equals(netWorkType, "WiFi")) {
            double rate = Math.random() * 100.0 + 100.0;
            downSpeed = (long) rate * 1024 * 1024 / 100;
        } else if (TextUtils.equals(netWorkType, "4G")) {
            double rate = Math.random() * 300.0 + 500.0;
            downSpeed = (long) rate * 1024;
        } else if (TextUtils.equals(netWorkType, "3G")) {
            double rate = Math.random() * 200.0 + 300.0;
            downSpeed = (long) rate * 1024;
        } else if (TextUtils.equals(netWorkType, "3G")) {
            double rate = Math.random() * 200.0 + 300.0;
            downSpeed = (long) rate * 1024;
        } else if (TextUtils.equals(netWorkType, "5G")) {
            double rate = Math.random() * 1 + 1.0;
            downSpeed = (long) rate * 1024 * 1024;
        } else {
            double rate = Math.random() * 100.0 + 100.0;
            downSpeed = (long) rate * 1024 * 1024 / 100;
        }
        upSpeed = downSpeed / 6;
        // If stop() ran during the estimate, no ticks and no done message follow.
        if (!stopped && handler != null) {
            Message message = new Message();
            message.what = MSG_DOWN_SPEED_TICK;
            message.arg1 = 1; // tick count
            handler.sendMessage(message);
        }
    }

    /**
     * The listener callbacks only write the shared fields and post messages, so every view change
     * happens on the handler's thread. MSG_SPEED_START is posted after startTest returns.
     */
    private void startSpeedListener() {
        if (speedTester != null && !stopped) {
            speedTester.startTest(new SpeedListener() {
                @Override
                public void finishSpeed(long speed) {
                    if (stopped) {
                        return;
                    }
                    downSpeed = speed;
                    upSpeed = downSpeed / 6;
                    if (handler != null) {
                        // upSpeed is derived as a sixth of the final download, and the final
                        // download shows 700 ms later.
                        handler.sendEmptyMessageDelayed(MSG_DOWN_SPEED_DONE, 700);
                    }
                }

                @Override
                public void speeding(long speed) {
                    if (stopped) {
                        return;
                    }
                    downSpeed = speed;
                    if (handler != null) {
                        //show down speed
                        handler.sendEmptyMessage(MSG_DOWN_SPEED_SHOW);
                    }
                }

                @Override
                public void onFailure() {
                    if (stopped) {
                        return;
                    }
                    // Both numbers are zeroed and the random estimate takes over. It posts
                    // MSG_SPEED_START again and ticks as in the path without a tester. A fail
                    // event is also recorded.
                    downSpeed = 0L;
                    upSpeed = 0L;
                    startSpeedTest();
                    StatisticSpec.sendNewEvent(
                            new StatisticEvent.Builder()
                                    .setType("netAcceleration")
                                    .setActionId("fail")
                                    .build());
                }

                @Override
                public void onConnectSuccess() {
                    // Records a success event. Unlike the other callbacks, this one does not check
                    // stopped.
                    StatisticSpec.sendNewEvent(
                            new StatisticEvent.Builder()
                                    .setType("netAcceleration")
                                    .setActionId("success")
                                    .build());
                }
            });

            if (handler != null) {
                handler.sendEmptyMessage(MSG_SPEED_START);
            }
        }
    }

    /**
     * Runs on a background thread. It posts the loading state, calls speedTester.start(), then
     * reads getDelay() into networkDelay and posts it. The second stopped check drops the reading
     * if stop() ran in between.
     */
    private void updateSpeedResult() {
        if (speedTester != null && !stopped) {
            if (handler != null) {
                handler.sendEmptyMessage(MSG_DELAY_START);
            }
            speedTester.start();
        }
        if (speedTester != null && !stopped) {
            networkDelay = speedTester.getDelay();
            if (handler != null) {
                handler.sendEmptyMessage(MSG_DELAY_SHOW);
            }
        }
    }

    private void refreshSpeedTest() {
        if (speedTester == null) {
            startDelayTest();
        } else {
            BackgroundExecutor.runOnBackground(new Runnable() {
                @Override
                public void run() {
                    updateSpeedResult();
                }
            });
        }
    }

    private void ensureSpeedTest() {
        if (speedTester == null) {
            startSpeedTest();
        } else {
            BackgroundExecutor.runOnBackground(new Runnable() {
                @Override
                public void run() {
                    startSpeedListener();
                }
            });
        }
    }

}
