package com.mideto.remittance.listener;

/**
 * Single callback receiving the position at which the bottom was reached.
 */
public interface OnBottomReachedListener {
    void onBottomReached(int position);
}
