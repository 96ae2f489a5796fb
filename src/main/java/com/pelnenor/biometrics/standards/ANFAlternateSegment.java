/*
 * Holds one finger position as a plain Java value that the native library treats as a structure.
 * Loading the class binds the native typeOf function and registers the class with NTypeMap, paired
 * with ANFAlternateSegmentData. nativeTypeOf returns the library's type descriptor for it.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANFAlternateSegmentData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public final class ANFAlternateSegment {
	public BDIFFPPosition position;

	public static NType nativeTypeOf() {
		HNObjectByReference objectRef = new HNObjectByReference();
		NResult.check(ANFAlternateSegmentTypeOf(objectRef));
		HNObject hObject = objectRef.getValue();
		try {
			NType type = NObject.fromHandle(hObject, true, true, NType.class);
			// The handle is owned by the returned object from here on
			hObject = null;
			return type;
		} finally {
			NObject.unref(hObject);
		}
	}

	static {
		// Binding must come first, because the callback registered next calls
		// ANFAlternateSegmentTypeOf.
		Native.register(ANFAlternateSegment.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference type) {
				return ANFAlternateSegmentTypeOf(type);
			}
		}, ANFAlternateSegment.class, ANFAlternateSegmentData.class);
	}

	public ANFAlternateSegment() {
		// A no-argument instance starts at BDIFFPPosition.UNKNOWN rather than null.
		this(BDIFFPPosition.UNKNOWN);
	}

	public ANFAlternateSegment(BDIFFPPosition position) {
		this.position = position;
	}

	private static native int ANFAlternateSegmentTypeOf(HNObjectByReference typeRef);

}
