package com.zenretec.util.hook.compat;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * ActivityThread 的 Handler 收到消息时回调此处。
 */
public class ActivityThreadHandlerCallbackNotification implements Handler.Callback {
	private MessageCallBack messageCallBack;
	private Handler.Callback originalCallback;
	private final Context context;
	public static final int MESSAGE_CODE = 134;

	public interface MessageCallBack {
		void onHandlerMessage(Message msg);
	}

	public ActivityThreadHandlerCallbackNotification(Context context) {
		this.context = context;
	}

	public void setMessageCallBack(MessageCallBack messageCallBack) {
		this.messageCallBack = messageCallBack;
	}

	public void setOriginalCallback(Object callback) {
		if (callback instanceof Handler.Callback) {
			this.originalCallback = (Handler.Callback) callback;
		}
	}

	/**
	 * Messages whose what equals MESSAGE_CODE are consumed here and never reach originalCallback.
	 * Other messages return what originalCallback returns, or false when there is none, so the
	 * Handler's own handleMessage runs unless originalCallback consumed them. A throw, even
	 * from the listener, also ends in false.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		try {
			if (msg.what == MESSAGE_CODE) {
				if (messageCallBack != null) {
					messageCallBack.onHandlerMessage(msg);
				}
				return true;
			}

			if (originalCallback != null) {
				return originalCallback.handleMessage(msg);
			}
		} catch (Throwable ignored) {}

		return false;
	}
}
