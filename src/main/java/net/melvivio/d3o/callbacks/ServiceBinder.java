/*
 * Wraps the library service in an Android Binder, so a bound client can reach it as a
 * MessageService through ServiceProvider.
 */
package net.melvivio.d3o.callbacks;

import android.os.Binder;

import net.melvivio.droidx3.library.commonlibrary.DroidXLibraryService;

public class ServiceBinder extends Binder  implements ServiceProvider {
    public final DroidXLibraryService service;
    public ServiceBinder(DroidXLibraryService s) {
      service = s;
    }
   
    @Override
    public MessageService getService() {
      return service;
    }
}
