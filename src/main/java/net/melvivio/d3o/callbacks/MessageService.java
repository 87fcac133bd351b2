/*
 * Contract for sending Bundle messages to a service and registering the listener it reports back
 * through.
 */
package net.melvivio.d3o.callbacks;

import android.os.Bundle;

import net.melvivio.droidx3.manager.DroidXCallbackListenerV2;

public interface MessageService {

	public void sendMessage(Bundle msgBundle);

	public void setDXCallbackListener(DroidXCallbackListenerV2 listener);

}
