/*
 * Tests StatusActivity, reached by logging in to a VnsdRouter whose factory flag is cleared. The
 * screen's WAN fields follow the router's state fields, which each test sets before logging in
 * again. The clients button fetches GET_WLANCLIENTS into StaInfoActivity's list, and the other
 * buttons open AboutActivity and WanConfigActivity.
 */
package com.valvoto.volansassistor;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import vnsd.VnsdRouter;

public class StatusTest extends RouterTest {

	private StatusActivity status(String... stations) throws Exception {
		// Each station string "MAC=IPv4" becomes a 10-byte entry that GET_WLANCLIENTS sends back.
		router = new VnsdRouter("admin", stations);
		router.factory = false;
		return next(login(ROUTER_BSSID, "admin"), StatusActivity.class);
	}

	@Test
	public void statusShowsTheRoutersWan() throws Exception {
		StatusActivity st = status();
		// A new VnsdRouter has wanType 0 and link 0, shown as shutdown and disconnected.
		assertEquals(st.getString(R.string.wanst_shutdown), text(st, R.id.showtypestatus));
		assertEquals(st.getString(R.string.wanst_disconnect), text(st, R.id.showlinkstatus));
		int[] types = { R.string.wanst_pppoe, R.string.wanst_dhcp, R.string.wanst_static };
		// Type 1 is PPPoE, 2 is DHCP and 3 is static, matching types[type - 1]. The fields are
		// changed on the router directly, and a fresh login shows them.
		for (int type = 1; type <= 3; type++) {
			router.wanType = type;
			router.wanIp = "10.0.0." + type;
			// Only the last pass, type 3, sets link to 1, so the final screen shows connected.
			router.link = type == 3 ? 1 : 0;
			st = next(login(ROUTER_BSSID, "admin"), StatusActivity.class);
			assertEquals(st.getString(types[type - 1]), text(st, R.id.showtypestatus));
			assertEquals("10.0.0." + type, text(st, R.id.showipstatus));
		}
		assertEquals("EC:6C:9F:00:00:01", text(st, R.id.showmacstatus));
		assertEquals("0.0.0.0", text(st, R.id.showmaskstatus));
		assertEquals("0.0.0.0", text(st, R.id.showgwstatus));
		assertEquals(st.getString(R.string.wanst_connect), text(st, R.id.showlinkstatus));
	}

	@Test
	public void clientsListsEachStation() throws Exception {
		// Both stations are listed, including the one whose MAC lacks the EC:6C:9F prefix.
		StatusActivity st = status("EC:6C:9F:00:00:02=192.168.0.100", "00:11:22:33:44:55=192.168.0.101");
		st.findViewById(R.id.btnShowClients).performClick();
		finishTasks();
		assertEquals("GET_WLANCLIENTS", router.lastMethod);
		ListView list = next(st, StaInfoActivity.class).findViewById(R.id.sta_list);
		assertEquals(2, list.getAdapter().getCount());
		// Position 1 is the second station. Labels count from 1, so it reads "Client 2".
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Client 2", ((TextView) row.findViewById(R.id.sta_label)).getText().toString());
		assertEquals("192.168.0.101", ((TextView) row.findViewById(R.id.sta_ip)).getText().toString());
		assertEquals("00:11:22:33:44:55", ((TextView) row.findViewById(R.id.sta_mac)).getText().toString());
	}

	@Test
	public void clientsListIsEmptyWithoutStations() throws Exception {
		StatusActivity st = status();
		st.findViewById(R.id.btnShowClients).performClick();
		finishTasks();
		ListView list = next(st, StaInfoActivity.class).findViewById(R.id.sta_list);
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void aboutShowsTheVersion() throws Exception {
		StatusActivity st = status();
		st.findViewById(R.id.btnShowAbout).performClick();
		// The prefix string followed by the test build's versionName.
		assertEquals("Version: 1.0", text(next(st, AboutActivity.class), R.id.app_version));
	}

	@Test
	public void wizardOpensWanSetup() throws Exception {
		StatusActivity st = status();
		st.findViewById(R.id.btnShowWizard).performClick();
		next(st, WanConfigActivity.class);
	}
}
