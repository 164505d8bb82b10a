/*
 * Fetches one page of bookings with an HTTP GET on a background thread and turns the JSON reply
 * into LatestBooking objects on the UI thread. doInBackground sends the stored session id as a
 * PHPSESSID cookie and reads the whole body into a string, which stays empty if the request fails.
 * onPostExecute parses that string, stores the paging values in static LatestBooking fields and
 * passes the list to the listener. Progress text travels through the shared message field, set
 * before each publishProgress and shown by onProgressUpdate.
 */
package com.selsavel;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.selsavel.model.LatestBooking;
import com.selsavel.model.OnLatestBookingListener;
import com.selsavel.model.User;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LatestBookingTask extends AsyncTask<String, Integer, String>
{
	public ProgressDialog progress;
	
	ArrayList<LatestBooking> latestBookingsList;
	public OnLatestBookingListener latestBookingListener;
	
	String message = "";
	
	@Override
	protected void onPostExecute(String result)
	{
		try
		{
			JSONObject jsonO = new JSONObject(result);
			String answer = jsonO.getString("answer");
			
			// The comparison ignores case; an answer other than true, false or not_logged changes
			// nothing and does not call the listener.
			if (answer.toLowerCase().equals("true"))
			{
				String pages = jsonO.getString("ps");
				String page = jsonO.getString("pg");
				JSONArray jsonAr = jsonO.getJSONArray("bookings");

				// Paging is kept both as the raw strings and as ints; a non-numeric pg or ps
				// throws NumberFormatException, which the JSONException handler below does not
				// catch.
				LatestBooking.PAGE = page;
				LatestBooking.PAGES = pages;
				LatestBooking.CURRENT_PAGE = Integer.parseInt(page);
				LatestBooking.TOTAL_PAGES = Integer.parseInt(pages);
				
				latestBookingsList = new ArrayList<LatestBooking>();
				
				for (int b=0; b<jsonAr.length(); b++)
				{
					JSONObject curO = jsonAr.getJSONObject(b);
					
					// Each field is read with getString, so one missing key throws and drops the
					// whole page, not just this booking; numeric fields are parsed from strings,
					// e.g. "per":"2" gives 2 persons.
					long bookingId = Long.parseLong(curO.getString("aa"));
					String hotelName = curO.getString("hn");
					String bookDate = curO.getString("bd");
					String bookDate2 = curO.getString("bd2");
					String arrival = curO.getString("ar");
					String arrival2 = curO.getString("ar2");
					String departure = curO.getString("de");
					String guest = curO.getString("gn");
					String status = curO.getString("st");
					String email = curO.getString("em");
					String tel = curO.getString("ct");
					int persons = Integer.parseInt(curO.getString("per"));
					int totalRooms = Integer.parseInt(curO.getString("tr"));
					double totalPrice = Double.parseDouble(curO.getString("tp"));
					String roomType = curO.getString("rt");
					String country = curO.getString("country");
					String city = curO.getString("city");
					String fname = curO.getString("fname");
					String lname = curO.getString("lname");
					
					LatestBooking lb = new LatestBooking();
					lb.setId(bookingId);
					lb.setHotelName(hotelName);
					lb.setBookDate(bookDate);
					lb.setBookDate2(bookDate2);
					lb.setArrival(arrival);
					lb.setArrival2(arrival2);
					lb.setDeparture(departure);
					lb.setGuestName(guest);
					lb.setFirstname(fname);
					lb.setLastname(lname);
					lb.setStatus(status);
					lb.setTotalPrice(totalPrice);
					lb.setEmail(email);
					lb.setTel(tel);
					lb.setPersons(persons);
					lb.setTotalRooms(totalRooms);
					lb.setRoomType(roomType);
					lb.setCountry(country);
					lb.setCity(city);
					
					latestBookingsList.add(lb);
				}
				
				// The listener is only reached on a true answer; the other branches only change
				// the dialog text.
				if (latestBookingListener!=null)
				{
					latestBookingListener.bookingDone(latestBookingsList);
				}
			} 
			else if (answer.toLowerCase().equals("false"))
			{
				// Unlike the catch block below, these branches need progress set before execute,
				// since it is used without a null check.
				progress.setMessage("An erroc ocurred.");
			}
			else if (answer.toLowerCase().equals("not_logged"))
			{
				progress.setMessage("User not logged");
			}
		} 
		catch (JSONException e) 
		{
			// An empty result from a failed request also ends up here, because parsing an empty
			// string throws JSONException.
			message = "An error ocurred,exception";
			progress.setMessage(message);
			e.printStackTrace();
		}
		
	}
	
	protected void onProgressUpdate(Integer... params)
	{
		if (progress!=null && progress.isShowing())
		{
			progress.setMessage(message);
		} 
	}
	
	@Override
	protected String doInBackground(String... params) 
	{
		String bookingsUrl = params[0];
		
		StringBuilder builder = new StringBuilder();
		
		DefaultHttpClient httpClient = new DefaultHttpClient();
        
		HttpGet httpGet = new HttpGet(bookingsUrl);
		
        BasicClientCookie sessionCookie = new BasicClientCookie("PHPSESSID",User.SESSION);
        sessionCookie.setVersion(0);
        // The domain comes from the request URL's host so the cookie store sends it with this
        // request, and path "/" covers every path on that host.
        sessionCookie.setDomain(httpGet.getURI().getHost());
        sessionCookie.setPath("/");
        httpClient.getCookieStore().addCookie(sessionCookie);
        
		try
		{
			message = "Contacting server...";
			publishProgress(0);
			
			HttpResponse response = httpClient.execute(httpGet);

			HttpEntity ht = response.getEntity();
			InputStream input = ht.getContent();
			
			message = "Data received";
			publishProgress(0);
			
			byte[] buffer = new byte[1024];
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			while (true)
			{
				int bytesRead = input.read(buffer, 0, buffer.length);
				// read returns -1 at the end of the stream; zero is treated as the end as well.
				if (bytesRead<=0)
				{
					break;
				}
				bytes.write(buffer, 0, bytesRead);
			}
			// decoded once, so a character split between two reads stays whole
			builder.append(bytes.toString("UTF-8"));
			
			message = "Processing data...";
			publishProgress(0);
			
			input.close();
		} 
		catch (Exception e)
		{
			// A failure is only logged, and the method still returns what was collected, usually
			// an empty string, which onPostExecute then fails to parse.
			e.printStackTrace();
		}
		finally
		{
			httpClient.getConnectionManager().shutdown();
		}
		
		return builder.toString();
	}

}
