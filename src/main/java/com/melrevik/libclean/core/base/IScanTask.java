/*
 * Contract for a scan task that can wait, run, stop, restart and be recycled. It exposes an id, a
 * protect time and its data factory.
 */
package com.melrevik.libclean.core.base;

import com.app.core.BaseDataFactory;

public interface IScanTask<T extends BaseDataFactory<?,?>> {

	boolean inInitStatus();
	
	void waiting();
	
	void stop();
	
	boolean isWaiting();
	
	boolean isScanning();
	
	boolean isScanFinish();
	
	void reStart();
	
	void run();
	
	void recycle();
	
	int getId();
	
	void setProtectTime(long time);

	void notifyOtherTaskRun();

	T getDataFactory();
}
