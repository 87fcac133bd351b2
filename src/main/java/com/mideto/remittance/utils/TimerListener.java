/*
 * Callbacks that TimerUtil fires when its countdown starts, is cancelled, or runs out.
 */
package com.mideto.remittance.utils;

public interface TimerListener {
    public void start();
    public void cancel();
    public void end();
}
