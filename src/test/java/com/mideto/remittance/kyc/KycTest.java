/*
 * Drives the app's KYC screens end to end under Robolectric against the server state that AppHost
 * holds. Each test seeds a member in State, opens the dashboard or a KYC screen, clicks through
 * its views, and then asserts both what the screens show and what State recorded. setUp grants
 * permissions and binds the library service before any screen starts, and tearDown stops the host
 * after each test. Static helpers read and press the latest dialog, pick list rows, set dates, and
 * hand a finished screen's result back to its caller so camera and address sub-screens complete.
 * fillRegistration and registered build the member set-ups that several tests reuse.
 */
package com.mideto.remittance.kyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mideto.remittance.AppHost;
import com.mideto.remittance.R;
import com.mideto.remittance.activities.ActivityCertification;
import com.mideto.remittance.activities.ActivityRegisterPassport;
import com.mideto.remittance.activities.AddressSearchModifyActivity;
import com.mideto.remittance.activities.CardPhotoAddressActivity;
import com.mideto.remittance.activities.CardPhotoIDCardActivity;
import com.mideto.remittance.activities.IdentityActivity;
import com.mideto.remittance.activities.KYCRetryActivity;
import com.mideto.remittance.base.BaseApplication;
import com.mideto.remittance.base.BaseUser;
import com.mideto.remittance.fragments.FragCertiGetPhoto;
import com.mideto.remittance.fragments.FragCertiPhotoIng;
import com.mideto.remittance.network.model.Req_card;
import com.mideto.remittance.network.model.Res_card;
import com.mideto.remittance.activities.ActivityCameraPreview;
import com.mideto.remittance.activities.AddressSearchActivity;
import com.mideto.remittance.activities.MainActivity;
import com.mideto.remittance.activities.PhotoRegisterActivity;
import com.mideto.remittance.activities.ServiceRegisterActivity;

import net.melvivio.droidx3.library.commonlibrary.DroidXLibraryService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import mideto.stub.State;

/** KYC: service registration and the ID photo, reached from MainActivity's check-card prompts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KycTest {
	/**
	 * Made anew in each setUp, so no test sees another test's screens or server data.
	 */
	AppHost host;
	/**
	 * The server's live state: tests write member and KYC fields straight into it, then read back
	 * what the screens sent.
	 */
	State state;
	/**
	 * The one member every test works with, added fresh in setUp.
	 */
	State.Member member;

	/**
	 * Runs before each test; permissions and the service binding must be in place before any
	 * screen asks for them.
	 */
	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		state = host.server.state();
		// Granted up front so the screens' runtime permission checks pass without a system prompt.
		shadowOf(AppHost.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE);
		// setupService creates the service and runs its onCreate; registering its onBind binder
		// makes later bindService calls for that component connect to this instance.
		DroidXLibraryService service = Robolectric.setupService(DroidXLibraryService.class);
		shadowOf(AppHost.app()).setComponentNameAndServiceForBindService(
				new ComponentName(AppHost.app(), DroidXLibraryService.class), service.onBind(null));
		// The dashboard's check-card button prompts for the next KYC step.
		state.addProperty("card_service_activation", "true", null);
		// Added after the property so the member's first dashboard load already sees card service
		// activation on.
		member = state.addMember("ada@example.com", "01012345678", "secret-1", "Ada");
	}

	@After
	public void tearDown() {
		// Stops the host so the next test starts from a new server and app.
		host.stop();
	}

	/** The text of the common dialog showing now ("" with none). */
	static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		// A dialog that is missing, dismissed, or lacks the common content view counts as no text,
		// so waitFor predicates can poll this without null checks.
		TextView text = d == null || !d.isShowing() ? null : d.findViewById(R.id.tv_dialog_content);
		// Empty when no common dialog shows; tests compare against this to wait for a message to
		// appear.
		return text == null ? "" : text.getText().toString();
	}

	static void dialogButton(int id) {
		// Expects the latest dialog to exist and hold the view; it clicks whether or not the
		// dialog still shows.
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	/** Picks the row of a list dialog (PopupDialog) showing the text. */
	static void pickRow(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		ListView list = d.findViewById(R.id.list);
		for (int i = 0; i < list.getCount(); i++) {
			// Each row is built afresh from the adapter, so matching does not depend on the list
			// having laid out its children.
			View row = list.getAdapter().getView(i, null, list);
			// Matches by containment on the row's joined text, and the first matching row wins.
			if (textOf(row).contains(text)) {
				// Passes the row, its position and its id, so the item-click listener receives
				// what a tap would give it.
				list.performItemClick(row, i, list.getItemIdAtPosition(i));
				return;
			}
		}
		// Reached only when no row's text contains the wanted words.
		throw new AssertionError("no row " + text);
	}

	static String textOf(View v) {
		// A TextView (buttons included) gives its own text and ends the descent.
		if (v instanceof TextView)
			return ((TextView) v).getText().toString();
		StringBuilder sb = new StringBuilder();
		// Group children are joined with a trailing space each; a row holding "Office worker" and
		// "A" gives "Office worker A ". Views of other kinds add nothing.
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				sb.append(textOf(((android.view.ViewGroup) v).getChildAt(i))).append(' ');
		return sb.toString();
	}

	static void pickDate(View field, int year, int month, int day) {
		// The click must open a DatePickerDialog; the cast below fails otherwise.
		field.performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Month is zero-based as in DatePicker: (1990, 0, 1) is January 1, which registration
		// stores as "19900101".
		d.updateDate(year, month, day);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the date listener write the field before the caller reads or
		// sends it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What the dashboard's check-card button asks for now. */
	static String cardPrompt(MainActivity main) {
		// Leaves the prompt dialog open, so the caller can press one of its buttons next.
		main.findViewById(R.id.main_card).performClick();
		return dialogText();
	}

	/**
	 * Hands the result of a finished screen to the screen that started it for a result (the
	 * host's own hand-back finds the caller by Robolectric's one list of started-for-result
	 * intents, which names the first activity ever started), then lets the caller come back.
	 */
	static <T extends Activity> T returnTo(AppHost host, Activity caller, Activity started, Class<T> back) {
		// The result is read only after the started screen is finishing, so the code and data it
		// set are final.
		AppHost.waitFor(started::isFinishing, 10000);
		// The started screen's own intent serves as the request, and its result code and intent
		// reach the caller's onActivityResult.
		shadowOf(caller).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
		// Waits until the given activity class is in front again and returns that instance.
		return host.follow(back, 10000);
	}

	/** After the permission check, picks the camera in the take-or-pick dialog. */
	static void takeInDialog(AppHost host, Activity screen) {
		// Waits until the screen is back in front after its permission check, when its
		// take-or-pick dialog is the latest dialog.
		host.follow(screen.getClass(), 10000);
		// Choosing to take a picture opens the camera screen that takePicture follows.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_take).performClick();
	}

	/** Takes the picture on the camera screen (the stand-in frame) and returns to the caller. */
	static <T extends Activity> T takePicture(AppHost host, T caller) {
		ActivityCameraPreview camera = host.follow(ActivityCameraPreview.class, 10000);
		// Taking the picture finishes the camera screen with its result set.
		camera.findViewById(R.id.btn_take_picture).performClick();
		@SuppressWarnings("unchecked")
		Class<T> cls = (Class<T>) caller.getClass();
		return returnTo(host, caller, camera, cls);
	}

	/**
	 * Sets the text directly, without key events; text watchers on the view still run.
	 */
	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Goes through the four registration steps (a resident of Korea) and sends them. */
	void fillRegistration(ServiceRegisterActivity register, String idNumber) {
		// 1: nationality (KR, from sign-up) and resident ID number
		View resident = register.findViewById(R.id.ll_resident);
		// The resident row turns visible only after the screen has loaded the member's details, so
		// typing earlier could be lost.
		AppHost.waitFor(() -> resident.getVisibility() == View.VISIBLE, 10000);
		type(register, R.id.resident_id_value, idNumber);
		// Each step's fields appear only after the previous step's Next, which is why every step
		// below first waits for its field.
		register.findViewById(R.id.btn_next).performClick();
		// 2: name, birth date, gender
		AppHost.waitFor(() -> register.findViewById(R.id.first) != null, 5000);
		type(register, R.id.first, "Ada");
		type(register, R.id.last, "Kim");
		// (1990, 0, 1) becomes the birth date "19900101" checked in the first test.
		pickDate(register.findViewById(R.id.birth), 1990, 0, 1);
		((RadioButton) register.findViewById(R.id.male)).setChecked(true);
		register.findViewById(R.id.btn_next).performClick();
		// 3: occupation
		AppHost.waitFor(() -> register.findViewById(R.id.occupation) != null, 5000);
		register.findViewById(R.id.occupation).performClick();
		// Picked by its shown words; the server records it as "OFFICE_WORKER".
		pickRow("Office worker");
		register.findViewById(R.id.btn_next).performClick();
		// 4: address, looked up by words
		AppHost.waitFor(() -> register.findViewById(R.id.search) != null, 5000);
		register.findViewById(R.id.search).performClick();
		// The search button opens the address lookup as its own screen.
		AddressSearchActivity search = host.follow(AddressSearchActivity.class, 10000);
		type(search, R.id.et_address_keyword, "sejong jung-gu");
		search.findViewById(R.id.btn_address_search).performClick();
		ListView found = search.findViewById(R.id.lv_address);
		// The lookup runs off the main thread; the words given match exactly one address.
		AppHost.waitFor(() -> found.getAdapter() != null && found.getCount() == 1, 10000);
		// A null view is accepted because the click listener works from the position, here 0.
		found.performItemClick(null, 0, 0);
		// Brings the chosen address back into the registration screen.
		returnTo(host, register, search, ServiceRegisterActivity.class);
		// The screen shows the road address as the server returned it, while KYC keeps another
		// form (checked in the first test).
		assertEquals("서울특별시 중구 세종대로 110", ((TextView) register.findViewById(R.id.province)).getText().toString());
		type(register, R.id.addressDetails, "Apt 101-1203");
		// The last Next sends all four steps to the server.
		register.findViewById(R.id.btn_next).performClick();
	}

	@Test
	public void registersForTheServiceFromTheDashboardPrompt() throws Exception {
		MainActivity main = host.openMain(member);
		// A member with no ID type gets the first prompt, whose first button opens registration.
		assertEquals(main.getString(R.string.main_popup0), cardPrompt(main));
		dialogButton(R.id.btn1);
		ServiceRegisterActivity register = host.follow(ServiceRegisterActivity.class, 10000);

		fillRegistration(register, "9001011234567");
		// Reaching the photo screen means the server accepted the registration.
		host.follow(PhotoRegisterActivity.class, 10000);
		assertEquals("NATIONAL_ID", member.idType);
		assertEquals("Ada Kim", member.name);
		State.Kyc kyc = state.kyc(member);
		assertEquals("19900101", kyc.birthDay);
		assertEquals("OFFICE_WORKER", kyc.occupationType);
		assertEquals("110 Sejong-daero, Jung-gu, Seoul", kyc.addressDetails);
		assertEquals("Apt 101-1203", kyc.addressDetails2);

		// Closes the photo screen so the dashboard comes back.
		host.top().finish();
		MainActivity back = host.follow(MainActivity.class, 10000);
		// The dashboard reloads the member's status when it comes back to the front.
		AppHost.waitFor(() -> cardPrompt(back).equals(back.getString(R.string.main_popup3)), 10000);
	}

	@Test
	public void registersTheIdPhotoThenTheDashboardShowsItUnderReview() throws Exception {
		// With an ID type set the member counts as registered, so the prompt asks for the ID photo
		// instead.
		member.idType = "NATIONAL_ID";
		MainActivity main = host.openMain(member);
		assertEquals(main.getString(R.string.main_popup3), cardPrompt(main));
		dialogButton(R.id.btn1);
		PhotoRegisterActivity photo = host.follow(PhotoRegisterActivity.class, 10000);
		// The photo view appears after the screen loads.
		AppHost.waitFor(() -> photo.findViewById(R.id.take_photo) != null, 10000);
		photo.findViewById(R.id.take_photo).performClick();
		takePicture(host, photo);
		// The retry row shows only once a picture has been taken.
		assertEquals(View.VISIBLE, photo.findViewById(R.id.ll_retry).getVisibility());
		photo.findViewById(R.id.btn_next).performClick();
		// The send runs off the main thread; the status flips when the server has stored the
		// photo.
		AppHost.waitFor(() -> "ID_PHOTO_ACTIVATION_ON".equals(member.idPhotoStatus), 10000);
		assertNotNull(state.kyc(member).idPhotoFront);

		photo.finish();
		MainActivity back = host.follow(MainActivity.class, 10000);
		// The caution icon shows while the photo is under review, and the prompt changes with it.
		AppHost.waitFor(() -> back.findViewById(R.id.img_my_caution).getVisibility() == View.VISIBLE, 10000);
		assertEquals(back.getString(R.string.main_popup4), cardPrompt(back));
	}

	/** A member who registered for the service (resident card) and whose ID photo is on file, in the state given. */
	void registered(String idPhotoStatus) {
		// Fills every field a registered member has, so screens that read them find no blanks.
		member.idType = "NATIONAL_ID";
		member.name = "Ada Kim";
		State.Kyc kyc = state.kyc(member);
		kyc.idValue = "9001011234567";
		kyc.gender = "2";
		kyc.birthDay = "19900101";
		kyc.occupationType = "STUDENT";
		kyc.addressDetails = "161 Sajik-ro, Jongno-gu, Seoul";
		kyc.addressDetails2 = "Room 5";
		// Four bytes only, so any newly taken picture is longer, which the rejection test relies
		// on.
		kyc.idPhotoFront = new byte[]{(byte) 0xFF, (byte) 0xD8, 0, 0};
		// Set last, from the argument, so each test picks the review stage it starts in.
		member.idPhotoStatus = idPhotoStatus;
	}

	@Test
	public void rejectedIdPhotoIsSentAgainFromTheIdentityScreen() throws Exception {
		registered("ID_PHOTO_ACTIVATION_ON");
		byte[] before = state.kyc(member).idPhotoFront;
		// Rejects the photo with a reason, which the dashboard later shows word for word.
		state.reviewIdPhoto(member, false, "The photo is blurred.");
		// No other dashboard prompt (terms, PIN) comes over the rejection notice.
		member.acceptedTerms.add("FINANCIAL");
		// Terms accepted and PIN set together clear the prompts that would otherwise cover the
		// notice.
		state.setPin(member, "123456");
		MainActivity main = host.openMain(member);
		// The notice's first button opens the identity screen.
		AppHost.waitFor(() -> dialogText().contains("The photo is blurred."), 10000);
		dialogButton(R.id.btn1);
		IdentityActivity identity = host.follow(IdentityActivity.class, 10000);
		AppHost.waitFor(() -> identity.findViewById(R.id.take_photo) != null, 10000);
		identity.findViewById(R.id.take_photo).performClick();
		takePicture(host, identity);
		identity.findViewById(R.id.register_photo).performClick();
		// Registering again first asks to confirm replacing the photo on file.
		assertEquals(identity.getString(R.string.identity_change), dialogText());
		dialogButton(R.id.btn1);
		AppHost.waitFor(() -> "ID_PHOTO_ACTIVATION_ON".equals(member.idPhotoStatus), 10000);
		// Only a new picture outruns the four-byte seed, so this shows the photo was replaced.
		assertTrue(state.kyc(member).idPhotoFront.length > before.length);
		AppHost.waitFor(() -> dialogText().equals(identity.getString(R.string.identity_register_success)), 10000);
	}

	@Test
	public void socialLoginMemberSendsTheIdPhotoForCertification() throws Exception {
		// A social-login member type sends the ID photo through the certification screen instead.
		member.memberType = "GOOGLE";
		host.openMain(member);
		// The app-wide user object that the certification screen reads.
		BaseUser user = ((BaseApplication) AppHost.app()).mBaseUser;
		// What the social login (ActivityLogIn.loginWithFirebase) leaves before it opens the screen.
		user.setMember_type(member.memberType);
		user.setEmail_status(member.emailStatus);
		user.setPhone_status(member.phoneStatus);
		user.setId_photo_status(member.idPhotoStatus);
		user.setNationality_country_code(member.nationality);
		// Opened directly, as the login flow would, after the fields above are filled in.
		ActivityCertification certi = host.start(ActivityCertification.class, new Intent(AppHost.app(), ActivityCertification.class));
		// Next on the first step opens the camera.
		certi.findViewById(R.id.btn_next).performClick();
		takePicture(host, certi);
		// The photo view exists once the fragment showing the taken picture is in place.
		AppHost.waitFor(() -> certi.findViewById(R.id.iv_authphoto) != null, 10000);
		// The member's photo is still required: that is told once.
		int toasts = ShadowToast.shownToastCount();
		((FragCertiGetPhoto) certi.getSupportFragmentManager().findFragmentById(R.id.rl_root_main)).checkPhotoCerti();
		// Checking the photo shows exactly one toast.
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		certi.findViewById(R.id.btn_next).performClick();
		// The in-progress fragment replaces the photo fragment once the upload is accepted.
		AppHost.waitFor(() -> certi.getSupportFragmentManager().findFragmentById(R.id.rl_root_main) instanceof FragCertiPhotoIng, 10000);
		assertEquals("ID_PHOTO_ACTIVATION_ON", member.idPhotoStatus);
		// Both the server and the app's user object must move to the new status.
		assertEquals("ID_PHOTO_ACTIVATION_ON", user.getId_photo_status());
		assertNotNull(state.kyc(member).certiPhoto);
	}

	@Test
	public void kycRetryChangesTheAddressThenReverifiesTheIdOnFile() throws Exception {
		// A completed review, so the retry screen loads and shows the details on file.
		registered("ID_PHOTO_ACTIVATION_COMPLETE");
		host.openMain(member);
		KYCRetryActivity retry = host.start(KYCRetryActivity.class, new Intent(AppHost.app(), KYCRetryActivity.class));
		TextView address = retry.findViewById(R.id.address);
		// The screen joins the two address fields with a space.
		AppHost.waitFor(() -> address.getText().toString().equals("161 Sajik-ro, Jongno-gu, Seoul Room 5"), 10000);
		retry.findViewById(R.id.address_edit).performClick();
		AddressSearchModifyActivity modify = host.follow(AddressSearchModifyActivity.class, 10000);
		modify.findViewById(R.id.search).performClick();
		AddressSearchActivity search = host.follow(AddressSearchActivity.class, 10000);
		type(search, R.id.et_address_keyword, "ansan");
		search.findViewById(R.id.btn_address_search).performClick();
		ListView found = search.findViewById(R.id.lv_address);
		AppHost.waitFor(() -> found.getAdapter() != null && found.getCount() == 1, 10000);
		found.performItemClick(null, 0, 0);
		// The chosen address goes back to the modify screen, and the modified address then goes
		// back to the retry screen.
		returnTo(host, modify, search, AddressSearchModifyActivity.class);
		type(modify, R.id.addressDetails, "Dorm 3");
		modify.findViewById(R.id.btn_next).performClick();
		returnTo(host, retry, modify, KYCRetryActivity.class);
		// Next saves the address and moves on to identity verification.
		retry.findViewById(R.id.btn_next).performClick();

		IdentityActivity identity = host.follow(IdentityActivity.class, 10000);
		// The new address is already stored before the identity screen sends anything.
		assertEquals("45 Wongok-ro, Danwon-gu, Ansan-si, Gyeonggi-do", state.kyc(member).addressDetails);
		assertEquals("Dorm 3", state.kyc(member).addressDetails2);
		AppHost.waitFor(() -> identity.findViewById(R.id.register_photo) != null, 10000);
		identity.findViewById(R.id.register_photo).performClick();
		// Confirms reusing the photo on file; the status then moves back to review.
		dialogButton(R.id.btn1);
		AppHost.waitFor(() -> "ID_PHOTO_ACTIVATION_ON".equals(member.idPhotoStatus), 10000);
	}

	@Test
	public void foreignerRegistersAPassport() throws Exception {
		member.nationality = "VN";
		member.idType = "ALIEN_REGISTRATION";
		// Passport required, so the screen offers the register row.
		member.passportStatus = "PASSPORT_ACTIVATION_REQUIRED";
		host.openMain(member);
		ActivityRegisterPassport passport = host.start(ActivityRegisterPassport.class, new Intent(AppHost.app(), ActivityRegisterPassport.class));
		View go = passport.findViewById(R.id.ll_go_regist);
		// The row appears after the screen has read the member's passport state.
		AppHost.waitFor(() -> go.getVisibility() == View.VISIBLE, 10000);
		passport.findViewById(R.id.tv_go_regist).performClick();
		type(passport, R.id.et_input_passport, "C1234567");
		// Month 4 is May: the server stores "20310531".
		pickDate(passport.findViewById(R.id.tvPassportExpiredDate), 2031, 4, 31);
		passport.findViewById(R.id.tv_register_passport).performClick();
		// The passport screen asks take-or-pick before the camera.
		takeInDialog(host, passport);
		takePicture(host, passport);
		passport.findViewById(R.id.tv_apply).performClick();
		AppHost.waitFor(() -> "PASSPORT_ACTIVATION_ON".equals(member.passportStatus), 10000);
		assertEquals("C1234567", member.passportNumber);
		assertEquals("20310531", member.passportExpireDate);
		// The success dialog follows once the server has stored the passport.
		AppHost.waitFor(() -> dialogText().equals(passport.getString(R.string.str_register_passport_message_7)), 10000);
	}

	@Test
	public void checkCardApplicationSendsTheIdCardAndProofOfAddress() throws Exception {
		registered("ID_PHOTO_ACTIVATION_COMPLETE");
		host.openMain(member);
		// What the card web page's callback URL carries (CardActivity makes the Req_card from it).
		String upload = java.net.URLEncoder.encode(host.server.url() + "card/photo", "UTF-8");
		// Carries the card page's callback data that both card photo screens read.
		Req_card card = new Req_card();
		// Both upload targets point at the same server path, so the two screens' photos reach one
		// store.
		card.setData("http://localhost:8090/idcard/callback.html?callbackUrl=" + java.net.URLEncoder.encode(host.server.url() + "web/card/done", "UTF-8")
				+ "&memberNationalityCode=KR&server_url=" + upload + "&server_url2=" + upload);
		// The ID card screen goes straight to the camera, with no take-or-pick dialog.
		CardPhotoIDCardActivity idCard = host.start(CardPhotoIDCardActivity.class,
				new Intent(AppHost.app(), CardPhotoIDCardActivity.class).putExtra("Req_card", card));
		idCard.findViewById(R.id.take_photo).performClick();
		takePicture(host, idCard);
		idCard.findViewById(R.id.btn_next).performClick();
		// The screen finishes itself once the upload is done, so its result is final.
		AppHost.waitFor(idCard::isFinishing, 10000);
		assertEquals(Activity.RESULT_OK, shadowOf(idCard).getResultCode());
		// The screen's result to the card page carries result code "0".
		assertEquals("0", ((Res_card) shadowOf(idCard).getResultIntent().getSerializableExtra("Res_card")).getResultCode());
		assertEquals("ID_PHOTO_ACTIVATION_ON", member.cardPhotoStatus);

		CardPhotoAddressActivity address = host.start(CardPhotoAddressActivity.class,
				new Intent(AppHost.app(), CardPhotoAddressActivity.class).putExtra("Req_card", card));
		address.findViewById(R.id.take_photo).performClick();
		// Unlike the ID card screen, the address screen asks take-or-pick first.
		takeInDialog(host, address);
		takePicture(host, address);
		address.findViewById(R.id.btn_next).performClick();
		AppHost.waitFor(address::isFinishing, 10000);
		assertEquals(Activity.RESULT_OK, shadowOf(address).getResultCode());
		// Exactly two entries, one per screen, under these keys.
		assertEquals(java.util.Set.of("61", "51"), state.kyc(member).cardPhotos.keySet());
	}

	@Test
	public void foreignerSendsBothSidesOfTheAlienRegistrationCard() throws Exception {
		member.nationality = "VN";
		member.idType = "ALIEN_REGISTRATION";
		host.openMain(member);
		PhotoRegisterActivity photo = host.start(PhotoRegisterActivity.class, new Intent(AppHost.app(), PhotoRegisterActivity.class));
		AppHost.waitFor(() -> photo.findViewById(R.id.front) != null, 10000);
		// Each side takes its own take-or-pick dialog and camera round trip.
		photo.findViewById(R.id.front).performClick();
		takeInDialog(host, photo);
		takePicture(host, photo);
		photo.findViewById(R.id.back).performClick();
		takeInDialog(host, photo);
		takePicture(host, photo);
		// Both sides go in one send, and the server stores each separately.
		photo.findViewById(R.id.btn_next).performClick();
		AppHost.waitFor(() -> "ID_PHOTO_ACTIVATION_ON".equals(member.idPhotoStatus), 10000);
		assertNotNull(state.kyc(member).idPhotoFront);
		assertNotNull(state.kyc(member).idPhotoBack);
	}

	@Test
	public void screensRefuseMissingEntriesAndPhotos() throws Exception {
		host.openMain(member);
		ServiceRegisterActivity register = host.start(ServiceRegisterActivity.class, new Intent(AppHost.app(), ServiceRegisterActivity.class));
		View resident = register.findViewById(R.id.ll_resident);
		AppHost.waitFor(() -> resident.getVisibility() == View.VISIBLE, 10000);
		// Next with no ID number typed shows the message and stays on the first step.
		register.findViewById(R.id.btn_next).performClick();
		assertEquals(register.getString(R.string.service_register1), dialogText());
		// The ID field is still there, so the screen did not move on.
		assertNotNull(register.findViewById(R.id.resident_id_value));
		register.finish();

		// The photo screen reads the ID type, so it is set before that screen opens.
		member.idType = "NATIONAL_ID";
		PhotoRegisterActivity photo = host.start(PhotoRegisterActivity.class, new Intent(AppHost.app(), PhotoRegisterActivity.class));
		AppHost.waitFor(() -> photo.findViewById(R.id.btn_next) != null, 10000);
		// Next without a photo is refused with the same message as a missing ID number.
		photo.findViewById(R.id.btn_next).performClick();
		assertEquals(photo.getString(R.string.service_register1), dialogText());
		photo.finish();

		ActivityRegisterPassport passport = host.start(ActivityRegisterPassport.class, new Intent(AppHost.app(), ActivityRegisterPassport.class));
		// Apply with nothing filled in shows a message and the inline alert.
		passport.findViewById(R.id.tv_apply).performClick();
		assertEquals(passport.getString(R.string.str_register_passport_message_4), dialogText());
		assertEquals(View.VISIBLE, passport.findViewById(R.id.tv_passportinput_alert).getVisibility());
		type(passport, R.id.et_input_passport, "C1234567");
		// The date is typed as text here rather than picked from the dialog.
		type(passport, R.id.tvPassportExpiredDate, "2031-05-31");
		passport.findViewById(R.id.tv_apply).performClick();
		// With number and date present, the missing picture is the only check left, and it is told
		// by toast.
		assertEquals("Please Register Picture_", ShadowToast.getTextOfLatestToast());
		// Neither refused screen sent anything, so both statuses keep their starting values.
		assertEquals("ID_PHOTO_ACTIVATION_REQUIRED", member.idPhotoStatus);
		assertEquals(null, member.passportStatus);
	}

	@Test
	public void standInRefusalsReachTheUser() throws Exception {
		host.openMain(member);
		// The address lookup needs words to look for.
		AddressSearchActivity search = host.start(AddressSearchActivity.class, new Intent(AppHost.app(), AddressSearchActivity.class));
		// Searching with no words makes the server refuse, and its reason appears in the dialog.
		search.findViewById(R.id.btn_address_search).performClick();
		AppHost.waitFor(() -> dialogText().equals("Type a road name, a building or a district."), 10000);
		search.finish();

		// A resident registration number has 13 digits.
		ServiceRegisterActivity register = host.start(ServiceRegisterActivity.class, new Intent(AppHost.app(), ServiceRegisterActivity.class));
		// Eight digits instead of thirteen: every screen step passes, but the server refuses the
		// send.
		fillRegistration(register, "90010112");
		AppHost.waitFor(() -> dialogText().equals("The ID number is missing or not valid."), 10000);
		// The refused registration leaves the ID type empty.
		assertEquals("", member.idType);
		register.finish();

		// The KYC re-verification uses the ID photo on file: without one it is refused.
		registered("ID_PHOTO_ACTIVATION_COMPLETE");
		// The photo is removed after registered filled it in.
		state.kyc(member).idPhotoFront = null;
		// The extra opens the identity screen in re-verification mode.
		IdentityActivity identity = host.start(IdentityActivity.class, new Intent(AppHost.app(), IdentityActivity.class).putExtra("isKYC", true));
		AppHost.waitFor(() -> identity.findViewById(R.id.register_photo) != null, 10000);
		identity.findViewById(R.id.register_photo).performClick();
		// Confirms the send, which the server then refuses.
		dialogButton(R.id.btn1);
		AppHost.waitFor(() -> dialogText().equals("The photo of the ID is missing."), 10000);
		// The refusal leaves the review status as it was.
		assertEquals("ID_PHOTO_ACTIVATION_COMPLETE", member.idPhotoStatus);
	}
}
