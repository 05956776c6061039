/*
 * Tests the login screen, MainActivity, against VnsdRouter. Each case sets up a Wi-Fi state and a
 * router reply, taps Log in, and then checks either the error dialog or the screen that login
 * opens. The last three tests call VolansClient's static IP, input and BSSID checks directly.
 */
package com.valvoto.volansassistor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.provider.Settings;

import java.net.ServerSocket;

import org.junit.Test;

import vnsd.VnsdRouter;

public class LoginTest extends RouterTest {

	@Test
	public void launchShowsLastAttemptedPassword() throws Exception {
		// No VnsdRouter is running, so this login fails. A later fresh launch still shows the
		// password it tried.
		login(ROUTER_BSSID, "not valid");
		MainActivity main = launch(null);
		assertEquals("not valid", text(main, R.id.edit_pass));
	}

	@Test
	public void wifiOffOffersWifiSettings() throws Exception {
		// A null BSSID leaves Wi-Fi unset in launch, which the app reports as Wi-Fi off.
		MainActivity main = login(null, "admin");
		assertDialog(main, R.string.err_wifi_off);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The click's work is posted to the main looper, so it is run before the started intent is
		// read.
		shadowOf(main.getMainLooper()).idle();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
	}

	@Test
	public void otherAccessPointIsRefused() throws Exception {
		// This BSSID lacks the prefix that bssidRule accepts, so login stops before starting any
		// screen.
		MainActivity main = login("00:11:22:33:44:55", "admin");
		assertDialog(main, R.string.err_not_volans_bssid);
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void emptyOrLongPasswordIsRefused() throws Exception {
		router = new VnsdRouter("admin");
		assertDialog(login(ROUTER_BSSID, ""), R.string.err_invalid_input);
		// This password is 33 characters long. router.lastMethod stays null because VnsdRouter
		// sets it on every request it answers, so neither bad password reached the router.
		assertDialog(login(ROUTER_BSSID, "a23456789012345678901234567890123"), R.string.err_invalid_input);
		assertNull(router.lastMethod);
	}

	@Test
	public void wrongPasswordIsReported() throws Exception {
		router = new VnsdRouter("admin");
		MainActivity main = login(ROUTER_BSSID, "guess");
		assertDialog(main, R.string.err_wrong_pwd);
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void noRouterIsReported() throws Exception {
		// router is null here, so nothing listens on the port and the connection fails.
		assertDialog(login(ROUTER_BSSID, "admin"), R.string.err_connect_fail);
	}

	@Test
	public void faultyRouterIsReported() throws Exception {
		// Each pair holds a reply code for faultyRouter and the message expected. With -1 the
		// socket closes with no reply, which counts as a connect failure.
		int[][] codes = { { -1, R.string.err_connect_fail }, { VolansClient.CMD_FAILED, R.string.err_unknown } };
		// faultyRouter answers the two logins in turn, one code each.
		try (ServerSocket server = faultyRouter(codes[0][0], codes[1][0])) {
			for (int[] code : codes) {
				MainActivity main = login(ROUTER_BSSID, "admin");
				assertDialog(main, code[1]);
				assertNull(shadowOf(main).getNextStartedActivity());
			}
		}
	}

	@Test
	public void factoryRouterOpensWanSetup() throws Exception {
		// A new VnsdRouter has factory true, so CHECK_SETTING reports an unconfigured router and
		// login leads to the WAN setup.
		router = new VnsdRouter("admin");
		assertEquals(WanConfigActivity.class.getName(), started(login(ROUTER_BSSID, "admin")));
	}

	@Test
	public void configuredRouterOpensStatus() throws Exception {
		router = new VnsdRouter("admin");
		router.factory = false;
		assertEquals(StatusActivity.class.getName(), started(login(ROUTER_BSSID, "admin")));
	}

	@Test
	public void backAsksBeforeQuitting() {
		MainActivity main = launch(null);
		main.onBackPressed();
		assertDialog(main, R.string.ask_to_quit);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(main.getMainLooper()).idle();
		// Confirming the dialog moves the task to the back rather than finishing the activity.
		assertTrue(shadowOf(main).isTaskMovedToBack());
	}

	@Test
	public void ipAddressRule() {
		// Exactly four dotted decimal parts, each from 0 to 255, are needed. Three parts, 256, a
		// minus sign or a letter are refused.
		assertTrue(VolansClient.validateIPAddress("192.168.0.1"));
		assertTrue(VolansClient.validateIPAddress("0.0.0.255"));
		assertFalse(VolansClient.validateIPAddress("192.168.0"));
		assertFalse(VolansClient.validateIPAddress("192.168.0.256"));
		assertFalse(VolansClient.validateIPAddress("192.168.0.-1"));
		assertFalse(VolansClient.validateIPAddress("192.168.0.x"));
	}

	@Test
	public void inputRule() {
		// Symbols pass, and a length equal to the limit passes. Empty input, one character over
		// the limit, or a space fails.
		assertTrue(VolansClient.validateInput("aZ9!@#", 32));
		assertTrue(VolansClient.validateInput("12345678", 8));
		assertFalse(VolansClient.validateInput("123456789", 8));
		assertFalse(VolansClient.validateInput("", 8));
		assertFalse(VolansClient.validateInput("two words", 32));
	}

	@Test
	public void bssidRule() {
		// Lower case passes. The EC:6C:9F prefix alone, or the same bytes placed later in the
		// address, fails.
		assertTrue(VolansClient.validateVolansBssid("ec:6c:9f:00:00:01"));
		assertFalse(VolansClient.validateVolansBssid("EC:6C:9F"));
		assertFalse(VolansClient.validateVolansBssid("00:EC:6C:9F:00:01"));
	}
}
