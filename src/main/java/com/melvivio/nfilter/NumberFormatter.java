/*
 * Formats an int as text. Values below 10, negatives included, get a prefix string in front;
 * values 10 and above are plain digits with an empty string appended.
 */
package com.melvivio.nfilter;

public class NumberFormatter {
    public String format(int digit) {
        StringBuilder localStringBuilder;
        if (digit < 10) {
            localStringBuilder = new StringBuilder().insert(0, NativeCrypto.decodeString(""));
            localStringBuilder.append(digit);
        } else {
            localStringBuilder = new StringBuilder();
            localStringBuilder.append(digit);
            localStringBuilder.append("");
        }
        return localStringBuilder.toString();
    }
}
