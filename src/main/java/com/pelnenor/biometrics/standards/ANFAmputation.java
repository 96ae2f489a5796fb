/*
 * Carries a finger position and an amputation kind as a Java value that NTypeMap registers as a
 * structure paired with ANFAmputationData. The static block binds the native typeOf function
 * before registering its callback, and nativeTypeOf wraps the descriptor handle the library
 * returns in an NType.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANFAmputationData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public final class ANFAmputation {
	public BDIFFPPosition position;
	public ANFAmputationType type;

	public static NType nativeTypeOf() {
		HNObjectByReference objectRef = new HNObjectByReference();
		NResult.check(ANFAmputationTypeOf(objectRef));
		HNObject hObject = objectRef.getValue();
		try {
			// If wrapping fails, the finally block passes the still-held handle to unref; on
			// success hObject is cleared first.
			NType type = NObject.fromHandle(hObject, true, true, NType.class);
			// The handle is owned by the returned object from here on
			hObject = null;
			return type;
		} finally {
			NObject.unref(hObject);
		}
	}

	static {
		Native.register(ANFAmputation.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference type) {
				return ANFAmputationTypeOf(type);
			}
		}, ANFAmputation.class, ANFAmputationData.class);
	}

	public ANFAmputation() {
		// The defaults are UNKNOWN and AMPUTATION, so neither field starts out null.
		this(BDIFFPPosition.UNKNOWN, ANFAmputationType.AMPUTATION);
	}

	public ANFAmputation(BDIFFPPosition position, ANFAmputationType type) {
		this.position = position;
		this.type = type;
	}

	private static native int ANFAmputationTypeOf(HNObjectByReference typeRef);

}
