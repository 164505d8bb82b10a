/*
 * Shows a paged, filterable and sortable list of bookings, built entirely in code with no layout
 * resources, and opens a detail screen when a row is tapped. The options menu handles paging and
 * opens hand-built dialogs for filter, sort, go-to-page and credentials. Each dialog writes its
 * choice into the static query fields of com.selsavel.model.LatestBooking. showProgress turns
 * those fields into a request URL and starts a LatestBookingTask. The task's
 * OnLatestBookingListener callback then refills the list that LatestBookingAdapter reads. The sort
 * choice is also saved in the bookingPreferences shared preferences, which the credentials dialog
 * can wipe as a whole.
 */
package com.selsavel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.selsavel.model.OnLatestBookingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen that lists one page of bookings. The query state (page, filter, sort, day range, total
 * pages) lives in static fields on com.selsavel.model.LatestBooking, so it outlives this activity.
 * Every change to that state ends in showProgress(), which reloads the list.
 */
public class SelsavelLatestBooking extends Activity {
	/**
	 * Backing list for the ListView, shared by reference with lbAdapter; bookingDone refills it in
	 * place, so it must never be replaced by a new list or the adapter would keep showing the old
	 * one.
	 */
	ArrayList<com.selsavel.model.LatestBooking> latestBookingsL;
	ListView	lv;
	LinearLayout mainLayout;
	TextView lblPage;
	TableLayout headerLayout;
	Button btnLeft;
	Button btnRight;
	EditText txtPage;
	ProgressDialog progress;
	LatestBookingAdapter lbAdapter;
	/**
	 * Task of the most recent load; the listener built in showProgress sets this back to null once
	 * a result arrives.
	 */
	LatestBookingTask latestBookingTask;
	/**
	 * Page items are kept as fields so that each page action and onPrepareOptionsMenu can enable
	 * or disable the opposite item directly.
	 */
	MenuItem miPreviousPage;
	MenuItem miNextPage;
	MenuItem miFilter;
	MenuItem miGoTo;
	MenuItem miExit;
	MenuItem miCredentials;
	MenuItem miSettings;
	Menu currentMenu;
	
	/**
	 * Builds a vertical layout holding only the list, wires row taps to the detail screen, and
	 * starts the first load straight away, so the screen opens with the progress dialog up.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mainLayout = new LinearLayout(SelsavelLatestBooking.this);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
        latestBookingsL = new ArrayList<com.selsavel.model.LatestBooking>();
		// The adapter gets the same list instance that bookingDone later clears and refills.
		lbAdapter = new LatestBookingAdapter(SelsavelLatestBooking.this, latestBookingsL);
		
        lv = new ListView(SelsavelLatestBooking.this);
        mainLayout.addView(lv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));


        lv.setAdapter(lbAdapter);
		setContentView(mainLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The position is checked against the shared list because a tap can arrive after
				// bookingDone has cleared and refilled it with fewer rows.
				if(latestBookingsL.size()>position) {
					com.selsavel.model.LatestBooking latestb = latestBookingsL.get(position);
	    	        Intent i = new Intent();
	    	        // Opens the detail screen class LatestBooking in this package, not the model
	    	        // class of the same name, with the tapped booking object under the extra key
	    	        // "bookingInfo".
	    	        i.setClass(SelsavelLatestBooking.this, LatestBooking.class);
	    	        i.putExtra("bookingInfo", latestb);
	    	        
	    	        // Request code 0 is not checked on return; onActivityResult reloads on any
	    	        // RESULT_OK.
	    	        startActivityForResult(i, 0);		
				}

				
			}
			
		});
		showProgress();
		
	}
	
	/**
	 * Any child screen that finishes with RESULT_OK triggers a reload of the current page with the
	 * unchanged query state; other results leave the list as it is.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==RESULT_OK) {
			showProgress();
		}
	}

    /**
     * Builds and shows the sort dialog with six radio buttons, one ascending and one descending
     * choice for each of booking id, date placed and book from. On OK it updates and persists
     * SORT_SELECTED and reloads only when the choice changed. The page number is kept as it is.
     */
    private void createSettingsDialog() {
		// The buttons sit in separate horizontal rows rather than one RadioGroup, so this list
		// plus the shared listener keep them mutually exclusive.
		final List<RadioButton> radios = new ArrayList<RadioButton>();

    	// Unchecks every radio, the clicked one included, and then re-checks the clicked one, so
    	// exactly one stays checked. Clicking an already checked button leaves it checked.
    	OnClickListener listener = new OnClickListener() {

			@Override
			public void onClick(View view) {
		    	RadioButton radio = (RadioButton)view;
		    	for(RadioButton button : radios) {
		    		button.setChecked(false);
		    	}
		    	
		    	if(!radio.isChecked()) {
		    		radio.setChecked(true);
		    	}							
			}
    	};
    	
		AlertDialog.Builder builder = new AlertDialog.Builder(SelsavelLatestBooking.this);
		
		builder.setTitle("Settings");
		TextView tv = null;
		LinearLayout ll1 = new LinearLayout(SelsavelLatestBooking.this);
		ll1.setOrientation(LinearLayout.VERTICAL);
		
		tv = new TextView(SelsavelLatestBooking.this);
		tv.setTextColor(Color.argb(255, 225, 115, 50));
		tv.setTextSize(18f);
		tv.setPadding(5, 5, 5, 5);
		
		tv.setText("Sort by");
		tv.setBackgroundColor(Color.argb(255, 48, 48, 48));
		
		ll1.addView(tv);
		
		TextView bookingV = new TextView(SelsavelLatestBooking.this);
		bookingV.setText("Booking Id");
		bookingV.setPadding(12, 5, 5, 5);
		bookingV.setTextSize(16f);
		bookingV.setBackgroundColor(Color.argb(255, 60, 60, 60));		

		ll1.addView(bookingV);

		LinearLayout bookingL = new LinearLayout(SelsavelLatestBooking.this);
		bookingL.setOrientation(LinearLayout.HORIZONTAL);
		RadioButton bookingAsc = new RadioButton(SelsavelLatestBooking.this);
		bookingAsc.setText("Ascending");
		bookingAsc.setTextSize(13f);
		// The radio ids are the SORT_SELECTED values. They are used as SORTERS keys and stored
		// under "sort" in the preferences, so renumbering them breaks saved settings.
		bookingAsc.setId(com.selsavel.model.LatestBooking.BOOKING_ID_ASC);
		bookingAsc.setOnClickListener(listener);
		radios.add(bookingAsc);
		
		bookingL.addView(bookingAsc);
		
		RadioButton bookingDesc = new RadioButton(SelsavelLatestBooking.this);
		bookingDesc.setText("Descending");
		bookingDesc.setTextSize(13f);
		bookingDesc.setId(com.selsavel.model.LatestBooking.BOOKING_ID_DESC);
		bookingDesc.setOnClickListener(listener);
		radios.add(bookingDesc);
		bookingL.addView(bookingDesc);

		ll1.addView(bookingL);

		// date placed
		TextView datePlaced = new TextView(SelsavelLatestBooking.this);
		datePlaced.setText("Date Placed");
		datePlaced.setPadding(12, 5, 5, 5);
		datePlaced.setTextSize(16f);
		datePlaced.setBackgroundColor(Color.argb(255, 60, 60, 60));

		ll1.addView(datePlaced);

		LinearLayout datePlacedL = new LinearLayout(SelsavelLatestBooking.this);
		datePlacedL.setOrientation(LinearLayout.HORIZONTAL);
		
		RadioButton datePlacedAsc = new RadioButton(SelsavelLatestBooking.this);
		datePlacedAsc.setText("Ascending");
		datePlacedAsc.setTextSize(13f);
		datePlacedAsc.setId(com.selsavel.model.LatestBooking.DATE_PLACED_ASC);
		datePlacedAsc.setOnClickListener(listener);
		datePlacedL.addView(datePlacedAsc);
		radios.add(datePlacedAsc);
		
		RadioButton datePlacedDesc = new RadioButton(SelsavelLatestBooking.this);
		datePlacedDesc.setText("Descending");
		datePlacedDesc.setTextSize(13f);
		datePlacedDesc.setId(com.selsavel.model.LatestBooking.DATE_PLACED_DESC);
		datePlacedDesc.setOnClickListener(listener);
		datePlacedL.addView(datePlacedDesc);
		radios.add(datePlacedDesc);

		
		
		ll1.addView(datePlacedL);

		TextView bookFromV = new TextView(SelsavelLatestBooking.this);
		bookFromV.setText("Book From");
		bookFromV.setPadding(12, 5, 5, 5);
		bookFromV.setBackgroundColor(Color.argb(255, 60, 60, 60));
		bookFromV.setTextSize(16f);

		ll1.addView(bookFromV);
		
		LinearLayout bookFromL = new LinearLayout(SelsavelLatestBooking.this);
		bookFromL.setOrientation(LinearLayout.HORIZONTAL);
		
		RadioButton bookFromAsc = new RadioButton(SelsavelLatestBooking.this);
		bookFromAsc.setText("Ascending");
		bookFromAsc.setTextSize(13f);
		bookFromAsc.setId(com.selsavel.model.LatestBooking.BOOK_FROM_ASC);
		bookFromAsc.setOnClickListener(listener);
		bookFromL.addView(bookFromAsc);
		radios.add(bookFromAsc);
		
		RadioButton bookFromDesc = new RadioButton(SelsavelLatestBooking.this);
		bookFromDesc.setText("Descending");
		bookFromDesc.setTextSize(13f);
		bookFromDesc.setId(com.selsavel.model.LatestBooking.BOOK_FROM_DESC);
		bookFromDesc.setOnClickListener(listener);
		bookFromL.addView(bookFromDesc);
		radios.add(bookFromDesc);

		ll1.addView(bookFromL);


		// Pre-selects the radio whose id equals the current SORT_SELECTED; if none matches, the
		// dialog opens with nothing checked and OK then changes nothing.
		for(RadioButton curRadio: radios) {
			if(curRadio.getId()==com.selsavel.model.LatestBooking.SORT_SELECTED) {
				curRadio.setChecked(true);
				break;
			}
		}

		// A 5-pixel dark strip that separates the choices from the buttons.
		LinearLayout emptyL = new LinearLayout(SelsavelLatestBooking.this);
		emptyL.setOrientation(LinearLayout.HORIZONTAL);
		emptyL.setBackgroundColor(Color.argb(255, 48, 48, 48));
		TextView emptyV = new TextView(SelsavelLatestBooking.this);
		emptyV.setHeight(5);
		emptyL.addView(emptyV);
		ll1.addView(emptyL);
		
		LinearLayout buttonL = new LinearLayout(SelsavelLatestBooking.this);
		buttonL.setOrientation(LinearLayout.HORIZONTAL);
		Button btnOk = new Button(SelsavelLatestBooking.this);
		btnOk.setText("OK");
		btnOk.setGravity(Gravity.CENTER);
		buttonL.addView(btnOk);
		Button btnCancel = new Button(SelsavelLatestBooking.this);
		btnCancel.setText("Cancel");		
		btnCancel.setGravity(Gravity.CENTER);
		buttonL.addView(btnCancel);
		ll1.addView(buttonL);
		
		builder.setView(ll1);
		
		// The dialog is created before the button listeners so they can capture it and dismiss it;
		// the OK and Cancel buttons live inside the custom view, not as builder buttons.
		final AlertDialog alert = builder.create();
		
		btnOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Takes the first checked radio; exactly one is checked after any click, so the
				// loop stops there.
				for(RadioButton curRadio : radios) {
					if(curRadio.isChecked()) {
						if(curRadio.getId()!=com.selsavel.model.LatestBooking.SORT_SELECTED) {
							com.selsavel.model.LatestBooking.SORT_SELECTED = curRadio.getId();
							// Written so the choice survives restarts, under key "sort" as the raw
							// radio id. Example: choosing date placed descending stores
							// DATE_PLACED_DESC and reloads with that sorter fragment.
							SharedPreferences prefs = getSharedPreferences("bookingPreferences", MODE_PRIVATE);
							Editor edit = prefs.edit();
							edit.putInt("sort", com.selsavel.model.LatestBooking.SORT_SELECTED);
							edit.commit();
							showProgress();
						}
						break;
					}
				}
				
				alert.dismiss();
			}
			
		});
		
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alert.dismiss();
			}
			
		});
		alert.show();
    	
    }
    
    /**
     * Builds and shows the filter dialog: six status radios (ids 0 to 5, where 5 is labelled
     * Clear) in a three-row table, plus a spinner of day ranges. OK applies both and always
     * reloads. The returned dialog is already showing when the method returns.
     */
    private AlertDialog createFilterDialog() {

		final List<RadioButton> radios = new ArrayList<RadioButton>();
		
		AlertDialog.Builder builder = new AlertDialog.Builder(SelsavelLatestBooking.this);
    	LinearLayout parent = new LinearLayout(SelsavelLatestBooking.this);
    	parent.setOrientation(LinearLayout.VERTICAL);

    	// Same manual one-of-many rule as in the sort dialog, since the radios span three
    	// TableRows instead of one RadioGroup.
    	OnClickListener cl = new OnClickListener() {

			@Override
			public void onClick(View v) {
				RadioButton radio = (RadioButton) v;
				for(RadioButton button : radios) {
					button.setChecked(false);
				}
				if(!radio.isChecked()) {
					radio.setChecked(true);
				}
			}
    		
    	};
    	LinearLayout ll1 = new LinearLayout(SelsavelLatestBooking.this);
    	ll1.setOrientation(LinearLayout.HORIZONTAL);
    	
    	parent.addView(ll1);
    	

    	TextView tv1 = new TextView(SelsavelLatestBooking.this);    	
    	tv1.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
    	tv1.setTextSize(18f);
    	tv1.setPadding(5, 3, 3, 3);
    	tv1.setText("By Status");
    	tv1.setTextColor(Color.argb(255, 225, 115, 50));
    	tv1.setBackgroundColor(Color.argb(255, 48, 48, 48));
    	
    	ll1.addView(tv1);
    	
    	TableLayout tl = new TableLayout(SelsavelLatestBooking.this);
    	parent.addView(tl);
    	
    	TableRow row1 = new TableRow(SelsavelLatestBooking.this);
    	row1.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
    	tl.addView(row1);
    	
    	TableRow row2 = new TableRow(SelsavelLatestBooking.this);
    	row2.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
    	tl.addView(row2);
    	
    	TableRow row3 = new TableRow(SelsavelLatestBooking.this);
    	row3.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
    	tl.addView(row3);
    	
    	RadioButton awaiting = new RadioButton(SelsavelLatestBooking.this);
    	awaiting.setText("Awaiting");
    	
    	// The radio ids 0 to 5 are compared with FILTER_SELECTED and used as FILTERS keys in
    	// showProgress, so each id must keep its meaning.
    	awaiting.setId(0);
    	awaiting.setTextSize(14f);
    	awaiting.setOnClickListener(cl);
    	awaiting.setPadding(awaiting.getPaddingLeft(), awaiting.getPaddingTop(), 20, awaiting.getPaddingBottom());
    	radios.add(awaiting);
    	
    	row1.addView(awaiting);
    	
    	RadioButton canceled = new RadioButton(SelsavelLatestBooking.this);
    	canceled.setText("Canceled");
    	canceled.setId(1);
    	canceled.setTextSize(14f);
    	canceled.setOnClickListener(cl);
    	
    	radios.add(canceled);
    	
    	row1.addView(canceled);

    	RadioButton declined = new RadioButton(SelsavelLatestBooking.this);
    	declined.setText("Declined");
    	declined.setId(2);
    	declined.setTextSize(14f);
    	declined.setOnClickListener(cl);
    	radios.add(declined);
    	
    	row2.addView(declined);
    	
    	
    	RadioButton finished = new RadioButton(SelsavelLatestBooking.this);
    	finished.setText("Finished");
    	finished.setId(3);
    	finished.setTextSize(14f);
    	finished.setOnClickListener(cl);
    	radios.add(finished);
    	
    	row2.addView(finished);

    	RadioButton rejected = new RadioButton(SelsavelLatestBooking.this);
    	rejected.setText("Rejected");
    	rejected.setId(4);
    	rejected.setTextSize(14f);
    	rejected.setOnClickListener(cl);
    	radios.add(rejected);
    	
    	row3.addView(rejected);
    	
    	RadioButton none = new RadioButton(SelsavelLatestBooking.this);
    	none.setText("Clear");
    	none.setId(5);
    	none.setTextSize(14f);
    	none.setOnClickListener(cl);
    	radios.add(none);
    	
    	row3.addView(none);
    	
    	// Checks the radio matching the current FILTER_SELECTED; with no match none is checked,
    	// and OK then keeps the old filter value.
    	for(RadioButton rd : radios) {
    		if(rd.getId()==com.selsavel.model.LatestBooking.FILTER_SELECTED) {
    			rd.setChecked(true);
    			break;
    		}
    	}
    	ll1 = new LinearLayout(SelsavelLatestBooking.this);
    	ll1.setOrientation(LinearLayout.HORIZONTAL);
    	
    	parent.addView(ll1);
    	

    	TextView tv2 = new TextView(SelsavelLatestBooking.this);    	
    	tv2.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
    	tv2.setTextSize(18f);
    	tv2.setPadding(5, 3, 3, 3);
    	tv2.setText("By View Dates");
    	tv2.setTextColor(Color.argb(255, 225, 115, 50));
    	tv2.setBackgroundColor(Color.argb(255, 48, 48, 48));
    	ll1.addView(tv2);
    	
    	LinearLayout ll3 = new LinearLayout(SelsavelLatestBooking.this);
    	ll3.setOrientation(LinearLayout.HORIZONTAL);
    	parent.addView(ll3);
    	// Day ranges offered in the spinner, in this order; they are sent as-is as previous_days,
    	// and the selection code below relies on the positions 0, 1 and 2.
    	ArrayList<Integer> daysList = new ArrayList<Integer>();
    	daysList.add(-31);
    	daysList.add(-14);
    	daysList.add(-7);
    	
    	TextView daysView = new TextView(SelsavelLatestBooking.this);
    	daysView.setTextSize(16f);
    	daysView.setText("Total Booking Days: ");
    	
    	ll3.addView(daysView);    	
    	final TotalDaysSpinnerAdapter spinnerAdapter = new TotalDaysSpinnerAdapter(SelsavelLatestBooking.this, daysList);
        final Spinner daysSpinner = new Spinner(SelsavelLatestBooking.this);

        daysSpinner.setAdapter(spinnerAdapter);
        
        // Maps the stored value to its spinner position, for example -14 to position 1. Any other
        // value leaves the spinner on its default first entry, so OK would then switch
        // PREVIOUS_DAYS to -31.
        if(com.selsavel.model.LatestBooking.PREVIOUS_DAYS == -31) {
        	daysSpinner.setSelection(0);
        } else if(com.selsavel.model.LatestBooking.PREVIOUS_DAYS == -14) {
        	daysSpinner.setSelection(1);
        } else if(com.selsavel.model.LatestBooking.PREVIOUS_DAYS == -7) {
        	daysSpinner.setSelection(2);
        }
        
        ll3.addView(daysSpinner);    	
    	LinearLayout buttons = new LinearLayout(SelsavelLatestBooking.this);
    	buttons.setOrientation(LinearLayout.HORIZONTAL);
    	buttons.setPadding(5, 5, 5, 5);
    	
    	Button btnCancel = new Button(SelsavelLatestBooking.this);
    	btnCancel.setText("Cancel");
    	Button btnOk = new Button(SelsavelLatestBooking.this);
    	btnOk.setText("OK");
    	
    	buttons.addView(btnCancel, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    	buttons.addView(btnOk, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    	
    	parent.addView(buttons);
    	
    	builder.setView(parent);

    	final AlertDialog d = builder.create();
    	d.setTitle("Filter");
    	btnCancel.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				d.dismiss();
			}
    	});

    	btnOk.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Reads the chosen day range back through the adapter by the spinner's selected
				// position.
				int daysPreview = (Integer) spinnerAdapter.getItem(daysSpinner.getSelectedItemPosition());
				//if the days have changed
				if(daysPreview!=com.selsavel.model.LatestBooking.PREVIOUS_DAYS) {
					// A new range can hold fewer pages, so the page is reset to 1.
					com.selsavel.model.LatestBooking.PREVIOUS_DAYS = daysPreview;
					com.selsavel.model.LatestBooking.CURRENT_PAGE = 1;
				}

				// Starts from the current filter so that, with nothing checked, the filter stays
				// unchanged.
				int filterSelected = com.selsavel.model.LatestBooking.FILTER_SELECTED;
				
				for(RadioButton r : radios) {
					if(r.isChecked()) {
						filterSelected = r.getId();
						break;
					}
				}
				
				// Changing the status filter also resets to page 1, since the old page number may
				// not exist in the new result set. Example: on page 3 of the Awaiting list,
				// choosing Finished loads page 1.
				if(filterSelected!=com.selsavel.model.LatestBooking.FILTER_SELECTED) {
					com.selsavel.model.LatestBooking.CURRENT_PAGE = 1;
				}
				com.selsavel.model.LatestBooking.FILTER_SELECTED = filterSelected;
				d.dismiss();
				// Reload runs even when neither the range nor the filter changed.
				showProgress();
			}
    	});
    	
    	d.show();

    	
    	return d;
    }

    /**
     * Builds and shows the page-jump dialog: a numeric field prefilled with CURRENT_PAGE, next to
     * the upper bound TOTAL_PAGES. Go only accepts a page from 1 up to TOTAL_PAGES.
     */
    private void createGoToDialog() {

    	AlertDialog.Builder builder = new AlertDialog.Builder(SelsavelLatestBooking.this);
    	
    	builder.setTitle("Set Current Page");
    	TextView tv = new TextView(SelsavelLatestBooking.this);
    	tv.setText("Page:");
    	tv.setPadding(5, 3, 3, 3);
    	final EditText et = new EditText(SelsavelLatestBooking.this);
    	
    	et.setText(""+com.selsavel.model.LatestBooking.CURRENT_PAGE);
    	et.setSingleLine(true);
    	et.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

    	et.setWidth(100);
    	et.setMaxWidth(100);
    	// Accepts digits and a leading sign but no decimal point, so input such as "-3" can reach
    	// the parser and must be rejected by the range check.
    	DigitsKeyListener digitsOnly = new DigitsKeyListener(true, false);
    	et.setKeyListener(digitsOnly);
    	
    	// At most 6 characters, which keeps any entered number well within int range for parseInt.
    	InputFilter[] filters = new InputFilter[1];
    	filters[0] = new InputFilter.LengthFilter(6);
    	et.setFilters(filters);
    	
    	TextView tv2 = new TextView(SelsavelLatestBooking.this);
    	tv2.setText(" - " + com.selsavel.model.LatestBooking.TOTAL_PAGES);
    	
    	Button btnOk = new Button(SelsavelLatestBooking.this);
    	btnOk.setText("Go");
    	Button btnCancel = new Button(SelsavelLatestBooking.this);
    	btnCancel.setText("Cancel");

    	TableLayout tl = new TableLayout(SelsavelLatestBooking.this);
    	builder.setView(tl);

    	TableRow row1 = new TableRow(SelsavelLatestBooking.this);
    	row1.addView(tv);
    	row1.addView(et);
    	row1.addView(tv2);

    	TableRow row2 = new TableRow(SelsavelLatestBooking.this);
    	row2.addView(btnCancel);
    	row2.addView(btnOk);
    	
    	tl.addView(row1);
    	tl.addView(row2);
    	
    	final AlertDialog d = builder.create();
    	
    	btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				d.dismiss();				
			}
    		
    	});
    	btnOk.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				String page = et.getText().toString();
				int pageInt;
				try {
					pageInt = Integer.parseInt(page);
				} catch (NumberFormatException e) {
					// empty or sign-only input is treated as an invalid page
					pageInt = 0;
				}
				// Out-of-range input shows an error on the field and keeps the dialog open.
				// Example: with 4 total pages, 7 or 0 is refused and 3 loads page 3.
				if(pageInt<1 || pageInt>com.selsavel.model.LatestBooking.TOTAL_PAGES) {
					et.setError("Page cannot exceed max number of total pages("+com.selsavel.model.LatestBooking.TOTAL_PAGES+")");
				} else {
					com.selsavel.model.LatestBooking.CURRENT_PAGE = pageInt;
					d.dismiss();				
					showProgress();
				}
			}
    		
    	});
    	
    	d.show();
    }

    /**
     * Shows a two-choice dialog with Remember preselected. Only OK with "Clear saved credentials"
     * chosen changes anything; Remember just closes the dialog.
     */
    private void createCredentialsDialog() {
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(SelsavelLatestBooking.this);
    	
    	builder.setTitle("Credential Preferences");
    	LinearLayout ll = new LinearLayout(SelsavelLatestBooking.this);
    	ll.setOrientation(LinearLayout.VERTICAL);
    	final RadioGroup group = new RadioGroup(SelsavelLatestBooking.this);
    	RadioButton remember = new RadioButton(SelsavelLatestBooking.this);
    	remember.setText("Remember credentials");
		// Ids 0 and 1 are what getCheckedRadioButtonId returns in the OK handler, and what
		// group.check(0) uses to preselect Remember.
		remember.setId(0);

    	RadioButton clearSaved = new RadioButton(SelsavelLatestBooking.this);
    	clearSaved.setText("Clear saved credentials");
    	clearSaved.setId(1);
		
    	group.addView(remember);
    	group.addView(clearSaved);

    	group.check(0);
    	ll.addView(group);
    	
    	LinearLayout ll2 = new LinearLayout(SelsavelLatestBooking.this);
    	ll2.setOrientation(LinearLayout.HORIZONTAL);
    	Button btnCancel = new Button(SelsavelLatestBooking.this);
		btnCancel.setText("Cancel");
		btnCancel.setGravity(Gravity.CENTER);
    	ll2.addView(btnCancel);
    	Button btnOk = new Button(SelsavelLatestBooking.this);
    	btnOk.setText("OK");
    	btnOk.setGravity(Gravity.CENTER);
    	ll2.addView(btnOk);
    	
    	ll.addView(ll2);
    	
    	builder.setView(ll);
    	final AlertDialog d = builder.create();

    	btnOk.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if(group.getCheckedRadioButtonId()==1) {
					SharedPreferences prefs = getSharedPreferences("bookingPreferences", MODE_PRIVATE);
					// Clearing happens only when both a saved username and password exist.
					if(prefs.contains("username")
							&& prefs.contains("password")) {
						Editor edit = prefs.edit();
						// clear() removes every key in bookingPreferences, so the saved "sort"
						// choice is dropped along with the credentials.
						edit.clear();
						edit.commit();
					}
				}
				d.dismiss();				
			}
    		
    	});
    	
    	btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				d.dismiss();				
			}
    		
    	});
    	
    	d.show();
    }
    
	/**
	 * Each call creates a fresh progress dialog and task; nothing cancels an earlier task, so
	 * several loads can be in flight at once and each one's callback refills the list when it
	 * finishes.
	 */
	private void showProgress() {
		progress = new ProgressDialog(SelsavelLatestBooking.this);
		progress.setTitle("Downloading data...");
		progress.setCancelable(true);
		progress.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// only the dialog closes; the download keeps running
			}
			
		});
		progress.setMessage("Downloading latest bookings...");
		
		progress.show();
		latestBookingTask = new LatestBookingTask();
		latestBookingTask.progress = progress;
		// this load's own dialog, as another load may start before this one ends
		final ProgressDialog dialog = progress;
		// Runs when the task delivers a page: closes this load's dialog, copies the results into
		// the shared list and refreshes the title and rows.
		latestBookingTask.latestBookingListener = new OnLatestBookingListener() {

			@Override
			public void bookingDone(ArrayList<com.selsavel.model.LatestBooking> latestBookings) {
				dialog.dismiss();
				progress = null;
				latestBookingTask = null;
				// Cleared and refilled element by element rather than replaced, because the
				// adapter holds this same list instance.
				latestBookingsL.clear();
				for(int i=0;i<latestBookings.size();i++) {
					latestBookingsL.add(latestBookings.get(i));					
				}
				// TOTAL_PAGES is read here, so it is taken to have been updated by the load that
				// just finished.
				setTitle("Last Month's Bookings, Total Pages:"+com.selsavel.model.LatestBooking.TOTAL_PAGES);
				lbAdapter.notifyDataSetChanged();
			}
			
		};
		// URL is the base URL plus ?page=, the FILTERS and SORTERS fragments looked up by the
		// selected ids and appended as they are, then &previous_days=. Example: page 2, filter 3,
		// sort DATE_PLACED_DESC and -14 days give base?page=2, then FILTERS[3], then
		// SORTERS[DATE_PLACED_DESC], then &previous_days=-14.
		latestBookingTask.execute(com.selsavel.model.LatestBooking.LATEST_BOOKING_URL+
				"?page="+com.selsavel.model.LatestBooking.CURRENT_PAGE+
				com.selsavel.model.LatestBooking.FILTERS.get(Integer.valueOf(com.selsavel.model.LatestBooking.FILTER_SELECTED))+
				com.selsavel.model.LatestBooking.SORTERS.get(Integer.valueOf(com.selsavel.model.LatestBooking.SORT_SELECTED))+
				"&previous_days="+com.selsavel.model.LatestBooking.PREVIOUS_DAYS);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		currentMenu = menu;
		// The item ids are the action codes that onOptionsItemSelected switches on. Previous Page
		// starts disabled; onPrepareOptionsMenu sets both page items for the current page.
		miPreviousPage = menu.add(0, com.selsavel.model.LatestBooking.PREVIOUS_PAGE, 0, "Previous Page");
		miPreviousPage.setIcon(R.drawable.previous);
		miPreviousPage.setEnabled(false);
		miNextPage = menu.add(0, com.selsavel.model.LatestBooking.NEXT_PAGE, 0, "Next Page");
		miNextPage.setIcon(R.drawable.next);

		// Next Page is usable only when there is more than one page; onPrepareOptionsMenu refines
		// this against the current page.
		if(com.selsavel.model.LatestBooking.TOTAL_PAGES>1)
			miNextPage.setEnabled(true);
		else
			miNextPage.setEnabled(false);

		miGoTo = menu.add(0, com.selsavel.model.LatestBooking.GO_TO, 0, "Go To");
		miGoTo.setIcon(R.drawable.gotoicon);
		
		miFilter = menu.add(0, com.selsavel.model.LatestBooking.FILTER, 0, "Filter");
		miFilter.setIcon(R.drawable.filter);
		
		miSettings = menu.add(0, com.selsavel.model.LatestBooking.SETTINGS, 0, "Settings");
		miSettings.setIcon(R.drawable.settings);
		
		miCredentials = menu.add(0, com.selsavel.model.LatestBooking.CREDENTIALS, 0, "Credentials");
		miCredentials.setIcon(R.drawable.credentials);
		
		miExit = menu.add(0, com.selsavel.model.LatestBooking.EXIT, 0, "Exit");
		
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Go To, the filter and each load can change the page, so the ends are checked whenever
		// the menu opens.
		miPreviousPage.setEnabled(com.selsavel.model.LatestBooking.CURRENT_PAGE>1);
		miNextPage.setEnabled(com.selsavel.model.LatestBooking.CURRENT_PAGE<com.selsavel.model.LatestBooking.TOTAL_PAGES);
		return super.onPrepareOptionsMenu(menu);
	}
	
	/**
	 * List adapter over the shared booking list; it builds one LatestBookingView per visible row
	 * and reuses recycled ones.
	 */
	private class LatestBookingAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<com.selsavel.model.LatestBooking> items;
		
		public LatestBookingAdapter(Context context, ArrayList<com.selsavel.model.LatestBooking> items) {
			this.context = context;
			this.items = items;
		}
		
		public int getCount() {
			return items.size();
		}

		/**
		 * Returns the position, not the booking; the item-click handler reads bookings from
		 * latestBookingsL instead.
		 */
		public Object getItem(int position) {			
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			com.selsavel.model.LatestBooking lb = items.get(position);
			LatestBookingView sv;
			// Every row this adapter creates is a LatestBookingView, so a recycled convertView can
			// be cast back and rebound to the new booking.
			if (convertView == null) {
				sv = new LatestBookingView(context, lb);
			} else {
				sv = (LatestBookingView) convertView;
				sv.setLatestBooking(lb);
			}
			return sv;
		}
	}
	
	/**
	 * Row view: a left column with the booking id above a status icon, and a right column with
	 * book date, reservation dates, guest name and total price.
	 */
	private class LatestBookingView extends LinearLayout {
		private com.selsavel.model.LatestBooking lb;
		private TextView txtBookingId;
		private TextView txtBookDate;
		private TextView txtGuest;
		private TextView txtReservationDate;
		private TextView txtTotalPrice;
		private ImageView image;
		private LinearLayout linear;
		private LinearLayout linearImage;
		public LatestBookingView(Context context, com.selsavel.model.LatestBooking lb) {
			super(context);
			this.lb = lb;

			setOrientation(HORIZONTAL);
			linear = new LinearLayout(context);
			linear.setOrientation(LinearLayout.VERTICAL);
			
			linearImage = new LinearLayout(context);
			linearImage.setOrientation(LinearLayout.VERTICAL);

			Resources res = context.getResources();
			
			image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.CENTER);
			// The awaiting icon is the default; only an exact, case-sensitive match on FINISHED,
			// CANCELLED, DECLINED or REJECTED replaces it, so a null or any other status shows
			// awaiting.
			image.setImageResource(R.drawable.awaiting);
			if(lb.getStatus()!=null) {			
				if(lb.getStatus().equals("FINISHED")) {
					Drawable d = res.getDrawable(R.drawable.finished);
					image.setImageDrawable(d);
				} else if(lb.getStatus().equals("CANCELLED")) {
					Drawable d = res.getDrawable(R.drawable.cancelled);
					image.setImageDrawable(d);					
				} else if(lb.getStatus().equals("DECLINED")) {
					Drawable d = res.getDrawable(R.drawable.declined);
					image.setImageDrawable(d);					
				} else if(lb.getStatus().equals("REJECTED")) {
					Drawable d = res.getDrawable(R.drawable.rejected);
					image.setImageDrawable(d);					
				}
			}
			
			// Inserted at indexes 0 and 1 to fix the order: icon column on the left, details
			// column filling the rest of the width.
			addView(linearImage, 0);
			addView(linear, 1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			
			txtBookingId = new TextView(context);
			txtBookingId.setText(""+lb.getId());
			txtBookingId.setPadding(0, 0, 10, 10);
			
			linearImage.addView(txtBookingId, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			linearImage.addView(image,  new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			
			
			txtBookDate = new TextView(context);
			txtBookDate.setText("Book Date: "+lb.getBookDate());
			linear.addView(txtBookDate, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			
			txtReservationDate = new TextView(context);
			txtReservationDate.setText("Reservation: "+lb.getArrival()+" - "+lb.getDeparture());
			linear.addView(txtReservationDate,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			
						
			txtGuest = new TextView(context);
			txtGuest.setText("Guest name: "+lb.getGuestName());			
			linear.addView(txtGuest, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			
			txtTotalPrice = new TextView(context);
			txtTotalPrice.setText("Total Price: "+lb.getTotalPrice());
			linear.addView(txtTotalPrice, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		/**
		 * Rebinds a recycled row to another booking by resetting every text and the icon that the
		 * constructor set.
		 */
		public void setLatestBooking(com.selsavel.model.LatestBooking lb) {
			this.lb = lb;
			txtBookingId.setText(""+lb.getId());
			txtBookDate.setText("Book Date: "+lb.getBookDate());
			txtReservationDate.setText("Reservation Date: "+lb.getArrival() +" - "+lb.getDeparture());
			txtGuest.setText("Guest name: "+lb.getGuestName());
			txtTotalPrice.setText("Total Price: "+lb.getTotalPrice());
			image.setScaleType(ImageView.ScaleType.CENTER);
			// The icon is reset to awaiting first, so a recycled row never keeps the previous
			// booking's status icon when the new status matches none of the four.
			image.setImageResource(R.drawable.awaiting);

			Resources res = SelsavelLatestBooking.this.getResources();
			if(lb.getStatus()!=null) {			
				if(lb.getStatus().equals("FINISHED")) {
					Drawable d = res.getDrawable(R.drawable.finished);
					image.setImageDrawable(d);
				} else if(lb.getStatus().equals("CANCELLED")) {
					Drawable d = res.getDrawable(R.drawable.cancelled);
					image.setImageDrawable(d);					
				} else if(lb.getStatus().equals("DECLINED")) {
					Drawable d = res.getDrawable(R.drawable.declined);
					image.setImageDrawable(d);					
				} else if(lb.getStatus().equals("REJECTED")) {
					Drawable d = res.getDrawable(R.drawable.rejected);
					image.setImageDrawable(d);					
				}
			}
		}
	}

	/**
	 * Dispatches on the menu item ids that onCreateOptionsMenu assigned; every path returns true,
	 * including ids it does not handle.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
			case com.selsavel.model.LatestBooking.PREVIOUS_PAGE:
			{
				// Moving back always leaves a following page, so Next is re-enabled whenever there
				// is more than one page.
				if(com.selsavel.model.LatestBooking.TOTAL_PAGES>1)
					miNextPage.setEnabled(true);
				
				// Disables Previous when this step lands on page 1. Example: on page 2, 2-1==1
				// disables it and the page becomes 1.
				if(com.selsavel.model.LatestBooking.CURRENT_PAGE-1==1) {
					item.setEnabled(false);
				}
				com.selsavel.model.LatestBooking.CURRENT_PAGE--;
				showProgress();
				break;
			}
			
			case com.selsavel.model.LatestBooking.NEXT_PAGE:
			{

				// After moving forward a previous page always exists, so Previous is enabled when
				// there is more than one page.
				if(com.selsavel.model.LatestBooking.TOTAL_PAGES>1)
					miPreviousPage.setEnabled(true);

				// Disables Next when this step reaches the last page. Example: page 3 of 4, 3+1==4
				// disables it and the page becomes 4.
				if(com.selsavel.model.LatestBooking.CURRENT_PAGE+1==com.selsavel.model.LatestBooking.TOTAL_PAGES) {
					item.setEnabled(false);
				}

				com.selsavel.model.LatestBooking.CURRENT_PAGE++;
				showProgress();
				break;
			}

			case com.selsavel.model.LatestBooking.FILTER:
			{
				createFilterDialog();
				break;
			}

			case com.selsavel.model.LatestBooking.EXIT:
			{
				finish();
				break;
			}
			
			case com.selsavel.model.LatestBooking.GO_TO:{
				createGoToDialog();
				break;
			}
			
			case com.selsavel.model.LatestBooking.CREDENTIALS: {
				createCredentialsDialog();
				break;
			}
			
			case com.selsavel.model.LatestBooking.SETTINGS: {
				createSettingsDialog();
				break;
			}
		}
		return true;
	}

	/**
	 * Back and every other key fall through to the default Activity handling, so Back finishes
	 * this screen as usual.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		switch(keyCode) {
			case KeyEvent.KEYCODE_BACK:

			return super.onKeyDown(keyCode, event);
		}
		
		return super.onKeyDown(keyCode, event);
	}
}
