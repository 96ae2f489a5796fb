/*
 * Maps the native media reader states to constants that carry their int codes. The static block
 * registers the enum with the type map through a callback to the native typeOf function, binding
 * that native first. nativeTypeOf fetches the native type handle and wraps it as an NType.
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
 * The state of a media reader.
 */
public enum NMediaState implements NEnum {

	STOPPED(0),
	PAUSED(1),
	RUNNING(2);

	/**
	 * Keyed by each constant's code, so get matches codes by value rather than by ordinal.
	 */
	private static final Map<Integer, NMediaState> lookup = NTypes.getEnumMap(NMediaState.class);

	static {
		// Must precede addEnum, because the callback calls the native method.
		Native.register(NMediaState.class, NMedia.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return NMediaStateTypeOf(phType);
			}
		}, NMediaState.class);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NMediaStateTypeOf(phType));
		HNObject hType = phType.getValue();
		// If fromHandle throws, hType is still set and the finally block releases it. On success
		// it is cleared first, so the handle now held by the returned NType is not released.
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// the returned type now owns the handle
			hType = null;
			return type;
		} finally {
			NObject.unref(hType);
		}
	}

	public static NMediaState get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private final int value;

	private NMediaState(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int NMediaStateTypeOf(HNObjectByReference phType);
}
