/*
 * Checks the first-run permission screen through Robolectric's shadow application. setUp denies
 * the four permissions in PERMISSIONS, and answer plays the user's reply on the
 * TedPermissionActivity that the screen opens. Granting leads on to ActivityIntro; denying closes
 * the screen with a toast and starts nothing further.
 */
package com.mideto.remittance.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.gun0912.tedpermission.TedPermissionActivity;
import com.mideto.remittance.AppHost;
import com.mideto.remittance.R;
import com.mideto.remittance.activities.ActivityIntro;
import com.mideto.remittance.activities.ActivityPermission;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The first run's permission screen: the start goes on only once every permission is granted. */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
	/**
	 * The permissions answer grants or reports on, in this order.
	 */
	static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE};
	AccountHost host;

	@Before
	public void setUp() throws Exception {
		host = new AccountHost();
		shadowOf(AppHost.app()).denyPermissions(PERMISSIONS);
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** The user answers the system's permission request (all granted or not). */
	void answer(boolean grant) {
		TedPermissionActivity ask = host.follow(TedPermissionActivity.class, 10000);
		// Granting in the shadow first means a later permission check sees the grant, not just the
		// callback's results.
		if (grant)
			shadowOf(AppHost.app()).grantPermissions(PERMISSIONS);
		int[] results = new int[PERMISSIONS.length];
		// Every permission gets the same result, so a partly granted answer is not exercised.
		java.util.Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
		ask.onRequestPermissionsResult(10, PERMISSIONS, results);
	}

	@Test
	public void grantedPermissionsLeadToTheIntro() {
		host.start(ActivityPermission.class, new Intent(AppHost.app(), ActivityPermission.class));
		answer(true);
		host.follow(ActivityIntro.class, 10000);
	}

	@Test
	public void deniedPermissionCloseTheScreen() {
		ActivityPermission screen = host.start(ActivityPermission.class, new Intent(AppHost.app(), ActivityPermission.class));
		answer(false);
		assertTrue(screen.isFinishing());
		assertEquals(screen.getString(R.string.str_tst_permission_content1), ShadowToast.getTextOfLatestToast());
		// Nothing was started after the denial, so the flow ends on this screen.
		assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
	}
}
