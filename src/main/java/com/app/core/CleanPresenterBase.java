/*
 * Abstract presenter that links a TencentCleanView to a scan type, a task built by the subclass
 * and a ScanManager subscription. Subclasses supply the content, the task and the UI refresh.
 * registerObserver starts the scan for the type and subscribes; once ScanManager reports it
 * finished, updateUi runs and the subscription is dropped. cleanSelected filters the caller's
 * items against freshly built content, starts a delete animation thread and hands a copy of the
 * chosen items to the background service. pause, resume and stop drive the task and the animation
 * thread.
 */
package com.app.core;

import com.melrevik.libclean.BackgroundDoSomethingService;
import com.melrevik.libclean.core.base.ScanTaskObserver;
import com.melrevik.libclean.tencent.listener.DataUpdateListener;
import com.melrevik.libclean.tencent.model.TencentContent;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.dumpclean.tencent.view.TencentCleanView;

import java.util.ArrayList;
import java.util.List;

public abstract class CleanPresenterBase {
    // 删除动画线程
    private DeleteAnimationThread scanThread;
    // 扫描完成监听
    private ScanTaskObserver scanObserver;
    // 类别类型
    private int scanType;
    // 清理任务模型
    protected CleanTask<?> task;
    // 视图接口
    protected TencentCleanView view;
    // 数据更新监听
    protected DataUpdateListener updateListener;

    // 构建扫描内容
    public abstract TencentContent buildContent();
    // 创建扫描任务
    protected abstract CleanTask<?> createTask();
    // 扫描完成后更新操作界面
    protected abstract void updateUi();

    /**
     * 初始化
     *
     * @param _view 视图接口
     * @param _type 类别类型
     */
    public CleanPresenterBase(TencentCleanView _view, int _type) {
        this.view = _view;
        this.scanType = _type;
        // createTask runs inside the superclass constructor, before the subclass's own field
        // initializers, so an implementation sees those fields at their default values.
        this.task = createTask();
    }

    /**
     * Serves as the observer callback. It does nothing until ScanManager reports the whole scan
     * type finished. It then refreshes the UI once, unsubscribes and clears the observer, so the
     * next registerObserver builds a fresh one.
     */
    private void unregisterObserver() {
        // 判断当前所有监听已经完成
        if (ScanManager.isScanFinished(this.scanType)) {
            updateUi();
            ScanManager.unsubscribe(this.scanType, this.scanObserver);
            this.scanObserver = null;
        }
    }

    private boolean startScan(ArrayList<DownloadTask> selectedItems) {
        // 没有选中
        if (selectedItems == null) {
            return false;
        }

        // 清理删除动画线程
        if (this.scanThread != null) {
            // The previous animation thread is reset before its reference is replaced by the new
            // one.
            this.scanThread.reset();
        }
        // 新建删除动画线程并执行
        this.scanThread = new DeleteAnimationThread(view, selectedItems);
        this.scanThread.start();

        // 通知后台服务删除选中项
        BackgroundDoSomethingService.startDelete(
                AppContextHolder.getContext(),
                new ArrayList<>(selectedItems)
        );
        return true;
    }

    /**
     * 进度销毁
     */
    public void stop() {
        if (this.task != null) {
            this.task.cancel();
        }

        if (this.scanThread != null) {
            this.scanThread.reset();
        }
    }

    public boolean cleanSelected(List<DownloadTask> content) {
        if (view == null) {
            return false;
        }

        TencentContent tencentContent = buildContent();
        if (tencentContent == null) {
            return false;
        }

        if (content == null) {
            return false;
        }

        // An input item counts only if it is non-null, resumable and has status 0. Its error code
        // must also map to a content item that does not support ranges and is a MediaGroupItem.
        // The mapped content item, not the input item, is what gets deleted.
        ArrayList<DownloadTask> selectedItems = new ArrayList<>();
        for (DownloadTask item : content) {
            if (item == null || !item.isCanResume() || item.getStatus() != 0) {
                continue;
            }
            DownloadTask baseItem = tencentContent.getItem(item.getErrorCode());
            if (baseItem == null || baseItem.isSupportsRanges()) {
                continue;
            }
            if (baseItem instanceof MediaGroupItem) {
                selectedItems.add(baseItem);
            }
        }

        // selectedItems is never null here, so startScan returns true; an empty selection still
        // starts an animation thread and a delete request.
        if (!startScan(selectedItems)) {
            return false;
        }
        return true;
    }

    public TencentContent getContent() {
        return buildContent();
    }

    public long getTotalSize() {
        // buildContent is called twice; 0 is returned when it yields null.
        return buildContent() == null ? 0 : buildContent().getTotalSize();
    }

    /**
     * 扫描是否已结束
     *
     * @return 扫描状态
     */
    public boolean isScanFinished() {
        return ScanManager.isScanFinished(this.scanType);
    }

    /**
     * 暂停进度
     */
    public void pause() {
        if (this.task != null) this.task.stop();
    }

    /**
     * 恢复进度
     */
    public void resume() {
        if (this.task != null) this.task.start();
    }

    /**
     * 进度开始准备
     */
    public void onPrepare() {

    }

    /**
     * 发送扫描完成统计信息
     */
    public void sendFinishStatistic() {
        StatisticEvent.Builder builder = new StatisticEvent.Builder()
                .setActionId("show")
                .setPageName("scanFinish");

        // view must be non-null here. The type is set only for these two actions; any other action
        // sends the event without a type.
        if ("clean_qq".equals(this.view.getAction())) {
            builder.setType("qqClean");
        } else if ("clean_wechat".equals(this.view.getAction())) {
            builder.setType("wechatClean");
        }

        StatisticSpec.sendNewEvent(builder.build());
    }

    public void registerObserver() {
        ScanManager.runTask(this.scanType);
        // The observer is created once and reused across calls until unregisterObserver clears it
        // after the scan finishes.
        if (this.scanObserver == null) {
            this.scanObserver = () -> unregisterObserver();
        }
        ScanManager.subscribe(this.scanType, this.scanObserver);
    }
}
