/*
 * Mirrors a native file format record, a file type string handle and a decoding instructions
 * string handle stored one after another, and binds its native create and dispose functions to the
 * biometrics library. Writing wraps both strings in temporary native handles and lets the native
 * create function fill the block. Reading converts each stored handle back to a Java string, and
 * disposal passes the block to the native dispose function.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.ANFileFormat;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

public final class ANFileFormatData extends NStructure<ANFileFormat>{

	static {
		Native.register(ANFileFormatData.class, NBiometrics.NATIVE_LIBRARY);
	}

	public ANFileFormatData() {
		// Two pointer-sized handle slots: 16 bytes on a 64-bit platform, 8 on a 32-bit platform.
		super(Native.POINTER_SIZE + Native.POINTER_SIZE);
	}

	// ===============================================
	// Native methods
	// ===============================================

	private static native int ANFileFormatDispose(Pointer data);

	private static native int ANFileFormatCreateN(HNString fileType, HNString decodingInstructions, ANFileFormatData retVal);
	
	// ===========================================================
	// Public static methods
	// ===========================================================

	public static void dispose(Pointer data) {
		NResult.check(ANFileFormatDispose(data));
	}

	// ===========================================================
	// Protected methods
	// ===========================================================

	@Override
	protected void doDisposeContent() {
		// The structure's own memory is the pointer handed to the native dispose function.
		dispose(this);
	}

	@Override
	protected ANFileFormat doGetObject() {
		// File type comes from offset 0 and decoding instructions from one pointer width, for
		// example 0 and 8 on a 64-bit platform, which matches the order of the native create
		// arguments.
		return new ANFileFormat(NTypes.toString(new HNString(getPointer(0))),
				NTypes.toString(new HNString(getPointer(Native.POINTER_SIZE))));
	}
	@Override
	protected void doSetObject(ANFileFormat obj) {
		NStringWrapper fileTypeWrapper = new NStringWrapper(obj.fileType);
		try {
			// Built inside the outer try so the file type handle is disposed even if this wrapper
			// cannot be created.
			NStringWrapper decodingInstructionsWrapper = new NStringWrapper(obj.decodingInstructions);
			try {
				// The native call fills this block from both handles and its status goes through
				// NResult.check; the inner and outer finally blocks then dispose the two wrappers
				// in reverse order of creation.
				NResult.check(ANFileFormatCreateN(fileTypeWrapper.getHandle(), decodingInstructionsWrapper.getHandle(), this));
			} finally {
				decodingInstructionsWrapper.dispose();
			}
		} finally {
			fileTypeWrapper.dispose();
		}
	}
}
