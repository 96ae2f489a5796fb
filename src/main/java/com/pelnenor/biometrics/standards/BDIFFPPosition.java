/*
 * Maps friction ridge position codes 0 to 15 to enum constants in a single unbroken range. get
 * goes from code to constant through the lookup map, and getValue goes back. The static block
 * binds the native type query and registers the enum with NTypeMap.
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
 * Friction ridge positions: 0 is unknown, 1 to 10 are the single fingers, 11 to 15 the plain multi-finger views.
 */
public enum BDIFFPPosition implements NEnum {
	UNKNOWN(0),
	RIGHT_THUMB(1),
	RIGHT_INDEX_FINGER(2),
	RIGHT_MIDDLE_FINGER(3),
	RIGHT_RING_FINGER(4),
	RIGHT_LITTLE_FINGER(5),
	/**
	 * The left hand repeats the right hand's order, shifted by five. A left finger's code is
	 * therefore the matching right finger's code plus 5: RIGHT_INDEX_FINGER is 2 and
	 * LEFT_INDEX_FINGER is 7.
	 */
	LEFT_THUMB(6),
	LEFT_INDEX_FINGER(7),
	LEFT_MIDDLE_FINGER(8),
	LEFT_RING_FINGER(9),
	LEFT_LITTLE_FINGER(10),
	/**
	 * The multi-finger views follow straight after the ten single fingers, so they take codes 11
	 * to 15.
	 */
	PLAIN_RIGHT_THUMB(11),
	PLAIN_LEFT_THUMB(12),
	PLAIN_RIGHT_FOUR_FINGERS(13),
	PLAIN_LEFT_FOUR_FINGERS(14),
	PLAIN_THUMBS(15);

	private static final Map<Integer, BDIFFPPosition> lookup = NTypes.getEnumMap(BDIFFPPosition.class);

	static {
		Native.register(BDIFFPPosition.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return BdifFPPositionTypeOf(pHType);
			}
		}, BDIFFPPosition.class);
	}

	public static BDIFFPPosition get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private int value;

	private BDIFFPPosition(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int BdifFPPositionTypeOf(HNObjectByReference phType);
}
