package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.BDIFConformanceTest;
import com.pelnenor.biometrics.standards.BDIFConformanceTestLevel;
import com.pelnenor.biometrics.standards.BDIFConformanceTestResult;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

public class BDIFConformanceTestData extends NStructure<BDIFConformanceTest> {

	static {
	    Native.register(BDIFConformanceTestData.class, NBiometrics.NATIVE_LIBRARY);
	}

	public static void dispose(Pointer instance) {
		NResult.check(BdifConformanceTestDispose(instance));
	}

	public BDIFConformanceTestData() {
		// In order: test pointer, fieldIndex int, fieldName pointer, level int, result int,
		// resultMessage pointer. With 8-byte pointers the getters read at offsets 0, 8, 16, 24, 28
		// and 32, in 40 bytes (fieldIndex is padded to 8). With 4-byte pointers they read at 0, 4,
		// 8, 12, 16 and 20, in 24 bytes.
		super(Native.POINTER_SIZE + Native.POINTER_SIZE + Native.POINTER_SIZE + 4 + 4 + Native.POINTER_SIZE);
	}

	@Override
	protected void doDisposeContent() {
		dispose(this);
	}

	@Override
	protected BDIFConformanceTest doGetObject() {
		// Each offset is the sum of the sizes of the fields before it, with fieldIndex padded to
		// pointer size, so it must match the constructor's total.
		return new BDIFConformanceTest(
				NTypes.toString(new HNString(getPointer(0))),
				getInt(Native.POINTER_SIZE),
				NTypes.toString(new HNString(getPointer(Native.POINTER_SIZE + Native.POINTER_SIZE))),
				BDIFConformanceTestLevel.get(getInt(Native.POINTER_SIZE + Native.POINTER_SIZE + Native.POINTER_SIZE)),
				BDIFConformanceTestResult.get(getInt(Native.POINTER_SIZE + Native.POINTER_SIZE + Native.POINTER_SIZE + 4)),
				NTypes.toString(new HNString(getPointer(Native.POINTER_SIZE + Native.POINTER_SIZE + Native.POINTER_SIZE + 4 + 4))));
	}

	@Override
	protected void doSetObject(BDIFConformanceTest value) {
		// The wrappers nest so they are disposed in reverse order even if a later step throws.
		// Level and result are not null-checked, so a null there throws after all three strings
		// exist, and the strings are still freed.
		NStringWrapper test = new NStringWrapper(value.getTest());
		try {
			NStringWrapper fieldName = new NStringWrapper(value.getFieldName());
			try {
				NStringWrapper resultMessage = new NStringWrapper(value.getResultMessage());
				try {
					NResult.check(BdifConformanceTestCreateN(test.getHandle(), value.getFieldIndex(), fieldName.getHandle(), value.getConformanceTestLevel().getValue(), value.getConformanceTestResult().getValue(), resultMessage.getHandle(), this));
				} finally {
					resultMessage.dispose();
				}
			} finally {
				fieldName.dispose();
			}
		} finally {
			test.dispose();
		}
	}

	private static native int BdifConformanceTestDispose(Pointer instance);

	private static native int BdifConformanceTestCreateN(HNString test, int fieldIndex, HNString fieldName, int conformanceTestLevel, int conformanceTestResult, HNString resultMessage, BDIFConformanceTestData instance);

}
