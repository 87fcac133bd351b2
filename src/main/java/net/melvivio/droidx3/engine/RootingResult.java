/*
 * Serializable value object for one rooting-scan finding: a type code, a path and two description
 * strings, set through setters and read back through getters. Negative type codes mark failures,
 * -1 for an error during the scan and -2 for a file verification error. It also holds a static
 * string decoder, exposed as decodeString, that uses no instance state.
 */
package net.melvivio.droidx3.engine;

import java.io.Serializable;

public class RootingResult implements Serializable {

    /**
     * Fixed serial version, so serialized results stay readable across builds as long as the field
     * layout stays compatible.
     */
    private static final long serialVersionUID = 3621787404149467705L;
    /*
     * Value Info
     * type
     * -1 : An error has occurred during the scan process
     * -2 : File verification error
     */
    public static final int TYPE_ERROR_UNKNOWN = -1;

    public static final int TYPE_ERROR_VERIFY_FILE = -2;
    private int type;
    private String path;
    private String description;
    private String detailDescription;

    /**
     * Decodes a string by XOR-ing its characters from the end, alternately with 0x44 and 0x23.
     */
    public static String unscrambleStringAlt(String s) {
        int length = s.length();
        char[] decoded = new char[length];
        // Walks from the last index toward 0, two positions per pass: the last character is XORed
        // with 0x44, the one before it with 0x23, and so on. Which key a position gets therefore
        // depends on the length; for length 3, indexes 2, 1 and 0 get 0x44, 0x23 and 0x44. XOR
        // undoes itself, so running the output through again gives back the input.
        for (int i = length - 1; i >= 0; i = i - 1) {
            decoded[i] = (char) (s.charAt(i) ^ 0x44);
            // Stops once index 0 has just been filled, which happens for odd lengths; without this
            // check the next step would write index -1.
            if (i <= 0) {
                break;
            }
            i = i - 1;
            decoded[i] = (char) (s.charAt(i) ^ 0x23);
        }
        return new String(decoded);
    }

    /**
     * Alias that forwards to unscrambleStringAlt unchanged.
     */
    public static String decodeString(String s) { return unscrambleStringAlt(s); }

    public String getDescription() {
        return description;
    }

    public String getDetailDescription() {
        return detailDescription;
    }

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDetailDescription(String detailDescription) {
        this.detailDescription = detailDescription;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setType(int type) {
        this.type = type;
    }
}
