/*
 * Treats BER tags as plain int values and provides static helpers around them. The helpers build a
 * tag from class, encoding and number, split a tag back into those parts, validate it, and read,
 * write or format it through native functions. Readers and writers come in ByteBuffer and NBuffer
 * forms. The ByteBuffer forms pass the remaining byte count to native code and then move the
 * position by the bytes reported as read or written. Native handles and strings are released in
 * finally blocks once they have been converted.
 */
package com.pelnenor.smartcards;

import com.pelnenor.io.NBuffer;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.jna.ptr.NativeSizeByReference;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypes;
import com.pelnenor.media.NMedia;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Objects;

public final class BERTag {

	/**
	 * ASN.1 universal tag numbers. Several names are aliases that share a value: EXTERNAL and
	 * INSTANCE_OF are both 8, SEQUENCE and SEQUENCE_OF are both 16, and SET and SET_OF are both
	 * 17. Because of this, a switch over these constants cannot list both names of a pair as case
	 * labels.
	 */
	public static final int END_OF_CONTENTS = 0;
	public static final int BOOLEAN = 1;
	public static final int INTEGER = 2;
	public static final int BIT_STRING = 3;
	public static final int OCTET_STRING = 4;
	public static final int NULL = 5;
	public static final int OBJECT_IDENTIFIER = 6;
	public static final int OBJECT_DESCRIPTOR = 7;
	public static final int EXTERNAL = 8;
	public static final int INSTANCE_OF = 8;
	public static final int REAL = 9;
	public static final int ENUMERATED = 10;
	public static final int EMBEDDED_PDV = 11;
	public static final int UTF8_STRING = 12;
	public static final int RELATIVE_OBJECT_IDENTIFIER = 13;
	public static final int SEQUENCE = 16;
	public static final int SET = 17;
	public static final int SEQUENCE_OF = 16;
	public static final int SET_OF = 17;
	public static final int NUMERIC_STRING = 18;
	public static final int PRINTABLE_STRING = 19;
	public static final int T61_STRING = 20;
	/**
	 * Repeats T61_STRING's 20, just as VISIBLE_STRING repeats ISO646_STRING's 26.
	 */
	public static final int TELETEX_STRING = 20;
	public static final int VIDEOTEX_STRING = 21;
	public static final int IA5_STRING = 22;
	public static final int UTC_TIME = 23;
	public static final int GENERALIZED_TIME = 24;
	public static final int GRAPHIC_STRING = 25;
	public static final int ISO646_STRING = 26;
	public static final int VISIBLE_STRING = 26;
	public static final int GENERAL_STRING = 27;
	public static final int UNIVERSAL_STRING = 28;
	public static final int CHARACTER_STRING = 29;
	public static final int BMP_STRING = 30;

	static {
		Native.register(BERTag.class, NMedia.NATIVE_LIBRARY);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference typePtr = new HNObjectByReference();
		NResult.check(BerTagTypeOf(typePtr));
		HNObject type = typePtr.getValue();
		HNObject tmp = null;
		try {
			// tmp is cleared once the wrapper exists, so the finally releases the handle only if
			// fromHandle throws.
			NType value = NObject.fromHandle(tmp = type, true, true, NType.class);
			tmp = null;
			return value;
		} finally {
			NObject.unref(tmp);
		}
	}

	/**
	 * Combines the three parts natively into one int tag; a null tagClass or encoding throws
	 * NullPointerException before the native call.
	 */
	public static int getValue(BERTagClass tagClass, BERTagEncoding encoding, int number) {
		IntByReference tagPtr = new IntByReference();
		NResult.check(BerTagCreate(tagClass.getValue(), encoding.getValue(), number, tagPtr));
		return tagPtr.getValue();
	}

	public static int read(ByteBuffer buffer) {
		Objects.requireNonNull(buffer, "buffer");
		IntByReference tagPtr = new IntByReference();
		NativeSizeByReference bytesReadPtr = new NativeSizeByReference();
		// The finally moves the position by bytesRead even if the check throws; e.g. reading a
		// two-byte tag at position 3 leaves position 5.
		try {
			NResult.check(BerTagReadEx(buffer, new NativeSize(buffer.remaining()), bytesReadPtr, tagPtr));
			return tagPtr.getValue();
		} finally {
			((Buffer) buffer).position(buffer.position() + bytesReadPtr.getValue().intValue());
		}
	}

	public static int read(NBuffer buffer) {
		Objects.requireNonNull(buffer, "buffer");
		IntByReference tagPtr = new IntByReference();
		NativeSizeByReference bytesReadPtr = new NativeSizeByReference();
		// The NBuffer overload moves no Java-side position.
		NResult.check(BerTagReadN(buffer.getHandle(), bytesReadPtr, tagPtr));
		return tagPtr.getValue();
	}

	public static boolean isValid(int tag, boolean checkEncoding) {
		return BerTagIsValid(tag, checkEncoding);
	}

	public static int write(ByteBuffer buffer, int tag) {
		Objects.requireNonNull(buffer, "buffer");
		NativeSizeByReference bytesWrittenPtr = new NativeSizeByReference();

		// Writes into the space between the position and the limit. The return value and the
		// position advance both use bytesWritten, so a three-byte tag written at position 0
		// returns 3 and leaves position 3.
		try {
			NResult.check(BerTagWrite(tag, buffer, new NativeSize(buffer.remaining()), bytesWrittenPtr));
			return bytesWrittenPtr.getValue().intValue();
		} finally {
			((Buffer) buffer).position(buffer.position() + bytesWrittenPtr.getValue().intValue());
		}
	}

	public static int write(NBuffer buffer, int tag) {
		Objects.requireNonNull(buffer, "buffer");
		NativeSizeByReference bytesWrittenPtr = new NativeSizeByReference();
		NResult.check(BerTagWriteN(tag, buffer.getHandle(), bytesWrittenPtr));
		return bytesWrittenPtr.getValue().intValue();
	}

	/**
	 * Returns the encoded tag in a new NBuffer; the handle is released here only if wrapping
	 * fails.
	 */
	public static NBuffer save(int tag) {
		HNObjectByReference bufferPtr = new HNObjectByReference();
		NResult.check(BerTagSaveToMemoryN(tag, bufferPtr));
		HNObject buffer = bufferPtr.getValue();
		HNObject tmp = null;
		try {
			NBuffer value = NObject.fromHandle(tmp = buffer, NBuffer.class);
			tmp = null;
			return value;
		} finally {
			NObject.unref(tmp);
		}
	}

	/**
	 * Taking an int makes this an overload rather than an override of Object.getClass(); the
	 * native class code is mapped back through BERTagClass.get.
	 */
	public static BERTagClass getClass(int tag) {
		return BERTagClass.get(BerTagGetClass(tag));
	}

	public static BERTagEncoding getEncoding(int tag) {
		return BERTagEncoding.get(BerTagGetEncoding(tag));
	}

	public static int getNumber(int tag) {
		return BerTagGetNumber(tag);
	}

	/**
	 * The NativeSize from native code is narrowed to int.
	 */
	public static int getLength(int tag) {
		return BerTagGetLength(tag).intValue();
	}

	/**
	 * Unlike the other helpers these are instance methods, so they need a BERTag instance; this
	 * form passes a null lang.
	 */
	public String toString(int tag) {
		return toString(tag, null);
	}

	public String toString(int tag, String lang) {
		// The inner finally frees the native result string and the outer one disposes the wrapper,
		// each after its last use, so both are released even when conversion throws.
		NStringWrapper langWrapper = new NStringWrapper(lang);
		try {
			HNStringByReference resultPtr = new HNStringByReference();
			NResult.check(BerTagToStringN(tag, langWrapper.getHandle(), resultPtr));
			HNString result = resultPtr.getValue();
			try {
				return NTypes.toString(result);
			} finally {
				NTypes.free(result);
			}
		} finally {
			langWrapper.dispose();
		}
	}

	private static native int BerTagCreate(int bertc, int encoding, int number, IntByReference pTagPtr);

	private static native int BerTagReadEx(ByteBuffer buffer, NativeSize bufferSize, NativeSizeByReference bytesReadPtr, IntByReference tagPtr);

	private static native int BerTagReadN(HNObject buffer, NativeSizeByReference bytesReadPtr, IntByReference tagPtr);

	private static native boolean BerTagIsValid(int tag, boolean checkEncoding);

	private static native int BerTagWriteN(int tag, HNObject buffer, NativeSizeByReference bytesWrittenPtr);

	private static native int BerTagWrite(int tag, ByteBuffer buffer, NativeSize bufferSize, NativeSizeByReference bytesWrittenPtr);

	private static native int BerTagSaveToMemoryN(int tag, HNObjectByReference bufferPtr);

	private static native int BerTagToStringN(int tag, HNString lang, HNStringByReference resultPtr);

	private static native int BerTagTypeOf(HNObjectByReference typePtr);

	private static native int BerTagGetClass(int tag);

	private static native int BerTagGetEncoding(int tag);

	private static native int BerTagGetNumber(int tag);

	private static native NativeSize BerTagGetLength(int tag);
}
