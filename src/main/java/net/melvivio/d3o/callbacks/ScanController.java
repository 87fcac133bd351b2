/*
 * Runs malware and rooting scans on one engine helper and turns each outcome into a listener
 * callback or an action bundle dispatched through the library service. A request enters at scan.
 * While a scan is flagged as running, type 64 and 65 requests wait in a queue that
 * processNextQueued replays later. Otherwise the request runs: one package or one file is scanned
 * on the spot, and the other scan types report back through the onScanComplete observer callback.
 * handleScanResults sorts results into the shared GlobalValues malware stores, and the other
 * observer callbacks pass on progress, rooting status, initialization and update outcomes.
 */
package net.melvivio.d3o.callbacks;

import android.os.Bundle;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import net.melvivio.droidx3.common.Constants;
import net.melvivio.droidx3.common.DXLog;
import net.melvivio.droidx3.common.GlobalValues;
import net.melvivio.droidx3.core.R;
import net.melvivio.droidx3.engine.EngineResultObserver;
import net.melvivio.droidx3.engine.IEngineHelper;
import net.melvivio.droidx3.engine.RootingResult;
import net.melvivio.droidx3.engine.ScanResult;
import net.melvivio.droidx3.engine.bengine.BEngineHelper;
import net.melvivio.droidx3.library.commonlibrary.DroidXLibraryService;

/**
 * <p>Runs scans on the engine and passes the engine's results on to the library service.
 */
public class ScanController implements EngineResultObserver {
    /**
     * Null unless the constructor got engine type 1; every engine-backed method below dereferences
     * it, so those calls need that type.
     */
    private IEngineHelper engine;
    public final DroidXLibraryService service;
    private int engineType = 1;                // Engine type
    /**
     * Set while a scan runs; scan queues new requests instead of starting them while it is set,
     * and onScanComplete ignores completions while it is clear.
     */
    private boolean scanning;
    private boolean detailMode;
    private String packageName;
    /**
     * Type of the running scan, 17 at start; onScanComplete uses it to pick the malware store and
     * bundle contents, and type 21 suppresses progress updates.
     */
    private int scanType;

    /**
     * Type of the last single negative result seen by onScanComplete, sent in its action bundle;
     * resetEngine puts it back to 0.
     */
    private int lastResultType;

    /**
     * Requests held during a running scan; each map has the type under DX_QUEUE_TYPE and the
     * target under DX_QUEUE_PACKAGE for type 64 or DX_QUEUE_FILE for type 65.
     */
    private LinkedBlockingQueue<HashMap<String, Object>> pendingQueue;

    public ScanController(DroidXLibraryService service, int et) {
        this.service = service;
        engine = null;
        scanType = 17;
        scanning = false;
        detailMode = false;
        pendingQueue = new LinkedBlockingQueue<>();
        packageName = null;

        lastResultType = 0;

        // Taken from the service singleton, not from the service argument passed in.
        packageName = DroidXLibraryService.getServiceInstance().getPackageName();

        // only engine type 1 has an engine helper
        if (et == 1) {
            engine = new BEngineHelper();
            engineType = et;
        }
    }

    public void initEngine() {
        // Passes this controller as the observer so the engine can call the callbacks below.
        engine.initialize(DroidXLibraryService.getServiceInstance(), this);
    }

    public void checkRooting() {
        engine.checkRooting();
    }

    public void updateEngine() {
        engine.updateEngine();
    }

    /**
     * Despite its name this starts a rooting check, not a malware scan; the check's outcome is
     * handled in onRootingCheckComplete.
     */
    public void startScan() { checkRooting(); }
    public void startEngineUpdate() { updateEngine(); }
    public void scanNext() { processNextQueued(); }
    /**
     * Clears local scan state and drops every queued request, but does not stop the engine itself.
     */
    public void resetEngine() { scanning = false; detailMode = false; lastResultType = 0; pendingQueue.clear(); }

    @Override
    public String getPackagename() {
        // Never returns null: an unknown package name gives an empty string.
        return (packageName == null) ? "" : packageName;
    }

    /**
     * <p>scan queued scan request (start a new)
     */
    public void processNextQueued() {
        // Only the head request is taken; an entry whose type is neither 64 nor 65 is removed and
        // dropped without running anything.
        if (pendingQueue.peek() != null) {
            HashMap<String, Object> queued = new HashMap<>();
            queued = pendingQueue.poll();
            // The unboxing cannot meet a missing type, because scan, the only code that fills the
            // queue, puts the type into every map before offering it.
            int type = (Integer) queued.get(Constants.DX_QUEUE_TYPE);
            String res = null;

            switch (type) {
                case 64:
                    res = (String) queued.get(Constants.DX_QUEUE_PACKAGE);
                    break;

                case 65:
                    res = (String) queued.get(Constants.DX_QUEUE_FILE);
                    break;

                default:
                    return;
            }

            // The request goes to the engine object the service returns, always with detail mode
            // off.
            DroidXLibraryService.getEngine(service).scan(type,res,false);
        }
    }

    public void scan(int type, String packageName, boolean detail) {
        // While a scan runs, only types 64 and 65 are queued; the target goes under a different
        // key for each type, and any other type is discarded.
        if (scanning == true) {
            HashMap<String, Object> values = new HashMap<String, Object>();
            values.put(Constants.DX_QUEUE_TYPE, type);

            switch (type) {
                case 64:
                    values.put(Constants.DX_QUEUE_PACKAGE, packageName);
                    pendingQueue.offer(values);
                    break;

                case 65:
                    values.put(Constants.DX_QUEUE_FILE, packageName);
                    pendingQueue.offer(values);
                    break;

                default:
                    return;
            }
        } else { //scanning == false
            // Recorded before any engine call so completion and progress callbacks see this
            // request's type and mode.
            scanning = true;
            scanType = type;
            detailMode = detail;
            final ScanResult scanResult;

            switch (type) {
                case 64:
                    // One package is scanned synchronously, so each branch below clears scanning
                    // itself instead of waiting for onScanComplete.
                    scanResult = engine.scanOnePackage(packageName, true);
                    // A negative result type is a failure code: it is reported to the listener,
                    // then the next queued request starts.
                    if (scanResult != null && scanResult.getType() <= -1) {

                        if (!GlobalValues.isbDefaultRemoveDialogMode()) {
                            DroidXLibraryService.dispatchMalwareResultFor(service,false, 17,scanResult.getType());
                            // Outside dialog mode the listener gets result category 2 with the
                            // negative type and an empty map.
                            if (DroidXLibraryService.getCallbackListener(service) != null) {
                                HashMap<String, Object> result = new HashMap<>();
                                DroidXLibraryService.getCallbackListener(service).callbackMalwareResult(2, scanResult.getType(), result);
                            }
                        } else {
                            if (DroidXLibraryService.getCallbackListener(service) != null) {
                                DroidXLibraryService.getCallbackListener(service).callbackRealTimeMalware(scanResult.getType());
                            }
                        }
                        scanning = false;
                        processNextQueued();

                    } else if (scanResult != null && (GlobalValues.getPUASearch() || scanResult.getResultCode() < 2)) {

                        if (!GlobalValues.isbDefaultRemoveDialogMode()) {
                            DroidXLibraryService.setCallbackType(service, 2);
                            GlobalValues.setMalwareStore(scanResult, 3);
                            DroidXLibraryService.dispatchMalwareResultFor(service, false, 17,1);
                        } else {
                            DroidXLibraryService.setCallbackType(service, 2);
                            GlobalValues.setMalwareStore(scanResult, 3);

                            Bundle newAction = new Bundle();
                            newAction.putInt(Constants.DX_ACTION, 32);
                            newAction.putBoolean(Constants.DX_MALWARE_REMOVE_TYPE, false);
                            DroidXLibraryService.dispatchBundleFor(service,newAction);
                        }
                        scanning = false;
                    } else {
                        scanning = false;
                        if (DroidXLibraryService.getCallbackListener(service) != null) {
                            if (!GlobalValues.isbDefaultRemoveDialogMode()) {
                                HashMap<String, Object> result = new HashMap<>();
                                DroidXLibraryService.getCallbackListener(service).callbackMalwareResult(2, 1, result);
                                processNextQueued();
                            } else {
                                DroidXLibraryService.getCallbackListener(service).callbackRealTimeMalware(0);
                                processNextQueued();
                            }
                        }
                    }
                    break;

                case 17:
                    // Asynchronous scan types: scanning stays set until onScanComplete clears it.
                    engine.scanInstalledPackages(true);
                    break;

                case 18:
                    engine.scanAllFiles();
                    break;

                case 19:
                    // A directory goes to the engine and finishes through onScanComplete; any
                    // other path is scanned here as a single file.
                    File scanTarget = new File(packageName);
                    if (scanTarget.isDirectory())
                        engine.scanOneDirectory(packageName);
                    else {
                        DXLog.LOGD(StringDecoder.decode(""),R.unscrambleString("")+packageName);
                        scanResult = engine.scanOneFile(packageName);
                        scanning = false;
                        // Outside dialog mode every file scan dispatches action 80. A non-negative
                        // result is stored in malware store 2 and reported as 1, a negative result
                        // is reported with its own type, and a null result is also reported as 1.
                        if (!GlobalValues.isbDefaultRemoveDialogMode()) {
                            DroidXLibraryService.setCallbackType(service, 1);
                            if (scanResult != null) {
                                if (scanResult.getType() > -1) {
                                    GlobalValues.setMalwareStore(scanResult, 2);
                                }
                            }
                            Bundle newAction = new Bundle();
                            newAction.putInt(Constants.DX_ACTION, 80);
                            newAction.putInt(StringDecoder.decode(""), type);
                            if (scanResult != null) {
                                if (scanResult.getType() > -1)
                                    newAction.putInt(StringDecoder.decode(""), 1);
                                else
                                    newAction.putInt(R.unscrambleString(""), scanResult.getType());
                            } else
                                newAction.putInt(StringDecoder.decode(""), 1);
                            newAction.putBoolean(Constants.DX_MALWARE_REMOVE_TYPE, true);
                            DroidXLibraryService.dispatchBundleFor(service,newAction);

                        } else {
                            // Dialog mode uses the same PUA and result-code rule as packages to
                            // choose between a removal action and a clean callback.
                            if (scanResult != null && (GlobalValues.getPUASearch() || scanResult.getResultCode() < 2)) {
                                DroidXLibraryService.setCallbackType(service, 1);
                                GlobalValues.setMalwareStore(scanResult, 2);
                                Bundle newAction = new Bundle();
                                newAction.putInt(Constants.DX_ACTION, 33);
                                newAction.putBoolean(Constants.DX_MALWARE_REMOVE_TYPE, true);
                                DroidXLibraryService.dispatchBundleFor(service,newAction);
                            } else {
                                if (DroidXLibraryService.getCallbackListener(service) != null) {
                                    DroidXLibraryService.getCallbackListener(service).callbackMalware(0);
                                    processNextQueued();
                                }
                            }
                        }
                    }
                    break;

                case 65:
                    engine.scanOneDirectory(packageName);
                    break;

                default:
                    break;
            }
        }   // END - scanning == false
    }

    /**
     * @param scanResults scan results
     * @param dest        malware store that receives the results
     * @return true when the callback listener was notified, so the caller starts no removal
     * <p>In default remove dialog mode the callback listener is notified when nothing was
     * stored or a result with a negative type was found.
     */
    public boolean handleScanResults(List<ScanResult> scanResults, int dest) {
        // initialize all malware stores
        GlobalValues.initMalwareStore(1);
        GlobalValues.initMalwareStore(2);
        GlobalValues.initMalwareStore(3);

        // This local shadows the field, so the field is not changed here; the local stays 0 unless
        // a negative result is found.
        boolean malwareDetected = false;
        int lastResultType = 0;

        // Iterating needs a non-null list, which is why onScanComplete substitutes an empty one.
        // Example with PUA search off: results with codes 0 and 3 store only the first. A later
        // negative type ends the loop and keeps whatever was already stored.
        for (ScanResult scanResult : scanResults) {
            // a negative type stops the loop and is reported to the listener
            if (scanResult.getType() <= -1) {
                malwareDetected = true;
                lastResultType = scanResult.getType();
                break;

            } else if (!GlobalValues.getPUASearch() && scanResult.getResultCode() >= 2) {
                continue;
            }

            GlobalValues.setMalwareStore(scanResult, dest);
        }

        // The store is checked after the loop, so an empty list, or one whose results were all
        // filtered out, counts as nothing found and produces a callback with type 0.
        if (GlobalValues.isbDefaultRemoveDialogMode() && (GlobalValues.getMalwareStore(dest).keySet().size() == 0 || malwareDetected)) {
            if (DroidXLibraryService.getCallbackListener(service) == null) {
                return false;
            }

            // Callback type 1 reports without advancing the queue, while types 2 and 3 also start
            // the next queued request. Any other type falls through to return false, the same as a
            // missing listener.
            switch (DroidXLibraryService.getCallbackType(service)) {
                case 1:
                    DroidXLibraryService.getCallbackListener(service).callbackMalware(lastResultType);
                    return true;

                case 2:
                    DroidXLibraryService.getCallbackListener(service).callbackRealTimeMalware(lastResultType);
                    processNextQueued();
                    return true;

                case 3:
                    DroidXLibraryService.getCallbackListener(service).callbackDetailMalware(lastResultType);
                    processNextQueued();
                    return true;

                default:
                    break;
            }
        }
        return false;
    }

    public void stop() {
        // Stops the engine's current action first, then detaches this controller as observer.
        engine.actionStop();
        engine.removeObserver(this);
    }

    @Override
    public void onInitializeComplete(int result) {
        // The stored engine version is refreshed before the service's command listener hears the
        // result.
        if (engineType == 1) {
            GlobalValues.setBeEngineVersion(engine.getCurrentLocalEngineVersion());
        }
        service.commandListener.onEngineInitialized(result);
    }

    @Override
    public void onMeasureEngineUpdateFilesize(int offset, int max) {
        if (DroidXLibraryService.getCallbackListener(service) != null) {
            // Offset and max are joined by a fixed separator into one string; nothing is sent when
            // max is zero or negative.
            if (max > 0) {
                DroidXLibraryService.getCallbackListener(service).measureUpdateEngine(offset+R.unscrambleString("")+max);
            }
        }
    }

    @Override
    public void onProgressVirusScan(int position, int total, String name) {

        if (DroidXLibraryService.getCallbackListener(service) != null) {
            int progress = 100;        // capped at 100

            if (total > 0) {
                // Integer percentage: for example, position 3 of total 8 gives 300 / 8 = 37, and a
                // zero or negative total reports 100.
                progress = position * 100 / total;
                progress = (progress <= 100) ? progress : 100;
            }

            // Scan type 21 computes progress but never sends it.
            if (scanType == 21)
                return;

            DroidXLibraryService.getCallbackListener(service).updateProgress(progress, name);
        }
    }

    @Override
    public void onRootingCheckComplete(List<RootingResult> checkResult) {
        int resultCode = 4;        // 4 : nothing found, reported as 0
        // Each matched description can only lower resultCode to the cap of its branch, so the
        // smallest cap wins. For example, a match capped at 2 followed by one capped at 1 leaves
        // 1. A negative type replaces the value outright, and later matches cannot raise it again.
        for (RootingResult rootingResult : checkResult) {

            if (rootingResult.getType() < 0) {
                resultCode = rootingResult.getType();
                continue;
            }

            if (rootingResult.getDescription().equals(R.unscrambleString(""))) {
                if (rootingResult.getPath().endsWith(StringDecoder.decode("")))
                    resultCode = (resultCode > 1) ? 1 : resultCode;
                else
                    resultCode = (resultCode > 3) ? 3 : resultCode;
            } else if (rootingResult.getDescription().equals(R.unscrambleString(""))) {
                resultCode = (resultCode > 2) ? 2 : resultCode;
            } else if (rootingResult.getDescription().equals(StringDecoder.decode("")) ||
                    (rootingResult.getDescription().equals(R.unscrambleString("")) &&
                            resultCode > 3)) {
                resultCode = (resultCode > 3) ? 3 : resultCode;
            }
        }

        resultCode = (resultCode == 4) ? 0 : resultCode;

        if (DroidXLibraryService.getCallbackListener(service) != null) {
            // The listener hears the outcome twice: first as rooted or not, then as the code
            // itself (0, 1, 2, 3 or a negative type).
            DroidXLibraryService.getCallbackListener(service).callbackRoot((resultCode == 0) ? false : true);
            DroidXLibraryService.getCallbackListener(service).callbackRoot(resultCode);
        }
    }

    @Override
    public void onScanComplete(List<ScanResult> scans) {
        // Completions that arrive while no scan is flagged are ignored. The flag is cleared first
        // so that a queued request started from the callbacks below can run.
        if (scanning == true) {
            scanning = false;
            if (scans == null) {
                scans = new ArrayList<>();
            }
            // Outside dialog mode the callback type is 3 in detail mode, 4 for scan type 21 and 1
            // otherwise.
            if (!GlobalValues.isbDefaultRemoveDialogMode()) {

                if (detailMode == true) {
                    DroidXLibraryService.setCallbackType(service, 3);
                } else if (scanType == 21) {
                    DroidXLibraryService.setCallbackType(service, 4);
                } else {
                    DroidXLibraryService.setCallbackType(service, 1);
                }

                // handleScanResults only returns true in dialog mode, so here it normally fills
                // the store for the scan type (1, 2 or 4) and control goes on to the action
                // bundle.
                switch (scanType) {
                    case 17:
                    case 21:
                        if (handleScanResults(scans, 1)) {
                            return;
                        }
                        break;

                    case 19:
                    case 18:
                        if (handleScanResults(scans, 2)) {
                            return;
                        }
                        break;

                    case 65:
                        if (handleScanResults(scans, 4)) {
                            return;
                        }
                        break;

                    default:
                        break;
                }

                // True for every scan type except 65, since the last term alone already covers
                // every other value.
                boolean bStartSPCContext = scanType == 17
                        || scanType == 21
                        || scanType == 18
                        || scanType == 19
                        || scanType != 65;

                // lastResultType changes only for a single negative result; otherwise the previous
                // value is sent again.
                if (scans.size() == 1) {
                    ScanResult scanResult = scans.get(0);
                    if (scanResult.getType() <= -1) {
                        lastResultType = scanResult.getType();
                    }
                }

                Bundle newAction = new Bundle();
                newAction.putInt(Constants.DX_ACTION, 80);
                newAction.putInt(R.unscrambleString(""), scanType);
                newAction.putInt(StringDecoder.decode(""), lastResultType);
                newAction.putBoolean(Constants.DX_MALWARE_REMOVE_TYPE, bStartSPCContext);
                DroidXLibraryService.dispatchBundleFor(service,newAction);
            } else {
                // In dialog mode a non-empty result list is stored and followed by a removal
                // action, unless handleScanResults has already notified the listener.
                switch (scanType) {
                    case 17:
                        if (scans.size() > 0) {
                            if (detailMode == true) {
                                DroidXLibraryService.setCallbackType(service, 3);
                            } else {
                                DroidXLibraryService.setCallbackType(service, 1);
                            }

                            if (handleScanResults(scans, 1)) {
                                return;
                            }

                            Bundle newAction = new Bundle();
                            newAction.putInt(Constants.DX_ACTION, 32);
                            newAction.putBoolean(Constants.DX_MALWARE_REMOVE_TYPE, true);
                            DroidXLibraryService.dispatchBundleFor(service,newAction);

                        } else {
                            // With no results, detail mode advances the queue, while normal mode
                            // schedules the update timeout instead.
                            if (DroidXLibraryService.getCallbackListener(service) != null) {
                                if (detailMode == true) {
                                    DroidXLibraryService.getCallbackListener(service).callbackDetailMalware(0);
                                    processNextQueued();
                                } else {
                                    DroidXLibraryService.getCallbackListener(service).callbackMalware(0);
                                    DroidXLibraryService.scheduleUpdateTimeoutFor(service);
                                }
                            }
                        }
                        break;
                    case 18:
                        if (scans.size() > 0) {
                            if (detailMode == true) {
                                DroidXLibraryService.setCallbackType(service, 3);
                            } else {
                                DroidXLibraryService.setCallbackType(service, 1);
                            }

                            if (handleScanResults(scans, 2)) {
                                return;
                            }

                            Bundle newAction = new Bundle();
                            newAction.putInt(Constants.DX_ACTION, 33);
                            newAction.putBoolean(Constants.DX_MALWARE_REMOVE_TYPE, true);
                            DroidXLibraryService.dispatchBundleFor(service,newAction);
                        } else {
                            if (DroidXLibraryService.getCallbackListener(service) != null) {
                                if (detailMode == true) {
                                    DroidXLibraryService.getCallbackListener(service).callbackDetailMalware(0);
                                    processNextQueued();
                                } else {
                                    DroidXLibraryService.getCallbackListener(service).callbackMalware(0);
                                    DroidXLibraryService.scheduleUpdateTimeoutFor(service);
                                }
                            }
                        }
                        break;

                    case 19:
                        if (scans.size() > 0) {
                            if (!GlobalValues.isbDefaultRemoveDialogMode()) {
                                DroidXLibraryService.setCallbackType(service, 1);

                                for (ScanResult scanResult : scans) {
                                    GlobalValues.setMalwareStore(scanResult, 2);
                                }

                                Bundle newAction = new Bundle();
                                newAction.putInt(Constants.DX_ACTION, 80);
                                newAction.putInt(R.unscrambleString(""), scanType);
                                newAction.putInt(StringDecoder.decode(""), lastResultType);
                                newAction.putBoolean(Constants.DX_MALWARE_REMOVE_TYPE, true);
                                DroidXLibraryService.dispatchBundleFor(service,newAction);
                            } else {
                                if (detailMode == true) {
                                    DroidXLibraryService.setCallbackType(service, 3);
                                } else {
                                    DroidXLibraryService.setCallbackType(service, 1);
                                }

                                if (handleScanResults(scans, 4)) {
                                    return;
                                }

                                Bundle newAction = new Bundle();
                                newAction.putInt(Constants.DX_ACTION, 33);
                                newAction.putBoolean(Constants.DX_MALWARE_REMOVE_TYPE, false);
                                DroidXLibraryService.dispatchBundleFor(service,newAction);
                            }
                        } else {
                            if (DroidXLibraryService.getCallbackListener(service) != null) {
                                if (detailMode == true) {
                                    DroidXLibraryService.getCallbackListener(service).callbackDetailMalware(0);
                                    processNextQueued();
                                } else {
                                    DroidXLibraryService.getCallbackListener(service).callbackMalware(0);
                                    DroidXLibraryService.scheduleUpdateTimeoutFor(service);
                                }
                            }
                        }
                        break;

                    case 65:
                        if (scans.size() > 0) {
                            // Callback type 2 makes a result that handleScanResults reports also
                            // advance the queue.
                            DroidXLibraryService.setCallbackType(service, 2);

                            if (handleScanResults(scans, 4)) {
                                return;
                            }

                            Bundle newAction = new Bundle();
                            newAction.putInt(Constants.DX_ACTION, 33);
                            newAction.putBoolean(Constants.DX_MALWARE_REMOVE_TYPE, false);
                            DroidXLibraryService.dispatchBundleFor(service,newAction);
                        } else {
                            if (DroidXLibraryService.getCallbackListener(service) != null) {
                                DroidXLibraryService.getCallbackListener(service).callbackRealTimeMalware(0);
                                // The queue advances through the engine object the service
                                // returns, not through this controller's own method.
                                DroidXLibraryService.getEngine(service).processNextQueued();
                            }
                        }
                        break;

                    default:
                        break;

                }
            }
        }
    }

    @Override
    public void onUpdateComplete(int result) {
        // Result 2 is reported as update flag 1; every other result is reported as 0.
        int version = 0;
        switch (result) {
            case 2:
                version = 1;
                break;
            default:
                break;
        }

        Bundle newAction = new Bundle();
        newAction.putInt(Constants.DX_ACTION, 4);
        newAction.putInt(Constants.DX_ENGINE_UPDATE, version);
        DroidXLibraryService.dispatchBundleFor(service,newAction);

        // For engine type 1 the stored version is refreshed after the update action has been
        // dispatched.
        if (engineType == 1) {
            GlobalValues.setBeEngineVersion(engine.getCurrentLocalEngineVersion());
        }
    }
}
