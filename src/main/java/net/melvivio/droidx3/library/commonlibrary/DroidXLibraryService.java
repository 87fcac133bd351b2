/*
 * Android Service that builds a scan engine, policy objects and a message handler when it is
 * created, then routes start intents and bound-client commands to that handler as Bundles. A start
 * intent is reduced to its DX_ACTION code before dispatch; sendMessage forwards whole Bundles. The
 * static fields share the live instance and the registered receivers, and the static accessor
 * methods let other classes read and change its private state and call its private helpers. Scan
 * results are sent to a registered DroidXCallbackListenerV2. onDestroy unregisters the receivers,
 * stops the engine and clears the listener and instance.
 */
package net.melvivio.droidx3.library.commonlibrary;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import java.io.File;
import java.util.HashMap;

import net.melvivio.d3o.callbacks.ApiClient;
import net.melvivio.d3o.callbacks.CallRecord;
import net.melvivio.d3o.callbacks.DetailScanHandler;
import net.melvivio.d3o.callbacks.LibraryMessageHandler;
import net.melvivio.d3o.callbacks.MessageService;
import net.melvivio.d3o.callbacks.ScanController;
import net.melvivio.d3o.callbacks.ServiceBinder;
import net.melvivio.d3o.callbacks.ServiceInitListener;
import net.melvivio.d3o.callbacks.StringDecoder;
import net.melvivio.droidx3.common.Constants;
import net.melvivio.droidx3.common.DXLog;
import net.melvivio.droidx3.common.GlobalValues;
import net.melvivio.droidx3.common.Policy;
import net.melvivio.droidx3.core.R;
import net.melvivio.droidx3.engine.ScanResult;
import net.melvivio.droidx3.manager.DroidXCallbackListenerV2;
import net.melvivio.droidx3.moduleinterface.ServiceCallbackController;
import net.melvivio.droidx3.receiver.LibraryParentCheckReceiver;
import net.melvivio.droidx3.receiver.PackageInstallReceiver;
import net.melvivio.droidx3.receiver.SDCardMountedReceiver;
import net.melvivio.droidx3.sharedpreferences.PolicySP;
import net.melvivio.droidx3.view.DialogIntroToast;
import net.melvivio.droidx3.view.DialogRemoveFile;
import net.melvivio.droidx3.view.DialogUnInstall;

public class DroidXLibraryService extends Service implements MessageService {
    /**
     * Set in initialize and cleared in onDestroy. The alarm, dialog and notification helpers use
     * it as their Context, so they depend on onCreate having run.
     */
    private static DroidXLibraryService instance;
    /**
     * Static so that receiverClose can unregister whatever receiverInit registered; each is set
     * back to null once unregistered.
     */
    private static BroadcastReceiver packageInstallReceiver;
    private static BroadcastReceiver sdCardMountReceiver;
    private ApiClient serviceCallback;
    private final String className = DroidXLibraryService.class.getSimpleName();
    /**
     * Returned by onBind for every bind request.
     */
    private final IBinder binder = new ServiceBinder(this);
    private LibraryMessageHandler libraryHandler = null;
    private DroidXCallbackListenerV2 callbackListener = null;
    private ScanController engine = null;
    private Policy policy = null;
    private PolicySP policyPreferences = null;
    /**
     * Read and written only through isRunning and setRunning.
     */
    private boolean running = false;
    /**
     * Selects which callbackMalwareResult variant dispatchMalwareResult uses; starts at 1, and
     * values outside 1 to 4 drop the result.
     */
    private int callbackType = 1;
    //    Update timeout processing (if there is no response for a while) Handler
    @SuppressLint("HandlerLeak")
    private Handler updateHandler = new DetailScanHandler(this);
    public CallRecord commandListener = new ServiceInitListener(this);

    /**
     * Cancels the parent check alarm
     */
    private void cancelParentCheckAlarm() {
//        Alarm Manager Preparation
        AlarmManager alarmManager = (AlarmManager) instance.getSystemService(StringDecoder.decode(""));
//        Intent of the receiver the alarm triggers
        Intent intent = new Intent(instance, LibraryParentCheckReceiver.class);
        // AlarmManager.cancel removes alarms whose PendingIntent matches this one by
        // Intent.filterEquals, so the receiver class and request code 0 must match those the alarm
        // was set with.
        PendingIntent sender = PendingIntent.getBroadcast(instance, 0, intent, PendingIntent.FLAG_IMMUTABLE);
//        Cancel the alarm
        alarmManager.cancel(sender);
    }

    private void showIntroToast() {
        DialogIntroToast introToast = new DialogIntroToast(this.getApplicationContext());
        introToast.show();
    }

    /**
     * instance is assigned first because the handler, Policy and PolicySP are all built with it as
     * their context.
     */
    private void initialize() {
        instance = this;
//        Message handler
        libraryHandler = new LibraryMessageHandler(instance, null);
//        Policy
        policy = new Policy(instance);
//        Policy preferences
        policyPreferences = new PolicySP(instance);
//        Scan Engine Generation
        engine = new ScanController(this, 1);
    }

    /**
     * Remove trigger
     *
     * @param isShowPreResult Preresult value (Used / not used for the following action based on this value)
     */
    private void startRemoveFileDialog(boolean isShowPreResult) {
        try {
            Intent removeDialog = new Intent(instance,
                    DialogRemoveFile.class);
            // An activity started from a Service needs FLAG_ACTIVITY_NEW_TASK because there is no
            // calling task; EXCLUDE_FROM_RECENTS keeps the dialog out of the recents list.
            removeDialog
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent
                            .FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            removeDialog.putExtra(Constants.DX_MALWARE_REMOVE_TYPE, isShowPreResult);
            instance.startActivity(removeDialog);

        } catch (Exception e) {
            DXLog.LOGE(className, R.unscrambleString(""));
        }
    }

    /**
     * Permission check
     *
     * @return Bit mask of the permission checks read as a binary number; bit 1 is always 0
     */
    private int getPermissionState() {
        String permissionBit0 = R.unscrambleString("");
        String permissionBit2 = StringDecoder.decode("");
        String permissionBit3 = R.unscrambleString("");
        // Each check maps granted or not granted to one of two strings;
        // checkCallingOrSelfPermission passes if either the IPC caller or this app itself holds
        // the permission.
        String checkBit0 = (getApplicationContext()
                .checkCallingOrSelfPermission(permissionBit0) == PackageManager.PERMISSION_GRANTED) ? StringDecoder.decode("")
                : R.unscrambleString("");
        String checkBit2 = (getApplicationContext()
                .checkCallingOrSelfPermission(permissionBit2) == PackageManager.PERMISSION_GRANTED) ? StringDecoder.decode("")
                : R.unscrambleString("");
        String checkBit3 = (getApplicationContext()
                .checkCallingOrSelfPermission(permissionBit3) == PackageManager.PERMISSION_GRANTED) ? StringDecoder.decode("")
                : R.unscrambleString("");
        // A granted second check can still be downgraded when a specific file cannot be read; an
        // exception during that test keeps the earlier result.
        try {
            if (StringDecoder.decode("").equals(checkBit2)) {
                if (!new File(R.unscrambleString("")).canRead()) {
                    checkBit2 = StringDecoder.decode("");
                }
            }
        } catch (Exception e) {
        }
        // Appends the digits most significant first, with a fixed 0 in the second-lowest place,
        // and parses the text in base 2. For example, digits 1, 1, 1 give 1101, which is 13. Text
        // that is not valid binary makes parseInt throw, and the method returns 0.
        StringBuilder sb = new StringBuilder();
        sb.append(checkBit3);
        sb.append(checkBit2);
        sb.append(0);
        sb.append(checkBit0);
        try {
            return Integer.parseInt(sb.toString(), 2);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Update timeout processing
     */
    private void scheduleUpdateTimeout() {
        // Drops any pending timeout first, so repeated calls restart the countdown instead of
        // stacking several timeouts.
        updateHandler.removeMessages(0);
        Message msg = updateHandler.obtainMessage();
        msg.what = 0;
        updateHandler.sendMessageDelayed(msg, GlobalValues.getUpdateMaxTime());
    }

    /**
     * Handle actions according to the Start Intent
     *
     * @param intent
     * @param startId
     */
    private void handleStartIntent(Intent intent, int startId) {
        // Null intents are ignored. A missing DX_ACTION extra is forwarded as action 0.
        if (intent != null) {
            int action = intent.getIntExtra(Constants.DX_ACTION, 0);
            // Only the action code is copied into a new Bundle, so no other extra of the start
            // intent reaches the handler.
            Bundle b = new Bundle();
            b.putInt(Constants.DX_ACTION, action);
            dispatchBundle(b);
        }
    }

    public static DroidXLibraryService getInstance() {
        return instance;
    }

    /**
     * Handle command to handler
     *
     * @param b Command data
     */
    private void dispatchBundle(Bundle b) {
        // Requires libraryHandler from initialize; sendMessage checks it for null before calling
        // here.
        Message msg = libraryHandler.obtainMessage();
        msg.setData(b);
        libraryHandler.sendMessage(msg);
    }

    /**
     * Same launch flags, extra and error handling as startRemoveFileDialog, but opens the
     * uninstall dialog.
     */
    private void startUninstallDialog(boolean isShowPreResult) {
        try {
            Intent removeDialog = new Intent(instance,
                    DialogUnInstall.class);
            removeDialog
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent
                            .FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            removeDialog.putExtra(Constants.DX_MALWARE_REMOVE_TYPE, isShowPreResult);
            instance.startActivity(removeDialog);
        } catch (Exception e) {
            DXLog.LOGE(className, R.unscrambleString(""));
        }
    }

    /**
     * Result of malware scan dispatch.
     *
     * @param isShowPreResult Preresult value (Used / not used for the following action based on this value)
     * @param malwareType     Malware scan type (17 and 21 select the realtime stores)
     * @param resultCode      Malware scan result; negative values send an empty result
     */
    private void dispatchMalwareResult(boolean isShowPreResult, int malwareType, int resultCode) {
        // With no listener the result cannot be delivered, so the service logs the problem and
        // stops itself.
        if (callbackListener == null) {
            DXLog.LOGE(className,
                    StringDecoder.decode(""));

            stopSelf();
            return;
        }
        HashMap<String, ScanResult> data;

        // Negative result codes get an empty map. Otherwise malware types 17 and 21 read store 1
        // or 3 and every other type reads store 2 or 4, taking the first of each pair when
        // isShowPreResult is true. Example: type 21, code 0, pre-result false reads store 3.
        if (resultCode < 0) {
            data = new HashMap<String, ScanResult>();
        } else if ((malwareType == 17) || (malwareType == 21)) {
            if (isShowPreResult == true) {
                data = GlobalValues.getMalwareStore(1);
            } else {
                data = GlobalValues.getMalwareStore(3);
            }
        } else {
            if (isShowPreResult == true) {
                data = GlobalValues.getMalwareStore(2);
            } else {
                data = GlobalValues.getMalwareStore(4);
            }
        }


        // Each case passes callbackType itself as the first argument, so types 1 to 4 are
        // forwarded unchanged and any other value leaves the result undelivered.
        switch (callbackType) {
            case 1:
                callbackListener.callbackMalwareResult(1, resultCode, data);
                break;
            case 2:
                callbackListener.callbackMalwareResult(2, resultCode, data);
                break;
            case 3:
                callbackListener.callbackMalwareResult(3, resultCode, data);
                break;
            case 4:
                callbackListener.callbackMalwareResult(4, resultCode, data);
                break;

            default:
                break;
        }
    }

    /**
     * Initialize Service Callback
     */
    private void initServiceCallback() {
        // A new ApiClient is created on every call and handed to ServiceCallbackController for use
        // outside this service.
        this.serviceCallback = new ApiClient();
        ServiceCallbackController.setServiceCallback(this.serviceCallback);
        DXLog.LOGD(StringDecoder.decode(""),
                R.unscrambleString(""));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        // Android runs onCreate before any onStartCommand or onBind, so the handler and engine
        // exist by the time commands arrive.
        super.onCreate();
//        Setting up environment
        initialize();
//        Preparation of callback interface
        initServiceCallback();
    }

    @Override
    public void onDestroy() {
        // Receivers are unregistered before the engine is stopped, and instance is cleared last,
        // so getInstance returns null afterwards.
        super.onDestroy();
//        Release receiver
        receiverClose();
//        Program shutdown processing in the engine
        if (this.engine != null) {
//            Stop the engine
            this.engine.stop();
        }
//        Release listener
        if (callbackListener != null) {
            callbackListener = null;
        }
//        Release Instance
        if (instance != null) {
            instance = null;
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
//        Perform the action with intent
        handleStartIntent(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
//        Perform the action with intent
        handleStartIntent(intent, startId);
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service
        // until a new start request arrives.
        return Service.START_NOT_STICKY;
    }

    @Override
    @SuppressLint("NewApi")
    public void onTaskRemoved(Intent rootIntent) {
        // Runs when the user removes the app's task: cancels notification -60876 and the
        // parent-check alarm, using instance as the context.
        super.onTaskRemoved(rootIntent);
        DXLog.LOGD(className,
                StringDecoder.decode(""));

        NotificationManager notificationManager = (NotificationManager) instance
                .getSystemService(R.unscrambleString(""));
        notificationManager.cancel(-60876);
        cancelParentCheckAlarm();
    }

    public void receiverClose() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the catch logs it, and a throw on the first receiver skips the second.
        try {
            if (packageInstallReceiver != null) {
                unregisterReceiver(packageInstallReceiver);
                packageInstallReceiver = null;
            }
            if (sdCardMountReceiver != null) {
                unregisterReceiver(sdCardMountReceiver);
                sdCardMountReceiver = null;
            }

        } catch (IllegalArgumentException e) {
            DXLog.LOGE(className,
                    StringDecoder.decode("") + e.getMessage()
            );
        }
    }

    public void receiverInit() {
        // Each receiver is registered only when its GlobalValues option is on. The receiver
        // objects are kept in the static fields so receiverClose can unregister them later.
        if (GlobalValues.getPackageInstallReceiverOption()) {
            if (packageInstallReceiver == null) {
                packageInstallReceiver = new PackageInstallReceiver();
            }
            IntentFilter pacFilter = new IntentFilter();
            pacFilter.addAction(R.unscrambleString(""));
            // A filter with a data scheme matches only intents whose data carries that scheme.
            pacFilter.addDataScheme(StringDecoder.decode(""));
            registerReceiver(packageInstallReceiver, pacFilter);
        }
        if (GlobalValues.getSDCardMountReceiverOption()) {
            if (sdCardMountReceiver == null) {
                sdCardMountReceiver = new SDCardMountedReceiver();
            }
            IntentFilter sdcardFilter = new IntentFilter();
            sdcardFilter.addAction(R.unscrambleString(""));
            sdcardFilter.addAction(StringDecoder.decode(""));
            sdcardFilter.addDataScheme(R.unscrambleString(""));
            registerReceiver(sdCardMountReceiver, sdcardFilter);
        }
    }

    @Override
    public void sendMessage(Bundle data) {
        // Bundles that arrive before initialize has created the handler are logged and dropped.
        if (libraryHandler != null) {
            dispatchBundle(data);
        } else {
            DXLog.LOGE(className, R.unscrambleString(""));
        }

    }

    @Override
    public void setDXCallbackListener(DroidXCallbackListenerV2 callback) {
        // Sets the listener that dispatchMalwareResult delivers to; onDestroy clears it.
        this.callbackListener = callback;
    }

    /**
     * Static accessors that let other classes read and change a given service's private fields and
     * call its private helpers.
     */
    public static DroidXCallbackListenerV2 getCallbackListener(DroidXLibraryService s) { return s.callbackListener; }
    public static ScanController getEngine(DroidXLibraryService s) { return s.engine; }
    public static Policy getPolicy(DroidXLibraryService s) { return s.policy; }
    public static PolicySP getPolicyPreferences(DroidXLibraryService s) { return s.policyPreferences; }
    public static int getCallbackType(DroidXLibraryService s) { return s.callbackType; }
    public static void setCallbackType(DroidXLibraryService s, int type) { s.callbackType = type; }
    public static boolean isRunning(DroidXLibraryService s) { return s.running; }
    public static void setRunning(DroidXLibraryService s, boolean running) { s.running = running; }
    public static String getClassName(DroidXLibraryService s) { return s.className; }
    /**
     * Returns the same shared instance as getInstance.
     */
    public static DroidXLibraryService getServiceInstance() { return instance; }
    public static void dispatchBundleFor(DroidXLibraryService s, Bundle b) { s.dispatchBundle(b); }
    public static void dispatchMalwareResultFor(DroidXLibraryService s, boolean isShowPreResult, int malwareType, int resultCode) { s.dispatchMalwareResult(isShowPreResult, malwareType, resultCode); }
    public static void dispatchUninstallAppFor(DroidXLibraryService s, boolean isShowPreResult) { s.startUninstallDialog(isShowPreResult); }
    public static int getPermissionStateFor(DroidXLibraryService s) { return s.getPermissionState(); }
    public static void scheduleUpdateTimeoutFor(DroidXLibraryService s) { s.scheduleUpdateTimeout(); }
    public static void showIntroToastFor(DroidXLibraryService s) { s.showIntroToast(); }
    /**
     * Opens the remove-file dialog, while dispatchUninstallAppFor opens the uninstall dialog.
     */
    public static void showMalwareResultListFor(DroidXLibraryService s, boolean isShowPreResult) { s.startRemoveFileDialog(isShowPreResult); }
}
