/*
 * Represents a subject's living status as Java constants carrying native integer codes. Class
 * loading binds the native type-of function and registers the enum with NTypeMap. After that, get
 * resolves an integer through TYPES_MAP, and nativeTypeOf calls the native function and wraps the
 * returned handle as an NType.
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

public enum ANSubjectStatusCode implements NEnum  {

	UNKNOWN(0),
	LIVING_PERSON(1),
	NON_LIVING_PERSON(2);

	static {
		Native.register(ANSubjectStatusCode.class, NBiometrics.NATIVE_LIBRARY);

		// The anonymous callback just forwards to the native function and is registered alongside
		// this enum class.
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phObject) {
				return ANSubjectStatusCodeTypeOf(phObject);
			}

		}, ANSubjectStatusCode.class);
	}

	private static native int ANSubjectStatusCodeTypeOf(HNObjectByReference phHandle);

	public static NType nativeTypeOf() {
		HNObjectByReference phObject = new HNObjectByReference();
		// The native status code is checked before the out-parameter handle is read.
		NResult.check(ANSubjectStatusCodeTypeOf(phObject));
		HNObject handle = phObject.getValue();
		NType res = null;
		try {
			res = NObject.fromHandle(handle, true, true, NType.class);
			// ownership of the handle passes to the returned object
			handle = null;
		} finally {
			NObject.unref(handle);
		}
		return res;
	}

	private static final Map<Integer, ANSubjectStatusCode> TYPES_MAP = NTypes.getEnumMap(ANSubjectStatusCode.class);

	public static ANSubjectStatusCode get(int value) {
		return NTypes.getEnum(value, TYPES_MAP);
	}

	private int value;

	private ANSubjectStatusCode(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}
}
