/*
 * Maps the native face image source codes to Java constants, registers the type with the native
 * library when the class loads, and resolves stored codes through a map keyed by code.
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
 * Source of a face image.
 */
public enum BDIFImageSourceType implements NEnum {
	/**
	 * Codes 1 to 3 are still photos and 4 to 6 are video frames, and each range starts with its
	 * unknown-source code. These are consecutive codes, not bit flags, so they cannot be combined.
	 */
	UNSPECIFIED(0),
	STATIC_PHOTO_UNKNOWN_SOURCE(1),
	STATIC_PHOTO_DIGITAL_CAM(2),
	STATIC_PHOTO_SCANNER(3),
	VIDEO_FRAME_UNKNOWN_SOURCE(4),
	VIDEO_FRAME_ANALOG_CAM(5),
	VIDEO_FRAME_DIGITAL_CAM(6);

	private static final Map<Integer, BDIFImageSourceType> lookup = NTypes.getEnumMap(BDIFImageSourceType.class);

	static {
		// Binds the native method before the enum is mapped to its native type.
		Native.register(BDIFImageSourceType.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return BdifImageSourceTypeTypeOf(pHType);
			}
		}, BDIFImageSourceType.class);
	}

	/**
	 * Looks up by native code rather than ordinal.
	 */
	public static BDIFImageSourceType get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private int value;

	private BDIFImageSourceType(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int BdifImageSourceTypeTypeOf(HNObjectByReference phType);
}
