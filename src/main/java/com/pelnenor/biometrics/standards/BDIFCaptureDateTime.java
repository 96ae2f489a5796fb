/*
 * Holds a capture timestamp split into year, month, day, hour, minute, second and millisecond
 * fields, and registers the class with the type map beside its native data structure. The native
 * type query is bound to the biometrics library first, because the registered callback calls it.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.BDIFCaptureDateTimeData;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * Date and time of a capture, in UTC, as the record stores it.
 */
public final class BDIFCaptureDateTime {

	public short year;
	/**
	 * The byte fields are signed and unchecked, so the constructor accepts any value from -128 to
	 * 127.
	 */
	public byte month;
	public byte day;
	public byte hour;
	public byte minute;
	public byte second;
	/**
	 * A short holds up to 32767, so a value such as 999 fits here where a byte would overflow.
	 */
	public short millisecond;

	static {
		Native.register(BDIFCaptureDateTime.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return BdifCaptureDateTimeTypeOf(pHType);
			}
		}, BDIFCaptureDateTime.class, BDIFCaptureDateTimeData.class);
	}

	/**
	 * Arguments are stored as given; nothing is checked or copied.
	 */
	public BDIFCaptureDateTime(short year, byte month, byte day, byte hour, byte minute, byte second, short millisecond) {
		this.year = year;
		this.month = month;
		this.day = day;
		this.hour = hour;
		this.minute = minute;
		this.second = second;
		this.millisecond = millisecond;
	}

	private static native int BdifCaptureDateTimeTypeOf(HNObjectByReference phType);
}
