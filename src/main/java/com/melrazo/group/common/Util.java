package com.melrazo.group.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers shared by the screens, the sync jobs and the door controller client.
 */
public class Util {

	/**
	 * The date and time text the app writes and reads back, e.g. "2024-01-02 09:00:00".
	 */
	private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Parses a decimal integer; null, empty or malformed text gives def.
	 */
	public static int getInt(int def, String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	public static long getLong(long def, String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	/**
	 * "true" or "false" in any case; anything else gives def.
	 */
	public static boolean getBool(boolean def, String s) {
		if (s == null) return def;
		String v = s.trim();
		if (v.equalsIgnoreCase("true")) return true;
		if (v.equalsIgnoreCase("false")) return false;
		return def;
	}

	/**
	 * Parses the portal's "yyyy-MM-dd HH:mm:ss" text in the local time zone. Text that does not
	 * parse gives the current time, so a record always carries a date.
	 */
	public static Date getDate(String s) {
		try {
			return new SimpleDateFormat(DATE_PATTERN, Locale.ENGLISH).parse(s);
		} catch (Exception e) {
			return new Date();
		}
	}

	public static String makeDateStr(Date date) {
		return makeDateStr(date, DATE_PATTERN);
	}

	public static String makeDateStr(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
	}

	/**
	 * Today's local midnight in epoch milliseconds.
	 */
	public static long getTodayDateInMilis() {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}

	public static long curUtc() {
		return System.currentTimeMillis();
	}

	public static long curUtcSec() {
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * The text of an event type code, Arabic when the "language" preference is "ar".
	 */
	public static String getEventString(int code) {
		if (MowJoodApplication.Me.getPrefString(Constant.PREF_LANG, Constant.DEF_LANG).equals("ar")) {
			return Constant.EventType_Ar[code];
		}
		return Constant.EventType[code];
	}

	/**
	 * True when any character lies in one of the Arabic blocks (letters, marks, Arabic-Indic
	 * digits and the presentation forms).
	 */
	public static boolean isProbablyArabic(String s) {
		for (int i = 0; i < s.length(); ) {
			int c = s.codePointAt(i);
			if ((c >= 0x0600 && c <= 0x06FF) || (c >= 0x0750 && c <= 0x077F)
					|| (c >= 0x08A0 && c <= 0x08FF) || (c >= 0xFB50 && c <= 0xFDFF)
					|| (c >= 0xFE70 && c <= 0xFEFF)) {
				return true;
			}
			i += Character.charCount(c);
		}
		return false;
	}

	/**
	 * Leaves the field showing its text but takes no focus and no typing.
	 */
	public static void disableEdit(EditText edit) {
		edit.setFocusable(false);
		edit.setCursorVisible(false);
		edit.setKeyListener(null);
	}

	/**
	 * Decodes encoded image bytes (PNG, JPEG); null when they are not an image.
	 */
	public static Bitmap BitmapFromBa(byte[] ba) {
		return BitmapFactory.decodeByteArray(ba, 0, ba.length);
	}

	/**
	 * Encodes as PNG, which keeps the gray levels of a fingerprint image exactly.
	 */
	public static byte[] BitmapToBa(Bitmap bmp) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) return false;
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isGPSEnabled(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * The Wi-Fi interface's hardware address as "AA:BB:CC:DD:EE:FF", or "" when there is none.
	 */
	public static String getMacAddr() {
		try {
			List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface nif : all) {
				if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

				byte[] mac = nif.getHardwareAddress();
				if (mac == null) return "";

				StringBuilder sb = new StringBuilder();
				for (byte b : mac) {
					if (sb.length() > 0) sb.append(':');
					sb.append(String.format("%02X", b & 0xFF));
				}
				return sb.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Waits on the calling thread: every periodMs calls tick with the seconds waited so far, until
	 * tick returns true or count calls were made. Returns whether tick returned true. Must not run
	 * on the UI thread.
	 */
	public static boolean popTimer(int count, int periodMs, ITimerTick tick) {
		for (int i = 1; i <= count; i++) {
			try {
				Thread.sleep(periodMs);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
			if (tick.tick(i * periodMs / 1000)) return true;
		}
		return false;
	}

	public static byte[] String2Ascii(String s) {
		return s.getBytes(StandardCharsets.US_ASCII);
	}

	public static String Ascii2String(byte[] ba, int offset, int len) {
		return new String(ba, offset, len, StandardCharsets.US_ASCII);
	}

	// bytes of an int, high to low
	public static byte HHBYTE(int v) {
		return (byte) ((v >> 24) & 0xFF);
	}

	public static byte HLBYTE(int v) {
		return (byte) ((v >> 16) & 0xFF);
	}

	public static byte LHBYTE(int v) {
		return (byte) ((v >> 8) & 0xFF);
	}

	public static byte LLBYTE(int v) {
		return (byte) (v & 0xFF);
	}

	// bytes of a short
	public static byte HIBYTE(short v) {
		return (byte) ((v >> 8) & 0xFF);
	}

	public static byte LOBYTE(short v) {
		return (byte) (v & 0xFF);
	}
}
