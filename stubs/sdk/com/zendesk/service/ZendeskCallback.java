// Stand-in for the Zendesk SDK (chat service, not served by Maven Central): the result callback
// of the providers' calls.
package com.zendesk.service;

public abstract class ZendeskCallback<T> {

    public abstract void onSuccess(T result);
}
