/*
 * Wraps a native sound-buffer object and exposes creation, loading, format conversion, copying,
 * saving and per-sample access by forwarding each operation to a registered native function. Every
 * factory follows the same path: check arguments, call a native creator with an out-reference,
 * check the returned status through NResult, then wrap the handle with NObject.fromHandle,
 * releasing the handle only if wrapping throws. Instance methods pass getHandle() of this buffer,
 * and of any other buffer argument, to the native side, while Java ByteBuffers go across with
 * their remaining() byte count as the size. Minimum, maximum and single-sample values cross the
 * boundary as temporary NArray objects that are disposed in finally blocks once the native call
 * returns. The static initializer binds the native methods and registers the class with NTypeMap
 * when the class is first loaded.
 */
package com.pelnenor.sound;

import com.pelnenor.io.NBuffer;
import com.pelnenor.io.NStream;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.NativeSizeByReference;
import com.pelnenor.lang.NArray;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.media.NAudioFormat;
import com.pelnenor.media.NMedia;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Provides access to audio samples.
 */
public final class NSoundBuffer extends NObject implements Cloneable {

	// ===========================================================
	// Public static native field(s)
	// ===========================================================
	public static final int FLAG_ALL_DST = ((1 << 8) | (1 << 9) | (1 << 10) | (1 << 11));
	/**
	 * Union of the destination and source masks: FLAG_ALL_DST covers bits 8 to 11 (0x0F00) and
	 * FLAG_ALL_SRC bits 12 to 15 (0xF000), so the OR is 0xFF00, which is 65280. FLAG_ALL_SRC is
	 * declared below this line; naming it through the class is what lets Java accept the forward
	 * reference, and since both are constant expressions the value is fixed at compile time rather
	 * than read while still zero.
	 */
	public static final int FLAG_ALL_DST_AND_SRC = (NSoundBuffer.FLAG_ALL_SRC | FLAG_ALL_DST);
	/**
	 * Occupies the four bits directly above those of FLAG_ALL_DST, so masking a flags word with
	 * one mask never picks up bits belonging to the other.
	 */
	public static final int FLAG_ALL_SRC = ((1 << 12) | (1 << 13) | (1 << 14) | (1 << 15));

	// ===========================================================
	// Static initializer
	// ===========================================================
	static {
		// Binds every private static native method declared at the bottom of this class to the
		// library named by NMedia.NATIVE_LIBRARY using JNA direct mapping; until this runs none of
		// the factories or instance methods can reach native code.
		Native.register(NSoundBuffer.class, NMedia.NATIVE_LIBRARY);
		// Registers this class with NTypeMap together with a callback that reports the native type
		// and a factory that turns a raw handle into an NSoundBuffer; NSoundFormat.class is
		// supplied as the last argument of the same registration.
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference type) {
				// Hands back the raw native status code unchanged; unlike nativeTypeOf, no NResult
				// check is made here, so the caller of this callback decides what a failing code
				// means.
				return NSoundBufferTypeOf(type);
			}

		}, NSoundBuffer.class, new FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				// The factory goes through the private constructor with claimHandle set to false.
				return new NSoundBuffer(handle, false);
			}

		}, NSoundFormat.class);
	}

	// ===========================================================
	// Public static method(s)
	// ===========================================================
	public static NType nativeTypeOf() {
		// Asks the native side for its type descriptor through an out-reference, and the status is
		// checked before the handle is read, so a failure throws before any wrapping is attempted.
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(NSoundBufferTypeOf(typeRef));
		HNObject type = typeRef.getValue();
		NType nType = null;
		boolean success = false;
		try {
			// If wrapping the handle as an NType throws, success stays false and the finally block
			// releases the handle so the native reference is not left behind; on success the NType
			// keeps it.
			nType = NObject.fromHandle(type, true, true, NType.class);
			success = true;
		} finally {
			if (!success) {
				unref(type);
			}
		}
		// The local is cleared before the trailing unref, so that call receives null rather than
		// the handle that now belongs to nType.
		type = null;
		unref(type);
		return nType;
	}

	/**
	 * Copies count samples from one native buffer to another, starting at srcIndex in the source
	 * and dstIndex in the destination. Null buffers are rejected with IllegalArgumentException
	 * naming the parameter, whereas the other copy overloads throw NullPointerException for null
	 * arguments.
	 */
	public static void copy(NSoundBuffer srcSoundBuffer, int srcIndex, NSoundBuffer dstSoundBuffer, int dstIndex, int count) {
		if (srcSoundBuffer == null) {
			throw new IllegalArgumentException("srcSoundBuffer");
		}
		if (dstSoundBuffer == null) {
			throw new IllegalArgumentException("dstSoundBuffer");
		}
		NResult.check(NSoundBufferCopy(srcSoundBuffer.getHandle(), srcIndex, dstSoundBuffer.getHandle(), dstIndex, count));
	}

	/**
	 * Converts raw sample bytes from one format to another without any NSoundBuffer, with explicit
	 * minimum and maximum values for each side. Each side's size is its ByteBuffer's remaining(),
	 * the bytes between position and limit; a buffer at position 16 with limit 1040 goes across as
	 * 1024 bytes. This method does not move either buffer's position afterwards.
	 */
	public static void copy(NSoundFormat srcFormat, int srcIndex, Object srcMinValue, Object srcMaxValue, int srcLength, ByteBuffer srcSamples, int srcFlags, NSoundFormat dstFormat, int dstIndex, Object dstMinValue, Object dstMaxValue, int dstLength, ByteBuffer dstSamples, int dstFlags, int count, int flags) {
		if (srcFormat == null) {
			throw new NullPointerException("srcSoundFormat");
		}
		if (srcSamples == null) {
			throw new NullPointerException("srcSamples");
		}
		if (dstFormat == null) {
			throw new NullPointerException("dstSoundFormat");
		}
		if (dstSamples == null) {
			throw new NullPointerException("dstSamples");
		}
		// The four range values are converted in nested try blocks so every NArray already created
		// is disposed even if a later conversion or the native call throws; disposal runs
		// innermost first, the reverse of creation order.
		NArray nSrcMinValue = NArray.fromArray(srcMinValue);
		try {
			NArray nSrcMaxValue = NArray.fromArray(srcMaxValue);
			try {
				NArray nDstMinValue = NArray.fromArray(dstMinValue);
				try {
					NArray nDstMaxValue = NArray.fromArray(dstMaxValue);
					try {
						// Formats travel as the plain int from NSoundFormat.getValue(), and each
						// range value as the handle that toHandle takes from its NArray.
						NResult.check(NSoundBufferCopyDataEx(srcFormat.getValue(), srcIndex, toHandle(nSrcMinValue), toHandle(nSrcMaxValue), srcLength, srcSamples, new NativeSize(srcSamples.remaining()), srcFlags, dstFormat.getValue(), dstIndex, toHandle(nDstMinValue), toHandle(nDstMaxValue), dstLength, dstSamples, new NativeSize(dstSamples.remaining()), dstFlags, count, flags));
					} finally {
						nDstMaxValue.dispose();
					}
				} finally {
					nDstMinValue.dispose();
				}
			} finally {
				nSrcMaxValue.dispose();
			}
		} finally {
			nSrcMinValue.dispose();
		}
	}

	/**
	 * Same raw conversion without range values, with the trailing flags argument set to 0.
	 */
	public static void copy(NSoundFormat srcFormat, int srcIndex, int srcLength, ByteBuffer srcSamples, int srcFlags, NSoundFormat dstFormat, int dstIndex, int dstLength, ByteBuffer dstSamples, int dstFlags, int count) {
		copy(srcFormat, srcIndex, srcLength, srcSamples, srcFlags, dstFormat, dstIndex, dstLength, dstSamples, dstFlags, count, 0);
	}

	public static void copy(NSoundFormat srcFormat, int srcIndex, int srcLength, ByteBuffer srcSamples, int srcFlags, NSoundFormat dstFormat, int dstIndex, int dstLength, ByteBuffer dstSamples, int dstFlags, int count, int flags) {
		if (srcFormat == null) {
			throw new NullPointerException("srcSoundFormat");
		}
		if (srcSamples == null) {
			throw new NullPointerException("srcSamples");
		}
		if (dstFormat == null) {
			throw new NullPointerException("dstSoundFormat");
		}
		if (dstSamples == null) {
			throw new NullPointerException("dstSamples");
		}
		// Both sizes are read from remaining() at the moment of the call, so any bytes before a
		// buffer's position are never offered to the native side.
		NResult.check(NSoundBufferCopyData(srcFormat.getValue(), srcIndex, srcLength, srcSamples, new NativeSize(srcSamples.remaining()), srcFlags, dstFormat.getValue(), dstIndex, dstLength, dstSamples, new NativeSize(dstSamples.remaining()), dstFlags, count, flags));
	}

	/**
	 * Builds a sound buffer over an existing NBuffer instead of Java memory, with flags set to 0.
	 */
	public static NSoundBuffer getWrapper(NSoundFormat soundFormat, int capacity, int length, NBuffer samples) {
		return getWrapper(soundFormat, capacity, length, samples, 0);
	}

	public static NSoundBuffer getWrapper(NSoundFormat soundFormat, int capacity, int length, NBuffer samples, int flags) {
		if (soundFormat == null) {
			throw new NullPointerException("soundFormat");
		}
		if (samples == null) {
			throw new NullPointerException("samples");
		}
		HNObjectByReference soundBufferRef = new HNObjectByReference();
		// Only the NBuffer's handle is passed; this class keeps no reference to the NBuffer object
		// itself.
		NResult.check(NSoundBufferCreateWrapperN(soundFormat.getValue(), capacity, length, samples.getHandle(), flags, soundBufferRef));
		HNObject soundBuffer = soundBufferRef.getValue();
		NSoundBuffer nSoundBuffer = null;
		boolean success = false;
		// Same hand-off as in nativeTypeOf: a failed wrap releases the new handle, a successful
		// one leaves it owned by the returned NSoundBuffer.
		try {
			nSoundBuffer = NObject.fromHandle(soundBuffer, NSoundBuffer.class);
			success = true;
		} finally {
			if (!success) {
				unref(soundBuffer);
			}
		}
		soundBuffer = null;
		unref(soundBuffer);
		return nSoundBuffer;
	}

	/**
	 * Wraps only the region of samples given by dataOffset and dataSize, with flags set to 0.
	 */
	public static NSoundBuffer getWrapper(NSoundFormat soundFormat, int capacity, int length, NBuffer samples, int dataOffset, int dataSize) {
		return getWrapper(soundFormat, capacity, length, samples, dataOffset, dataSize, 0);
	}

	/**
	 * Both null checks run before any native call, so a null argument never reaches the native
	 * creator.
	 */
	public static NSoundBuffer getWrapper(NSoundFormat soundFormat, int capacity, int length, NBuffer samples, int dataOffset, int dataSize, int flags) {
		if (soundFormat == null) {
			throw new NullPointerException("soundFormat");
		}
		if (samples == null) {
			throw new NullPointerException("samples");
		}
		HNObjectByReference soundBufferRef = new HNObjectByReference();
		NResult.check(NSoundBufferCreateWrapperForPartN(soundFormat.getValue(), capacity, length, samples.getHandle(), dataOffset, dataSize, flags, soundBufferRef));
		HNObject soundBuffer = soundBufferRef.getValue();
		NSoundBuffer nSoundBuffer = null;
		boolean success = false;
		try {
			nSoundBuffer = NObject.fromHandle(soundBuffer, NSoundBuffer.class);
			success = true;
		} finally {
			if (!success) {
				unref(soundBuffer);
			}
		}
		soundBuffer = null;
		unref(soundBuffer);
		return nSoundBuffer;
	}

	/**
	 * Wraps a region of another sound buffer rather than raw memory, with flags set to 0.
	 */
	public static NSoundBuffer getWrapper(NSoundBuffer srcSoundBuffer, int dataOffset, int dataSize) {
		return getWrapper(srcSoundBuffer, dataOffset, dataSize, 0);
	}

	/**
	 * The source is passed by handle only; the result depends on that source for its data through
	 * whatever link the native side keeps, not through any Java field.
	 */
	public static NSoundBuffer getWrapper(NSoundBuffer srcSoundBuffer, int dataOffset, int dataSize, int flags) {
		if (srcSoundBuffer == null) {
			throw new NullPointerException("srcSoundBuffer");
		}
		HNObjectByReference soundBufferRef = new HNObjectByReference();
		NResult.check(NSoundBufferCreateWrapperForSoundBufferPart(srcSoundBuffer.getHandle(), dataOffset, dataSize, flags, soundBufferRef));
		HNObject soundBuffer = soundBufferRef.getValue();
		NSoundBuffer nSoundBuffer = null;
		boolean success = false;
		try {
			nSoundBuffer = NObject.fromHandle(soundBuffer, NSoundBuffer.class);
			success = true;
		} finally {
			if (!success) {
				unref(soundBuffer);
			}
		}
		soundBuffer = null;
		unref(soundBuffer);
		return nSoundBuffer;
	}

	/**
	 * Allocates a new, empty-format buffer of the given capacity and length with flags set to 0.
	 */
	public static NSoundBuffer create(NSoundFormat soundFormat, int capacity, int length) {
		return create(soundFormat, capacity, length, 0);
	}

	public static NSoundBuffer create(NSoundFormat soundFormat, int capacity, int length, int flags) {
		if (soundFormat == null) {
			throw new NullPointerException("soundFormat");
		}
		HNObjectByReference soundBufferRef = new HNObjectByReference();
		// No sample data is supplied here; only the format's int value, the two sizes and the
		// flags go to the native creator.
		NResult.check(NSoundBufferCreate(soundFormat.getValue(), capacity, length, flags, soundBufferRef));
		HNObject soundBuffer = soundBufferRef.getValue();
		NSoundBuffer nSoundBuffer = null;
		boolean success = false;
		try {
			nSoundBuffer = NObject.fromHandle(soundBuffer, NSoundBuffer.class);
			success = true;
		} finally {
			if (!success) {
				unref(soundBuffer);
			}
		}
		soundBuffer = null;
		unref(soundBuffer);
		return nSoundBuffer;
	}

	/**
	 * Builds a buffer from samples in a Java ByteBuffer, with flags set to 0.
	 */
	public static NSoundBuffer fromData(NSoundFormat soundFormat, int capacity, int length, ByteBuffer samples) {
		return fromData(soundFormat, capacity, length, samples, 0);
	}

	public static NSoundBuffer fromData(NSoundFormat soundFormat, int capacity, int length, ByteBuffer samples, int flags) {
		if (soundFormat == null) {
			throw new NullPointerException("soundFormat");
		}
		if (samples == null) {
			throw new NullPointerException("samples");
		}
		HNObjectByReference soundBufferRef = new HNObjectByReference();
		// The whole remaining range of samples is offered as the data size, so a caller that wants
		// to supply fewer bytes has to narrow the buffer's limit first or use the dataOffset
		// overload.
		NResult.check(NSoundBufferCreateFromData(soundFormat.getValue(), capacity, length, samples, new NativeSize(samples.remaining()), flags, soundBufferRef));
		HNObject soundBuffer = soundBufferRef.getValue();
		NSoundBuffer nSoundBuffer = null;
		boolean success = false;
		try {
			nSoundBuffer = NObject.fromHandle(soundBuffer, NSoundBuffer.class);
			success = true;
		} finally {
			if (!success) {
				unref(soundBuffer);
			}
		}
		soundBuffer = null;
		unref(soundBuffer);
		return nSoundBuffer;
	}

	/**
	 * Variant that selects a region of the supplied bytes through dataOffset and dataSize, flags
	 * set to 0.
	 */
	public static NSoundBuffer fromData(NSoundFormat soundFormat, int capacity, int length, ByteBuffer samples, int dataOffset, int dataSize) {
		return fromData(soundFormat, capacity, length, samples, dataOffset, dataSize, 0);
	}

	public static NSoundBuffer fromData(NSoundFormat soundFormat, int capacity, int length, ByteBuffer samples, int dataOffset, int dataSize, int flags) {
		if (soundFormat == null) {
			throw new NullPointerException("soundFormat");
		}
		if (samples == null) {
			throw new NullPointerException("samples");
		}
		HNObjectByReference soundBufferRef = new HNObjectByReference();
		// The full remaining() size is still passed alongside dataOffset and dataSize, so the
		// native side receives both the bounds of the memory and the region to use inside it.
		NResult.check(NSoundBufferCreateFromDataPart(soundFormat.getValue(), capacity, length, samples, new NativeSize(samples.remaining()), dataOffset, dataSize, flags, soundBufferRef));
		HNObject soundBuffer = soundBufferRef.getValue();
		NSoundBuffer nSoundBuffer = null;
		boolean success = false;
		try {
			nSoundBuffer = NObject.fromHandle(soundBuffer, NSoundBuffer.class);
			success = true;
		} finally {
			if (!success) {
				unref(soundBuffer);
			}
		}
		soundBuffer = null;
		unref(soundBuffer);
		return nSoundBuffer;
	}

	/**
	 * Produces a new buffer in soundFormat from the contents of srcSoundBuffer, flags set to 0.
	 */
	public static NSoundBuffer fromSoundBuffer(NSoundFormat soundFormat, NSoundBuffer srcSoundBuffer) {
		return fromSoundBuffer(soundFormat, srcSoundBuffer, 0);
	}

	/**
	 * Both arguments are required; a null format or source throws NullPointerException before any
	 * native work.
	 */
	public static NSoundBuffer fromSoundBuffer(NSoundFormat soundFormat, NSoundBuffer srcSoundBuffer, int flags) {
		if (soundFormat == null) {
			throw new NullPointerException("soundFormat");
		}
		if (srcSoundBuffer == null) {
			throw new NullPointerException("srcSoundBuffer");
		}
		HNObjectByReference soundBufferRef = new HNObjectByReference();
		NResult.check(NSoundBufferCreateFromSoundBuffer(soundFormat.getValue(), srcSoundBuffer.getHandle(), flags, soundBufferRef));
		HNObject soundBuffer = soundBufferRef.getValue();
		NSoundBuffer nSoundBuffer = null;
		boolean success = false;
		try {
			nSoundBuffer = NObject.fromHandle(soundBuffer, NSoundBuffer.class);
			success = true;
		} finally {
			if (!success) {
				unref(soundBuffer);
			}
		}
		soundBuffer = null;
		unref(soundBuffer);
		return nSoundBuffer;
	}

	/**
	 * Converts only the region of the source given by dataOffset and dataSize, with flags set to
	 * 0.
	 */
	public static NSoundBuffer fromSoundBuffer(NSoundFormat soundFormat, NSoundBuffer srcSoundBuffer, int dataOffset, int dataSize) {
		return fromSoundBuffer(soundFormat, srcSoundBuffer, dataOffset, dataSize, 0);
	}

	public static NSoundBuffer fromSoundBuffer(NSoundFormat soundFormat, NSoundBuffer srcSoundBuffer, int dataOffset, int dataSize, int flags) {
		if (soundFormat == null) {
			throw new NullPointerException("soundFormat");
		}
		if (srcSoundBuffer == null) {
			throw new NullPointerException("srcSoundBuffer");
		}
		HNObjectByReference soundBufferRef = new HNObjectByReference();
		NResult.check(NSoundBufferCreateFromSoundBufferPart(soundFormat.getValue(), srcSoundBuffer.getHandle(), dataOffset, dataSize, flags, soundBufferRef));
		HNObject soundBuffer = soundBufferRef.getValue();
		NSoundBuffer nSoundBuffer = null;
		boolean success = false;
		try {
			nSoundBuffer = NObject.fromHandle(soundBuffer, NSoundBuffer.class);
			success = true;
		} finally {
			if (!success) {
				unref(soundBuffer);
			}
		}
		soundBuffer = null;
		unref(soundBuffer);
		return nSoundBuffer;
	}

	/**
	 * Loads a buffer from a file with flags set to 0; file errors are reported through the
	 * declared IOException.
	 */
	public static NSoundBuffer fromFile(String fileName) throws IOException {
		return fromFile(fileName, 0);
	}

	public static NSoundBuffer fromFile(String fileName, int flags) throws IOException {
		HNObjectByReference soundBufferRef = new HNObjectByReference();
		// The Java string is wrapped into a native string handle first; it is disposed in the
		// outer finally after the native call, whether loading succeeds or throws.
		NStringWrapper fileName_ = new NStringWrapper(fileName);
		try {
			// The status passes through checkUnchecked, then checkIO, then checkAll, innermost
			// first, which matches this method declaring IOException for file failures.
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NSoundBufferCreateFromFileN(fileName_.getHandle(), flags, soundBufferRef))));
			HNObject soundBuffer = soundBufferRef.getValue();
			NSoundBuffer nSoundBuffer = null;
			boolean success = false;
			try {
				nSoundBuffer = NObject.fromHandle(soundBuffer, NSoundBuffer.class);
				success = true;
			} finally {
				if (!success) {
					unref(soundBuffer);
				}
			}
			soundBuffer = null;
			unref(soundBuffer);
			return nSoundBuffer;
		} finally {
			fileName_.dispose();
		}
	}

	/**
	 * Decodes a buffer from the bytes of a Java ByteBuffer starting at its position, always with
	 * flags 0 because this overload takes no flags argument.
	 */
	public static NSoundBuffer fromMemory(ByteBuffer buffer) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		HNObjectByReference soundBufferRef = new HNObjectByReference();
		NativeSizeByReference usedBufferSizeRef = new NativeSizeByReference();
		try {
			// The native call reports how many bytes it consumed; the outer finally advances the
			// buffer's position by that count, so reading 300 bytes from a buffer at position 100
			// leaves it at 400 and the next decode can begin right after. The advance runs in
			// finally, after the call whether it succeeded or threw.
			NResult.check(NSoundBufferCreateFromMemory(buffer, new NativeSize(buffer.remaining()), 0, usedBufferSizeRef, soundBufferRef));
			HNObject soundBuffer = soundBufferRef.getValue();
			NSoundBuffer nSoundBuffer = null;
			boolean success = false;
			try {
				nSoundBuffer = NObject.fromHandle(soundBuffer, NSoundBuffer.class);
				success = true;
			} finally {
				if (!success) {
					unref(soundBuffer);
				}
			}
			soundBuffer = null;
			unref(soundBuffer);
			return nSoundBuffer;
		} finally {
			((Buffer) buffer).position(buffer.position() + usedBufferSizeRef.getValue().intValue());
		}
	}

	/**
	 * Decodes from a native NBuffer with flags set to 0.
	 */
	public static NSoundBuffer fromMemory(NBuffer buffer) {
		return fromMemory(buffer, 0);
	}

	public static NSoundBuffer fromMemory(NBuffer buffer, int flags) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		HNObjectByReference soundBufferRef = new HNObjectByReference();
		NativeSizeByReference usedBufferSizeRef = new NativeSizeByReference();
		// Unlike the ByteBuffer overload, no position is moved here; the result is only the new
		// buffer.
		NResult.check(NSoundBufferCreateFromMemoryN(buffer.getHandle(), flags, usedBufferSizeRef, soundBufferRef));
		HNObject soundBuffer = soundBufferRef.getValue();
		NSoundBuffer nSoundBuffer = null;
		boolean success = false;
		try {
			nSoundBuffer = NObject.fromHandle(soundBuffer, NSoundBuffer.class);
			success = true;
		} finally {
			if (!success) {
				unref(soundBuffer);
			}
		}
		soundBuffer = null;
		unref(soundBuffer);
		return nSoundBuffer;
	}

	/**
	 * Reads a buffer from an NStream with flags set to 0.
	 */
	public static NSoundBuffer fromStream(NStream stream) throws IOException {
		return fromStream(stream, 0);
	}

	public static NSoundBuffer fromStream(NStream stream, int flags) throws IOException {
		if (stream == null) {
			throw new NullPointerException("stream");
		}
		HNObjectByReference soundBufferRef = new HNObjectByReference();
		// Uses the same three-step status chain as fromFile, so stream read failures surface as
		// IOException.
		NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NSoundBufferCreateFromStream(stream.getHandle(), flags, soundBufferRef))));
		HNObject soundBuffer = soundBufferRef.getValue();
		NSoundBuffer nSoundBuffer = null;
		boolean success = false;
		try {
			nSoundBuffer = NObject.fromHandle(soundBuffer, NSoundBuffer.class);
			success = true;
		} finally {
			if (!success) {
				unref(soundBuffer);
			}
		}
		soundBuffer = null;
		unref(soundBuffer);
		return nSoundBuffer;
	}

	/**
	 * Lists the audio subtypes the native side can decode, as plain ints.
	 */
	public static int[] getSupportedAudioSubtypes() {
		PointerByReference subtypesRef = new PointerByReference();
		IntByReference countRef = new IntByReference();
		NResult.check(NSoundBufferGetSupportedAudioSubtypes(subtypesRef, countRef));
		Pointer subtypes = subtypesRef.getValue();
		int count = countRef.getValue();
		try {
			// The native side allocates the array; its count ints are copied into a Java int[] and
			// the native memory is freed in finally even if the copy throws, so a count of 0
			// yields an empty array.
			return subtypes.getIntArray(0L, count);
		} finally {
			NCore.free(subtypes);
		}
	}

	/**
	 * Answers through a native boolean out-reference; the status is checked before the result is
	 * read.
	 */
	public static boolean isAudioSubtypeSupported(int audioSubtype) {
		BooleanByReference isSupportedRef = new BooleanByReference();
		NResult.check(NSoundBufferIsAudioSubtypeSupported(audioSubtype, isSupportedRef));
		return isSupportedRef.getValue();
	}

	/**
	 * A null audio format throws NullPointerException with the message "format" rather than the
	 * parameter name.
	 */
	public static boolean isAudioFormatSupported(NAudioFormat audioFormat) {
		if (audioFormat == null) {
			throw new NullPointerException("format");
		}
		BooleanByReference isSupportedRef = new BooleanByReference();
		NResult.check(NSoundBufferIsAudioFormatSupported(audioFormat.getHandle(), isSupportedRef));
		return isSupportedRef.getValue();
	}

	/**
	 * Builds a buffer from one audio sample held in an NBuffer, interpreted using audioFormat.
	 */
	public static NSoundBuffer fromAudioSample(NAudioFormat audioFormat, NBuffer audioSample) {
		if (audioFormat == null) {
			throw new NullPointerException("format");
		}
		if (audioSample == null) {
			throw new NullPointerException("sample");
		}
		HNObjectByReference soundBufferRef = new HNObjectByReference();
		NResult.check(NSoundBufferCreateFromAudioSampleN(audioFormat.getHandle(), audioSample.getHandle(), soundBufferRef));
		HNObject soundBuffer = soundBufferRef.getValue();
		NSoundBuffer nSoundBuffer = null;
		boolean success = false;
		try {
			nSoundBuffer = NObject.fromHandle(soundBuffer, NSoundBuffer.class);
			success = true;
		} finally {
			if (!success) {
				unref(soundBuffer);
			}
		}
		soundBuffer = null;
		unref(soundBuffer);
		return nSoundBuffer;
	}

	/**
	 * Byte-array variant of fromAudioSample.
	 */
	public static NSoundBuffer fromAudioSample(NAudioFormat audioFormat, byte[] audioSample) {
		if (audioFormat == null) {
			throw new NullPointerException("format");
		}
		HNObjectByReference soundBufferRef = new HNObjectByReference();
		// A null array is not rejected here; it is passed with a size of 0, so the native side
		// decides what an empty sample means.
		NResult.check(NSoundBufferCreateFromAudioSample(audioFormat.getHandle(), audioSample, new NativeSize(audioSample == null ? 0 : audioSample.length), soundBufferRef));
		HNObject soundBuffer = soundBufferRef.getValue();
		NSoundBuffer nSoundBuffer = null;
		boolean success = false;
		try {
			nSoundBuffer = NObject.fromHandle(soundBuffer, NSoundBuffer.class);
			success = true;
		} finally {
			if (!success) {
				unref(soundBuffer);
			}
		}
		soundBuffer = null;
		unref(soundBuffer);
		return nSoundBuffer;
	}

	// ===========================================================
	// Private constructor(s)
	// ===========================================================
	/*
	 * Wraps an existing native handle; used by the factory registered in the static initializer.
	 */
	private NSoundBuffer(HNObject handle, boolean claimHandle) {
		super(handle, claimHandle);
	}

	// ===========================================================
	// Public method(s)
	// ===========================================================
	public void copyFrom(NSoundFormat srcSoundFormat, int dstPosition, int count, ByteBuffer srcSamples, int flags) {
		copyFrom(srcSoundFormat, dstPosition, count, srcSamples, flags, 0);
	}

	public void copyFrom(NSoundFormat srcSoundFormat, int dstPosition, int count, ByteBuffer srcSamples, int flags, int srcIndex) {
		if (srcSoundFormat == null) {
			throw new NullPointerException("srcSoundFormat");
		}
		if (srcSamples == null) {
			throw new NullPointerException("srcSamples");
		}
		// The source format's int value and the bytes' remaining() size accompany the raw data, so
		// the native side can convert into this buffer's own format.
		NResult.check(NSoundBufferCopyFromData(getHandle(), srcSoundFormat.getValue(), dstPosition, count, srcSamples, new NativeSize(srcSamples.remaining()), flags, srcIndex));
	}

	/**
	 * Adds an element-size argument to the raw copy, with srcFrameSize set to 0.
	 */
	public void copyFrom(NSoundFormat srcSoundFormat, int dstPosition, int count, ByteBuffer srcSamples, int flags, int srcIndex, int srcElementSize) {
		copyFrom(srcSoundFormat, dstPosition, count, srcSamples, flags, srcIndex, srcElementSize, 0);
	}

	/**
	 * The element and frame sizes go to the native side unchanged, so it can step through source
	 * bytes laid out with those sizes.
	 */
	public void copyFrom(NSoundFormat srcSoundFormat, int dstPosition, int count, ByteBuffer srcSamples, int flags, int srcIndex, int srcElementSize, int srcFrameSize) {
		if (srcSoundFormat == null) {
			throw new NullPointerException("srcSoundFormat");
		}
		if (srcSamples == null) {
			throw new NullPointerException("srcSamples");
		}
		NResult.check(NSoundBufferCopyFromDataPart(getHandle(), srcSoundFormat.getValue(), dstPosition, count, srcSamples, new NativeSize(srcSamples.remaining()), flags, srcIndex, srcElementSize, srcFrameSize));
	}

	/**
	 * Raw copy into this buffer with explicit source minimum and maximum values, converted to
	 * NArray objects for the call.
	 */
	public void copyFrom(NSoundFormat srcSoundFormat, int dstPosition, Object srcMinValue, Object srcMaxValue, int count, ByteBuffer srcSamples, int flags, int srcIndex, int srcElementSize, int srcFrameSize) {
		if (srcSoundFormat == null) {
			throw new NullPointerException("srcSoundFormat");
		}
		if (srcSamples == null) {
			throw new NullPointerException("srcSamples");
		}
		// Nested try blocks dispose the maximum first and then the minimum, covering the case
		// where the second conversion or the native call throws.
		NArray nSrcMinValue = NArray.fromArray(srcMinValue);
		try {
			NArray nSrcMaxValue = NArray.fromArray(srcMaxValue);
			try {
				NResult.check(NSoundBufferCopyFromDataPartEx(getHandle(), srcSoundFormat.getValue(), dstPosition, toHandle(nSrcMinValue), toHandle(nSrcMaxValue), count, srcSamples, new NativeSize(srcSamples.remaining()), flags, srcIndex, srcElementSize, srcFrameSize));
			} finally {
				nSrcMaxValue.dispose();
			}
		} finally {
			nSrcMinValue.dispose();
		}
	}

	/**
	 * Appends every sample of another native buffer to this one by handle.
	 */
	public void append(NSoundBuffer srcSoundBuffer) {
		if (srcSoundBuffer == null) {
			throw new NullPointerException("soundBuffer");
		}
		NResult.check(NSoundBufferAppend(getHandle(), srcSoundBuffer.getHandle()));
	}

	/**
	 * Appends raw sample bytes with flags set to 0.
	 */
	public void append(NSoundFormat srcSoundFormat, int sampleSize, int sampleCount, ByteBuffer srcData) {
		append(srcSoundFormat, sampleSize, sampleCount, srcData, 0);
	}

	public void append(NSoundFormat srcSoundFormat, int sampleSize, int sampleCount, ByteBuffer srcData, int flags) {
		if (srcSoundFormat == null) {
			throw new NullPointerException("soundFormat");
		}
		if (srcData == null) {
			throw new NullPointerException("samples");
		}
		// sampleSize and sampleCount describe the bytes, while remaining() bounds how much memory
		// the native side may read.
		NResult.check(NSoundBufferAppendData(getHandle(), srcSoundFormat.getValue(), sampleSize, sampleCount, srcData, new NativeSize(srcData.remaining()), flags));
	}

	/**
	 * Appends raw bytes with explicit range values, which are disposed after the call in reverse
	 * order of creation.
	 */
	public void append(NSoundFormat soundFormat, int sampleSize, Object minValue, Object maxValue, int sampleCount, ByteBuffer srcData, int flags) {
		if (soundFormat == null) {
			throw new NullPointerException("soundFormat");
		}
		if (srcData == null) {
			throw new NullPointerException("samples");
		}
		NArray nMinValue = NArray.fromArray(minValue);
		try {
			NArray nMaxValue = NArray.fromArray(maxValue);
			try {
				NResult.check(NSoundBufferAppendDataEx(getHandle(), soundFormat.getValue(), sampleSize, toHandle(nMinValue), toHandle(nMaxValue), sampleCount, srcData, new NativeSize(srcData.remaining()), flags));
			} finally {
				nMaxValue.dispose();
			}
		} finally {
			nMinValue.dispose();
		}
	}

	/**
	 * Empties this buffer through a native call; the status is checked so a failure throws instead
	 * of being ignored.
	 */
	public void clear() {
		NResult.check(NSoundBufferClear(getHandle()));
	}

	/**
	 * Copies this buffer's samples into another native buffer starting at dstIndex.
	 */
	public void copyTo(NSoundBuffer dstSoundBuffer, int dstIndex) {
		if (dstSoundBuffer == null) {
			throw new NullPointerException("dstSoundBuffer");
		}
		NResult.check(NSoundBufferCopyTo(getHandle(), dstSoundBuffer.getHandle(), dstIndex));
	}

	/**
	 * Copies samples out of this buffer into raw bytes in dstSoundFormat, with dstIndex set to 0.
	 */
	public void copyTo(NSoundFormat dstSoundFormat, int srcIndex, int count, ByteBuffer dstSamples, int flags) {
		copyTo(dstSoundFormat, srcIndex, count, dstSamples, flags, 0);
	}

	public void copyTo(NSoundFormat dstSoundFormat, int srcIndex, int count, ByteBuffer dstSamples, int flags, int dstIndex) {
		if (dstSoundFormat == null) {
			throw new NullPointerException("dstSoundFormat");
		}
		if (dstSamples == null) {
			throw new NullPointerException("dstSamples");
		}
		// dstSamples' remaining() is passed as the writable size, so the native side is told how
		// many bytes from the current position it may fill.
		NResult.check(NSoundBufferCopyToData(getHandle(), dstSoundFormat.getValue(), srcIndex, count, dstSamples, new NativeSize(dstSamples.remaining()), flags, dstIndex));
	}

	/**
	 * Copy out with an element size, dstFrameSize set to 0.
	 */
	public void copyTo(int srcIndex, NSoundFormat dstSoundFormat, int dstIndex, int count, ByteBuffer dstSamples, int flags, int dstElementSize) {
		copyTo(srcIndex, dstSoundFormat, dstIndex, count, dstSamples, flags, dstElementSize, 0);
	}

	public void copyTo(int srcIndex, NSoundFormat dstSoundFormat, int dstIndex, int count, ByteBuffer dstSamples, int flags, int dstElementSize, int dstFrameSize) {
		if (dstSoundFormat == null) {
			throw new NullPointerException("dstSoundFormat");
		}
		if (dstSamples == null) {
			throw new NullPointerException("dstSamples");
		}
		NResult.check(NSoundBufferCopyToDataPart(getHandle(), srcIndex, dstSoundFormat.getValue(), dstIndex, count, dstSamples, new NativeSize(dstSamples.remaining()), flags, dstElementSize, dstFrameSize));
	}

	/**
	 * Copy out with explicit minimum and maximum values for the destination range, converted to
	 * NArray objects for the call.
	 */
	public void copyTo(int srcIndex, NSoundFormat dstSoundFormat, int dstIndex, Object minValue, Object maxValue, int count, ByteBuffer dstSamples, int flags, int dstElementSize, int dstFrameSize) {
		if (dstSoundFormat == null) {
			throw new NullPointerException("dstSoundFormat");
		}
		if (dstSamples == null) {
			throw new NullPointerException("dstSamples");
		}
		// Each range NArray is disposed in a finally block, so an exception from the native call
		// does not leak the conversions.
		NArray nMinValue = NArray.fromArray(minValue);
		try {
			NArray nMaxValue = NArray.fromArray(maxValue);
			try {
				NResult.check(NSoundBufferCopyToDataPartEx(getHandle(), srcIndex, dstSoundFormat.getValue(), dstIndex, toHandle(nMinValue), toHandle(nMaxValue), count, dstSamples, new NativeSize(dstSamples.remaining()), flags, dstElementSize, dstFrameSize));
			} finally {
				nMaxValue.dispose();
			}
		} finally {
			nMinValue.dispose();
		}
	}

	/**
	 * Returns a new buffer holding the selected range of this one; this buffer is passed by handle
	 * and the result is a separate wrapper.
	 */
	public NSoundBuffer crop(int index, int count) {
		HNObjectByReference croppedRef = new HNObjectByReference();
		NResult.check(NSoundBufferCrop(getHandle(), index, count, croppedRef));
		HNObject cropped = croppedRef.getValue();
		NSoundBuffer nCropped = null;
		boolean success = false;
		try {
			// A failed wrap releases the new native handle; success transfers it to the returned
			// buffer.
			nCropped = NObject.fromHandle(cropped, NSoundBuffer.class);
			success = true;
		} finally {
			if (!success) {
				unref(cropped);
			}
		}
		cropped = null;
		unref(cropped);
		return nCropped;
	}

	/**
	 * Saves to a file with no additional object and flags 0.
	 */
	public final void save(String fileName) throws IOException {
		save(fileName, null, 0);
	}

	public final void save(String fileName, NObject additional, int flags) throws IOException {
		// The filename wrapper is disposed in finally once the native save has returned or thrown.
		NStringWrapper fileName_ = new NStringWrapper(fileName);
		try {
			// toHandle turns the optional additional object into its handle, and the three-step
			// status chain reports file errors as IOException.
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NSoundBufferSaveToFileN(getHandle(), fileName_.getHandle(), toHandle(additional), flags))));
		} finally {
			fileName_.dispose();
		}
	}

	/**
	 * Encodes this buffer into a new native memory buffer, with flags set to 0.
	 */
	public NBuffer save(NObject additional) {
		return save(additional, 0);
	}

	public NBuffer save(NObject additional, int flags) {
		HNObjectByReference bufferRef = new HNObjectByReference();
		// The encoded data comes back as a handle that is wrapped as an NBuffer, under the same
		// release-on-failure rule as the factories.
		NResult.check(NSoundBufferSaveToMemoryN(getHandle(), toHandle(additional), flags, bufferRef));
		HNObject handle = bufferRef.getValue();
		NBuffer buffer = null;
		boolean success = false;
		try {
			buffer = NObject.fromHandle(handle, NBuffer.class);
			success = true;
		} finally {
			if (!success) {
				unref(handle);
			}
		}
		handle = null;
		unref(handle);
		return buffer;
	}

	/**
	 * Writes this buffer to a stream with flags set to 0.
	 */
	public final void save(NStream stream, NObject additional) throws IOException {
		save(stream, additional, 0);
	}

	public final void save(NStream stream, NObject additional, int flags) throws IOException {
		if (stream == null) {
			throw new NullPointerException("stream");
		}
		// A null stream throws before any native call; failures from the write itself go through
		// the IOException status chain.
		NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NSoundBufferSaveToStream(getHandle(), stream.getHandle(), toHandle(additional), flags))));
	}

	/**
	 * The native side reports the format as an int, which is wrapped in a new NSoundFormat on each
	 * call rather than cached.
	 */
	public NSoundFormat getSoundFormat() {
		IntByReference soundFormatRef = new IntByReference();
		NResult.check(NSoundBufferGetSoundFormat(getHandle(), soundFormatRef));
		return new NSoundFormat(soundFormatRef.getValue());
	}

	/**
	 * Reads the buffer's minimum value as a native array and returns it as a Java object built by
	 * NArray.toArray.
	 */
	public final Object getMinValue() {
		HNObjectByReference minValueRef = new HNObjectByReference();
		NResult.check(NSoundBufferGetMinValue(getHandle(), minValueRef));
		HNObject minValue = minValueRef.getValue();
		try {
			NArray nMinValue = NObject.fromHandle(minValue, NArray.class);
			// Clearing the local once the NArray owns the handle stops the outer finally from
			// releasing it a second time; if fromHandle throws, the local still holds the handle
			// and the outer finally releases it.
			minValue = null;
			try {
				return nMinValue.toArray();
			} finally {
				nMinValue.dispose();
			}
		} finally {
			unref(minValue);
		}
	}

	/**
	 * Converts the Java value to a temporary NArray, passes its handle, and disposes the NArray
	 * once the native call has returned or thrown.
	 */
	public final void setMinValue(Object minValue) {
		NArray nMinValue = NArray.fromArray(minValue);
		try {
			NResult.check(NSoundBufferSetMinValue(getHandle(), toHandle(nMinValue)));
		} finally {
			nMinValue.dispose();
		}
	}

	/**
	 * Mirrors getMinValue for the maximum, with the same cleared-local hand-off between the two
	 * finally blocks.
	 */
	public final Object getMaxValue() {
		HNObjectByReference maxValueRef = new HNObjectByReference();
		NResult.check(NSoundBufferGetMaxValue(getHandle(), maxValueRef));
		HNObject maxValue = maxValueRef.getValue();
		try {
			NArray nMaxValue = NObject.fromHandle(maxValue, NArray.class);
			maxValue = null;
			try {
				return nMaxValue.toArray();
			} finally {
				nMaxValue.dispose();
			}
		} finally {
			unref(maxValue);
		}
	}

	/**
	 * Same temporary-NArray round trip as setMinValue.
	 */
	public final void setMaxValue(Object maxValue) {
		NArray nMaxValue = NArray.fromArray(maxValue);
		try {
			NResult.check(NSoundBufferSetMaxValue(getHandle(), toHandle(nMaxValue)));
		} finally {
			nMaxValue.dispose();
		}
	}

	/**
	 * Read fresh from the native side on every call; nothing is cached in this object.
	 */
	public int getSampleRate() {
		IntByReference sampleRateRef = new IntByReference();
		NResult.check(NSoundBufferGetSampleRate(getHandle(), sampleRateRef));
		return sampleRateRef.getValue();
	}

	/**
	 * Length is read through an int out-reference, and any status failure throws before the value
	 * is used.
	 */
	public int getLength() {
		IntByReference lengthRef = new IntByReference();
		NResult.check(NSoundBufferGetLength(getHandle(), lengthRef));
		return lengthRef.getValue();
	}

	/**
	 * Passes the new length to the native side, which decides whether it is valid for the current
	 * capacity.
	 */
	public void setLength(int length) {
		NResult.check(NSoundBufferSetLength(getHandle(), length));
	}

	/**
	 * Reads the capacity through an int out-reference after the status is checked.
	 */
	public int getCapacity() {
		IntByReference capacityRef = new IntByReference();
		NResult.check(NSoundBufferGetCapacity(getHandle(), capacityRef));
		return capacityRef.getValue();
	}

	/**
	 * Forwards the new capacity; an invalid value surfaces through NResult.check.
	 */
	public void setCapacity(int capacity) {
		NResult.check(NSoundBufferSetCapacity(getHandle(), capacity));
	}

	/**
	 * Reads the sample at index as a native array and returns it as a Java object, using the same
	 * cleared-local ownership hand-off as getMinValue.
	 */
	public final Object getSample(int index) {
		HNObjectByReference sampleRef = new HNObjectByReference();
		NResult.check(NSoundBufferGetSample(getHandle(), index, sampleRef));
		HNObject sample = sampleRef.getValue();
		try {
			NArray nSample = NObject.fromHandle(sample, NArray.class);
			sample = null;
			try {
				return nSample.toArray();
			} finally {
				nSample.dispose();
			}
		} finally {
			unref(sample);
		}
	}

	/**
	 * Writes the sample at index from a Java value converted to a temporary NArray, which is
	 * disposed after the call.
	 */
	public final void setSample(int index, Object sample) {
		NArray nSample = NArray.fromArray(sample);
		try {
			NResult.check(NSoundBufferSetSample(getHandle(), index, toHandle(nSample)));
		} finally {
			nSample.dispose();
		}
	}

	/**
	 * Narrows the byte size to int, throwing ArithmeticException when it does not fit;
	 * 3,000,000,000 exceeds Integer.MAX_VALUE (2,147,483,647) and throws, while 1,000,000 is
	 * returned unchanged.
	 */
	public int getSamplesSize() {
		long value = getLongSamplesSize();
		if (value > Integer.MAX_VALUE) {
			throw new ArithmeticException();
		}
		return (int) value;
	}

	public long getLongSamplesSize() {
		NativeSizeByReference sizeRef = new NativeSizeByReference();
		NResult.check(NSoundBufferGetSamplesSize(getHandle(), sizeRef));
		// The native size is read as a Java long; a value with its top bit set comes out negative
		// and is rejected with ArithmeticException rather than returned.
		long size = sizeRef.getValue().longValue();
		if (size < 0) {
			throw new ArithmeticException();
		}
		return size;
	}

	/**
	 * Returns this buffer's sample data as an NBuffer wrapper around the handle reported by the
	 * native side.
	 */
	public final NBuffer getSamples() {
		HNObjectByReference samplesRef = new HNObjectByReference();
		NResult.check(NSoundBufferGetSamplesN(getHandle(), samplesRef));
		HNObject samplesHandle = samplesRef.getValue();
		NBuffer samples = null;
		boolean success = false;
		try {
			// If wrapping fails the reported handle is released; otherwise the NBuffer keeps it.
			samples = NObject.fromHandle(samplesHandle, NBuffer.class);
			success = true;
		} finally {
			if (!success) {
				unref(samplesHandle);
			}
		}
		samplesHandle = null;
		unref(samplesHandle);
		return samples;
	}

	// ===========================================================
	// Native method(s)
	// ===========================================================
	private static native int	NSoundBufferAppend(HNObject handle, HNObject srcSoundBufferHandle);

	/**
	 * These declarations are bound by the Native.register call in the static initializer; each
	 * returns an int status code, which the wrappers above pass to NResult checks, except
	 * NSoundBufferTypeOf, whose code the typeOf callback returns unchecked.
	 */
	private static native int	NSoundBufferAppendData(HNObject handle, int soundFormat, int sampleSize, int sampleCount, ByteBuffer samples, NativeSize samplesSize, int flags);

	private static native int	NSoundBufferAppendDataEx(HNObject handle, int soundFormat, int sampleSize, HNObject minValue, HNObject maxValue, int sampleCount, ByteBuffer samples, NativeSize samplesSize, int flags);

	private static native int	NSoundBufferClear(HNObject handle);

	private static native int	NSoundBufferCopy(HNObject srcHandle, int srcStartingSampleIndex, HNObject dstHandle, int dstStartingSampleIndex, int sampleCount);

	private static native int	NSoundBufferCopyData(int srcSoundFormat, int srcIndex, int srcLength, ByteBuffer srcSamples, NativeSize srcSamplesSize, int srcFlags, int dstSoundFormat, int dstIndex, int dstLength, ByteBuffer dstSamples, NativeSize dstSamplesSize, int dstFlags, int count, int flags);

	private static native int	NSoundBufferCopyDataEx(int srcSoundFormat, int srcIndex, HNObject srcMinValue, HNObject srcMaxValue, int srcLength, ByteBuffer srcSamples, NativeSize srcSamplesSize, int srcFlags, int dstSoundFormat, int dstIndex, HNObject dstMinValue, HNObject dstMaxValue, int dstLength, ByteBuffer dstSamples, NativeSize dstSamplesSize, int dstFlags, int count, int flags);

	private static native int	NSoundBufferCopyFromData(HNObject handle, int srcSoundFormat, int dstSampleIndex, int srcStartingSampleIndex, ByteBuffer srcSamples, NativeSize srcSamplesSize, int srcFlags, int count);

	private static native int	NSoundBufferCopyFromDataPart(HNObject handle, int srcSoundFormat, int dstSampleIndex, int srcStartingSampleIndex, ByteBuffer srcSamples, NativeSize srcSamplesSize, int count, int srcFlags, int srcElementSize, int srcFrameSize);

	private static native int	NSoundBufferCopyFromDataPartEx(HNObject handle, int srcSoundFormat, int dstSampleIndex, HNObject srcMinValue, HNObject srcMaxValue, int srcStartingSampleIndex, ByteBuffer srcSamples, NativeSize srcSamplesSize, int count, int srcFlags, int srcElementSize, int srcFrameSize);

	private static native int	NSoundBufferCopyTo(HNObject handle, HNObject dstSoundBufferHandle, int startingSampleIndex);

	private static native int	NSoundBufferCopyToData(HNObject handle, int dstSoundFormat, int srcSampleIndex, int sampleCount, ByteBuffer dstSamples, NativeSize dstSamplesSize, int dstFlags, int dstStartingSampleIndex);

	private static native int	NSoundBufferCopyToDataPart(HNObject handle, int srcIndex, int dstSoundFormat, int dstIndex, int count, ByteBuffer dstSamples, NativeSize dstSamplesSize, int dstFlags, int dstElementSize, int dstFrameSize);

	private static native int	NSoundBufferCopyToDataPartEx(HNObject handle, int dstSoundFormat, int srcStartingSampleIndex, int srcSampleIndex, HNObject minValue, HNObject maxValue, int dstSampleCount, ByteBuffer dstSamples, NativeSize dstSamplesSize, int sampleCount, int dstFlags, int dstFrameSize);

	private static native int	NSoundBufferCreate(int soundFormat, int sampleCount, int sampleSize, int maxSampleCount, HNObjectByReference soundBufferRef);

	private static native int	NSoundBufferCreateFromAudioSample(HNObject audioFormat, byte[] audioSample, NativeSize audioSampleSize, HNObjectByReference soundBufferRef);

	private static native int	NSoundBufferCreateFromAudioSampleN(HNObject audioFormat, HNObject audioSample, HNObjectByReference soundBufferRef);

	private static native int	NSoundBufferCreateFromData(int soundFormat, int capacity, int length, ByteBuffer samples, NativeSize samplesSize, int flags, HNObjectByReference soundBufferRef);

	private static native int	NSoundBufferCreateFromDataPart(int soundFormat, int capacity, int length, ByteBuffer samples, NativeSize samplesSize, int dataOffset, int dataSize, int flags, HNObjectByReference soundBufferRef);

	private static native int	NSoundBufferCreateFromFileN(HNString fileName, int flags, HNObjectByReference soundBufferRef);

	private static native int	NSoundBufferCreateFromMemory(ByteBuffer buffer, NativeSize bufferSize, int flags, NativeSizeByReference bufferSizeUsedByReference, HNObjectByReference soundBufferRef);

	private static native int	NSoundBufferCreateFromMemoryN(HNObject buffer, int flags, NativeSizeByReference bufferSizeUsedByReference, HNObjectByReference soundBufferRef);

	private static native int	NSoundBufferCreateFromSoundBuffer(int soundFormat, HNObject srcSoundBufferHandle, int flags, HNObjectByReference soundBufferRef);

	private static native int	NSoundBufferCreateFromSoundBufferPart(int soundFormat, HNObject srcSoundBufferHandle, int dataOffset, int dataSize, int flags, HNObjectByReference soundBufferRef);

	private static native int	NSoundBufferCreateFromStream(HNObject stream, int flags, HNObjectByReference soundBufferRef);

	private static native int	NSoundBufferCreateWrapperForPartN(int soundFormat, int sampleCount, int sampleSize, HNObject samples, int maxSampleCount, int startingSampleIndex, int endingSampleIndex, HNObjectByReference soundBufferRef);

	private static native int	NSoundBufferCreateWrapperForSoundBufferPart(HNObject srcSoundBufferHandle, int dataOffset, int dataSize, int flags, HNObjectByReference soundBufferRef);

	private static native int	NSoundBufferCreateWrapperN(int soundFormat, int sampleCount, int sampleSize, HNObject samples, int maxSampleCount, HNObjectByReference soundBufferRef);

	private static native int	NSoundBufferCrop(HNObject handle, int startingSampleIndex, int endingSampleIndex, HNObjectByReference croppedRef);

	private static native int	NSoundBufferGetCapacity(HNObject handle, IntByReference maxSampleCountRef);

	private static native int	NSoundBufferGetLength(HNObject handle, IntByReference sampleCountRef);

	private static native int	NSoundBufferGetMaxValue(HNObject handle, HNObjectByReference maxValue);

	private static native int	NSoundBufferGetMinValue(HNObject handle, HNObjectByReference minValue);

	private static native int	NSoundBufferGetSample(HNObject handle, int sampleIndex, HNObjectByReference sampleRef);

	private static native int	NSoundBufferGetSampleRate(HNObject handle, IntByReference sampleRateRef);

	private static native int	NSoundBufferGetSamplesN(HNObject handle, HNObjectByReference samples);

	private static native int	NSoundBufferGetSamplesSize(HNObject handle, NativeSizeByReference size);

	private static native int	NSoundBufferGetSoundFormat(HNObject handle, IntByReference soundFormatRef);

	private static native int	NSoundBufferGetSupportedAudioSubtypes(PointerByReference subtypesRef, IntByReference countRef);

	private static native int	NSoundBufferIsAudioFormatSupported(HNObject audioFormat, BooleanByReference isSupportedRef);

	private static native int	NSoundBufferIsAudioSubtypeSupported(int subtype, BooleanByReference isSupportedRef);

	private static native int	NSoundBufferSaveToFileN(HNObject handle, HNString fileName, HNObject additional, int flags);

	private static native int	NSoundBufferSaveToMemoryN(HNObject handle, HNObject additional, int flags, HNObjectByReference bufferRef);

	private static native int	NSoundBufferSaveToStream(HNObject handle, HNObject stream, HNObject additional, int flags);

	private static native int	NSoundBufferSetCapacity(HNObject handle, int value);

	private static native int	NSoundBufferSetLength(HNObject handle, int value);

	private static native int	NSoundBufferSetMaxValue(HNObject handle, HNObject maxValue);

	private static native int	NSoundBufferSetMinValue(HNObject handle, HNObject minValue);

	private static native int	NSoundBufferSetSample(HNObject handle, int sampleIndex, HNObject sample);

	private static native int	NSoundBufferTypeOf(HNObjectByReference type);
}
