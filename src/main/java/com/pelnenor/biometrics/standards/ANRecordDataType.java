/*
 * Maps each data type a field or subfield can hold to its fixed native integer code. The static
 * initializer binds this class's native method to the biometrics library and registers the type-of
 * callback with NTypeMap, so it runs before any native call here. nativeTypeOf wraps the native
 * type as an NType, and get turns a code back into a constant.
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

/**
 * Data type in a field or subfield of an ANSI/NIST template.
 */
public enum ANRecordDataType implements NEnum {

	BINARY(0),

	ASCII(1),

	ASCII_BINARY(2);

	private static final Map<Integer, ANRecordDataType> lookup = NTypes.getEnumMap(ANRecordDataType.class);

	private int value;

	static {
		Native.register(ANRecordDataType.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference pType) {
				return ANRecordDataTypeTypeOf(pType);
			}
		}, ANRecordDataType.class);
	}

	/**
	 * Returns the native type of ANRecordDataType
	 * @return The NType of ANRecordDataType
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference reference = new HNObjectByReference();
		// Check turns a failing native result into an exception before the handle is read.
		NResult.check(ANRecordDataTypeTypeOf(reference));
		HNObject hValue = reference.getValue();
		// If fromHandle throws, the finally block releases the handle; on success hValue is
		// cleared so the handle the NType now owns is not released.
		try {
			NType type = NObject.fromHandle(hValue, true, true, NType.class);
			// Ownership passed to the NType; nothing left to release
			hValue = null;
			return type;
		} finally {
			NObject.unref(hValue);
		}
	}

	public static ANRecordDataType get(int value) {
		// Looks up the constant by its native code, for example 2 gives ASCII_BINARY.
		return NTypes.getEnum(value, lookup);
	}

	private ANRecordDataType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	private static native int ANRecordDataTypeTypeOf(HNObjectByReference pType);
}
