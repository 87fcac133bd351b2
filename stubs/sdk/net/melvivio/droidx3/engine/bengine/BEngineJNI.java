/*
 * Stand-in for BEngineJNI, the JNI class of the anti-malware engine of net.melvivio.droidx3 (a native
 * library that is not available): the static methods its callers (BEngineHelper, ScanTask) use, in
 * Java. It reports from what it is given: an app (an installed package, or an APK file) is malware
 * when its package name is on the small list this engine holds; the rooting check looks for an
 * "su" executable on the PATH and for a test-keys build. There is no update server: the list is the
 * engine's own, and its version is the list's.
 * Output formats are this stand-in's own:
 *  - ScanPackage: "" when clean, else "<name>,<code>";
 *  - RootingCheck: "" when nothing is found, else lines "<type>,<path>,<description>,<detail>";
 *  - GetEngineStatus: after a scan, a line "<type>,<package>,<name>,<code>" per detection and a last
 *    line with the number of objects scanned;
 *  - UpdateEngine and GetVersion: the list's version.
 * The callers' own separators, prefixes and asset names are hidden (blank strings), so they can't
 * read these answers (see the README).
 */
package net.melvivio.droidx3.engine.bengine;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BEngineJNI {
    private static final String VERSION = "2024060100";

    /** The packages this engine knows as malware: package name, malware name, code. */
    private static final String[][] LISTED = {
            {"com.smsforward.free", "Trojan-SMS.Forwarder", "1"},
            {"com.bankguard.update", "Trojan-Banker.FakeGuard", "2"},
            {"com.remote.screenshare.pro", "Spyware.ScreenShare", "3"},
    };

    private static Context context;
    private static List<String> packages = new ArrayList<String>();
    private static boolean buildingPackages = false;
    private static List<String> folders = new ArrayList<String>();
    private static List<String> objects = new ArrayList<String>();
    private static String status = "";

    public static boolean LoadLibrary(Context ctx) {
        if (ctx == null) {
            return false;
        }
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        return true;
    }

    public static String GetVersion(String updateParam, int option) {
        return VERSION;
    }

    public static String UpdateEngine(BEngineHelper helper, String path, String host, int port, String param, int maxTime) {
        return VERSION;
    }

    public static String RootingCheck(int option) {
        StringBuilder result = new StringBuilder();
        String path = System.getenv("PATH");
        if (path != null) {
            for (String dir : path.split(":")) {
                File su = new File(dir, "su");
                if (dir.length() > 0 && su.isFile()) {
                    append(result, "1," + su.getPath() + ",su," + (su.canExecute() ? "executable" : "file"));
                }
            }
        }
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            append(result, "2,,test-keys," + Build.TAGS);
        }
        return result.toString();
    }

    /** The app whose APK is at the path: "" when clean, else its listing. */
    public static String ScanPackage(String path, int mode) {
        String[] listed = listed(packageAt(path));
        return (listed == null) ? "" : listed[1] + "," + listed[2];
    }

    /** Entries of the installed-apps list, each starting with a package name; an empty entry opens the list, the next closes it. */
    public static void PackageBuild(int mode, String info) {
        if (info == null || info.length() == 0) {
            if (!buildingPackages) {
                packages.clear();
            }
            buildingPackages = !buildingPackages;
            return;
        }
        packages.add(info);
    }

    /** Folders to scan, one a line. */
    public static void SetFolderList(String list) {
        folders.clear();
        for (String folder : list.split("\n")) {
            if (folder.trim().length() > 0) {
                folders.add(folder.trim());
            }
        }
    }

    /** Gathers the objects of a scan: the APK files of the folders (-2), else the apps given. */
    public static String CountObjects(int mode) {
        objects = new ArrayList<String>();
        if (mode == -2) {
            for (String folder : folders) {
                addFiles(new File(folder), objects);
            }
        } else {
            objects.addAll(packages);
        }
        return Integer.toString(objects.size());
    }

    public static void ScanObjectsThread(int mode, int threadCount) {
        StringBuilder result = new StringBuilder();
        for (String object : objects) {
            boolean file = object.startsWith("/");
            String[] listed = listed(file ? packageAt(object) : packageOf(object));
            if (listed != null) {
                result.append(file ? 1 : 0).append(',').append(listed[0]).append(',')
                        .append(listed[1]).append(',').append(listed[2]).append('\n');
            }
        }
        result.append(objects.size());
        status = result.toString();
    }

    public static String GetEngineStatus(int scanStatus) {
        return status;
    }

    /** The listing of a package name, or null. */
    private static String[] listed(String packageName) {
        for (String[] listed : LISTED) {
            if (listed[0].equals(packageName)) {
                return listed;
            }
        }
        return null;
    }

    /** The listed package an entry of the installed-apps list starts with, else the entry. */
    private static String packageOf(String entry) {
        for (String[] listed : LISTED) {
            String name = listed[0];
            if (entry.startsWith(name) && (entry.length() == name.length()
                    || !Character.isLetterOrDigit(entry.charAt(name.length())) && entry.charAt(name.length()) != '.')) {
                return name;
            }
        }
        return entry;
    }

    /** The package of the APK at the path: an installed app's, or the archive's own. */
    private static String packageAt(String path) {
        if (context == null || path == null) {
            return null;
        }
        for (ApplicationInfo app : context.getPackageManager().getInstalledApplications(0)) {
            if (path.equals(app.sourceDir)) {
                return app.packageName;
            }
        }
        PackageInfo archive = context.getPackageManager().getPackageArchiveInfo(path, 0);
        return (archive == null) ? null : archive.packageName;
    }

    private static void addFiles(File dir, List<String> into) {
        File[] children = (dir == null) ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                addFiles(child, into);
            } else if (child.getName().endsWith(".apk")) {
                into.add(child.getPath());
            }
        }
    }

    private static void append(StringBuilder result, String line) {
        if (result.length() > 0) {
            result.append('\n');
        }
        result.append(line);
    }
}
