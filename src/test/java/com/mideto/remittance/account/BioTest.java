package com.mideto.remittance.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ellazo.android.fido.authenticator.local.wrapper.FingerprintSensor;
import com.ellazo.android.fido.client.uafprocess.UAFProcessor;
import com.ellazo.android.fido.rp.api.KICAResult;
import com.ellazo.android.fido.uaf.exception.UAFException;
import com.mideto.remittance.AppHost;
import com.mideto.remittance.R;
import com.mideto.remittance.activities.BioRegActivity;
import com.mideto.remittance.activities.EnterPinActivity;
import com.mideto.remittance.utils.HUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mideto.stub.State;

/** Biometrics: a fingerprint registered with the FIDO service from the PIN screen, then used instead of the PIN. */
@RunWith(RobolectricTestRunner.class)
public class BioTest extends AccountTestBase {

	@Test
	public void registersFingerprintFromPinScreenThenAuthorisesWithIt() throws Exception {
		State.Member m = member("246810");
		host.openMain(m);
		EnterPinActivity pin = openBioRegistration();
		host.follow(BioRegActivity.class, 10000).findViewById(R.id.btn_submit).performClick();

		// Back on the PIN screen the registration is found and the fingerprint answers for the PIN.
		host.follow(EnterPinActivity.class, 10000);
		AppHost.waitFor(pin::isFinishing, 20000);
		assertTrue(HUtils.getBooleanPreferences(pin, "USE_BIO", false));
		Intent result = shadowOf(pin).getResultIntent();
		assertNull(result.getStringExtra(EnterPinActivity.ENCRYPTED_PIN));
		String session = result.getStringExtra(EnterPinActivity.BIO_SESSION);
		assertTrue(state.authorises(m, null, session));
		assertFalse("a session is taken once", state.authorises(m, null, session));
	}

	@Test
	public void failedFingerprintRegistersNothing() throws Exception {
		FingerprintSensor.matches = false;
		host.openMain(member("246810"));
		openBioRegistration();
		BioRegActivity bio = host.follow(BioRegActivity.class, 10000);
		bio.findViewById(R.id.btn_submit).performClick();

		dialogSaying("\ncode: " + KICAResult.PW_NOT_MATCH_BIO_FINGER + "\n" + bio.getString(R.string.bio_err1));
		assertFalse(bio.isFinishing());
		assertFalse(HUtils.getBooleanPreferences(bio, "USE_BIO", false));
	}

	@Test
	public void requestForAnotherAppIdIsAnUntrustedFacet() throws Exception {
		String request = "[{\"header\": {\"op\": \"Reg\", \"appID\": \"https://other.example/facets\"}, \"challenge\": \"c1\"}]";
		String message = new JSONObject().put("uafProtocolMessage", request).toString();
		try {
			UAFProcessor.prepare(Robolectric.buildActivity(Activity.class).get(), message);
			fail("signed for another app");
		} catch (UAFException e) {
			assertEquals(7, e.getStatusCode());
		}
	}

	/** The PIN screen of a transaction, whose fingerprint entry shows while none is registered. */
	private EnterPinActivity openBioRegistration() {
		// AppHost hands a result to the first activity it knows that started one (Robolectric keeps
		// one list of those for all activities), so the PIN screen must be the first it knows.
		host.controllers.clear();
		EnterPinActivity pin = host.start(EnterPinActivity.class, new Intent(AppHost.app(), EnterPinActivity.class));
		View entry = pin.findViewById(R.id.ll_bio);
		AppHost.waitFor(() -> entry.getVisibility() == View.VISIBLE, 10000);
		entry.performClick();
		return pin;
	}
}
