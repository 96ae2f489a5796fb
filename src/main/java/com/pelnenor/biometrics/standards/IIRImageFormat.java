/*
 * Maps iris image format codes to constants and back through a lookup map. At class load it binds
 * a native type query and registers the enum with NTypeMap.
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
 * Image format of an iris image.
 */
public enum IIRImageFormat implements NEnum {
	/**
	 * Codes are even numbers from 2 to 16, and each RGB form is 2 higher than the mono form of the
	 * same encoding, so odd codes and 0 have no constant.
	 */
	MONO_RAW(2),
	RGB_RAW(4),
	MONO_JPEG(6),
	RGB_JPEG(8),
	MONO_JPEG_LS(10),
	RGB_JPEG_LS(12),
	MONO_JPEG2000(14),
	RGB_JPEG2000(16);

	private static final Map<Integer, IIRImageFormat> lookup = NTypes.getEnumMap(IIRImageFormat.class);

	static {
		Native.register(IIRImageFormat.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return IirImageFormatTypeOf(pHType);
			}
		}, IIRImageFormat.class);
	}

	public static IIRImageFormat get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private int value;

	private IIRImageFormat(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int IirImageFormatTypeOf(HNObjectByReference phType);
}
