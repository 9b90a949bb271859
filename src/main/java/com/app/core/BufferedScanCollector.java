/*
 * Collects FileEntry scan items in a local list and hands them to a ScanResultHolder in batches. A
 * batch is sent when put sees more than a second since the last flush, or when sync is called
 * directly. The list, the flush time and the holder are guarded by this object's monitor, and
 * reset clears all three.
 */
package com.app.core;

import com.melrevik.libclean.core.IScanData;
import com.melrevik.libclean.core.base.IScanResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存扫描数据，并按时间间隔批量同步到扫描结果
 * */
public class BufferedScanCollector extends BaseDataFactory<FileEntry, ScanResultHolder> {
	private final List<FileEntry> pendingItems = new ArrayList<>();
	private long lastFlushTime;

	@Override
	protected ScanResultHolder createScanResult() {
		return new ScanResultHolder();
	}

	/**
	 * Only FileEntry data is buffered; anything else is ignored. After reset, lastFlushTime is 0,
	 * so the first put flushes immediately.
	 */
	@Override
	public void put(IScanData mScanData, int flags) {
		if (mScanData instanceof FileEntry) {
			synchronized (this) {
				pendingItems.add((FileEntry) mScanData);
				long now = System.currentTimeMillis();
				// Example: a flush at 0 ms, then puts at 400 ms and 900 ms only buffer; a put at
				// 1,001 ms passes the check and sends those three items.
				if (now - lastFlushTime > 1_000L) {
					lastFlushTime = now;
					sync(flags);
				}
			}
		}
	}

	@Override
	public void reset() {
		synchronized (this) {
			pendingItems.clear();
			lastFlushTime = 0L;
			if (scanResult != null) {
				scanResult.reset();
			}
		}
	}

	@Override
	public void sync(int flags) {
		if (!pendingItems.isEmpty()) {
			synchronized (this) {
				// The same list object is passed and then cleared, so any items scanResult.put
				// needs must be taken out before it returns.
				scanResult.put(flags, pendingItems);
				pendingItems.clear();
			}
		}
	}

	@Override
	public Object operationMethod(String operateFlag, Object... objects) {
		return null;
	}
}
