/*
 * Handler that holds back engine initialization while a background task flag is set. Each message
 * other than what 100 is logged, the thread sleeps 200 ms, and a copy with what raised by one is
 * posted again. Once the flag clears or what reaches 100, the message object goes to
 * completeInitializationFor.
 */
package net.melvivio.d3o.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import net.melvivio.droidx3.common.DXLog;
import net.melvivio.droidx3.engine.EngineResultObserver;
import net.melvivio.droidx3.engine.RootingResult;
import net.melvivio.droidx3.engine.bengine.BEngineHelper;

public class ResultHandler  extends Handler {
	public final BEngineHelper helper;

	public ResultHandler(BEngineHelper bEngineHelper, Looper mainLooper) {
		super(mainLooper);
		this.helper = bEngineHelper;
	}

	@Override
	public void handleMessage(Message msg) {

		// While the async task is still running, re-post the message with an increased counter
		if (msg.what != 100 && BEngineHelper.bRunningAsynctask) {
			DXLog.LOGD(RootingResult.unscrambleStringAlt(""), new StringBuilder().insert(0, RootingResult.unscrambleStringAlt("")).append(msg.what).append(RootingResult.unscrambleStringAlt("")).toString());

			try {
				// Sleeping here blocks the handler's looper thread for each retry.
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Raising what bounds the wait: a message sent with what 98 completes on its third
			// delivery.
			Message newmsg = obtainMessage(
					msg.what + 1, msg.obj);
			sendMessage(newmsg);
			return;
		}

		// obj must be an EngineResultObserver, or this cast throws.
		EngineResultObserver observer = (EngineResultObserver) msg.obj;
		BEngineHelper.completeInitializationFor(helper, observer);
		msg.what = 0;

		return;
	}
}
