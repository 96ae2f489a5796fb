package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANFPositionDescriptorData;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * A friction ridge position and the portion of it shown.
 */
public final class ANFPositionDescriptor {

	public BDIFFPPosition position;
	public ANFMajorCase portion;

	static {
		Native.register(ANFPositionDescriptor.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return ANFPositionDescriptorTypeOf(pHType);
			}
		}, ANFPositionDescriptor.class, ANFPositionDescriptorData.class);
	}

	/**
	 * Arguments are stored as given; nothing is checked or copied.
	 */
	public ANFPositionDescriptor(BDIFFPPosition position, ANFMajorCase portion) {
		this.position = position;
		this.portion = portion;
	}

	private static native int ANFPositionDescriptorTypeOf(HNObjectByReference phType);
}
