package com.pelnenor.biometrics;

import com.pelnenor.biometrics.jna.NLFeaturePointData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * A face feature point, such as an eye center or the nose tip, with the confidence of its
 * detection.
 */
public final class NLFeaturePoint {

	/** The point's x coordinate in the face image */
	public short x;
	/** The point's y coordinate in the face image */
	public short y;
	/** The confidence of the detection */
	public byte confidence;

	static {
		// Registration must come before addStructure because the typeOf callback calls the native
		// NLFeaturePointTypeOf.
		Native.register(NLFeaturePoint.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference reference) {
				return NLFeaturePointTypeOf(reference);
			}
		}, NLFeaturePoint.class, NLFeaturePointData.class);
	}

	private static native int NLFeaturePointTypeOf(HNObjectByReference pType);

	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(NLFeaturePointTypeOf(hType));
		HNObject hTypeHandle = hType.getValue();
		try {
			NType type = NObject.fromHandle(hTypeHandle, true, true, NType.class);
			// the returned type now owns the handle
			hTypeHandle = null;
			return type;
		} finally {
			NObject.unref(hTypeHandle);
		}
	}

	public NLFeaturePoint(short x, short y, byte confidence) {
		this.x = x;
		this.y = y;
		this.confidence = confidence;
	}
}
