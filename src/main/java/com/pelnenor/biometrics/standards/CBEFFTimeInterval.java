/*
 * Holds a validity period as two public, mutable Date fields. The static block binds the native
 * type query to the biometrics library. It then registers the class with the type map, with
 * CBEFFTimeIntervalData as its native layout.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.CBEFFTimeIntervalData;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

import java.util.Date;

/**
 * A validity period: its start and end dates.
 */
public final class CBEFFTimeInterval {

	public Date start;
	public Date end;

	static {
		// Bound first so that the callback below can reach the native query once the type map
		// calls it.
		Native.register(CBEFFTimeInterval.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return CbeffTimeIntervalTypeOf(pHType);
			}
		}, CBEFFTimeInterval.class, CBEFFTimeIntervalData.class);
	}

	/**
	 * Arguments are stored as given; nothing is checked or copied.
	 */
	public CBEFFTimeInterval(Date start, Date end) {
		this.start = start;
		this.end = end;
	}

	private static native int CbeffTimeIntervalTypeOf(HNObjectByReference phType);
}
