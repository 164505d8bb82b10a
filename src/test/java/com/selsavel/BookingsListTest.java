package com.selsavel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.selsavel.model.LatestBooking;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The bookings list, its paging, filter, sort, credentials and exit. */
public class BookingsListTest extends AppTestSupport {

	private RadioButton radio(int id) {
		for (RadioButton r : views(dialogView(), RadioButton.class)) {
			if (r.getId() == id) return r;
		}
		throw new AssertionError("no radio " + id);
	}

	@Test
	public void loadsThePageRowsAndTheTotalPages() {
		SelsavelLatestBooking list = logInToList();

		assertEquals("Last Month's Bookings, Total Pages:3", list.getTitle().toString());
		assertEquals(Arrays.asList("101", "102", "103", "104"), ids(list));
		DateTimeFormatter shown = DateTimeFormatter.ofPattern("dd/MM/yyyy");
		LocalDate today = LocalDate.now();
		assertEquals(Arrays.asList("101", "Book Date: " + shown.format(today.minusDays(1)),
				"Reservation: " + shown.format(today.plusDays(20)) + " - " + shown.format(today.plusDays(23)),
				"Guest name: Anna Berg", "Total Price: 240.0"), rows(list).get(0));
		int[] icons = { R.drawable.awaiting, R.drawable.awaiting, R.drawable.finished, R.drawable.cancelled };
		for (int i = 0; i < icons.length; i++) {
			assertEquals(icons[i], icon(list.lv.getAdapter().getView(i, null, list.lv)));
		}
	}

	@Test
	public void anUnknownSessionShowsUserNotLogged() {
		SelsavelLatestBooking list = Robolectric.buildActivity(SelsavelLatestBooking.class).setup().get();
		settle();

		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertTrue(texts(dialogView()).contains("User not logged"));
		assertTrue(list.latestBookingsL.isEmpty());
	}

	@Test
	public void nextAndPreviousPageMoveAndStopAtTheEnds() {
		SelsavelLatestBooking list = logInToList();

		assertFalse(pickMenu(list, LatestBooking.PREVIOUS_PAGE));
		assertTrue(pickMenu(list, LatestBooking.NEXT_PAGE));
		assertEquals(Arrays.asList("105", "106", "107", "108"), ids(list));
		assertTrue(pickMenu(list, LatestBooking.NEXT_PAGE));
		assertEquals(Arrays.asList("109", "110"), ids(list));
		assertFalse(list.miNextPage.isEnabled());
		assertFalse(pickMenu(list, LatestBooking.NEXT_PAGE));
		assertEquals(3, LatestBooking.CURRENT_PAGE);

		assertTrue(pickMenu(list, LatestBooking.PREVIOUS_PAGE));
		assertTrue(pickMenu(list, LatestBooking.PREVIOUS_PAGE));
		assertEquals(Arrays.asList("101", "102", "103", "104"), ids(list));
		assertFalse(list.miPreviousPage.isEnabled());
		assertTrue(list.miNextPage.isEnabled());
	}

	@Test
	public void goToLoadsAPageInRangeAndRefusesOthers() {
		SelsavelLatestBooking list = logInToList();
		pickMenu(list, LatestBooking.GO_TO);
		EditText page = views(dialogView(), EditText.class).get(0);

		for (String refused : new String[] { "", "0", "4" }) {
			page.setText(refused);
			page.setError(null);
			click(dialogView(), "Go");
			assertEquals("Page cannot exceed max number of total pages(3)", String.valueOf(page.getError()));
		}
		assertEquals(1, LatestBooking.CURRENT_PAGE);

		page.setText("3");
		click(dialogView(), "Go");
		assertEquals(Arrays.asList("109", "110"), ids(list));
		assertFalse(pickMenu(list, LatestBooking.NEXT_PAGE));

		assertTrue(pickMenu(list, LatestBooking.PREVIOUS_PAGE));
		pickMenu(list, LatestBooking.GO_TO);
		views(dialogView(), EditText.class).get(0).setText("1");
		click(dialogView(), "Go");
		assertFalse(pickMenu(list, LatestBooking.PREVIOUS_PAGE));
		assertEquals(1, LatestBooking.CURRENT_PAGE);
	}

	@Test
	public void aLoadStartedAfterACancelledOneEndsCleanly() {
		SelsavelLatestBooking list = logInToList();
		list.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, LatestBooking.NEXT_PAGE, 0);
		ShadowDialog.getLatestDialog().cancel();
		list.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, LatestBooking.NEXT_PAGE, 0);
		settle();

		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(Arrays.asList("109", "110"), ids(list));
	}

	@Test
	public void filterByStatusAndByDaysReloadsFromPageOne() {
		SelsavelLatestBooking list = logInToList();
		pickMenu(list, LatestBooking.NEXT_PAGE);

		pickMenu(list, LatestBooking.FILTER);
		radio(0).performClick();
		click(dialogView(), "OK");
		assertEquals(Arrays.asList("101", "102", "108", "110"), ids(list));
		assertEquals(1, LatestBooking.CURRENT_PAGE);
		assertFalse(pickMenu(list, LatestBooking.PREVIOUS_PAGE));

		pickMenu(list, LatestBooking.FILTER);
		assertTrue(radio(0).isChecked());
		radio(5).performClick();
		Spinner days = views(dialogView(), Spinner.class).get(0);
		days.setSelection(2);
		settle();
		assertTrue(texts(days).contains("7"));
		click(dialogView(), "OK");
		assertEquals(Arrays.asList("101", "102", "103"), ids(list));
		assertEquals(-7, LatestBooking.PREVIOUS_DAYS);
		assertEquals("Last Month's Bookings, Total Pages:1", list.getTitle().toString());
		assertFalse(pickMenu(list, LatestBooking.NEXT_PAGE));
	}

	@Test
	public void aChangedSortIsSavedAndReloads() {
		SelsavelLatestBooking list = logInToList();
		pickMenu(list, LatestBooking.SETTINGS);
		assertTrue(radio(LatestBooking.DATE_PLACED_DESC).isChecked());

		radio(LatestBooking.BOOK_FROM_ASC).performClick();
		assertFalse(radio(LatestBooking.DATE_PLACED_DESC).isChecked());
		click(dialogView(), "OK");

		assertEquals(LatestBooking.BOOK_FROM_ASC, prefs().getInt("sort", 0));
		assertEquals(Arrays.asList("109", "105", "108", "104"), ids(list));
	}

	@Test
	public void clearSavedCredentialsEmptiesThePreferences() {
		SelsavelBookingLogin login = launch();
		typeAndLogin(login, "hotelier", "secret", true);
		SelsavelLatestBooking list = follow(login, SelsavelLatestBooking.class);
		assertTrue(prefs().contains("password"));

		pickMenu(list, LatestBooking.CREDENTIALS);
		click(dialogView(), "Clear saved credentials");
		click(dialogView(), "OK");

		assertTrue(prefs().getAll().isEmpty());
	}

	@Test
	public void exitAndBackCloseTheList() {
		SelsavelLatestBooking list = logInToList();
		pickMenu(list, LatestBooking.EXIT);
		assertTrue(list.isFinishing());

		SelsavelLatestBooking other = logInToList();
		pressKey(other, KeyEvent.KEYCODE_BACK);
		assertTrue(other.isFinishing());
	}
}
