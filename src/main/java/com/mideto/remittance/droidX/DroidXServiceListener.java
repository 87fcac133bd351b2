package com.mideto.remittance.droidX;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mideto.remittance.base.BaseActivity;
import com.mideto.remittance.utils.HLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.melvivio.droidx3.engine.ScanResult;
import net.melvivio.droidx3.manager.DroidXCallbackListenerV2;
import net.melvivio.droidx3.manager.library.DroidXLibraryManager;

/**
 * DroidX3 SDK 콜백 리스너
 */
public class DroidXServiceListener implements DroidXCallbackListenerV2 {

	private Context context;
	private BaseActivity baseActivity;
	
	public DroidXServiceListener(Context context, BaseActivity baseActivity) {
		this.context = context;
        this.baseActivity = baseActivity;
	}
	// DroidX3 SDK 초기화 콜백
	@Override
	public void callbackInit(int code) {

		// The checks run as a chain: init success starts the update, the update callback starts
		// the rooting check whatever its code, and a root status of 0 starts the malware scan.
		if (code == 0) {
			
			//DroidX3 SDK 엔진 모듈 업데이트 수행
			DroidXLibraryManager.getInstance().runUpdate();
			
		}  else {
			showAlert("이 앱을 구동하기 위한 권한이 부족합니다\n\n코드 : "+ code);
		}
	}

	// DroidX3 SDK 엔진 모듈 업데이트 콜백
	@Override
	public void callbackUpdate(int code) {
		
		// DroidX3 SDK 루팅 디바이스 체크 수행
		DroidXLibraryManager.getInstance().runRootingCheck();

	}

	// 디바이스 루팅 여부 콜백(루팅 탐지결과 반환)
	@Override
	public void callbackRoot(boolean isRooted) {
	}

	// 디바이스 루팅 여부 콜백(루팅 탐지결과 반환)
	@Override
	public void callbackRoot(int status) {
		int code = status;
		if (code == 0) {

			// DroidXLibraryManager의 디바이스 악성 코드 스캔 수행
			DroidXLibraryManager.getInstance().runMalwareScan();

		} else {
			showAlert("본 디바이스에서 루팅이 탐지되었습니다.\n\n코드 : "+ code);
		}


	}

	// 악성코드 검사 결과 콜백
	@Override
	public void callbackMalwareResult(int code, int type, Map map) {
		//map : 악성코드 결과
		if(map.size() > 0) {
			Bundle bundle = new Bundle();
			// Assumes the SDK passes a HashMap; any other Map type throws ClassCastException here.
			Iterator it = ((HashMap) map).entrySet().iterator();
			while(it.hasNext()) {
				Map.Entry<String,ScanResult> e = (Map.Entry)it.next();
				ScanResult result = (ScanResult)e.getValue();
				// Each ScanResult is stored under its map key, so the keys must be Strings.
				bundle.putSerializable(e.getKey(), result);
				HLog.d("NSHC_Listener", "-callbackMalwareResult : " + result.getTargetPath() +" | "+result.getPackageName()+" | "+result.getResultCode());
			}
                // Reached only when at least one result exists; an empty map only logs.
                baseActivity.setVirusSetting(bundle, type);
			HLog.d("hyt", "Virus 존재 : " + map.size());
		} else {
			HLog.i("hyt", "Virus is nothing.");
		}

	}

	// On-Demand 악성코드 스캔 결과 콜백
	@Override
	public void callbackMalware(int code) {
	}

	// 악성코드 상세 검사 결과 콜백
	@Override
	public void callbackDetailMalware(int code) {

	}



	// 메시지를 AlertMessageDrg 화면으로 띄움
	private void showAlert(String str) {

		Bundle bundle = new Bundle();
		bundle.putString("msg",str);
		Intent i = new Intent(context, AlertMessageDrg.class);
		i.putExtras(bundle);
			
		// With FLAG_ONE_SHOT the PendingIntent can be sent once; if it is cancelled, the exception
		// is swallowed and no alert appears.
		PendingIntent addrs = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE); 
		try {
			addrs.send();
		} catch (PendingIntent.CanceledException e) {}		

	}

	@Override
	public void callbackEngineVersion(String[] strings, String[] strings1) {

	}

	@Override
	public void measureUpdateEngine(String s) {

	}

	@Override
	public void updateProgress(int i, String s) {

	}

}
