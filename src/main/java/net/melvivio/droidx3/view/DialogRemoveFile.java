/*
 * Walks the paths of one malware store and asks the user, one dialog at a time, to delete each
 * file or uninstall its package. onCreate fixes the path list and a start index. processNextFile
 * takes the next path and picks the uninstall or delete dialog. Each button, or the return from
 * the uninstall screen, calls processNextFile again. When the list runs out, the store loses
 * entries whose packages are no longer installed, the service callback is told which store was
 * handled, and the activity finishes.
 */
package net.melvivio.droidx3.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.melvivio.droidx3.common.DXLog;
import net.melvivio.droidx3.common.GlobalValues;
import net.melvivio.droidx3.engine.RootingResult;
import net.melvivio.droidx3.engine.ScanResult;
import net.melvivio.droidx3.moduleinterface.ServiceCallbackController;

public class DialogRemoveFile extends Activity {
	private Dialog dialog;
	/**
	 * A snapshot of the store's keys. Deletions remove entries from the store but not from this
	 * list, so indices stay stable while walking.
	 */
	private List<String> removeFilePaths = null;
	private Iterator<String> fileIterator = null;

	private String title = null;
	private String message = null;
	private String positiveButtonText = null;
	private String negativeButtonText = null;
	/**
	 * Counts how many paths next() has returned. It is saved and restored so the walk can resume
	 * after the activity is recreated.
	 */
	private int fileIndex = 0;
	/**
	 * true selects malware store 2 and false selects store 4. The choice drives the initial list,
	 * the deletions and the final pruning.
	 */
	private boolean primaryStore = true;


	private void closeDialogActivity(){
		finish();
		// Passing 0,0 after finish removes the exit animation, so the invisible host closes
		// without a visible transition.
		overridePendingTransition(0,0);
	}

	/**
	 * Loads title, message and button texts from resources by name. Any lookup failure becomes an
	 * empty string, and any null or blank result falls back to a built-in text.
	 */
	private void loadDialogTexts(String removeFilePath){
		try{
			title = getString(getResources().getIdentifier(RootingResult.unscrambleStringAlt(""), RootingResult.unscrambleStringAlt(""), getPackageName()));
		} catch(Exception ex) {
			title = "";
		}
		try{
			message = getString(getResources().getIdentifier(RootingResult.unscrambleStringAlt(""), RootingResult.unscrambleStringAlt(""), getPackageName()));
		} catch(Exception ex) {
			message = "";
		}
		try{
			positiveButtonText = getString(getResources().getIdentifier(RootingResult.unscrambleStringAlt(""), RootingResult.unscrambleStringAlt(""), getPackageName()));
		} catch(Exception ex) {
			positiveButtonText = "";
		}
		try{
			negativeButtonText = getString(getResources().getIdentifier(RootingResult.unscrambleStringAlt(""), RootingResult.unscrambleStringAlt(""), getPackageName()));
		} catch(Exception ex) {
			negativeButtonText = "";
		}

		if((title == null) || (title.trim().equals(""))){
			title = RootingResult.unscrambleStringAlt("");
		}
		if((message == null) || (message.trim().equals(""))){
			message = RootingResult.unscrambleStringAlt("");
		}
		if((positiveButtonText == null) || (positiveButtonText.trim().equals(""))){
			positiveButtonText = RootingResult.unscrambleStringAlt("");
		}
		if((negativeButtonText == null) || (negativeButtonText.trim().equals(""))){
			negativeButtonText = RootingResult.unscrambleStringAlt("");
		}

		// Every occurrence of a fixed token in the message is replaced by the file path being
		// offered for deletion.
		message = message.replace(RootingResult.unscrambleStringAlt(""), removeFilePath);
	}

	/**
	 * Same lookup-and-fallback sequence as loadDialogTexts, with a separate set of names for the
	 * uninstall case.
	 */
	private void loadDialogTextsForPackage(String appName){
		try{
			title = (getString(getResources().getIdentifier(RootingResult.unscrambleStringAlt(""), RootingResult.unscrambleStringAlt(""), getPackageName())));
		} catch(Exception ex) {
			title = "";
		}
		try{
			message = (getString(getResources().getIdentifier(RootingResult.unscrambleStringAlt(""), RootingResult.unscrambleStringAlt(""), getPackageName())));
		} catch(Exception ex) {
			message = "";
		}
		try{
			positiveButtonText = (getString(getResources().getIdentifier(RootingResult.unscrambleStringAlt(""), RootingResult.unscrambleStringAlt(""), getPackageName())));
		} catch(Exception ex) {
			positiveButtonText = "";
		}
		try{
			negativeButtonText = (getString(getResources().getIdentifier(RootingResult.unscrambleStringAlt(""), RootingResult.unscrambleStringAlt(""), getPackageName())));
		} catch(Exception ex) {
			negativeButtonText = "";
		}

		if((title == null) || (title.trim().equals(""))){
			title = (RootingResult.unscrambleStringAlt(""));
		}
		if((message == null) || (message.trim().equals(""))){
			message = (RootingResult.unscrambleStringAlt(""));
		}	
		if((positiveButtonText == null) || (positiveButtonText.trim().equals(""))){
			positiveButtonText = RootingResult.unscrambleStringAlt("");
		}
		if((negativeButtonText == null) || (negativeButtonText.trim().equals(""))){
			negativeButtonText = RootingResult.unscrambleStringAlt("");
		}

		// Here the token is replaced by the app's display label instead of a path.
		message = message.replace(RootingResult.unscrambleStringAlt(""), appName);
	}

	private void processNextFile(){
		// Reached once every path has been offered. It prunes the store, notifies the callback and
		// closes.
		if(removeFilePaths == null || !fileIterator.hasNext()) {
			List<String> removePackageList = new ArrayList<String>();
			List<String> removeIntFileList = new ArrayList<String>();

			if(primaryStore) {
				// Keys that start with the package prefix are collected into two parallel lists,
				// so index i of both refers to the same store entry.
				for (Map.Entry<String, ScanResult> item : GlobalValues.getMalwareStore(2).entrySet()) {
					ScanResult result = item.getValue();

					if(item.getKey().startsWith(RootingResult.unscrambleStringAlt(""))) {
						removePackageList.add(result.getPackageName());
						removeIntFileList.add((String)item.getKey());
					}
				}

				// Removal happens after the entrySet loop, so the map is never changed while it is
				// iterated. An entry is dropped only when the package manager no longer finds its
				// package.
				for(int i=0; removeIntFileList.size() > i; i++){
					String packageName = (String) removePackageList.get(i);
					try{
						getApplicationContext().getPackageManager().getPackageInfo(packageName, 0);
					} catch (PackageManager.NameNotFoundException e) {
						GlobalValues.getMalwareStore(2).remove(removeIntFileList.get(i));
					}

				}
			} else {
				for (Map.Entry<String, ScanResult> item : GlobalValues.getMalwareStore(4).entrySet()) {
					ScanResult result = (ScanResult)item.getValue();

					if(item.getKey().startsWith(RootingResult.unscrambleStringAlt(""))) {
						removePackageList.add(result.getPackageName());
						removeIntFileList.add((String)item.getKey());
					}
				}

				for(int i=0; removeIntFileList.size() > i; i++){
					String pkgName = removePackageList.get(i);
					try{
						getApplicationContext().getPackageManager().getPackageInfo(pkgName, 0);
					} catch (PackageManager.NameNotFoundException localNameNotFoundException1) {
						GlobalValues.getMalwareStore(4).remove(removeIntFileList.get(i));
					}
				}
			}

			// The flag tells the callback whether store 2 or store 4 has just been processed.
			if(ServiceCallbackController.getServiceCallback() != null) {
				ServiceCallbackController.getServiceCallback().onDialogRemoveFileRemoveNextFile(primaryStore);
			}
			closeDialogActivity();
			return;
		}

		// fileIndex grows with each path taken, including paths that are skipped without a dialog.
		final String removeFilePath = fileIterator.next();
		fileIndex++;

		// Paths with the package prefix are read as package archives, and any other path gets a
		// delete dialog.
		if(removeFilePath.startsWith(RootingResult.unscrambleStringAlt(""))){
			final PackageInfo packageArchiveInfo = getPackageManager().getPackageArchiveInfo(removeFilePath, 0);
			if(packageArchiveInfo == null) {
				// An unreadable archive is skipped by recursing, so each run of consecutive skips
				// adds one stack frame.
				processNextFile();
				return;
			}

			try {
				// The archive's package is offered for uninstall only if it is currently
				// installed; otherwise the path is skipped.
				getPackageManager().getPackageInfo(packageArchiveInfo.packageName, 0);
				showUninstallDialog(packageArchiveInfo.packageName);
			} catch (final PackageManager.NameNotFoundException e) {
				processNextFile();
				return;
			}
		} else {
			showDeleteDialog(removeFilePath);
		}
	}

	/**
	 * Looks the package up again, because it may have been removed since processNextFile checked
	 * it; if it is gone, the walk moves on.
	 */
	private void showUninstallDialog(final String sPackageName) {
		ApplicationInfo applicationInfo = null;
		try{
			applicationInfo = getPackageManager().getApplicationInfo(sPackageName, 0);
		} catch (PackageManager.NameNotFoundException e){
			processNextFile();
		    return;	
		}
		
		if (applicationInfo != null) {
			String appName = (String) applicationInfo.loadLabel(getPackageManager());
			
			loadDialogTextsForPackage(appName);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(title);
			builder.setMessage(message);
			builder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id){
					try {
						ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(sPackageName, 0);
						String appName = applicationInfo.loadLabel(getPackageManager()).toString();
					} catch (PackageManager.NameNotFoundException e) {
						dialog.dismiss();
						DialogRemoveFile.this.processNextFile();
						return;
					} catch (Exception e) {
						dialog.dismiss();
					    DialogRemoveFile.this.processNextFile();
					}
					
					// Opens the system uninstall screen for the package's URI. onActivityResult
					// resumes the walk when that screen returns.
					Intent intent = new Intent(RootingResult.unscrambleStringAlt(""));
					intent.setData(Uri.fromParts(ServiceCallbackController.decryptString(""), sPackageName, null));
					startActivityForResult(intent, REQUEST_CODE_UNINSTALL_APP);
				}
			});

			builder.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener()
			{
				// Declining leaves the store entry in place. The final pruning removes it only if
				// the package is gone by then.
				public void onClick(DialogInterface dialog, int which){
					dialog.dismiss();
					DialogRemoveFile.this.processNextFile();
				}
			});
			// Back and outside touches cannot close the dialog, so the two buttons are the only
			// way forward, and both advance the walk.
			builder.setCancelable(false);
			dialog = builder.create();
			dialog.show();
			return;
		}
		// unreachable condition
		processNextFile();
	}

    /**
     * Matched in onActivityResult to tell the return from the uninstall screen apart from other
     * results.
     */
    private final int REQUEST_CODE_UNINSTALL_APP = 1;
	private void showDeleteDialog(final String sRemoveFilePath) {
		loadDialogTexts(sRemoveFilePath);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id){

                File localFile = new File(sRemoveFilePath);
                // When the store entry is removed depends on whether the file is actually deleted,
                // either directly or through its canonical path. If both attempts fail, the entry
                // stays.
                if (localFile.delete()) {
                    if (isPrimaryStore(DialogRemoveFile.this)) {
                        GlobalValues.getMalwareStore(2).remove(sRemoveFilePath);
                    } else {
                        GlobalValues.getMalwareStore(4).remove(sRemoveFilePath);
                    }
                } else { // 어플에서 삭제 안 될 경우 (링크 일 경우?)
                    try {
                        // The canonical path resolves links and relative parts, so a second
                        // attempt can reach the real file behind the given path.
                        if(new File(localFile.getCanonicalPath()).delete()){
                            if (isPrimaryStore(DialogRemoveFile.this)) {
                                GlobalValues.getMalwareStore(2).remove(sRemoveFilePath);
                            } else {
                                GlobalValues.getMalwareStore(4).remove(sRemoveFilePath);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }


				// Runs whether or not the deletion succeeded, so a failed delete does not stall
				// the walk.
				DialogRemoveFile.this.processNextFile();
			}
		});
		builder.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener()
		{
			// Cancel advances without touching the file or the store.
			public void onClick(DialogInterface dialog, int which)
			{
				DialogRemoveFile.this.processNextFile();
			}
		});
		builder.setCancelable(false);
		dialog = builder.create();
		dialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    //Activity 실행결과로 사용자가 선택한 값이 위의 resultCode로 들어옵니다.
		DXLog.LOGD(RootingResult.unscrambleStringAlt(""), RootingResult.unscrambleStringAlt("") +resultCode+ RootingResult.unscrambleStringAlt("") +requestCode);

		// resultCode is not checked, so the walk continues whether the user uninstalled or backed
		// out. The final pruning removes entries for packages that are now gone.
		if(requestCode == REQUEST_CODE_UNINSTALL_APP)
			processNextFile();
	    super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent background, no dimming and an empty full-screen layout make the activity
		// an invisible host for the dialogs.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		LinearLayout linearLayout = new LinearLayout(this);
    	DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
    	int width = dm.widthPixels;
    	int height = dm.heightPixels;
    	addContentView(linearLayout, new LinearLayout.LayoutParams(width, height));

		this.removeFilePaths = new ArrayList<String>();

		// On recreation the saved list and index are used instead of re-reading the store, so
		// positions match the list the walk started with.
		if(savedInstanceState != null){
			primaryStore = savedInstanceState.getBoolean(RootingResult.unscrambleStringAlt(""));

			fileIndex = savedInstanceState.getInt(RootingResult.unscrambleStringAlt(""));
			this.removeFilePaths = savedInstanceState.getStringArrayList(RootingResult.unscrambleStringAlt("")); 
		} else {
			// Without an extra, the walk defaults to store 2, and the list is copied in the
			// store's key iteration order.
			primaryStore = getIntent().getBooleanExtra(RootingResult.unscrambleStringAlt(""), true);
			fileIndex = 0;

			if(primaryStore){				
				for(String item : GlobalValues.getMalwareStore(2).keySet()) {
					this.removeFilePaths.add(item);
				}
			} else {
				for(String item : GlobalValues.getMalwareStore(4).keySet()) {
					this.removeFilePaths.add(item);
				}
			}
		}

		// Starting the iterator at fileIndex lets a restored activity resume where it stopped. A
		// fresh start begins at 0.
		fileIterator = removeFilePaths.listIterator(fileIndex);

		// With nothing to offer, the activity closes right away, without pruning or notifying the
		// callback.
		if(removeFilePaths == null || removeFilePaths.isEmpty()) {
			closeDialogActivity();
			return;
		}

		processNextFile();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// No dialog exists when the activity closes before showing one
		if (dialog != null) {
    		dialog.dismiss();
		}
	}

	/**
	 * Static hooks that let other code advance the walk or read which store it uses.
	 */
	public static void advanceFile(DialogRemoveFile dialogRemoveFile){
		dialogRemoveFile.processNextFile();
	}

	public static boolean isPrimaryStore(DialogRemoveFile dialogRemoveFile){
		return dialogRemoveFile.primaryStore;
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		savedInstanceState.putBoolean(RootingResult.unscrambleStringAlt(""), primaryStore);
		// Saving fileIndex-1 makes the restored iterator return the path that was showing again.
		// For example, with the third path shown, fileIndex is 3 and 2 is saved, so next() returns
		// the third path and the count is back to 3.
		savedInstanceState.putInt(RootingResult.unscrambleStringAlt(""), fileIndex-1);
		savedInstanceState.putStringArrayList(RootingResult.unscrambleStringAlt(""), new ArrayList<String>(removeFilePaths));
	}
}
