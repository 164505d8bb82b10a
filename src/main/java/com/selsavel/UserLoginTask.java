/*
 * Logs a user in on a background thread: doInBackground posts the user's name and password to the
 * login URL, takes the PHPSESSID value from the Set-Cookie headers and returns the body.
 * onPostExecute reads answer; true marks the user logged in and publishes the session to
 * User.SESSION, while false joins the server messages into message, which getMessage returns. Both
 * cases call the listener, and the finally block then drops the task's references. The user,
 * progress and userListener fields must be set before execute.
 */
package com.selsavel;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.TextView;

import com.selsavel.model.OnUserLoggedListener;
import com.selsavel.model.User;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class UserLoginTask extends AsyncTask<String, Integer, String>
{
	public User user = null;
	public ProgressDialog progress = null;
	public TextView txtTop = null;
	public OnUserLoggedListener userListener;
	
	private String session = "";
	
	private String message = "";
	
	public String getMessage()
	{
		return message; 
	}
	
	@Override
	protected void onPostExecute(String result) 
	{
		try
		{
			JSONObject jsonO = new JSONObject(result);
			String answer = jsonO.getString("answer");
			
			// Unlike the other tasks this check is case-sensitive; any other answer leaves the
			// listener uncalled and the dialog open.
			if (answer.equals("true"))
			{
				user.setLogged(true);
				
				User.SESSION = session;
				
				userListener.onUserLogged(user);
			}
			else if (answer.equals("false"))
			{
				user.setLogged(false);
				
				JSONArray ar = jsonO.getJSONArray("messages");
				String curMessage = "";
				
				for (int i=0; i<ar.length(); i++)
				{
					// Messages are joined with no separator, so ["Bad ", "password"] gives "Bad
					// password".
					curMessage += ar.getString(i);
				}
				
				message = curMessage;
				
				userListener.onUserLogged(user);
			} 
			
		} 
		catch (JSONException e) 
		{
			// The listener is not called on a parse error, so the caller's dialog stays open.
			if (txtTop!=null)
			{
				txtTop.setText("An error occured.Please try again.");
			}
			
		} 
		finally
		{			
			// Clears the references after any result so the task no longer holds the screen's
			// views or listener.
			progress = null;
			userListener = null;
			user = null;
			txtTop = null;
			
		}
		
	}

	protected void onProgressUpdate(Integer... params)
	{
		// No null check, so progress must be set before execute.
		progress.setMessage(message);
	}
	
	@Override
	protected String doInBackground(String... params) 
	{
		String username = user.getUsername();
		String password = user.getPassword();
		
		StringBuilder builder = null;
		HttpClient httpClient = new DefaultHttpClient();
		try
		{
			message = "Contacting server";
			publishProgress(0);
			
			HttpPost request = new HttpPost(User.USER_LOGIN_URL);
			
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			postParams.add(new BasicNameValuePair("username",username));
			postParams.add(new BasicNameValuePair("password",password));
			
			request.setEntity(new UrlEncodedFormEntity(postParams));
			HttpResponse response = httpClient.execute(request);
			
			message = "Reading";
			publishProgress(0);
			
			// Keep the PHP session id from the login response cookies
			Header[] header = response.getAllHeaders();
			for (int i=0; i<header.length; i++)
			{
				Header curHeader = header[i];
				if (curHeader.getName().toLowerCase().equals("set-cookie"))
				{
					String cookies = curHeader.getValue();
					// A value like "PHPSESSID=abc123; path=/" splits into "PHPSESSID=abc123" and "
					// path=/"; only the first name matches, giving session abc123, and later parts
					// keep their leading space.
					String[] cookiesAr = cookies.split(";");
					for (int j=0; j<cookiesAr.length; j++)
					{
						String curCookie = cookiesAr[j];
						String[] curCookieAr = curCookie.split("=");
						if (curCookieAr[0].toLowerCase().equals("phpsessid"))
						{
							session = curCookieAr[1];
						}
					}
				}
				
			}
			
			InputStream content = response.getEntity().getContent();
			byte[] buffer = new byte[1024];
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	
			builder = new StringBuilder();
			while (true)
			{
				int readBytes = content.read(buffer, 0, buffer.length);
				if (readBytes<=0)
				{
					break;
				}
				bytes.write(buffer, 0, readBytes);
			}
			// decoded once, so a character split between two reads stays whole
			builder.append(bytes.toString("UTF-8"));
			
			content.close();
			
			message = "Done";
			publishProgress(0);
		} 
		catch (Exception e)
		{
			message = "Exception";
			publishProgress(0);
		}
		finally
		{
			httpClient.getConnectionManager().shutdown();
		}
		
		// builder is still null when an exception came before it was created; the empty string
		// then makes onPostExecute take its parse-error path.
		if (builder == null)
		{
			return "";
		}
		return builder.toString();
	}

}
