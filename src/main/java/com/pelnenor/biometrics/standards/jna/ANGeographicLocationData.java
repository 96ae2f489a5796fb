/*
 * Converts an ANGeographicLocation to and from a native buffer in two different ways. Reading
 * decodes the fields straight from fixed offsets, turning -1 sentinels and zero has-value bytes
 * into nulls. Writing sets no fields itself: it wraps the five strings as native string handles,
 * hands every value to the native create function with this structure as the output, and then
 * releases the wrappers. doDisposeContent and the static dispose both pass a buffer to the native
 * dispose function, and its result code goes through NResult.check.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.ANGeographicCoordinateSystem;
import com.pelnenor.biometrics.standards.ANGeographicLocation;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

import java.util.Date;

/**
 * Layout: the universal time entry as a native date at 0 (-1 when absent); latitude degree,
 * minute and second, longitude degree, minute and second, and elevation as doubles at 8 to 56;
 * geodetic datum code (-1 when absent), UTM easting and northing ints at 64, 68 and 72; has-value
 * bytes for latitude degree, longitude degree and elevation at 76, 77 and 78; then five string
 * handles from offset 80: other datum code, UTM zone, reference text, other system id and value.
 */
public final class ANGeographicLocationData extends NStructure<ANGeographicLocation> {

	/**
	 * The has-value bytes fill offsets 76 to 78 and byte 79 is left unused, so the string handles
	 * start at 80.
	 */
	private static final int STRINGS_OFFSET = 80;
	/**
	 * Sets the buffer size, the wrapper array length and the loop bounds, so it must equal the
	 * five handles passed to the create function.
	 */
	private static final int STRING_COUNT = 5;

	static {
		// Binds the two native methods at the bottom of the class when the class loads, before any
		// constructor or dispose can call them.
		Native.register(ANGeographicLocationData.class, NBiometrics.NATIVE_LIBRARY);
	}

	public ANGeographicLocationData() {
		// With 8-byte pointers this is 80 + 8 * 5 = 120 bytes; with 4-byte pointers it is 100.
		super(STRINGS_OFFSET + Native.POINTER_SIZE * STRING_COUNT);
	}

	/**
	 * Static, so a caller that holds only a raw pointer to such a buffer can release its contents.
	 */
	public static void dispose(Pointer data) {
		NResult.check(ANGeographicLocationDispose(data));
	}

	@Override
	protected void doDisposeContent() {
		dispose(this);
	}

	private String getString(int index) {
		// Index 0 to 4 picks one handle slot, for example index 2 with 8-byte pointers reads
		// offset 80 + 16 = 96.
		return NTypes.toString(new HNString(getPointer(STRINGS_OFFSET + Native.POINTER_SIZE * index)));
	}

	@Override
	protected ANGeographicLocation doGetObject() {
		// -1 marks an absent time and reads back as null.
		long universalTimeEntry = getLong(0);
		// -1 marks an absent datum and reads back as null, not as an enum lookup.
		int geodeticDatumCode = getInt(64);
		// A double has no spare value to act as a sentinel, so the three optional doubles use flag
		// bytes, and any nonzero byte counts as present; minutes and seconds are always read.
		// Strings 0 and 1 go between the datum and the UTM ints, and 2 to 4 go after them, which
		// is the constructor's argument order.
		return new ANGeographicLocation(universalTimeEntry == -1 ? null : NTypes.toDate(universalTimeEntry, false),
				getByte(76) != 0 ? Double.valueOf(getDouble(8)) : null, getDouble(16), getDouble(24),
				getByte(77) != 0 ? Double.valueOf(getDouble(32)) : null, getDouble(40), getDouble(48),
				getByte(78) != 0 ? Double.valueOf(getDouble(56)) : null,
				geodeticDatumCode == -1 ? null : ANGeographicCoordinateSystem.get(geodeticDatumCode), getString(0),
				getString(1), getInt(68), getInt(72), getString(2), getString(3), getString(4));
	}

	@Override
	protected void doSetObject(ANGeographicLocation value) {
		// This order fixes which wrapper index each string gets, and it must match both the handle
		// slots doGetObject reads and the create call's arguments.
		String[] values = {value.getOtherGeodeticDatumCode(), value.getUtmZone(), value.getReferenceText(), value.getOtherSystemId(), value.getOtherSystemValue()};
		Date universalTimeEntry = value.getUniversalTimeEntry();
		Double latitudeDegree = value.getLatitudeDegree();
		Double longitudeDegree = value.getLongitudeDegree();
		Double elevation = value.getElevation();
		ANGeographicCoordinateSystem geodeticDatumCode = value.getGeodeticDatumCode();
		// Every slot starts as null, so the finally block can tell which wrappers were created
		// when a constructor throws partway.
		NStringWrapper[] wrappers = new NStringWrapper[STRING_COUNT];
		try {
			for (int i = 0; i < STRING_COUNT; i++) {
				wrappers[i] = new NStringWrapper(values[i]);
			}
			// Absent values are encoded the way doGetObject decodes them: -1 for the time and the
			// datum, and a false flag with a value of 0 for each optional double.
			NResult.check(ANGeographicLocationCreateN(universalTimeEntry == null ? -1 : NTypes.toNativeDate(universalTimeEntry, false),
					latitudeDegree != null, latitudeDegree == null ? 0 : latitudeDegree, value.getLatitudeMinute(), value.getLatitudeSecond(),
					longitudeDegree != null, longitudeDegree == null ? 0 : longitudeDegree, value.getLongitudeMinute(), value.getLongitudeSecond(),
					elevation != null, elevation == null ? 0 : elevation,
					geodeticDatumCode == null ? -1 : geodeticDatumCode.getValue(), wrappers[0].getHandle(),
					wrappers[1].getHandle(), value.getUtmEasting(), value.getUtmNorthing(),
					wrappers[2].getHandle(), wrappers[3].getHandle(), wrappers[4].getHandle(), this));
		} finally {
			// Released in reverse order of creation, skipping any not created.
			for (int i = STRING_COUNT - 1; i >= 0; i--) {
				if (wrappers[i] != null) wrappers[i].dispose();
			}
		}
	}

	private static native int ANGeographicLocationDispose(Pointer data);
	/**
	 * The parameter order must match the native function exactly; the last parameter receives the
	 * structure that is filled.
	 */
	private static native int ANGeographicLocationCreateN(long universalTimeEntry,
			boolean hasLatitudeDegree, double latitudeDegree, double latitudeMinute, double latitudeSecond,
			boolean hasLongitudeDegree, double longitudeDegree, double longitudeMinute, double longitudeSecond,
			boolean hasElevation, double elevation, int geodeticDatumCode, HNString otherGeodeticDatumCode,
			HNString utmZone, int utmEasting, int utmNorthing, HNString referenceText, HNString otherSystemId,
			HNString otherSystemValue, ANGeographicLocationData retVal);
}
