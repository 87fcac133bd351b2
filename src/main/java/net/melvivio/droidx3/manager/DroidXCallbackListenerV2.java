package net.melvivio.droidx3.manager;

import java.util.Map;

/**
 * Callbacks of the library to the app (set with DroidXLibraryManager.setDXCallbackListener).
 */
public interface DroidXCallbackListenerV2 {

	/**
	 * Result of the library initialization (0: success, otherwise an error or permission code)
	 */
	public void callbackInit(int code);

	/**
	 * Result of the engine update
	 */
	public void callbackUpdate(int code);

	/**
	 * Rooting check: whether the device is rooted
	 */
	public void callbackRoot(boolean isRooted);

	/**
	 * Rooting check: status code (0: nothing found)
	 */
	public void callbackRoot(int status);

	/**
	 * Malware scan results (callback type, result code, results by target path)
	 */
	public void callbackMalwareResult(int code, int type, Map map);

	/**
	 * On-demand malware scan: number of malwares left
	 */
	public void callbackMalware(int code);

	/**
	 * Detailed malware scan: number of malwares left
	 */
	public void callbackDetailMalware(int code);

	/**
	 * Real-time malware scan (installed package, mounted SD card): number of malwares left.
	 * Listeners that don't follow real-time scans need not implement it.
	 */
	public default void callbackRealTimeMalware(int code) {
	}

	/**
	 * Engine versions
	 */
	public void callbackEngineVersion(String[] localVersions, String[] serverVersions);

	/**
	 * Size of the engine update files ("offset" + separator + "max")
	 */
	public void measureUpdateEngine(String size);

	/**
	 * Scan progress in percent and the name of the object being scanned
	 */
	public void updateProgress(int progress, String name);
}
