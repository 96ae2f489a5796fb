package com.pelnenor.jna;

import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NDisposable;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

import java.nio.charset.StandardCharsets;

/**
 * Holds a native string made from a Java string, for passing to native calls. A null string gives
 * a null handle. dispose frees the native string once.
 */
public final class NStringWrapper implements NDisposable {

	static {
		Native.register(NStringWrapper.class, NCore.NATIVE_LIBRARY);
	}

	private HNString handle;

	public NStringWrapper(String value) {
		if (value == null) {
			handle = null;
		} else {
			byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
			HNStringByReference pValue = new HNStringByReference();
			NResult.check(NStringCreateFromUtf8(bytes, bytes.length, pValue));
			handle = pValue.getValue();
		}
	}

	public HNString getHandle() {
		return handle;
	}

	@Override
	public void dispose() {
		if (handle != null) {
			NTypes.free(handle);
			handle = null;
		}
	}

	@Override
	public void close() {
		dispose();
	}

	private static native int NStringCreateFromUtf8(byte[] value, int length, HNStringByReference pValue);

}
