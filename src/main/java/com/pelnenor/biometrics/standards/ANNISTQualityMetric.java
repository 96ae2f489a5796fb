/*
 * Pairs a friction ridge position with a one-byte score and registers that pair in the type map
 * next to the ANNISTQualityMetricData structure, through a callback that returns the native type.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANNISTQualityMetricData;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * Quality score of one friction ridge position.
 */
public final class ANNISTQualityMetric {

	public BDIFFPPosition position;
	/**
	 * Stored as a Java byte, so it is signed: a score above 127 reads back negative here, for
	 * example 200 reads as -56.
	 */
	public byte score;

	static {
		Native.register(ANNISTQualityMetric.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return ANNISTQualityMetricTypeOf(pHType);
			}
		}, ANNISTQualityMetric.class, ANNISTQualityMetricData.class);
	}

	/**
	 * Arguments are stored as given; nothing is checked or copied.
	 */
	public ANNISTQualityMetric(BDIFFPPosition position, byte score) {
		this.position = position;
		this.score = score;
	}

	private static native int ANNISTQualityMetricTypeOf(HNObjectByReference phType);
}
