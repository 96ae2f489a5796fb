package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANSegmentData;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * A segment position and the internal file pointer of the segment.
 */
public final class ANSegment {

	public byte segmentPosition;
	public String internalFilePointer;

	static {
		Native.register(ANSegment.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return ANSegmentTypeOf(pHType);
			}
		}, ANSegment.class, ANSegmentData.class);
	}

	/**
	 * Arguments are stored as given; nothing is checked or copied.
	 */
	public ANSegment(byte segmentPosition, String internalFilePointer) {
		this.segmentPosition = segmentPosition;
		this.internalFilePointer = internalFilePointer;
	}

	private static native int ANSegmentTypeOf(HNObjectByReference phType);
}
