/*
 * A Toast that always shows one view, inflated in the constructor and centered on screen, for a
 * duration callers can change through setCustomDuration before calling show.
 */
package net.melvivio.droidx3.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import net.melvivio.droidx3.engine.RootingResult;
import net.melvivio.droidx3.moduleinterface.ServiceCallbackController;

public class DialogIntroToast extends Toast{
	private Context context;
	public int duration = 500;
	public View mView;
    public LayoutInflater mInflater;

	public DialogIntroToast(Context context) {
		super(context);
		this.context = context;
		this.duration = 500;

		mInflater = (LayoutInflater)context.getSystemService(ServiceCallbackController.decryptString(""));
		// The layout is inflated with no parent and is attached only in show, so every show reuses
		// the same view instance.
		mView = mInflater.inflate(this.context.getResources().getIdentifier(RootingResult.unscrambleStringAlt(""), ServiceCallbackController.decryptString(""), this.context.getPackageName()), null);
	}

	public void setCustomDuration(int duration) {
		this.duration = duration;
	}
    
	@Override
	public void show() {
        // Gravity, duration and view are applied on each show, so a setCustomDuration call made
        // earlier takes effect on the next display.
        this.setGravity(Gravity.CENTER, 0, 0);
		super.setDuration(duration);
		super.setView(mView);
		super.show();
    }
}
