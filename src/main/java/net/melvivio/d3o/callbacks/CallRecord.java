package net.melvivio.d3o.callbacks;

/**
 * Receives the result of the engine initialization (see ScanController.onInitializeComplete).
 */
public interface CallRecord {
	void onEngineInitialized(int code);
}
