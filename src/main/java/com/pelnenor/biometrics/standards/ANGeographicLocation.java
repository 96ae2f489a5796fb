/*
 * Holds one geographic location as plain mutable state: a universal time entry, latitude and
 * longitude split into degrees, minutes and seconds, elevation, a geodetic datum code with a
 * free-text alternative, UTM zone, easting and northing, reference text, and another system's id
 * and value. The static initializer binds the class's native method to the biometrics library and
 * registers the class with its data structure in the type map. The accessors read and write fields
 * directly; setGeodeticDatumCode is the only setter that checks its input, keeping the datum code
 * and its text alternative in step.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANGeographicLocationData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

import java.util.Date;

public final class ANGeographicLocation {

	static {
		// Must run before ANGeographicLocationTypeOf is called, since that native method has no
		// body until JNA binds it here.
		Native.register(ANGeographicLocation.class, NBiometrics.NATIVE_LIBRARY);
		// The registered callback just forwards to the native type-of function, and is paired with
		// this class and ANGeographicLocationData.
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			public int typeOf(HNObjectByReference slot) {
				return ANGeographicLocationTypeOf(slot);
			}
		}, ANGeographicLocation.class, ANGeographicLocationData.class);
	}

	private Date universalTimeEntry;
	/**
	 * Degrees and elevation are boxed so null can mean no value, while minutes, seconds, easting
	 * and northing are primitives that default to 0.
	 */
	private Double latitudeDegree;
	private double latitudeMinute;
	private double latitudeSecond;
	private Double longitudeDegree;
	private double longitudeMinute;
	private double longitudeSecond;
	private Double elevation;
	private ANGeographicCoordinateSystem geodeticDatumCode;
	private String otherGeodeticDatumCode;
	private String utmZone;
	private int utmEasting;
	private int utmNorthing;
	private String referenceText;
	private String otherSystemId;
	private String otherSystemValue;

	/**
	 * Gets native type.
	 *
	 * @return Native type.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference slot = new HNObjectByReference();
		// The native call writes the type handle into slot and returns a result code, which
		// NResult.check examines before the handle is read.
		int result = ANGeographicLocationTypeOf(slot);
		NResult.check(result);
		HNObject handle = slot.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			// The returned type now owns the handle
			handle = null;
			return type;
		} finally {
			// On success handle was set to null above, so the returned type keeps its reference;
			// if fromHandle throws, handle is still set and is released here.
			NObject.unref(handle);
		}
	}

	private static native int ANGeographicLocationTypeOf(HNObjectByReference slot);

	public ANGeographicLocation() {
		// Every reference field starts null and every primitive starts at 0, so a fresh location
		// has no datum code and no other datum text.
		this(null, null, 0, 0, null, 0, 0, null, null, null, null, 0, 0, null, null, null);
	}

	public ANGeographicLocation(Date universalTimeEntry, Double latitudeDegree, double latitudeMinute, double latitudeSecond, Double longitudeDegree, double longitudeMinute, double longitudeSecond, Double elevation, ANGeographicCoordinateSystem geodeticDatumCode, String otherGeodeticDatumCode, String utmZone, int utmEasting, int utmNorthing, String referenceText, String otherSystemId, String otherSystemValue) {
		super();
		this.universalTimeEntry = universalTimeEntry;
		this.latitudeDegree = latitudeDegree;
		this.latitudeMinute = latitudeMinute;
		this.latitudeSecond = latitudeSecond;
		this.longitudeDegree = longitudeDegree;
		this.longitudeMinute = longitudeMinute;
		this.longitudeSecond = longitudeSecond;
		this.elevation = elevation;
		this.geodeticDatumCode = geodeticDatumCode;
		this.otherGeodeticDatumCode = otherGeodeticDatumCode;
		this.utmZone = utmZone;
		this.utmEasting = utmEasting;
		this.utmNorthing = utmNorthing;
		this.referenceText = referenceText;
		this.otherSystemId = otherSystemId;
		this.otherSystemValue = otherSystemValue;
	}

	public Date getUniversalTimeEntry() {
		return universalTimeEntry;
	}

	public void setUniversalTimeEntry(Date universalTimeEntry) {
		this.universalTimeEntry = universalTimeEntry;
	}

	public Double getLatitudeDegree() {
		return latitudeDegree;
	}

	public void setLatitudeDegree(Double latitudeDegree) {
		this.latitudeDegree = latitudeDegree;
	}

	public double getLatitudeMinute() {
		return latitudeMinute;
	}

	public void setLatitudeMinute(double latitudeMinute) {
		this.latitudeMinute = latitudeMinute;
	}

	public double getLatitudeSecond() {
		return latitudeSecond;
	}

	public void setLatitudeSecond(double latitudeSecond) {
		this.latitudeSecond = latitudeSecond;
	}

	public Double getLongitudeDegree() {
		return longitudeDegree;
	}

	public void setLongitudeDegree(Double longitudeDegree) {
		this.longitudeDegree = longitudeDegree;
	}

	public double getLongitudeMinute() {
		return longitudeMinute;
	}

	public void setLongitudeMinute(double longitudeMinute) {
		this.longitudeMinute = longitudeMinute;
	}

	public double getLongitudeSecond() {
		return longitudeSecond;
	}

	public void setLongitudeSecond(double longitudeSecond) {
		this.longitudeSecond = longitudeSecond;
	}

	public Double getElevation() {
		return elevation;
	}

	public void setElevation(Double elevation) {
		this.elevation = elevation;
	}

	public String getUtmZone() {
		return utmZone;
	}

	public void setUtmZone(String utmZone) {
		this.utmZone = utmZone;
	}

	public int getUtmEasting() {
		return utmEasting;
	}

	public void setUtmEasting(int utmEasting) {
		this.utmEasting = utmEasting;
	}

	public int getUtmNorthing() {
		return utmNorthing;
	}

	public void setUtmNorthing(int utmNorthing) {
		this.utmNorthing = utmNorthing;
	}

	public String getReferenceText() {
		return referenceText;
	}

	public void setReferenceText(String referenceText) {
		this.referenceText = referenceText;
	}

	public String getOtherSystemId() {
		return otherSystemId;
	}

	public void setOtherSystemId(String otherSystemId) {
		this.otherSystemId = otherSystemId;
	}

	public String getOtherSystemValue() {
		return otherSystemValue;
	}

	public void setOtherSystemValue(String otherSystemValue) {
		this.otherSystemValue = otherSystemValue;
	}

	public ANGeographicCoordinateSystem getGeodeticDatumCode() {
		return geodeticDatumCode;
	}

	public String getOtherGeodeticDatumCode() {
		return otherGeodeticDatumCode;
	}

	/**
	 * Accepts OTHER with non-empty text, or any other code, including null, with null text; for
	 * example (OTHER, "") and a non-OTHER code with "x" both fail the check. The constructor
	 * stores its two values without this check.
	 */
	public void setGeodeticDatumCode(ANGeographicCoordinateSystem geodeticDatumCode, String otherGeodeticDatumCode) {
		// A non-empty other code is required exactly when the code is OTHER
		if ((geodeticDatumCode == ANGeographicCoordinateSystem.OTHER || otherGeodeticDatumCode == null) && (geodeticDatumCode != ANGeographicCoordinateSystem.OTHER || otherGeodeticDatumCode != null && otherGeodeticDatumCode.length() != 0)) {
			this.geodeticDatumCode = geodeticDatumCode;
			this.otherGeodeticDatumCode = otherGeodeticDatumCode;
		} else {
			// A rejected call leaves both fields unchanged, because they are assigned only in the
			// accepted branch.
			throw new IndexOutOfBoundsException();
		}
	}
}
