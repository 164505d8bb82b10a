/*
 * Runs the login screen: on start it checks for a network, loads the saved sort choice, then
 * either logs in at once with stored credentials or shows the login form. Both paths go through
 * showProgressDialog, which creates a UserLoginTask, gives it the user, the dialog and the header
 * text view, and waits for its callback. On success, with the remember box ticked, the credentials
 * are saved and the bookings activity starts; on failure the form is built if needed and the
 * task's message is shown.
 */
package com.selsavel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.selsavel.model.LatestBooking;
import com.selsavel.model.OnUserLoggedListener;
import com.selsavel.model.User;

public class SelsavelBookingLogin extends Activity {
	
	
    ProgressDialog progress = null;
    User user = null;
    Button btnLogin = null;
    TextView txtTop = null;
    CheckBox chkRemember = null;
    UserLoginTask userLogin = null;
    /**
     * Records whether setupUI has inflated the layout, so a failed automatic login builds the form
     * only once.
     */
    boolean hasSetupUI =false;
    
    /**
     * Cancelling only closes the dialog; the login task keeps running and still calls back.
     */
    public DialogInterface.OnCancelListener cancelLogin = new DialogInterface.OnCancelListener()
	{

		@Override
		public void onCancel(DialogInterface dialog) {
			
		}
		
	};
	
    
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	boolean hasNetwork = SelsavelUtils.isConnected(this);
    	if (!hasNetwork)
    	{
    		// A null message gives the default no-network text, and no layout is set up in this
    		// case.
    		AlertDialog dn = SelsavelUtils.getMessageDialog(this, null);
			dn.show();
    	}
    	else
    	{
    		SharedPreferences pref = getSharedPreferences("bookingPreferences", Context.MODE_PRIVATE);
    		// The stored value replaces the default sort only when one was saved.
    		if (pref.contains("sort")){
    			LatestBooking.SORT_SELECTED = pref.getInt("sort", LatestBooking.DATE_PLACED_DESC);
    		}
    		
    		// Both keys must be present; on this path txtTop and chkRemember stay null until
    		// setupUI runs.
    		if (pref.contains("username") && pref.contains("password"))
    		{
    			String username = pref.getString("username","");
    			String password = pref.getString("password", "");
    			
    			user = User.getInstance(username, password);
    			
    			showProgressDialog();
    		}
    		else
    		{
    			hasSetupUI = true;
    			setupUI();
    		}
    	}
    }
    
    private void setupUI()
    {
    	setContentView(R.layout.main);
    	
        txtTop = (TextView)findViewById(R.id.txtInstruction);
        btnLogin = (Button)findViewById(R.id.btnLogin);
        chkRemember = (CheckBox)findViewById(R.id.Checkbox01);
        
        btnLogin.setOnClickListener(new View.OnClickListener()
        {
        	public void onClick(View v)
        	{
        		EditText txtUsername = (EditText)findViewById(R.id.txtUsername);
        		EditText txtPassword = (EditText)findViewById(R.id.txtPassword);
        		
        		String username = txtUsername.getEditableText().toString();
        		String password = txtPassword.getEditableText().toString();
        		
        		user = User.getInstance(username, password);

        		showProgressDialog();
        	}
        });
    }
    
    
    public void showProgressDialog()
    {
        progress = new ProgressDialog(this);
        progress.setTitle("Login");
        progress.setCancelable(true);
        progress.setOnCancelListener(cancelLogin);
        progress.setMessage(getString(R.string.loginRequest));
        progress.show();
        
        userLogin = new UserLoginTask();
        userLogin.user = user;
        userLogin.progress = progress;
        // txtTop is null on the automatic path, and the task checks for that before writing to it.
        userLogin.txtTop = txtTop;
        // this login's own dialog and task, as another login may start before this one ends
        final ProgressDialog dialog = progress;
        final UserLoginTask task = userLogin;
        userLogin.userListener = new OnUserLoggedListener()
        {
			public void onUserLogged(User user)
			{
				dialog.dismiss();
				progress = null;
				
				if (user.getLogged())
				{
					// chkRemember is null when the login used stored credentials, so those are not
					// written again.
					if (chkRemember != null && chkRemember.isChecked())
					{
						SharedPreferences pref = getSharedPreferences("bookingPreferences", Context.MODE_PRIVATE);
						SharedPreferences.Editor edit = pref.edit();
						
						edit.putString("username", user.getUsername());
						edit.putString("password", user.getPassword());
						edit.commit();
					}
					
					Intent intent = new Intent();
                    intent.setClass(SelsavelBookingLogin.this, SelsavelLatestBooking.class);
					startActivity(intent);
				} 
				else 
				{
					// After a failed automatic login the form is built here, so txtTop is set
					// before the next line uses it.
					if (!hasSetupUI){
						setupUI();
					}
					txtTop.setText(task.getMessage());
				}
				userLogin = null;
			}
		};
	
		userLogin.execute();
    }
}
