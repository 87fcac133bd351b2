/*
 * Stand-in for BEngineJNI, the JNI class of the anti-malware engine of net.melvivio.droidx3 (a native library that
 * is not available). Written in Java with the static methods its callers (BEngineHelper, ScanTask)
 * use. It does the work for real:
 *  - an object (an installed app's APK, a file) is malware when the SHA-256 of its content is in
 *    the engine's pattern file; with no pattern file nothing is malware;
 *  - the rooting check looks for an "su" executable on the PATH and for a test-keys build;
 *  - the update downloads the pattern file from the update server it is given.
 * Pattern file "bengine.ptn" in the app's files dir: the first line is the version, then one line
 * per pattern "<sha256 hex>,<name>,<code>".
 * Output formats are this stand-in's own:
 *  - error: "E:" + code (1 unknown, 2 file can't be read);
 *  - ScanPackage: "" when clean, else "<name>,<code>";
 *  - RootingCheck: "" when nothing is found, else lines "<type>,<path>,<description>,<detail>";
 *  - GetEngineStatus: ",<position>,<path>" while a scan runs, then its result: a line
 *    "<type>,<path>,<name>,<code>" per detection and a last line with the number of objects scanned;
 *  - UpdateEngine: the version of the new patterns, or "*" + reason (1 no connection, 2 bad file).
 * The callers' own separators and prefixes are hidden (blank strings), so they can't read these
 * answers; the app's start path doesn't reach this class.
 */
package net.melvivio.droidx3.engine.bengine;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BEngineJNI {
    private static final String PATTERN_FILE = "bengine.ptn";
    private static final Pattern APK_PATH = Pattern.compile("/[^,\\n]*?\\.apk");

    private static Context context;
    private static String version = "";
    private static Map<String, String[]> patterns = new HashMap<String, String[]>();

    private static List<String> packagePaths = new ArrayList<String>();
    private static boolean buildingPackages = false;
    private static List<String> folders = new ArrayList<String>();
    private static List<String> objects = new ArrayList<String>();

    private static volatile String status = "";
    private static volatile boolean stopRequested = false;

    public static boolean LoadLibrary(Context ctx) {
        if (ctx == null) {
            return false;
        }
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        loadPatterns();
        return true;
    }

    /** Version of the loaded patterns ("" when there are none). */
    public static String GetVersion(String updateParam, int option) {
        return version;
    }

    public static String UpdateEngine(BEngineHelper helper, String path, String host, int port, String param, int maxTime) {
        String content;
        try {
            String url = (port == 443 ? "https://" : "http://") + host + ":" + port + "/" + path
                    + (param != null && param.length() > 0 ? "?" + param : "");
            URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(maxTime * 1000);
            connection.setReadTimeout(maxTime * 1000);
            content = readText(connection.getInputStream());
        } catch (Exception e) {
            return "*1";
        }

        String[] lines = content.split("\n");
        if (lines[0].trim().length() == 0) {
            return "*2";
        }
        try {
            OutputStream os = new FileOutputStream(new File(context.getFilesDir(), PATTERN_FILE));
            os.write(content.getBytes("UTF-8"));
            os.close();
        } catch (IOException e) {
            return "*2";
        }
        loadPatterns();
        return version;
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

    public static String ScanPackage(String path, int mode) {
        String digest = digestOf(path);
        if (digest == null) {
            return "E:2";
        }
        String[] pattern = patterns.get(digest);
        return (pattern == null) ? "" : pattern[0] + "," + pattern[1];
    }

    /** Entries of the installed-apps list; an empty entry opens the list, the next closes it. */
    public static void PackageBuild(int mode, String info) {
        if (info == null || info.length() == 0) {
            if (!buildingPackages) {
                packagePaths.clear();
            }
            buildingPackages = !buildingPackages;
            return;
        }
        Matcher matcher = APK_PATH.matcher(info);
        if (matcher.find()) {
            packagePaths.add(matcher.group());
        }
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

    /** Gathers the objects of a scan (-2 folders, -1 running apps, 7 apps and shared storage, else apps). */
    public static String CountObjects(int mode) {
        objects = new ArrayList<String>();
        if (mode == -2) {
            for (String folder : folders) {
                addFiles(new File(folder), objects);
            }
        } else if (mode == -1) {
            addRunningApps(objects);
        } else {
            objects.addAll(packagePaths);
            if (mode == 7) {
                addFiles(Environment.getExternalStorageDirectory(), objects);
            }
        }
        return Integer.toString(objects.size());
    }

    /** Scans the gathered objects on a thread of its own; GetEngineStatus follows it. */
    public static void ScanObjectsThread(int mode, int threadCount) {
        final List<String> targets = new ArrayList<String>(objects);
        stopRequested = false;
        status = ",0,";
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder result = new StringBuilder();
                int scanned = 0;
                for (String target : targets) {
                    if (stopRequested) {
                        break;
                    }
                    scanned++;
                    status = "," + scanned + "," + target;
                    String digest = digestOf(target);
                    String[] pattern = (digest == null) ? null : patterns.get(digest);
                    if (pattern != null) {
                        int type = target.endsWith(".apk") ? 0 : 1;
                        result.append(type).append(',').append(target).append(',')
                                .append(pattern[0]).append(',').append(pattern[1]).append('\n');
                    }
                }
                result.append(scanned);
                status = result.toString();
            }
        }).start();
    }

    /** State of the running scan; a scan status of 1 asks it to stop. */
    public static String GetEngineStatus(int scanStatus) {
        if (scanStatus == 1) {
            stopRequested = true;
        }
        return status;
    }

    private static void loadPatterns() {
        Map<String, String[]> loaded = new HashMap<String, String[]>();
        String loadedVersion = "";
        File file = new File(context.getFilesDir(), PATTERN_FILE);
        if (file.isFile()) {
            try {
                String[] lines = readText(new FileInputStream(file)).split("\n");
                loadedVersion = lines[0].trim();
                for (int i = 1; i < lines.length; i++) {
                    String[] fields = lines[i].trim().split(",");
                    if (fields.length == 3) {
                        loaded.put(fields[0].toLowerCase(), new String[]{fields[1], fields[2]});
                    }
                }
            } catch (IOException e) {
                loaded.clear();
                loadedVersion = "";
            }
        }
        patterns = loaded;
        version = loadedVersion;
    }

    private static String digestOf(String path) {
        File file = new File(path);
        if (!file.isFile() || !file.canRead()) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            InputStream is = new FileInputStream(file);
            byte[] buff = new byte[8192];
            int read;
            while ((read = is.read(buff)) != -1) {
                digest.update(buff, 0, read);
            }
            is.close();
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }

    private static void addFiles(File dir, List<String> into) {
        File[] children = (dir == null) ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                addFiles(child, into);
            } else {
                into.add(child.getPath());
            }
        }
    }

    private static void addRunningApps(List<String> into) {
        ActivityManager am = context.getSystemService(ActivityManager.class);
        PackageManager pm = context.getPackageManager();
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            for (String packageName : process.pkgList) {
                try {
                    ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
                    if (!into.contains(info.sourceDir)) {
                        into.add(info.sourceDir);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // the process ended meanwhile
                }
            }
        }
    }

    private static String readText(InputStream is) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        StringBuilder text = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            text.append(line).append('\n');
        }
        reader.close();
        return text.toString();
    }

    private static void append(StringBuilder result, String line) {
        if (result.length() > 0) {
            result.append('\n');
        }
        result.append(line);
    }
}
