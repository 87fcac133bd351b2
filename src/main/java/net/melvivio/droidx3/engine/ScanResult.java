/*
 * Serializable record for one malware-scan finding, set through setters and read back through
 * getters. type says whether the finding concerns an app (0) or a file (1), or holds an error code
 * (-1 for a scan error, -2 for a file verification error). resultCode classifies the target as
 * safe (0), malware (1) or potentially unwanted (2). The target is identified by a package name
 * and a target path, with two free-text descriptions.
 */
package net.melvivio.droidx3.engine;

import java.io.Serializable;

public class ScanResult implements Serializable {

    /**
     * This is app
     */
    public static final int TYPE_APP = 0;
    /**
     * This is file
     */
    public static final int TYPE_FILE = 1;
    /**
     * An error has occurred during scan
     */
    public static final int TYPE_ERROR_UNKNOWN = -1;
    /**
     * File verification error
     */
    public static final int TYPE_ERROR_VERIFY_FILE = -2;
    /**
     * Result code - safe applications
     */
    public static final int RESULT_CODE_SAFE = 0;

    /**
     * Result codes - malwares
     */
    public static final int RESULT_CODE_VIRUS = 1;

    /**
     * Result codes - potentially unwanted apps
     */
    public static final int RESULT_CODE_PUA = 2;

    /**
     * Fixed serial version, so serialized results stay readable across builds as long as the field
     * layout stays compatible.
     */
    private static final long serialVersionUID = 5918444622477974373L;
    // file or app
    private int type;
    /**
     * Meant to hold one of the RESULT_CODE_ values; the setter stores any int without checking it.
     */
    private int resultCode;
    private String packageName;
    private String description;
    private String description2;
    private String targetPath;

    public String getDescription() {
        return description;
    }

    public String getDescription2() {
        return description2;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getTargetPath() {
        return targetPath;
    }

    public int getType() {
        return type;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescription2(String description2) {
        this.description2 = description2;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }

    public void setType(int type) {
        this.type = type;
    }
}
