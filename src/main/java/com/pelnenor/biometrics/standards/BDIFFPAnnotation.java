package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.BDIFFPAnnotationData;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * A note that a friction ridge position has no usable impression, and why.
 */
public final class BDIFFPAnnotation {

	public BDIFFPPosition position;
	public BDIFFPAnnotationCode annotationCode;

	static {
		Native.register(BDIFFPAnnotation.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return BdifFPAnnotationTypeOf(pHType);
			}
		}, BDIFFPAnnotation.class, BDIFFPAnnotationData.class);
	}

	/**
	 * Arguments are stored as given; nothing is checked or copied.
	 */
	public BDIFFPAnnotation(BDIFFPPosition position, BDIFFPAnnotationCode annotationCode) {
		this.position = position;
		this.annotationCode = annotationCode;
	}

	private static native int BdifFPAnnotationTypeOf(HNObjectByReference phType);
}
