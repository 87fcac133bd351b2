package net.melvivio.droidx3.engine;

import java.util.List;

public interface EngineResultObserver {

    // Check onUpdateComplete
    public static final int RESULT_UPDATE_SUCCESS = 0; // files updated successfully
    public static final int RESULT_UPDATE_NOT_CHANGED = 1; //files are the same
    /**
     * Defines the error occurred
     */
    public static final int RESULT_UPDATE_FAILED = 2;

    /**
     * Callback to be called on initialization.
     */
    void onInitializeComplete(int updateResultCode);

    /**
     * This callback method needs to be called when all of rooting scan is completed.
     *
     * @param result Rooting results
     */
    void onRootingCheckComplete(List<RootingResult> result);

    /**
     * This callback method needs to be called when all of the malware scan corresponding to the method is completed.
     *
     * @param result Malware scan results
     */
    void onScanComplete(List<ScanResult> result);

    /**
     * This callback is called when updating of engine files has been completed.
     *
     * @param resultCode The updated result codes
     */
    public void onUpdateComplete(int resultCode);

    /**
     * Reports the progress of rooting and malware scan.
     */
    public void onProgressVirusScan(int curFile, int position, String maxPos);

    /**
     * This is a callback which returns the size acquired by inspecting the files that needs to be updated. The size can be selectively checked through the callback.
     *
     * @param size        Current cumulative size of computed files
     * @param totalResult Total sum of files to be computed
     */
    public void onMeasureEngineUpdateFilesize(int size, int totalResult);

    public String getPackagename();
}
