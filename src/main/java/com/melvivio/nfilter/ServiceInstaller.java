package com.melvivio.nfilter;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.melvivio.nfilter.command.view.NFilterTO;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.List;
import java.util.ListIterator;

public class ServiceInstaller {
    private Context context = null;
	/**
	 * 설치 여부를 확인할 파일 경로
	 */
	private String[] filePaths =  { NFilterTO.decode("")
								  , ProcessChecker.decodeString("")
								  , NFilterTO.decode("")
								  , ProcessChecker.decodeString("")
								  , NFilterTO.decode("") };
	
	/**
	 * Helper 클래스가 설치를 필요로 하는 대상 파일 경로와 일치하는 파일이 
	 * Mobile 단말기에 설치되어 있는지를 체크하는 Flag
	 * 전체 파일 경로와 상수는 "com.melvivio.nfilter.ServiceInstaller#filePaths" 참조
	 */
	private boolean[] fileExists = new boolean[filePaths.length];
	
	/**
	 * 현재 설치되어 있는 버전 정보  
	 */
	private int currentVersion = -1;
	
	/**
	 * Asset 에 등록된 설치될 패키지의 버전 정보
	 */
	private int assetVersion = -1;
	
	public Runnable delayedInstall = new ServiceStartRunnable(this);
	
	/**
	 * 주어진 Context 정보로 Installer 객체를 생성자
	 * @param context Android Framework의 생성주기에서 부여된 Context 객체 참조 전달 
	 */
	public ServiceInstaller( final Context context){
	    this.context = context;
	}
	
	/**
	 * 설치된 버전이 Asset 에 등록된 버전보다 낮은 경우 설치를 진행한다.
	 */
	public void installIfNeeded(){
		for (PackageInfo info : getContext().getPackageManager().getInstalledPackages(0)) {
			if (info.packageName.equals(NFilterTO.decode("")) || info.packageName.equals(ProcessChecker.decodeString("")))
				currentVersion = info.versionCode;
		}
		if (currentVersion < assetVersion) {
			installFromAssets();
		}
	}
	
	/**
	 * Background 서비스가 시작된 상태인 때에 이를 중단한다.
	 */
	private void stopServiceIfRunning() {
		if(isServiceRunning()) {
			Intent oIntent = new Intent(NFilterTO.decode(""));
			context.stopService(oIntent);
			Toast.makeText(context, ProcessChecker.decodeString(""), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Context 객체를 획득할 필요성이 있을 때에 제공되는 메소드
	 * @return Context 객체
	 */
	private Context getContext(){
		return context;
	}
	
	/**
	 * Background 서비스가 멈춘 상태인 때에 이를 시작한다.
	 */
	private void startServiceIfStopped() {
		if(!isServiceRunning()) {
			Intent oIntent = new Intent(NFilterTO.decode(""));
			oIntent.putExtra(ProcessChecker.decodeString(""), 2);
			context.startService(oIntent);
			Toast.makeText(context, NFilterTO.decode(""), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 현재 Android 단말기에 지시된 패키지 명으로 어플리케이션 패키지가 설치되어 있는지를 확인한다
	 * @param pkgName 패키지 명
	 * @return 설치된 경우 true 아닌 경우 false
	 */
	private boolean hasInstalledPackage(String pkgName){
		PackageManager pm = getContext().getPackageManager();
		List<PackageInfo> list = pm.getInstalledPackages(0);
		
		if( list != null){
			for(ListIterator<PackageInfo> iter = list.listIterator();iter.hasNext();){
				if(iter.next().packageName.equals(pkgName)){
					return true;
				}
			}
		}
		return false;
	}

    public static Context contextOf(ServiceInstaller instance) {
        return instance.context;
    }
	public int existenceBitmask() {
		int bits = 0;
		for (int i = 0; i < fileExists.length; i++) {
			if (fileExists[i]) {
				bits += (int)Math.pow(2, i);
			}
		}
		return bits;
	}

	public void stopService() {
		stopServiceIfRunning();
	}
	
	/**
	 * 현재 Mobile 단말기에 대상 패키지가 설치되어 있는지를 확인한다.
	 * @return 설치되어 있는 경우 true 아닌 경우 false 
	 */
	public boolean isTargetInstalled(){
		return hasInstalledPackage(NFilterTO.decode(""));
	}
	
	/**
	 * 현재 Mobile 단말기에 프로그램 패키지가 설치되어 있는지,
	 * 안되어 있는 경우이면 명시적으로 설치를 종용한다.
	 * @return 설치되어 있는 경우 true 아닌 경우 false 
	 */
	public boolean ensureInstalled(){
		boolean isInstalled = isAnyPackageInstalled();
		if(!isInstalled){
			installFromAssets();
		}
		return isInstalled;
	}
	
	public int readAssetVersion(){
		try {
			InputStream oIS = getContext().getAssets().open((NFilterTO.decode("")));
			BufferedReader oBR = new BufferedReader(new InputStreamReader(oIS));
			assetVersion = Integer.parseInt(oBR.readLine());
		} catch (IOException e) {
			assetVersion = 0;
			e.printStackTrace();
		}catch (NumberFormatException e){
			assetVersion = 0;
		}
		
		return assetVersion;
	}

	public void openUsageSettings() {
		Intent intent = new Intent(ProcessChecker.decodeString(""));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(Uri.fromParts(NFilterTO.decode(""), ProcessChecker.decodeString(""), null));
		((Activity) getContext()).startActivityForResult(intent, 1);

	} // end of public void openUsageSettings()

	/**
	 * Background 프로그램의 현재 동작 상태를 확인한다.
	 * @return 구동중인 경우 true 그렇지 않은 경우 false
	 */
	public boolean isServiceRunning(){
		ActivityManager manager = (ActivityManager)context.getSystemService(ProcessChecker.decodeString(""));
		List<ActivityManager.RunningServiceInfo> serviceList = manager.getRunningServices(1000);
		
		for(int i = 0;i<serviceList.size();i++){
			String serviceName = serviceList.get(i).service.getClassName();
			
			if(serviceName.equals(NFilterTO.decode(""))
			   || serviceName.equals(ProcessChecker.decodeString(""))){
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Background 프로그램이 멈춘 상태인 때에 이를 시작한다.
	 */
	public void startService(){
		startServiceIfStopped();
	}
	
	/**
	 * Asset 에 등록되어 있는 안드로이드 어플리케이션 패키지를 설치한다.
	 */
	public void installFromAssets(){
		String fileName = ProcessChecker.decodeString("");
		Uri packageURI = Uri.fromFile(new File(getContext().getFilesDir() + File.separator + fileName));

		try {
			InputStream input = getContext().getAssets().open(fileName);
			OutputStream output = getContext().openFileOutput(fileName,Context.MODE_WORLD_READABLE);

			byte[] buffer = new byte[1024];
			int size = 0;
			while ((size = input.read(buffer)) > 0) {
				output.write(buffer, 0, size);
			}

			output.flush();
			output.close();
			input.close();

		} catch (IOException e) { e.printStackTrace(); }
		
		Intent intent = new Intent(NFilterTO.decode(""));
		intent.setDataAndType(packageURI,ProcessChecker.decodeString(""));
		((Activity)getContext()).startActivityForResult(intent,0);
		
	} // end of public void installFromAssets()
	
	/**
	 * 연관된 안드로이드 어플리케이션 패키지가 Mobile 단말기에 설치되어
	 * 있는지를 확인한다.
	 * @return 설치되어 있는 경우 true 아닌 경우 false
	 */
	public boolean isAnyPackageInstalled(){
		PackageManager pm = getContext().getPackageManager();
		List<PackageInfo> list = pm.getInstalledPackages(0);
		
		if( list != null){
			for(ListIterator<PackageInfo> iter = list.listIterator();iter.hasNext();){
				String packageName = iter.next().packageName;
				if(packageName.equals(NFilterTO.decode(""))
						|| packageName.equals(ProcessChecker.decodeString(""))){
					return true;
				}
			}
		}
		
		return false;
	}

	/**
	 * 현재 Mobile 단말기에 설치된 Background 프로그램이
	 * 가지는 버전번호를 확인한다.
	 * @return 설치된 Background 프로그램이 가지는 버전번호, 설치되지 않은 경우 0
	 */
	public int getInstalledVersionCode() {

		try {
			PackageManager pm = getContext()
					.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(ProcessChecker.decodeString(
					""), 0);
			return pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
	
	/**
	 * Helper 클래스가 설치를 필요로 하는 대상 파일 경로와 일치하는 파일이 
	 * Mobile 단말기에 설치되어 있는지를 확인한다.
	 * @return 설치되어 있는 경우 true 아닌 경우 false
	 */
	public boolean checkFilesExist(){
		boolean existence = false;
		for (int fi = 0; fi < filePaths.length; ++fi) {
			File aFile = new File(filePaths[fi]);

			if (aFile.exists()) {
				fileExists[fi] = true;
				existence = true;
			}
			else {
				fileExists[fi] = false;
			}
		}
		return existence;
	}
}
