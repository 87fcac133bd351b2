/*
 * Links the library manager to its local service. On connect it takes the service from the binder
 * and gives it the manager's callback listener when one is set. It then sends the first action of
 * the setup chain. The binder must be a ServiceProvider: any other binder, and any exception in
 * these steps, ends in the catch block, which only logs the message.
 */
package net.melvivio.d3o.callbacks;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import net.melvivio.droidx3.common.Constants;
import net.melvivio.droidx3.common.DXLog;
import net.melvivio.droidx3.core.R;
import net.melvivio.droidx3.manager.library.DroidXLibraryManager;

public class LibraryServiceConnection implements ServiceConnection {
    public final DroidXLibraryManager manager;

    public LibraryServiceConnection(DroidXLibraryManager manager) {
        this.manager = manager;
    }

    /* (non-Javadoc)
     * @see android.content.ServiceConnection#onServiceConnected(android.content.ComponentName, android.os.IBinder)
     */
    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        try {

            manager.remoteService = ((ServiceProvider) service).getService();

            if(manager.remoteService != null){

                // The listener is handed over before the message is sent, so any step that checks
                // for a listener while handling it finds one.
                if(manager.callbackListener != null){
                    manager.remoteService.setDXCallbackListener(manager.callbackListener);
                }

                // action 1 makes the service load its policy
                Bundle inputBundle = new Bundle();
                inputBundle.putInt(Constants.DX_ACTION, 1);

                manager.remoteService.sendMessage(inputBundle);
            } else {
                DXLog.LOGE(DroidXLibraryManager.logTag, R.unscrambleString(""));
            }
        }
        catch (Exception e) {
            DXLog.LOGE(DroidXLibraryManager.logTag, R.unscrambleString("") + e.getMessage());
        }
    }

    /* (non-Javadoc)
     * @see android.content.ServiceConnection#onServiceDisconnected(android.content.ComponentName)
     */
    @Override
    public void onServiceDisconnected(ComponentName className) {
        // Only logs; the manager's fields, remoteService included, keep their values.
        DXLog.LOGE(DroidXLibraryManager.logTag, R.unscrambleString(""));
    }
}
