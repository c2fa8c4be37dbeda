/*
 * Delivers a sync result to a listener on the main thread: the handler is bound to the main
 * looper, so a message sent from any thread runs onConfitSyncFinish there, with arg1 1 as true and
 * any other value as false.
 */
package jp.qualevel.procguide.confit;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** 同期結果をメインスレッドで通知 (arg1: 1 on success) */
public class ConfitSyncCallbackHandler extends Handler {

	public interface OnConfitSyncFinishListener {
		void onConfitSyncFinish(boolean isSuccess);
	}

	private final OnConfitSyncFinishListener _listener;

	public ConfitSyncCallbackHandler(OnConfitSyncFinishListener listener) {
		super(Looper.getMainLooper());
		_listener = listener;
	}

	@Override
	public void handleMessage(Message message) {
		_listener.onConfitSyncFinish(message.arg1 == 1);
	}
}
