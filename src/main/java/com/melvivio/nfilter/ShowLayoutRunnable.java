/*
 * Runnable that reads the loading view's position in the window and shows the keypad there, using
 * the layout config's width and that view's vertical coordinate.
 */
package com.melvivio.nfilter;

public class ShowLayoutRunnable implements Runnable {

	public final NFilterSerialNum context;
	
	public ShowLayoutRunnable(NFilterSerialNum context) {
		this.context = context;
	}
	
	@Override
	public void run() {
		int[] location = new int[2];
		NFilterSerialNum.getLoadingView(this.context).getLocationInWindow(location);

		NFilterSerialNum.getKeypad(this.context).showAt(NativeCrypto.decodeString(""), NFilterSerialNum.getLayoutConfig(this.context).getWidth(), location[1]);
	}

}
