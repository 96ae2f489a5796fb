package com.pelnenor.io;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

import java.util.Objects;

/**
 * {@link NStream} native class for using write or read buffer to reduce the number of calls made to slow {@link NStream} (e.g. NFileStream).
 */
public final class NBufferedStream extends NStream {

	static {
		// Binds this class's native declarations to the core library and registers a factory for
		// this native type. This must run before any native method here is called.
		Native.register(NBufferedStream.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference typeRef) {
				return NBufferedStreamTypeOf(typeRef);
			}
		}, NBufferedStream.class, new FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new NBufferedStream(handle, false);
			}
		});
	}

	/**
	 * Returns NBufferedStream native type.
	 *
	 * @return NBufferedStream native type.
	 */
	public static NType nativeTypeOf() {
		final HNObjectByReference typeRef = new HNObjectByReference();
		final int result = NBufferedStreamTypeOf(typeRef);
		NResult.check(result);
		final HNObject handle = typeRef.getValue();
		final boolean tryFree = true;
		// free stays true only if wrapping throws. The type handle is then unreferenced here,
		// otherwise ownership moves to the returned NType.
		boolean free = tryFree;
		try {
			NType value = fromHandle(handle, tryFree, tryFree, NType.class);
			free = false;
			return value;
		} finally {
			unref(free ? handle : null);
		}
	}

	private static HNObject create(NStream stream) {
		Objects.requireNonNull(stream, "stream");
		HNObjectByReference handleRef = new HNObjectByReference();
		// Uses the native default buffer size. The wrapped stream must be non-null.
		int result = NBufferedStreamCreate(stream.getHandle(), handleRef);
		NResult.check(result);
		return handleRef.getValue();
	}

	private static HNObject create(NStream stream, int bufferSize) {
		Objects.requireNonNull(stream, "stream");
		// Only negative sizes are rejected. A buffer size of 0 is passed to the native call as is.
		if (bufferSize < 0) {
			throw new IllegalArgumentException("bufferSize is less than zero");
		}
		HNObjectByReference handleRef = new HNObjectByReference();
		int result = NBufferedStreamCreateWithBufferSize(stream.getHandle(), new NativeSize(bufferSize), handleRef);
		NResult.check(result);
		return handleRef.getValue();
	}

	private NBufferedStream(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

	/**
	 * Create buffered stream on the passed stream with default buffer size.
	 *
	 * @param stream The stream on which buffered stream will be opened.
	 */
	public NBufferedStream(NStream stream) {
		this(create(stream), true);
	}

	/**
	 * Create buffered stream on the passed stream with user specified buffer size.
	 *
	 * @param stream The stream on which buffered stream will be opened.
	 * @param bufferSize The size of the buffer.
	 */
	public NBufferedStream(NStream stream, int bufferSize) {
		this(create(stream, bufferSize), true);
	}

	private static native int NBufferedStreamCreate(HNObject stream, HNObjectByReference bufferedStream);

	private static native int NBufferedStreamCreateWithBufferSize(HNObject stream, NativeSize bufferSize, HNObjectByReference bufferedStream);

	private static native int NBufferedStreamTypeOf(HNObjectByReference typeRef);
}
