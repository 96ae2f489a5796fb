/*
 * Represents how a friction ridge impression was captured, as ten enum constants whose codes run
 * without gaps. get finds a constant from a code through the lookup map, and getValue returns the
 * code for the native side.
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
 * How a friction ridge impression was taken. Codes 0 to 9 are finger impressions.
 */
public enum BDIFFPImpressionType implements NEnum {
	/**
	 * Codes 0 to 3 alternate plain and rolled, first for live scans and then for non-live scans.
	 * The rolled code is the plain code plus 1: LIVE_SCAN_PLAIN is 0 and LIVE_SCAN_ROLLED is 1.
	 */
	LIVE_SCAN_PLAIN(0),
	LIVE_SCAN_ROLLED(1),
	NONLIVE_SCAN_PLAIN(2),
	NONLIVE_SCAN_ROLLED(3),
	LATENT_IMPRESSION(4),
	LATENT_TRACING(5),
	LATENT_PHOTO(6),
	LATENT_LIFT(7),
	SWIPE(8),
	/**
	 * The contactless live scan comes last, at code 9, after the latent kinds at 4 to 7 and swipe
	 * at 8.
	 */
	LIVE_SCAN_CONTACTLESS(9);

	private static final Map<Integer, BDIFFPImpressionType> lookup = NTypes.getEnumMap(BDIFFPImpressionType.class);

	static {
		Native.register(BDIFFPImpressionType.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return BdifFPImpressionTypeTypeOf(pHType);
			}
		}, BDIFFPImpressionType.class);
	}

	public static BDIFFPImpressionType get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private int value;

	private BDIFFPImpressionType(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int BdifFPImpressionTypeTypeOf(HNObjectByReference phType);
}
