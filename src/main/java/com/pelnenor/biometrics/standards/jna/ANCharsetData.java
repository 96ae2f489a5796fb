/*
 * Converts an ANCharset to and from its native structure. Writing wraps the name and version as
 * native handles and lets the native create fill this memory. Reading builds a new ANCharset from
 * the index and the two string handles.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.ANCharset;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

/**
 * Layout is the index int padded to pointer alignment, then the name and version string handles.
 */
public final class ANCharsetData extends NStructure<ANCharset> {

	/**
	 * Equals Native.POINTER_SIZE. On 64-bit the 4-byte index is followed by 4 padding bytes; on
	 * 32-bit there is no padding.
	 */
	private static final int STRINGS_OFFSET = (Native.POINTER_SIZE - 4) + 4;

	static {
		Native.register(ANCharsetData.class, NBiometrics.NATIVE_LIBRARY);
	}

	public ANCharsetData() {
		// For example, 8 + 2 * 8 = 24 bytes on 64-bit and 4 + 2 * 4 = 12 on 32-bit.
		super(STRINGS_OFFSET + Native.POINTER_SIZE * 2);
	}

	public static void dispose(Pointer data) {
		NResult.check(ANCharsetDispose(data));
	}

	@Override
	protected void doDisposeContent() {
		dispose(this);
	}

	@Override
	protected ANCharset doGetObject() {
		return new ANCharset(getInt(0),
				NTypes.toString(new HNString(getPointer(STRINGS_OFFSET))),
				NTypes.toString(new HNString(getPointer(STRINGS_OFFSET + Native.POINTER_SIZE))));
	}

	@Override
	protected void doSetObject(ANCharset value) {
		NStringWrapper name = new NStringWrapper(value.name);
		try {
			// The version wrapper is released first. The name wrapper is released even if the
			// version wrapper or the native call throws.
			NStringWrapper version = new NStringWrapper(value.version);
			try {
				NResult.check(ANCharsetCreateN(value.index, name.getHandle(), version.getHandle(), this));
			} finally {
				version.dispose();
			}
		} finally {
			name.dispose();
		}
	}

	private static native int ANCharsetDispose(Pointer data);
	private static native int ANCharsetCreateN(int index, HNString name, HNString version, ANCharsetData retVal);
}
