/*
 * Single-method callback that receives an integer code from its caller.
 */
package net.melvivio.d3o.callbacks;

public interface IntListener {
	void onCode(int code);
}
