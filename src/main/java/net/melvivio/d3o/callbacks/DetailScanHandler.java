/*
 * Serves two message codes for the library service. A what of 0 starts the scan picked by
 * GlobalValues.getDetailScanOption(). A what of 5 ends a running update by storing update result
 * 8, reporting it to the callback listener and clearing the running flag.
 */
package net.melvivio.d3o.callbacks;

import android.os.Handler;
import android.os.Message;

import net.melvivio.droidx3.common.DXLog;
import net.melvivio.droidx3.common.GlobalValues;
import net.melvivio.droidx3.library.commonlibrary.DroidXLibraryService;

public class DetailScanHandler extends Handler {

	public final DroidXLibraryService service;

	public DetailScanHandler(DroidXLibraryService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what){
			case 0:

				// start the scan selected by the detail scan option
				switch (GlobalValues.getDetailScanOption()) {
					// Option 1 advances the engine with scanNext instead of starting a typed scan,
					// and option values other than 1 to 4 do nothing.
					case 1:
						DroidXLibraryService.getEngine(this.service).scanNext();
						break;
					case 2:
						DroidXLibraryService.getEngine(this.service).scan(17, null, true);
						break;
					case 3:
						DroidXLibraryService.getEngine(this.service).scan(18, null, true);
						break;
					case 4:
						DroidXLibraryService.getEngine(this.service).scan(18, null, true);
						break;
				}

				break;
			case 5:

				// Because the flag is cleared below, a second 5 message reports nothing.
				if(DroidXLibraryService.isRunning(this.service)){
					DXLog.LOGD(DroidXLibraryService.getClassName(this.service), StringDecoder.decode(""));
					
					if(DroidXLibraryService.getCallbackListener(this.service)!= null){
						GlobalValues.setUpdateResult(8);
						DroidXLibraryService.getCallbackListener(this.service).callbackUpdate(GlobalValues.getUpdateResult());
					}
					
					DroidXLibraryService.setRunning(this.service, false);
				}
				break;
		}

		super.handleMessage(msg);
	}
}
