/*
 * Defines lip print characterization codes as single-bit flags, registers the enum's native type
 * and resolves raw codes back to constants. Left-side patterns use bits 0 to 5, the center
 * indicator bit 8 and right-side patterns bits 12 to 17, so left and right sides never share a
 * bit.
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

public enum ANCheiloscopicCharacterizationCode implements NEnum {
	UNSPECIFIED(0),
	/**
	 * Each value is one bit; for example, LEFT_BRANCHED_GROOVE is 1 << 2 = 4 and
	 * RIGHT_VERTICAL_GROOVE is 1 << 12 = 4096.
	 */
	LEFT_VERTICAL_GROOVE(1 << 0),
	LEFT_PARTIAL_LENGTH_VERTICAL_GROOVE(1 << 1),
	LEFT_BRANCHED_GROOVE(1 << 2),
	LEFT_INTERSECTED_GROOVE(1 << 3),
	LEFT_RETICULAR_GROOVE(1 << 4),
	LEFT_OTHER_PATTERN(1 << 5),
	CENTER_LIP_INDICATOR(1 << 8),
	RIGHT_VERTICAL_GROOVE(1 << 12),
	RIGHT_PARTIAL_LENGTH_VERTICAL_GROOVE(1 << 13),
	RIGHT_BRANCHED_GROOVE(1 << 14),
	RIGHT_INTERSECTED_GROOVE(1 << 15),
	RIGHT_RETICULAR_GROOVE(1 << 16),
	RIGHT_OTHER_PATTERN(1 << 17);

	private static final Map<Integer, ANCheiloscopicCharacterizationCode> lookup = NTypes.getEnumMap(ANCheiloscopicCharacterizationCode.class);
	public static NType nativeTypeOf() {
		HNObjectByReference pHType = new HNObjectByReference();
		NResult.check(ANCheiloscopicCharacterizationCodeTypeOf(pHType));
		HNObject hType = pHType.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// The returned type now owns the handle
			hType = null;
			return type;
		} finally {
			// Reached with a non-null handle only when wrapping failed.
			NObject.unref(hType);
		}
	}
	/**
	 * Looks up an exact value, so a combined mask such as 4 | 4096 = 4100 matches no single
	 * constant.
	 */
	public static ANCheiloscopicCharacterizationCode get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private int value;

	static {
		Native.register(ANCheiloscopicCharacterizationCode.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pHType) {
				return ANCheiloscopicCharacterizationCodeTypeOf(pHType);
			}
		}, ANCheiloscopicCharacterizationCode.class);
	}

	private ANCheiloscopicCharacterizationCode(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return this.value;
	}

	private static native int ANCheiloscopicCharacterizationCodeTypeOf(HNObjectByReference phType);
}
