/*
 * Records whether a multi-finger image was split into single fingers, using codes 0 to 2. Loading
 * the enum builds its code map, binds the native type query and registers the enum with NTypeMap
 * through a forwarding callback.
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
 * Whether a multi-finger image was segmented.
 */
public enum BDIFFPSegmentationStatus implements NEnum {
	/**
	 * Code 0 means the outcome is not known. Success (1) and failure (2) are separate values, so
	 * zero cannot be read as either one.
	 */
	UNKNOWN(0),
	SUCCEEDED(1),
	FAILED(2);

	private static final Map<Integer, BDIFFPSegmentationStatus> lookup = NTypes.getEnumMap(BDIFFPSegmentationStatus.class);

	static {
		Native.register(BDIFFPSegmentationStatus.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return BdifFPSegmentationStatusTypeOf(pHType);
			}
		}, BDIFFPSegmentationStatus.class);
	}

	public static BDIFFPSegmentationStatus get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private int value;

	private BDIFFPSegmentationStatus(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int BdifFPSegmentationStatusTypeOf(HNObjectByReference phType);
}
