/*
 * Buffers FileEntry items from put and hands them, with the caller's index, to a ScanResultHolder
 * at most once per second or so. sync pushes the buffer on demand, and reset drops it.
 */
package com.app.core;

import com.melrevik.libclean.core.IScanData;

import java.util.ArrayList;
import java.util.List;

/**
 * 批量数据缓存器
 */
public class ScanDataBatcher extends BaseDataFactory<FileEntry, ScanResultHolder> {

	private final List<FileEntry> pendingItems = new ArrayList<>();
	private long lastFlushTime;

	@Override
	protected ScanResultHolder createScanResult() {
		return new ScanResultHolder();
	}

	@Override
	public Object operationMethod(String methodName, Object... args) {
		return null;
	}

	@Override
	public void put(IScanData data, int index) {
		if (!(data instanceof FileEntry)) {
			return;
		}
		synchronized (this) {
			pendingItems.add((FileEntry) data);
			long currentTime = System.currentTimeMillis();

			// lastFlushTime starts at 0, so the first put flushes at once, while a put 800 ms
			// after a flush only buffers its item.
			if (currentTime - lastFlushTime > 1000) {
				lastFlushTime = currentTime;
				sync(index);
			}
		}
	}

	@Override
	public void reset() {
        synchronized (this) {
	        pendingItems.clear();
	        // Zeroing the timestamp makes the next put flush immediately.
	        lastFlushTime = 0;
	        if (scanResult != null) {
		        scanResult.reset();
	        }
	        return;
        }
	}

	@Override
	public void sync(int index) {
        if (pendingItems.isEmpty()) {
			return;
		}
        synchronized (this) {
            scanResult.put(index, pendingItems);
            pendingItems.clear();
        }
	}
}
