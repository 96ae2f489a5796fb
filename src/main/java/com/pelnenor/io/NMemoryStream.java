/*
 * Creates native in-memory streams in several forms: empty, with a starting capacity, or over a
 * Java array, a ByteBuffer or an existing NBuffer. It also exposes each stream's buffer, capacity
 * and raw position pointer, and can write the stream into another stream. Each public constructor
 * goes through a private static create overload that returns a native handle, then hands that
 * handle to NStream with byRef true. The NTypeMap factory wraps handles with byRef false. The
 * array and ByteBuffer paths both end in the NBuffer overload of create.
 */
package com.pelnenor.io;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.NativeSizeByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Objects;

public final class NMemoryStream extends NStream {

	static {
		// The natives are bound before the type-map registration so its callback can call
		// NMemoryStreamTypeOf.
		Native.register(NMemoryStream.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phObject) {
				return NMemoryStreamTypeOf(phObject);
			}
		}, NMemoryStream.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NMemoryStream(handle, false);
			}
		});
	}

	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NMemoryStreamTypeOf(phType));
		NType type = null;
		HNObject handle = phType.getValue();
		try {
			type = NObject.fromHandle(handle, true, true, NType.class);
			// ownership passed to the returned object
			handle = null;
		} finally {
			NObject.unref(handle);
		}
		return type;
	}

	private static native int NMemoryStreamTypeOf(HNObjectByReference phType);

	private static HNObject create() {
		HNObjectByReference phStream = new HNObjectByReference();
		NResult.check(NMemoryStreamCreate(phStream));
		return phStream.getValue();
	}

	private static native int NMemoryStreamCreate(HNObjectByReference phStream);

	private static HNObject create(long capacity) {
		// Rejected before the native call; a valid capacity such as 1024 is passed on as a
		// NativeSize.
		if (capacity < 0) {
			throw new IllegalArgumentException("capacity is less than zero");
		}
		HNObjectByReference phStream = new HNObjectByReference();
		NResult.check(NMemoryStreamCreateWithCapacity(new NativeSize(capacity), phStream));
		return phStream.getValue();
	}

	private static native int NMemoryStreamCreateWithCapacity(NativeSize capacity, HNObjectByReference phStream);

	private static HNObject create(byte[] array, boolean writable) {
		// The array is wrapped in a temporary NBuffer that is handed to the native stream with
		// ownsBuffer false; the wrapper is disposed in the finally block once creation has
		// succeeded or failed.
		NBuffer unmanagedBuffer = NBuffer.fromArray(array);
		try {
			// A writable value of true selects READ_WRITE, and false selects READ.
			return create(unmanagedBuffer, writable ? NFileAccess.READ_WRITE : NFileAccess.READ, false);
		} finally {
			if (unmanagedBuffer != null) {
				unmanagedBuffer.dispose();
			}
		}
	}

	private static HNObject create(ByteBuffer byteBuffer, boolean writable) {
		NBuffer unmanagedBuffer = NBuffer.fromByteBuffer(byteBuffer);
		try {
			return create(unmanagedBuffer, writable ? NFileAccess.READ_WRITE : NFileAccess.READ, false);
		} finally {
			if (unmanagedBuffer != null) {
				unmanagedBuffer.dispose();
			}
		}
	}

	private static HNObject create(NBuffer unmanagedBuffer, NFileAccess access, boolean ownsBuffer) {
		Objects.requireNonNull(unmanagedBuffer, "buffer");
		Objects.requireNonNull(access, "access");
		HNObjectByReference phStream = new HNObjectByReference();
		NResult.check(NMemoryStreamCreateFromBufferN(unmanagedBuffer.getHandle(), access.getValue(), ownsBuffer, phStream));
		return phStream.getValue();
	}

	private static native int NMemoryStreamCreateFromBufferN(HNObject hBuffer, int access, boolean ownsBuffer, HNObjectByReference phStream);

	private NMemoryStream(HNObject handle, boolean byRef) {
		super(handle, byRef);
	}

	public NMemoryStream() {
		this(create(), true);
	}

	public NMemoryStream(long capacity) {
		this(create(capacity), true);
	}

	/**
	 * Without a writable argument, an array or ByteBuffer stream is writable, whereas the
	 * single-argument NBuffer constructor below opens it read-only.
	 */
	public NMemoryStream(byte[] array) {
		this(create(array, true), true);
	}

	public NMemoryStream(byte[] array, boolean writable) {
		this(create(array, writable), true);
	}

	public NMemoryStream(ByteBuffer byteBuffer) {
		this(create(byteBuffer, true), true);
	}

	public NMemoryStream(ByteBuffer byteBuffer, boolean writable) {
		this(create(byteBuffer, writable), true);
	}

	public NMemoryStream(NBuffer unmanagedBuffer) {
		this(create(unmanagedBuffer, NFileAccess.READ, false), true);
	}

	public NMemoryStream(NBuffer unmanagedBuffer, boolean writable) {
		this(create(unmanagedBuffer, writable ? NFileAccess.READ_WRITE : NFileAccess.READ, false), true);
	}

	/**
	 * The only constructor that lets the caller choose ownsBuffer; every other path passes false.
	 */
	public NMemoryStream(NBuffer unmanagedBuffer, NFileAccess access, boolean ownsBuffer) {
		this(create(unmanagedBuffer, access, ownsBuffer), true);
	}

	public NBuffer getBuffer() {
		HNObjectByReference phBuffer = new HNObjectByReference();
		NResult.check(NMemoryStreamGetBuffer(getHandle(), phBuffer));
		NBuffer unmanagedBuffer = null;
		HNObject handle = phBuffer.getValue();
		try {
			// On success the local is cleared so the finally block does not release the handle now
			// held by the returned NBuffer; if wrapping throws, the handle is released.
			unmanagedBuffer = NObject.fromHandle(handle, NBuffer.class);
			// ownership passed to the returned object
			handle = null;
		} finally {
			NObject.unref(handle);
		}
		return unmanagedBuffer;
	}

	private static native int NMemoryStreamGetBuffer(HNObject hStream, HNObjectByReference phBuffer);

	public void writeTo(NStream stream) throws IOException {
		Objects.requireNonNull(stream, "stream");
		// This stream's handle and the target's handle go to a single native call; its status runs
		// through the unchecked, I/O and general checks, so a failure can surface as the declared
		// IOException.
		NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NMemoryStreamWriteTo(getHandle(), stream.getHandle()))));
	}

	private static native int NMemoryStreamWriteTo(HNObject hStream, HNObject hOtherStream);

	public long capacity() {
		NativeSizeByReference pValue = new NativeSizeByReference();
		NResult.check(NMemoryStreamGetCapacity(getHandle(), pValue));
		// The native size is widened to long for the caller.
		return pValue.getValue().longValue();
	}

	public void capacity(long value) {
		if (value < 0) {
			throw new IllegalArgumentException("value is less than zero");
		}
		NResult.check(NMemoryStreamSetCapacity(getHandle(), new NativeSize(value)));
	}

	private static native int NMemoryStreamSetCapacity(HNObject hStream, NativeSize value);

	private static native int NMemoryStreamGetCapacity(HNObject hStream, NativeSizeByReference pValue);

	/**
	 * Returns the raw pointer for the current position as the native stream reports it;
	 * positionPtr(Pointer) passes a pointer back without any Java-side check.
	 */
	public Pointer positionPtr() {
		PointerByReference pPosition = new PointerByReference();
		NResult.check(NMemoryStreamGetPositionPtr(getHandle(), pPosition));
		return pPosition.getValue();
	}

	public void positionPtr(Pointer value) {
		NResult.check(NMemoryStreamSetPositionPtr(getHandle(), value));
	}

	private static native int NMemoryStreamSetPositionPtr(HNObject hStream, Pointer value);

	private static native int NMemoryStreamGetPositionPtr(HNObject hStream, PointerByReference pPosition);
}
