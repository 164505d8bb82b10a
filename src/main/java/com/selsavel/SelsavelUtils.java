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
	
	public static AlertDialog getMessageDialog(Context control, String message_) 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(control);
		builder.setTitle("Information");
		if (message_==null || message_.equals(""))
		{
			builder.setMessage("Network connection is not available.");
		}
		else
		{
			builder.setMessage(message_);
		}
		
		AlertDialog d = builder.create();
		
		return d;
	}
}
