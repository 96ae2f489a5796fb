/*
 * Ties native subject body status codes to Java constants: each constant keeps its integer code,
 * get maps an integer back through a map built at class load, and nativeTypeOf fetches the native
 * type object for this enum. The static block binds the native method first.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

import java.util.Map;

public enum ANSubjectBodyStatusCode implements NEnum {

	UNSPECIFIED(0),
	WHOLE(1),
	FRAGMENT(2);

	static {
		// JNA binds the native declaration below to the library here, before any call to it.
		Native.register(ANSubjectBodyStatusCode.class, NBiometrics.NATIVE_LIBRARY);

		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phObject) {
				return ANSubjectBodyStatusCodeTypeOf(phObject);
			}
		}, ANSubjectBodyStatusCode.class);
	}

	private static native int ANSubjectBodyStatusCodeTypeOf(HNObjectByReference phHandle);

	public static NType nativeTypeOf() {
		HNObjectByReference phObject = new HNObjectByReference();
		NResult.check(ANSubjectBodyStatusCodeTypeOf(phObject));
		HNObject handle = phObject.getValue();
		NType res = null; 
		try {
			res = NObject.fromHandle(handle, true, true, NType.class);
			// ownership of the handle passes to the returned object
			handle = null;
		} finally {
			// After a successful fromHandle this receives null; if fromHandle throws, the handle
			// still reaches unref.
			NObject.unref(handle);
		}
		return res;
	}

	/**
	 * Static fields initialise in textual order, so this map is built after the constants exist.
	 */
	private static final Map<Integer, ANSubjectBodyStatusCode> TYPES_MAP = NTypes.getEnumMap(ANSubjectBodyStatusCode.class);

	public static ANSubjectBodyStatusCode get(int value) {
		return NTypes.getEnum(value, TYPES_MAP);
	}

	private int value;

	private ANSubjectBodyStatusCode(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}
}
