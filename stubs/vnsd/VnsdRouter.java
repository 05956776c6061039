/*
 * Stand-in for the router's configuration daemon, so that the app can be tried and tested on
 * this machine. It is not the router's software: it is written from the app's side of the
 * protocol (VolansClient) and holds the router's state in memory.
 *
 * A connection carries one 143-byte request and one 216-byte reply, ints big-endian.
 * Run: java stubs/vnsd/VnsdRouter.java [login password] [MAC=IPv4 ...]
 * It listens on 127.0.0.1:5289 and prints a line for each request.
 */
package vnsd;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class VnsdRouter implements AutoCloseable {
	public static final int PORT = 5289;
	public static final String DEFAULT_PASSWORD = "admin";
	static final int MAGIC = 0x766E7364;
	static final int REQUEST_SIZE = 143;
	static final int RESPONSE_SIZE = 216;
	static final int CMD_OK = 0, CMD_MAGICNO_ERROR = 2, CMD_CMDTYPE_ERROR = 3, CMD_PASSWD_ERROR = 4;
	// In the order of the method numbers that the app sends
	static final String[] METHODS = { "ECHO", "CHECK_SETTING", "GET_CONN_STATUS", "GET_WLANCLIENTS",
			"SET_WAN_PPPOE", "SET_WAN_STATIC", "SET_WAN_DHCP", "SET_WLAN_BASIC", "SET_QOS_BANDWIDTH",
			"SET_LOGIN_PASSWD", "RESTART" };
	static final int MAX_STATIONS = 20;

	// The router's state
	public volatile String password;
	public volatile String newPassword;
	public volatile boolean factory = true;
	public volatile int wanType;	// 1 PPPoE, 2 DHCP, 3 static, 0 none
	public volatile byte[] wanMac = { (byte) 0xEC, 0x6C, (byte) 0x9F, 0x00, 0x00, 0x01 };
	public volatile String wanIp = "0.0.0.0", wanMask = "0.0.0.0", wanGateway = "0.0.0.0", wanDns = "0.0.0.0";
	public volatile int link;
	public volatile String pppoeAccount, pppoeKey, ssid, wlanKey;
	public volatile int wlanCrypt, bandwidth;
	public volatile String lastMethod;
	public final List<byte[]> stations = new ArrayList<>();	// 6-byte MAC then 4-byte IPv4

	private final ServerSocket server;
	private final Thread serving;

	/** Listens on 127.0.0.1:5289; each station is given as MAC=IPv4. */
	public VnsdRouter(String password, String... stations) throws IOException {
		this.password = password;
		for (String sta : stations) {
			if (this.stations.size() == MAX_STATIONS)
				break;
			String[] macip = sta.split("=");
			ByteBuffer entry = ByteBuffer.allocate(10);
			for (String b : macip[0].split(":"))
				entry.put((byte) Integer.parseInt(b, 16));
			entry.put(InetAddress.getByName(macip[1]).getAddress());
			this.stations.add(entry.array());
		}
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress("127.0.0.1", PORT));
		serving = new Thread(this::serve, "vnsd");
		serving.setDaemon(true);
		serving.start();
	}

	private void serve() {
		while (!server.isClosed()) {
			try (Socket s = server.accept()) {
				byte[] req = new byte[REQUEST_SIZE];
				new DataInputStream(s.getInputStream()).readFully(req);
				s.getOutputStream().write(answer(ByteBuffer.wrap(req)));
			} catch (IOException e) {
				if (!server.isClosed())
					System.out.println("vnsd: " + e);
			}
		}
	}

	synchronized byte[] answer(ByteBuffer req) throws IOException {
		ByteBuffer resp = ByteBuffer.allocate(RESPONSE_SIZE);
		int method = req.getInt(4);
		resp.putInt(0, MAGIC).putInt(4, method);
		boolean known = method >= 0 && method < METHODS.length;
		String name = known ? METHODS[method] : "method " + method;
		String got = "";
		int code = CMD_OK;
		if (req.getInt(0) != MAGIC) {
			code = CMD_MAGICNO_ERROR;
		} else if (!known) {
			code = CMD_CMDTYPE_ERROR;
		} else if (!text(req, 8, 32).equals(password)) {
			code = CMD_PASSWD_ERROR;
		} else {
			got = apply(name, req, resp);
		}
		resp.putInt(8, code);
		lastMethod = name;
		System.out.println("vnsd: " + name + got + " -> " + code);
		return resp.array();
	}

	private String apply(String name, ByteBuffer req, ByteBuffer resp) throws IOException {
		switch (name) {
		case "CHECK_SETTING":
			resp.putInt(12, factory ? 1 : 0);
			return "";
		case "GET_CONN_STATUS":
			resp.position(12);
			resp.put(wanMac).putInt(wanType);
			for (String a : new String[] { wanIp, wanMask, wanGateway })
				resp.put(InetAddress.getByName(a).getAddress());
			resp.putInt(link);
			return "";
		case "GET_WLANCLIENTS":
			resp.position(12);
			resp.putInt(stations.size());
			for (byte[] sta : stations)
				resp.put(sta);
			return " stations=" + stations.size();
		case "SET_WAN_PPPOE":
			pppoeAccount = text(req, 41, 32);
			pppoeKey = text(req, 74, 32);
			setWan(1, "0.0.0.0", "0.0.0.0", "0.0.0.0", "0.0.0.0", 0);
			return " account=" + pppoeAccount + " key=" + pppoeKey;
		case "SET_WAN_STATIC":
			String[] addr = new String[4];
			for (int i = 0; i < 4; i++) {
				byte[] a = new byte[4];
				req.get(41 + 4 * i, a);
				addr[i] = InetAddress.getByAddress(a).getHostAddress();
			}
			setWan(3, addr[0], addr[1], addr[2], addr[3], 1);
			return " ip=" + addr[0] + " mask=" + addr[1] + " gw=" + addr[2] + " dns=" + addr[3];
		case "SET_WAN_DHCP":
			setWan(2, "0.0.0.0", "0.0.0.0", "0.0.0.0", "0.0.0.0", 0);
			return "";
		case "SET_WLAN_BASIC":
			ssid = text(req, 41, 32);
			wlanCrypt = req.getInt(74);
			wlanKey = text(req, 78, 64);
			return " ssid=" + ssid + " crypt=" + wlanCrypt + " key=" + wlanKey;
		case "SET_QOS_BANDWIDTH":
			bandwidth = req.getInt(41);
			return " bandwidth=" + bandwidth;
		case "SET_LOGIN_PASSWD":
			newPassword = text(req, 41, 32);
			return " password=" + newPassword;
		case "RESTART":
			// The new login password takes effect once the router restarts.
			if (newPassword != null)
				password = newPassword;
			return "";
		default:
			return "";
		}
	}

	// With no upstream, a PPPoE or DHCP WAN has no address and no link.
	private void setWan(int type, String ip, String mask, String gw, String dns, int linkup) {
		factory = false;
		wanType = type;
		wanIp = ip;
		wanMask = mask;
		wanGateway = gw;
		wanDns = dns;
		link = linkup;
	}

	// A NUL-padded string field
	private static String text(ByteBuffer req, int offset, int maxlen) {
		int len = 0;
		while (len < maxlen && req.get(offset + len) != 0)
			len++;
		byte[] b = new byte[len];
		req.get(offset, b);
		return new String(b, StandardCharsets.US_ASCII);
	}

	@Override
	public void close() throws IOException, InterruptedException {
		server.close();
		// The port is free only once the thread in accept() has let go of the socket.
		serving.join();
	}

	public static void main(String[] args) throws Exception {
		String pwd = args.length > 0 ? args[0] : DEFAULT_PASSWORD;
		String[] stations = args.length > 1 ? java.util.Arrays.copyOfRange(args, 1, args.length) : new String[0];
		new VnsdRouter(pwd, stations);
		System.out.println("vnsd stand-in on 127.0.0.1:" + PORT + ", login password " + pwd);
		Thread.currentThread().join();
	}
}
