/*
 * Maps a native encoding-type enumeration to two Java constants, TRADITIONAL as 0 and NIEM_XML as
 * 1. Loading the class binds its native method to the biometrics library and registers the enum
 * with NTypeMap. nativeTypeOf asks the library for the matching type descriptor, and get turns a
 * stored integer back into a constant.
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

public enum ANEncodingType implements NEnum {

	TRADITIONAL(0),
	NIEM_XML(1);

	/**
	 * Static initializers run in textual order, so this map is filled from the constants before
	 * the static block below registers the enum.
	 */
	private static final Map<Integer, ANEncodingType> lookup = NTypes.getEnumMap(ANEncodingType.class);

	public static NType nativeTypeOf() {
		HNObjectByReference objectRef = new HNObjectByReference();
		NResult.check(ANEncodingTypeTypeOf(objectRef));
		HNObject hObject = objectRef.getValue();
		try {
			// If fromHandle throws, hObject is still set and the finally block hands it to unref;
			// on success it is nulled first, so the handle stays with the returned NType.
			NType type = NObject.fromHandle(hObject, true, true, NType.class);
			// The handle is owned by the returned object from here on
			hObject = null;
			return type;
		} finally {
			NObject.unref(hObject);
		}
	}
	public static ANEncodingType get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	static {
		Native.register(ANEncodingType.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference type) {
				return ANEncodingTypeTypeOf(type);
			}
		}, ANEncodingType.class);
	}

	private int value;

	private ANEncodingType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	private static native int ANEncodingTypeTypeOf(HNObjectByReference typeRef);
}
