/*
 * Drives a native scanning engine through BEngineJNI: it prepares the library, pattern files and
 * update server settings, then runs rooting checks, package and file scans and engine updates, and
 * reports to registered EngineResultObserver instances. initialize must run first, because it
 * stores the Context the other methods read, and it queues message 0 with the observer on a
 * HandlerThread through ResultHandler. Most state is static and shared by all instances: the
 * observer list, scanAvailable as a one-scan-at-a-time gate, rootingRunning, which several methods
 * wait on, and the server version handshake fields. Background work runs as ScanTask instances
 * given a numeric mode string.
 */
package net.melvivio.droidx3.engine.bengine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import net.melvivio.d3o.core.HttpFetchTask;
import net.melvivio.d3o.core.ResultHandler;
import net.melvivio.d3o.core.ScanTask;
import net.melvivio.droidx3.common.DXLog;
import net.melvivio.droidx3.common.GlobalValues;
import net.melvivio.droidx3.engine.EngineResultObserver;
import net.melvivio.droidx3.engine.IEngineHelper;
import net.melvivio.droidx3.engine.RootingResult;
import net.melvivio.droidx3.engine.ScanResult;
import net.melvivio.droidx3.moduleinterface.ServiceCallbackController;

/**
 * 본 클래스는 엔진을 초기화하고, 검사에 필요한 환경을 생성한다.
 */
@SuppressLint("SdCardPath")
public class BEngineHelper implements IEngineHelper {
    /**
     * Default update server settings. initialize replaces host, port and path, and a service
     * callback may override them again after that.
     */
    private String serverHost = RootingResult.unscrambleStringAlt("");
    private int serverPort = 443;

    private String serverPath = ServiceCallbackController.decryptString("");

    private String localEngineVersion;
    /**
     * Time limit passed to BEngineJNI.UpdateEngine. initialize sets it to
     * GlobalValues.getUpdateMaxTime() divided by 1000 with integer division, so 8000 becomes 8 and
     * 8999 also gives 8.
     */
    private int updateMaxTime = 8;
    /**
     * Holds 0 or 1 from GlobalValues. With 1, updateEngineVersion syncs the bundled pattern file
     * first, and each value selects a different updateParam in initialize.
     */
    private int updateMode = 0;
    private String updateParam = RootingResult.unscrambleStringAlt("");
    /**
     * Refreshed from GlobalValues on each scanInstalledPackages call, where only 0 and 1 start a
     * task.
     */
    private int fastscanMode = 0;
    /**
     * Mode handed to BEngineJNI.ScanPackage by scanOneFile and scanOnePackage.
     * scanInstalledPackages declares a local scanMode that shadows it.
     */
    private int scanMode = 2;

    /**
     * The static accessors from here to setServerVersionPending let code outside this class read
     * and change private state. Per-instance fields are reached through an explicit BEngineHelper
     * argument.
     */
    public static int getEngineStatus() {
        return engineStatus;
    }
    public static int setScanStatus(int scanStatus) {
        BEngineHelper.scanStatus = scanStatus;
        return scanStatus;
    }

    public static int getUpdateMaxTime(BEngineHelper bEngineHelper) {
        return bEngineHelper.updateMaxTime;
    }

    /**
     * Runs the private updateEngineVersion for the given helper and returns its code: 0 when the
     * server version differs from the local one, 1 when they are equal, and 2 when offline or when
     * the engine reports an error.
     */
    public static int performEngineUpdate(BEngineHelper bEngineHelper, Context context) {
        return bEngineHelper.updateEngineVersion(context);
    }

    public static HandlerThread getHandlerThread(BEngineHelper bEngineHelper) {
        return bEngineHelper.handlerThread;
    }

    /**
     * Stores the reply that getCurrentServerEngineVersion waits for. That method reads it only if
     * it arrives early enough in the wait.
     */
    public static String setServerVersion(String serverVersion) {
        BEngineHelper.serverVersion = serverVersion;
        return serverVersion;
    }

    public static ArrayList<EngineResultObserver> getObservers() {
        return observers;
    }

    /**
     * Entry to the private completeInitialization, which finishes setup and notifies the observer.
     */
    public static void completeInitializationFor(BEngineHelper bEngineHelper, EngineResultObserver engineResultObserver) {
        bEngineHelper.completeInitialization(engineResultObserver);
    }

    public static boolean isScanAvailable() {
        return scanAvailable;
    }

    /**
     * Setting this to true reopens the gate that each background scan method closes before it
     * starts its ScanTask. No method in this class sets it back to true.
     */
    public static boolean setScanAvailable(boolean scanAvailable) {
        BEngineHelper.scanAvailable = scanAvailable;
        return scanAvailable;
    }

    /**
     * While this is true, checkRooting, getCurrentLocalEngineVersion and scanOnePackage wait up to
     * 600 polls of 50 ms for it to become false.
     */
    public static boolean setRootingRunning(boolean rootingRunning) {
        BEngineHelper.rootingRunning = rootingRunning;
        return rootingRunning;
    }

    /**
     * getCurrentServerEngineVersion sets this to true and polls until it is cleared here or 200
     * polls pass.
     */
    public static boolean setServerVersionPending(boolean serverVersionPending) {
        BEngineHelper.serverVersionPending = serverVersionPending;
        return serverVersionPending;
    }

    /**
     * Index from 1 to 6, chosen from Build.CPU_ABI in initialize. It selects the asset variant in
     * syncPatternFile and copyAssetPatterns, and 1 is also the fallback.
     */
    private int cpuType = 1;
    private HandlerThread handlerThread = new HandlerThread(ServiceCallbackController.decryptString(""));
    public Handler handler;
    /**
     * Set by initialize and read by most other methods. syncPatternFile, scanOneFile and
     * scanOnePackage return early while it is null.
     */
    private Context context;
    private static boolean rootingRunning = false;
    private static boolean scanAvailable = true;
    /**
     * True after completeInitialization ends with initResult 0. copyAssetPatterns clears it when a
     * copy fails.
     */
    private static boolean initialized = false;
    public static boolean bRunningAsynctask = false;

    /**
     * A value of 1 makes actionStop refuse to cancel. completeInitialization resets it to 0, and
     * setScanStatus lets other classes change it.
     */
    private static int scanStatus = 0;
    // The scan that actionStop cancels.
    private AsyncTask<Object, String, ArrayList<ScanResult>> scanTask;
    /**
     * Pattern total computed by countPatterns during the last updateEngineVersion. It is 0 when
     * the server reply is an error or the version file cannot be read.
     */
    private static int engineStatus = 0;

    /**
     * Shared by all helper instances. registerObserver and completeInitialization keep at most one
     * entry per package name.
     */
    private static ArrayList<EngineResultObserver> observers = new ArrayList<EngineResultObserver>();

    /**
     * Status reported to the observer: 0 for success, 101 when verifyPatternDir fails, 102 when
     * listing or copying asset patterns fails. Code 100 (library load failure) goes straight to
     * the observer and is not stored here.
     */
    private static int initResult = 0;

    static {
        // decoded at class load; results unused
        RootingResult.unscrambleStringAlt("");
        ServiceCallbackController.decryptString("");
    }

    /**
     * Without an active Wi-Fi or mobile network it returns 2 before touching the engine.
     */
    private int updateEngineVersion(Context context) {
        if(!isNetworkAvailable(context)) {
            DXLog.LOGD(ServiceCallbackController.decryptString(""), RootingResult.unscrambleStringAlt(""));
            return 2;
        }

        if(updateMode == 1) {
            syncPatternFile();
        }

        // Local copies, so stripping the prefix below changes only what this call sends and leaves
        // serverHost as it is.
        String host = serverHost;
        int port = serverPort;
        String path = serverPath;

        // RootingResult.unscrambleStringAlt("")로 시작되는 것으로 서버 값 설정 시 처리
        if(host.startsWith(RootingResult.unscrambleStringAlt(""))) {
            host = host.replaceFirst(ServiceCallbackController.decryptString(""), "");
        }

        DXLog.LOGI(RootingResult.unscrambleStringAlt(""), ServiceCallbackController.decryptString("") + host + RootingResult.unscrambleStringAlt("") + port);
        DXLog.LOGI(ServiceCallbackController.decryptString(""), RootingResult.unscrambleStringAlt("") + path + ServiceCallbackController.decryptString("") + updateMaxTime);

        // Read before the update, so the value compared with the server reply is the version in
        // place before updating.
        String localEngineVersion = BEngineJNI.GetVersion(updateParam, 0);

        // 업데이트 수행
        String serverEngineVersion = BEngineJNI.UpdateEngine(this, path, host, port, updateParam, updateMaxTime);

        // Computed before the error check. countPatterns itself returns 0 for an error reply, so
        // engineStatus drops to 0 when the update fails.
        engineStatus = countPatterns(context, serverEngineVersion);

        // A null, empty or '*'-prefixed reply is treated as an engine error code and returns 2.
        if(serverEngineVersion == null || serverEngineVersion.length() < 1 || serverEngineVersion.charAt(0) == '*') {
            DXLog.LOGD(RootingResult.unscrambleStringAlt(""), serverEngineVersion);
            this.localEngineVersion = localEngineVersion;
            return 2;
        }

        // Equal versions return 1, and different versions fall through to return 0. In every
        // branch localEngineVersion keeps the pre-update version read above.
        if(localEngineVersion.equals(serverEngineVersion)) {
            DXLog.LOGD(ServiceCallbackController.decryptString(""), localEngineVersion + RootingResult.unscrambleStringAlt("") + serverEngineVersion + ServiceCallbackController.decryptString(""));
            this.localEngineVersion = localEngineVersion;
            return 1;
        }

        DXLog.LOGD(RootingResult.unscrambleStringAlt(""), localEngineVersion + ServiceCallbackController.decryptString("") + serverEngineVersion + RootingResult.unscrambleStringAlt(""));
        this.localEngineVersion = localEngineVersion;
        return 0;
    }

    /**
     * Sums pattern counts from the engine's version file under the app's data directory. Each
     * entry from the first split that contains the marker at index 1 or later is split again, and
     * its third field is parsed as an integer. Entries with fewer than three fields are skipped.
     * For example, matching entries whose third fields are "120" and " 30" give 150. A field that
     * fails to parse stops the loop, and the sum so far is returned.
     */
    private int countPatterns(Context context, String serverEngineVersion) {
        int patternCount = 0;
        if(serverEngineVersion == null || serverEngineVersion.length() < 1 || serverEngineVersion.charAt(0) == '*') {
            // 오류 코드일 경우 => 0
            return patternCount;
        }

        File rawDB = new File(context.getApplicationInfo().dataDir, ServiceCallbackController.decryptString(""));
        FileInputStream fis = null;
        String versionInfoRaw = null;
        try {
            // A missing file leaves versionInfoRaw null, and the method then returns 0 below.
            fis = new FileInputStream(rawDB);
            versionInfoRaw = getFileContent(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if(versionInfoRaw == null) {
            // 버전 정보를 가져오지 못한 경우 => 0
            return patternCount;
        }

        String[] versionInfoArr = versionInfoRaw.split(RootingResult.unscrambleStringAlt(""));
        try {
            for(String versionInfo : versionInfoArr) {
                if(versionInfo.indexOf(ServiceCallbackController.decryptString("")) >= 1) {
                    String[] verStr = versionInfo.split(RootingResult.unscrambleStringAlt(""));
                    if(verStr.length >= 3) {
                        patternCount += Integer.parseInt(verStr[2].trim());
                    }
                }
            }
        } catch (Exception e) {
            // 오류 => 그때까지의 합계
        }

        return patternCount;
    }


    /**
     * 본 함수는 엔진의 버전 파일을 읽어 로컬 파일의 버전 값을 반환한다.
     */
    private String readEmbeddedVersion(Context context) {
        String version = "";

        AssetManager am = context.getAssets();
        InputStream is = null;
        try {
            is = am.open(RootingResult.unscrambleStringAlt(""));
        } catch (IOException e) {
            e.printStackTrace();
        }

        char[] buff = new char[11];
        InputStreamReader isr = new InputStreamReader(is);
        try {
            isr.read(buff,0, buff.length);
            version = String.valueOf(buff);
        } catch (IndexOutOfBoundsException iobe) {
            iobe.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Stays the empty string when the read throws.
        return version;
    }

    /**
     * Streams the input through a MessageDigest in 1024-byte chunks and returns the digest in
     * lowercase hex. It returns an empty string if the algorithm is unavailable or reading fails.
     * The stream is read to its end but not closed here.
     */
    private static String computeDigest(InputStream is) {
        byte[] buff = new byte[1024];
        int read;
        try {
            MessageDigest digest = MessageDigest.getInstance(ServiceCallbackController.decryptString(""));
            while((read = is.read(buff)) != -1) {
                digest.update(buff, 0, read);
            }

            byte[] digestBytes = digest.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < digestBytes.length; i++) {
                // Adding 0x100 forces three hex digits, so substring(1) keeps two digits with any
                // leading zero. Byte 0x0A gives 10+256=266, then "10a", then "0a". Byte 0xFF gives
                // 511, then "1ff", then "ff".
                String hex = Integer.toString((digestBytes[i] & 0xFF) + 0x100, 16);
                hexString.append(hex.substring(1));
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Makes the pattern file in the app's files directory match the CPU-specific asset. It copies
     * the asset if the file is absent, then compares digests and rewrites the file when they
     * differ. Any exception is logged and dropped, so a failed sync leaves whatever file was
     * already there.
     */
    private void syncPatternFile() {
        if(context == null) {
            return;
        }

        AssetManager am = context.getAssets();
        String patternFileName = "";
        // Check CPU Type
        switch (cpuType) {
            case 2:
                patternFileName = RootingResult.unscrambleStringAlt("");
                break;
            case 3:
                patternFileName = ServiceCallbackController.decryptString("");
                break;
            case 4:
                patternFileName = RootingResult.unscrambleStringAlt("");
                break;
            case 5:
                patternFileName = ServiceCallbackController.decryptString("");
                break;
            case 6:
                patternFileName = RootingResult.unscrambleStringAlt("");
                break;
            case 1:
            default:
                patternFileName = ServiceCallbackController.decryptString("");
                break;
        }

        try {
            InputStream is = am.open(patternFileName);
            File localPattern = new File(context.getFilesDir() + RootingResult.unscrambleStringAlt(""));
            // Copying drains the asset stream, so it is reopened afterwards. Without that, the
            // digest below would see an empty stream and the fresh copy would look different.
            if(!localPattern.exists()) {
                OutputStream os = new FileOutputStream(localPattern);
                copyStream(is, os);
                os.flush();
                is.close();
                os.close();
                DXLog.LOGI(ServiceCallbackController.decryptString(""), RootingResult.unscrambleStringAlt(""));
                // reopen asset stream
                is = am.open(patternFileName);
            }

            FileInputStream fis = new FileInputStream(localPattern);
            String assetDigest = computeDigest(is);
            String localDigest = computeDigest(fis);
            fis.close();
            is.close();

            // On a mismatch the asset is opened a third time, because both streams above were
            // consumed and closed.
            if(!assetDigest.equals(localDigest)) {
                is = am.open(patternFileName);
                OutputStream os = new FileOutputStream(localPattern);
                copyStream(is, os);
                os.flush();
                os.close();
                is.close();
                DXLog.LOGI(ServiceCallbackController.decryptString(""), RootingResult.unscrambleStringAlt(""));
            }
        } catch (Exception e) {
            DXLog.LOGE(ServiceCallbackController.decryptString(""), RootingResult.unscrambleStringAlt(""));
            // ignore
        }
    }
    /**
     * Copies the asset pattern files into the files directory. A listing failure sets initResult
     * to 102, clears initialized and stops. A failure on one file sets the same flags, but the
     * loop continues with the rest. Five names are skipped, four names come from a CPU-specific
     * asset path prefix chosen by cpuType, and all others use a common prefix.
     */
    private void copyAssetPatterns(Context context) {
        AssetManager am = context.getAssets();
        String fileNameList[] = null;
        try {
            fileNameList = am.list(RootingResult.unscrambleStringAlt(""));
        } catch (Exception e) {
            initialized = false;
            DXLog.LOGE(ServiceCallbackController.decryptString(""), e.getMessage());
            initResult = 102;
            return;
        }

        for (int i = 0; i < fileNameList.length; i++) {
            DXLog.LOGD(RootingResult.unscrambleStringAlt(""), ServiceCallbackController.decryptString("") + fileNameList[i]);
            try {
                if(fileNameList[i].equals(RootingResult.unscrambleStringAlt(""))) {
                    continue;
                }
                if(fileNameList[i].equals(ServiceCallbackController.decryptString(""))) {
                    continue;
                }
                if(fileNameList[i].equals(RootingResult.unscrambleStringAlt(""))) {
                    continue;
                }
                if(fileNameList[i].equals(ServiceCallbackController.decryptString(""))) {
                    continue;
                }
                if(fileNameList[i].equals(RootingResult.unscrambleStringAlt(""))) {
                    continue;
                }

                String path = "";
                // These four entries have per-CPU variants, so their asset path prefix depends on
                // cpuType. The output file still uses the plain entry name.
                if(fileNameList[i].equals(ServiceCallbackController.decryptString("")) || fileNameList[i].equals(RootingResult.unscrambleStringAlt("")) || fileNameList[i].equals(ServiceCallbackController.decryptString("")) || fileNameList[i].equals(RootingResult.unscrambleStringAlt(""))) {
                    switch(cpuType) {
                        case 2:
                            path = ServiceCallbackController.decryptString("") + fileNameList[i];
                            break;
                        case 3:
                            path = RootingResult.unscrambleStringAlt("") + fileNameList[i];
                            break;
                        case 4:
                            path = ServiceCallbackController.decryptString("") + fileNameList[i];
                            break;
                        case 5:
                            path = RootingResult.unscrambleStringAlt("") + fileNameList[i];
                            break;
                        case 6:
                            path = ServiceCallbackController.decryptString("") + fileNameList[i];
                            break;
                        case 1:
                        default:
                            path = RootingResult.unscrambleStringAlt("") + fileNameList[i];
                            break;
                    }
                } else {
                    path = ServiceCallbackController.decryptString("") + fileNameList[i];
                }


                InputStream is = am.open(path);

                // The output name is the listed entry name under the files directory, and
                // FileOutputStream overwrites any existing file.
                OutputStream os = new FileOutputStream(context.getFilesDir() + RootingResult.unscrambleStringAlt("") + fileNameList[i]);
                copyStream(is, os);
                is.close();
                os.flush();
                os.close();
            } catch (Exception e) {
                DXLog.LOGE(ServiceCallbackController.decryptString(""), e.getMessage());
                initialized = false;
                initResult = 102;
            }
        }
    }

    /**
     * Copies in 1024-byte chunks until end of stream. Callers own both streams and close them.
     */
    private void copyStream(InputStream is, OutputStream os) throws IOException {
        byte[] buff = new byte[1024];
        int length;
        while((length = is.read(buff)) != -1) {
            os.write(buff, 0, length);
        }
    }

    /**
     * Needs the context stored by initialize. It records the embedded pattern version. When the
     * first eight characters of the engine version parse to a number below 20170901, or do not
     * parse (counted as 0), it copies the asset patterns and reads the engine version again. It
     * then registers the observer in place of any with the same package name, resets scanStatus,
     * sets initialized from initResult and reports initResult to the observer.
     */
    private void completeInitialization(EngineResultObserver observer) {
        String engineVersion = BEngineJNI.GetVersion(updateParam, 0);
        String embeddedVersion = readEmbeddedVersion(context);

        if(embeddedVersion.length() != 0) {
            GlobalValues.setEmbeddedPatternVersion(embeddedVersion);
        }

        DXLog.LOGD(ServiceCallbackController.decryptString(""), RootingResult.unscrambleStringAlt("") +engineVersion);
        DXLog.LOGD(ServiceCallbackController.decryptString(""), RootingResult.unscrambleStringAlt("") + embeddedVersion);
        int bengineEngineVersion = 0;
        try {
            bengineEngineVersion = Integer.parseInt(engineVersion.substring(0, 8));
        } catch (Exception e) {
        }
        if(bengineEngineVersion < 20170901) {
            DXLog.LOGD(ServiceCallbackController.decryptString(""), bengineEngineVersion + RootingResult.unscrambleStringAlt(""));
            // Reset so the outcome reflects this copy alone. copyAssetPatterns sets 102 on any
            // failure.
            initResult = 0;
            copyAssetPatterns(context);
            engineVersion = BEngineJNI.GetVersion(updateParam, 0);
        }

        localEngineVersion = engineVersion;

        // 기존에 등록된 로직이 있다면 삭제
        for(EngineResultObserver o : observers) {
            if(observer.getPackagename().equals(o.getPackagename())) {
                observers.remove(o);
                break;
            }
        }
        observers.add(observer);

        scanStatus = 0;
        if (initResult > 0) {
            initialized = false;
        } else {
            initialized = true;
        }

        DXLog.LOGD(ServiceCallbackController.decryptString(""), RootingResult.unscrambleStringAlt(""));
        observer.onInitializeComplete(initResult);
    }

    /**
     * Returns true only when the active network is Wi-Fi or mobile. No active network, or any
     * other type, counts as offline.
     */
    private boolean isNetworkAvailable(Context context) {
        String service = ServiceCallbackController.decryptString("");
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(service);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null) {
            if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return true;
            }
        }
        return false;
    }

    public static int getScanStatus() {
        return scanStatus;
    }

    @Override
    public boolean actionStop() {
        // With scanStatus 1 the call returns false and leaves the task running. Otherwise true
        // means a cancel was requested or there was no task to cancel.
        if (scanStatus == 1) {
            DXLog.LOGW(RootingResult.unscrambleStringAlt(""), ServiceCallbackController.decryptString(""));
            return false;
        }

        if (scanTask != null)
            scanTask.cancel(true);

        return true;
    }

    @Override
    public boolean checkRooting() {
        // Waits for rootingRunning to clear, polling every 50 ms up to 600 times (at least 30
        // seconds). On timeout every observer gets an empty list and false is returned. Otherwise
        // it runs BEngineJNI.RootingCheck and notifies every observer with the parsed results.
        boolean isRooted = false;

        int checkCount = 0;
        int checkInterval = 50;
        boolean isTimeout = false;
        while(checkCount < 600) {
            if(!rootingRunning) {
                isTimeout = false;
                break;
            }

            try {
                Thread.sleep(checkInterval);
            } catch (Exception ignored) {}

            if(checkCount % 20 == 0) {
                DXLog.LOGI(RootingResult.unscrambleStringAlt(""), ServiceCallbackController.decryptString("") + checkCount);
            }

            checkCount++;
            // Set after each sleep, so it stays true only if all 600 polls pass with
            // rootingRunning still set. A break on the first check leaves it false.
            isTimeout = true;
        }

        if(isTimeout) {
            ArrayList<RootingResult> rootingResults = new ArrayList<RootingResult>();
            for(EngineResultObserver observer : observers) {
                observer.onRootingCheckComplete(rootingResults);
            }
            return false;
        }

        String engineResultString = BEngineJNI.RootingCheck(0);

        ArrayList<RootingResult> rootingResults = new ArrayList<RootingResult>();
        if(engineResultString != null && engineResultString.length() > 0) {
            // A reply with this prefix is an engine error. The first two characters are dropped,
            // and the first field selects type -2 or -1 for a single result. Observers get that
            // one-entry list and the method returns false.
            if(engineResultString.startsWith(RootingResult.unscrambleStringAlt(""))) {
                DXLog.LOGE(ServiceCallbackController.decryptString(""), RootingResult.unscrambleStringAlt("") + engineResultString);
                engineResultString = engineResultString.substring(2);
                String resultArr[] = engineResultString.split(ServiceCallbackController.decryptString(""));

                RootingResult rootingResult = new RootingResult();
                if(RootingResult.unscrambleStringAlt("").equals(resultArr[0])) {
                    rootingResult.setType(-2);
                } else {
                    rootingResult.setType(-1);
                }
                rootingResults.add(rootingResult);

                isRooted = false;
                for(EngineResultObserver observer : observers) {
                    observer.onRootingCheckComplete(rootingResults);
                }

                return isRooted;
            }

            // In a normal reply, entries starting with the marker need at least four fields (type,
            // path, description, detail). An entry with fewer fields ends parsing and keeps the
            // results gathered so far. A non-numeric type becomes 0. Any accepted entry makes the
            // device count as rooted.
            String rootingResultArr[] = engineResultString.split(ServiceCallbackController.decryptString(""));
            for(String resultString : rootingResultArr) {
                if(resultString.startsWith(RootingResult.unscrambleStringAlt(""))) {
                    String resultValueArr[] = resultString.split(ServiceCallbackController.decryptString(""));
                    if(resultValueArr.length < 4) {
                        break;
                    }

                    RootingResult rootingResult = new RootingResult();

                    try {
                        rootingResult.setType(Integer.parseInt(resultValueArr[0]));
                    } catch(Exception e) {
                        rootingResult.setType(0);
                    }

                    rootingResult.setPath(resultValueArr[1]);
                    rootingResult.setDescription(resultValueArr[2]);
                    rootingResult.setDetailDescription(resultValueArr[3]);

                    rootingResults.add(rootingResult);

                    isRooted = true;
                }
            }
        }

        for(EngineResultObserver observer : observers) {
            observer.onRootingCheckComplete(rootingResults);
        }

        return isRooted;
    }

    @Override
    public String getCurrentLocalEngineVersion() {
        // Until completeInitialization has stored a version, a fixed fallback string is returned.
        if(localEngineVersion == null) {
            return ServiceCallbackController.decryptString("");
        }

        int checkCount = 0;
        int checkInterval = 50;
        boolean isTimeout = false;
        while(checkCount < 600) {
            if(!rootingRunning) {
                isTimeout = false;
                break;
            }

            try {
                Thread.sleep(checkInterval);
            } catch (Exception ignored) {}

            if(checkCount % 20 == 0) {
                DXLog.LOGI(RootingResult.unscrambleStringAlt(""), ServiceCallbackController.decryptString("") + checkCount);
            }

            checkCount++;
            isTimeout = true;
        }

        // If rooting is still running after the wait, the cached version is returned and the
        // engine is not queried.
        if(isTimeout) {
            return localEngineVersion;
        }

        localEngineVersion = BEngineJNI.GetVersion(updateParam, 0);
        return localEngineVersion;
    }


    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Reads the whole stream as text, 1024 characters at a time, using the charset named by the
     * RootingResult string. It stops when read returns 0 or -1, and the caller closes the stream.
     */
    public String getFileContent(FileInputStream fis) {
        StringBuilder sb = new StringBuilder();
        Reader reader = null;
        try {
            reader = new InputStreamReader(fis, RootingResult.unscrambleStringAlt(""));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        char[] buff = new char[1024];
        int read = 0;
        try {
            read = reader.read(buff);
        } catch (IOException e) {
            e.printStackTrace();
        }
        while(read > 0) {
            sb.append(buff, 0, read);
            try {
                read = reader.read(buff);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        String fileContent = sb.toString();

        return fileContent;
    }

    @Override
    public void initialize(Context context, EngineResultObserver observer) {
        // Stored first, because verifyPatternDir below and the later scans read it.
        this.context = context;

        // Failure codes are 100 when the native library fails to load and 101 when the pattern
        // directory is not usable. Either one ends initialization here, before the handler thread
        // starts.
        if(!BEngineJNI.LoadLibrary(context)) {
            observer.onInitializeComplete(100);
            return;
        }

        if(!verifyPatternDir()) {
            initResult = 101;
            observer.onInitializeComplete(101);
            return;
        }

        String host;
        int port;

        // API level 8 and below use port 80 with one host, and later levels use port 443 with
        // another.
        if (Build.VERSION.SDK_INT <= 8) {
            port = 80;
            host = RootingResult.unscrambleStringAlt("");
        } else {
            port = 443;
            host = ServiceCallbackController.decryptString("");
        }

        serverHost = host;
        serverPort = port;

        // The observer's package name becomes the base server path, and a CPU suffix may be
        // appended below.
        serverPath = observer.getPackagename();

        updateMaxTime = GlobalValues.getUpdateMaxTime() / 1000;

        updateMode = GlobalValues.getUpdateMode();

        if (updateMode == 0) {
            updateParam = RootingResult.unscrambleStringAlt("");
        } else if (updateMode == 1) {
            updateParam = ServiceCallbackController.decryptString("");
        }

        // A registered service callback may override host, path and port with a three-element
        // array. Each element replaces the current value only when it is non-empty. An unparseable
        // port is logged and the previous port is kept.
        if (ServiceCallbackController.getServiceCallback() != null) {
            String[] serverData = ServiceCallbackController.getServiceCallback().onBEngineHelperInitializeSetUrl();
            if (serverData != null && serverData.length == 3) {
                if(serverData[0] != null && serverData[0].length() > 0) {
                    serverHost = serverData[0];
                }
                if(serverData[1] != null && serverData[1].length() > 0) {
                    serverPath = serverData[1];
                }
                try {
                    if(serverData[2] != null && serverData[2].length() > 0) {
                        serverPort = Integer.parseInt(serverData[2]);
                    }
                } catch(NumberFormatException nfe) {
                    DXLog.LOGE(RootingResult.unscrambleStringAlt(""), ServiceCallbackController.decryptString("") + nfe.getMessage());
                }
            }
        }

        String cpuAbi = Build.CPU_ABI;
        cpuAbi = cpuAbi.trim();

        DXLog.LOGD(RootingResult.unscrambleStringAlt(""), ServiceCallbackController.decryptString("") + cpuAbi);

        // Maps the trimmed ABI to cpuType 1 to 6, and types 2 to 6 also append a suffix to
        // serverPath. This runs after the callback override, so a callback-supplied path gets the
        // suffix too. An unmatched ABI keeps cpuType's earlier value (1 at first) and the plain
        // path.
        if (RootingResult.unscrambleStringAlt("").equals(cpuAbi) || ServiceCallbackController.decryptString("").equals(cpuAbi)) {
            cpuType = 1;
        } else if (RootingResult.unscrambleStringAlt("").equals(cpuAbi)) {
            cpuType = 2;
            serverPath = serverPath + ServiceCallbackController.decryptString("");
        } else if (RootingResult.unscrambleStringAlt("").equals(cpuAbi)) {
            cpuType = 3;
            serverPath = serverPath + ServiceCallbackController.decryptString("");
        } else if (RootingResult.unscrambleStringAlt("").equals(cpuAbi)) {
            cpuType = 4;
            serverPath = serverPath + ServiceCallbackController.decryptString("");
        } else if (RootingResult.unscrambleStringAlt("").equals(cpuAbi)) {
            cpuType = 5;
            serverPath = serverPath + ServiceCallbackController.decryptString("");
        } else if (RootingResult.unscrambleStringAlt("").equals(cpuAbi)) {
            cpuType = 6;
            serverPath = serverPath + ServiceCallbackController.decryptString("");
        }

        // HandlerThread.start on a started thread throws IllegalThreadStateException, so a repeat
        // initialize reuses the running thread.
        if(!handlerThread.isAlive()) {
            handlerThread.start();
        }

        // A new ResultHandler is created on each call, on the same looper. Message 0 carries the
        // observer.
        handler = new ResultHandler(this, handlerThread.getLooper());
        Message msg = handler.obtainMessage(0, observer);
        handler.sendMessage(msg);
    }

    @Override
    public void registerObserver(EngineResultObserver observer) {
        // Same replace-by-package-name rule as completeInitialization, but initialization state is
        // left untouched.
        for(EngineResultObserver o : observers) {
            if(observer.getPackagename().equals(o.getPackagename())) {
                observers.remove(o);
                break;
            }
        }
        observers.add(observer);
    }

    @Override
    public void removeObserver(EngineResultObserver observer) {
        // Removes by equals, so the argument must match a registered entry under that comparison.
        observers.remove(observer);
    }

    @Override
    public boolean scanAllFiles() {
        boolean isScanProgressed = true;
        // When another scan holds the gate it returns false and starts nothing. Otherwise it
        // closes scanAvailable and starts ScanTask with mode "7".
        if (!scanAvailable) {
            isScanProgressed = false;
            return isScanProgressed;
        }
        scanAvailable = false;

        int msgNum = 7;

        scanTask = new ScanTask(this);
        scanTask.execute(context, Integer.toString(msgNum));

        return isScanProgressed;
    }

    @Override
    public boolean scanDirectories(ArrayList<String> paths) {
        // Empty input, or no existing path left after normalisation, returns false before the gate
        // is checked, so the gate stays open.
        if(paths == null || paths.size() == 0) {
            return false;
        }

        ArrayList<String> targetList = new ArrayList<String>();
        for(String path : paths) {
            // A path ending with the separator string loses its last character. Paths that do not
            // exist are dropped from the list.
            if(path.endsWith(ServiceCallbackController.decryptString(""))) {
                path = path.substring(0, path.length() - 1);
            }
            File dir = new File(path);
            if(dir.exists()) {
                targetList.add(path);
            }
        }

        if(targetList.size() == 0) {
            return false;
        }

        if(!scanAvailable) {
            return false;
        }

        scanAvailable = false;

        int msgNum = 5;

        scanTask = new ScanTask(this);
        scanTask.execute(context, Integer.toString(msgNum), targetList);

        return true;
    }

    @Override
    public boolean scanInstalledPackages(boolean scanSystemApp) {
        if (!scanAvailable) {
            return false;
        }

        scanAvailable = false;

        int scanMode = 0;
        String mode = null;

        // fastscanMode 0 runs ScanTask with mode "0" and fastscanMode 1 with mode "8". Only these
        // two values start the task, and scanSystemApp is not passed on.
        fastscanMode = GlobalValues.getFastscanMode();
        scanTask = new ScanTask(this);
        if (fastscanMode == 0) {
            scanMode = 0;
            mode = Integer.toString(scanMode);

            scanTask.execute(context, mode);
        } else if (fastscanMode == 1) {
            scanMode = 8;
            mode = Integer.toString(scanMode);

            scanTask.execute(context, mode);
        }

        return true;
    }

    @Override
    public boolean scanOneDirectory(String path) {
        // The path must exist and be a directory before the gate is taken. The method then runs
        // ScanTask with mode "4" and the path.
        File dir = new File(path);
        if(!dir.exists()) {
            return false;
        }

        if(!dir.isDirectory()) {
            return false;
        }

        if(!scanAvailable) {
            return false;
        }

        scanAvailable = false;

        int msgNum = 4;

        scanTask = new ScanTask(this);
        scanTask.execute(context, Integer.toString(msgNum), path);

        return true;
    }

    @Override
    public ScanResult scanOneFile(String path) {
        ScanResult scanResult = new ScanResult();
        File file = new File(path);
        // Files shorter than 1000 bytes return null without scanning. A missing file also returns
        // null, since File.length gives 0 for it.
        if (file.length() < 1000) {
            return null;
        }

        if(context == null) {
            return null;
        }


        PackageInfo packageInfo;
        try {
            // Parses the file as an APK archive only to get the package name. A null result leaves
            // the name unset but the scan still runs, while an exception returns null.
            packageInfo = context.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            return null;
        }
        if(packageInfo != null) {
            scanResult.setPackageName(packageInfo.applicationInfo.packageName);
        }

        scanResult.setTargetPath(path);
        String resultStr = BEngineJNI.ScanPackage(path, scanMode);
        DXLog.LOGD(ServiceCallbackController.decryptString(""), scanResult.getPackageName() + RootingResult.unscrambleStringAlt("") + path + ServiceCallbackController.decryptString("") + resultStr);
        // An empty reply gives null. Error replies carry a prefix and become type -2 or -1.
        // Otherwise the reply must split into exactly two fields, message and code. Code 0 means
        // clean and returns null, codes below 10 (negatives included) give result code 1, and 10
        // or more give 2, so "12" gives 2.
        if(resultStr.length() > 0) {
            if(resultStr.startsWith(RootingResult.unscrambleStringAlt(""))) {
                DXLog.LOGE(ServiceCallbackController.decryptString(""), RootingResult.unscrambleStringAlt("") + resultStr);
                resultStr = resultStr.substring(2);
                String resultArr[] = resultStr.split(ServiceCallbackController.decryptString(""));

                if(RootingResult.unscrambleStringAlt("").equals(resultArr[0])) {
                    scanResult.setType(-2);
                } else {
                    scanResult.setType(-1);
                }
                return scanResult;
            }
            String[] splitResultInScanPackage = resultStr.split(ServiceCallbackController.decryptString(""));
            if(splitResultInScanPackage.length == 2){
                if( Integer.parseInt( splitResultInScanPackage[1] ) == 0){
                    scanResult.setResultCode(0);
                } else if( Integer.parseInt( splitResultInScanPackage[1] ) < 10) {
                    scanResult.setResultCode(1);
                } else {
                    scanResult.setResultCode(2);
                }
                scanResult.setDescription( splitResultInScanPackage[0]); // 메시지값
                scanResult.setDescription2( splitResultInScanPackage[1]); // 코드값
                if(scanResult.getResultCode() == 0){
                    DXLog.LOGD(RootingResult.unscrambleStringAlt(""), ServiceCallbackController.decryptString(""));
                    scanResult = null;
                } // 정상 결과라면 null 처리함.
                return scanResult;
            } else {
                DXLog.LOGD(RootingResult.unscrambleStringAlt(""), ServiceCallbackController.decryptString(""));
                return null;
            }
        }

        return null;
    }

    @Override
    public ScanResult scanOnePackage(String packageName, boolean scanSystemApp) {
        // Scans an installed package's APK at its source path, and an unknown package returns
        // null. Type 0 is set up front, so the error path below overwrites it with -2 or -1.
        ScanResult scanResult = new ScanResult();
        scanResult.setPackageName(packageName);
        scanResult.setType(0);

        if(context == null) {
            return null;
        }

        PackageManager pm = context.getPackageManager();
        String path;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            path = packageInfo.applicationInfo.sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            DXLog.LOGD(RootingResult.unscrambleStringAlt(""), ServiceCallbackController.decryptString(""));
            return null;
        }

        // With scanSystemApp false, a source path starting with the given prefix is skipped and
        // null is returned.
        if(scanSystemApp == false) {
            if (path != null && path.startsWith(RootingResult.unscrambleStringAlt(""))) {
                return null;
            }
        }

        scanResult.setTargetPath(path);

        int checkCount = 0;
        int checkInterval = 50;
        boolean isTimeout = false;
        while(checkCount < 600) {
            if(!rootingRunning) {
                isTimeout = false;
                break;
            }

            try {
                Thread.sleep(checkInterval);
            } catch (Exception ignored) {}

            if(checkCount % 20 == 0) {
                DXLog.LOGI(ServiceCallbackController.decryptString(""), RootingResult.unscrambleStringAlt("") + checkCount);
            }

            checkCount++;
            isTimeout = true;
        }

        // Gives up with null if rooting is still running after 600 polls of 50 ms.
        if(isTimeout) {
            return null;
        }

        String resultStr = BEngineJNI.ScanPackage(path, scanMode);
        DXLog.LOGD(ServiceCallbackController.decryptString(""), packageName + RootingResult.unscrambleStringAlt("") + path + ServiceCallbackController.decryptString("") + resultStr);
        // Same reply rules as scanOneFile: an empty reply, clean code 0, or a reply that does not
        // split into two fields all return null.
        if(resultStr.length() > 0) {
            if(resultStr.startsWith(RootingResult.unscrambleStringAlt(""))) {
                DXLog.LOGE(ServiceCallbackController.decryptString(""), RootingResult.unscrambleStringAlt("") + resultStr);
                resultStr = resultStr.substring(2);
                String resultArr[] = resultStr.split(ServiceCallbackController.decryptString(""));

                if(RootingResult.unscrambleStringAlt("").equals(resultArr[0])) {
                    scanResult.setType(-2);
                } else {
                    scanResult.setType(-1);
                }
                return scanResult;
            }
            String[] splitResultInScanPackage = resultStr.split(ServiceCallbackController.decryptString(""));
            if(splitResultInScanPackage.length == 2){
                if( Integer.parseInt( splitResultInScanPackage[1] ) == 0){
                    scanResult.setResultCode(0);
                } else if( Integer.parseInt( splitResultInScanPackage[1] ) < 10) {
                    scanResult.setResultCode(1);
                } else {
                    scanResult.setResultCode(2);
                }

                scanResult.setDescription( splitResultInScanPackage[0]); // 메시지값
                scanResult.setDescription2( splitResultInScanPackage[1]); // 코드값
                if(scanResult.getResultCode() == 0){
                    DXLog.LOGD(RootingResult.unscrambleStringAlt(""), ServiceCallbackController.decryptString(""));
                    scanResult = null;
                } // 정상 결과라면 null 처리함.
                return scanResult;
            } else {
                DXLog.LOGD(RootingResult.unscrambleStringAlt(""), ServiceCallbackController.decryptString(""));
                return null;
            }
        }

        return null;
    }

    @Override
    public boolean scanRunningApp(boolean scanSystemApp) {
        // true면 수행 시작, false면 수행 없음
        boolean isScanProgressed = true;
        // Starts ScanTask with mode "2" once the gate is free. scanSystemApp is not used.
        if (!scanAvailable) {
            isScanProgressed = false;
            return isScanProgressed;
        }
        scanAvailable = false;

        int msgNum = 2;

        scanTask = new ScanTask(this);
        scanTask.execute(context, Integer.toString(msgNum));

        return isScanProgressed;
    }

    @Override
    public boolean updateEngine() {
        // Mode "10" runs through a local ScanTask that is not stored in scanTask. actionStop
        // therefore does not cancel it, and the scanAvailable gate is neither checked nor closed.
        int msgNum = 10;

        ScanTask scanTask = new ScanTask(this);
        scanTask.execute(context, Integer.toString(msgNum));

        return true;
    }

    @Override
    public String getCurrentServerEngineVersion() {
        // The pending flag is set before the fetch starts. This thread then polls every 20 ms, up
        // to 200 times (about 4 seconds), until serverVersionPending is cleared.
        serverVersionPending = true;

        HttpFetchTask httpFetchTask = new HttpFetchTask(this);
        httpFetchTask.execute(serverHost + RootingResult.unscrambleStringAlt("") + serverPath + ServiceCallbackController.decryptString(""));

        int count = 0;
        while(serverVersionPending && count < 200) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            count++;
        }

        // The reply is used only if the wait ended within 100 polls (about 2 seconds) and a
        // version was stored. Its first field is returned when it starts with the expected prefix,
        // otherwise one fallback string. Every other case returns another string.
        if(count < 100 && serverVersion != null) {
            String versionStr = serverVersion.split(ServiceCallbackController.decryptString(""))[0];
            if(versionStr.startsWith(RootingResult.unscrambleStringAlt(""))) {
                return versionStr;
            } else {
                return ServiceCallbackController.decryptString("");
            }
        }

        return RootingResult.unscrambleStringAlt("");
    }

    /**
     * Static, so every helper shares one pending request and one stored reply.
     */
    private static boolean serverVersionPending = false;
    private static String serverVersion = null;

    /**
     * 본 함수는 엔진 폴더 및 파일에 대한 읽기/쓰기가 제대로 가능한지 조사하여 결과를 반환한다.
     *
     * @return boolean, 정상일 경우 true / 비정상일 경우 false
     */
    public boolean verifyPatternDir() {
        File file = new File(context.getFilesDir() + RootingResult.unscrambleStringAlt(""));

        // A missing directory counts as usable, since there is nothing to check yet.
        if(!file.exists()) {
            return true;
        }

        if(!file.canRead() || !file.canWrite() || !file.isDirectory()) {
            return false;
        }

        // Every direct child must be readable and writable. The contents of subdirectories are not
        // checked.
        for(File child : file.listFiles()) {
            if(!child.canRead() || !child.canWrite()) {
                return false;
            }
        }

        return true;
    }
}
