/*
 * Holds one friction ridge position and its left, right, top and bottom edges as public ints, and
 * pairs the class with the ANFSegmentData structure in the type map through a callback that asks
 * the native library for the native type.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANFSegmentData;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * A friction ridge position and the box around it.
 */
public final class ANFSegment {

	public BDIFFPPosition position;
	public int left;
	public int right;
	public int top;
	public int bottom;

	static {
		// JNA binds the native method below here, so this must run before the callback registered
		// next can call it.
		Native.register(ANFSegment.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return ANFSegmentTypeOf(pHType);
			}
		}, ANFSegment.class, ANFSegmentData.class);
	}

	/**
	 * Arguments are stored as given; nothing is checked or copied.
	 */
	public ANFSegment(BDIFFPPosition position, int left, int right, int top, int bottom) {
		this.position = position;
		this.left = left;
		this.right = right;
		this.top = top;
		this.bottom = bottom;
	}

	private static native int ANFSegmentTypeOf(HNObjectByReference phType);
}
