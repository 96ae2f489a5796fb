package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANSourceContextRepresentationData;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * Reference number of a source representation and the position of the segment used from it.
 */
public final class ANSourceContextRepresentation {

	public int referenceNumber;
	public byte segmentPosition;

	static {
		Native.register(ANSourceContextRepresentation.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return ANSourceContextRepresentationTypeOf(pHType);
			}
		}, ANSourceContextRepresentation.class, ANSourceContextRepresentationData.class);
	}

	/**
	 * Arguments are stored as given; nothing is checked or copied.
	 */
	public ANSourceContextRepresentation(int referenceNumber, byte segmentPosition) {
		this.referenceNumber = referenceNumber;
		this.segmentPosition = segmentPosition;
	}

	private static native int ANSourceContextRepresentationTypeOf(HNObjectByReference phType);
}
