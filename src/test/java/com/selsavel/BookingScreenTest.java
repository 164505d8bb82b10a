package com.selsavel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.selsavel.model.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** The booking screen opened from the list, its status updates, and the status adapter. */
public class BookingScreenTest extends AppTestSupport {

	private IntentForResult opened;

	/** Taps the row at the position and starts the booking screen that the list asks for. */
	private LatestBooking tapRow(SelsavelLatestBooking list, int position) {
		shadowOf(list.lv).performItemClick(position);
		opened = shadowOf(list).getNextStartedActivityForResult();
		LatestBooking screen = Robolectric.buildActivity(LatestBooking.class, opened.intent).setup().get();
		settle();
		return screen;
	}

	/** Hands the booking screen's result back to the list, as the system does when it closes. */
	private void returnTo(SelsavelLatestBooking list, Activity screen) {
		assertTrue(screen.isFinishing());
		shadowOf(list).receiveResult(opened.intent, shadowOf(screen).getResultCode(), null);
	}

	private List<String> buttons(Activity screen) {
		List<String> found = new ArrayList<String>();
		for (Button b : views(root(screen), Button.class)) found.add(b.getText().toString().trim());
		return found;
	}

	private View root(Activity screen) {
		return screen.getWindow().getDecorView();
	}

	@Test
	public void showsTheTappedBookingWithButtonsByStatus() {
		SelsavelLatestBooking list = logInToList();

		LatestBooking finished = tapRow(list, 2);
		List<String> shown = texts(root(finished));
		for (String row : new String[] { "103", "480.0", "FINISHED", "Hotel Aegean", "Superior Family Suite with ...",
				"Sofia", "Lind", "Sweden", "Stockholm", "+46 8 0000103", "sofia.lind@mail.example" }) {
			assertTrue(row, shown.contains(row));
		}
		assertEquals(Arrays.asList("Reject", "Back"), buttons(finished));

		assertEquals(Arrays.asList("Finish", "Decline", "Back"), buttons(tapRow(list, 0)));
		assertEquals(Arrays.asList("Back"), buttons(tapRow(list, 3)));
	}

	@Test
	public void finishAndDeclineAnAwaitingBookingThenTheListReloads() {
		SelsavelLatestBooking list = logInToList();
		LatestBooking screen = tapRow(list, 0);

		click(root(screen), "Finish");
		click(dialogView(), "Cancel");
		assertEquals("AWAITING", server.booking(101).status);

		click(root(screen), "Finish");
		click(dialogView(), "OK");
		assertEquals("FINISHED", server.booking(101).status);
		assertTrue(texts(dialogView()).contains("Booking 101 is now FINISHED."));
		click(dialogView(), "OK");
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		returnTo(list, screen);
		settle();
		assertEquals(R.drawable.finished, icon(list.lv.getAdapter().getView(0, null, list.lv)));

		LatestBooking second = tapRow(list, 1);
		click(root(second), "Decline");
		click(dialogView(), "OK");
		assertEquals("DECLINED", server.booking(102).status);
		click(dialogView(), "OK");
		assertTrue(second.isFinishing());
	}

	@Test
	public void anUpdateStartedAfterACancelledOneEndsCleanly() {
		LatestBooking screen = tapRow(logInToList(), 0);
		tap(root(screen), "Decline");
		tap(dialogView(), "OK");
		ShadowDialog.getLatestDialog().cancel();
		tap(root(screen), "Finish");
		tap(dialogView(), "OK");
		Dialog secondProgress = ShadowDialog.getLatestDialog();
		settle();

		assertFalse(secondProgress.isShowing());
		assertTrue(texts(dialogView()).contains("Booking Information"));
	}

	@Test
	public void rejectAsksForAMessageOnlyWhileTheArrivalIsAhead() {
		SelsavelLatestBooking list = logInToList();
		LatestBooking ahead = tapRow(list, 2);

		click(root(ahead), "Reject");
		EditText message = views(dialogView(), EditText.class).get(0);
		for (String blank : new String[] { "", "   " }) {
			message.setText(blank);
			message.setError(null);
			click(dialogView(), "Update");
			assertEquals("Rejection Message field is required.", String.valueOf(message.getError()));
		}
		assertEquals("FINISHED", server.booking(103).status);
		message.setText("Room closed for repairs");
		click(dialogView(), "Update");
		assertEquals("REJECTED", server.booking(103).status);
		assertEquals("Room closed for repairs", server.booking(103).comments);

		pickMenu(list, 1);
		LatestBooking passed = tapRow(list, 0);
		assertEquals("105", texts(root(passed)).get(texts(root(passed)).indexOf("ID:") + 1));
		click(root(passed), "Reject");
		assertTrue(texts(dialogView()).contains("Are you sure you want to update the status?"));
		click(dialogView(), "OK");
		assertEquals("REJECTED", server.booking(105).status);
		assertNull(server.booking(105).comments);
	}

	@Test
	public void aRefusedUpdateKeepsTheScreenAndBackCancels() {
		SelsavelLatestBooking list = logInToList();
		LatestBooking screen = tapRow(list, 0);

		User.SESSION = "expired";
		click(root(screen), "Finish");
		click(dialogView(), "OK");
		assertTrue(texts(dialogView()).contains("User is logged out.Please login again."));
		click(dialogView(), "OK");
		assertFalse(screen.isFinishing());
		assertEquals(Arrays.asList("Finish", "Decline", "Back"), buttons(screen));
		assertEquals("AWAITING", server.booking(101).status);

		click(root(screen), "Back");
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
		returnTo(list, screen);
		assertNull(list.progress);

		User.SESSION = "";
		list = logInToList();
		shadowOf(list.lv).performItemClick(1);
		opened = shadowOf(list).getNextStartedActivityForResult();
		// the booking is gone from the server while its screen opens
		((com.selsavel.model.LatestBooking) opened.intent.getSerializableExtra("bookingInfo")).setId(999);
		LatestBooking gone = Robolectric.buildActivity(LatestBooking.class, opened.intent).setup().get();
		click(root(gone), "Decline");
		click(dialogView(), "OK");
		assertTrue(texts(dialogView()).contains("Booking 999 was not found."));
		click(dialogView(), "OK");
		assertFalse(gone.isFinishing());
		assertEquals("AWAITING", server.booking(102).status);

		pressKey(gone, KeyEvent.KEYCODE_BACK);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(gone).getResultCode());
		returnTo(list, gone);
		assertNull(list.progress);
	}

	@Test
	public void statusAdapterRowsShowTheirStatusIcon() {
		List<String> names = Arrays.asList("Awaiting", "Finished", "Cancelled", "Declined", "Rejected", "Unknown");
		BookingStatusAdapter adapter = new BookingStatusAdapter(RuntimeEnvironment.getApplication(), new ArrayList<String>(names));
		ListView parent = new ListView(RuntimeEnvironment.getApplication());
		int[] icons = { R.drawable.awaiting, R.drawable.finished, R.drawable.cancelled, R.drawable.declined,
				R.drawable.rejected, R.drawable.awaiting };

		assertEquals(names.size(), adapter.getCount());
		for (int i = 0; i < icons.length; i++) {
			assertEquals(Arrays.asList(names.get(i)), texts(adapter.getView(i, null, parent)));
			assertEquals(names.get(i), icons[i], icon(adapter.getView(i, null, parent)));
		}
		View recycled = adapter.getView(1, adapter.getView(0, null, parent), parent);
		assertEquals(Arrays.asList("Finished"), texts(recycled));
		assertEquals(R.drawable.finished, icon(recycled));
	}
}
