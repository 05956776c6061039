/*
 * Bandwidth screen. A slider picks one of ten preset values and a button sends the choice to the
 * router through ConnectTask. The slider position indexes bwrange, and the value stays in
 * userbandwidth until sendWanBWConfig hands it to VolansClient with the QoS bandwidth method. The
 * result returns through processFinish, which shows an error dialog or opens WlanActivity.
 */
package com.valvoto.volansassistor;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

public class QosActivity extends Activity implements AsyncResponse, SeekBar.OnSeekBarChangeListener {
	private ConnectTask conntask;
	
	/**
	 * Slider positions 0 to 9 map to these values, for example position 7 gives 20 and the label
	 * "20M". The slider's max must not exceed 9, or bwrange[progress] goes out of bounds.
	 */
	int[] bwrange = {1, 2, 4, 6, 8, 10, 12, 20, 50, 100};
	int userbandwidth = bwrange[1];
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.qos);
				
		TextView tv = (TextView)findViewById(R.id.bandwidth_tv);  
		tv.setText(Integer.toString(bwrange[1])+"M"); 
		SeekBar sb = (SeekBar)findViewById(R.id.slider);
		// setProgress runs before the listener is attached, so the label for position 1 (2M) is
		// set by hand above.
		sb.setProgress(1);
		sb.setOnSeekBarChangeListener(this);
	}
		

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		TextView tv = (TextView)findViewById(R.id.bandwidth_tv);  
		tv.setText(Integer.toString(bwrange[progress])+"M");
		userbandwidth = bwrange[progress];
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
	
	public void sendWanBWConfig(View view) {
		VolansClient.setBandWidth(userbandwidth);	
		VolansClient.setMethod(VolansMethod.CMD_SET_QOS_BANDWIDTH);
		// Check if conntask is finished or not yet created before assigning to a new value
		if ( (conntask == null) || (conntask.getStatus() == AsyncTask.Status.FINISHED) ){
			// A finished AsyncTask cannot be run again, so a new one is made each time. Clicks
			// while one is pending or running are ignored.
			conntask = new ConnectTask(this);
			conntask.delegate = this;
		    conntask.execute();
		}
		
	}

	 @Override
	 public void processFinish(Integer result) {
		// Unboxing a null result here would throw.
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
				// Change to wlan activity
				Intent intent = new Intent(this, WlanActivity.class);
				startActivity(intent);
				break;
		}
	}
}
