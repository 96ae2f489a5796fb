/*
 * Represents the outcomes of a conformance test as enum constants with codes 0 to 3. Loading the
 * enum binds its one native method by JNA direct mapping, then registers the enum with NTypeMap
 * through a callback that calls that method.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

import java.util.Map;

/**
 * Outcome of a conformance test.
 */
public enum BDIFConformanceTestResult implements NEnum {
	UNSPECIFIED(0),
	PASSED(1),
	FAILED(2),
	/**
	 * getValue returns the stored code, not the ordinal. The two agree here only because the codes
	 * run 0 to 3 in declaration order, so adding a constant out of order would separate them.
	 */
	NOT_TESTED(3);

	private static final Map<Integer, BDIFConformanceTestResult> lookup = NTypes.getEnumMap(BDIFConformanceTestResult.class);

	static {
		Native.register(BDIFConformanceTestResult.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return BdifConformanceTestResultTypeOf(pHType);
			}
		}, BDIFConformanceTestResult.class);
	}

	public static BDIFConformanceTestResult get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private int value;

	private BDIFConformanceTestResult(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int BdifConformanceTestResultTypeOf(HNObjectByReference phType);
}
