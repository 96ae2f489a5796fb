/*
 * Mirrors a native fingerprint pattern class record: an int class code followed by a vendor value
 * string handle, with its native functions bound to the biometrics library. doSetObject checks the
 * class code, wraps the vendor string in a temporary native handle and has the native create
 * function fill this block. doGetObject reads the code and the string back, and doDisposeContent
 * hands the block to the native dispose function.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.ANFPatternClass;
import com.pelnenor.biometrics.standards.BDIFFPatternClass;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

import java.util.Objects;

public final class ANFPatternClassData extends NStructure<ANFPatternClass> {

	static {
		Native.register(ANFPatternClassData.class, NBiometrics.NATIVE_LIBRARY);
	}

	/**
	 * The size comes to two pointer widths: 16 bytes on a 64-bit platform (4-byte int, 4 padding,
	 * 8-byte handle) and 8 on a 32-bit platform.
	 */
	public ANFPatternClassData() {
		// int field padded to pointer alignment, followed by a string handle
		super((Native.POINTER_SIZE - 4) + 4 + Native.POINTER_SIZE);
	}

	// ===============================================
	// Native methods
	// ===============================================

	private static native int ANFPatternClassDispose(Pointer data);

	private static native int ANFPatternClassCreateN(int value, HNString vendorValue, ANFPatternClassData retVal);

	// ===========================================================
	// Public static methods
	// ===========================================================

	public static void dispose(Pointer data) {
		NResult.check(ANFPatternClassDispose(data));
	}

	// ===========================================================
	// Protected methods
	// ===========================================================

	@Override
	protected void doDisposeContent() {
		// Passes this structure's own memory to the native dispose function.
		dispose(this);
	}

	@Override
	protected ANFPatternClass doGetObject() {
		// The class code is at offset 0 and the vendor value handle at one pointer width, which is
		// 8 on a 64-bit platform and 4 on a 32-bit platform.
		return new ANFPatternClass(
				BDIFFPatternClass.get(getInt(0)),
				NTypes.toString(new HNString(getPointer((Native.POINTER_SIZE - 4) + 4))));
	}

	@Override
	protected void doSetObject(ANFPatternClass obj) {
		// The class code is required; a null fails here, before any native handle is created.
		Objects.requireNonNull(obj.value, "value");
		// Only the vendor value needs wrapping, since the class code goes to the native call as a
		// plain int.
		NStringWrapper vendorValueWrapper = new NStringWrapper(obj.vendorValue);
		try {
			// The create call fills this block from the code and the handle, and its status goes
			// through NResult.check; the finally block disposes the wrapper whether or not the
			// call succeeds.
			NResult.check(ANFPatternClassCreateN(obj.value.getValue(), vendorValueWrapper.getHandle(), this));
		} finally {
			vendorValueWrapper.dispose();
		}
	}
}
