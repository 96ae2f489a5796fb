package com.pelnenor.lang;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.sun.jna.Native;

import java.io.IOException;

/**
 * Checks the int results of native calls. A negative result is a failure: the exception is built
 * from the calling thread's last native error when it has the same code, else from the code alone.
 * Non-negative results are returned unchanged (some calls return counts).
 */
public final class NResult {

	static {
		Native.register(NResult.class, NCore.NATIVE_LIBRARY);
	}

	private NResult() {
	}

	private static Throwable getError(int result) {
		HNObjectByReference pError = new HNObjectByReference();
		if (NErrorGetLast(pError) >= 0) {
			HNObject hError = pError.getValue();
			if (hError.getPointer() != null) {
				try {
					if (NError.getCode(hError) == result) {
						return NError.get(hError);
					}
				} finally {
					NObject.unref(hError);
				}
			}
		}
		return NError.toThrowable(result, null);
	}

	private static RuntimeException toUnchecked(Throwable th) {
		if (th instanceof RuntimeException) {
			return (RuntimeException) th;
		}
		if (th instanceof Error) {
			throw (Error) th;
		}
		return new RuntimeException(th);
	}

	/**
	 * Throws the failure as an unchecked exception; a checked one is wrapped.
	 */
	public static int check(int result) {
		if (result < 0) {
			throw toUnchecked(getError(result));
		}
		return result;
	}

	/**
	 * Throws the failure only when it is unchecked; otherwise passes the result on.
	 */
	public static int checkUnchecked(int result) {
		if (result < 0) {
			Throwable th = getError(result);
			if (th instanceof RuntimeException) {
				throw (RuntimeException) th;
			}
			if (th instanceof Error) {
				throw (Error) th;
			}
		}
		return result;
	}

	/**
	 * Throws the failure only when it is an IOException; otherwise passes the result on.
	 */
	public static int checkIO(int result) throws IOException {
		if (result < 0) {
			Throwable th = getError(result);
			if (th instanceof IOException) {
				throw (IOException) th;
			}
		}
		return result;
	}

	/**
	 * Throws any failure, as check does.
	 */
	public static int checkAll(int result) {
		return check(result);
	}

	/**
	 * Records an exception thrown inside a callback as the thread's last native error and returns
	 * the code for the callback to give back to native code.
	 */
	public static int setLastError(Throwable th) {
		int code = NError.getCode(th);
		NStringWrapper message = new NStringWrapper(String.valueOf(th));
		try {
			NErrorSetLast(code, message.getHandle());
		} finally {
			message.dispose();
		}
		return code;
	}

	private static native int NErrorGetLast(HNObjectByReference pError);

	private static native int NErrorSetLast(int code, HNString message);

}
