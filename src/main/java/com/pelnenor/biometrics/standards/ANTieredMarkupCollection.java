/*
 * Lists the tiered markup collection levels, codes 0 to 5, as Java constants. The static block
 * binds the native type-of function through JNA and registers the enum with NTypeMap. get converts
 * an integer to a constant via TYPES_MAP, and nativeTypeOf turns the native type handle into an
 * NType.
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

public enum ANTieredMarkupCollection implements NEnum {
	
	UNSPECIFIED(0),
	EYE_CENTERS(1),
	EYES_MOUTH(2),
	EYES_NOSE_MOUTH(3),
	EYES_NOSE_MOUTH_HEAD(4),
	FEATURE_POINTS_AND_FACE_COUNTOURS(5);
	
	static {
		Native.register(ANTieredMarkupCollection.class, NBiometrics.NATIVE_LIBRARY);

		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phObject) {
				return ANTieredMarkupCollectionTypeOf(phObject);
			}
		}, ANTieredMarkupCollection.class);
	}

	private static native int ANTieredMarkupCollectionTypeOf(HNObjectByReference phHandle);

	public static NType nativeTypeOf() {
		HNObjectByReference phObject = new HNObjectByReference();
		NResult.check(ANTieredMarkupCollectionTypeOf(phObject));
		HNObject handle = phObject.getValue();
		NType res = null;
		try {
			// If this throws, handle is still set, so the finally block passes it to unref.
			res = NObject.fromHandle(handle, true, true, NType.class);
			// ownership of the handle passes to the returned object
			handle = null;
		} finally {
			NObject.unref(handle);
		}
		return res;
	}

	/**
	 * Built after the constants, since static initialisers run in textual order; get reads only
	 * this map.
	 */
	private static final Map<Integer, ANTieredMarkupCollection> TYPES_MAP = NTypes.getEnumMap(ANTieredMarkupCollection.class);

	public static ANTieredMarkupCollection get(int value) {
		return NTypes.getEnum(value, TYPES_MAP);
	}

	/**
	 * Native code for the constant, fixed by the constructor and returned by getValue.
	 */
	private int value;

	private ANTieredMarkupCollection(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}
	
}
