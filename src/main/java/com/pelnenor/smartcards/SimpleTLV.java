/*
 * Wraps a native SIMPLE-TLV object: a one-byte tag whose value is exchanged as an NBuffer.
 * Instances are created empty from a tag and length, or parsed from a ByteBuffer or an NBuffer,
 * and loadMany parses several records at once into an array. Each private create helper returns a
 * new native handle, which the public constructors wrap with incrementRef set to true. The static
 * initializer binds the native methods and registers the class with NTypeMap. When parsing from a
 * ByteBuffer, its position moves forward by the byte count the native parser reports as used.
 */
package com.pelnenor.smartcards;

import com.pelnenor.io.NBuffer;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ptr.BooleanByReference;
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
import com.sun.jna.ptr.ByteByReference;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class SimpleTLV extends NObject implements Cloneable {

	static {
		// This binds the static native methods to NMedia.NATIVE_LIBRARY before any of them is
		// called.
		Native.register(SimpleTLV.class, NMedia.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference type) {
				return SimpleTlvTypeOf(type);
			}
		}, SimpleTLV.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new SimpleTLV(handle, false);
			}
		});
	}

	private static native int SimpleTlvTypeOf(HNObjectByReference typeRef);

	/**
	 * This does the same lookup as PrimitiveBERTLV.nativeTypeOf: the type handle is unreferenced
	 * only if wrapping it as an NType fails.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(SimpleTlvTypeOf(typeRef));
		HNObject typeHandle = typeRef.getValue();
		boolean success = false;
		try {
			NType type = fromHandle(typeHandle, true, true, NType.class);
			success = true;
			return type;
		} finally {
			if (!success) {
				unref(typeHandle);
			}
		}
	}

	private static native int SimpleTlvCreateEx(byte tag, int length, HNObjectByReference handleRef);

	private static native int SimpleTlvCreateFromMemoryEx(ByteBuffer buffer, NativeSize bufferSize, int bufferIndex, NativeSizeByReference usedSizeRef, HNObjectByReference handleRef);

	private static native int SimpleTlvCreateFromMemoryN(HNObject buffer, int bufferIndex, NativeSizeByReference usedSizeRef, HNObjectByReference handleRef);

	/**
	 * Tags outside 0..255 are rejected, and the int is then narrowed to a byte; for example, tag
	 * 200 is passed as (byte) -56.
	 */
	private static HNObject create(int tag, int length) {
		if (tag < 0 || tag > 255) {
			throw new IllegalArgumentException("tag must be in range [0..255]");
		}
		HNObjectByReference handleRef = new HNObjectByReference();
		NResult.check(SimpleTlvCreateEx((byte) tag, length, handleRef));
		return handleRef.getValue();
	}

	private static HNObject create(ByteBuffer buffer) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		HNObjectByReference handleRef = new HNObjectByReference();
		NativeSizeByReference usedSizeRef = new NativeSizeByReference();
		// The finally block runs even when parsing fails, so the position moves by whatever
		// usedSizeRef holds at that point; for example, position 10 with 12 bytes used ends at 22.
		try {
			NResult.check(SimpleTlvCreateFromMemoryEx(buffer, new NativeSize(buffer.remaining()), 0, usedSizeRef, handleRef));
			return handleRef.getValue();
		} finally {
			// Advance the buffer past the bytes consumed by the native parser
			((Buffer) buffer).position(buffer.position() + usedSizeRef.getValue().intValue());
		}
	}

	/**
	 * Unlike the ByteBuffer form, this does not advance the NBuffer: bufferIndex picks the start,
	 * and the used size is read back but discarded.
	 */
	private static HNObject create(NBuffer buffer, int bufferIndex) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		HNObjectByReference handleRef = new HNObjectByReference();
		NativeSizeByReference usedSizeRef = new NativeSizeByReference();
		NResult.check(SimpleTlvCreateFromMemoryN(buffer.getHandle(), bufferIndex, usedSizeRef, handleRef));
		return handleRef.getValue();
	}

	private static native int SimpleTlvLoadManyFromMemoryEx(ByteBuffer buffer, NativeSize bufferSize, int bufferIndex, NativeSizeByReference usedSizeRef, PointerByReference resultsRef, IntByReference countRef);

	private static native int SimpleTlvLoadManyFromMemoryN(HNObject buffer, int bufferIndex, NativeSizeByReference usedSizeRef, PointerByReference resultsRef, IntByReference countRef);

	/**
	 * As in create(ByteBuffer), the outer finally advances the buffer by the used byte count
	 * whether or not parsing succeeds.
	 */
	public static SimpleTLV[] loadMany(ByteBuffer buffer) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		PointerByReference resultsRef = new PointerByReference();
		IntByReference countRef = new IntByReference();
		NativeSizeByReference usedSizeRef = new NativeSizeByReference();
		try {
			NResult.check(SimpleTlvLoadManyFromMemoryEx(buffer, new NativeSize(buffer.remaining()), 0, usedSizeRef, resultsRef, countRef));
			Pointer resultsPointer = resultsRef.getValue();
			int count = countRef.getValue();
			NObjectArray<SimpleTLV> resultsArray = null;
			boolean success = false;
			// If conversion fails before the NObjectArray exists, the raw handles are released
			// with unrefArray over count entries; once the array exists, disposing it releases
			// them instead.
			try {
				resultsArray = new NObjectArray<>(SimpleTLV.class, resultsPointer, count);
				SimpleTLV[] results = resultsArray.getObjectArray();
				success = true;
				return results;
			} finally {
				if (!success) {
					if (resultsArray == null) {
						NObject.unrefArray(resultsPointer, count);
					} else {
						resultsArray.dispose();
					}
				}
			}
		} finally {
			// Advance the buffer past the bytes consumed by the native parser
			((Buffer) buffer).position(buffer.position() + usedSizeRef.getValue().intValue());
		}
	}

	/**
	 * Parses from index 0; neither NBuffer form of loadMany moves any position.
	 */
	public static SimpleTLV[] loadMany(NBuffer buffer) {
		return loadMany(buffer, 0);
	}

	public static SimpleTLV[] loadMany(NBuffer buffer, int bufferIndex) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		PointerByReference resultsRef = new PointerByReference();
		IntByReference countRef = new IntByReference();
		NativeSizeByReference usedSizeRef = new NativeSizeByReference();
		NResult.check(SimpleTlvLoadManyFromMemoryN(buffer.getHandle(), bufferIndex, usedSizeRef, resultsRef, countRef));
		Pointer resultsPointer = resultsRef.getValue();
		int count = countRef.getValue();
		NObjectArray<SimpleTLV> resultsArray = null;
		boolean success = false;
		try {
			resultsArray = new NObjectArray<>(SimpleTLV.class, resultsPointer, count);
			SimpleTLV[] results = resultsArray.getObjectArray();
			success = true;
			return results;
		} finally {
			if (!success) {
				if (resultsArray == null) {
					NObject.unrefArray(resultsPointer, count);
				} else {
					resultsArray.dispose();
				}
			}
		}
	}

	private static native int SimpleTlvGetValueN(HNObject handle, HNObjectByReference valueRef);

	private static native int SimpleTlvSetValueN(HNObject handle, HNObject value);

	private static native int SimpleTlvGetTag(HNObject handle, ByteByReference tagRef);

	private static native int SimpleTlvGetLength(HNObject handle, NativeSizeByReference lengthRef);

	private static native int SimpleTlvGetUseThreeByteLengthAlways(HNObject handle, BooleanByReference useThreeByteLengthRef);

	private static native int SimpleTlvSetUseThreeByteLengthAlways(HNObject handle, boolean useThreeByteLength);

	/**
	 * Handles from the create helpers arrive here with incrementRef true, while the type-map
	 * factory passes false.
	 */
	private SimpleTLV(HNObject handle, boolean incrementRef) {
		super(handle, incrementRef);
	}

	/**
	 * This is the same as SimpleTLV(tag, 0).
	 */
	public SimpleTLV(int tag) {
		this(create(tag, 0), true);
	}

	public SimpleTLV(int tag, int length) {
		this(create(tag, length), true);
	}

	public SimpleTLV(ByteBuffer buffer) {
		this(create(buffer), true);
	}

	public SimpleTLV(NBuffer buffer) {
		this(create(buffer, 0), true);
	}

	public SimpleTLV(NBuffer buffer, int bufferIndex) {
		this(create(buffer, bufferIndex), true);
	}

	/**
	 * The returned buffer handle belongs to the NBuffer, and it is unreferenced only if wrapping
	 * it throws.
	 */
	public NBuffer getValue() {
		HNObjectByReference resultRef = new HNObjectByReference();
		NResult.check(SimpleTlvGetValueN(getHandle(), resultRef));
		HNObject resultHandle = resultRef.getValue();
		boolean success = false;
		try {
			NBuffer result = NObject.fromHandle(resultHandle, true, true, NBuffer.class);
			success = true;
			return result;
		} finally {
			if (!success) {
				unref(resultHandle);
			}
		}
	}

	public void setValue(NBuffer value) {
		if (value == null) {
			throw new NullPointerException("value");
		}
		NResult.check(SimpleTlvSetValueN(getHandle(), value.getHandle()));
	}

	/**
	 * The tag is returned as a signed Java byte, so a tag created as 200 reads back as -56;
	 * masking with 0xFF recovers 200.
	 */
	public byte getTag() {
		ByteByReference tagRef = new ByteByReference();
		NResult.check(SimpleTlvGetTag(getHandle(), tagRef));
		return tagRef.getValue();
	}

	/**
	 * The native length is a NativeSize, narrowed to int with intValue().
	 */
	public int getLength() {
		NativeSizeByReference lengthRef = new NativeSizeByReference();
		NResult.check(SimpleTlvGetLength(getHandle(), lengthRef));
		return lengthRef.getValue().intValue();
	}

	/**
	 * This reads the flag written by setUseThreeByteLengthAlways; the flag lives only on the
	 * native side, with no Java field mirroring it.
	 */
	public boolean isUseThreeByteLengthAlways() {
		BooleanByReference useThreeByteLengthRef = new BooleanByReference();
		NResult.check(SimpleTlvGetUseThreeByteLengthAlways(getHandle(), useThreeByteLengthRef));
		return useThreeByteLengthRef.getValue();
	}

	public void setUseThreeByteLengthAlways(boolean useThreeByteLength) {
		NResult.check(SimpleTlvSetUseThreeByteLengthAlways(getHandle(), useThreeByteLength));
	}
}
