/*
 * Wraps a native BER-TLV data object for Java callers: each method forwards to a native function
 * bound from the media library and checks its status with NResult.check. Static factories build an
 * object from a tag, read one from a ByteBuffer or NBuffer, or load several at once. Each factory
 * hands the resulting native handle to fromHandle and releases it only if wrapping throws. The
 * ByteBuffer readers advance the buffer position by the byte count the native side reports, while
 * the NBuffer readers do no position handling in Java.
 */
package com.pelnenor.smartcards;

import com.pelnenor.io.NBuffer;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.NativeSizeByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.media.NMedia;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Objects;

public class BERTLV extends NObject implements Cloneable {

	/**
	 * Bit value for the flags argument of create(int, int) and of the NBuffer overloads of
	 * fromMemory and loadMany; the shorter overloads pass 0, which sets no bits.
	 */
	public static final int FLAG_FF_IS_VALID_FOR_THE_TAG_FIRST_BYTE = 1;

	static {
		// Binds the native methods declared below, then registers this class in NTypeMap together
		// with PrimitiveBERTLV and ConstructedBERTLV; the registered factory wraps each handle
		// with incRef false.
		Native.register(BERTLV.class, NMedia.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference type) {
				return BerTlvTypeOf(type);
			}
		}, BERTLV.class, new FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new BERTLV(handle, false);
			}
		}, PrimitiveBERTLV.class, ConstructedBERTLV.class);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference typePtr = new HNObjectByReference();
		NResult.check(BerTlvTypeOf(typePtr));
		HNObject type = typePtr.getValue();
		// tmp holds the handle only while fromHandle may throw; once the wrapper exists tmp is
		// cleared, so the finally hands unref null instead of the handle now held by the returned
		// object.
		HNObject tmp = null;
		try {
			NType value = fromHandle(tmp = type, true, true, NType.class);
			tmp = null;
			return value;
		} finally {
			unref(tmp);
		}
	}

	public static BERTLV create(int tag) {
		// Delegates with flags 0.
		return create(tag, 0);
	}

	public static BERTLV create(int tag, int flags) {
		HNObjectByReference berTlvPtr = new HNObjectByReference();
		NResult.check(BerTlvCreateEx(tag, flags, berTlvPtr));
		HNObject berTlv = berTlvPtr.getValue();
		HNObject tmp = null;
		try {
			BERTLV value = fromHandle(tmp = berTlv, BERTLV.class);
			tmp = null;
			return value;
		} finally {
			unref(tmp);
		}
	}

	public static BERTLV fromMemory(ByteBuffer buffer) {
		Objects.requireNonNull(buffer, "buffer");
		HNObjectByReference berTlvPtr = new HNObjectByReference();
		NativeSizeByReference bytesReadPtr = new NativeSizeByReference();
		// This overload has no flags parameter and always reads with 0.
		int flags = 0;
		// The outer finally advances the position by bytesRead even when the native call or the
		// wrapping throws, so a partial read still moves it by the reported count; e.g. position
		// 10 with 6 bytes read leaves position 16. The cast makes the call bind to
		// Buffer.position(int), whose signature is the same on older and newer JDKs.
		try {
			NResult.check(BerTlvCreateFromMemoryEx(buffer, new NativeSize(buffer.remaining()), flags, bytesReadPtr, berTlvPtr));
			HNObject berTlv = berTlvPtr.getValue();
			HNObject tmp = null;
			try {
				BERTLV value = fromHandle(tmp = berTlv, BERTLV.class);
				tmp = null;
				return value;
			} finally {
				unref(tmp);
			}
		} finally {
			((Buffer) buffer).position(buffer.position() + bytesReadPtr.getValue().intValue());
		}
	}

	public static BERTLV fromMemory(NBuffer buffer) {
		return fromMemory(buffer, 0);
	}

	public static BERTLV fromMemory(NBuffer buffer, int flags) {
		Objects.requireNonNull(buffer, "buffer");
		HNObjectByReference berTlvPtr = new HNObjectByReference();
		NativeSizeByReference bytesReadPtr = new NativeSizeByReference();
		// Unlike the ByteBuffer overload, nothing here moves a position after the call.
		NResult.check(BerTlvCreateFromMemoryN(buffer.getHandle(), flags, bytesReadPtr, berTlvPtr));
		HNObject berTlv = berTlvPtr.getValue();
		HNObject tmp = null;
		try {
			BERTLV value = fromHandle(tmp = berTlv, BERTLV.class);
			tmp = null;
			return value;
		} finally {
			unref(tmp);
		}
	}

	public static BERTLV[] loadMany(ByteBuffer buffer) {
		Objects.requireNonNull(buffer, "buffer");
		PointerByReference objsPtr = new PointerByReference();
		IntByReference countPtr = new IntByReference();
		NativeSizeByReference bytesReadPtr = new NativeSizeByReference();
		int flags = 0;
		try {
			NResult.check(BerTlvLoadManyFromMemoryEx(buffer, new NativeSize(buffer.remaining()), flags, bytesReadPtr, objsPtr,
					countPtr));
			Pointer ptr = objsPtr.getValue();
			int count = countPtr.getValue();
			// If the NObjectArray constructor throws, array stays null and the finally releases
			// the count raw handles with unrefArray; otherwise the array is disposed after
			// getObjectArray has built the returned Java array.
			NObjectArray<BERTLV> array = null;
			try {
				array = new NObjectArray<BERTLV>(BERTLV.class, ptr, count);
				return array.getObjectArray();
			} finally {
				if (array == null) {
					unrefArray(ptr, count);
				} else {
					array.dispose();
				}
			}
		} finally {
			((Buffer) buffer).position(buffer.position() + bytesReadPtr.getValue().intValue());
		}
	}

	public static BERTLV[] loadMany(NBuffer buffer) {
		return loadMany(buffer, 0);
	}

	public static BERTLV[] loadMany(NBuffer buffer, int flags) {
		Objects.requireNonNull(buffer, "buffer");
		PointerByReference objsPtr = new PointerByReference();
		IntByReference countPtr = new IntByReference();
		NativeSizeByReference bytesReadPtr = new NativeSizeByReference();
		NResult.check(BerTlvLoadManyFromMemoryN(buffer.getHandle(), flags, bytesReadPtr, objsPtr, countPtr));
		Pointer ptr = objsPtr.getValue();
		int count = countPtr.getValue();
		NObjectArray<BERTLV> array = null;
		try {
			array = new NObjectArray<BERTLV>(BERTLV.class, ptr, count);
			return array.getObjectArray();
		} finally {
			if (array == null) {
				unrefArray(ptr, count);
			} else {
				array.dispose();
			}
		}
	}

	BERTLV(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

	@Override
	public final ConstructedBERTLV getOwner() {
		return (ConstructedBERTLV) super.getOwner();
	}

	public int getTag() {
		IntByReference tagPtr = new IntByReference();
		NResult.check(BerTlvGetTag(getHandle(), tagPtr));
		return tagPtr.getValue();
	}

	public int getLength() {
		NativeSizeByReference lengthPtr = new NativeSizeByReference();
		NResult.check(BerTlvGetLength(getHandle(), lengthPtr));
		// The native length arrives as a NativeSize and is narrowed to int.
		return lengthPtr.getValue().intValue();
	}

	public int getMinLengthSize() {
		IntByReference minLengthSizePtr = new IntByReference();
		NResult.check(BerTlvGetMinLengthSize(getHandle(), minLengthSizePtr));
		return minLengthSizePtr.getValue();
	}

	public void setMinLengthSize(int minLengthSize) {
		NResult.check(BerTlvSetMinLengthSize(getHandle(), minLengthSize));
	}

	private static native int BerTlvCreateEx(int tag, int flags, HNObjectByReference berTlvPtr);

	private static native int BerTlvCreateFromMemoryEx(ByteBuffer buffer, NativeSize bufferSize, int flags, NativeSizeByReference bytesReadPtr,
			HNObjectByReference berTlvPtr);

	private static native int BerTlvCreateFromMemoryN(HNObject buffer, int flags, NativeSizeByReference bytesReadPtr,
			HNObjectByReference berTlvPtr);

	private static native int BerTlvGetLength(HNObject berTlv, NativeSizeByReference lengthPtr);

	private static native int BerTlvGetMinLengthSize(HNObject berTlv, IntByReference minLengthSizePtr);

	private static native int BerTlvGetTag(HNObject berTlv, IntByReference tagPtr);

	private static native int BerTlvLoadManyFromMemoryEx(ByteBuffer buffer, NativeSize bufferSize, int flags, NativeSizeByReference bytesReadPtr,
			PointerByReference objsPtr, IntByReference countPtr);

	private static native int BerTlvLoadManyFromMemoryN(HNObject buffer, int flags, NativeSizeByReference bytesReadPtr, PointerByReference objsPtr,
			IntByReference countPtr);

	private static native int BerTlvSetMinLengthSize(HNObject berTlv, int minLengthSize);

	private static native int BerTlvTypeOf(HNObjectByReference typePtr);
}
