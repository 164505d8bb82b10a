/*
 * Holds one booking record in mutable fields set through setters, plus class-wide static state for
 * paging, sorting and filtering a booking list. SORTERS and FILTERS map integer choices to
 * query-string fragments, and SORT_SELECTED and FILTER_SELECTED pick the current entries. The
 * bookDate2 and arrival2 strings are parsed into Calendar values, and needsRejectMessage compares
 * the arrival against the current time. Static fields are shared by every instance and are not
 * part of serialized state.
 */
package com.selsavel.model;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Map;

public class LatestBooking implements Serializable{
	
	private static final long serialVersionUID = -6878566557418067333L;

	
	//region Constants
	public static final int LATEST_BOOKING_UPDATED = 1;
	
	
	public static final int NEXT_PAGE = 1, PREVIOUS_PAGE = 0;
	/**
	 * Paging state is kept both as strings and as ints, each starting at page 1 of 1; the two
	 * forms are separate fields.
	 */
	public static String PAGE = "1", PAGES = "1";
	public static int CURRENT_PAGE = 1, TOTAL_PAGES = 1;
	
	public static final int FILTER = 2, INFO = 3, GO_TO = 5, EXIT = 4, CREDENTIALS = 6, SETTINGS = 7;
	
	public static String LATEST_BOOKING_URL = "https://www.reservations-host.example/mobile/hotelier/load_latest_bookings_async.php",
						 UPDATE_BOOKING_STATUS_URL = "https://www.reservations-host.example/mobile/hotelier/update_bookings_status_async.php";
	
	//SORTING
	public final static int  	
		BOOKING_ID_ASC = 1,
		BOOKING_ID_DESC = 2, 
		DATE_PLACED_ASC = 3,
		DATE_PLACED_DESC = 4,
		BOOK_FROM_ASC = 5,
		BOOK_FROM_DESC = 6;
	
	/**
	 * The default sort is by date placed, descending; FILTER_SELECTED 5 maps to the empty fragment
	 * in FILTERS, so by default no status restriction is added.
	 */
	public static int SORT_SELECTED = DATE_PLACED_DESC, FILTER_SELECTED = 5;
	
	//SORTING AND FILTERING query fragments
	public static Map<Integer, String>  SORTERS = new Hashtable<Integer, String>(), 
									    FILTERS = new Hashtable<Integer, String>();
	
	public static int PREVIOUS_DAYS = -31;
	
	static{
		//FILTERS
		FILTERS.put(0, "&status=AWAITING");
		FILTERS.put(1, "&status=CANCELLED");
		FILTERS.put(2, "&status=DECLINED");
		FILTERS.put(3, "&status=FINISHED");
		FILTERS.put(4, "&status=REJECTED");
		// Key 5 maps to an empty fragment, so appending it leaves a query unchanged; Hashtable
		// returns null for keys outside 0 to 5.
		FILTERS.put(5, "");
		
		//SORTERS
		SORTERS.put(BOOKING_ID_ASC, "&sort=BOOKING_ID&order=asc");
		// Keys are the sorting constants, and each fragment names a column and an order; for
		// example, DATE_PLACED_DESC (4) yields "&sort=DATE_PLACED&order=desc".
		SORTERS.put(BOOKING_ID_DESC, "&sort=BOOKING_ID&order=desc");
		SORTERS.put(DATE_PLACED_ASC, "&sort=DATE_PLACED&order=asc");
		SORTERS.put(DATE_PLACED_DESC, "&sort=DATE_PLACED&order=desc");
		SORTERS.put(BOOK_FROM_ASC, "&sort=BOOK_FROM&order=asc");
		SORTERS.put(BOOK_FROM_DESC, "&sort=BOOK_FROM&order=desc");
	}
	
	//endregion

	private long id = 0;
	/**
	 * bookDate and arrival are stored exactly as given; bookDate2 and arrival2 must be numeric
	 * year-month-day strings split by hyphens for the Calendar getters to work.
	 */
	private String bookDate, guestName, arrival, departure, status, email, tel, roomType, bookDate2, arrival2, country, city, firstname, lastname, hotelName;
	private int persons, totalRooms;
	private double totalPrice;
	
	public LatestBooking(){ }
	
	/**
	 * Sets seven fields; the rest stay null, 0 or 0.0 until their setters are called.
	 */
	public LatestBooking(long i, String b, String g, String a, String d, String s, double t){
		setId(i); setBookDate(b); setGuestName(g); setArrival(a); setDeparture(d); setStatus(s); setTotalPrice(t);
	}
	
	public void setId(long id){this.id = id;}public long getId(){return id;}
	public void setBookDate(String date){this.bookDate = date;}public String getBookDate(){return bookDate;}
	public void setArrival(String date){this.arrival = date;}public String getArrival(){return arrival;}
	public void setDeparture(String date){this.departure = date;}public String getDeparture(){return departure;}
	public void setStatus(String s){this.status = s;}public String getStatus(){return status;}
	public void setTotalPrice(double p){this.totalPrice = p;}public double getTotalPrice(){return totalPrice;}
	public void setGuestName(String gn){this.guestName = gn;}public String getGuestName(){return guestName;}
	public void setEmail(String e){this.email = e;}public String getEmail(){return email;}
	public void setTel(String t){this.tel = t;}public String getTel(){return tel;}
	public void setPersons(int p){this.persons = p;}public int getPersons(){return persons;}
	public void setTotalRooms(int t){this.totalRooms = t;}public int getTotalRooms(){return totalRooms;}
	public void setRoomType(String rt){this.roomType = rt;}public String getRoomType(){return roomType;}
	public void setBookDate2(String date){this.bookDate2 = date;}public String getBookDate2(){return bookDate2;}
	
	/**
	 * Only year, month and day are set, so the time of day stays at the moment of the call. A null
	 * bookDate2 throws NullPointerException, fewer than three parts throws
	 * ArrayIndexOutOfBoundsException, and non-digits throw NumberFormatException.
	 */
	public Calendar getBookDateCalendar()
	{
		Calendar c = Calendar.getInstance();
		String ar[] = bookDate2.split("-");
		c.set(Calendar.YEAR, Integer.parseInt(ar[0]));
		// Calendar months are zero-based, so a month part of 3 becomes 2; Calendar is lenient by
		// default, so an out-of-range day rolls into the next month.
		c.set(Calendar.MONTH, Integer.parseInt(ar[1]) - 1);
		c.set(Calendar.DATE, Integer.parseInt(ar[2]));
		
		
		return c;
	}
	
	public void setArrival2(String date){this.arrival2 = date;}public String getArrival2(){return arrival2;}
	
	/**
	 * Parses arrival2 the same way getBookDateCalendar parses bookDate2, with the same exceptions
	 * and the current time of day.
	 */
	public Calendar getArrivalCalendar()
	{
		Calendar c = Calendar.getInstance();
		String ar[] = arrival2.split("-");
		c.set(Calendar.YEAR, Integer.parseInt(ar[0]));
		c.set(Calendar.MONTH, Integer.parseInt(ar[1]) - 1);
		c.set(Calendar.DATE, Integer.parseInt(ar[2]));
		
		
		return c;
	}
	
	/**
	 * Returns true only when status is exactly "FINISHED" and the arrival is still ahead. An
	 * arrival dated today carries a clock time read just after t, so it is not earlier than t. A
	 * null status throws NullPointerException.
	 */
	public boolean needsRejectMessage()
	{
		boolean needs = false;
		if(status.equals("FINISHED")){
			Calendar t = Calendar.getInstance();
			if(t.getTimeInMillis() < getArrivalCalendar().getTimeInMillis())
				needs = true;
		}
			
		
		return needs;
	}
	
	public void setCountry(String country){this.country  = country;}
	public String getCountry(){return country;}
	
	public void setCity(String city){this.city  = city;}
	public String getCity(){return city;}
	
	
	
	
	public void setFirstname(String firstname){this.firstname = firstname;}
	public String getFirstname(){return this.firstname;}
	
	public void setLastname(String lastname){this.lastname = lastname;}
	public String getLastname(){return this.lastname;}
	
	
	

	public void setHotelName(String hotelName){ this.hotelName =  hotelName;}
	public String getHotelName(){return this.hotelName;}
}
