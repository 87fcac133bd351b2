package com.mideto.remittance.listener;

/**
 * Single callback asking to delete a favourite amount passed as a String.
 */
public interface WalletFavoriteAmountDeleteListener {
    void onDelete(String amount);
}
