/*
 * Enumerates capture device technology codes 0 through 20 and converts between the constants and
 * those native integers. Codes 1 to 12 are optical kinds in groups of three per light source: TIR,
 * direct view on platen and touchless. Codes 13 to 20 are non-optical kinds. get resolves a code
 * through the lookup map built at class initialisation, and getValue returns the code stored by
 * the constructor. The static block binds the native type query first and then registers the enum.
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
 * Technology of the device a friction ridge image was captured with.
 */
public enum BDIFFPCaptureDeviceTechnology implements NEnum {
	/**
	 * Code 0 is UNKNOWN, unlike the optical and non-optical kinds that follow.
	 */
	UNKNOWN(0),
	WHITE_LIGHT_OPTICAL_TIR(1),
	WHITE_LIGHT_OPTICAL_DIRECT_VIEW_ON_PLATEN(2),
	WHITE_LIGHT_OPTICAL_TOUCHLESS(3),
	MONOCHROMATIC_VISIBLE_OPTICAL_TIR(4),
	MONOCHROMATIC_VISIBLE_OPTICAL_DIRECT_VIEW_ON_PLATEN(5),
	MONOCHROMATIC_VISIBLE_OPTICAL_TOUCHLESS(6),
	MONOCHROMATIC_IR_OPTICAL_TIR(7),
	MONOCHROMATIC_IR_OPTICAL_DIRECT_VIEW_ON_PLATEN(8),
	MONOCHROMATIC_IR_OPTICAL_TOUCHLESS(9),
	MULTISPECTRAL_OPTICAL_TIR(10),
	MULTISPECTRAL_OPTICAL_DIRECT_VIEW_ON_PLATEN(11),
	MULTISPECTRAL_OPTICAL_TOUCHLESS(12),
	ELECTRO_LUMINESCENT(13),
	SEMICONDUCTOR_CAPACITIVE(14),
	SEMICONDUCTOR_RF(15),
	SEMICONDUCTOR_THERMAL(16),
	PRESSURE_SENSITIVE(17),
	ULTRASOUND(18),
	MECHANICAL(19),
	GLASS_FIBER(20);

	/**
	 * Declared above the static block, so it is filled before the enum is registered with the type
	 * map.
	 */
	private static final Map<Integer, BDIFFPCaptureDeviceTechnology> lookup = NTypes.getEnumMap(BDIFFPCaptureDeviceTechnology.class);

	static {
		// Binds the native method before the enum is mapped to its native type.
		Native.register(BDIFFPCaptureDeviceTechnology.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return BdifFPCaptureDeviceTechnologyTypeOf(pHType);
			}
		}, BDIFFPCaptureDeviceTechnology.class);
	}

	/**
	 * Looks up by native code rather than ordinal.
	 */
	public static BDIFFPCaptureDeviceTechnology get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private int value;

	/**
	 * Each constant passes its own code, and the codes are unique and run from 0 to 20 without
	 * gaps.
	 */
	private BDIFFPCaptureDeviceTechnology(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	/**
	 * Fills phType with the native type handle and returns a status code, which the registered
	 * callback returns unchanged.
	 */
	private static native int BdifFPCaptureDeviceTechnologyTypeOf(HNObjectByReference phType);
}
