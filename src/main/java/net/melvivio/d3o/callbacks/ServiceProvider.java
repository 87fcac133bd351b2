/*
 * Single accessor a binder uses to hand out its MessageService.
 */
package net.melvivio.d3o.callbacks;

public interface ServiceProvider {
    MessageService getService();
}
