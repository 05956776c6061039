/*
 * Fills a list screen with the clients connected to the device, using the count and packed byte
 * array that VolansClient holds. Each client gets one row with a numbered label, its IP text and
 * its MAC text.
 */
package com.valvoto.volansassistor;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;

public class StaInfoActivity extends Activity{
	private ListView lv;
	@Override
	public void onCreate(Bundle saveInstanceState){
		super.onCreate(saveInstanceState);
		setContentView(R.layout.stalist);
		lv = (ListView)findViewById(R.id.sta_list);
		ArrayList<HashMap<String,Object>> listItem = new ArrayList<HashMap<String, Object>>(); 
		int stanum = VolansClient.getConnectSTANum();
		// each client entry: 6-byte MAC followed by 4-byte IPv4 address
		ByteBuffer stabuff = ByteBuffer.wrap(VolansClient.getConnectSTA());
		// Each pass moves the buffer position forward by one MAC plus four IP bytes, so the array
		// must hold at least stanum entries or get throws BufferUnderflowException.
		for(int i=0;i<stanum;i++){
			byte[] mac = new byte[VolansClient.MAC_MAX_LEN];
			byte[] ip = new byte[4];
			stabuff.get(mac,0,VolansClient.MAC_MAX_LEN);
			stabuff.get(ip,0,4);
			String mac_str = VolansClient.MactoString(mac);
			String ip_str=null;
			try {
				// A 4-byte array always gives an IPv4 address, so the catch is not reached here;
				// if it were, the row's ip would be null.
				ip_str = InetAddress.getByAddress(ip).getHostAddress();
			} catch (UnknownHostException e) {
			}
			HashMap<String,Object> map = new HashMap<String, Object>();
			// Labels count from 1, so entry i=2 gets the prefix followed by 3.
			map.put("label", getString(R.string.client_label_prefix) + String.valueOf(i+1));
			map.put("ip", ip_str);
			map.put("mac", mac_str);
			listItem.add(map);
		}
		SimpleAdapter mSimpleAdapter = new SimpleAdapter(this, listItem, R.layout.stainfo, new String[] {"label","ip","mac"},  new int[] {R.id.sta_label,R.id.sta_ip,R.id.sta_mac});
		lv.setAdapter(mSimpleAdapter);
	}
}
