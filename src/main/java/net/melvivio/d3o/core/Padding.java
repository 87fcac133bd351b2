/*
 * Contract for reversible padding of byte arrays to a block size.
 */
package net.melvivio.d3o.core;

public interface Padding {
    public byte[] pad(byte[] inputBytes, int blockSize);

    byte[] unpad(byte[] input, int aesOutputSize);
}
