/*
 * Queues valid events in a DebounceBuffer whose flush callback merges them with EventCodec, stores
 * the batch through the event recorder, and triggers the commit task when a send was requested.
 * sendNow and flushAndSendNow only set a pending flag. The next recorded batch consumes that flag,
 * and only after startCommit has run. startCommit starts the startup reporters for a main project
 * client, then the snapshot and self-commit uploaders.
 */
package com.app.core;

import android.content.Context;

import com.galdetix.bigdatalog.log2345.internal.DebounceBuffer;
import com.galdetix.bigdatalog.log2345.internal.client.ability.IClientImpl;
import com.galdetix.bigdatalog.log2345.internal.client.ability.IEventDispatcher;
import com.galdetix.bigdatalog.log2345.internal.client.ability.IEventRecorder;
import com.galdetix.bigdatalog.log2345.internal.event.IEvent;

import java.util.List;

public class LocalEventDispatcher implements IEventDispatcher {

	private static final int MAX_BATCH_SIZE = 500;
	private final String logTag;
	private final DebounceBuffer<IEvent> debounceBuffer;
	private final EventCommitTask eventFlusher;
	private final SelfCmtUploader eventSender;
	private final LogEventUploader eventSnapshotter;
	private final IEventRecorder eventRecorder;
	private final IClientImpl clientImpl;
	private boolean started;
	/**
	 * Set by sendNow and flushAndSendNow, and cleared only when a batch is recorded while started
	 * is true; until then the request stays pending.
	 */
	private boolean sendPending;
	private String tag;

	LocalEventDispatcher(Context context, String tag, IClientImpl clientImpl) {
		this.tag = tag;
		this.clientImpl = clientImpl;
		this.eventRecorder = EventDatabaseRecorder.getInstance(context, tag);
		this.eventFlusher = new EventCommitTask(clientImpl, eventRecorder);
		this.eventSender = new SelfCmtUploader(clientImpl, eventRecorder);
		this.eventSnapshotter = new LogEventUploader(clientImpl, eventRecorder);
		this.logTag = "LocDisp-" + tag;
		this.debounceBuffer = new DebounceBuffer<>(new DebounceBuffer.FlushCallback<IEvent>() {
			@Override
			public void onFlush(List<IEvent> dataList) {
				flushEvents(dataList);
			}
		});
	}

	private void flushEvents(List<IEvent> dataList) {

		if (CollectionUtils3.isEmptyList(dataList)) {
			return;
		}

		// Exceptions from merging or recording are logged here, and the batch is lost.
		try {
			recordEventsAndCommit(dataList);

		} catch (Exception e) {
			Logger2.withTag(logTag).error(e, "flushEvents error");
		}
	}

	private void recordEventsAndCommit(List<IEvent> dataList) {

		List<IEvent> mergedEvents = EventCodec.processEvents(dataList, true);

		// 注意，mergedEvents修改后可能变为空
		if (CollectionUtils3.isEmptyList(mergedEvents)) {
			return;
		}

		// The whole batch is dropped, not trimmed: 501 merged events means none are recorded and a
		// pending send is not consumed.
		if (mergedEvents.size() > MAX_BATCH_SIZE) {
			Logger2.withTag(logTag).warn("产生事件拥挤，丢弃处理");
			return;
		}

		if (Logger2.isDebugEnabled()) {
			// The debug output counts and lists the raw input events, not the merged ones.
			String tag = this.tag;
			Logger2.withTag(logTag).debug("%s, recordEventsAndCommit mergedEvents size: %d",tag, dataList.size());

			int number = 0;

			for (IEvent dataObj : dataList) {
				Logger2.withTag(logTag).verbose("%s, %d:  %s",tag, ++number, dataObj.toString());

			}
		}

		eventRecorder.recordEvents(mergedEvents);

		// This is checked after recording, so a send request made before startCommit waits for the
		// first batch recorded after it.
		if (sendPending && started) {
			sendPending = false;
			eventFlusher.flush();
		}
	}

	@Override
	public void addEvent(IEvent eventObject) {
		if (!EventCodec.isValidEvent(eventObject)) {
			if (Logger2.isDebugEnabled()) {
				Logger2.withTag(logTag).debug("can not add invalid event: %s", eventObject);
			}
			return;
		}
		debounceBuffer.add(eventObject);
	}

	@Override
	public void flushAndSendNow() {
		sendPending = true;

		debounceBuffer.flushNow();
	}

	@Override
	public void sendNow() {
		sendPending = true;
	}

	@Override
	public void startCommit() {
		// Calls after the first completed one return here, so reporters and uploaders are not
		// started again.
		if (started) {
			return;
		}

		boolean isMainProjectClient = this.clientImpl.isMainProject();
		if (isMainProjectClient) {
			runStartupReporters(clientImpl);
		} else {
			onStartCommitIdle();
		}

		// The snapshot and self-commit uploaders start for every client, before started is set.
		eventSnapshotter.start();
		eventSender.start();
		started = true;
	}

	private void runStartupReporters(IClientImpl client) {

		if (ProcessChecker.isLogEnabled()) {
			ActivationReporter activationReportor = new ActivationReporter(client);
			activationReportor.start();
		}

		if (ProcessChecker.isActivityTracking()) {
			SettingsReporter settingsReportor = new SettingsReporter(client);
			settingsReportor.start();
		}
	}

	private void onStartCommitIdle() {
	}

}
