/*
 * Static helpers for a network check and a simple information dialog; the private constructor
 * prevents instances.
 */
package com.selsavel;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class SelsavelUtils
{
	
	private SelsavelUtils()
	{
	}
	
	/**
	 * Returns true as soon as any network reports CONNECTED, and false when there is no
	 * connectivity service, no network info or no connected network.
	 */
	public static boolean isConnected(Context c) 
	{
		boolean isConnected = false;
		
		ConnectivityManager cm = (ConnectivityManager)c.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm==null)
		{
			isConnected = false;
		}
		else
		{
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info!=null)
			{
				for (int i=0; i<info.length; i++)
				{
					if (info[i].getState()==NetworkInfo.State.CONNECTED)
					{
						isConnected = true;
						break;
					}
				}
			} 
			else
			{
				isConnected = false;
			}
		}
		return isConnected;
	}
	
	public static AlertDialog getMessageDialog(Context context, String message) 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Information");
		// A null or empty message falls back to the network-unavailable text, which is how the
		// login screen calls it.
		if (message==null || message.equals(""))
		{
			builder.setMessage("Network connection is not available.");
		}
		else
		{
			builder.setMessage(message);
		}
		
		return builder.create();
	}
}
