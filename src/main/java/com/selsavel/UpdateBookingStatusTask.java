/*
 * Posts a booking status change on a background thread and reports the server's verdict to a
 * listener. The caller passes the URL, booking id and status, plus optional comments as a fourth
 * argument; doInBackground form-encodes them, attaches the session cookie and returns the full
 * reply, or an empty string on failure. onPostExecute turns the JSON answer into a success flag
 * and an array of messages for the listener. Progress text is shared through the message field, as
 * in the other tasks.
 */
package com.selsavel;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.selsavel.model.OnBookingUpdatedListener;
import com.selsavel.model.User;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class UpdateBookingStatusTask extends AsyncTask<String, Integer, String>
{
	public ProgressDialog progress;
	
	public OnBookingUpdatedListener listener;
	
	String message = "";
	
	@Override
	protected void onPostExecute(String result)
	{
		try
		{
			JSONObject jsonO = new JSONObject(result);
			String answer = jsonO.getString("answer");
			
			if (answer.toLowerCase().equals("true"))
			{
				JSONArray messages = jsonO.getJSONArray("messages");
				String[] messagesAr;
				
				// Both branches give an array as long as messages, so an empty messages array
				// yields a zero-length array and the loop is skipped.
				if (messages.length()>0)
					messagesAr = new String[messages.length()];
				else
				{
					messagesAr = new String[0];
				}
				
				for (int i=0; i<messages.length(); i++)
				{
					messagesAr[i] = messages.getString(i);
				}
				
				if (listener!=null)
				{
					// The first argument is always null in every call from this task.
					listener.bookingUpdated(null, true, messagesAr);
				}
				
			} 
			else if (answer.toLowerCase().equals("false"))
			{
				JSONArray messages = jsonO.getJSONArray("messages");
				String[] messagesAr;
				
				if (messages.length()>0)
					messagesAr = new String[messages.length()];
				else
				{
					messagesAr = new String[0];
				}
				
				for (int i=0; i<messages.length(); i++)
				{
					messagesAr[i] = messages.getString(i);
				}
				
				if (listener!=null)
				{
					listener.bookingUpdated(null, false, messagesAr);
				}
				
			}
			else if (answer.toLowerCase().equals("not_logged"))
			{
				// An expired session is reported as a failure with a fixed message, so the
				// listener handles it like a rejected update.
				String[] messagesAr = { "User is logged out.Please login again." };
				if (listener!=null)
				{
					listener.bookingUpdated(null, false, messagesAr);
				}
			}
		} 
		catch (JSONException e) 
		{
			// The text includes the raw reply and the parser message; progress must be set before
			// execute, since it is used unchecked here.
			message = "An error ocurred,exception--"+result+"--"+e.getMessage();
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
		String updateBookingsStatusUrl = params[0];
		String bookingId = params[1];
		String status = params[2];
		
		StringBuilder builder = new StringBuilder();
		
		DefaultHttpClient httpClient = new DefaultHttpClient();
		
		HttpPost httpPost = new HttpPost(updateBookingsStatusUrl);
		
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(new BasicNameValuePair("bid",bookingId));
		postParams.add(new BasicNameValuePair("status",status));
		
		// Comments are sent only when exactly four arguments are passed.
		if (params.length==4)
		{
			postParams.add(new BasicNameValuePair("comments",params[3]));
		}
		
		try
		{
			// Done inside the try because the form-entity constructor declares an encoding
			// exception.
			httpPost.setEntity(new UrlEncodedFormEntity(postParams));
			
			BasicClientCookie sessionCookie = new BasicClientCookie("PHPSESSID",User.SESSION);
	        sessionCookie.setVersion(0);
	        sessionCookie.setDomain(httpPost.getURI().getHost());
	        sessionCookie.setPath("/");
	        httpClient.getCookieStore().addCookie(sessionCookie);
			
			message = "Updating status of booking...";
			publishProgress(0);
			
			HttpResponse response = httpClient.execute(httpPost);

			HttpEntity ht = response.getEntity();
			InputStream input = ht.getContent();
			
			message = "Receiving response data...";
			publishProgress(0);
			
			byte[] buffer = new byte[1024];
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			while (true)
			{
				int bytesRead = input.read(buffer, 0, buffer.length);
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
			// The failure is only logged, and the returned empty or partial string is left for
			// onPostExecute to reject.
			e.printStackTrace();
		}
		finally
		{
			httpClient.getConnectionManager().shutdown();
		}
		
		return builder.toString();
	}

}
