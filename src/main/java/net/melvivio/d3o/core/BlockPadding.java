/*
 * Pads a byte array with zero bytes up to a multiple of the block size, storing the pad count in
 * the final byte, and reverses that on unpad. Input that is already aligned is returned unchanged
 * by pad. Unpad strips bytes only when the final byte is below the block size and every earlier
 * pad byte is zero; otherwise it returns the input as given.
 */
package net.melvivio.d3o.core;

import net.melvivio.droidx3.engine.RootingResult;

public class BlockPadding implements Padding{
    private String value = RootingResult.unscrambleStringAlt("");

    public String getValue() {
        return value;
    }

    @Override
    public byte[] pad(byte[] input, int blockSize) {
	    // blockSize must be non-zero or this remainder throws ArithmeticException.
	    int remainingLength = input.length % blockSize;
	    if (remainingLength != 0) { // append padding
	        // For 13 bytes and blockSize 8, remainder is 5, so count is 3 and output is 16 bytes.
	        int count = blockSize - remainingLength;
	        byte[] output = new byte[input.length + count];
	
	        // Copy all bytes to output at the appropriate index
	        System.arraycopy(input, 0, output, 0, input.length);
	        for (int i = 0; i < count; i++) {
	            output[input.length + i] = (byte) 0;
	        }
	        // Last byte holds the number of padding bytes
	        output[output.length - 1] = (byte) count;
	        return output;
	    }
	    return input;
	}

    @Override
    public byte[] unpad(byte[] input, int blockSize) {
    	boolean trim = true;
    	
	// Input must be non-empty; for blockSize 8 a final byte of 3 passes, 8 or more does not.
	boolean trimTest = (input[input.length - 1] & 0xff) < blockSize;
    	
        if (trimTest) {
            int padCount = input[input.length - 1] & 0xff;
            // Checks the padCount - 1 bytes before the final byte, walking backwards.
            for (int i = 0; i < padCount - 1; i++) {
                int index = input.length - 2 - i;
                if (input[index] != 0) { // invalid padding
                    trim = false;
                    break;
                }
            }
        } else {
            trim = false;
        }

       if (trim) {
        // A final byte of 0 keeps every byte, yet still returns a fresh copy.
        int trimmedLength = input.length - (input[input.length - 1] & 0xff);
        byte[] output = new byte[trimmedLength];

        // Copy all bytes to output at the appropriate index
        System.arraycopy(input, 0, output, 0, trimmedLength);

        return output;
        }

        return input;
    }
    
}
