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
 * SRN (Subject Record Number) Cardinality.
 */
public enum ANSrnCardinality implements NEnum {
	/**
	 * Unspecified
	 */
	UNSPECIFIED(0),
	/**
	 * 1 to 1
	 */
	ONE_TO_ONE(1),
	/**
	 * 1 to many (multiple)
	 */
	ONE_TO_MANY(2),
	/**
	 * Many-to-many
	 */
	MANY_TO_MANY(3);

	/**
	 * Maps codes to constants, so get(2) returns ONE_TO_MANY regardless of declaration order.
	 */
	private static final Map<Integer, ANSrnCardinality> lookup = NTypes.getEnumMap(ANSrnCardinality.class);

	static {
		// Registers the native TypeOf method that NTypeMap.addEnum relies on to link this enum to
		// its native type.
		Native.register(ANSrnCardinality.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference typeHandlePointer) {
				return ANSrnCardinalityTypeOf(typeHandlePointer);
			}
		}, ANSrnCardinality.class);
	}

	/**
	 * This method returns NType object associated with the native part of this class. The NType object is unique and
	 * immutable and so you can use on your own risk the == operator instead of the equals method during comparison
	 * with other objects.
	 * @return The NType object associated with native part of this object.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference pType = new HNObjectByReference();
		// A failing result code throws here, before the returned handle is wrapped.
		NResult.check(ANSrnCardinalityTypeOf(pType));
		HNObject hType = pType.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// Ownership passed to the NType object; release only on failure.
			hType = null;
			return type;
		} finally {
			// Holds a live handle only when wrapping failed. After success hType is null.
			NObject.unref(hType);
		}
	}

	/**
	 * Gets the {@link ANSrnCardinality} with the specified value.
	 */
	public static ANSrnCardinality get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	/**
	 * The code exchanged with native code, 0 through 3 for the four constants.
	 */
	private int value;

	private ANSrnCardinality(int value) {
		this.value = value;
	}

	/**
	 * Gets the value of enum.
	 */
	@Override
	public int getValue() {
		return value;
	}

	private static native int ANSrnCardinalityTypeOf(HNObjectByReference typeHandlePointer);
}
