/*
 * Converts an ANAnnotation to and from its native structure. Writing wraps the text, language and
 * unicode strings as native handles and lets the native create fill this memory. Reading turns the
 * date and the string handles into a new object.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.ANAnnotation;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

/**
 * Layout is the native date at offset 0, then the text, language and unicode string handles from
 * offset 8. A missing date is stored as -1 and read back as null.
 */
public final class ANAnnotationData extends NStructure<ANAnnotation> {

	static {
		Native.register(ANAnnotationData.class, NBiometrics.NATIVE_LIBRARY);
	}

	public ANAnnotationData() {
		// The date takes 8 bytes on every platform, so the size is 8 + 3 * 8 = 32 bytes on 64-bit
		// and 8 + 3 * 4 = 20 on 32-bit.
		super(8 + Native.POINTER_SIZE * 3);
	}

	public static void dispose(Pointer data) {
		NResult.check(ANAnnotationDispose(data));
	}

	@Override
	protected void doDisposeContent() {
		dispose(this);
	}

	@Override
	protected ANAnnotation doGetObject() {
		// The value -1 marks a missing date. Any other value is converted with the same false flag
		// that is used when writing.
		long date = getLong(0);
		return new ANAnnotation(date == -1 ? null : NTypes.toDate(date, false),
				NTypes.toString(new HNString(getPointer(8))),
				NTypes.toString(new HNString(getPointer(8 + Native.POINTER_SIZE))),
				NTypes.toString(new HNString(getPointer(8 + Native.POINTER_SIZE * 2))));
	}

	@Override
	protected void doSetObject(ANAnnotation value) {
		// Each wrapper is released in reverse order of creation, even when a later step throws.
		NStringWrapper text = new NStringWrapper(value.text);
		try {
			NStringWrapper language = new NStringWrapper(value.language);
			try {
				NStringWrapper unicode = new NStringWrapper(value.unicode);
				try {
					NResult.check(ANAnnotationCreateN(value.date == null ? -1 : NTypes.toNativeDate(value.date, false), text.getHandle(), language.getHandle(), unicode.getHandle(), this));
				} finally {
					unicode.dispose();
				}
			} finally {
				language.dispose();
			}
		} finally {
			text.dispose();
		}
	}

	private static native int ANAnnotationDispose(Pointer data);
	private static native int ANAnnotationCreateN(long date, HNString text, HNString language, HNString unicode, ANAnnotationData retVal);
}
