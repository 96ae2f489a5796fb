package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANFPQualityMetricData;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * Quality score of one friction ridge position with the vendor and product of the algorithm that computed it.
 */
public final class ANFPQualityMetric {

	public BDIFFPPosition position;
	public byte score;
	public short algorithmVendorId;
	public short algorithmProductId;

	static {
		Native.register(ANFPQualityMetric.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return ANFPQualityMetricTypeOf(pHType);
			}
		}, ANFPQualityMetric.class, ANFPQualityMetricData.class);
	}

	/**
	 * Arguments are stored as given; nothing is checked or copied.
	 */
	public ANFPQualityMetric(BDIFFPPosition position, byte score, short algorithmVendorId, short algorithmProductId) {
		this.position = position;
		this.score = score;
		this.algorithmVendorId = algorithmVendorId;
		this.algorithmProductId = algorithmProductId;
	}

	private static native int ANFPQualityMetricTypeOf(HNObjectByReference phType);
}
