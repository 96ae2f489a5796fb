/*
 * Stores a delta point as two short coordinates, and NTypeMap registers the class as a structure
 * paired with ANFDeltaData. The static block binds ANFDeltaTypeOf to the biometrics library, and
 * nativeTypeOf uses it to obtain the type descriptor and wrap it, leaving the handle with the
 * returned NType.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANFDeltaData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public final class ANFDelta {

	public short x;
	public short y;

	public static NType nativeTypeOf() {
		HNObjectByReference objectRef = new HNObjectByReference();
		NResult.check(ANFDeltaTypeOf(objectRef));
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
		Native.register(ANFDelta.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference type) {
				return ANFDeltaTypeOf(type);
			}
		}, ANFDelta.class, ANFDeltaData.class);
	}

	public ANFDelta() {
		// Both coordinates default to zero, and the casts are needed because int literals would
		// not match the short constructor.
		this((short)0, (short)0);
	}

	public ANFDelta(short x, short y) {
		this.x = x;
		this.y = y;
	}

	private static native int ANFDeltaTypeOf(HNObjectByReference typeRef);

}
