/*
 * Holds the outcome of one conformance test: the test name, the index and name of the field
 * tested, the test level, the result and a message. The constructor stores all six values and the
 * getters only return them. A created instance therefore never changes its fields, though the
 * objects passed in are shared rather than copied. The static block binds the native type query
 * and registers the class with the type map beside its native data structure.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.BDIFConformanceTestData;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * Outcome of one conformance test of a record field. Read through the getters.
 */
public final class BDIFConformanceTest {

	/**
	 * Each field is final and assigned once in the constructor, and none is checked, so any string
	 * or enum may be null.
	 */
	private final String test;
	/**
	 * Any int is stored, including negative values.
	 */
	private final int fieldIndex;
	private final String fieldName;
	private final BDIFConformanceTestLevel conformanceTestLevel;
	private final BDIFConformanceTestResult conformanceTestResult;
	private final String resultMessage;

	static {
		Native.register(BDIFConformanceTest.class, NBiometrics.NATIVE_LIBRARY);
		// Follows Native.register so that the native call inside the callback is bound before the
		// map can invoke it.
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return BdifConformanceTestTypeOf(pHType);
			}
		}, BDIFConformanceTest.class, BDIFConformanceTestData.class);
	}

	/**
	 * Arguments are stored as given; nothing is checked or copied.
	 */
	public BDIFConformanceTest(String test, int fieldIndex, String fieldName, BDIFConformanceTestLevel conformanceTestLevel, BDIFConformanceTestResult conformanceTestResult, String resultMessage) {
		this.test = test;
		this.fieldIndex = fieldIndex;
		this.fieldName = fieldName;
		this.conformanceTestLevel = conformanceTestLevel;
		this.conformanceTestResult = conformanceTestResult;
		this.resultMessage = resultMessage;
	}

	public String getTest() {
		return test;
	}

	public int getFieldIndex() {
		return fieldIndex;
	}

	public String getFieldName() {
		return fieldName;
	}

	public BDIFConformanceTestLevel getConformanceTestLevel() {
		return conformanceTestLevel;
	}

	public BDIFConformanceTestResult getConformanceTestResult() {
		return conformanceTestResult;
	}

	public String getResultMessage() {
		return resultMessage;
	}

	private static native int BdifConformanceTestTypeOf(HNObjectByReference phType);
}
