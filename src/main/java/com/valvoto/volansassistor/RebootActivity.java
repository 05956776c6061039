/*
 * Sends a restart command to the device and, on a success code, shows a non-cancelable progress
 * dialog that fills over two minutes before opening MainActivity. sendRebootConfig sets the shared
 * VolansClient method, then runs a fresh ConnectTask with this activity as its delegate.
 * processFinish, the AsyncResponse callback, turns the integer result into either an error dialog
 * or that wait-and-return path.
 */
package com.valvoto.volansassistor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

public class RebootActivity extends Activity implements AsyncResponse{
	public static final String EXTRA_MESSAGE = "com.valvoto.volansassistor.MESSAGE";
	
	private ConnectTask conntask;
	ProgressDialog rebootDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reboot);
	}

	public void sendRebootConfig(View view) {
		VolansClient.setMethod(VolansMethod.CMD_RESTART);
		// If an earlier task is still pending or running, the tap does nothing, so repeated taps
		// cannot start a second restart request. A new ConnectTask is built each time because an
		// AsyncTask instance can execute only once.
		if(conntask!=null){
			AsyncTask.Status st = conntask.getStatus();
			if(st!=AsyncTask.Status.FINISHED) return;
		}
		conntask = new ConnectTask(this);
		conntask.delegate=this;
		conntask.execute();
		}

	@Override
	public void processFinish(Integer output) {
		// 4: wrong password, 7: connection failed, 1: command failed, 6: unknown error
		switch(output){
		case VolansClient.CMD_PASSWD_ERROR:
			String err = getString(R.string.err_wrong_pwd);
			MainActivity.ShowMsgDialog(err,this);
			break;
		case VolansClient.CONNECT_ERR:
			String err1 = getString(R.string.err_connect_fail);
			MainActivity.ShowMsgDialog(err1,this);
			break;
		case VolansClient.CMD_FAILED:
		case VolansClient.UNPREDICTED_ERR:
			String err2 = getString(R.string.err_unknown);
			MainActivity.ShowMsgDialog(err2,this);
			break;
		// Any result other than 4, 7, 1 or 6 is treated as success.
		default:
			rebootDialog = new ProgressDialog(RebootActivity.this);  
			rebootDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			rebootDialog.setMessage(getString(R.string.rebooting));
			rebootDialog.setProgress(0);  
			rebootDialog.setCancelable(false);  
			rebootDialog.show();  
			rebootDialog.setMax(100);
			new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					// wait 120 seconds for the reboot, scaled onto the 0..100 progress bar
					int timeout=0;
					while(timeout!=120){
						Thread.sleep(1000);
						timeout++;
			            // At 60 seconds the bar shows (int)(60*0.8333333f) = 49.
			            rebootDialog.setProgress((int)(timeout*0.8333333f));
					}
					rebootDialog.dismiss();
					Intent intent = new Intent();
					intent.setClass(rebootDialog.getContext(),MainActivity.class);
					startActivity(intent);
				} catch (InterruptedException e) {
					// If the sleep is interrupted, the loop ends early, the dialog stays up and
					// MainActivity is not started.
					e.printStackTrace();
				}
			}}).start();
			break;
		}
	}	
}
