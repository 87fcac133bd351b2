/*
 * Shows a full-screen alert, started with a "msg" intent extra, that keeps the screen on and
 * appears over the lock screen. Its only button stops the DroidX library service and ends the
 * app's process.
 */
package com.mideto.remittance.droidX;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.mideto.remittance.utils.HLog;

import net.melvivio.droidx3.manager.library.DroidXLibraryManager;

public class AlertMessageDrg extends Activity {

	Activity activity;
	public String msg = new String();
	public boolean showAlertMessage(String message) {

		// Reads the activity field, so onCreate must assign it before this method runs or the
		// builder gets null.
		AlertDialog.Builder d = new AlertDialog.Builder(activity);
		d.setTitle("Alert");
		d.setMessage(message);
		// With cancel disabled, Back and outside taps do nothing, leaving Stop as the only way
		// out.
		d.setCancelable(false);
		d.setPositiveButton("Stop", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				DroidXLibraryManager.getInstance().stopService();
                activity.moveTaskToBack(true);
                activity.finish();
                // Kills this app's own process after finishing, so nothing keeps running
                // afterwards.
                android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		d.show();

 		return true;
	} 
  
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HLog.i("TEST","AlertMessageDialog onCreate");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON 
                 | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                 | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                 | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
      
        // Must come before showAlertMessage, which builds the dialog from this field.
        activity = this;
        
        showAlertMessage(getIntent().getStringExtra("msg"));
    }

    
}
