/*
 * Tracks the device position by feeding one shared Location, a fix flag and a fix timestamp from
 * three sources: platform GPS updates (this class is the LocationListener), fused location
 * callbacks and a GPS status listener that reacts to the first fix. The constructor registers all
 * three; stopLocation removes them, and startLocation seeds state from the last known GPS fix and
 * registers the updates again. Callers poll gotFix, getLocation and getFixOSTime rather than
 * receiving events. The fields are written from callbacks and read by getters without
 * synchronization.
 */
package com.melrazo.group.common;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

public class LocationClass implements LocationListener{

	/**
	 * Both limits apply only to the platform GPS requests: an update at most every 5000 ms and
	 * only after moving 20 m; the fused request sets its own timing.
	 */
	private static final int UPDATE_RATE = 5000; //in milliseconds
	private static final int UPDATE_DISTANCE = 20; // in meters
	/**
	 * Set true by a first-fix event, by any fused result or by a last known GPS fix in
	 * startLocation; nothing in this class sets it back to false.
	 */
	private boolean gotLocked;
	private boolean mEnabled;
	private LocationManager locMgr;
	/**
	 * Starts as a placeholder at latitude 0, longitude 0, so getLocation never returns null, even
	 * before a fix.
	 */
	private Location mLocation;
	/**
	 * SystemClock.elapsedRealtime() at the moment a fix is stored, not the fix's own time; it
	 * stays 0 until the first fix.
	 */
	private long mFixTime;
	
	private Context mContext;
	private FusedLocationProviderClient mFusedLocationClient;
	private LocationRequest locationRequest;
	private LocationCallback locationCallback;

	/**
	 * To get a fix's age, subtract from SystemClock.elapsedRealtime(): a fix stored at 120000 and
	 * read at 125000 is 5 s old.
	 */
	public long getFixOSTime() {
		return mFixTime;
	}

	public Location getLocation() {
		return mLocation;
	}

	public boolean isEnabled() {
		// Queries the GPS provider on every call, so a change made while no provider callback
		// arrived is still seen.
		mEnabled = locMgr.isProviderEnabled(LocationManager.GPS_PROVIDER);
		return mEnabled;
	}

	/**
	 * Registration order is status listener, then platform GPS updates, then fused updates; each
	 * registration has its own SecurityException catch, so a failure is logged and construction
	 * still completes.
	 */
	LocationClass(Context ctx) {
		super();

		mContext = ctx;
		gotLocked = false;
		mEnabled = false;
		mFixTime = 0;
		mLocation = new Location("");
		mLocation.setLatitude(0);
		mLocation.setLongitude(0);

		locMgr = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		try {
			locMgr.addGpsStatusListener(mGpsStatusListener);
		} catch (SecurityException e) {
			Log.i("GPS Class", "addGpsStatusListener " + e.getMessage());
		}
		try {
			locMgr.requestLocationUpdates(LocationManager.GPS_PROVIDER, UPDATE_RATE, UPDATE_DISTANCE, this);

			mFusedLocationClient = LocationServices.getFusedLocationProviderClient(ctx);
			locationRequest = LocationRequest.create();

			locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
			// The fused request asks for high accuracy every 20 s, accepts results as often as
			// every 7 s, and only after 1 m of movement.
			locationRequest.setInterval(20 * 1000); // 20 seconds

			locationRequest.setFastestInterval(7 * 1000); // 7 seconds
			locationRequest.setSmallestDisplacement(1f);

			locationCallback = new LocationCallback() {
				@Override
				public void onLocationResult(LocationResult locationResult) {
					if (locationResult == null) {
						return;
					}
					// A batch may hold several locations; each non-null one overwrites the last,
					// so the final one in the list is the one kept.
					for (Location location : locationResult.getLocations()) {
						if  (location != null) {
							gotLocked = true;
							mLocation = new Location(location);
							mFixTime = SystemClock.elapsedRealtime();
						}
					}

				}
			};

			// Without fine or coarse permission the constructor returns here, leaving the fused
			// callback built but never registered.
			if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext,Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				return;
			}
			// Fused results are delivered on the looper of the thread that builds this object.
			mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());

		} catch (SecurityException e) {
			Log.i("GPS Class", "requestLocationUpdates " + e.getMessage());
		}

		Log.i("GPS Class", "TAG - Start");
	}
	
	@Override
	public void onLocationChanged(Location location) {
		// Stores a copy, so later changes to the object the caller passed in do not reach
		// mLocation.
		mLocation = new Location(location);
		mFixTime = SystemClock.elapsedRealtime();
		Log.i("GPS Class", "TAG - New Location, lat= " + mLocation.getLatitude() + " lon=" + mLocation.getLongitude());
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		Log.i("GPS Class", "TAG - GPS Status Change, provider " + provider + " status " + status);
	}

	@Override
	public void onProviderEnabled(String provider) {
		// The provider name is not checked, so any provider event sets mEnabled.
		Log.i("GPS Class", "TAG - GPS Enabled");
		mEnabled = true;
	}

	@Override
	public void onProviderDisabled(String provider) {
		Log.i("GPS Class", "TAG - GPS Disabled");
		mEnabled = false;
	}

	/**
	 * Removes the status listener, platform updates and fused updates. startLocation() registers
	 * them again.
	 */
	public void stopLocation() {
		Log.i("GPS Class", "TAG - Stop GPS");
		locMgr.removeGpsStatusListener(mGpsStatusListener);
		locMgr.removeUpdates(this);
		// The fused fields stay null when the platform request above threw before they were
		// assigned, so removal is skipped then.
		if (mFusedLocationClient != null && locationCallback != null) {
			mFusedLocationClient.removeLocationUpdates(locationCallback);
		}
	}

	public void startLocation() {
		Log.i("GPS Class", "TAG - Start GPS");

		// Without location permission nothing is registered and existing state is left as it was.
		if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext,Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		// A cached GPS fix lets the class report a position at once, without waiting for a new
		// one.
		Location test = locMgr.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (test != null) {
			Log.i("GPS Location", "TAG - GPS_LOCKED");
			gotLocked = true;
			Location t = null;
			try {
				t = locMgr.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			} catch (SecurityException e) {
				Log.i("GPS Location", "getLastKnownLocation " + e.getMessage());
			}
			if (t != null) {
				Log.i("GPS Location", "Lat:" + t.getLatitude() + " Lon:" + t.getLongitude());
				mLocation = new Location(t);
			}
			// A fix is already known, so the first-fix listener is no longer needed.
			locMgr.removeGpsStatusListener(mGpsStatusListener);
			mFixTime = SystemClock.elapsedRealtime();
		} else {
			locMgr.requestLocationUpdates(LocationManager.GPS_PROVIDER, UPDATE_RATE, UPDATE_DISTANCE, this);
		}


		try {
			locMgr.requestLocationUpdates(LocationManager.GPS_PROVIDER, UPDATE_RATE, UPDATE_DISTANCE, this);
			// Unregisters the previous fused callback before a new one replaces it, so results are
			// not delivered to both.
			if (mFusedLocationClient != null && locationCallback != null) {
				mFusedLocationClient.removeLocationUpdates(locationCallback);
			}
			mFusedLocationClient = LocationServices.getFusedLocationProviderClient(mContext);
			locationRequest = LocationRequest.create();
			locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
			locationRequest.setInterval(20 * 1000); // 20 seconds
			locationRequest.setFastestInterval(7 * 1000); // 7 seconds
			locationRequest.setSmallestDisplacement(1f);

			locationCallback = new LocationCallback() {
				@Override
				public void onLocationResult(LocationResult locationResult) {
					if (locationResult == null) {
						return;
					}
					for (Location location : locationResult.getLocations()) {
						if  (location != null) {
							gotLocked = true;
							mLocation = new Location(location);
							mFixTime = SystemClock.elapsedRealtime();
						}
					}
				}
			};
			if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext,Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				return;
			}
			mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
		} catch (SecurityException e) {
			Log.i("GPS Class", "requestLocationUpdates " + e.getMessage());
		}
	}
	
	public boolean gotFix() {
		return gotLocked;
	}

	/**
	 * Handles GPS engine events; after the first fix it unregisters itself, so satellite logging
	 * ends there too.
	 */
	private GpsStatus.Listener mGpsStatusListener = new GpsStatus.Listener() {
		
		@Override
		public void onGpsStatusChanged(int event) {
			Location t = null;
			GpsStatus s = null;
			
			switch (event) {
				case GpsStatus.GPS_EVENT_FIRST_FIX :
					Log.i("GPS Location", "TAG - GPS_LOCKED");
					gotLocked = true;

					try {
						t = locMgr.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					} catch (SecurityException e) {
						Log.i("GPS Location", "getLastKnownLocation " + e.getMessage());
					}
					
					if (t != null) {
						Log.i("GPS Location", "Lat:" + t.getLatitude() + " Lon:" + t.getLongitude());
						mLocation = new Location(t);
					}
					locMgr.removeGpsStatusListener(mGpsStatusListener);
					mFixTime = SystemClock.elapsedRealtime();
					break;
				case GpsStatus.GPS_EVENT_SATELLITE_STATUS :
					Log.i("GPS Location", "TAG - GPS_EVENT_SATELLITE_STATUS");
					
					try {
						s = locMgr.getGpsStatus(null);
					} catch (SecurityException e) {
						Log.i("GPS Location", "getLastKnownLocation " + e.getMessage());
					}

					// Satellite details are logged only while no fix has been reached.
					if (!gotLocked && s != null) {
						Iterable <GpsSatellite> it = s.getSatellites();
						
						for (GpsSatellite satellite : it) {
							String info;
							info = " PRN: " + satellite.getPrn() + " Az: " + satellite.getAzimuth();
							info = info + " EL: " + satellite.getElevation() + " SNR: " + satellite.getSnr();
							info = info + " USE: " + satellite.usedInFix();
							Log.i("GPS Satellites :", info);
						}
					}
					break;
				case GpsStatus.GPS_EVENT_STARTED :
					Log.i("GPS Location", "TAG - GPS searching: ");
					break;
				case GpsStatus.GPS_EVENT_STOPPED :
					Log.i("GPS Location", "TAG - GPS Stopped");
					break;
			}
		}
	};
}
