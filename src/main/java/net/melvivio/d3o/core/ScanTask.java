/*
 * Runs a virus scan or an engine update on a background thread and reports to every observer
 * registered with BEngineHelper. doInBackground takes a Context, a mode string and an argument
 * that depends on the mode. Mode 10 runs an update. Mode 1 scans running processes one at a time
 * through the helper. The other accepted modes send package details to BEngineJNI, start the
 * native scan, poll its status to report progress, and parse the final status into ScanResult
 * objects. Scan state lives in static BEngineHelper flags, which are shared with onCancelled and
 * onPostExecute; onPostExecute resets them and quits the helper's handler thread.
 */
package net.melvivio.d3o.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import net.melvivio.droidx3.common.DXLog;
import net.melvivio.droidx3.engine.EngineResultObserver;
import net.melvivio.droidx3.engine.RootingResult;
import net.melvivio.droidx3.engine.ScanResult;
import net.melvivio.droidx3.engine.bengine.BEngineHelper;
import net.melvivio.droidx3.engine.bengine.BEngineJNI;

public class ScanTask extends AsyncTask<Object, String, ArrayList<ScanResult>> {

	private Context context;
	/**
	 * This is the total that progress is reported against; getProgress returns it, not a running
	 * count.
	 */
	private int totalCount =0;
	/**
	 * Nothing in this class changes it from 0, so collectPackageInfo skips every system app.
	 */
	private int includeSystemApps =0;
	/**
	 * Holds the requested mode, before it is remapped, so that onPostExecute can tell an update
	 * run (10) from a scan; it stays -1 until doInBackground sets it.
	 */
	private int mode = -1;

	public final BEngineHelper scanHelper;

	private int updateResult = -1;
	public ScanTask(BEngineHelper helper)
	{
		super();
		this.scanHelper = helper;
	}

	/**
	 * Reads the package name from an APK file on disk. It returns "" when the archive cannot be
	 * parsed or when the lookup throws.
	 */
	private String getApkPackageName(String apkPath){
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo packageArchiveInfo = pm.getPackageArchiveInfo(apkPath, 0);
			if (packageArchiveInfo != null) {
				String packageName = packageArchiveInfo.applicationInfo.packageName;
				return packageName;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return "";
	}
	

    /**
     * Output that starts with the error prefix becomes a single ScanResult whose type is -2 or -1.
     * Any other output is split into rows, the last row is dropped, and rows with fewer than four
     * columns are skipped. Only rows with a non-zero code are returned, so a clean scan gives an
     * empty list.
     */
    private ArrayList<ScanResult> parseScanOutput(String scanOutResult)
    {
        ArrayList<ScanResult> list = new ArrayList<ScanResult>();
        
        if(!scanOutResult.startsWith(RootingResult.decodeString(""))) {
        	String[] rows = scanOutResult.split(RootingResult.decodeString(""));
        	// rows.length - 1 matches the number of rows the loop visits; it is used only in the
        	// "i+1 of scanned" log line.
        	String scanned = Integer.toString(rows.length - 1);
	        int resultsCount = 0;
	        for (int i = 0; i < rows.length - 1; i++) {
	        	String[] columns = rows[i].split(RootingResult.decodeString(""));
	            if(columns.length >= 4) {
                	
                	ScanResult result = new ScanResult();

					String packageName = getApkPackageName(columns[1]);
					result.setPackageName(packageName);
					result.setTargetPath(columns[1]);
					
					// Maps the numeric code to one of three levels: 0 gives 0, any value below 10
					// (including negatives) gives 1, and 10 or more gives 2. For example, "12"
					// gives 2.
					if ( Integer.parseInt(columns[3])  == 0 )
						result.setResultCode(0);
					else if (Integer.parseInt(columns[3]) < 10)
						result.setResultCode(1);
					else
						result.setResultCode(2);
					
					// The type is 0 when the path starts with either of the two prefixes, and 1
					// otherwise.
					if ( columns[1].startsWith(RootingResult.decodeString("")) ||
						 columns[1].startsWith( RootingResult.decodeString("")) ) {
						result.setType(0);
					} else {
						result.setType(1);
					}
					
					result.setDescription(columns[2]);
					result.setDescription2("");

					if (result.getResultCode() != 0)
					{
						list.add(result);
						++resultsCount;
						DXLog.LOGD(RootingResult.decodeString(""), new StringBuilder().insert(0, RootingResult.decodeString("")).append(Integer.toString(i+1)).append(RootingResult.decodeString("")).append(scanned).append(RootingResult.decodeString("")).append(columns[2]).append(RootingResult.decodeString("")).append(columns[1]).append(RootingResult.decodeString("")).append(packageName).toString());
					}
	            }
	        }
			
	        DXLog.LOGD(RootingResult.decodeString(""), new StringBuilder().insert(0, RootingResult.decodeString("")).append(resultsCount).toString());
	        if (resultsCount == 0) DXLog.LOGD(RootingResult.decodeString(""), RootingResult.decodeString(""));
        } else {
	        DXLog.LOGE(RootingResult.decodeString(""), new StringBuilder().insert(0, RootingResult.decodeString("")).append(scanOutResult).toString());

	        // Drops the first four characters. One specific error code maps to type -2, and any
	        // other code maps to -1.
	        String error = scanOutResult.substring(4);
	        ScanResult result = new ScanResult();
	        result.setType( ( ( RootingResult.decodeString("").equals ( error ) ) ?    -2 : -1 ));
	        list.add(result);
        }
        return list;
    }

	@Override
	public ArrayList<ScanResult> doInBackground(Object... params) {
		
		if (BEngineHelper.isInitialized() == false)
		{
			DXLog.LOGW(RootingResult.decodeString(""), RootingResult.decodeString(""));
			return null;
		}

		BEngineHelper.bRunningAsynctask = false;

		this.context = (Context) params[0];
		int bScanMode = Integer.parseInt((String)params[1]);
		this.mode = bScanMode;

		BEngineHelper.setScanStatus(0);
		
		// The accepted modes are 0, 1, 2, 4, 5, 7, 8 and 10.
		if ((bScanMode != 7) &&
			(bScanMode != 0) &&
			(bScanMode != 1) &&
			(bScanMode != 2) &&
			(bScanMode != 10) &&	
			(bScanMode != 4) &&
			(bScanMode != 5) &&
			(bScanMode != 8) )
			return null;


		if (bScanMode == 10)
		{
			BEngineHelper.setRootingRunning(true);
			// The update result is kept so that onPostExecute can pass it to onUpdateComplete.
			updateResult = BEngineHelper.performEngineUpdate(this.scanHelper, this.context);
			BEngineHelper.setRootingRunning(false);
			return null;
		}

		int currcount = 0;
		// folder list modes (4 and 5) are scanned with engine mode -2
		int scanMode = -2;

		// Mode 4 passes its folder string through unchanged. Setting bScanMode to -2 sends it to
		// the else branch below, so scanMode also ends up as -2.
		if (bScanMode == 4)
		{
			String folderlist = (String) params[2];
			BEngineJNI.SetFolderList(folderlist);
			bScanMode = -2;
		}

		if (bScanMode == 5)
		{
			@SuppressWarnings("unchecked")
			ArrayList<String> folderlist = (ArrayList<String>) params[2];
			String msg = "";
			// Mode 5 joins its list, with a separator after each entry, and keeps scanMode at -2.
			for (String stdmsg : folderlist)
			{
				msg += stdmsg + RootingResult.decodeString("");
			}
			DXLog.LOGD(RootingResult.decodeString(""), new StringBuilder().insert(0, RootingResult.decodeString("")).append(msg).toString());

			BEngineJNI.SetFolderList(msg);
		}
		else
			scanMode = bScanMode;

		// Each process name is scanned by the helper. Null results are not added to the list, but
		// they still advance the progress count. If the scan status becomes 1, which onCancelled
		// sets, the partial list is returned.
		if (scanMode == 1)
				
		{
			@SuppressWarnings("unchecked")
			List<ActivityManager.RunningAppProcessInfo> processlist = (List<ActivityManager.RunningAppProcessInfo>)params[2];
			if (processlist.size() < 0)
				return null;

			ArrayList<ScanResult> scanresultlist  = new ArrayList<ScanResult>();
			
			DXLog.LOGD(RootingResult.decodeString(""), new StringBuilder().insert(0, RootingResult.decodeString("")).append(processlist.size()).toString());
			totalCount = processlist.size();
			
			for (ActivityManager.RunningAppProcessInfo pi : processlist) {
				
				if (BEngineHelper.getScanStatus() == 1)
					return scanresultlist;
				
				String temp_pkgName = pi.processName;
				ScanResult result = this.scanHelper.scanOnePackage(temp_pkgName, true);

				if(result != null)
					scanresultlist.add(result);
				
				currcount++;
				for (EngineResultObserver obj : BEngineHelper.getObservers())
				{
					obj.onProgressVirusScan(currcount, totalCount, result != null ? result.getTargetPath() : temp_pkgName);
				}
			}
			
			return scanresultlist;
		}
		
		String wholescanpath = "";
		int bscan = scanMode;

		// scanMode is never 5 at this point, because mode 5 became -2. So every mode except 2
		// builds the package list, and mode 2 is passed to the engine as -1 with no package list.
		if (scanMode == 2)
		{
			bscan = -1;
		}
		else if (scanMode != 5)
		{
			collectPackageInfo(0);
		}

		String userstring = BEngineJNI.CountObjects(bscan);
		float objectcount = 1;
		try
		{
			// If the count string does not parse, objectcount stays 1, so the total used for
			// progress is 1.
			objectcount = Integer.parseInt(userstring);
		}
		catch(Exception e)
		{

		}
		totalCount = (int) objectcount;
		BEngineJNI.ScanObjectsThread(bscan, 2);
		int deathtime=0;
		wholescanpath = RootingResult.decodeString("");
		// poll the engine while its status still reports progress
		while(wholescanpath != null && wholescanpath.length() > 0 && wholescanpath.charAt(0) == ',')
		{
			BEngineHelper.bRunningAsynctask = true;
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}

			// Passes the current scan status, so a status of 1 set by onCancelled reaches the
			// engine.
			wholescanpath = BEngineJNI.GetEngineStatus(BEngineHelper.getScanStatus());
			DXLog.LOGI(RootingResult.decodeString(""), new StringBuilder().insert(0, RootingResult.decodeString("")).append(wholescanpath).toString());
			// For an error status, the first field after two characters picks one of two messages.
			// That message replaces the status and is parsed as the final output.
			if (wholescanpath.startsWith(RootingResult.decodeString("")))
			{
				DXLog.LOGE(RootingResult.decodeString(""), new StringBuilder().insert(0, RootingResult.decodeString("")).append(wholescanpath).toString());
				String[] vals = wholescanpath.substring(2).split(RootingResult.decodeString(""));
				String msg = RootingResult.decodeString(RootingResult.decodeString("").equals(vals[0]) ?
						"" : "");
				wholescanpath = msg;
				break;
			}
			// With a limit of 3, a path that contains the separator stays whole in paths[2]. A
			// malformed status is only printed, and polling continues.
			String[] paths = wholescanpath.split(RootingResult.decodeString(""), 3);
			try
			{
				int annomethod = Integer.parseInt(paths[1]);
				String path = paths[2];

				for (EngineResultObserver obj : BEngineHelper.getObservers())
				{
					obj.onProgressVirusScan(annomethod, totalCount, path);
				}
			}
			catch(Exception cde)
			{
				cde.printStackTrace();
			}

			// The first three polled statuses are replaced by the value set before the loop, so
			// the loop condition is judged on that value for those iterations. From the fourth
			// poll on, the engine's own status decides when the loop ends.
			if (deathtime++ < 3)
			{
				wholescanpath = RootingResult.decodeString("");
			}
		}
		DXLog.LOGD(RootingResult.decodeString(""), new StringBuilder().insert(0, RootingResult.decodeString("")).append(wholescanpath).toString());
	    ArrayList<ScanResult> list  = this.parseScanOutput(wholescanpath);
		BEngineHelper.bRunningAsynctask = false;

	    return list;
	}

	/**
	 * Returns the total, not the number of items done so far.
	 */
	public int getProgress()
	{
		return this.totalCount;
	}

	public void setProgress(int progress)
	{
		this.totalCount = progress;
	}


	@Override
	public void onPostExecute(ArrayList<ScanResult> result) {
		
		if(this.mode == 10){
			for (EngineResultObserver obj : BEngineHelper.getObservers())
			{
				obj.onMeasureEngineUpdateFilesize(BEngineHelper.getEngineStatus(), BEngineHelper.getEngineStatus());
				obj.onUpdateComplete(updateResult);				
			}
		}else{
			for (EngineResultObserver obj : BEngineHelper.getObservers())
			{
				obj.onProgressVirusScan(totalCount, totalCount, "");
				obj.onScanComplete(result);
			}

			DXLog.LOGD(RootingResult.decodeString(""), RootingResult.decodeString(""));
		}
        BEngineHelper.setScanAvailable(true);
        BEngineHelper.setScanStatus(0);
		BEngineHelper.bRunningAsynctask = false;
		BEngineHelper.getHandlerThread(scanHelper).quit();


		super.onPostExecute(result);
	}
	
	/**
	 * This writes the same static flag that isScanRunning returns.
	 */
	public void setStopFlag(boolean isStop)
	{
		BEngineHelper.setScanAvailable(isStop);
	}

	
	
	
	public boolean isScanRunning() {
		return BEngineHelper.isScanAvailable();
	}

	/**
	 * Sends a start record, then one record per installed app, then an end record to PackageBuild.
	 * Each record holds the package name, the source directory, a system marker and the installer
	 * name. Mode 1 adds requested permissions and receiver and service permissions; within this
	 * class the method is only called with 0.
	 */
	public void collectPackageInfo(int bScanMode)
	{
		PackageManager pm;
		List<ApplicationInfo> packInfo;
		try{
			pm = context.getPackageManager();
			if (pm == null)
				return;

			packInfo = context.getPackageManager().getInstalledApplications(0);
		}catch(Exception e){
			e.printStackTrace();
			return;
		}

		if(packInfo == null){
			return;
		}

		BEngineJNI.PackageBuild(bScanMode, RootingResult.decodeString(""));

        for (int i = 0; i < packInfo.size(); i++) {
        	String package_name = packInfo.get(i).packageName;
            
            String pInfo = "";
            boolean bSys = false;

            int systemapp = (packInfo.get(i).flags & ApplicationInfo.FLAG_SYSTEM);
            if(systemapp == 0) {
            	bSys = false;
            }
            else {
            	bSys = true;
            	if( includeSystemApps == 0 ) {
            		continue;
            	}
            }
            pInfo = new StringBuilder().insert(0, pInfo).append(RootingResult.decodeString("")).append(package_name).append(RootingResult.decodeString("")).toString();
            pInfo = new StringBuilder().insert(0, pInfo).append(packInfo.get(i).sourceDir.toString()).append(RootingResult.decodeString("")).toString();
	    pInfo = new StringBuilder().insert(0, pInfo).append(( (bSys == true ) ? RootingResult.decodeString("") : RootingResult.decodeString("")) ).toString();

			try {
				String installerPackageName;
				// If the lookup fails, the installer field is left empty. A null installer is
				// appended as the text "null".
				installerPackageName = pm.getInstallerPackageName(package_name);
				pInfo = new StringBuilder().insert(0, pInfo).append(installerPackageName).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
     

	    pInfo = new StringBuilder().insert(0, pInfo).append(RootingResult.decodeString("")).toString();
			
            if ( bScanMode == 1) {
                String[] perms = null;

                try {
                    PackageInfo pi = pm.getPackageInfo(package_name, PackageManager.GET_PERMISSIONS);
                    perms = pi.requestedPermissions;
                    if (perms != null) {
                        for (int j = 0; j < perms.length; j++) {
			    pInfo = new StringBuilder().insert(0, pInfo).append(perms[j]).append(RootingResult.decodeString("")).toString();
    	                }
            	    }
				
		            PackageInfo p = pm.getPackageInfo(package_name, PackageManager.GET_RECEIVERS);
		            
				    if (p != null && p.receivers != null) {
				    	
				        for (int j = 0; j < p.receivers.length; j++) {
				        	// Permission collection stops at the first receiver that has no
				        	// permission; services are handled the same way below.
				        	if (p.receivers[j].permission == null || p.receivers[j].permission.length() <= 0)
				        		break;
				        	
				        	String readString = p.receivers[j].permission;
				        	
				            if (readString != null && readString.length() > 0) {
				            	pInfo = new StringBuilder().insert(0, pInfo).append(readString).append(RootingResult.decodeString("")).toString();
				            }
				        }
				    }

				    p = pm.getPackageInfo(package_name, PackageManager.GET_SERVICES);
				    if (p != null && p.services != null) {
				        for (int j = 0; j < p.services.length; j++) {
				        	if (p.services[j].permission == null || p.services[j].permission.length() <= 0)
				        		break;
				        	
				        	String readString = p.services[j].permission;
				            if (readString != null && readString.length() > 0) {
				            	pInfo = new StringBuilder().insert(0, pInfo).append(readString).append(RootingResult.decodeString("")).toString();
				            }
				        }
    	            }
				} catch (Exception e) {
					e.printStackTrace();
				}
            } 
							
            pInfo = new StringBuilder().insert(0, pInfo).append(RootingResult.decodeString("")).toString();
            
            BEngineJNI.PackageBuild(bScanMode, pInfo);
        
        }

        BEngineJNI.PackageBuild(bScanMode, RootingResult.decodeString(""));
	}
	
	@Override
	public void onCancelled() {
		BEngineHelper.setScanAvailable(true);
		// Status 1 ends the process scan loop and is passed to GetEngineStatus on the next poll.
		BEngineHelper.setScanStatus(1);
		DXLog.LOGI(RootingResult.decodeString(""), RootingResult.decodeString(""));

		BEngineHelper.bRunningAsynctask = false;
		super.onCancelled();
	}

}
