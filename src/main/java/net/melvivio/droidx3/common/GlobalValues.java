package net.melvivio.droidx3.common;

import java.util.HashMap;

import net.melvivio.droidx3.engine.RootingResult;
import net.melvivio.droidx3.engine.ScanResult;
import net.melvivio.droidx3.moduleinterface.ServiceCallbackController;

public class GlobalValues {
	
	private static final String logTag = "";
	
	// BAXEL engine 버전.
	private static String beEngineVersion = RootingResult.unscrambleStringAlt("");
	
	// Embedded pattern version.
	private static String embeddedPatternVersion = ServiceCallbackController.decryptString("");

	// Debug view 여부
	private static boolean dxLogView = false;
	
	// PUA 검색
	private static boolean puaSearch = false;
	
	// Intro 여부
	private static boolean introView = false;
	
	// Update 최대 시간
	private static int updateMaxTime = 10000;

	// Malware Remove Dialog View 설정 여부
	private static boolean defaultRemoveDialogMode = true;
	
	// Detailed Scan 지연시간
	private static int detailScanDelayTime = 500;

	// 진단 Option
	private static int detailScanOption = 1;
	
	// Engine Chooser 사용 여부
	private static boolean engineChoose = false;
	
	// standalone 상태
	private static boolean standaloneMode = false;

	// webmode
	private static boolean webMode = false;

	// 악성코드 store. flag 1
	private static HashMap<String, ScanResult> malwareStore1 = null;
	// 악성코드 store. flag 2
	private static HashMap<String, ScanResult> malwareStore2 = null;
	// 악성코드 store. 그 외 flag
	private static HashMap<String, ScanResult> malwareStore3 = null;

	public static boolean isWebMode() {
		return webMode;
	}
	
	// 업데이트 체크 점검.
	private static boolean updateCheckDone = false;
	
	// 최근 업데이트 결과.
	private static int updateResult = 0;
	
	// 업데이트 모드.
	private static int updateMode = 0;
	
	// fastscan ctrl option.
	private static int fastscanMode = 0;
	
	// sdcard,package install Receiver option
	private static boolean sdCardMountReceiverOption = true;
	private static boolean packageInstallReceiverOption = true;
	
	/**
	 * get BaxelEngine Version
	 */
	public static String getBeEngineVersion() {
		return beEngineVersion;
	}
	
	/**
	 * 디버깅 로그 출력 여부.<br>
	 * TRUE 이면, DroidX Module에서 디버깅 메시지를 출력하고, FALSE 면 Disable 한다. <br> 	
	 */
	public static boolean getDXLogView() {
		return dxLogView;
	}
	
	/**
	 * 진단 중간 중간에 두는 delay Time.
	 */
	public static int getDetailScanDelayTime() {
		return detailScanDelayTime;
	}
	
	/**
	 * 상세 진단 Option.
	 */
	public static int getDetailScanOption() {
		return detailScanOption;
	}
	
	/**
	 * get Embedded pattern version.
	 */
	public static String getEmbeddedPatternVersion() {
		return embeddedPatternVersion;
	}
	
	/**
	 * Engine Chooser 사용 여부.<br>
	 * Default : False
	 */
	public static boolean getEngineChoose() {
		return engineChoose;
	}
	
	/**
	 * fastscanMode 정보를 넘겨준다.
	 */
	public static int getFastscanMode() {
		return fastscanMode;
	}
	
	/**
	 * Intro 표시 여부.
	 */
	public static boolean getIntroView() {
		return introView;
	}
	
	/**
	 * 요청받은 malware store를 반환한다. 없으면 새로 만든다.
	 */
	public static HashMap<String, ScanResult> getMalwareStore(int flag) {
		if(flag == 1) {
			if(malwareStore1 == null) {
				malwareStore1 = new HashMap<String, ScanResult>();
			}
			return malwareStore1;
		} else if(flag == 2) {
			if(malwareStore2 == null) {
				malwareStore2 = new HashMap<String, ScanResult>();
			}
			return malwareStore2;
		} else {
			if(malwareStore3 == null) {
				malwareStore3 = new HashMap<String, ScanResult>();
			}
			return malwareStore3;
		}
	}
	
	/**
	 * PUA 검색 여부.<br>
     * Default : False
	 */
	public static boolean getPUASearch() {
		return puaSearch;
	}

	/**
	 * PackageInstallReceiver option
	 */
	public static boolean getPackageInstallReceiverOption() {
		return packageInstallReceiverOption;
	}
	
	/**
	 * SDCardMountReceiver option
	 */
	public static boolean getSDCardMountReceiverOption() {
		return sdCardMountReceiverOption;
	}

	/**
	 * Standalone 여부
	 */
	public static boolean getStandaloneMode() {
		return standaloneMode;
	}
	
	/**
	 * 설정한 최대 Update 시간.
	 */
	public static int getUpdateMaxTime() {
		return updateMaxTime;
	}
	
	/**
	 * update Mode 값 가져오기.
	 */
	public static int getUpdateMode() {
		return updateMode;
	}
	
	/**
	 * 최근 업데이트 결과.
	 */
	public static int getUpdateResult() {
		return updateResult;
	}

	/**
	 * 요청받은 malware store를 초기화한다.
	 */
	public static boolean initMalwareStore(int flag) {
		try {
			if(flag == 1) {
				if(malwareStore1 == null) {
					malwareStore1 = new HashMap<String, ScanResult>();
				}
				malwareStore1.clear();
			} else if(flag == 2) {
				if(malwareStore2 == null) {
					malwareStore2 = new HashMap<String, ScanResult>();
				}
				malwareStore2.clear();
			} else if(flag == 3 || flag == 4) {
				if(malwareStore3 == null) {
					malwareStore3 = new HashMap<String, ScanResult>();
				}
				malwareStore3.clear();
			}
			return true;
		} catch (Exception e) {
			DXLog.LOGE(logTag, ServiceCallbackController.decryptString("") +  e.getMessage());
			return false;
		}
	}
	
	/**
	 * 업데이트 체크 초기화.
	 */
	public static void initUpdateCheck() {
		updateCheckDone = false;
		updateResult = 0;
	}

	public static boolean isbDefaultRemoveDialogMode() {
		return defaultRemoveDialogMode;
	}
	
	/**
	 * set BaxelEngine Version
	 */
	public static void setBeEngineVersion(String _beEngineVersion) {
		beEngineVersion = _beEngineVersion;
	}
	
	/**
	 * 디버깅 로그 출력 여부 설정.<br>
	 * TRUE 이면, DroidX Module에서 디버깅 메시지를 출력하고, FALSE 면 Disable 한다. <br> 	 	
	 */
	public static void setDXLogView(boolean _dxLogView) {
		dxLogView = _dxLogView;
	}

	/**
	 * 진단 중간 중간에 두는 delay Time 설정.<br>
	 */
	public static void setDetailScanDelayTime(int _detailScanDelayTime) {
		detailScanDelayTime = _detailScanDelayTime;
	}
	
	/**
	 * 상세 진단 Option 설정.<br>
	 */
	public static void setDetailScanOption(int _detailScanOption) {
		detailScanOption = _detailScanOption;
	}

	/**
	 * set Embedded pattern version.
	 */
	public static void setEmbeddedPatternVersion(String _embeddedPatternVersion) {
		embeddedPatternVersion = _embeddedPatternVersion;
	}
	
	/**
	 * Engine Chooser 사용 여부 설정.<br>
	 * Default : False<br>
	 */
	public static void setEngineChoose(boolean _engineChoose) {
		engineChoose = _engineChoose;
	}
	
	/**
	 * fastscanMode 설정.
	 */
	public static void setFastscanMode(int mode) {
		fastscanMode = mode;
	}

	/**
	 * Intro 표시 여부 설정.<br>
	 */
	public static void setIntroView(boolean _introView) {
		introView = _introView;
	}
	
	/**
	 * ScanResult를 flag에 맞는 store에 저장한다. store가 없거나 이미 있는 경로면 건너뛴다.
	 */
	public static void setMalwareStore(ScanResult _scanResult, int flag) {
		if(flag == 1) {
			if(malwareStore1 == null) return;
			if(malwareStore1.containsKey(_scanResult.getTargetPath())) return;
			malwareStore1.put(_scanResult.getTargetPath(), _scanResult);
		} else if(flag == 2) {
			if(malwareStore2 == null) return;
			if(malwareStore2.containsKey(_scanResult.getTargetPath())) return;
			malwareStore2.put(_scanResult.getTargetPath(), _scanResult);
		} else if(flag == 3) {
			if(malwareStore3 == null) return;
			if(malwareStore3.containsKey(_scanResult.getTargetPath())) return;
			malwareStore3.put(_scanResult.getTargetPath(), _scanResult);
		} else if(flag == 4) {
			if(malwareStore3 == null) return;
			if(malwareStore3.containsKey(_scanResult.getTargetPath())) return;
			malwareStore3.put(_scanResult.getTargetPath(), _scanResult);
		}
	}
	
	/**
	 * PUA 검색 여부 설정.<br>
     * Default : False<br>
	 */
	public static void setPUASearch(boolean _puaSearch) {
		puaSearch = _puaSearch;
	}
	
	/**
	 * PackageInstallReceiver option
	 */
	public static void setPackageInstallReceiverOption(boolean _packageInstallReceiverOption) {
		packageInstallReceiverOption = _packageInstallReceiverOption;
	}

	/**
	 * SDCardMountReceiver option
	 */
	public static void setSDCardMountReceiverOption(boolean _sdcardMountReceiverOption) {
		sdCardMountReceiverOption = _sdcardMountReceiverOption;
	}
	
	/**
	 * Standalone 모드 설정.
	 */
	public static void setStandaloneMode(boolean b) {
		standaloneMode = b;
	}
	

	public static void setUpdateMaxTime(int t) {
		if(t < 3000) {
			updateMaxTime = 3000;
		} else {
			updateMaxTime = t;
		}
	}
	/**
	 * update Mode 설정.
	 */
	public static void setUpdateMode(int mode) {
		updateMode = mode;
	}
	

	/**
	 * 최근 업데이트 결과 설정. initUpdateCheck 이후 첫 결과만 저장한다.
	 */
	public static void setUpdateResult(int result) {
		if (!updateCheckDone) {
			updateResult = result;
			updateCheckDone = true;
		}
	}

	public static void setbDefaultRemoveDialogMode(boolean bDefaultRemoveDialogMode) {
		defaultRemoveDialogMode = bDefaultRemoveDialogMode;
	}

	public static void setWebMode(boolean webMode) {
		GlobalValues.webMode = webMode;
	}
}
