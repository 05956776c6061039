package com.valvoto.volansassistor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

public class LoginConfigActivity extends Activity implements AsyncResponse {
	public static final String CFG_LOGIN_NEWPWD = "CFG_LOGIN_NEWPWD";
	private ConnectTask conntask;
	private String newpwd;
	private String newpwd_again;
	
	// Save one key-value pair of config info
	private void volansSavecfg(String key, String value) {
		// Save Router configuration
		SharedPreferences sharedPref = this.getSharedPreferences(getString(R.string.volansassitorcfg), Context.MODE_PRIVATE);
		SharedPreferences.Editor edt= sharedPref.edit();
		edt.putString(key, value);
		edt.commit();
	}
	
	// Retrieve value with the key
	private String volansGetcfg(String key, String default_val) {
		// Retrive config in the next activity
		SharedPreferences sharedPref = this.getSharedPreferences(getString(R.string.volansassitorcfg), Context.MODE_PRIVATE);
		return sharedPref.getString(key, default_val);		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.loginconfig);
	    
	    /* PWD */
	    EditText pwd_et = (EditText) findViewById(R.id.loginpwd1stedit);
	    // Both fields start with the last saved new password, so an untouched form passes the
	    // match check below.
	    pwd_et.setText(volansGetcfg(CFG_LOGIN_NEWPWD,""));
		pwd_et.setSelection(pwd_et.getText().length());
		
		pwd_et = (EditText) findViewById(R.id.loginpwd2ndedit);
	    pwd_et.setText(volansGetcfg(CFG_LOGIN_NEWPWD,""));
		pwd_et.setSelection(pwd_et.getText().length());
		
		CheckBox box = (CheckBox)findViewById(R.id.shownewloginpwd);
		box.setChecked(false);
		// View all login passwd
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, 
							 boolean isChecked) {
				EditText edit1 = (EditText)findViewById(R.id.loginpwd1stedit);  
				EditText edit2 = (EditText)findViewById(R.id.loginpwd2ndedit); 
				if (isChecked){
					//show new login password
					edit1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					// Switching the transformation can move the cursor, so it is put back at the
					// end of each field.
					edit1.setSelection(edit1.getText().length());
					edit2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					edit2.setSelection(edit2.getText().length());
				}
				else{
					//hide new login password
					edit1.setTransformationMethod(PasswordTransformationMethod.getInstance());
					edit1.setSelection(edit1.getText().length());
					edit2.setTransformationMethod(PasswordTransformationMethod.getInstance());	
					edit2.setSelection(edit2.getText().length());
				}
			}
		});
	}
	
	public void sendSetLoginConfig(View view) {
		EditText pwd_et1st = (EditText) findViewById(R.id.loginpwd1stedit);
		EditText pwd_et2nd = (EditText) findViewById(R.id.loginpwd2ndedit);
		newpwd = pwd_et1st.getText().toString();
		newpwd_again = pwd_et2nd.getText().toString();
		
		// Check whether the inputs are blank or too long
		final int maxlen = VolansClient.PASSWD_MAX_LEN;
		// Both entries must pass the same limit of 32; if either fails, nothing is saved or sent.
		if (! (VolansClient.validateInput(newpwd,maxlen) && VolansClient.validateInput(newpwd_again,maxlen)) ) {
			String err = getString(R.string.err_invalid_input);
			MainActivity.ShowMsgDialog(err,this);
			return;
		}
		
		// Check the input twice
		if (newpwd.compareTo(newpwd_again) != 0) {
			String err = getString(R.string.err_pwd_not_same);
			MainActivity.ShowMsgDialog(err,this);
			return;
		}
		
		// Stored before sending, so the value comes back on the next visit even if the request
		// fails.
		volansSavecfg(CFG_LOGIN_NEWPWD, newpwd);
		VolansClient.setNewPasswd(newpwd);	
		
		// These static values are set before execute so they are in place when the task runs on
		// its worker thread.
		VolansClient.setMethod(VolansMethod.CMD_SET_LOGIN_PASSWD);
		// Check if conntask is finished or not yet created before assigning to a new value
		if ( (conntask == null) || (conntask.getStatus() == AsyncTask.Status.FINISHED) ){
			conntask = new ConnectTask(this);
			conntask.delegate = this;
		    conntask.execute();
		}
	}
	
	@Override
	public void processFinish(Integer result) {
		// Codes 4, 1, 6 and 7 are errors; any other value counts as success. A null result would
		// throw when unboxed.
		switch (result) {
			// Wrong password
			case VolansClient.CMD_PASSWD_ERROR:
				MainActivity.ShowMsgDialog(getString(R.string.err_wrong_pwd),this);
				break;
			// Command failed or unknown error
			case VolansClient.CMD_FAILED:
			case VolansClient.UNPREDICTED_ERR:
				MainActivity.ShowMsgDialog(getString(R.string.err_unknown),this);
				break;
			// Connection fail
			case VolansClient.CONNECT_ERR:
				MainActivity.ShowMsgDialog(getString(R.string.err_connect_fail),this);
				break;
			// Success
			default:
				// Change to reboot activity
				Intent intent = new Intent(this, RebootActivity.class);
				startActivity(intent);
				break;
		}
	}
}
