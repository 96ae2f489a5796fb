/*
 * Stores a core point as two 16-bit coordinates in a Java value that NTypeMap pairs with
 * ANFCoreData as a native structure. Class loading binds ANFCoreTypeOf and registers the class,
 * and nativeTypeOf fetches and wraps the matching type descriptor.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANFCoreData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public final class ANFCore {
	/**
	 * The coordinates are shorts, so each lies in -32768..32767, and int values must be cast, as
	 * the default constructor does.
	 */
	public short x;
	public short y;

	public static NType nativeTypeOf() {
		HNObjectByReference objectRef = new HNObjectByReference();
		NResult.check(ANFCoreTypeOf(objectRef));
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
		Native.register(ANFCore.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference type) {
				return ANFCoreTypeOf(type);
			}
		}, ANFCore.class, ANFCoreData.class);
	}

	public ANFCore() {
		this((short)0, (short)0);
	}

	public ANFCore(short x, short y) {
		this.x = x;
		this.y = y;
	}

	private static native int ANFCoreTypeOf(HNObjectByReference typeRef);

}
