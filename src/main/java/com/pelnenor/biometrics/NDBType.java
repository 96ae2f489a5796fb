/*
 * Enumerates the native database value kinds, each constant carrying the integer code the native
 * library uses for it. Loading the enum binds its single native type query to the biometrics
 * library and registers the enum in the type map. The get method turns a native code back into a
 * constant through a map built from all constants, and nativeTypeOf wraps the native type handle
 * in an NType.
 */
package com.pelnenor.biometrics;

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

public enum NDBType implements NEnum {

	NONE    (0x00),
	STRING  (0x01),
	INTEGER (0x02),
	BLOB    (0x04);

	static {
		Native.register(NDBType.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return NDBTypeTypeOf(phType);
			}
		}, NDBType.class);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(NDBTypeTypeOf(hType));
		HNObject handle = hType.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			// ownership passed to the returned object
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}

	/**
	 * The map is keyed by each constant's getValue code, and get resolves codes through it.
	 */
	private static final Map<Integer, NDBType> lookup = NTypes.getEnumMap(NDBType.class);

	public static NDBType get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private int value;

	private NDBType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	//natives
	private native static int NDBTypeTypeOf(HNObjectByReference phType);

}
