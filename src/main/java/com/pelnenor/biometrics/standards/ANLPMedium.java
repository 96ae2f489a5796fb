/*
 * Lists the media a lip print was lifted from with the integer codes of the native library; get
 * and getValue convert between code and constant, and the static block registers the enum with the
 * type map.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

import java.util.Map;

/**
 * Medium a lip print was lifted from.
 */
public enum ANLPMedium implements NEnum {
	UNSPECIFIED(0),
	PAPER(1),
	GLASS(2),
	OTHER(3);

	private static final Map<Integer, ANLPMedium> lookup = NTypes.getEnumMap(ANLPMedium.class);

	static {
		Native.register(ANLPMedium.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return ANLPMediumTypeOf(pHType);
			}
		}, ANLPMedium.class);
	}

	public static ANLPMedium get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private int value;

	private ANLPMedium(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	/**
	 * Bound by Native.register in the static block; the callback there forwards pHType to it and
	 * returns its int result unchanged.
	 */
	private static native int ANLPMediumTypeOf(HNObjectByReference phType);
}
