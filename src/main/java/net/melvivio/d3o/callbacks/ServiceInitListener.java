/*
 * Turns an init result code into an action 8 bundle for the service. LibraryMessageHandler turns
 * that action into a callbackInit call. Both interface methods take this single path.
 */
package net.melvivio.d3o.callbacks;

import android.os.Bundle;

import net.melvivio.droidx3.common.Constants;
import net.melvivio.droidx3.library.commonlibrary.DroidXLibraryService;

public class ServiceInitListener implements IntListener, CallRecord {
    public final DroidXLibraryService service;

    public ServiceInitListener(DroidXLibraryService service) {
        this.service = service;
    }

    @Override
    public void onCode(int code){
        Bundle bundle = new Bundle();
        bundle.putInt(Constants.DX_ACTION, 8);
        bundle.putInt(Constants.DX_INIT_COMPLETE_RESULT_CODE, code);
        DroidXLibraryService.dispatchBundleFor(service, bundle);
    }

    @Override
    public void onEngineInitialized(int code) { onCode(code); }
}
