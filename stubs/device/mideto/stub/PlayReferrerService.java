// Stand-in for Google Play's install-referrer service (a service of the Play Store app, which this
// machine lacks; Robolectric is its host): a shadow of the install-referrer library's client that,
// in place of binding the Play Store's service, answers as that service would: connected (posted to
// the main thread, as a bound service's connection arrives), then the referrer it holds (tests set
// it). Registered in robolectric.properties.
package mideto.stub;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.android.installreferrer.api.InstallReferrerClientImpl")
public class PlayReferrerService {
	/** The referrer of this install, as Play keeps it: by default that of an install from the store itself. */
	public static String referrer = "utm_source=google-play&utm_medium=organic";

	@Implementation
	protected void startConnection(InstallReferrerStateListener listener) {
		new Handler(Looper.getMainLooper()).post(() -> listener.onInstallReferrerSetupFinished(InstallReferrerClient.InstallReferrerResponse.OK));
	}

	@Implementation
	protected ReferrerDetails getInstallReferrer() {
		Bundle answer = new Bundle();
		answer.putString("install_referrer", referrer);
		return new ReferrerDetails(answer);
	}
}
