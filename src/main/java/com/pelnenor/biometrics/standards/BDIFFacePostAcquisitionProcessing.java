/*
 * Lists post-capture processing steps as single-bit codes and converts a code to its constant
 * through a lookup map. At class load it binds a native type query and registers the enum with
 * NTypeMap.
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
 * Processing applied to a face image after capture, one bit each.
 */
public enum BDIFFacePostAcquisitionProcessing implements NEnum {
	/**
	 * NONE has value 0 and sets no bit; each other constant is a distinct power of two from 1 to
	 * 32, so 6, for example, is CROPPED plus DOWN_SAMPLED.
	 */
	NONE(0),
	ROTATED(1),
	CROPPED(2),
	DOWN_SAMPLED(4),
	WHITE_BALANCE_ADJUSTED(8),
	MULTIPLY_COMPRESSED(16),
	INTERPOLATED(32);

	private static final Map<Integer, BDIFFacePostAcquisitionProcessing> lookup = NTypes.getEnumMap(BDIFFacePostAcquisitionProcessing.class);

	static {
		Native.register(BDIFFacePostAcquisitionProcessing.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return BdifFacePostAcquisitionProcessingTypeOf(pHType);
			}
		}, BDIFFacePostAcquisitionProcessing.class);
	}

	public static BDIFFacePostAcquisitionProcessing get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private int value;

	private BDIFFacePostAcquisitionProcessing(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int BdifFacePostAcquisitionProcessingTypeOf(HNObjectByReference phType);
}
