/*
 * Shows a title-less info screen whose layout, views and image are all found by resource name,
 * then hands those views to the registered service callback, followed by the basic engine's
 * version text. In onCreate the engine helper list is set up before the views are looked up, and
 * the view callback fires before the info callback. The EngineResultObserver callbacks are empty
 * here, so engine results do not change this screen.
 */
package net.melvivio.droidx3.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.melvivio.droidx3.common.GlobalValues;
import net.melvivio.droidx3.engine.EngineResultObserver;
import net.melvivio.droidx3.engine.IEngineHelper;
import net.melvivio.droidx3.engine.RootingResult;
import net.melvivio.droidx3.engine.ScanResult;
import net.melvivio.droidx3.engine.bengine.BEngineHelper;
import net.melvivio.droidx3.moduleinterface.ServiceCallbackController;

/**
 * Implementing EngineResultObserver lets the screen be passed wherever an engine observer is
 * expected. Only getPackagename returns anything.
 */
public class ActivityNotificationServiceInfo extends Activity implements EngineResultObserver {
	/* Engine Helpers */
	public IEngineHelper primaryEngineHelper;
	/**
	 * Stays null in this class, because only the primary helper is created.
	 */
	public IEngineHelper secondaryEngineHelper;
	/**
	 * Holds every helper that initEngineHelpers creates; here that is only the basic engine
	 * helper.
	 */
	public ArrayList<IEngineHelper> arrayEngineHelper = new ArrayList<IEngineHelper>();

	/* View */
	static private Activity activity = null;
	private ImageView imageView = null;
	private TextView textView = null;
	private ImageButton imageButton = null;

	/*************************************************************
	 *  Function : initEngineHelpers                             *
	 *  Parameters : None                                        *
	 *  Description : initialize engine helpers                  *
	 *************************************************************/
	private void initEngineHelpers() {
		// The basic engine helper is the primary one and is also the first entry in
		// arrayEngineHelper.
		primaryEngineHelper = new BEngineHelper();
		arrayEngineHelper.add(primaryEngineHelper);//Basic Engine

		GlobalValues.getEngineChoose();
	}

	/*************************************************************
	 *  Function : sendInfoToCallback                            *
	 *  Parameters : None                                        *
	 *  Description : send engine info to callback               *
	 *************************************************************/
	private void sendInfoToCallback(){
		//Info of Engines
		String beInfo = GlobalValues.getBeEngineVersion();
		String reInfo = "";
	
		// The callback is optional, so engine info is sent only when one is registered; with none,
		// the text view keeps its layout content.
		if(ServiceCallbackController.getServiceCallback() != null){
			ServiceCallbackController.getServiceCallback().onActivityNotificationInfoGetInfo(this, beInfo, reInfo, textView);
		}
	}

	/**
	 * Gives observers the package name of the running application rather than a fixed string.
	 */
	@Override
	public String getPackagename(){
		return getApplicationInfo().packageName;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The no-title feature has to be requested before setContentView, or the window rejects
		// it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(
				this.getResources().getIdentifier(RootingResult.unscrambleStringAlt(""), RootingResult.unscrambleStringAlt("")
						, this.getPackageName()));

		// Keeps the newest instance in a static field, which is the reference handed to the
		// onCreate callback.
		activity = this;

		initEngineHelpers();
		// The null checks make each findViewById run only when the view has not been resolved yet.
		if(imageView == null){
			imageView = (ImageView)findViewById(this.getResources().getIdentifier(RootingResult.unscrambleStringAlt(""), RootingResult.unscrambleStringAlt(""), this.getPackageName()));
		}
		if(textView == null){
			textView = (TextView)findViewById(this.getResources().getIdentifier(RootingResult.unscrambleStringAlt(""), RootingResult.unscrambleStringAlt(""), this.getPackageName()));
		}
		imageView.setImageResource(this.getResources().getIdentifier(RootingResult.unscrambleStringAlt(""), RootingResult.unscrambleStringAlt(""), this.getPackageName()));

		// The callback gets the views only after the image has been set, so it sees them in their
		// final initial state.
		if(ServiceCallbackController.getServiceCallback() != null){
			ServiceCallbackController.getServiceCallback().onActivityNotificationInfoOnCreate(activity, textView, imageView, imageButton);
		}

		// Runs last, after the callback has had the views, so it can fill textView with the engine
		// version.
		sendInfoToCallback();
	}

	/**
	 * Initialization results are ignored, because this screen only displays info.
	 */
	@Override
	public void onInitializeComplete(int result) {

	}

	@Override
	public void onScanComplete(List<ScanResult> results) {}

	@Override
	public void onRootingCheckComplete(List<RootingResult> results) {}

	@Override
	public void onProgressVirusScan(int percentCompleted, int totalCount,
			String name) {}

	@Override
	public void onUpdateComplete(int resultCode) {}

	/**
	 * Update size measurements are ignored here as well.
	 */
	@Override
	public void onMeasureEngineUpdateFilesize(int fileCount, int totalSize) {
		
	}
}
