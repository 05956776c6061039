/*
 * Shows the device's WAN state from values VolansClient already holds: connection type, MAC, IP,
 * mask, gateway and link. It also offers buttons to the WAN wizard, the about screen and the
 * client list. The client list is fetched by setting the shared VolansClient method to
 * CMD_GET_WLANCLIENTS and running a ConnectTask. processFinish shows error codes in a dialog and
 * opens StaInfoActivity only when the method is still that command.
 */
package com.valvoto.volansassistor;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class StatusActivity extends Activity implements AsyncResponse{
	private ConnectTask conntask;
	/**
	 * Held so the private helpers can resolve strings through the activity.
	 */
	private Activity mcontext = this;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wanstatus);
		TextView type_tv = (TextView)findViewById(R.id.showtypestatus);
		TextView mac_tv = (TextView)findViewById(R.id.showmacstatus);
		TextView ip_tv = (TextView)findViewById(R.id.showipstatus);
		TextView mask_tv = (TextView)findViewById(R.id.showmaskstatus);
		TextView gw_tv = (TextView)findViewById(R.id.showgwstatus);
		TextView link_tv = (TextView)findViewById(R.id.showlinkstatus);
		type_tv.setText(getWanStatus(VolansClient.getWanStatus()));
		mac_tv.setText(VolansClient.getWanMac());
		ip_tv.setText(VolansClient.getWanIp());
		mask_tv.setText(VolansClient.getWanMask());
		gw_tv.setText(VolansClient.getWanGateway());
		link_tv.setText(getLinkStatus(VolansClient.isWanConnect()));
	}

	// 1: PPPoE, 2: DHCP, 3: static, anything else: shut down
	private String getWanStatus(int st){
		String status;
		switch(st){
		case 1:
			status = mcontext.getString(R.string.wanst_pppoe);
			break;
		case 2:
			status = mcontext.getString(R.string.wanst_dhcp);
			break;
		case 3:
			status = mcontext.getString(R.string.wanst_static);
			break;
		default:
			status = mcontext.getString(R.string.wanst_shutdown);
			break;
		}
		return status;
	}
	
	/**
	 * Only 1 counts as connected; 0 or any other value shows the disconnected text.
	 */
	private String getLinkStatus(int st){
		String conn;
		if (st == 1)
			conn = mcontext.getString(R.string.wanst_connect);
		else 
			conn = mcontext.getString(R.string.wanst_disconnect);
		return conn;
	}
	
	public void clickShowWizard(View view){
		Intent intent = new Intent(this, WanConfigActivity.class);
		startActivity(intent);		
	}

	public void clickShowAbout(View view){
		Intent intent = new Intent(this, AboutActivity.class);
		startActivity(intent);		
	}
	
	public void sendGetStaMethod(View view){
		VolansClient.setMethod(VolansMethod.CMD_GET_WLANCLIENTS);
		// The method is already set before this check, so it changes even when the tap is ignored
		// because a task has not finished. Each request gets a new ConnectTask because an
		// AsyncTask runs only once.
		if(conntask!=null){
			AsyncTask.Status st = conntask.getStatus();
			if(st!=AsyncTask.Status.FINISHED) return;
		}
		conntask = new ConnectTask(this);
		conntask.delegate=this;
		conntask.execute();
		}

	/**
	 * Codes 4, 7, 1 and 6 show an error dialog; any other code counts as success.
	 */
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
		default:
			// VolansClient's method is a static value that any screen can set. This check keeps a
			// success from another command from opening the client list.
			if(VolansClient.getMethod()==VolansMethod.CMD_GET_WLANCLIENTS){
				Intent intent = new Intent(this, StaInfoActivity.class);
				startActivity(intent);
			}
			break;
		}
	}
}
