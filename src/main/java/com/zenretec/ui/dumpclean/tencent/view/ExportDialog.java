/*
 * Progress dialog for an export that accepts max and progress values at any time and holds them
 * until its views exist and it is started. Early values go to pendingMax and pendingProgress;
 * onCreate binds the bar and, in handler mode, a handler that redraws the percentage and
 * "value/max" labels; onStart pushes the pending progress into the bar.
 */
package com.zenretec.ui.dumpclean.tencent.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.core.SizeFormatter;
import com.zenretec.R;
import com.zenretec.ui.widget.MarketDialog;

/**
 * 导出进度条
 */
public class ExportDialog extends MarketDialog {
    /**
     * In direct mode the bar still moves but no handler is created, so the two text labels are
     * never updated.
     */
    public static final int MODE_DIRECT = 0;

    public static final int MODE_HANDLER = 1;

    private int mode = MODE_HANDLER;

    TextView percentageView;

    TextView progressView;

    ProgressBar progressBar;

    /**
     * True only between onStart and onStop; setProgress writes to the bar only then and otherwise
     * keeps the value pending.
     */
    private boolean started;

    /**
     * -1 means nothing is pending; onStart sets it after applying the stored value.
     */
    private int pendingProgress;
    private int pendingMax = 100;

    private int lastValue;

    private Handler progressHandler;

    public ExportDialog(Activity activity) {
        super(activity);
    }

    public int getMax() {
        if (progressBar != null) {
            return progressBar.getMax();
        }
        return pendingMax;
    }

    public int getProgress() {
        if (progressBar != null) {
            return progressBar.getProgress();
        }
        return pendingProgress;
    }

    public void setProgress(int progress) {
        if (started) {
            progressBar.setProgress(progress);
            notifyProgressChanged();
        } else {
            pendingProgress = progress;
        }
    }

    public void setMax(int max) {
        if (progressBar != null) {
            progressBar.setMax(max);
            notifyProgressChanged();
        } else {
            pendingMax = max;
        }
    }

    private void notifyProgressChanged() {
        if (mode == MODE_HANDLER) {
            // Skips sending while message 0 is already queued, so many updates before the handler
            // runs collapse into a single label refresh.
            if (progressHandler != null && !progressHandler.hasMessages(0)) {
                progressHandler.sendEmptyMessage(0);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setLayoutRes(R.layout.export_progress);
        super.onCreate(savedInstanceState);
        percentageView = findViewById(R.id.tv_percentage);
        progressView = findViewById(R.id.tv_progress);
        progressBar = findViewById(R.id.pb);
        if (mode == MODE_HANDLER) {
            progressHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    int value = progressBar.getProgress();
                    int max = getMax();
                    percentageView.setText(SizeFormatter.formatPercent(value, max));
                    // For example, progress 30 with max 60 sets this label to "30/60".
                    progressView.setText(String.valueOf(value) + "/" + max);
                }
            };

            if (pendingMax > 0) {
                setMax(pendingMax);
            }
            // started is still false here, so setProgress only re-stores pendingProgress; the bar
            // receives it in onStart.
            if (pendingProgress > 0) {
                setProgress(pendingProgress);
            }

            notifyProgressChanged();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;
        // The -1 check stops a restart with no new updates from reapplying a stale value; updates
        // made while stopped are applied here.
        if (pendingProgress >= 0) {
            setProgress(pendingProgress);
            pendingProgress = -1;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        started = false;
    }
}
