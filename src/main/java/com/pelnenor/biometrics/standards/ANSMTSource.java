/*
 * Maps the kinds of scar, mark or tattoo to the integer codes of the native library, in both
 * directions through get and getValue, and registers the enum with the type map when the class
 * loads.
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
 * Kind of scar, mark or tattoo.
 */
public enum ANSMTSource implements NEnum {
	UNSPECIFIED(0),
	SCAR(1),
	MARK(2),
	TATTOO(3),
	CHEMICAL(4),
	BRANDED(5),
	CUT(6);

	private static final Map<Integer, ANSMTSource> lookup = NTypes.getEnumMap(ANSMTSource.class);

	static {
		Native.register(ANSMTSource.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return ANSmtSourceTypeOf(pHType);
			}
		}, ANSMTSource.class);
	}

	public static ANSMTSource get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private int value;

	private ANSMTSource(int value) {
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
	private static native int ANSmtSourceTypeOf(HNObjectByReference phType);
}
