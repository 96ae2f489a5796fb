/*
 * Holds one quality score with the ids of the algorithm and its vendor as plain public fields. It
 * registers the class with the native library when the class loads, pairing it with
 * BDIFQualityBlockData.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.BDIFQualityBlockData;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * A quality score with the vendor and algorithm that computed it.
 */
public final class BDIFQualityBlock {

	/**
	 * Java bytes are signed, so a score above 127 reads as negative; for example, 200 is stored as
	 * -56 and is recovered with qualityScore & 0xFF.
	 */
	public byte qualityScore;
	/**
	 * Shorts are signed too, so ids above 32767 read as negative unless masked with & 0xFFFF.
	 */
	public short qualityAlgorithmVendorId;
	public short qualityAlgorithmId;

	static {
		Native.register(BDIFQualityBlock.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return BdifQualityBlockTypeOf(pHType);
			}
		}, BDIFQualityBlock.class, BDIFQualityBlockData.class);
	}

	/**
	 * Arguments are stored as given; nothing is checked or copied.
	 */
	public BDIFQualityBlock(byte qualityScore, short qualityAlgorithmVendorId, short qualityAlgorithmId) {
		this.qualityScore = qualityScore;
		this.qualityAlgorithmVendorId = qualityAlgorithmVendorId;
		this.qualityAlgorithmId = qualityAlgorithmId;
	}

	private static native int BdifQualityBlockTypeOf(HNObjectByReference phType);
}
