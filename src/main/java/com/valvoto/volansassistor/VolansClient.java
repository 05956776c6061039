/*
 * Exchanges one fixed-size request and reply with the router over TCP. Callers first store
 * settings and a VolansMethod in static fields. runMethod then builds a 143-byte request, sends
 * it, reads back a 216-byte reply and checks its return code. On success it copies that command's
 * reply fields into other static fields, which the getters expose. All state, including the two
 * reused ByteBuffers, is shared and unsynchronized, so setters, then setMethod, then runMethod
 * must run in that order, one exchange at a time. doLoginRequest and doSendRequest wrap runMethod
 * and turn its outcomes into the CMD_ and error codes.
 */
package com.valvoto.volansassistor;

import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VolansClient {

	/**
	 * Return codes are read from reply offset 8. runMethod turns 1 and 4 into exceptions, turns 0
	 * into a saved reply, and returns false for the rest.
	 */
	public static final int CMD_OK = 0;
	public static final int CMD_FAILED = 1;
	public static final int CMD_MAGICNO_ERROR = 2;
	public static final int CMD_CMDTYPE_ERROR = 3;
	public static final int CMD_PASSWD_ERROR = 4;
	public static final int CMD_DATA_ERROR = 5;
	
	/**
	 * These are client-side results that have no reply code: the wrappers return 6 when runMethod
	 * gives false and 7 on any IOException.
	 */
	public static final int UNPREDICTED_ERR = 6;
	public static final int CONNECT_ERR = 7;

	// "vnsd"
	private static final int MAGIC_NUM = 0x766E7364;
	
	/**
	 * Length limits for the text fields. WLAN_LISTS_MAX_LEN caps the station count that
	 * saveResponse reads, and MAC_MAX_LEN is the byte length of the WAN MAC in the reply.
	 */
	public static final int PASSWD_MAX_LEN = 32;
	public static final int WLAN_SSID_MAX_LEN = 32;
	public static final int WLAN_PASSWD_MAX_LEN = 64;
	public static final int PPPOE_ACCOUNT_MAX_LEN = 32;
	public static final int PPPOE_PASSWD_MAX_LEN = 32;
	public static final int WLAN_LISTS_MAX_LEN = 20;
	public static final int MAC_MAX_LEN = 6;
	
	/**
	 * Every request is sent at this full length, zero-padded after the last field written.
	 */
	private static final int VNS_REQUEST_SIZE = 143;
	
	/**
	 * runMethod keeps reading until exactly this many reply bytes have arrived.
	 */
	private static final int VNS_RESPONSE_SIZE = 216;
	
	/**
	 * Selects both the request payload built by genRequest and which reply fields saveResponse
	 * keeps.
	 */
	private static VolansMethod method;
	private static String serveraddr = "192.168.0.1";
	private static int serverport = 5289;
	
	/**
	 * genRequest copies these into the request, so each must be set before runMethod for the
	 * chosen method; loginpasswd is needed for every method.
	 */
	private static String loginpasswd;
	private static String newpasswd;
	private static int bandwidth;
	private static String ssid;
	private static int enableWIFIcrypt;
	private static String key;
	private static String pppoeaccount;
	private static String pppoekey;
	private static String staticip;
	private static String staticmask;
	private static String staticgw;
	private static String staticdns;
	
	/**
	 * saveResponse fills these from a CMD_OK reply; they keep their older values until the
	 * matching command succeeds again.
	 */
	private static int isconnect;
	private static String wanmac;
	private static String wanip;
	private static String wanmask;
	private static String wangw;
	private static int wanstatus;
	private static boolean isfactory;
	
	/**
	 * sta_num stays within 0..20, and sta_array holds sta_num entries of 10 bytes each; bytes past
	 * sta_num*10 keep data from earlier replies.
	 */
	private static int sta_num;
	private static byte sta_array[]=new byte[200];
	
	/**
	 * Allocated once and reused by every call, so only one exchange can be in flight at a time.
	 */
	private static ByteBuffer request = ByteBuffer.allocate(VNS_REQUEST_SIZE);
	private static ByteBuffer response =  ByteBuffer.allocate(VNS_RESPONSE_SIZE);
	
	public static boolean validateIPAddress(String ipAddress)
	{
		boolean status = false;
		String[] atoms = ipAddress.split("\\.");

		if (atoms.length == 4) {
			for (String str : atoms) {
				try {
					int i = Integer.parseInt(str);
					if (i < 0 || i > 255) {
						return status;
					}
				} catch (NumberFormatException nfe) {
					return status;
				}
			}
			status = true;
		}
		return status;
	}
	
	/**
	 * The whole input must be letters, digits or ASCII punctuation, 1..maxlen long, so empty
	 * strings, spaces and non-ASCII characters fail; with maxlen 32, a 33-character value fails.
	 */
	public static boolean validateInput(String input, int maxlen) {
		Pattern ok_pattern = Pattern.compile("[a-zA-Z\\d\\p{Punct}]{1,"
				+ String.valueOf(maxlen) + "}");
		Matcher mat = ok_pattern.matcher(input);
		return mat.matches();
	}
	
	/**
	 * True only when the BSSID starts with EC:6C:9F in any letter case and has at least one
	 * character after it.
	 */
	public static boolean validateVolansBssid(String bssid) {
		Pattern ok_pattern = Pattern.compile("^EC:6C:9F.+", Pattern.CASE_INSENSITIVE);
		Matcher mat = ok_pattern.matcher(bssid);
		return mat.matches();
	}

	public static void setServerAddr(String addr) {
		serveraddr = addr;
	}

	public static void setMethod(VolansMethod m) {
		method = m;
	}
	
	public static VolansMethod getMethod() {
		return method;
	}
	
	public static void setLoginPasswd(String p) {
		loginpasswd = p;
	}
	
	public static void setNewPasswd(String p) {
		newpasswd = p;
	}
	
	public static void setBandWidth(int bw) {
		bandwidth = bw;
	}
	
	public static void setWIFI(String ssidarg,int enablecryptarg,String keyarg) {
		ssid = ssidarg;
		enableWIFIcrypt = enablecryptarg;
		key = keyarg;
	}

	private static void setFactory(boolean status) {
		isfactory = status;
	}

	public static boolean isFactory() {
		return isfactory;
	}

	public static void setWanPppoe(String account, String key) {
		pppoeaccount = account;
		pppoekey = key;
	}

	public static void setWanStatic(String ip, String mask, String gateway, String dns) {
		staticip = ip;
		staticmask = mask;
		staticgw = gateway;
		staticdns = dns;
	}

	/**
	 * Returns the shared array, not a copy; only the first getConnectSTANum()*10 bytes come from
	 * the latest reply.
	 */
	public static byte[] getConnectSTA() {
		return sta_array;
	}
	
	public static int getConnectSTANum() {
		return sta_num;
	}

	public static String getWanMac() {
		return wanmac;
	}

	public static String getWanIp() {
		return wanip;
	}
	
	public static String getWanMask() {
		return wanmask;
	}
	
	public static String getWanGateway() {
		return wangw;
	}

	public static int getWanStatus() {
		return wanstatus;
	}

	public static int isWanConnect() {
		return isconnect;
	}

	/**
	 * Request layout: magic at offset 0, method ordinal at 4, login password bytes from 8, then
	 * command fields from 41 with second fields at 74. For example, CMD_SET_WLAN_BASIC puts the
	 * SSID at 41, the crypt flag int at 74 and the key from 78.
	 */
	private static void genRequest() throws UnknownHostException {
		
		// The zero fill below clears fields that an earlier command wrote, so a short command such
		// as CMD_SET_WAN_DHCP sends zeros past the header rather than stale bytes.
		request.clear();
		// wipe the bytebuffer
		request.put(new byte[VNS_REQUEST_SIZE]);

		//build up the packet of request
		request.clear();
		// Ints are written big-endian, the ByteBuffer default.
		request.putInt(MAGIC_NUM);
		// The wire value is the enum ordinal, so reordering VolansMethod constants changes what
		// the router receives.
		request.putInt(method.ordinal());
		// String bytes use the platform default charset.
		request.put(loginpasswd.getBytes());
		
		switch (method) {
			case CMD_SET_LOGIN_PASSWD :
				request.position(41);
				request.put(newpasswd.getBytes());
				break;
			case CMD_SET_QOS_BANDWIDTH :
				request.position(41);
				request.putInt(bandwidth);
				break;
			case CMD_SET_WLAN_BASIC:
				request.position(41);
				request.put(ssid.getBytes());
				request.position(74);
				request.putInt(enableWIFIcrypt);
				request.put(key.getBytes());
				break;
			case CMD_SET_WAN_PPPOE :
				request.position(41);
				request.put(pppoeaccount.getBytes());
				request.position(74);
				request.put(pppoekey.getBytes());
				break;
			case CMD_SET_WAN_STATIC :
				request.position(41);
				// The caller has checked each value with validateIPAddress, so getByName parses an
				// IPv4 literal without a lookup. Each getAddress yields 4 bytes, filling offsets
				// 41..56.
				InetAddress addr = InetAddress.getByName(staticip);
				InetAddress mask = InetAddress.getByName(staticmask);
				InetAddress gateway = InetAddress.getByName(staticgw);
				InetAddress dns = InetAddress.getByName(staticdns);
				request.put(addr.getAddress());
				request.put(mask.getAddress());
				request.put(gateway.getAddress());
				request.put(dns.getAddress());
				break;
			default:
				break;
		}
		// flip sets the limit to the last byte written and rewinds to 0; raising the limit to 143
		// afterwards makes the write send the whole zero-padded packet.
		request.flip();
		request.limit(VNS_REQUEST_SIZE);
	}

	/**
	 * Formats each byte as two uppercase hex digits joined by colons. Formatter prints a negative
	 * byte as unsigned, so (byte)0xEC gives "EC", and six bytes give 17 characters; null input
	 * returns null.
	 */
	public static String MactoString(byte[] mac) {
		if (mac != null) {
			StringBuilder sb = new StringBuilder(18);
			for (byte b : mac) {
				if (sb.length() > 0)
					sb.append(':');
				sb.append(String.format("%02X", b));
			}
			return sb.toString();
		} else {
			return null;
		}

	}
	
	/**
	 * Reads absolute offsets in the filled reply: the return code occupies 8..11, so every payload
	 * starts at 12, and methods not listed save nothing.
	 */
	private static void saveResponse() throws UnknownHostException {
		switch (method) {
			case CMD_CHECK_SETTING:
				// Any value other than 1 counts as not factory.
				int isf = response.getInt(8 + 4);
				if (isf == 1)
					setFactory(true);
				else
					setFactory(false);
				break;
			case CMD_GET_WLANCLIENTS:
				response.position(4 + 4 + 4);
				sta_num = response.getInt();
				// The station count sits at 12 and the entries start at 16. The clamp keeps
				// sta_num*10 within sta_array: a count of 25 becomes 20 and reads 200 bytes,
				// ending exactly at byte 216.
				if (sta_num < 0) {
					sta_num = 0;
				} else if (sta_num > Math.min(WLAN_LISTS_MAX_LEN, sta_array.length / 10)) {
					sta_num = Math.min(WLAN_LISTS_MAX_LEN, sta_array.length / 10);
				}
				// each station entry takes 10 bytes
				response.get(sta_array, 0, sta_num * 10);
				break;
			case CMD_GET_CONN_STATUS :
				// Reply layout: MAC at 12..17, status int at 18, IP, mask and gateway at 22, 26
				// and 30, then the connect flag at 34.
				response.position(4 + 4 + 4);
				byte[] mac = new byte[MAC_MAX_LEN];
				response.get(mac, 0, MAC_MAX_LEN);
				wanmac = MactoString(mac);
				wanstatus = response.getInt();
				byte[] ip_b = new byte[4];
				byte[] mask_b = new byte[4];
				byte[] gw_b = new byte[4];
				response.get(ip_b, 0, 4);
				response.get(mask_b, 0, 4);
				response.get(gw_b, 0, 4);
				// getByAddress with exactly 4 bytes builds an IPv4 address without a lookup, so
				// getHostAddress gives dotted text.
				InetAddress addr = InetAddress.getByAddress(ip_b);
				InetAddress mask = InetAddress.getByAddress(mask_b);
				InetAddress gw = InetAddress.getByAddress(gw_b);
				wanip = addr.getHostAddress();
				wanmask = mask.getHostAddress();
				wangw = gw.getHostAddress();
				isconnect = response.getInt();
				break;
			default:
				break;
		}
	}

	/**
	 * Returns true only for CMD_OK, after saving the reply. Codes 4 and 1 throw the password and
	 * command exceptions, and other codes return false. Socket errors, an unparsable static
	 * address and a short reply all surface as IOException.
	 */
	public static boolean runMethod() throws IOException, VolansPasswdErrException, VolansCommandFailException {
		boolean status = true;
		SocketChannel vs = null;
		try {
			genRequest();
			// Opened in blocking mode, so connect and read wait; the finally block closes the
			// channel on every path.
			vs = SocketChannel.open();
			vs.connect(new InetSocketAddress(serveraddr, serverport));
			vs.write(request);
			response.clear();
			response.put(new byte[VNS_RESPONSE_SIZE]);
			response.clear();
			// the reply may come in several segments; a cut-short reply is a failed connection
			while (response.hasRemaining())
				if (vs.read(response) < 0)
					throw new EOFException("reply cut short");
		} finally {
			if (vs != null)
				vs.close();
		}
		// get the retcode
		int result = response.getInt(4 + 4);
		// Check return code
		if (result == CMD_PASSWD_ERROR) {
			throw new VolansPasswdErrException ( "passwd incorrect!" );
		} else if (result == CMD_FAILED) {
			throw new VolansCommandFailException ( "command execute failed!" );
		} else if (result == CMD_OK) {
			saveResponse();
		} else {
			// Codes such as 2, 3 and 5 land here and leave the saved outputs untouched.
			status = false;
		}
		return status;
	}
	
	/**
	 * Runs CMD_CHECK_SETTING and, only if that returns true, CMD_GET_CONN_STATUS, so isFactory and
	 * the WAN getters are fresh after a 0 result. Exceptions map to 7, 4 and 1, a false from
	 * either step leaves 6, and the method stays set to CMD_GET_CONN_STATUS.
	 */
	public static int doLoginRequest() {
		int status = UNPREDICTED_ERR;
		try {
			VolansClient.setMethod(VolansMethod.CMD_CHECK_SETTING);
			if ( VolansClient.runMethod() ) {
				VolansClient.setMethod(VolansMethod.CMD_GET_CONN_STATUS);
				if ( VolansClient.runMethod() ) {
					status = CMD_OK;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			status = CONNECT_ERR;
		} catch (VolansPasswdErrException e) {
			e.printStackTrace();
			status = CMD_PASSWD_ERROR;
		} catch (VolansCommandFailException e) {
			e.printStackTrace();
			status = CMD_FAILED;
		}
		return status;
	}
	
	/**
	 * Sends whatever method and fields were set beforehand and maps the outcome to 0, 6, 7, 4 or
	 * 1.
	 */
	public static int doSendRequest() {
		int status;
		try {
			if ( VolansClient.runMethod() ) {
				status = CMD_OK;
			} else {
				status = UNPREDICTED_ERR;
			}
		} catch (IOException e) {
			e.printStackTrace();
			status = CONNECT_ERR;
		} catch (VolansPasswdErrException e) {
			e.printStackTrace();
			status = CMD_PASSWD_ERROR;
		} catch (VolansCommandFailException e) {
			e.printStackTrace();
			status = CMD_FAILED;
		}
		return status;
	}
}
