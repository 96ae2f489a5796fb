package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.BDIFCertificationBlockData;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * A certification of a capture device: the certifying authority and the scheme.
 */
public final class BDIFCertificationBlock {

	public short authorityId;
	public BDIFCertificationSchemeID schemeId;

	static {
		Native.register(BDIFCertificationBlock.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return BdifCertificationBlockTypeOf(pHType);
			}
		}, BDIFCertificationBlock.class, BDIFCertificationBlockData.class);
	}

	/**
	 * Arguments are stored as given; nothing is checked or copied.
	 */
	public BDIFCertificationBlock(short authorityId, BDIFCertificationSchemeID schemeId) {
		this.authorityId = authorityId;
		this.schemeId = schemeId;
	}

	private static native int BdifCertificationBlockTypeOf(HNObjectByReference phType);
}
