/*
 * Keeps one shared manager that picks a service class, starts and binds that service, and forwards
 * scan, update and setting commands to it. The constructor picks the class, either by searching
 * the app's own dex entries or by building a class name from the package name, and falls back to
 * DroidXLibraryService when the lookup throws. startService starts and binds the service, and it
 * may show an ongoing notification that also arms a repeating broadcast alarm. stopService
 * unbinds, clears the notification and alarm, and stops the service. All state is static and
 * shared: the context, the instance, the bound flag and the class name that chkProc matches.
 * getInstance(Context) and setNotificationUse must run before startService.
 */
package net.melvivio.droidx3.manager.library;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;

import dalvik.system.DexFile;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import net.melvivio.d3o.callbacks.LibraryServiceConnection;
import net.melvivio.d3o.callbacks.StringDecoder;
import net.melvivio.d3o.callbacks.MessageService;
import net.melvivio.droidx3.ModuleConstants;
import net.melvivio.droidx3.common.Constants;
import net.melvivio.droidx3.common.DXLog;
import net.melvivio.droidx3.common.GlobalValues;
import net.melvivio.droidx3.library.commonlibrary.DroidXLibraryService;
import net.melvivio.droidx3.manager.DroidXCallbackListenerV2;
import net.melvivio.droidx3.receiver.LibraryParentCheckReceiver;
import net.melvivio.droidx3.view.ActivityNotificationServiceInfo;

public class DroidXLibraryManager {

	public static final String logTag = "";

	/**
	 * Target class for the bind, start and stop intents. In the scanning branch of the first
	 * constructor it stays null unless a class name matches or ClassNotFoundException is thrown.
	 */
	private Class<MessageService> serviceClass;

	/**
	 * Class name that chkProc compares with running services. The constructors and
	 * getInstance(context, class) overwrite it.
	 */
	private static String serviceClassName = MessageService.class.getName();

	/**
	 * Option codes accepted by getDroidXVersion.
	 */
	public static final int TYPE_DX_VERSION = 0;
	public static final int TYPE_DX_BUILD_VERSION = 1;
	public static final int TYPE_DX_PATTEN_VERSION = 2;
	public static final int TYPE_DX_EMBEDDED_PATTEN_VERSION = 3;

	/**
	 * Replaced by each constructor call. Every method that builds intents or reaches system
	 * services reads it.
	 */
	private static Context appContext = null;
	private static DroidXLibraryManager instance = null;

	/**
	 * Public, and never assigned in this class. sendBundle drops each command while it is null.
	 */
	public MessageService remoteService = null;
	public DroidXCallbackListenerV2 callbackListener = null;
	private ServiceConnection serviceConnection;
	private boolean notificationEnabled;
	/**
	 * Static, so it is shared by every instance. bindService sets it, and only a successful unbind
	 * clears it.
	 */
	private static boolean bound = false;

	private DroidXLibraryManager(Context context) {
		this.notificationEnabled = false;
		this.serviceConnection = new LibraryServiceConnection(this);

		appContext = context;

		try {

			Class<?> customService = null;
			// Only one branch runs. If the package name equals the decoded value, the dex entries
			// are scanned; otherwise a class name is built as decoded prefix + package name +
			// decoded suffix.
			if (context.getPackageName().equals(StringDecoder.decode(""))) {
				// look up the service class among the classes of the installed APK
				ArrayList<String> classNames
						= findServiceClassNames(StringDecoder.decode(""));

				// The scan keeps the first entry in dex enumeration order that lacks the first
				// decoded token and contains the second. The break makes any later match
				// irrelevant.
				for (String name : classNames) {
					boolean match = name.contains(StringDecoder.decode(""));
					if (match == true) {
						continue;
					}

					match = name.contains(StringDecoder.decode(""));
					if (match == false) {
						// the name isn't service name
						continue;
					}

					// matching service
					customService = Class.forName(name);
					//stop finding service
					break;
				}

			} else {
				// Class.forName throws ClassNotFoundException when no such class exists, which
				// leads to the fallback below.
				customService = Class.forName(StringDecoder.decode("") + context.getPackageName() + StringDecoder.decode(""));
			}

			// Null only when the scan found no match. Both fields then keep their previous values.
			if (customService != null) {
				// save custom service name
				serviceClassName = customService.getName();
				serviceClass = (Class<MessageService>) customService;
			}

		} catch (ClassNotFoundException e) {
			// Either branch can get here, because the scan branch also calls Class.forName.
			e.printStackTrace();
			// the name looked up is hidden (blank): the library's own service is used
			serviceClassName = DroidXLibraryService.class.getName();
			this.serviceClass = (Class<MessageService>) (Class<?>) DroidXLibraryService.class;
		}
	}

	/**
	 * Uses the given class as is, with no lookup. getInstance(context, class) sets
	 * serviceClassName for this path.
	 */
	private DroidXLibraryManager(Context context, Class<?> serviceClass) {
		this.notificationEnabled = false;
		appContext = context;
		this.serviceConnection = new LibraryServiceConnection(this);
		this.serviceClass = (Class<MessageService>) serviceClass;
	}

	// binding service
	private boolean bindRemoteService() {
		// Stays empty when the resource lookup below fails.
		String title = "";
		Intent localIntent = new Intent(appContext, serviceClass);

		// BIND_AUTO_CREATE creates the service if it is not running. The result goes into the
		// shared static flag.
		bound = appContext.bindService(localIntent, serviceConnection,
				Context.BIND_AUTO_CREATE);

		// The notification appears only after a successful bind, and only if
		// setNotificationUse(true) was called first.
		if (bound && this.notificationEnabled) {
			int tempStringID = 0;

			String notiMsg = "";

			try {
				// getIdentifier returns 0 when the resource is absent, and getString(0) then
				// throws. The empty catch keeps the message empty in that case.
				tempStringID = appContext.getResources().getIdentifier(
						Constants.NOTIFICATION_MSG,
						StringDecoder.decode(""),
						appContext.getPackageName());
				notiMsg = appContext.getString(tempStringID);
			} catch (Exception e) {

			}
	
			try{
				tempStringID = appContext.getResources().getIdentifier(
						Constants.NOTIFICATION_TILE,
						StringDecoder.decode(""),
						appContext.getPackageName());
				title = appContext.getString(tempStringID);
			} catch(Exception e) {

			}
			
			// Besides posting the notification, this also arms the repeating parent-check alarm.
			showNotification(title, notiMsg);
		}

		return bound;
	}

	// unbinding service
	private void unbindRemoteService() {
		// If unbindService throws, the flag stays true, so a later call tries again.
		if (bound) {
			try {
				appContext.unbindService(serviceConnection);
				bound = false;
			} catch (Exception e) {
				DXLog.LOGE(logTag, e.getMessage());
			}
		}

		// This checks the flag's current value, not its value at bind time. Turning the option off
		// between start and stop leaves the notification and alarm in place.
		if (this.notificationEnabled) {
			cancelNotification();
			cancelParentCheck();
		}

	}

	/**
	 * Reads class names from the installed APK's dex entries. The match is a substring test, so
	 * any entry containing the text anywhere is kept. An IOException returns the names gathered so
	 * far, which may be none.
	 */
	private ArrayList<String> findServiceClassNames(String packageName) {
		ArrayList<String> className = new ArrayList<String>();

		try {
			String sourcePath = appContext.getApplicationInfo().sourceDir;
			Enumeration<String> enumerator = new DexFile(sourcePath).entries();
			while (enumerator.hasMoreElements()) {
				String classPath = enumerator.nextElement();
				if (classPath.contains(packageName)) {
					className.add(classPath);
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		return className;
	}

	private void sendBundle(Bundle bundle) {
		// Logs the missing connection, then the null check below drops the bundle without further
		// notice.
		if (this.remoteService == null) {
			DXLog.LOGE(logTag, StringDecoder.decode(""));
		}
		if (this.remoteService != null) {
			this.remoteService.sendMessage(bundle);
		}
	}

	private void scheduleParentCheck() {
		AlarmManager manager;
		manager = (AlarmManager) appContext.getSystemService(AlarmManager.class);
		// Request code 0 and the same receiver component let cancelParentCheck build a matching
		// PendingIntent. Intent matching ignores extras, so the package-name extra does not
		// prevent the match.
		Intent intent = new Intent(appContext,
				LibraryParentCheckReceiver.class);
		intent.putExtra(Constants.DX_NOTIFICATION_PARENT_NAME,
				appContext.getPackageName());

		PendingIntent pendingIntent;

		pendingIntent = PendingIntent.getBroadcast(appContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);

		// Fires again every 60000 ms, that is, once a minute.
		manager.setRepeating(AlarmManager.RTC,
				SystemClock.elapsedRealtime(), 60000,
				pendingIntent);

	}

	/**
	 * high is used as both ticker and title, and icon as the content text.
	 */
	private void showNotification(String high, String icon) {
		int icon_res_id;

		NotificationManager manager = (NotificationManager) appContext
				.getSystemService(NotificationManager.class);

		// Removes any earlier notification with the same id before it is posted again.
		// cancelNotification uses this id too.
		manager.cancel(-60876);

		Intent mIntent = new Intent(appContext,
				ActivityNotificationServiceInfo.class);

		// The info activity opens in a new task and stays out of the recent-apps list.
		mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

		PendingIntent contentIntent = PendingIntent.getActivity(appContext, 0,
				mIntent, PendingIntent.FLAG_IMMUTABLE);

		// Picks which icon resource name to look up by platform level: one below Lollipop and the
		// other from Lollipop on.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			icon_res_id = appContext.getResources().getIdentifier(
					Constants.DX_NOTIFICATION_ICON_RES_ID,
					StringDecoder.decode(""),
					appContext.getPackageName());
		} else {
			icon_res_id = appContext.getResources().getIdentifier(
					Constants.DX_NOTIFICATION_ICON_W_RES_ID,
					StringDecoder.decode(""),
					appContext.getPackageName());
		}

		Notification notification = null;

		// Android O and later need a channel, so one is created before the builder uses its id.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String channelId = StringDecoder.decode("");
			String channelName = StringDecoder.decode("");

			NotificationChannel channel = new NotificationChannel(channelId, channelName, 
					NotificationManager.IMPORTANCE_HIGH);
			manager.createNotificationChannel(channel);
			
			notification = new Notification.Builder(appContext, channelId)
					.setContentIntent(contentIntent)
					.setSmallIcon(icon_res_id)
					.setTicker(high)
					.setWhen(0)
					.setContentTitle(high)
					.setContentText(icon)
					.build(); 

		} else {
			// Below O the notification starts with only icon, ticker text and time. The branches
			// below may add to it or replace it.
			notification = new Notification(icon_res_id, icon,
					System.currentTimeMillis());

			// On these older platforms the title, text and intent are set by reflection. Any
			// failure is printed, and the notification keeps only its icon and ticker.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				// the event info is set through reflection on older platforms
				try {
					Class<?> notificationClass = Class.forName(StringDecoder.decode(""));

					Method setLatestEventInfo = notificationClass.getMethod(
							StringDecoder.decode(""),
							new Class[]{Class.forName(StringDecoder.decode("")),
							Class.forName(StringDecoder.decode("")),
							Class.forName(StringDecoder.decode("")),
							Class.forName(StringDecoder.decode(""))

					});

					setLatestEventInfo.invoke(notification, appContext,
							high, icon, contentIntent);

				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}

			} else {
				// From Lollipop up to O, a builder-made notification replaces the one built above.
				notification = new Notification.Builder(appContext)
						.setContentIntent(contentIntent)
						.setSmallIcon(icon_res_id)
						.setTicker(high)
						.setWhen(0)
						.setContentTitle(high)
						.setContentText(icon)
						.build();

				DXLog.LOGD(logTag, StringDecoder.decode(""));
			}
		}

		// Plain assignment, so any other flags are dropped. An ongoing notification cannot be
		// swiped away by the user.
		notification.flags = Notification.FLAG_ONGOING_EVENT;

		// 생성한 Notification을 관리자를 통해 등록한다.
		manager.notify(-60876, notification);
		
		scheduleParentCheck();
	}

	/**
	 * Rebuilds the same receiver intent with request code 0, so the PendingIntent matches the one
	 * scheduleParentCheck armed.
	 */
	private void cancelParentCheck() {
		AlarmManager manager = (AlarmManager) appContext
				.getSystemService(AlarmManager.class);
		Intent intent = new Intent(appContext,
				LibraryParentCheckReceiver.class);

		manager.cancel(PendingIntent.getBroadcast(appContext, 0, intent, PendingIntent.FLAG_IMMUTABLE));
	}

	/**
	 * Logs and still returns the instance, which may be null, when getInstance(Context) has not
	 * run yet.
	 */
	public static DroidXLibraryManager getInstance() {
		if (instance != null && appContext != null)
			return instance;
		else {
			DXLog.LOGE(logTag, StringDecoder.decode(""));
			return instance;
		}
	}

	/**
	 * The first context wins. Later calls ignore their argument and return the existing instance.
	 */
	public static DroidXLibraryManager getInstance(Context context) {
		if (instance != null)
			return instance;
		instance = new DroidXLibraryManager(context);

		return instance;
	}

	/**
	 * serviceClassName is overwritten on every call. An existing instance keeps the serviceClass
	 * it was built with.
	 */
	public static DroidXLibraryManager getInstance(Context context,
			Class<?> serviceClass) {
		if (instance == null) {
			instance = new DroidXLibraryManager(context, serviceClass);
		}
		serviceClassName = serviceClass.getName();
		return instance;
	}

	private void cancelNotification() {
		NotificationManager manager = (NotificationManager) appContext
				.getSystemService(NotificationManager.class);
		manager.cancel(-60876);
	}

	/**
	 * True only when the bind flag is set and one of up to 1000 running services has this package
	 * and the class name in serviceClassName.
	 */
	public boolean chkProc() {
		if (appContext == null) {
			return false;
		}

		String packageName;
		ActivityManager actvityManager = (ActivityManager) appContext
				.getSystemService(ActivityManager.class);

		List<ActivityManager.RunningServiceInfo> procList = actvityManager
				.getRunningServices(1000);

		for (int i = 0; i < procList.size(); i++) {
			ActivityManager.RunningServiceInfo info = procList.get(i);
			String className = info.service.getClassName();
			packageName = info.service.getPackageName();
			if (bound && serviceClassName.equals(className)) {
				if (appContext.getPackageName().equals(packageName)) {
					return true;

				}
			}
		}
		return false;
	}

	/**
	 * return Full version of DroidX 
	 */
	public String getDroidXFullVersionText() {
		// Joins, between decoded separators, the release version, build version, engine version
		// and embedded pattern version, in that order.
		StringBuffer version = new StringBuffer();

		version.append(StringDecoder.decode(""));
		version.append(ModuleConstants.DroidXReleaseVersion);
		version.append(StringDecoder.decode(""));
		version.append(StringDecoder.decode(""));
		version.append(ModuleConstants.DroidXBuildVersion);
		version.append(StringDecoder.decode(""));
		version.append(StringDecoder.decode(""));
		version.append(GlobalValues.getBeEngineVersion());
		version.append(StringDecoder.decode(""));
		version.append(StringDecoder.decode(""));
		version.append(GlobalValues.getEmbeddedPatternVersion());
		version.append(StringDecoder.decode(""));

		return version.toString();
	}

	/**
	 * return DroidX pattern version
	 */
	public String getDroidXPatternVersion() {
		// Returns the same value as getDroidXVersion(TYPE_DX_PATTEN_VERSION).
		return GlobalValues.getBeEngineVersion();
	}

	/**
	 * return DroidX version
	 */
	public String getDroidXVersion (int option) {
		switch (option){
			case TYPE_DX_VERSION:
				return ModuleConstants.DroidXReleaseVersion;
			case TYPE_DX_BUILD_VERSION:
				return ModuleConstants.DroidXBuildVersion;
			case TYPE_DX_PATTEN_VERSION:
				return GlobalValues.getBeEngineVersion();
			case TYPE_DX_EMBEDDED_PATTEN_VERSION:
				return GlobalValues.getEmbeddedPatternVersion();
				
			// Any other option, such as 4 or -1, returns the decoded default string.
			default:
				return StringDecoder.decode("");
		}
	}


	/**
	 * to execute fast malware scan Function
	 */
	public void runFastMalwareScan() {
		Bundle bundle = new Bundle();
		// Uses the same action code 17 as runMalwareScan. The only difference is the fast-scan
		// mode, set to 1 before sending.
		bundle.putInt(Constants.DX_ACTION, 17);
		GlobalValues.setFastscanMode(1);
		sendBundle(bundle);
	}

	/**
	 * to execute malware scan function
	 */
	public void runMalwareScan() {
		Bundle bundle = new Bundle();
		bundle.putInt(Constants.DX_ACTION, 17);
		// Resets the mode to 0, so a fast scan requested earlier does not carry over.
		GlobalValues.setFastscanMode(0);
		sendBundle(bundle);
	}

	/**
	 * to execute rooting checking function
	 */
	public void runRootingCheck() {
		Bundle bundle = new Bundle();
		// Action code 16, with no mode change and no extras.
		bundle.putInt(Constants.DX_ACTION, 16);
		sendBundle(bundle);
	}

	/**
	 * to execute SDCard Customer scan function
	 * 
	 * @param path
	 *            path of SDcard to scan
	 */
	public void runSDCardCustomScan(String path) {

		Bundle bundle = new Bundle();
		// Action code 19, with the path carried in the bundle.
		bundle.putInt(Constants.DX_ACTION,
				19);
		bundle.putString(Constants.DX_FILE_PATH, path);
		sendBundle(bundle);
	}

	/**
	 * to execute SDCard scan function
	 */
	public void runSDCardScan() {

		Bundle bundle = new Bundle();
		// Action code 18, which also resets the fast-scan mode to 0.
		bundle.putInt(Constants.DX_ACTION, 18);
		GlobalValues.setFastscanMode(0);
		sendBundle(bundle);
	}

	/**
	 * to execute Update function
	 */
	public void runUpdate() {
		Bundle bundle = new Bundle();
		// Action code 2 is shared with runUpdateForWeb, which adds only the URL extra.
		bundle.putInt(Constants.DX_ACTION, 2);
		sendBundle(bundle);
	}

	/**
	 * to execute UpdateforWeb function
	 */
	public void runUpdateForWeb(String url) {
		Bundle bundle = new Bundle();
		bundle.putInt(Constants.DX_ACTION,
				2);
		bundle.putString(StringDecoder.decode(""), url);
		sendBundle(bundle);
	}

	/**
	 * router of DroidX callback events
	 */
	public void setDXCallbackListener(DroidXCallbackListenerV2 onCallback) {
		this.callbackListener = onCallback;
	}

	/**
	 * select option for remove dialog
	 */
	public void setDefaultRemoveDialogMode(boolean select) {
		GlobalValues.setbDefaultRemoveDialogMode(select);
	}

	/**
	 * select option for automatic show Intro View option
	 * 
	 * @param select
	 *            if true, Service shows intro view while initial
	 */
	public void setIntroView(boolean select) {
		GlobalValues.setIntroView(select);
	}

	/**
	 * select option for log view
	 * 
	 * @param select
	 *            if true, Service shows log messages
	 */
	public void setLogView(boolean select) {
		GlobalValues.setDXLogView(select);
	}

	/**
	 * select option for notification bar
	 * 
	 * @param notification_use
	 *            if true, a notification is shown while the service is bound.
	 */
	public void setNotificationUse(boolean notification_use) {
		// Must be called before startService. unbindRemoteService checks the same flag to decide
		// whether to cancel the notification and alarm.
		this.notificationEnabled = notification_use;
	}

	/**
	 * select option for package install receiver
	 * 
	 * @param select
	 *            if true, Service works for receiving Package install intent
	 */
	public void setPackageInstallReceiverMode(boolean select) {
		GlobalValues.setPackageInstallReceiverOption(select);
	}

	/**
	 * select option for SDCard mont and unmount intent
	 * 
	 * @param select
	 *            if true, Service works for receiving SDCard mont and unmount
	 *            intent.
	 */
	public void setSDCardMountReceiverMode(boolean select) {
		GlobalValues.setSDCardMountReceiverOption(select);
	}

	/**
	 * set timeout for update
	 * 
	 * @param minute
	 *            set timeout for update by minute.
	 */
	public void setUpdateMaxTime(int minute) {
		GlobalValues.setUpdateMaxTime(minute);
	}

	/**
	 * select update method
	 * 
	 * @param select
	 *            1 selects update mode 1, any other value selects mode 0.
	 */
	public void setUpdateMode(int select) {
		// Any value other than 1 is stored as 0. For example, setUpdateMode(2) stores 0.
		if (select == 1) {
			GlobalValues.setUpdateMode(select);
		} else {
			GlobalValues.setUpdateMode(0);
		}
	}

	/**
	 * select option for update for web.
	 */
	public void setWebMode(boolean activate) {
		GlobalValues.setWebMode(activate);
	}

	/**
	 * Starts the service by explicit component, then binds it. Returns true only when both steps
	 * succeed.
	 */
	public boolean startService() {
		
		boolean startSuccess = false;
		ComponentName componentName = new ComponentName(
				appContext.getPackageName(), serviceClass.getName());

		Intent i = new Intent();
		i.setComponent(componentName);

		// startService returns null when no matching service exists. The method then returns
		// without binding.
		ComponentName cn = appContext.startService(i);
		if (cn == null) {
			DXLog.LOGE(logTag, StringDecoder.decode("")
					+ componentName.toString());
			return false;
		} else {
			startSuccess = bindRemoteService();
			if (!startSuccess) {
				// If the bind fails, the started service is stopped again so it does not keep
				// running unbound.
				appContext.stopService(i);
			}
		}

		DXLog.LOGD(logTag, StringDecoder.decode("")
				+ startSuccess + StringDecoder.decode("") + bound);

		return startSuccess;
	}

	public boolean stopService() {
		boolean stopSuccess = false;
		// Unbinds first, which also clears the notification and alarm when that option is set.
		this.unbindRemoteService();
		ComponentName componentName = new ComponentName(
				appContext.getPackageName(), serviceClass.getName());
		Intent i = new Intent(appContext, MessageService.class);
		// setComponent overrides the class given to the constructor, so the intent targets
		// serviceClass.
		i.setComponent(componentName);

		// True when a running service was actually stopped.
		stopSuccess = appContext.stopService(i);

		DXLog.LOGD(logTag, StringDecoder.decode("")
				+ stopSuccess + StringDecoder.decode("") + bound);

		return stopSuccess;
	}
}
