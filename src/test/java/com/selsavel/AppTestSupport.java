package com.selsavel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsavel.model.LatestBooking;
import com.selsavel.model.User;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.ReservationsServer;

/** Starts the reservations server stand-in on a free loopback port and drives the app as a user. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

	protected ReservationsServer server;
	private final PausedExecutorService background = new PausedExecutorService();

	@Before
	public void startServer() throws Exception {
		server = new ReservationsServer(0, Paths.get("stubs", "reservations-data.txt"));
		server.start();
		User.USER_LOGIN_URL = server.url("login.php");
		LatestBooking.LATEST_BOOKING_URL = server.url("load_latest_bookings_async.php");
		LatestBooking.UPDATE_BOOKING_STATUS_URL = server.url("update_bookings_status_async.php");
		User.SESSION = "";
		User.getInstance("", "").setLogged(false);
		LatestBooking.PAGE = LatestBooking.PAGES = "1";
		LatestBooking.CURRENT_PAGE = LatestBooking.TOTAL_PAGES = 1;
		LatestBooking.SORT_SELECTED = LatestBooking.DATE_PLACED_DESC;
		LatestBooking.FILTER_SELECTED = 5;
		LatestBooking.PREVIOUS_DAYS = -31;
		ShadowPausedAsyncTask.overrideExecutor(background);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the started background tasks and the main looper until neither has work left. */
	protected void settle() {
		do {
			shadowOf(Looper.getMainLooper()).idle();
		} while (background.runAll() > 0);
	}

	protected static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("bookingPreferences", Context.MODE_PRIVATE);
	}

	protected SelsavelBookingLogin launch() {
		SelsavelBookingLogin login = Robolectric.buildActivity(SelsavelBookingLogin.class).setup().get();
		settle();
		return login;
	}

	protected void typeAndLogin(SelsavelBookingLogin login, String username, String password, boolean remember) {
		((EditText) login.findViewById(R.id.txtUsername)).setText(username);
		((EditText) login.findViewById(R.id.txtPassword)).setText(password);
		if (remember) login.findViewById(R.id.Checkbox01).performClick();
		login.findViewById(R.id.btnLogin).performClick();
		settle();
	}

	/** Follows the activity that the given one started, as the system would. */
	protected <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		T started = Robolectric.buildActivity(type, next).setup().get();
		settle();
		return started;
	}

	protected SelsavelLatestBooking logInToList() {
		SelsavelBookingLogin login = launch();
		typeAndLogin(login, "hotelier", "secret", false);
		return follow(login, SelsavelLatestBooking.class);
	}

	/** Opens the options menu with the MENU key and picks the item, as on the device. */
	protected boolean pickMenu(Activity activity, int itemId) {
		pressKey(activity, KeyEvent.KEYCODE_MENU);
		boolean done = activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, itemId, 0);
		settle();
		return done;
	}

	protected void pressKey(Activity activity, int keyCode) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		settle();
	}

	protected View dialogView() {
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	protected void click(View root, String text) {
		tap(root, text);
		settle();
	}

	/** Clicks the shown view with the text and runs the main thread alone, so started downloads wait. */
	protected void tap(View root, String text) {
		for (TextView v : views(root, TextView.class)) {
			if (v.getText().toString().trim().equals(text) && v.isShown()) {
				v.performClick();
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no view shows " + text);
	}

	protected static <T> List<T> views(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root)) found.add(type.cast(root));
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(views(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}

	protected static List<String> texts(View root) {
		List<String> found = new ArrayList<String>();
		for (TextView v : views(root, TextView.class)) found.add(v.getText().toString());
		return found;
	}

	/** The texts of each row that the bookings list shows, id first. */
	protected static List<List<String>> rows(SelsavelLatestBooking list) {
		List<List<String>> rows = new ArrayList<List<String>>();
		for (int i = 0; i < list.lv.getAdapter().getCount(); i++) {
			rows.add(texts(list.lv.getAdapter().getView(i, null, list.lv)));
		}
		return rows;
	}

	protected static List<String> ids(SelsavelLatestBooking list) {
		List<String> ids = new ArrayList<String>();
		for (List<String> row : rows(list)) ids.add(row.get(0));
		return ids;
	}

	/** The drawable resource that the first image in the view shows. */
	protected static int icon(View view) {
		return shadowOf(views(view, ImageView.class).get(0).getDrawable()).getCreatedFromResId();
	}
}
