/*
 * Contract for an activity callback: one method sets up the layout widgets it is given, and the
 * other shows an info string in a text view.
 */
package net.melvivio.d3o.callbacks;

import android.app.Activity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public interface ActivityNotificationListener {
	
	public void onCreateLayout(Activity activity, TextView updateResultTextView, ImageView imageview, Button imagebutton);
	
	public void showInfo(String infoStr, TextView infoTextView);
}
