/*
 * String keys for preference entries and their default values, with a helper that tests whether a
 * preference map holds a given key.
 */
package com.melrazo.group.data;

import java.util.Map;

public class PrefVars {

	final public static String	PREF_SVR		= "server";
	final public static String	PREF_IMEI		= "imei";
	final public static String	PREF_LANG		= "language";
	final public static String	PREF_PDA		= "/pda.php";
	final public static String	PREF_GPS		= "gps_allow";
	final public static String	PREF_DOOR_IP	= "door_ip";
	final public static String	PREF_DOOR_AP	= "door_ap";
	final public static String	PREF_DOOR_PWD	= "door_pwd";
	final public static String	PREF_VER		= "version";														// version
	final public static String	PREF_URL		= "";
	final public static String	PREF_DOOR_DIRECT= "door_direct";
	final public static int		PREF_DIST		= 0;

	/**
	 * Default values named to match the keys above; the server default is a full HTTPS base
	 * address.
	 */
	final public static String	DEF_SVR			= "https://sd.company.example";
	final public static String	DEF_LANG		= "en";
	final public static String	DEF_IMEI		= "14740467";
	final public static String	DEF_VER			= "0.0.0";

	/**
	 * Only checks that the key is present, so a key mapped to null still counts as existing.
	 */
	public static boolean exist(final Map<String, Object> prefMap, String key) {
		return prefMap.containsKey(key);
	}

}
