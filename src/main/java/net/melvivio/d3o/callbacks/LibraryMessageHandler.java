/*
 * Routes bundles sent to the library service, keyed by the int under Constants.DX_ACTION, to
 * policy loading, engine update, scan and malware-result steps. Update work is a chain tied
 * together by the running flag: action 1 sets the flag and loads the policy, action 2 reads the
 * policy result and either reports it or starts an engine update, and action 3 reports the final
 * result and clears the flag. Scan actions first check whether the policy has expired, and if it
 * has they answer the listener with empty results instead of scanning. Actions 48 and 49 report
 * counts taken from the GlobalValues malware stores.
 */
package net.melvivio.d3o.callbacks;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

import net.melvivio.droidx3.common.Constants;
import net.melvivio.droidx3.common.DXLog;
import net.melvivio.droidx3.common.GlobalValues;
import net.melvivio.droidx3.library.commonlibrary.DroidXLibraryService;

/**
 * The lint warning for a Handler that can outlive its owner is suppressed, and the handler keeps a
 * strong reference to the service.
 */
@SuppressLint("HandlerLeak")
public class LibraryMessageHandler extends Handler {

	public final DroidXLibraryService service;

	private LibraryMessageHandler(DroidXLibraryService service) {
		this.service = service;
	}

	// The second argument only selects this constructor; it is not used.
	public LibraryMessageHandler(DroidXLibraryService service, DetailScanHandler detailScanHandler) {
		this(service);
	}

	@Override
	public void handleMessage(Message msg) {
		// Arguments come only from the Bundle, not from what or arg1. A message sent with no data
		// gets an empty Bundle, and getInt returns its default of 0, so the message is handled as
		// action 0.
		Bundle data = msg.getData();
		int action = data.getInt(Constants.DX_ACTION);
		
		switch (action){
			case 32:
				DXLog.LOGD(DroidXLibraryService.getClassName(this.service), StringDecoder.decode(""));
				boolean isPackageRemove = data.getBoolean(Constants.DX_MALWARE_REMOVE_TYPE);
				DroidXLibraryService.dispatchUninstallAppFor(this.service, isPackageRemove);

				break;
				
			case 80:
				DXLog.LOGD(DroidXLibraryService.getClassName(this.service), StringDecoder.decode(""));
				int resultCode = data.getInt(StringDecoder.decode(""));
				int requestCode = data.getInt(StringDecoder.decode(""));
				isPackageRemove = data.getBoolean(Constants.DX_MALWARE_REMOVE_TYPE);
				DroidXLibraryService.dispatchMalwareResultFor(this.service, isPackageRemove, resultCode, requestCode);
				break;
							
			case 33:
				DXLog.LOGD(DroidXLibraryService.getClassName(this.service), StringDecoder.decode(""));
				isPackageRemove = data.getBoolean(Constants.DX_MALWARE_REMOVE_TYPE);
				DroidXLibraryService.showMalwareResultListFor(this.service, isPackageRemove);
				break;

			// With an expired policy the listener gets both callbackRoot overloads, first false
			// and then 0, and no scan starts. Otherwise the engine's startScan runs.
			case 16:
				DXLog.LOGD(DroidXLibraryService.getClassName(this.service), StringDecoder.decode(""));
				if(DroidXLibraryService.getPolicyPreferences(this.service).getPolicyExpired()){
					if(DroidXLibraryService.getCallbackListener(this.service)!= null){
						DroidXLibraryService.getCallbackListener(this.service).callbackRoot(false);
						DroidXLibraryService.getCallbackListener(this.service).callbackRoot(0);
					}
				} else {
					DroidXLibraryService.getEngine(this.service).startScan();
				}
				break;

			// Actions 17 and 18 share this shape. With an expired policy, progress is forced to
			// 100 and the listener then gets callbackMalware(0) in default remove-dialog mode, or
			// an empty result map with codes 1 and 1 otherwise. With a live policy, the action
			// number itself is the scan type, with no target.
			case 17:
				DXLog.LOGD(DroidXLibraryService.getClassName(this.service), StringDecoder.decode(""));
				if(DroidXLibraryService.getPolicyPreferences(this.service).getPolicyExpired()){
					if(DroidXLibraryService.getCallbackListener(this.service)!= null){
						DroidXLibraryService.getCallbackListener(this.service).updateProgress(100, "");
						if(GlobalValues.isbDefaultRemoveDialogMode()){
							DroidXLibraryService.getCallbackListener(this.service).callbackMalware(0);
						} else {
							DroidXLibraryService.getCallbackListener(this.service).callbackMalwareResult(1, 1, new HashMap<String,String>());
						}
					}
				} else {
					DroidXLibraryService.getEngine(this.service).scan(action, null, false);
				}
				break;

			case 18:
				DXLog.LOGD(DroidXLibraryService.getClassName(this.service), StringDecoder.decode(""));
				if(DroidXLibraryService.getPolicyPreferences(this.service).getPolicyExpired()){
					if(DroidXLibraryService.getCallbackListener(this.service)!= null){
						DroidXLibraryService.getCallbackListener(this.service).updateProgress(100, "");
						if(GlobalValues.isbDefaultRemoveDialogMode()){
							DroidXLibraryService.getCallbackListener(this.service).callbackMalware(0);
						} else {
							DroidXLibraryService.getCallbackListener(this.service).callbackMalwareResult(1, 1, new HashMap<String,String>());
						}
					}
				} else {
					DroidXLibraryService.getEngine(this.service).scan(action, null, false);
				}
				break;

			// Unlike 17 and 18, the expired-policy reply here skips the progress update. A live
			// scan resets malware store 3 and then scans the path under DX_FILE_PATH, which is
			// null if the key is absent.
			case 19:
				DXLog.LOGD(DroidXLibraryService.getClassName(this.service), StringDecoder.decode(""));
				if(DroidXLibraryService.getPolicyPreferences(this.service).getPolicyExpired()){
					if(DroidXLibraryService.getCallbackListener(this.service)!= null){
						if(GlobalValues.isbDefaultRemoveDialogMode()){
							DroidXLibraryService.getCallbackListener(this.service).callbackMalware(0);
						} else {
							DroidXLibraryService.getCallbackListener(this.service).callbackMalwareResult(1, 1, new HashMap<String,String>());
						}
					}
				} else {
                    String fileOrPath = data.getString(Constants.DX_FILE_PATH);
                    GlobalValues.initMalwareStore(3);
                    DroidXLibraryService.getEngine(this.service).scan(action, fileOrPath, false);
				}
				break;

			// Same as 19, except that store 4 is reset instead of store 3.
			case 65:
				DXLog.LOGD(DroidXLibraryService.getClassName(this.service), StringDecoder.decode(""));
				if(DroidXLibraryService.getPolicyPreferences(this.service).getPolicyExpired()){
					if(DroidXLibraryService.getCallbackListener(this.service)!= null){
						if(GlobalValues.isbDefaultRemoveDialogMode()){
							DroidXLibraryService.getCallbackListener(this.service).callbackMalware(0);
						} else {
							DroidXLibraryService.getCallbackListener(this.service).callbackMalwareResult(1, 1, new HashMap<String,String>());
						}
					}
				} else {
                    String fileOrPath = data.getString(Constants.DX_FILE_PATH);
                    GlobalValues.initMalwareStore(4);
                    DroidXLibraryService.getEngine(this.service).scan(action, fileOrPath, false);
				}
				break;

			case 64:
				DXLog.LOGD(DroidXLibraryService.getClassName(this.service), StringDecoder.decode(""));
				if(DroidXLibraryService.getPolicyPreferences(this.service).getPolicyExpired()){
					if(DroidXLibraryService.getCallbackListener(this.service)!= null){
						if(GlobalValues.isbDefaultRemoveDialogMode()){
							DroidXLibraryService.getCallbackListener(this.service).callbackMalware(0);
						} else {
							DroidXLibraryService.getCallbackListener(this.service).callbackMalwareResult(1, 1, new HashMap<String,String>());
						}
					}
				} else {
					// DX_PACKAGE_NAME must be present, because replace is called on its value to
					// strip one fixed substring before the scan.
					String packageNameScanBundle = data.getString(Constants.DX_PACKAGE_NAME).replace(StringDecoder.decode(""), "");
					GlobalValues.initMalwareStore(3);
					DroidXLibraryService.getEngine(this.service).scan(action, packageNameScanBundle, false);
					break;
				}
				break;
				
			case 49:
				DXLog.LOGD(DroidXLibraryService.getClassName(this.service), StringDecoder.decode(""));
				// A true remove type counts store 2 and false counts store 4. The callback type
				// picks the reply: 1 reports the count and schedules the update timeout, while 2
				// and 3 report it as real-time or detail malware and move the engine to its next
				// scan. Any other type sends nothing.
				int malwareCount = data.getBoolean(Constants.DX_MALWARE_REMOVE_TYPE) ? GlobalValues.getMalwareStore(2).size() : GlobalValues.getMalwareStore(4).size();
				if(DroidXLibraryService.getCallbackListener(this.service)!= null){
					int callbackType = DroidXLibraryService.getCallbackType(this.service);
					if(callbackType == 1){
						DroidXLibraryService.getCallbackListener(this.service).callbackMalware(malwareCount);
						DroidXLibraryService.scheduleUpdateTimeoutFor(this.service);
					} else if(callbackType == 2){
						DroidXLibraryService.getCallbackListener(this.service).callbackRealTimeMalware(malwareCount);
						DroidXLibraryService.getEngine(this.service).scanNext();
					} else if(callbackType == 3){
						DroidXLibraryService.getCallbackListener(this.service).callbackDetailMalware(malwareCount);
						DroidXLibraryService.getEngine(this.service).scanNext();
					}
				}										
				break;
			
			case 48:
				DXLog.LOGD(DroidXLibraryService.getClassName(this.service), StringDecoder.decode(""));
				// Mirrors 49, but counts store 1 or store 3.
				malwareCount = data.getBoolean(Constants.DX_MALWARE_REMOVE_TYPE) ? GlobalValues.getMalwareStore(1).size() : GlobalValues.getMalwareStore(3).size();
				if(DroidXLibraryService.getCallbackListener(this.service)!= null){
					int callbackType = DroidXLibraryService.getCallbackType(this.service);
					if(callbackType == 1){
						DroidXLibraryService.getCallbackListener(this.service).callbackMalware(malwareCount);
						DroidXLibraryService.scheduleUpdateTimeoutFor(this.service);
					} else if(callbackType == 2){
						DroidXLibraryService.getCallbackListener(this.service).callbackRealTimeMalware(malwareCount);
						DroidXLibraryService.getEngine(this.service).scanNext();
					} else if(callbackType == 3){
						DroidXLibraryService.getCallbackListener(this.service).callbackDetailMalware(malwareCount);
						DroidXLibraryService.getEngine(this.service).scanNext();
					}
				}									
				break;
							
			case 1:
				DXLog.LOGD(DroidXLibraryService.getClassName(this.service), StringDecoder.decode(""));
				// The flag is set before loading because the action 2 and 3 steps report nothing
				// unless it is set.
				DroidXLibraryService.setRunning(this.service, true);
				String optionPolicy   = data.getString(StringDecoder.decode(""));
				// Only a non-empty string goes to Load(String); a null or empty value falls back
				// to Load().
				if(optionPolicy != null && optionPolicy.length()>0){
					DroidXLibraryService.getPolicy(this.service).Load(optionPolicy); //Bundle 우선 정책 로드
				} else {
					DroidXLibraryService.getPolicy(this.service).Load(); //일반 정책 로드
				}
				GlobalValues.initUpdateCheck();
				break;

			case 2:
				DXLog.LOGD(DroidXLibraryService.getClassName(this.service), StringDecoder.decode(""));
				// Only a positive policy result is stored as the update result. Zero or a negative
				// value leaves the stored result in place, and action 3 later tests that value
				// against 0.
				int resultPolicy = DroidXLibraryService.getPolicy(this.service).getPolicyResult();
				if(resultPolicy > 0){
					GlobalValues.setUpdateResult(resultPolicy);
				}
				// Every branch below reports resultPolicy and clears the flag, except the one that
				// starts the engine update. That branch keeps the flag set so that action 3 can
				// finish the chain.
				if(DroidXLibraryService.isRunning(this.service)){
					if(DroidXLibraryService.getPolicyPreferences(this.service).getPolicyExpired()){
						if(DroidXLibraryService.getCallbackListener(this.service)!= null){
							DroidXLibraryService.getCallbackListener(this.service).callbackUpdate(resultPolicy);
						}
						
						DroidXLibraryService.setRunning(this.service, false);
					} else {
						// When the policy allows an engine update, a nonzero policy result stops
						// the chain here, and only a result of 0 goes on to startEngineUpdate.
						if(DroidXLibraryService.getPolicyPreferences(this.service).getPolicyEngineUpdate(1)){
							if (resultPolicy != 0) {
								if(DroidXLibraryService.getCallbackListener(this.service)!= null){
									DroidXLibraryService.getCallbackListener(this.service).callbackUpdate(resultPolicy);
								}

								DroidXLibraryService.setRunning(this.service, false);
							} else {
								DroidXLibraryService.getEngine(this.service).startEngineUpdate();
							}
						} else {
							
							if(DroidXLibraryService.getCallbackListener(this.service)!= null){
								DroidXLibraryService.getCallbackListener(this.service).callbackUpdate(resultPolicy);
							}
							
							DroidXLibraryService.setRunning(this.service, false);
						}
					}
				} 
				break;
					
			case 3:
				DXLog.LOGD(DroidXLibraryService.getClassName(this.service), StringDecoder.decode(""));
				int resultUpdate = data.getInt(Constants.DX_ENGINE_UPDATE);
				
				if(DroidXLibraryService.isRunning(this.service)){
					// Without a listener the flag is not cleared, so a later 3 or 5 message still
					// finds it set.
					if(DroidXLibraryService.getCallbackListener(this.service)!= null){
						// An update failure overrides only a clean result. For example, stored 0
						// with resultUpdate 5 reports 7, while stored 3 with resultUpdate 5 still
						// reports 3.
						if(GlobalValues.getUpdateResult() == 0 && resultUpdate != 0){
							GlobalValues.setUpdateResult(7);
						} 
						
						DroidXLibraryService.getCallbackListener(this.service).callbackUpdate(GlobalValues.getUpdateResult());
						DroidXLibraryService.setRunning(this.service, false);
					}										
				}				
					
				break;
					
			case 8:
				resultCode = data.getInt(Constants.DX_INIT_COMPLETE_RESULT_CODE);
				// A zero init code is replaced by the service's permission state, and any nonzero
				// code passes through unchanged.
				if(resultCode == 0){
					resultCode = DroidXLibraryService.getPermissionStateFor(this.service);
				}
				if(DroidXLibraryService.getCallbackListener(this.service)!= null){
					DroidXLibraryService.getCallbackListener(this.service).callbackInit(resultCode);
				}
				break;
			
			case 0:
				DXLog.LOGD(DroidXLibraryService.getClassName(this.service), StringDecoder.decode(""));
				if(GlobalValues.getIntroView()){
					DroidXLibraryService.showIntroToastFor(this.service);
				}
				// This also runs for messages whose bundle lacks DX_ACTION.
				this.service.receiverInit();
				break;
				
			case 4:
				DXLog.LOGD(DroidXLibraryService.getClassName(this.service), StringDecoder.decode(""));
				// Clears stores 1, 2 and 3 before the engine reset.
				GlobalValues.initMalwareStore(1);
				GlobalValues.initMalwareStore(2);
				GlobalValues.initMalwareStore(3);
				DroidXLibraryService.getEngine(this.service).resetEngine();
				break;
					
			default:
				break;
		}

		super.handleMessage(msg);
	}
}
