/*
 * Shows one booking passed in through the launching intent and lets the user change its status.
 * The screen is built entirely in code as a scrolling column of Booking, Hotel, Room and Guest
 * sections, with a label on the left and a value on the right in each row. The action buttons
 * depend on the current status. One shared click listener reads the pressed button's label and
 * opens either a confirmation dialog or, for some rejections, a message dialog. Both paths end in
 * updateLatestBookingStatus, which shows a progress dialog, runs UpdateBookingStatusTask and then
 * shows the messages it returns. The activity finishes with RESULT_OK only after a successful
 * update is acknowledged, and with RESULT_CANCELED when the user leaves through Back.
 */
package com.selsavel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.selsavel.model.OnBookingUpdatedListener;

import java.util.regex.Pattern;

public class LatestBooking extends Activity {

	/**
	 * Vertical column inside the ScrollView. Every header, row, separator and the button table is
	 * added to it, and they appear in the order of those addView calls.
	 */
	private LinearLayout ll;
	/**
	 * Root content view. Its only child is the ScrollView.
	 */
	private LinearLayout lp;
	private ScrollView sv;
	/**
	 * Booking read from the intent in onCreate. Every displayed value comes from it, and the
	 * reject flow asks it whether a message is required.
	 */
	private com.selsavel.model.LatestBooking lb;
	
	/**
	 * Progress dialog of the update started most recently. Each bookingUpdated callback resets it
	 * to null.
	 */
	private ProgressDialog progress;
	
	/**
	 * Opaque color used for section headers and for every value text on the right of a row. Text
	 * sizes here are passed to setTextSize(float), so they are in scaled pixels.
	 */
	private int headerColor =Color.argb(255, 225, 115, 50);
	private int headerSize = 17;
	private int rowColor = Color.argb(255, 210, 210, 210);
	/**
	 * Alpha 120 of 255, so this dark row background is partly transparent.
	 */
	private int rowBackColor = Color.argb(120, 38, 38, 38);
	private int rowSize = 15;
	/**
	 * lineColor marks the rules under the Booking, Room and Guest headers and around the status
	 * row. lineColor2 is used for most rules between ordinary rows.
	 */
	private int lineColor = Color.argb(120, 215, 215, 215);
	private int lineColor2 = Color.argb(120, 190, 190, 190); 
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The booking must be stored under "bookingInfo". If it is absent, getSerializableExtra
		// returns null and the first lb getter call below throws.
		super.onCreate(savedInstanceState);
		lb = (com.selsavel.model.LatestBooking)this.getIntent().getSerializableExtra("bookingInfo");
		
		sv = new ScrollView(this);
		lp = new LinearLayout(this);
		// The nesting is lp, then the ScrollView, then ll. Only the ScrollView scrolls, so all
		// content must go into ll.
		lp.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
		ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setVerticalScrollBarEnabled(true);
		ll.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		
		// WRAP_CONTENT height lets the column grow with each row added, and the ScrollView scrolls
		// once that height exceeds the screen.
		ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		lp.addView(sv);
		sv.addView(ll);
		// The content view is set before the rows are built. Views added to ll afterwards still
		// appear because they join a layout that is already attached.
		this.setContentView(lp);
		
		TextView bookingV = new TextView(this);
		bookingV.setTextColor(headerColor);
		bookingV.setTextSize(headerSize);
		bookingV.setText("Booking");
		bookingV.setPadding(5, 5, 5, 5);
		ll.addView(bookingV);
		
		// Every separator line shares this one LayoutParams object, so editing it changes all of
		// them at once.
		LinearLayout.LayoutParams lineLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		TextView lineV = new TextView(this);
		lineV.setLayoutParams(lineLP);
		lineV.setBackgroundColor(lineColor);
		// A 1-pixel-high TextView with a background color draws a thin horizontal rule across the
		// column.
		lineV.setHeight(1);
		lineV.setPadding(0,0,0,0);
		ll.addView(lineV);

		// Each data row follows the same pattern: a full-width RelativeLayout with its own pair of
		// params, one pinned to the left edge for the label and one pinned to the right for the
		// value.
		RelativeLayout bookingL = new RelativeLayout(this);
		bookingL.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		bookingL.setBackgroundColor(rowBackColor);
		// Each row gets fresh left and right params rather than reusing these, because each view's
		// layout rules are held in its own params object.
		RelativeLayout.LayoutParams paramsLeft = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		paramsLeft.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		RelativeLayout.LayoutParams paramsRight = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		paramsRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		ll.addView(bookingL);
		
		
		// id
		final long bookingId = lb.getId();
		
		TextView idV = new TextView(this);
		idV.setTextColor(rowColor);
		idV.setTextSize(rowSize);
		idV.setText("ID:");
		idV.setPadding(5,5,5,5);
		idV.setLayoutParams(paramsLeft);
		bookingL.addView(idV);

		TextView idV2 = new TextView(this);
		idV2.setTextColor(headerColor);
		idV2.setTextSize(rowSize);
		// Concatenating with an empty string turns the long into its decimal text, for example
		// 1532 becomes "1532".
		idV2.setText(bookingId+"");
		idV2.setPadding(5,5,5,5);
		idV2.setLayoutParams(paramsRight);
		bookingL.addView(idV2);
		
		TextView lineV2 = new TextView(this);
		lineV2.setBackgroundColor(lineColor2);
		lineV2.setLayoutParams(lineLP);
		lineV2.setHeight(1);
		lineV2.setPadding(0,0,0,0);
		ll.addView(lineV2);
		
		// total price
		RelativeLayout priceL = new RelativeLayout(this);
		priceL.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		priceL.setBackgroundColor(rowBackColor);
		RelativeLayout.LayoutParams paramsLeft2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		paramsLeft2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		RelativeLayout.LayoutParams paramsRight2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		paramsRight2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		ll.addView(priceL);
		
		// totalPrice+"" uses Double's default formatting, so 120 shows as "120.0" and 10000000
		// shows as "1.0E7". No currency or rounding is applied.
		final double totalPrice = lb.getTotalPrice();
		TextView priceV = new TextView(this);
		priceV.setTextColor(rowColor);
		priceV.setTextSize(rowSize);
		priceV.setText("Total Price:");
		priceV.setPadding(5,5,5,5);
		priceV.setLayoutParams(paramsLeft2);
		priceL.addView(priceV);

		TextView priceV2 = new TextView(this);
		priceV2.setTextColor(headerColor);
		priceV2.setTextSize(rowSize);
		priceV2.setText(totalPrice+"");
		priceV2.setPadding(5,5,5,5);
		priceV2.setLayoutParams(paramsRight2);
		priceL.addView(priceV2);

		TextView lineV3 = new TextView(this);
		lineV3.setBackgroundColor(lineColor2);
		lineV3.setLayoutParams(lineLP);
		lineV3.setHeight(1);
		ll.addView(lineV3);
		
		// arrival
		RelativeLayout arrivalL = new RelativeLayout(this);
		arrivalL.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		arrivalL.setBackgroundColor(rowBackColor);
		RelativeLayout.LayoutParams paramsLeft3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		paramsLeft3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		RelativeLayout.LayoutParams paramsRight3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		paramsRight3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		ll.addView(arrivalL);
		
		// The date strings are shown exactly as the model returns them; no parsing or formatting
		// happens here.
		final String arrival = lb.getArrival();
		TextView arrivalV = new TextView(this);
		arrivalV.setTextColor(rowColor);
		arrivalV.setTextSize(rowSize);
		arrivalV.setPadding(5,5,5,5);
		arrivalV.setText("Arrival Date:");
		arrivalV.setLayoutParams(paramsLeft3);
		arrivalL.addView(arrivalV);
		
		TextView arrivalV2 = new TextView(this);
		arrivalV2.setTextColor(headerColor);
		arrivalV2.setTextSize(rowSize);
		arrivalV2.setPadding(5,5,5,5);
		arrivalV2.setText(arrival);
		arrivalV2.setLayoutParams(paramsRight3);
		arrivalL.addView(arrivalV2);
		
		TextView lineV4 = new TextView(this);
		lineV4.setBackgroundColor(lineColor2);
		lineV4.setLayoutParams(lineLP);
		lineV4.setHeight(1);
		ll.addView(lineV4);
		
		// departure
		RelativeLayout departL = new RelativeLayout(this);
		departL.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		departL.setBackgroundColor(rowBackColor);
		RelativeLayout.LayoutParams paramsLeft4 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		paramsLeft4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		RelativeLayout.LayoutParams paramsRight4 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		paramsRight4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		ll.addView(departL);
		
		final String departure = lb.getDeparture();
		TextView departV = new TextView(this);
		departV.setTextColor(rowColor);
		departV.setTextSize(rowSize);
		departV.setPadding(5,5,5,5);
		departV.setText("Departure Date:");
		departV.setLayoutParams(paramsLeft4);
		departL.addView(departV);
		
		TextView departV2 = new TextView(this);
		departV2.setTextColor(headerColor);
		departV2.setTextSize(rowSize);
		departV2.setPadding(5,5,5,5);
		departV2.setText(departure);
		departV2.setLayoutParams(paramsRight4);
		departL.addView(departV2);
		
		TextView lineV5 = new TextView(this);
		lineV5.setBackgroundColor(lineColor2);
		lineV5.setLayoutParams(lineLP);
		lineV5.setHeight(1);
		ll.addView(lineV5);
		
		// date placed
		RelativeLayout dateL = new RelativeLayout(this);
		dateL.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		dateL.setBackgroundColor(rowBackColor);
		RelativeLayout.LayoutParams paramsLeft5 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		paramsLeft5.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		RelativeLayout.LayoutParams paramsRight5 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		paramsRight5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		ll.addView(dateL);
		
		// Date Placed is followed by a lineColor rule rather than lineColor2, which marks the end
		// of the basic booking rows before Status.
		final String datePlaced = lb.getBookDate();
		TextView dateV = new TextView(this);
		dateV.setTextColor(rowColor);
		dateV.setTextSize(rowSize);
		dateV.setPadding(5,5,5,5);
		dateV.setText("Date Placed:");
		dateV.setLayoutParams(paramsLeft5);
		dateL.addView(dateV);
		
		TextView dateV2 = new TextView(this);
		dateV2.setTextColor(headerColor);
		dateV2.setTextSize(rowSize);
		dateV2.setPadding(5,5,5,5);
		dateV2.setText(datePlaced);
		dateV2.setLayoutParams(paramsRight5);
		dateL.addView(dateV2);
		
		TextView lineV17 = new TextView(this);
		lineV17.setBackgroundColor(lineColor);
		lineV17.setLayoutParams(lineLP);
		lineV17.setHeight(1);
		ll.addView(lineV17);
		
		
		// status
		RelativeLayout statusL = new RelativeLayout(this);
		statusL.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		statusL.setBackgroundColor(rowBackColor);
		RelativeLayout.LayoutParams paramsLeftS = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		paramsLeftS.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		RelativeLayout.LayoutParams paramsRightS = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		paramsRightS.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		ll.addView(statusL);
		
		TextView statusV = new TextView(this);
		statusV.setTextColor(rowColor);
		statusV.setTextSize(rowSize);
		statusV.setPadding(5,5,5,5);
		statusV.setText("Status");
		statusV.setLayoutParams(paramsLeftS);
		statusL.addView(statusV);
		
		// A horizontal LinearLayout sits on the right side so the icon and status text stay
		// together as one right-aligned unit.
		LinearLayout statusLL = new LinearLayout(this);
		statusLL.setOrientation(LinearLayout.HORIZONTAL);
		statusLL.setLayoutParams(paramsRightS);
		statusL.addView(statusLL);
	
		
		
		// The status must be non-null, because equalsIgnoreCase is called on it both here and when
		// the buttons are chosen.
		final String status = lb.getStatus();
		
		ImageView statusImage = new ImageView(this);
		statusImage.setPadding(5,5,5,5);
		// Five status values map to icons, compared without regard to case. For any other value
		// the ImageView is still added, but it has no image and shows only padding beside the
		// text.
		if (status.equalsIgnoreCase("awaiting"))
		{
			statusImage.setImageResource(R.drawable.awaiting);
		}
		else if (status.equalsIgnoreCase("cancelled"))
		{
			statusImage.setImageResource(R.drawable.cancelled);
		}
		else if (status.equalsIgnoreCase("declined"))
		{
			statusImage.setImageResource(R.drawable.declined);
		}
		else if (status.equalsIgnoreCase("finished"))
		{
			statusImage.setImageResource(R.drawable.finished);
		}
		else if (status.equalsIgnoreCase("rejected"))
		{
			statusImage.setImageResource(R.drawable.rejected);
		}
		statusLL.addView(statusImage);
		TextView statusV2 = new TextView(this);
		statusV2.setTextColor(rowColor);
		statusV2.setTextSize(rowSize);
		statusV2.setPadding(5,5,5,5);
		// The raw status text is shown with its original case, for example "AWAITING".
		statusV2.setText(status);
		statusLL.addView(statusV2);
		
		TextView lineV6 = new TextView(this);
		lineV6.setBackgroundColor(lineColor);
		lineV6.setLayoutParams(lineLP);
		lineV6.setHeight(1);
		ll.addView(lineV6);
		
		TextView hotelV = new TextView(this);
		hotelV.setTextColor(headerColor);
		hotelV.setTextSize(headerSize);
		hotelV.setText("Hotel");
		hotelV.setPadding(5,5,5,5);
		ll.addView(hotelV);
		
		TextView hotellineV2 = new TextView(this);
		hotellineV2.setBackgroundColor(lineColor2);
		hotellineV2.setLayoutParams(lineLP);
		hotellineV2.setHeight(1);
		hotellineV2.setPadding(0,0,0,0);
		ll.addView(hotellineV2);

		RelativeLayout hotelL = new RelativeLayout(this);
		hotelL.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		hotelL.setBackgroundColor(rowBackColor);
		RelativeLayout.LayoutParams hotelparamsLeft = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		hotelparamsLeft.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		RelativeLayout.LayoutParams hotelparamsRight = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		hotelparamsRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		ll.addView(hotelL);
		
		
		TextView hotelnameV = new TextView(this);
		hotelnameV.setTextColor(rowColor);
		hotelnameV.setTextSize(rowSize);
		hotelnameV.setText("Hotel Name:");
		hotelnameV.setPadding(5,5,5,5);
		hotelnameV.setLayoutParams(hotelparamsLeft);
		hotelL.addView(hotelnameV);
		
		
		TextView hotelnameV2 = new TextView(this);
		hotelnameV2.setTextColor(headerColor);
		hotelnameV2.setTextSize(rowSize);
		// The hotel name is shown in full; only the room type below is shortened.
		hotelnameV2.setText(lb.getHotelName());
		hotelnameV2.setPadding(5,5,5,5);
		hotelnameV2.setLayoutParams(hotelparamsRight);
		hotelL.addView(hotelnameV2);
		
		TextView hotelnamelineV2 = new TextView(this);
		hotelnamelineV2.setBackgroundColor(lineColor2);
		hotelnamelineV2.setLayoutParams(lineLP);
		hotelnamelineV2.setHeight(1);
		hotelnamelineV2.setPadding(0,0,0,0);
		ll.addView(hotelnamelineV2);
		
		// ROOMS
		
		TextView roomV = new TextView(this);
		roomV.setTextColor(headerColor);
		roomV.setTextSize(headerSize);
		roomV.setPadding(5,5,5,5);
		roomV.setText("Room");
		roomV.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		ll.addView(roomV);
		
		TextView lineV7 = new TextView(this);
		lineV7.setBackgroundColor(lineColor);
		lineV7.setLayoutParams(lineLP);
		lineV7.setHeight(1);
		ll.addView(lineV7);
		
		// room type
		RelativeLayout roomL = new RelativeLayout(this);
		roomL.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		roomL.setBackgroundColor(rowBackColor);
		RelativeLayout.LayoutParams paramsLeft6 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		paramsLeft6.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		RelativeLayout.LayoutParams paramsRight6 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		paramsRight6.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		ll.addView(roomL);
		
		String roomType = lb.getRoomType();
		
		TextView typeV = new TextView(this);
		typeV.setTextColor(rowColor);
		typeV.setTextSize(rowSize);
		typeV.setPadding(5,5,5,5);
		typeV.setText("Room Type:");
		typeV.setLayoutParams(paramsLeft6);
		roomL.addView(typeV);
		
		TextView typeV2 = new TextView(this);
		typeV2.setTextColor(headerColor);
		typeV2.setTextSize(rowSize);
		typeV2.setPadding(5,5,5,5);
		// Strings longer than 30 characters keep their first 27 and gain "...", so the result is
		// exactly 30 long. A 35-character type becomes 27 characters plus "...". A type of exactly
		// 30 characters is left unchanged.
		if (roomType.length() > 30)
			roomType = roomType.substring(0, 27)+"...";
		typeV2.setText(roomType);
		typeV2.setLayoutParams(paramsRight6);
		roomL.addView(typeV2);
		
		TextView lineV8 = new TextView(this);
		lineV8.setBackgroundColor(lineColor2);
		lineV8.setLayoutParams(lineLP);
		lineV8.setHeight(1);
		ll.addView(lineV8);
		
		// total rooms
		RelativeLayout roomsL = new RelativeLayout(this);
		roomsL.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		roomsL.setBackgroundColor(rowBackColor);
		RelativeLayout.LayoutParams paramsLeft7 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		paramsLeft7.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		RelativeLayout.LayoutParams paramsRight7 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		paramsRight7.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		ll.addView(roomsL);
		
		final int totalRooms = lb.getTotalRooms();
		TextView roomsV = new TextView(this);
		roomsV.setTextColor(rowColor);
		roomsV.setTextSize(rowSize);
		roomsV.setPadding(5,5,5,5);
		roomsV.setText("Total Rooms");
		roomsV.setLayoutParams(paramsLeft7);
		roomsL.addView(roomsV);

		TextView roomsV2 = new TextView(this);
		roomsV2.setTextColor(headerColor);
		roomsV2.setTextSize(rowSize);
		roomsV2.setPadding(5,5,5,5);
		// Integer counts are converted to text the same way as the id, for example 2 becomes "2".
		roomsV2.setText(totalRooms+"");
		roomsV2.setLayoutParams(paramsRight7);
		roomsL.addView(roomsV2);
		
		TextView lineV9 = new TextView(this);
		lineV9.setBackgroundColor(lineColor2);
		lineV9.setLayoutParams(lineLP);
		lineV9.setHeight(1);
		ll.addView(lineV9);

		// persons
		RelativeLayout personsL = new RelativeLayout(this);
		personsL.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		personsL.setBackgroundColor(rowBackColor);
		RelativeLayout.LayoutParams paramsLeft8 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		paramsLeft8.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		RelativeLayout.LayoutParams paramsRight8 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		paramsRight8.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		ll.addView(personsL);
		
		final int persons = lb.getPersons();
		
		TextView personsV = new TextView(this);
		personsV.setTextColor(rowColor);
		personsV.setTextSize(rowSize);
		personsV.setPadding(5,5,5,5);
		personsV.setText("Persons:");
		personsV.setLayoutParams(paramsLeft8);
		personsL.addView(personsV);
		
		TextView personsV2 = new TextView(this);
		personsV2.setTextColor(headerColor);
		personsV2.setTextSize(rowSize);
		personsV2.setPadding(5,5,5,5);
		personsV2.setText(persons+"");
		personsV2.setLayoutParams(paramsRight8);
		personsL.addView(personsV2);
		
		TextView lineV10 = new TextView(this);
		lineV10.setBackgroundColor(lineColor2);
		lineV10.setLayoutParams(lineLP);
		lineV10.setHeight(1);
		ll.addView(lineV10);
		
		// guest details
		
		TextView guestV = new TextView(this);
		guestV.setTextColor(headerColor);
		guestV.setTextSize(headerSize);
		guestV.setPadding(5,5,5,5);
		guestV.setText("Guest");
		ll.addView(guestV);
		
		TextView lineV11 = new TextView(this);
		lineV11.setBackgroundColor(lineColor);
		lineV11.setLayoutParams(lineLP);
		lineV11.setHeight(1);
		ll.addView(lineV11);

		// first name
		RelativeLayout fnameL = new RelativeLayout(this);
		fnameL.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		fnameL.setBackgroundColor(rowBackColor);
		RelativeLayout.LayoutParams paramsLeft9 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		paramsLeft9.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		RelativeLayout.LayoutParams paramsRight9 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		paramsRight9.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		ll.addView(fnameL);
		
		final String firstname = lb.getFirstname();
		
		TextView fnameV = new TextView(this);
		fnameV.setTextColor(rowColor);
		fnameV.setTextSize(rowSize);
		fnameV.setText("First Name:");
		fnameV.setPadding(5,5,5,5);
		fnameV.setLayoutParams(paramsLeft9);
		fnameL.addView(fnameV);
		
		TextView fnameV2 = new TextView(this);
		fnameV2.setTextColor(headerColor);
		fnameV2.setTextSize(rowSize);
		fnameV2.setText(firstname);
		fnameV2.setPadding(5,5,5,5);
		fnameV2.setLayoutParams(paramsRight9);
		fnameL.addView(fnameV2);
		
		TextView lineV12 = new TextView(this);
		lineV12.setBackgroundColor(lineColor2);
		lineV12.setLayoutParams(lineLP);
		lineV12.setHeight(1);
		ll.addView(lineV12);
		
		// last name
		RelativeLayout lnameL = new RelativeLayout(this);
		lnameL.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		lnameL.setBackgroundColor(rowBackColor);
		RelativeLayout.LayoutParams paramsLeft10 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		paramsLeft10.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		RelativeLayout.LayoutParams paramsRight10 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		paramsRight10.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		ll.addView(lnameL);
		
		final String lastname = lb.getLastname();
		
		TextView lnameV = new TextView(this);
		lnameV.setTextColor(rowColor);
		lnameV.setTextSize(rowSize);
		lnameV.setPadding(5,5,5,5);
		lnameV.setText("Last Name:");
		lnameV.setLayoutParams(paramsLeft10);
		lnameL.addView(lnameV);
		
		TextView lnameV2 = new TextView(this);
		lnameV2.setTextColor(headerColor);
		lnameV2.setTextSize(rowSize);
		lnameV2.setPadding(5,5,5,5);
		lnameV2.setText(lastname);
		lnameV2.setLayoutParams(paramsRight10);
		lnameL.addView(lnameV2);
		
		TextView lineV13 = new TextView(this);
		lineV13.setBackgroundColor(lineColor2);
		lineV13.setLayoutParams(lineLP);
		lineV13.setHeight(1);
		ll.addView(lineV13);
		
		// country
		RelativeLayout countryL = new RelativeLayout(this);
		countryL.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		countryL.setBackgroundColor(rowBackColor);
		RelativeLayout.LayoutParams paramsLeft11 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		paramsLeft11.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		RelativeLayout.LayoutParams paramsRight11= new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		paramsRight11.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		ll.addView(countryL);
		
		final String country = lb.getCountry();
		
		TextView countryV = new TextView(this);
		countryV.setTextColor(rowColor);
		countryV.setTextSize(rowSize);
		countryV.setPadding(5,5,5,5);
		countryV.setText("Country:");
		countryV.setLayoutParams(paramsLeft11);
		countryL.addView(countryV);
		
		TextView countryV2 = new TextView(this);
		countryV2.setTextColor(headerColor);
		countryV2.setTextSize(rowSize);
		countryV2.setPadding(5,5,5,5);
		countryV2.setText(country);
		countryV2.setLayoutParams(paramsRight11);
		countryL.addView(countryV2);
		
		TextView lineV14 = new TextView(this);
		lineV14.setBackgroundColor(lineColor2);
		lineV14.setLayoutParams(lineLP);
		lineV14.setHeight(1);
		ll.addView(lineV14);
		
		// city
		RelativeLayout cityL = new RelativeLayout(this);
		cityL.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		cityL.setBackgroundColor(rowBackColor);
		RelativeLayout.LayoutParams paramsLeft12 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		paramsLeft12.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		RelativeLayout.LayoutParams paramsRight12 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		paramsRight12.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		ll.addView(cityL);
		
		final String city = lb.getCity();
		
		TextView cityV = new TextView(this);
		cityV.setTextColor(rowColor);
		cityV.setTextSize(rowSize);
		cityV.setPadding(5,5,5,5);
		cityV.setText("City:");
		cityV.setLayoutParams(paramsLeft12);
		cityL.addView(cityV);
		
		TextView cityV2 = new TextView(this);
		cityV2.setTextColor(headerColor);
		cityV2.setTextSize(rowSize);
		cityV2.setPadding(5,5,5,5);
		cityV2.setText(city);
		cityV2.setLayoutParams(paramsRight12);
		cityL.addView(cityV2);
		
		TextView lineV15 = new TextView(this);
		lineV15.setBackgroundColor(lineColor2);
		lineV15.setLayoutParams(lineLP);
		lineV15.setHeight(1);
		ll.addView(lineV15);
		
		// telephone
		RelativeLayout telL = new RelativeLayout(this);
		telL.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		telL.setBackgroundColor(rowBackColor);
		RelativeLayout.LayoutParams paramsLeft13 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		paramsLeft13.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		RelativeLayout.LayoutParams paramsRight13 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		paramsRight13.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		ll.addView(telL);
		
		final String tel = lb.getTel();
		TextView telV = new TextView(this);
		telV.setTextColor(rowColor);
		telV.setTextSize(rowSize);
		telV.setPadding(5,5,5,5);
		telV.setText("Telephone:");
		telV.setLayoutParams(paramsLeft13);
		telL.addView(telV);
		
		TextView telV2 = new TextView(this);
		telV2.setTextColor(headerColor);
		telV2.setTextSize(rowSize);
		telV2.setPadding(5,5,5,5);
		telV2.setText(tel);
		telV2.setLayoutParams(paramsRight13);
		telL.addView(telV2);
		
		TextView lineV16 = new TextView(this);
		lineV16.setBackgroundColor(lineColor2);
		lineV16.setLayoutParams(lineLP);
		lineV16.setHeight(1);
		ll.addView(lineV16);
		
		// email
		RelativeLayout emailL = new RelativeLayout(this);
		emailL.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		emailL.setBackgroundColor(rowBackColor);
		RelativeLayout.LayoutParams paramsLeft14 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		paramsLeft14.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		RelativeLayout.LayoutParams paramsRight14 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		paramsRight14.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		ll.addView(emailL);
		
		final String email = lb.getEmail();
		
		TextView emailV = new TextView(this);
		emailV.setTextColor(rowColor);
		emailV.setTextSize(rowSize);
		emailV.setPadding(5,5,5,5);
		emailV.setText("Email:");
		emailV.setLayoutParams(paramsLeft14);
		emailL.addView(emailV);
		
		TextView emailV2 = new TextView(this);
		emailV2.setTextColor(headerColor);
		emailV2.setTextSize(rowSize);
		emailV2.setPadding(5,5,5,5);
		emailV2.setText(email);
		emailV2.setLayoutParams(paramsRight14);
		// The email row has no separator under it; the button table follows directly.
		emailL.addView(emailV2);
		
		// add the buttons
		
		TableLayout tl = new TableLayout(this);
		tl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		tl.setGravity(Gravity.FILL_HORIZONTAL);
		TableRow tr = new TableRow(this);
		tr.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		tr.setPadding(2,5,0,2);
		// Vertically centred gravity keeps buttons of different heights on a common centre line.
		tr.setGravity(Gravity.CENTER_VERTICAL | Gravity.FILL_HORIZONTAL);
		tl.addView(tr);
		
		// the button's label decides which status update is requested
		OnClickListener listener = new OnClickListener()
			{
				// The cast assumes every view using this listener is a Button. Labels are trimmed
				// and compared without regard to case, so " Reject" matches "reject". A label
				// matching no branch does nothing.
				public void onClick(View view)
				{
					Button btn = (Button)view;
					String text = (String)btn.getText();
					if (text.trim().equalsIgnoreCase("finish"))
					{
						// Only the OK button leads to an update. Cancel just closes the dialog and
						// leaves the booking unchanged.
						AlertDialog.Builder b = new AlertDialog.Builder(LatestBooking.this);
						b.setPositiveButton("OK", new DialogInterface.OnClickListener()
							{

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// The confirmation is dismissed before the update starts, so
									// the progress dialog does not stack on top of it.
									updateLatestBookingStatus(bookingId, "FINISHED");
								}
								
							});
						b.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
						{

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
							
						});
						b.setTitle("Information");
						b.setMessage("Are you sure you want to update the status?");
						b.show();
					}
					else if (text.trim().equalsIgnoreCase("reject"))
					{
						// The booking decides whether a rejection needs a written reason. If it
						// does, a text dialog opens instead of the plain confirmation.
						boolean needsRejectMessage = lb.needsRejectMessage();
						
						if (needsRejectMessage)
						{
							// The status is always passed in upper case, the same form the other
							// branches send.
							createRejectMessageDialog(bookingId, "REJECTED");
						}
						else
						{
							AlertDialog.Builder b = new AlertDialog.Builder(LatestBooking.this);
							b.setPositiveButton("OK", new DialogInterface.OnClickListener()
							{

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									updateLatestBookingStatus(bookingId, "REJECTED");
								}
								
							});
							b.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
							{

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
								
							});
							b.setTitle("Information");
							b.setMessage("Are you sure you want to update the status?");
							b.show();
						}
					}
					else if (text.trim().equalsIgnoreCase("decline"))
					{
						// Decline follows the same confirm-then-update pattern as Finish, with
						// "DECLINED" as the new status.
						AlertDialog.Builder b = new AlertDialog.Builder(LatestBooking.this);
						b.setPositiveButton("OK", new DialogInterface.OnClickListener()
						{

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								updateLatestBookingStatus(bookingId, "DECLINED");
							}
							
						});
						b.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
						{

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
							
						});
						b.setTitle("Information");
						b.setMessage("Are you sure you want to update the status?");
						b.show();
					}
					else if (text.trim().equalsIgnoreCase("back"))
					{
						// Leaving through this button reports RESULT_CANCELED, so the caller
						// receives no change.
						LatestBooking.this.setResult(RESULT_CANCELED);
						LatestBooking.this.finish();
					}
				}		
			};
			 
		// The Back button is always created, but it is added to the row only at the end, so it
		// sits after any status buttons.
		Button btnCancel = new Button(this);
		btnCancel.setText("Back");
		Drawable backD = this.getResources().getDrawable(R.drawable.back);
		// setCompoundDrawables draws nothing for a drawable without bounds, so each icon is sized
		// to its intrinsic width and height before it is attached.
		backD.setBounds(0, 0, backD.getIntrinsicWidth(), backD.getIntrinsicHeight());
		btnCancel.setOnClickListener(listener);
		btnCancel.setCompoundDrawables(backD, null, null, null);
		
		// The status picks the buttons. FINISHED gets Reject plus Back; AWAITING gets Finish,
		// Decline and Back; any other status, for example "cancelled", gets only Back. The
		// comparison ignores case.
		if (status.equalsIgnoreCase("FINISHED"))
		{
			Button btnReject = new Button(this);
			Drawable rejectedD = this.getResources().getDrawable(R.drawable.rejected);
			rejectedD.setBounds(0, 0, rejectedD.getIntrinsicWidth(), rejectedD.getIntrinsicHeight());
			btnReject.setCompoundDrawables(rejectedD, null, null, null);
			tr.addView(btnReject);
			// This button's label sends the click into the "reject" branch of the shared listener.
			btnReject.setText(" Reject");
			btnReject.setGravity(Gravity.CENTER);
			btnReject.setOnClickListener(listener);
		}
		else if (status.equalsIgnoreCase("AWAITING"))
		{
			Button btnFinish = new Button(this);
			Drawable finishD = this.getResources().getDrawable(R.drawable.finished);
			finishD.setBounds(0, 0, finishD.getIntrinsicWidth(), finishD.getIntrinsicHeight());
			btnFinish.setCompoundDrawables(finishD, null, null, null);
			tr.addView(btnFinish);
			// The leading space puts a gap between the icon and the text. The listener trims it
			// away before matching.
			btnFinish.setText(" Finish");
			btnFinish.setGravity(Gravity.CENTER);
			btnFinish.setOnClickListener(listener);
			
			Button btnDeclined = new Button(this);
			Drawable declinedD = this.getResources().getDrawable(R.drawable.declined);
			declinedD.setBounds(0, 0, declinedD.getIntrinsicWidth(), declinedD.getIntrinsicHeight());
			btnDeclined.setCompoundDrawables(declinedD, null, null, null);
			tr.addView(btnDeclined);
			btnDeclined.setText(" Decline");
			btnDeclined.setGravity(Gravity.CENTER);
			btnDeclined.setOnClickListener(listener);
		}
		
		
		
		
		
		
		// Added last, so Back is always the rightmost cell in the row.
		tr.addView(btnCancel);
		

		// The button table is the final child of the column.
		ll.addView(tl);
		
	}
	
	/**
	 * The hardware back key matches the Back button by finishing with RESULT_CANCELED and
	 * reporting the key as handled. Every other key returns false, so it is reported as not
	 * handled here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			setResult(RESULT_CANCELED);
			finish();
			return true;
		}
		else
			return false;
	}
	
	/**
	 * Shows a dialog asking for a rejection reason, then sends it along with the given status. The
	 * dialog uses its own Cancel and Update buttons placed in a table row. Because these are plain
	 * views and not builder buttons, a failed check leaves the dialog open.
	 */
	private void createRejectMessageDialog(final long bookingId, final String status)
	{
		// This local ll is the dialog's own layout and hides the field of the same name inside
		// this method.
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		TextView tv = new TextView(this);
		tv.setText("Reject Message");
		tv.setGravity(Gravity.LEFT);
		ll.addView(tv);
		
		final EditText et = new EditText(this);
		et.setSingleLine(false);
		// Allows multi-line input and reserves at least three lines of height.
		et.setMinLines(3);
		
		ll.addView(et, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		
		TableLayout tl = new TableLayout(this);
		tl.setGravity(Gravity.CENTER);
		
		ll.addView(tl, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		
		TableRow row1 = new TableRow(this);
		
		tl.addView(row1);
		
		AlertDialog.Builder builder = new Builder(this);
		
		builder.setTitle("Reject Message");
		builder.setView(ll);
		
		// The dialog is created before the buttons so that both click handlers can capture d and
		// dismiss it.
		final AlertDialog d = builder.create();
		
		Button btnCancel = new Button(this);
		btnCancel.setText("Cancel");
		
		row1.addView(btnCancel);
		
		btnCancel.setOnClickListener(new OnClickListener()
			{
				public void onClick(View view)
				{
					d.dismiss();
				}
			});
		
		Button btnSend = new Button(this);
		btnSend.setText("Update");
		btnSend.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				String rejectionMessage = et.getText().toString();
				
				// This pattern matches strings made only of whitespace. Together with the
				// empty-string check it rejects "" and "   " but accepts " a ".
				Pattern regEmpty = Pattern.compile("^\\s+$");
				
				if (rejectionMessage.equals("") || regEmpty.matcher(rejectionMessage).matches())
				{
					// setError marks the field, and returning early keeps the dialog open so the
					// user can correct the input.
					et.setError("Rejection Message field is required.");
					return;
				}
				
				d.dismiss();
				
				// The message is sent as typed, including any leading or trailing spaces.
				updateLatestBookingStatus(bookingId, status, rejectionMessage);
				
			}
		});
		
		row1.addView(btnSend);
		
		d.show();
		
		
		
	}
	
	/**
	 * Starts a status update that carries a rejection message, with an untitled progress dialog
	 * shown while it runs. For bookingId 42, "REJECTED" and "Room unavailable", the task receives
	 * the status URL, "42", "REJECTED" and "Room unavailable", in that order.
	 */
	private void updateLatestBookingStatus(long bookingId, String status, String message)
	{
		progress = new ProgressDialog(this);
		progress.setMessage("Updating status...");
		progress.show();
		
		UpdateBookingStatusTask bookingAsync = new UpdateBookingStatusTask();
		// The task is handed the same progress dialog as the field, so the task and the callback
		// both refer to it.
		bookingAsync.progress = progress;
		// this update's own dialog, as another update may start before this one ends
		final ProgressDialog dialog = progress;
		
		bookingAsync.listener = new OnBookingUpdatedListener()
		{
			public void bookingUpdated(com.selsavel.model.LatestBooking lb,
					boolean updated, String... messages) {
				// The callback dismisses its own captured dialog and clears the shared field once
				// the task reports back.
				dialog.dismiss();
				progress = null;
				AlertDialog.Builder d = new Builder(LatestBooking.this);

				d.setTitle("Booking Information");
				
				// Messages are joined with no separator, so "Status " and "updated" become "Status
				// updated". A null or empty array gives an empty message body.
				String result = "";
				
				if (messages != null && messages.length > 0)
				{
					for (String curMessage : messages)
					{
						result+= curMessage;
					}
				}
				
				d.setMessage(result);
				// The result dialog cannot be cancelled, so only OK closes it and only OK can end
				// the activity.
				d.setCancelable(false);
				d.setPositiveButton("OK",new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
							// On success the activity returns RESULT_OK and closes. On failure it
							// stays open on the same booking so the user can try again.
							if (updated)
							{
								LatestBooking.this.setResult(RESULT_OK);
								LatestBooking.this.finish();
							}
						}
					});
				d.show();
			}
		};
		
		// The booking id travels as decimal text, alongside the URL constant from the booking
		// model.
		bookingAsync.execute(com.selsavel.model.LatestBooking.UPDATE_BOOKING_STATUS_URL,String.valueOf(bookingId),status, message);
	}
	
	/**
	 * Starts a status update with no message. Unlike the three-argument version, its progress
	 * dialog has a title, and only three arguments go to the task.
	 */
	private void updateLatestBookingStatus(long bookingId, String status)
	{
		progress = new ProgressDialog(this);
		progress.setTitle("Last Month's Bookings");
		progress.setMessage("Updating status...");
		progress.show();
		
		UpdateBookingStatusTask bookingAsync = new UpdateBookingStatusTask();
		bookingAsync.progress = progress;
		// this update's own dialog, as another update may start before this one ends
		final ProgressDialog dialog = progress;
		
		bookingAsync.listener = new OnBookingUpdatedListener()
		{
			public void bookingUpdated(com.selsavel.model.LatestBooking lb,
					boolean updated, String...messages) {
				// Same completion handling as the message variant: dismiss this update's dialog,
				// clear the field, then show the result.
				dialog.dismiss();
				progress = null;
				
				Builder d = new Builder(LatestBooking.this);
				
				d.setTitle("Booking Information");

				
				String result = "";
				
				if (messages != null && messages.length > 0)
				{
					for (String curMessage : messages)
					{
						result+= curMessage;
					}
				}
				
				d.setMessage(result);
				d.setCancelable(false);
				d.setPositiveButton("OK",new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
							// Only a reported success finishes the activity with RESULT_OK;
							// otherwise the screen stays open.
							if (updated)
							{
								LatestBooking.this.setResult(RESULT_OK);
								LatestBooking.this.finish();
							}
						}
					});
				d.show();
			}
		};
		
		// The task receives the URL, the id as text and the status, with no message argument.
		bookingAsync.execute(com.selsavel.model.LatestBooking.UPDATE_BOOKING_STATUS_URL,String.valueOf(bookingId),status);
	}
}
