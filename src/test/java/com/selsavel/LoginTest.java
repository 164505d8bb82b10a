package com.selsavel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.widget.EditText;
import android.widget.TextView;

import com.selsavel.model.LatestBooking;
import com.selsavel.model.User;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The launcher's login form, remember me, auto log-in and no network. */
public class LoginTest extends AppTestSupport {

	private String instruction(SelsavelBookingLogin login) {
		return ((TextView) login.findViewById(R.id.txtInstruction)).getText().toString();
	}

	@Test
	public void goodLoginKeepsTheSessionAndOpensTheBookingsList() {
		SelsavelBookingLogin login = launch();
		typeAndLogin(login, "hotelier", "secret", false);

		assertFalse(User.SESSION.isEmpty());
		assertFalse(prefs().contains("username"));
		SelsavelLatestBooking list = follow(login, SelsavelLatestBooking.class);
		assertEquals(4, list.latestBookingsL.size());
	}

	@Test
	public void refusedLoginShowsTheServersMessagesAndStaysOnTheForm() {
		SelsavelBookingLogin login = launch();
		typeAndLogin(login, "hotelier", "wrong", false);
		assertEquals("Wrong username or password.", instruction(login));

		typeAndLogin(login, "", "secret", false);
		assertEquals("Username field is required.", instruction(login));
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("", User.SESSION);
	}

	@Test
	public void loggingInAgainAfterCancellingTheDialogEndsCleanly() {
		SelsavelBookingLogin login = launch();
		((EditText) login.findViewById(R.id.txtUsername)).setText("hotelier");
		((EditText) login.findViewById(R.id.txtPassword)).setText("wrong");
		login.findViewById(R.id.btnLogin).performClick();
		ShadowDialog.getLatestDialog().cancel();
		login.findViewById(R.id.btnLogin).performClick();
		settle();

		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Wrong username or password.", instruction(login));
	}

	@Test
	public void rememberMeSavesTheCredentials() {
		SelsavelBookingLogin login = launch();
		typeAndLogin(login, "hotelier", "secret", true);

		assertEquals("hotelier", prefs().getString("username", null));
		assertEquals("secret", prefs().getString("password", null));
	}

	@Test
	public void savedCredentialsLogInWithoutTheFormAndPutTheSortBack() {
		prefs().edit().putString("username", "hotelier").putString("password", "secret")
				.putInt("sort", LatestBooking.BOOKING_ID_DESC).commit();
		SelsavelBookingLogin login = launch();

		assertNull(login.findViewById(R.id.btnLogin));
		assertEquals(LatestBooking.BOOKING_ID_DESC, LatestBooking.SORT_SELECTED);
		SelsavelLatestBooking list = follow(login, SelsavelLatestBooking.class);
		assertEquals(110, list.latestBookingsL.get(0).getId());
	}

	@Test
	public void refusedSavedLoginFallsBackToTheFormWithTheMessages() {
		prefs().edit().putString("username", "hotelier").putString("password", "old").commit();
		SelsavelBookingLogin login = launch();

		assertNotNull(login.findViewById(R.id.btnLogin));
		assertEquals("Wrong username or password.", instruction(login));
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void noNetworkSaysSo() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo info : cm.getAllNetworkInfo()) {
			shadowOf(cm).setNetworkInfo(info.getType(), ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED,
					info.getType(), 0, true, NetworkInfo.State.DISCONNECTED));
		}
		launch();

		assertTrue(texts(dialogView()).contains("Network connection is not available."));
	}
}
