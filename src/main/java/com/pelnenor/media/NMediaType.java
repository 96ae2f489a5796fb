/*
 * Maps the kinds of media to constants with native int codes and registers the enum with the type
 * map. The map's callback calls NMediaTypeTypeOf, which the static block binds before registering.
 * nativeTypeOf returns the native type wrapped as an NType.
 */
package com.pelnenor.media;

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
 * Kinds of media, as distinct bits.
 */
public enum NMediaType implements NEnum {

	NONE(0),
	VIDEO(1),
	AUDIO(2);

	/**
	 * get resolves a code through this map, built from the constants' values, not by ordinal.
	 */
	private static final Map<Integer, NMediaType> lookup = NTypes.getEnumMap(NMediaType.class);

	static {
		// Must precede addEnum, because the callback calls the native method.
		Native.register(NMediaType.class, NMedia.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return NMediaTypeTypeOf(phType);
			}
		}, NMediaType.class);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NMediaTypeTypeOf(phType));
		HNObject hType = phType.getValue();
		// On failure the finally block unrefs hType; on success hType is nulled before finally
		// runs, leaving the handle to the NType.
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// the returned type now owns the handle
			hType = null;
			return type;
		} finally {
			NObject.unref(hType);
		}
	}

	public static NMediaType get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private final int value;

	private NMediaType(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int NMediaTypeTypeOf(HNObjectByReference phType);
}
