/*
 * Mirrors a native dental visual data record held in one block of memory: an image view code
 * followed by two string handles, with its native functions bound to the biometrics native
 * library. doSetObject turns the Java strings into temporary native handles and has the native
 * create function fill this block. doGetObject reads the code and both handles back into a new
 * ANDentalVisualData, and doDisposeContent passes the block to the native dispose function.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.ANDentalImageCode;
import com.pelnenor.biometrics.standards.ANDentalVisualData;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

public final class ANDentalVisualDataData extends NStructure<ANDentalVisualData> {

	static {
		Native.register(ANDentalVisualDataData.class, NBiometrics.NATIVE_LIBRARY);
	}

	/**
	 * The size comes to three pointer widths: 24 bytes on a 64-bit platform (4 for the int, 4 of
	 * padding, then 8 and 8) and 12 on a 32-bit platform (4, no padding, 4, 4).
	 */
	public ANDentalVisualDataData() {
		// int field padded to pointer alignment, followed by two string handles
		super((Native.POINTER_SIZE - 4) + 4 + Native.POINTER_SIZE + Native.POINTER_SIZE);
	}

	// ===============================================
	// Native methods
	// ===============================================

	private static native int ANDentalVisualDataDispose(Pointer data);

	private static native int ANDentalVisualDataCreateN(int imageViewCode, HNString additionalDescription, HNString comparisonDescription, ANDentalVisualDataData retVal);

	// ===========================================================
	// Public static methods
	// ===========================================================

	public static void dispose(Pointer data) {
		NResult.check(ANDentalVisualDataDispose(data));
	}

	// ===========================================================
	// Protected methods
	// ===========================================================

	@Override
	protected void doDisposeContent() {
		// Passes this structure's own memory as the pointer, so the native dispose function works
		// on the contents held in this block.
		dispose(this);
	}

	@Override
	protected ANDentalVisualData doGetObject() {
		// The code is read from offset 0, the additional description handle from one pointer width
		// (8 on 64-bit, 4 on 32-bit) and the comparison description from two (16 or 8), which
		// matches the size set in the constructor.
		return new ANDentalVisualData(
				ANDentalImageCode.get(getInt(0)),
				NTypes.toString(new HNString(getPointer((Native.POINTER_SIZE - 4) + 4))),
				NTypes.toString(new HNString(getPointer(Native.POINTER_SIZE + 4 + (Native.POINTER_SIZE - 4)))));
	}

	@Override
	protected void doSetObject(ANDentalVisualData obj) {
		NStringWrapper additionalDescriptionWrapper = new NStringWrapper(obj.additionalDescription);
		try {
			// The second wrapper is built inside the first one's try block, so the first handle is
			// still disposed if building the second one throws.
			NStringWrapper comparisonDescriptionWrapper = new NStringWrapper(obj.comparisonDescription);
			try {
				// The create call receives the code value, both wrapper handles and this block as
				// its output, and its status goes through NResult.check; the wrappers are disposed
				// as soon as the call returns.
				NResult.check(ANDentalVisualDataCreateN(obj.imageViewCode.getValue(), additionalDescriptionWrapper.getHandle(), comparisonDescriptionWrapper.getHandle(), this));
			} finally {
				comparisonDescriptionWrapper.dispose();
			}
		} finally {
			additionalDescriptionWrapper.dispose();
		}
	}
}
