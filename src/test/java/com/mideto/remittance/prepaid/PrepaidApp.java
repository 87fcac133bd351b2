package com.mideto.remittance.prepaid;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.mideto.remittance.AppHost;
import com.mideto.remittance.R;
import com.mideto.remittance.activities.AllServiceActivity;
import com.mideto.remittance.activities.MainActivity;

import net.melvivio.droidx3.library.commonlibrary.DroidXLibraryService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import mideto.stub.State;

/** What the prepaid and transit-card tests share: a member logged in, the services menu, the PIN typed. */
final class PrepaidApp {
	static final String PIN = "246810";

	private PrepaidApp() {
	}

	static AppHost host() throws Exception {
		AppHost host = new AppHost();
		shadowOf(AppHost.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_CONTACTS);
		DroidXLibraryService service = Robolectric.setupService(DroidXLibraryService.class);
		shadowOf(AppHost.app()).setComponentNameAndServiceForBindService(
				new ComponentName(AppHost.app(), DroidXLibraryService.class), service.onBind(null));
		return host;
	}

	/** A registered member with an ID, a bank account, a PIN and money in the wallet. */
	static State.Member member(AppHost host, long balance) {
		State st = host.server.state();
		State.Member m = st.addMember("ada@example.com", "01012345678", "secret-1", "Ada");
		m.idType = "ALIEN_REGISTRATION";
		st.addAccount(m, "004", "국민은행", "KB Kookmin Bank", "12345678901");
		st.setPin(m, PIN);
		st.addMovement(m, balance, "CHG", "seed");
		return m;
	}

	/** The member's session stored as a login leaves it; the services menu opened from the dashboard. */
	static AllServiceActivity services(AppHost host, State.Member m) throws Exception {
		MainActivity main = host.openMain(m);
		main.findViewById(R.id.service_more).performClick();
		AllServiceActivity services = host.follow(AllServiceActivity.class, 10000);
		settle(1000);
		return services;
	}

	/** Lets the app run for a while (answers of the server the screen asked for arrive). */
	static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		AppHost.waitFor(() -> System.currentTimeMillis() > end, millis + 1000);
	}

	/** Picks the row of the list the app's popup shows. */
	static void pick(int position) {
		AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000);
		android.widget.AbsListView list = (android.widget.AbsListView) AppHost.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.widget.AbsListView.class);
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
	}

	/** The view of the fragment in front of a screen that stacks its steps. */
	static View front(AppCompatActivity a) {
		List<Fragment> f = a.getSupportFragmentManager().getFragments();
		return f.get(f.size() - 1).getView();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
