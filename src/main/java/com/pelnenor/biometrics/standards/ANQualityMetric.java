/*
 * Exposes only the native type of quality metrics: the static block binds the native method and
 * adds the class to the type map with no factory, and nativeTypeOf wraps the native type handle as
 * an NType.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * Native type of the quality metrics of ASCII/binary records. Holds no state.
 */
public final class ANQualityMetric {

	static {
		Native.register(ANQualityMetric.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return ANQualityMetricTypeOf(pHType);
			}
		}, ANQualityMetric.class);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference pHType = new HNObjectByReference();
		NResult.check(ANQualityMetricTypeOf(pHType));
		HNObject hType = pHType.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// The returned type now owns the handle
			hType = null;
			return type;
		} finally {
			// Runs on every exit; after success hType is null, so this release only matters when
			// fromHandle threw before ownership passed.
			NObject.unref(hType);
		}
	}

	/**
	 * Being private, it keeps the class from being instantiated.
	 */
	private ANQualityMetric() {
	}

	private static native int ANQualityMetricTypeOf(HNObjectByReference phType);
}
