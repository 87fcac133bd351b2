/*
 * Runnable that sets the target view held in the owning view's config to View.GONE (visibility 8).
 */
package com.melvivio.nfilter;

public class HideViewTask implements Runnable {
    public final NFilterView owner;

    public HideViewTask(NFilterView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.config.getTargetView().setVisibility(8);
    }
}
