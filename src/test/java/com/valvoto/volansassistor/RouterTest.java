package com.valvoto.volansassistor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import vnsd.VnsdRouter;

/** Runs the app under Robolectric against the router stand-in, reached as the Wi-Fi gateway. */
@RunWith(RobolectricTestRunner.class)
public abstract class RouterTest {
	/**
	 * Upper case, unlike the lower-case address in bssidRule, and accepted by the app as a Volans
	 * access point.
	 */
	static final String ROUTER_BSSID = "EC:6C:9F:12:34:56";
	/**
	 * Subclasses assign this before logging in. When it stays null nothing answers, which
	 * noRouterIsReported relies on.
	 */
	protected VnsdRouter router;

	@After
	public void stopRouter() throws Exception {
		// close also joins VnsdRouter's serving thread, so the port is free once this returns.
		if (router != null)
			router.close();
	}

	/** A faulty daemon on the router's port: it answers the n-th request with codes[n], or closes with no reply when that is < 0. */
	static ServerSocket faultyRouter(int... codes) throws IOException {
		ServerSocket server = new ServerSocket();
		// This lets the bind succeed right after an earlier socket on the same port has closed.
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress("127.0.0.1", VnsdRouter.PORT));
		// The thread takes one connection per code and then ends. Closing the returned server
		// makes accept throw, which ends it early.
		new Thread(() -> {
			for (int code : codes) {
				try (Socket s = server.accept()) {
					// The whole request is read and ignored, so every method and password gets the
					// same code.
					s.getInputStream().readNBytes(143);
					// The 216-byte reply is VnsdRouter's MAGIC, method number 1, then the code,
					// with zeros after.
					if (code >= 0)
						s.getOutputStream().write(ByteBuffer.allocate(216).putInt(0x766E7364).putInt(1).putInt(code).array());
				} catch (IOException e) {
					// Any socket error, including the test closing the server, stops the thread.
					return;
				}
			}
		}).start();
		return server;
	}

	/** Starts the app at MainActivity, joined to a Wi-Fi network with this BSSID (null: Wi-Fi off). */
	static MainActivity launch(String bssid) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The state is set after setup, so only work done later, from the Log in click on, can see
		// it.
		if (bssid != null) {
			ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Reports the Wi-Fi network as connected. The BSSID and the DHCP gateway follow.
			shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
					NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
					NetworkInfo.State.CONNECTED));
			WifiManager wifim = (WifiManager) main.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = ShadowWifiInfo.newInstance();
			shadowOf(info).setBSSID(bssid);
			shadowOf(wifim).setConnectionInfo(info);
			DhcpInfo dhcp = new DhcpInfo();
			// The gateway is the DhcpInfo int in little-endian byte order, so the app's requests
			// to the gateway land on the test's loopback server.
			dhcp.gateway = 0x0100007F;	// 127.0.0.1
			shadowOf(wifim).setDhcpInfo(dhcp);
		}
		return main;
	}

	/** Types the password and taps Log in, then waits for the login request to end. */
	static MainActivity login(String bssid, String pwd) throws InterruptedException {
		MainActivity main = launch(bssid);
		type(main, R.id.edit_pass, pwd);
		main.findViewById(R.id.btnLogin).performClick();
		finishTasks();
		return main;
	}

	/** Waits for the AsyncTasks started so far and runs what they posted to the main thread. */
	static void finishTasks() throws InterruptedException {
		// execute queues the latch behind every AsyncTask already on the serial executor, so its
		// countdown runs only after their background parts finish. Idling then runs their
		// onPostExecute. The await fails the test after 10 seconds.
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		assertTrue(done.await(10, TimeUnit.SECONDS));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void assertDialog(Context ctx, int msgid) {
		assertEquals(ctx.getString(msgid), shadowOf(dialog()).getMessage().toString());
	}

	/** The class of the screen that from started last. */
	static String started(Activity from) {
		// getNextStartedActivity removes the intent it returns, so successive calls walk the
		// started screens in order.
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	/** Opens the screen that from started last, which must be of class c. */
	static <T extends Activity> T next(Activity from, Class<T> c) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), intent.getComponent().getClassName());
		// The activity is built with the intent it was started with, so it sees any extras.
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	static <T extends Activity> T open(Class<T> c) {
		// The activity is built with no intent, so any values it shows come from what the app
		// saved earlier.
		return Robolectric.buildActivity(c).setup().get();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps the screen's one plain Button, bound with android:onClick, and waits for its request. */
	static void tap(Activity a) throws InterruptedException {
		button(a.getWindow().getDecorView()).performClick();
		finishTasks();
	}

	private static View button(View v) {
		// The exact class is compared, so Button subclasses such as CheckBox are skipped. The
		// search is depth-first and the first match wins; it returns null when no plain Button
		// exists.
		if (v.getClass() == Button.class)
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View b = button(((ViewGroup) v).getChildAt(i));
			if (b != null)
				return b;
		}
		return null;
	}
}
