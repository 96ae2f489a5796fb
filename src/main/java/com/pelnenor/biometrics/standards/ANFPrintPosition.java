package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANFPrintPositionData;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * Location of a finger view segment in an image: its view, its segment and its four edges.
 */
public final class ANFPrintPosition {

	public ANFMajorCase fingerView;
	public ANFMajorCase segment;
	public int left;
	public int right;
	public int top;
	public int bottom;

	static {
		Native.register(ANFPrintPosition.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return ANFPrintPositionTypeOf(pHType);
			}
		}, ANFPrintPosition.class, ANFPrintPositionData.class);
	}

	/**
	 * Arguments are stored as given; nothing is checked or copied.
	 */
	public ANFPrintPosition(ANFMajorCase fingerView, ANFMajorCase segment, int left, int right, int top, int bottom) {
		this.fingerView = fingerView;
		this.segment = segment;
		this.left = left;
		this.right = right;
		this.top = top;
		this.bottom = bottom;
	}

	private static native int ANFPrintPositionTypeOf(HNObjectByReference phType);
}
