/*
 * Maps native face property flags, such as glasses or a hat, to constants with distinct bit
 * values, so one native int can report several properties. Initializing the class builds the
 * lookup map, binds the natives and registers the enum with the type map. get and getSet then read
 * native ints through that map.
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

import java.util.EnumSet;
import java.util.Map;

/**
 * Face properties, as distinct bits.
 */
public enum NLProperty implements NEnum {

	NOT_SPECIFIED(0),
	GLASSES(1),
	MUSTACHE(2),
	BEARD(4),
	HAT(8);

	private static final Map<Integer, NLProperty> lookup = NTypes.getEnumMap(NLProperty.class);

	static {
		// Must come before addEnum, because the registered callback calls the native
		// NLPropertyTypeOf.
		Native.register(NLProperty.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return NLPropertyTypeOf(phType);
			}
		}, NLProperty.class);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NLPropertyTypeOf(phType));
		HNObject hType = phType.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// the returned type now owns the handle
			hType = null;
			return type;
		} finally {
			// Still non-null only when fromHandle threw, so the handle is released here.
			NObject.unref(hType);
		}
	}

	public static NLProperty get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	/**
	 * For example, 5 holds GLASSES (1) and BEARD (4).
	 */
	public static EnumSet<NLProperty> getSet(int value) {
		// The constants are distinct bits; a combined native value maps to the set of its bits.
		return NTypes.getEnumSet(value, lookup, NLProperty.class);
	}

	private final int value;

	private NLProperty(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int NLPropertyTypeOf(HNObjectByReference phType);
}
