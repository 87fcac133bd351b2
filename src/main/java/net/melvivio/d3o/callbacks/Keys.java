/*
 * Holds constants: a false flag, several decoded string keys, an empty key and a break code of 1.
 */
package net.melvivio.d3o.callbacks;

public final class Keys {
    public static final boolean longFlag = false;
    public static final String catchKey = StringDecoder.decode("");
    public static final String thisKey = StringDecoder.decode("");
    public static final String ifKey = "";

    public static final String falseKey = StringDecoder.decode("");
    public static final int breakCode = 1;
}
