/*
 * Holds an x and y position with a pressure as a mutable value linked to a native type. Class
 * loading registers the native method with JNA and maps the class to ANPenVectorData in NTypeMap,
 * passing a callback that fetches the type handle.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANPenVectorData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public final class ANPenVector {

	public int x;
	public int y;
	public short pressure;

	public ANPenVector() {
		// The cast is needed because the literal 0 is an int, while the three-argument constructor
		// takes a short.
		this(0, 0, (short)0);
	}

	public ANPenVector(int x, int y, short pressure) {
		super();
		this.x = x;
		this.y = y;
		this.pressure = pressure;
	}

	public static NType nativeTypeOf() {
		HNObjectByReference ptr = new HNObjectByReference();
		NResult.check(ANPenVectorTypeOf(ptr));
		HNObject handle = ptr.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			// The returned object now owns the handle
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}

	private static native int ANPenVectorTypeOf(HNObjectByReference value);

	static {
		// This runs during class initialization, so the native method is bound before nativeTypeOf
		// or the registered callback can call it.
		Native.register(ANPenVector.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			
			@Override
			public int typeOf(HNObjectByReference ptr) {
				return ANPenVectorTypeOf(ptr);
			}
		}, ANPenVector.class, ANPenVectorData.class);
	}
}
