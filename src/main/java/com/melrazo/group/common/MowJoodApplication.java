/*
 * Application singleton that holds the app-wide services: the database, an in-memory preference
 * map, the finger and RFID readers, location tracking, biometrics and the UAC model. onCreate
 * builds them in dependency order: database, then preferences, then the readers chosen by device
 * code, then location, biometrics and the UAC model. Screens reach them through the static Me
 * field or the getters, and they attach or detach reader listeners with the get and leave pairs.
 * The preference helpers read the map and write through to the database.
 */
package com.melrazo.group.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.pelnenor.licensing.NLicenseManager;
import com.melrazo.group.biometric.BiometricClass;
import com.melrazo.group.data.MowJoodDB;
import com.melrazo.group.driver.FakeFinger;
import com.melrazo.group.driver.FdxFinger;
import com.melrazo.group.driver.FingerReader;
import com.melrazo.group.driver.IFingerEvent;
import com.melrazo.group.driver.IRfidEvent;
import com.melrazo.group.driver.RfidReader;
import com.melrazo.group.model.FingerRecord;
import com.melrazo.group.model.SubjectRecord;
import com.melrazo.group.model.UACModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MowJoodApplication extends Application 	{
	
	private MowJoodDB mDb;
	/**
	 * Loaded from the database in onCreate; putPref writes through, so the map and the database
	 * stay in step.
	 */
	public Map<String, String> mPrefs;
	private FingerReader fingerReader;
	private RfidReader rfidReader;
	private String mDeviceCode = "FDX";
	private LocationClass location;
	private BiometricClass mBio;
	/**
	 * Assigned first thing in onCreate; static helpers such as setLocaleSa read through it and
	 * need onCreate to have run.
	 */
	public static MowJoodApplication Me;

	public String token;
	public Integer badgeCount;
	private UACModel uacModel;

	public MowJoodDB getDb() {
		return mDb;
	}

	public String getPrefString(String key, String ifusNot) {
		// A missing key returns the default, while a key stored with an empty string returns that
		// string.
		return mPrefs.containsKey(key) ? mPrefs.get(key) : ifusNot;
	}

	public int getPrefInt(String key, int ifusNot) {
		return mPrefs.containsKey(key) ? Util.getInt(ifusNot, mPrefs.get(key)) : ifusNot;
	}

	public long getPrefLong(String key, long ifusNot) {
		return mPrefs.containsKey(key) ? Util.getLong(ifusNot, mPrefs.get(key)) : ifusNot;
	}

	public boolean getPrefBool(String key, boolean ifusNot) {
		return mPrefs.containsKey(key) ? Util.getBool(ifusNot, mPrefs.get(key)) : ifusNot;
	}

	public void putPref(String key, Object value) {
		// Values are stored as text, so putPref("count", 5) stores "5" and getPrefInt reads it
		// back through Util.getInt; a null value throws NullPointerException.
		mPrefs.put(key, value.toString());
		if (mDb != null) {
			mDb.insertPref(key, mPrefs.get(key));
		}
	}

	public static void  setLocaleSa(Context c) {
		// The language preference, "en" if absent, sets both the JVM default locale and the
		// resource configuration of the given context and of the application context.
		Locale.setDefault(new Locale(MowJoodApplication.Me.getPrefString("language", "en")));
		Configuration config = new Configuration();
		config.setLocale(new Locale(MowJoodApplication.Me.getPrefString("language", "en")));
		c.getResources().updateConfiguration(config, null);
		c.getApplicationContext().getResources().updateConfiguration(config, null);
	}

	public String getLocale() {
		return Locale.getDefault().toString();
	}

	public FingerReader getFingerReader(IFingerEvent ev) {
		// Binds the caller's listener to the shared reader; leaveFingerReader clears it.
		// fingerReader is set in onCreate and has no null guard.
		fingerReader.setEventListner(ev);
		return fingerReader;
	}

	public void leaveFingerReader() {
		fingerReader.setEventListner(null);
	}

	public RfidReader getRfidReader() {
		return rfidReader;
	}

	public RfidReader getRfidReader(Activity a, IRfidEvent ev) {
		// No RFID reader is created in onCreate, so this returns null there.
		if (rfidReader != null) {
			rfidReader.setEventListner(a, ev);
		}
		return rfidReader;
	}

	public void leaveRfidReader() {
		if (rfidReader != null) {
			rfidReader.setEventListner(null, null);
		}
	}
	
	public LocationClass getLoc() {
		return location;
	}
	
	public void initLocation() {
		// Built on the application context so the listeners outlive any single activity.
		location = new LocationClass(getApplicationContext());
		location.startLocation();
	}

	public BiometricClass getBio() {
		return BiometricClass.getInstance();
	}

	public void createBio(Context c) {
		BiometricClass.createInstance(c);
	}

	public UACModel getUacModel() {
		return uacModel;
	}

	public void setUacModel(UACModel uacModel) {
		this.uacModel = uacModel;
	}

	

	@Override
	public void onCreate() {
		super.onCreate();
		MowJoodApplication.Me = this;

		NLicenseManager.setTrialMode(true);
		
		mDb	= new MowJoodDB(getApplicationContext());
		mPrefs = mDb.listPrefs();

		token = getPrefString("user_token", "");
		getLocale();
		
		// mDeviceCode is "FDX", so the FdxFinger branch runs.
		switch(mDeviceCode) {
			case "FDX" :
				fingerReader = new FdxFinger(getApplicationContext(), null);
				rfidReader = null;
				break;
			default:
				fingerReader = new FakeFinger(getApplicationContext(), null);
				rfidReader = null;
		}

		initLocation();
		createBio(this);
		uacModel = getDb().getUAC();
	}

	public String getImei() {
		String sImei = "";
		String result = "";

		TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(TELEPHONY_SERVICE);
		if (tm != null) {
			try {
				// From Android Q on, the device id comes from Settings.Secure.ANDROID_ID; before
				// that, from TelephonyManager.getDeviceId().
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
					sImei = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
				} else {
					sImei = tm.getDeviceId();
				}
			} catch (NullPointerException | SecurityException ne) {
				// no device id available: keep the empty value
			}
		}
		if (sImei == null) {
			sImei = "";
		}

		result = getPrefString("device_imei", "");
		// The first non-empty stored id wins and later calls return it. If the stored value is
		// empty, the device id read now is stored; an empty one is stored again and read afresh on
		// the next call.
		if (result.isEmpty()) {
			putPref("device_imei", sImei);
		} else {
			sImei = result;
		}
		return sImei;
	}

	/**
	 * Enrolls the finger templates from the database into the biometric engine, using the finger
	 * number as the subject id.
	 */
	public void enrolAll() {
		BiometricClass bio1 = getBio();

		List<FingerRecord> slist = getDb().listFingerTemplates();
		List<SubjectRecord> subjects = new ArrayList<>();
		for (FingerRecord fs : slist) {
			byte [] d = fs.getTemplate();
			// Templates that are null or shorter than 100 bytes are skipped.
			if ((d != null) && (d.length >= 100)) {
				subjects.add(new SubjectRecord("" + fs.getFingerNo(), d));
			}
		}

		Log.i("MowJood Application", "subjects = " + subjects.size());

		if (subjects.size() > 0) {
			if (bio1 != null) {
				int count = bio1.getEnrollCount();
				Log.i("MowJood Application", "current subj count" + count);
				// Enrollment runs only into an empty engine, so a repeated call does not add the
				// same subjects twice.
				if (count == 0) {
					if (!bio1.enrollSubjects(subjects)) {
						Log.i("MowJood Application", "enroll deferred");
					} else {
						Log.i("MowJood Application", "subjects enrolled = " + bio1.getEnrollCount());
					}
				}
			}
		}
	}
	
}
