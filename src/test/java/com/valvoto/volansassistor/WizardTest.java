/*
 * Walks the setup wizard against a VnsdRouter: WanConfigActivity, then QosActivity, WlanActivity,
 * LoginConfigActivity and RebootActivity. Each test checks that a screen refuses bad input with a
 * dialog, sends valid fields to the router, starts the next screen, and restores the same values
 * when opened afresh. Before each test, loginToFactoryRouter logs in to a router still in factory
 * state, so main has started WanConfigActivity. Tests that need the real flow take that screen
 * with next; the others open their screen directly. The reboot test runs the whole chain and logs
 * in again with the new password.
 */
package com.valvoto.volansassistor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import vnsd.VnsdRouter;

public class WizardTest extends RouterTest {
	/**
	 * Its started WanConfigActivity intent stays queued until a test takes it with next or clears
	 * it.
	 */
	private MainActivity main;

	@Before
	public void loginToFactoryRouter() throws Exception {
		router = new VnsdRouter("admin");
		main = login(ROUTER_BSSID, "admin");
	}

	private static void select(WanConfigActivity wan, int pos) {
		((Spinner) wan.findViewById(R.id.nettypeSpinner)).setSelection(pos);
		// The Spinner's selection callback runs from the main looper. Idling lets it switch the
		// layouts before the test reads them.
		shadowOf(wan.getMainLooper()).idle();
	}

	private static void typeStatic(WanConfigActivity wan, String gateway) {
		type(wan, R.id.staticipaddr, "10.0.0.2");
		type(wan, R.id.staticipmask, "255.255.255.0");
		// The gateway is a parameter so that wanInputIsChecked can pass an invalid address.
		type(wan, R.id.staticipgw, gateway);
		type(wan, R.id.staticipdns, "8.8.8.8");
	}

	@Test
	public void wanPppoeIsSentSavedAndOpensBandwidth() throws Exception {
		WanConfigActivity wan = next(main, WanConfigActivity.class);
		type(wan, R.id.edt_pppoeaccount, "user@isp");
		type(wan, R.id.edt_pppoepwd, "secret");
		((CheckBox) wan.findViewById(R.id.showpppoepwdcb)).setChecked(true);
		// Ticking the box gives the key field HideReturnsTransformationMethod, so the key is shown
		// in clear.
		EditText key = wan.findViewById(R.id.edt_pppoepwd);
		assertTrue(key.getTransformationMethod() instanceof HideReturnsTransformationMethod);
		tap(wan);
		// VnsdRouter records a PPPoE WAN as type 1 and reads the account and key from the request.
		assertEquals(1, router.wanType);
		assertEquals("user@isp", router.pppoeAccount);
		assertEquals("secret", router.pppoeKey);
		assertEquals(QosActivity.class.getName(), started(wan));

		// A fresh screen with no intent shows the account and key, so the app kept them beyond
		// this activity.
		wan = open(WanConfigActivity.class);
		assertEquals("user@isp", text(wan, R.id.edt_pppoeaccount));
		assertEquals("secret", text(wan, R.id.edt_pppoepwd));
	}

	@Test
	public void wanStaticIsSentAndRestored() throws Exception {
		WanConfigActivity wan = next(main, WanConfigActivity.class);
		// Spinner position 2 is static IP and position 1 is DHCP. The first test sends PPPoE
		// without selecting, so position 0 is the default.
		select(wan, 2);
		assertEquals(View.GONE, wan.findViewById(R.id.pppoeLayout).getVisibility());
		typeStatic(wan, "10.0.0.1");
		tap(wan);
		// VnsdRouter stores a static WAN as type 3 and the four addresses as dotted strings.
		assertEquals(3, router.wanType);
		assertEquals("10.0.0.2 255.255.255.0 10.0.0.1 8.8.8.8",
				router.wanIp + " " + router.wanMask + " " + router.wanGateway + " " + router.wanDns);
		assertEquals(QosActivity.class.getName(), started(wan));

		wan = open(WanConfigActivity.class);
		assertEquals(2, ((Spinner) wan.findViewById(R.id.nettypeSpinner)).getSelectedItemPosition());
		assertEquals(View.VISIBLE, wan.findViewById(R.id.staticipLayout).getVisibility());
		assertEquals("8.8.8.8", text(wan, R.id.staticipdns));
	}

	@Test
	public void wanDhcpIsSentAndRestored() throws Exception {
		WanConfigActivity wan = next(main, WanConfigActivity.class);
		select(wan, 1);
		tap(wan);
		assertEquals(2, router.wanType);
		assertEquals(QosActivity.class.getName(), started(wan));

		wan = open(WanConfigActivity.class);
		assertEquals(1, ((Spinner) wan.findViewById(R.id.nettypeSpinner)).getSelectedItemPosition());
		assertEquals(View.GONE, wan.findViewById(R.id.pppoeLayout).getVisibility());
		assertEquals(View.GONE, wan.findViewById(R.id.staticipLayout).getVisibility());
	}

	@Test
	public void wanInputIsChecked() throws Exception {
		WanConfigActivity wan = next(main, WanConfigActivity.class);
		type(wan, R.id.edt_pppoeaccount, "user@isp");
		// The PPPoE key has a space, which the input rule refuses. Then the static form is tried
		// with a gateway octet of 256.
		type(wan, R.id.edt_pppoepwd, "two words");
		tap(wan);
		assertDialog(wan, R.string.err_invalid_input);
		select(wan, 2);
		typeStatic(wan, "10.0.0.256");
		tap(wan);
		assertDialog(wan, R.string.err_invalid_ipformat);
		// No SET method reached the router, so neither invalid form was sent.
		assertEquals("GET_CONN_STATUS", router.lastMethod);
		assertNull(shadowOf(wan).getNextStartedActivity());
	}

	@Test
	public void bandwidthSliderPicksValueAndOpensWifi() throws Exception {
		QosActivity qos = open(QosActivity.class);
		SeekBar slider = qos.findViewById(R.id.slider);
		// Progress 1 shows 2M and progress 7 shows 20M. The number sent is the megabits shown,
		// here 20.
		assertEquals(1, slider.getProgress());
		assertEquals("2M", text(qos, R.id.bandwidth_tv));
		slider.setProgress(7);
		assertEquals("20M", text(qos, R.id.bandwidth_tv));
		tap(qos);
		assertEquals(20, router.bandwidth);
		assertEquals(WlanActivity.class.getName(), started(qos));
	}

	@Test
	public void wifiKeyIsCheckedSentAndRestored() throws Exception {
		WlanActivity wlan = open(WlanActivity.class);
		// The SSID field starts at this value when nothing has been saved yet.
		assertEquals("Volans_Wireless", text(wlan, R.id.ssidedit));
		type(wlan, R.id.wlkeyedit, "short");
		// "short" fails the length check before the input rule. "has space" passes the length
		// check but fails the input rule on its space.
		tap(wlan);
		assertDialog(wlan, R.string.err_pwd_too_short);
		type(wlan, R.id.wlkeyedit, "has space");
		tap(wlan);
		assertDialog(wlan, R.string.err_invalid_input);
		type(wlan, R.id.ssidedit, "Home");
		type(wlan, R.id.wlkeyedit, "goodkey123");
		tap(wlan);
		// With encryption left on, the request carries crypt 1; the next test shows it is 0 when
		// off.
		assertEquals("Home 1 goodkey123", router.ssid + " " + router.wlanCrypt + " " + router.wlanKey);
		assertEquals(LoginConfigActivity.class.getName(), started(wlan));

		wlan = open(WlanActivity.class);
		assertEquals("Home", text(wlan, R.id.ssidedit));
		assertEquals("goodkey123", text(wlan, R.id.wlkeyedit));
	}

	@Test
	public void wifiWithoutEncryptionHidesKeyAndSendsZero() throws Exception {
		WlanActivity wlan = open(WlanActivity.class);
		((CheckBox) wlan.findViewById(R.id.enablecryptcb)).setChecked(false);
		// Unchecking hides the key layout, and the request still goes out with the default SSID.
		assertEquals(View.GONE, wlan.findViewById(R.id.enablecryptlayout).getVisibility());
		tap(wlan);
		assertEquals("Volans_Wireless", router.ssid);
		assertEquals(0, router.wlanCrypt);
		assertEquals(LoginConfigActivity.class.getName(), started(wlan));
	}

	@Test
	public void loginPasswordIsCheckedSentAndRestored() throws Exception {
		LoginConfigActivity lc = open(LoginConfigActivity.class);
		type(lc, R.id.loginpwd1stedit, "newpass1");
		type(lc, R.id.loginpwd2ndedit, "newpass2");
		tap(lc);
		assertDialog(lc, R.string.err_pwd_not_same);
		// The fields still differ, yet the input-rule dialog appears, so each field is checked for
		// valid input before the two are compared.
		type(lc, R.id.loginpwd2ndedit, "new pass1");
		tap(lc);
		assertDialog(lc, R.string.err_invalid_input);
		type(lc, R.id.loginpwd2ndedit, "newpass1");
		tap(lc);
		assertEquals("newpass1", router.newPassword);
		// VnsdRouter keeps the old login password until RESTART copies newPassword into it.
		assertEquals("admin", router.password);
		assertEquals(RebootActivity.class.getName(), started(lc));

		lc = open(LoginConfigActivity.class);
		assertEquals("newpass1", text(lc, R.id.loginpwd1stedit));
		assertEquals("newpass1", text(lc, R.id.loginpwd2ndedit));
	}

	/**
	 * The test polls in real time until the reboot screen returns to MainActivity. The timeout
	 * bounds that wait.
	 */
	@Test(timeout = 180000)
	public void rebootAppliesSettingsAndReturnsToLogin() throws Exception {
		WanConfigActivity wan = next(main, WanConfigActivity.class);
		// Sending DHCP clears the router's factory flag, so the final login leads to
		// StatusActivity.
		select(wan, 1);
		tap(wan);
		assertEquals(QosActivity.class.getName(), started(wan));
		LoginConfigActivity lc = open(LoginConfigActivity.class);
		type(lc, R.id.loginpwd1stedit, "newpass1");
		type(lc, R.id.loginpwd2ndedit, "newpass1");
		tap(lc);
		RebootActivity reboot = next(lc, RebootActivity.class);
		tap(reboot);
		// The restart request also makes the router take newpass1 as its login password.
		assertEquals("RESTART", router.lastMethod);
		ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(wait.isShowing());
		assertEquals(reboot.getString(R.string.rebooting), shadowOf(wait).getMessage().toString());

		// Nothing the test can wait on starts MainActivity, so it polls once a second. peek leaves
		// the intent for started to read.
		while (shadowOf(reboot).peekNextStartedActivity() == null)
			Thread.sleep(1000);
		assertEquals(MainActivity.class.getName(), started(reboot));
		// Only the new password logs in now, and since the router is configured, login opens the
		// status screen.
		assertEquals(StatusActivity.class.getName(), started(login(ROUTER_BSSID, "newpass1")));
	}

	@Test
	public void errorCodesShowTheirDialogs() {
		// Robolectric keeps one queue of started intents for all activities. Clearing out the
		// WanConfigActivity intent from the @Before login lets the assertNull below see only what
		// these screens start.
		shadowOf(main).clearNextStartedActivities();
		Activity[] screens = { open(WanConfigActivity.class), open(QosActivity.class), open(WlanActivity.class),
				open(LoginConfigActivity.class), open(RebootActivity.class), open(StatusActivity.class) };
		int[][] codes = { { VolansClient.CMD_PASSWD_ERROR, R.string.err_wrong_pwd },
				{ VolansClient.UNPREDICTED_ERR, R.string.err_unknown }, { VolansClient.CONNECT_ERR, R.string.err_connect_fail },
				{ VolansClient.CMD_FAILED, R.string.err_unknown } };
		for (Activity screen : screens) {
			for (int[] code : codes) {
				((AsyncResponse) screen).processFinish(code[0]);
				assertDialog(screen, code[1]);
			}
			assertNull(shadowOf(screen).getNextStartedActivity());
		}
	}
}
