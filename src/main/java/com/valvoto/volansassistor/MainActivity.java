/*
 * Login screen. It restores the last saved password, checks that Wi-Fi is connected to a BSSID
 * that VolansClient accepts, then logs in in the background. A login click goes through
 * needSetWiFi, saves and validates the password, points VolansClient at the Wi-Fi DHCP gateway and
 * starts checkFactoryTask. That task calls doLoginRequest off the UI thread. On return it either
 * shows an error dialog or opens WanConfigActivity or StatusActivity, chosen by
 * VolansClient.isFactory(). ShowMsgDialog is a static helper that other activities also call.
 */
package com.valvoto.volansassistor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

public class MainActivity extends Activity {
	private ConnectTask conntask;
	/**
	 * Kept so that a second click can see whether a login request is still pending or running.
	 */
	private checkFactoryTask sTask;
	private String loginpwd;
	private String wifigateway;
	
	public static final String ROUTER_IPADDR = "ROUTER_IPADDR";
	public static final String LOGIN_PASSWORD = "LOGIN_PASSWORD";
	/**
	 * Preference key for the last typed login password. It is read in onCreate and written on each
	 * login click.
	 */
	public static final String CFG_LOGINPWD = "CFG_LOGINPWD";
	
	 @Override
	    public void onBackPressed() {
	        // Yes only moves the task to the background through moveTaskToBack, so the activity is
	        // not finished. No has a null listener, which just dismisses the dialog.
	        new AlertDialog.Builder(this)
	        .setIcon(android.R.drawable.ic_dialog_alert)
	        .setTitle(R.string.dialogmsg_title)
	        .setMessage(R.string.ask_to_quit)
	        .setPositiveButton(R.string.show_yes, new DialogInterface.OnClickListener() 
	        {
	            @Override
	            public void onClick(DialogInterface dialog, int which)
	            {
	            	moveTaskToBack(true);
	            }

	        })
	        .setNegativeButton(R.string.show_no, null)
	        .show();
	    }
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // This must come before setContentView, because Android throws if a window feature is
	    // requested after the content is set.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.main);

	    loginpwd = volansGetcfg(CFG_LOGINPWD,"");
	    EditText et = (EditText) findViewById(R.id.edit_pass);
	    et.setText(loginpwd);
		et.setSelection(et.getText().length());
		
	}
	
	public String intToIp(int addr) {
		return ((addr & 0xFF) + "." + ((addr >>>= 8) & 0xFF) + "." +
	        ((addr >>>= 8) & 0xFF) + "." + ((addr >>>= 8) & 0xFF));
	}
	
	private String getWifiGateway(){
		WifiManager wifim = (WifiManager) getSystemService(WIFI_SERVICE);
	 	DhcpInfo dhcpinfo = wifim.getDhcpInfo();
	 	int gw = dhcpinfo.gateway;
	 	return intToIp(gw);
	}
	
	private boolean isVolansBssid(){
		WifiManager wifim = (WifiManager) getSystemService(WIFI_SERVICE);
		String bssid = wifim.getConnectionInfo().getBSSID();
		
		// getBSSID is null when the device is not associated with an access point, and that case
		// counts as not recognised.
		if (bssid == null)
			return false;
		return VolansClient.validateVolansBssid(bssid);
	}
	
	public static void ShowMsgDialog(String Msg, Context ctx){
		AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(ctx);
		MyAlertDialog.setTitle(ctx.getString(R.string.dialogmsg_title));
		MyAlertDialog.setMessage(Msg);
		
		DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int which) {}};
		MyAlertDialog.setNeutralButton(ctx.getString(R.string.dialogmsg_btn), OkClick);
		MyAlertDialog.show();  
	}
			
	/**
	 * Returns true when the user must fix Wi-Fi first, either because Wi-Fi is not connected or
	 * because the BSSID fails validateVolansBssid. It shows a Yes/No dialog and returns at once
	 * without waiting for the answer. Yes opens the system Wi-Fi settings.
	 */
	private boolean needSetWiFi() {
		boolean needSet = true;
		ConnectivityManager conMng = (ConnectivityManager) getSystemService(
		                             Context.CONNECTIVITY_SERVICE);

		NetworkInfo.State wifi = conMng.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();

		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		        switch (which){
		        case DialogInterface.BUTTON_POSITIVE:
		            //Yes button clicked
		        	startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
		            break;
		        case DialogInterface.BUTTON_NEGATIVE:
		            //No button clicked
		            break;
		        }
		    }
		};
		
		if (wifi != NetworkInfo.State.CONNECTED) {	// Show alert box about this
			String err = getString(R.string.err_wifi_off);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder.setMessage(err).setTitle(R.string.dialogmsg_title)
		    .setPositiveButton(R.string.show_yes, dialogClickListener)
		    .setNegativeButton(R.string.show_no, dialogClickListener).show();
		} 
		else if (!isVolansBssid()) {
			String err = getString(R.string.err_not_volans_bssid);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder.setMessage(err).setTitle(R.string.dialogmsg_title)
		    .setPositiveButton(R.string.show_yes, dialogClickListener)
		    .setNegativeButton(R.string.show_no, dialogClickListener).show();
		} else{
			needSet = false;
		} 
		
		return needSet;
	}
	
	// Save one key-value pair of config info
	private void volansSavecfg(String key, String value) {
		// Save Router configuration
		SharedPreferences sharedPref = this.getSharedPreferences(getString(R.string.volansassitorcfg), Context.MODE_PRIVATE);
		SharedPreferences.Editor edt= sharedPref.edit();
		edt.putString(key, value);
		// commit writes synchronously before returning, here on the UI thread.
		edt.commit();
	}
	
	// Retrieve value with the key
	private String volansGetcfg(String key, String default_val) {
		// Retrive config in the next activity
		SharedPreferences sharedPref = this.getSharedPreferences(getString(R.string.volansassitorcfg), Context.MODE_PRIVATE);
		return sharedPref.getString(key, default_val);		
	}
	
	// Handle click on login button  
	public void sendLoginMsg(View view) {
		// Stops here while Wi-Fi still needs setting, and the dialog from needSetWiFi is the only
		// feedback.
		if (needSetWiFi())
			return;
		EditText et = (EditText) findViewById(R.id.edit_pass);
		loginpwd = et.getText().toString();
		// The password is saved before validation, so even input that then fails validateInput is
		// restored in onCreate.
		volansSavecfg(CFG_LOGINPWD, et.getText().toString());
		
		// Check whether the input is blank or too long
		final int maxlen = VolansClient.PASSWD_MAX_LEN;
		if (! VolansClient.validateInput(loginpwd,maxlen)) {
			String err = getString(R.string.err_invalid_input);
			MainActivity.ShowMsgDialog(err,this);
		} else {	
			// The gateway becomes the server address, and both it and the password are set on
			// VolansClient before the background request starts.
			wifigateway = getWifiGateway();
			VolansClient.setServerAddr(wifigateway);
			VolansClient.setLoginPasswd(loginpwd);
			
			// Check if sTask is finished or not yet created before assigning to a new value
			if ( (sTask == null) || (sTask.getStatus() == AsyncTask.Status.FINISHED) ){
				// An AsyncTask instance can execute only once, so each request needs a new one.
				// While one is pending or running, the click is ignored.
				sTask = new checkFactoryTask(this);
			    sTask.execute();
			}
		}
	}
	
	/**
	 * This is a non-static inner class, so the startActivity and overridePendingTransition calls
	 * below act on the enclosing MainActivity.
	 */
	private class checkFactoryTask extends AsyncTask<Void, Void, Integer> {
		private Context ctx;
		public boolean isfactory = true;
		
		checkFactoryTask(Context context){
			this.ctx = context;
		}
		
		@Override
	    protected Integer doInBackground(Void...voids) {
	        // Try to send the login request
		    return VolansClient.doLoginRequest();
	    }

	    @Override
	    protected void onPostExecute(Integer result) {
	        // Every error dialog reuses this builder, and its neutral button has a do-nothing
	        // listener, so pressing it only dismisses the dialog.
	        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
	    		@Override
	    		public void onClick(DialogInterface dialog, int which) {}
	    	};
	    	
	    	AlertDialog.Builder builder = new AlertDialog.Builder(this.ctx);
		    builder.setTitle(R.string.dialogmsg_title)
		    .setNeutralButton(ctx.getString(R.string.dialogmsg_btn), dialogClickListener);
		    	
			// Codes 4, 1, 6 and 7 are errors; any other value counts as success. A null result would
			// throw when unboxed.
			switch (result) {
				// Wrong password
				case VolansClient.CMD_PASSWD_ERROR:
					String err1 = this.ctx.getString(R.string.err_wrong_pwd);
					builder.setMessage(err1).show();
					break;
				// Command failed or unknown error
				case VolansClient.CMD_FAILED:
				case VolansClient.UNPREDICTED_ERR:
					String err2 = this.ctx.getString(R.string.err_unknown);
					builder.setMessage(err2).show();
					break;
				// Connection fail
				case VolansClient.CONNECT_ERR:
					String err = this.ctx.getString(R.string.err_connect_fail);
					builder.setMessage(err).show();
					break;
				// Success
				default:
					// On success, isFactory() picks the next screen. overridePendingTransition
					// must follow startActivity directly to apply to that transition.
					if (VolansClient.isFactory()) {
						Intent intent = new Intent(ctx, WanConfigActivity.class);
						startActivity(intent);
						overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
						isfactory = true;
					} else {
						Intent intent = new Intent(ctx, StatusActivity.class);
						startActivity(intent);
						overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
					}
					break;
			}
	    }
	}
}
