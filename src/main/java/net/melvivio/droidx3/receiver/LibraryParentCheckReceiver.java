package net.melvivio.droidx3.receiver;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.melvivio.droidx3.library.commonlibrary.DroidXLibraryService;

/**
 * Woken every 60 s by the alarm DroidXLibraryManager sets while its notification shows. The
 * notification outlives the app's process, so once the library service no longer runs the
 * notification and this alarm are cancelled.
 */
public class LibraryParentCheckReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (DroidXLibraryService.getInstance() != null) {
			return;
		}

		NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
		notificationManager.cancel(-60876);

		AlarmManager alarmManager = context.getSystemService(AlarmManager.class);
		alarmManager.cancel(PendingIntent.getBroadcast(context, 0,
				new Intent(context, LibraryParentCheckReceiver.class), PendingIntent.FLAG_IMMUTABLE));
	}
}
