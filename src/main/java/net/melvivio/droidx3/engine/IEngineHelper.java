/*
 * Contract of an anti-malware engine driver: it is initialized with a context and an observer,
 * then asked for updates, root checks, scans and versions. scanOnePackage and scanOneFile return a
 * ScanResult at once, while the wider scans return only a boolean.
 */
package net.melvivio.droidx3.engine;

import android.content.Context;

import java.util.ArrayList;

/**
 * An anti-malware engine as the library drives it. Results go to the registered
 * {@link EngineResultObserver}s.
 */
public interface IEngineHelper {

    void initialize(Context context, EngineResultObserver observer);

    boolean updateEngine();

    boolean checkRooting();

    boolean scanInstalledPackages(boolean scanSystemApp);

    ScanResult scanOnePackage(String packageName, boolean scanSystemApp);

    ScanResult scanOneFile(String path);

    boolean scanOneDirectory(String path);

    boolean scanDirectories(ArrayList<String> paths);

    boolean scanAllFiles();

    boolean scanRunningApp(boolean scanSystemApp);

    boolean actionStop();

    void registerObserver(EngineResultObserver observer);

    void removeObserver(EngineResultObserver observer);

    String getCurrentLocalEngineVersion();

    String getCurrentServerEngineVersion();
}
