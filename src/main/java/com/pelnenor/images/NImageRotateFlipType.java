/*
 * Enum of rotations and flips whose int values pass to and from native code. It is registered with
 * the type map so that native values of this type map to these constants. The rotations take the
 * values 0 to 3, while the flips are the separate bits 4 and 8. nativeTypeOf fetches the native
 * type object and wraps it in an NType.
 */
package com.pelnenor.images;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.media.NMedia;
import com.sun.jna.Native;

import java.util.Map;

/**
 * How an image is rotated (clockwise) and then flipped.
 */
public enum NImageRotateFlipType implements NEnum {

	NONE(0),
	ROTATE_90(1),
	ROTATE_180(2),
	ROTATE_270(3),
	FLIP_X(4),
	FLIP_Y(8);

	/**
	 * Static initializers run in textual order, so lookup is built before the static block below
	 * registers the enum.
	 */
	private static final Map<Integer, NImageRotateFlipType> lookup = NTypes.getEnumMap(NImageRotateFlipType.class);

	static {
		// Must precede addEnum, because the callback calls the native method.
		Native.register(NImageRotateFlipType.class, NMedia.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return NImageRotateFlipTypeTypeOf(phType);
			}
		}, NImageRotateFlipType.class);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NImageRotateFlipTypeTypeOf(phType));
		HNObject hType = phType.getValue();
		try {
			// If wrapping throws, hType is still set and the finally block unrefs it. On success
			// hType is nulled first, so the finally block does nothing.
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// the returned type now owns the handle
			hType = null;
			return type;
		} finally {
			NObject.unref(hType);
		}
	}

	public static NImageRotateFlipType get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private final int value;

	private NImageRotateFlipType(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int NImageRotateFlipTypeTypeOf(HNObjectByReference phType);
}
