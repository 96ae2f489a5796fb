/*
 * Maps between native failure codes and Java throwables in both directions. get reads the code and
 * message from a native error object and hands them to toThrowable, which picks the exception
 * class by code. getCode(Throwable) goes the other way and picks a code from the exception's
 * class, for reporting back to native code. NOT_SUPPORTED and NOT_AVAILABLE both become
 * UnsupportedOperationException, so the reverse mapping gives NOT_SUPPORTED for either.
 */
package com.pelnenor.lang;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;

import java.io.IOException;

/**
 * Turns native error codes and error objects into Java exceptions, and Java exceptions into codes.
 * Every failure code is negative.
 */
public final class NError {

	static final int FAILED = -1;
	static final int IO = -2;
	static final int ARGUMENT_NULL = -3;
	static final int ARGUMENT = -4;
	static final int OUT_OF_MEMORY = -5;
	static final int INVALID_OPERATION = -6;
	static final int NOT_SUPPORTED = -7;
	static final int NOT_AVAILABLE = -8;
	static final int INDEX_OUT_OF_RANGE = -9;

	static {
		Native.register(NError.class, NCore.NATIVE_LIBRARY);
	}

	private NError() {
	}

	/**
	 * The exception described by a native error object, or null for a null handle. The handle stays
	 * with the caller.
	 */
	public static Throwable get(HNObject hError) {
		// A handle wrapping a null pointer counts as no error.
		if (hError == null || hError.getPointer() == null) {
			return null;
		}
		int code = getCode(hError);
		HNStringByReference pMessage = new HNStringByReference();
		// The message handle is returned to this method, so it is freed in finally even if the
		// conversion throws.
		NResult.check(NErrorGetMessage(hError, pMessage));
		HNString hMessage = pMessage.getValue();
		try {
			return toThrowable(code, NTypes.toString(hMessage));
		} finally {
			NTypes.free(hMessage);
		}
	}

	/**
	 * The exception for an error code reported by a module.
	 */
	public static Throwable get(int code, HNObject hModule) {
		return toThrowable(code, null);
	}

	static int getCode(HNObject hError) {
		IntByReference pCode = new IntByReference();
		NResult.check(NErrorGetCode(hError, pCode));
		return pCode.getValue();
	}

	static Throwable toThrowable(int code, String message) {
		if (message == null) {
			// Without a message the code is used instead, so code -7 gives "Native error -7".
			message = "Native error " + code;
		}
		switch (code) {
		case IO:
			return new IOException(message);
		case ARGUMENT_NULL:
			return new NullPointerException(message);
		case ARGUMENT:
			return new IllegalArgumentException(message);
		case OUT_OF_MEMORY:
			return new OutOfMemoryError(message);
		case INVALID_OPERATION:
			return new IllegalStateException(message);
		case NOT_SUPPORTED:
		case NOT_AVAILABLE:
			return new UnsupportedOperationException(message);
		case INDEX_OUT_OF_RANGE:
			return new IndexOutOfBoundsException(message);
		// FAILED and any unlisted code, positive ones included, become a plain RuntimeException.
		default:
			return new RuntimeException(message);
		}
	}

	static int getCode(Throwable th) {
		// Subclasses map as their parent: a FileNotFoundException gives IO and a
		// NumberFormatException gives ARGUMENT.
		if (th instanceof IOException) {
			return IO;
		} else if (th instanceof NullPointerException) {
			return ARGUMENT_NULL;
		} else if (th instanceof IllegalArgumentException) {
			return ARGUMENT;
		} else if (th instanceof OutOfMemoryError) {
			return OUT_OF_MEMORY;
		} else if (th instanceof IllegalStateException) {
			return INVALID_OPERATION;
		} else if (th instanceof UnsupportedOperationException) {
			return NOT_SUPPORTED;
		} else if (th instanceof IndexOutOfBoundsException) {
			return INDEX_OUT_OF_RANGE;
		}
		// Anything unmatched, checked or unchecked, reports the generic FAILED code.
		return FAILED;
	}

	private static native int NErrorGetCode(HNObject hError, IntByReference pCode);

	private static native int NErrorGetMessage(HNObject hError, HNStringByReference pMessage);

}
