package com.pelnenor.io;

import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.NativeSizeByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NMemoryType;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;

import java.io.Closeable;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collections;
import java.util.Map;
import java.util.Objects;

/**
 * Buffer of memory.
 */
public final class NBuffer extends NObject {

	static {
		// Binds the native declarations of this class to the core library. Every native call,
		// including the one in the later static block, depends on this having run first.
		Native.register(NBuffer.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference typeRef) {
				return NBufferTypeOf(typeRef);
			}
		}, NBuffer.class, new FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new NBuffer(handle, false);
			}
		});
	}

	/**
	 * Returns NBuffer native type.
	 *
	 * @return NBuffer native type.
	 */
	public static NType nativeTypeOf() {
		final HNObjectByReference typeRef = new HNObjectByReference();
		final int result = NBufferTypeOf(typeRef);
		NResult.check(result);
		final HNObject handle = typeRef.getValue();
		// free stays true only if fromHandle throws. In that case the handle is unreferenced here,
		// otherwise unref receives null.
		final boolean tryFree = true;
		boolean free = tryFree;
		try {
			NType value = fromHandle(handle, tryFree, tryFree, NType.class);
			free = false;
			return value;
		} finally {
			unref(free ? handle : null);
		}
	}

	/**
	 * Negative sizes are rejected in Java before conversion to NativeSize. A size of 0 is passed
	 * through.
	 */
	private static HNObject create(long size) {
		if (size < 0L) {
			throw new IllegalArgumentException("size is less than zero");
		}
		HNObjectByReference handle = new HNObjectByReference();
		int result = NBufferCreate(new NativeSize(size), handle);
		NResult.check(result);
		return handle.getValue();
	}

	private static HNObject create(Pointer ptr, long size, boolean copy) {
		if (size < 0L) {
			throw new IllegalArgumentException("size is less than zero");
		}
		HNObjectByReference handle = new HNObjectByReference();
		int result = NBufferCreateFromPtr(ptr, new NativeSize(size), copy, handle);
		NResult.check(result);
		return handle.getValue();
	}

	private static HNObject create(Pointer ptr, long size, NMemoryType memoryType) {
		if (size < 0L) {
			throw new IllegalArgumentException("size is less than zero");
		}
		HNObjectByReference handle = new HNObjectByReference();
		int result = NBufferCreateFromPtrEx(ptr, new NativeSize(size), memoryType.getValue(), handle);
		NResult.check(result);
		return handle.getValue();
	}

	private static HNObject create(ByteBuffer buffer) {
		Objects.requireNonNull(buffer, "buffer");
		if (!buffer.isDirect()) {
			// A heap buffer goes through its backing array. array() throws ReadOnlyBufferException
			// for a read-only heap buffer.
			return create(buffer.array(), buffer.arrayOffset() + buffer.position(), buffer.remaining());
		}
		// A direct buffer is passed to native code by address without copying. The buffer itself
		// is the callback parameter.
		HNCallback freeCallback = NTypes.createCallback(NTypes.getPointerFreeProc(), buffer);
		try {
			HNObjectByReference handleRef = new HNObjectByReference();
			int result = NBufferCreateFromPtrWithFree(Native.getDirectBufferPointer(buffer).share(buffer.position()), new NativeSize(buffer.remaining()), freeCallback, handleRef);
			NResult.check(result);
			return handleRef.getValue();
		} finally {
			NTypes.free(freeCallback);
		}
	}

	private static HNObject create(byte[] buffer, int startIndex, int length) {
		Data data = Data.create(buffer, startIndex, length);
		// The Data object is attached as the closeable parameter of the free callback. This
		// wrapper releases its own callback handle whether creation succeeds or throws.
		HNCallback freeCallback = NTypes.createCallbackWithCloseableParam(NTypes.getPointerFreeProc(), data);
		try {
			HNObjectByReference handleRef = new HNObjectByReference();
			// A null data can only come from a null array with startIndex 0 and length 0, giving a
			// null pointer with size 0. Otherwise the pointer is the array elements plus
			// startIndex.
			int result = NBufferCreateFromPtrWithFree(data == null ? null : new Pointer(data.elems + startIndex), new NativeSize(length), freeCallback, handleRef);
			NResult.check(result);
			return handleRef.getValue();
		} finally {
			NTypes.free(freeCallback);
		}
	}

	/**
	 * offset and size are checked only for sign here. Range checks against the source buffer are
	 * left to the native call.
	 */
	private static HNObject create(NBuffer buffer, long offset, long size) {
		Objects.requireNonNull(buffer, "srcBuffer");
		if (offset < 0L) {
			throw new IllegalArgumentException("offset is less than zero");
		}
		if (size < 0L) {
			throw new IllegalArgumentException("size is less than zero");
		}
		HNObjectByReference handleRef = new HNObjectByReference();
		int result = NBufferCreateFromBuffer(buffer.getHandle(), new NativeSize(offset), new NativeSize(size), handleRef);
		NResult.check(result);
		return handleRef.getValue();
	}

	private static final ByteBuffer emptyBuffer = ByteBuffer.allocate(0);
	/**
	 * ByteBuffer.equals and hashCode depend on the remaining content, so a content-keyed map would
	 * mix up distinct buffers and lose entries once a position moved. Lookups here go by buffer
	 * instance.
	 */
	private static final Map<ByteBuffer, NBuffer> bufferMap = Collections.synchronizedMap(new WeakIdentityHashMap<ByteBuffer, NBuffer>());

	static {
		// Static initializers run in textual order, so this must stay below the block that
		// registers the native methods, since getEmpty calls one of them.
		bufferMap.put(emptyBuffer, getEmpty());
	}

	/**
	 * Returns {@link NBuffer} associated with the specified {@link ByteBuffer}.
	 *
	 * @param buffer association to be checked.
	 * @return {@link NBuffer} associated with the specified {@link ByteBuffer}.
	 */
	public static NBuffer fromByteBuffer(ByteBuffer buffer) {
		if (buffer == null) {
			return null;
		}
		// A buffer not in the map is wrapped as a new NBuffer. A known buffer that is partly
		// consumed or limited gets a sub-buffer: position 4, limit 16, capacity 16 gives offset 4,
		// size 12.
		NBuffer nBuffer = bufferMap.get(buffer);
		if (nBuffer == null) {
			return new NBuffer(buffer);
		} else if (buffer.position() != 0 || buffer.remaining() != buffer.capacity()) {
			return new NBuffer(nBuffer, buffer.position(), buffer.remaining());
		}
		boolean needToUnref = true;
		HNObject handle = nBuffer.getHandle();
		// The extra reference is taken before wrapping and dropped only if wrapping throws, so on
		// success the returned object owns it.
		ref(handle);
		try {
			NBuffer value = fromHandle(handle, NBuffer.class);
			needToUnref = false;
			return value;
		} finally {
			if (needToUnref) {
				unref(handle);
			}
		}
	}

	/**
	 * Returns {@link NBuffer} associated with this array.
	 *
	 * @param array association to be checked.
	 * @return {@link NBuffer} associated with this array.
	 */
	public static NBuffer fromArray(byte[] array) {
		return array == null ? null : new NBuffer(array);
	}

	/**
	 * Gets empty NBuffer object.
	 *
	 * @return Empty NBuffer object.
	 */
	public static NBuffer getEmpty() {
		HNObjectByReference handleRef = new HNObjectByReference();
		int result = NBufferGetEmpty(handleRef);
		NResult.check(result);
		HNObject handle = handleRef.getValue();
		boolean free = true;
		try {
			// Ownership of the handle moves to the wrapper once fromHandle returns. It is
			// unreferenced here only if wrapping fails.
			NBuffer nBuffer = fromHandle(handle, true, true, NBuffer.class);
			free = false;
			return nBuffer;
		} finally {
			unref(free ? handle : null);
		}
	}

	/**
	 * Copies the specified number of bytes from one buffer to another.
	 *
	 * @param srcBuffer Source buffer.
	 * @param srcOffset The zero-based byte offset in {@code srcBuffer} at which to begin copying bytes.
	 * @param dstBuffer The buffer to write data to.
	 * @param dstOffset The zero-based byte offset in {@code dstBuffer} at which to begin writing data.
	 * @param size The number of bytes to be copied.
	 */
	public void copy(NBuffer srcBuffer, long srcOffset, NBuffer dstBuffer, long dstOffset, long size) {
		// Offsets and sizes are checked for negatives before conversion to NativeSize.
		Objects.requireNonNull(srcBuffer, "srcBuffer");
		if (srcOffset < 0L) {
			throw new IllegalArgumentException("srcOffset is less than zero");
		}
		Objects.requireNonNull(dstBuffer, "dstBuffer");
		if (dstOffset < 0L) {
			throw new IllegalArgumentException("dstOffset is less than zero");
		}
		if (size < 0L) {
			throw new IllegalArgumentException("size is less than zero");
		}
		int result = NBufferCopy(srcBuffer.getHandle(), new NativeSize(srcOffset), dstBuffer.getHandle(), new NativeSize(dstOffset),
				new NativeSize(size));
		NResult.check(result);
	}

	private NBuffer(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

	/**
	 * Creates new NBuffer object.
	 *
	 * @param size Size of new buffer.
	 */
	public NBuffer(long size) {
		this(create(size), true);
	}

	/**
	 * Creates new NBuffer object.<br/>Memory pointed by {@code ptr} is automatically copied.
	 *
	 * @param ptr Pointer to the memory that will be used.
	 * @param size Size of the memory pointed by {@code ptr}.
	 */
	public NBuffer(Pointer ptr, long size) {
		// Always copies, so ptr need not outlive the NBuffer.
		this(create(ptr, size, true), true);
	}

	/**
	 * Creates new NBuffer object.
	 *
	 * @param ptr Pointer to the memory that will be used.
	 * @param size Size of the memory pointed by {@code ptr}.
	 * @param copy If {@code true} NBuffer will make internal copy of memory pointed by {@code ptr}.
	 */
	public NBuffer(Pointer ptr, long size, boolean copy) {
		this(create(ptr, size, copy), true);
	}

	/**
	 * Creates new NBuffer object.
	 *
	 * @param ptr Pointer to the memory that will be used.
	 * @param size Size of the memory pointed by {@code ptr}.
	 * @param memoryType Memory type.
	 */
	public NBuffer(Pointer ptr, long size, NMemoryType memoryType) {
		this(create(ptr, size, memoryType), true);
	}

	/**
	 * Creates new NBuffer object from the specified byte array.
	 *
	 * @param buffer An array of bytes.
	 */
	public NBuffer(byte[] buffer) {
		// A null array is accepted and yields a buffer with a null pointer and size 0.
		this(create(buffer, 0, buffer == null ? 0 : buffer.length), true);
	}

	/**
	 * Creates new NBuffer object from the specified byte array.
	 *
	 * @param buffer An array of bytes.
	 * @param startIndex The index at which to start using array, must be non-negative.
	 * @param length The number of bytes used in {@code buffer}, must be non-negative.
	 */
	public NBuffer(byte[] buffer, int startIndex, int length) {
		this(create(buffer, startIndex, length), true);
	}

	/**
	 * Creates new NBuffer object from the specified byte buffer.
	 *
	 * @param buffer A byte buffer.
	 */
	public NBuffer(ByteBuffer buffer) {
		this(create(buffer), true);
	}

	/**
	 * Creates new NBuffer object from specified part of other NBuffer object.
	 *
	 * @param buffer The other buffer to get data from.
	 * @param offset The zero-based byte offset in {@code buffer} at which to begin copying bytes.
	 * @param size The number of bytes to be copied.
	 */
	public NBuffer(NBuffer buffer, long offset, long size) {
		this(create(buffer, offset, size), true);
	}

	/**
	 * Copies the entire contents of the current buffer to another buffer, starting at the specified offset.
	 *
	 * @param buffer The buffer to write data to.
	 * @param dstOffset The zero-based byte offset in {@code buffer} at which to begin writing data.
	 */
	public void copyTo(NBuffer buffer, long dstOffset) {
		Objects.requireNonNull(buffer, "dstBuffer");
		if (dstOffset < 0L) {
			throw new IllegalArgumentException("dstOffset is less than zero");
		}
		int result = NBufferCopyTo(getHandle(), buffer.getHandle(), new NativeSize(dstOffset));
		NResult.check(result);
	}

	/**
	 * Copies the entire contents of the current buffer to pointer.
	 *
	 * @param buffer Pointer to the memory to write data to.
	 * @param size Size of the memory.
	 */
	public void copyTo(Pointer buffer, long size) {
		if (size < 0L) {
			throw new IllegalArgumentException("dstBufferSize is less than zero");
		}
		int result = NBufferCopyToPtr(getHandle(), buffer, new NativeSize(size));
		NResult.check(result);
	}

	/**
	 * Copies the entire contents of the current buffer to byte buffer.
	 *
	 * @param buffer The buffer to write data to.
	 */
	public void copyTo(ByteBuffer buffer) {
		Objects.requireNonNull(buffer, "dstBuffer");
		int result = NBufferCopyToPtr(getHandle(), buffer, new NativeSize(buffer.remaining()));
		NResult.check(result);
		((Buffer) buffer).position(buffer.position() + (int) size());
	}

	/**
	 * Copies the specified bytes from the current buffer to another buffer, starting at the specified offset.
	 *
	 * @param srcOffset The zero-based byte offset in current buffer at which to begin copying bytes.
	 * @param dstBuffer Pointer to the memory to write data to.
	 * @param dstBufferSize Size of the memory.
	 * @param size The number of bytes to be copied.
	 */
	public void copyTo(long srcOffset, Pointer dstBuffer, long dstBufferSize, long size) {
		if (srcOffset < 0L) {
			throw new IllegalArgumentException("offset is less than zero");
		}
		if (dstBufferSize < 0L) {
			throw new IllegalArgumentException("dstBufferSize is less than zero");
		}
		if (size < 0L) {
			throw new IllegalArgumentException("size is less than zero");
		}
		int result = NBufferCopyToPtrRange(getHandle(), new NativeSize(srcOffset), dstBuffer, new NativeSize(dstBufferSize), new NativeSize(size));
		NResult.check(result);
	}

	/**
	 * Copies the specified bytes from the current buffer to another buffer, starting at the specified offset.
	 *
	 * @param srcOffset The zero-based byte offset in current buffer at which to begin copying bytes.
	 * @param dstBuffer The buffer to write data to.
	 * @param size The number of bytes to be copied.
	 */
	public void copyTo(long srcOffset, ByteBuffer dstBuffer, long size) {
		if (srcOffset < 0L) {
			throw new IllegalArgumentException("offset is less than zero");
		}
		Objects.requireNonNull(dstBuffer, "dstBuffer");
		if (size < 0L) {
			throw new IllegalArgumentException("size is less than zero");
		}
		int result = NBufferCopyToPtrRange(getHandle(), new NativeSize(srcOffset), dstBuffer, new NativeSize(dstBuffer.remaining()), new NativeSize(size));
		NResult.check(result);
		((Buffer) dstBuffer).position(dstBuffer.position() + (int) size);
	}

	/**
	 * Copies the specified number of bytes from a pointer to current buffer, using a specified index.
	 *
	 * @param buffer Pointer to the memory to read data from.
	 * @param bufferSize Size of the memory.
	 * @param dstOffset The zero-based byte offset in current buffer at which to begin storing the data read.
	 */
	public void copyFrom(Pointer buffer, long bufferSize, long dstOffset) {
		if (bufferSize < 0L) {
			throw new IllegalArgumentException("srcBufferSize is less than zero");
		}
		if (dstOffset < 0L) {
			throw new IllegalArgumentException("offset is less than zero");
		}
		int result = NBufferCopyFromPtr(getHandle(), buffer, new NativeSize(bufferSize), new NativeSize(dstOffset));
		NResult.check(result);
	}

	/**
	 * Copies the specified number of bytes from a byte buffer to current buffer, using a specified index.
	 *
	 * @param buffer The buffer to read data from.
	 * @param dstOffset The zero-based byte offset in current buffer at which to begin storing the data read.
	 */
	public void copyFrom(ByteBuffer buffer, long dstOffset) {
		Objects.requireNonNull(buffer, "srcBuffer");
		if (dstOffset < 0L) {
			throw new IllegalArgumentException("offset is less than zero");
		}
		int result = NBufferCopyFromPtr(getHandle(), buffer, new NativeSize(buffer.remaining()), new NativeSize(dstOffset));
		NResult.check(result);
		((Buffer) buffer).position(buffer.limit());
	}

	/**
	 * Gets a pointer to buffer.
	 *
	 * @return Pointer to buffer.
	 */
	public Pointer ptr() {
		PointerByReference ptrRef = new PointerByReference();
		int result = NBufferGetPtr(getHandle(), ptrRef);
		NResult.check(result);
		return ptrRef.getValue();
	}

	/**
	 * Gets the size of buffer.
	 *
	 * @return Size of buffer.
	 */
	public long size() {
		NativeSizeByReference sizeRef = new NativeSizeByReference();
		int result = NBufferGetSize(getHandle(), sizeRef);
		NResult.check(result);
		return sizeRef.getValue().longValue();
	}

	/**
	 * Creates a {@link ByteBuffer} backed by the memory of this {@link NBuffer}.
	 * <p>
	 * If this {@link NBuffer} is empty method returns empty {@link ByteBuffer} (not null pointer).
	 * </p>
	 *
	 * @return {@link ByteBuffer} backed by the memory of this {@link NBuffer}.
	 */
	public ByteBuffer asByteBuffer() {
		Pointer ptr = ptr();
		long size = size();
		// Only a null or zero pointer together with size 0 falls through to the shared empty
		// buffer.
		if ((ptr != null && Pointer.nativeValue(ptr) != 0) || size != 0) {
			// The view uses native byte order instead of ByteBuffer's default big-endian. It is
			// recorded in bufferMap so that fromByteBuffer on it maps back to this NBuffer.
			ByteBuffer byteBuffer = ptr.getByteBuffer(0, size).order(ByteOrder.nativeOrder());
			bufferMap.put(byteBuffer, this);
			return byteBuffer;
		}
		// Every empty NBuffer returns this same zero-capacity heap instance.
		return emptyBuffer;
	}

	/**
	 * Returns a byte array containing a copy of bytes from this buffer.<br>
	 * If this buffer is empty, returns a zero-size array.
	 *
	 * @return byte array containing a copy of bytes from this buffer.
	 */
	public byte[] toByteArray() {
		long size = size();
		// Java arrays are int-indexed, so a buffer over Integer.MAX_VALUE bytes cannot be returned
		// as an array.
		if (size > Integer.MAX_VALUE) {
			throw new ArithmeticException();
		}
		byte[] buffer = new byte[(int) size];
		// A freshly wrapped array has position 0 and remaining equal to its length, which is
		// exactly size().
		copyTo(ByteBuffer.wrap(buffer));
		return buffer;
	}

	private static final class Data implements Closeable {

		public static Data create(byte[] array, int startIndex, int length) {
			if (startIndex < 0) {
				throw new IllegalArgumentException("arrayOffset is less than zero");
			} else if (length < 0) {
				throw new IllegalArgumentException("length is less than zero");
			} else if (Integer.MAX_VALUE - length < startIndex) {
				throw new ArithmeticException();
			} else if ((startIndex + length) > (array == null ? 0 : array.length)) {
				throw new IllegalArgumentException("arrayOffset plus length is greater than array length");
			}
			return array == null ? null : new Data(array);
		}

		private byte[] array;
		public final long elems;

		private Data(byte[] array) {
			this.array = array;
			// The element address stays valid until close releases it, so the Data must be closed
			// exactly once.
			this.elems = NBufferJNI.getByteArrayElements(array);
		}

		@Override
		public void close() throws IOException {
			// Release happens only once. Clearing array makes a second close do nothing.
			if (elems != 0 && array != null) {
				NBufferJNI.releaseByteArrayElements(array, elems);
				array = null;
			}
		}
	}

	private static native int NBufferCreate(NativeSize size, HNObjectByReference bufferPtr);

	private static native int NBufferCreateFromPtr(Pointer ptr, NativeSize size, boolean copy, HNObjectByReference bufferPtr);

	private static native int NBufferCreateFromPtrEx(Pointer ptr, NativeSize size, int memoryType, HNObjectByReference bufferPtr);

	private static native int NBufferCreateFromPtrWithFree(Pointer ptr, NativeSize size, HNCallback freeCallback, HNObjectByReference bufferPtr);

	private static native int NBufferCreateFromBuffer(HNObject buffer, NativeSize offset, NativeSize size, HNObjectByReference bufferPtr);

	private static native int NBufferCopyToPtr(HNObject handle, Pointer buffer, NativeSize bufferSize);

	private static native int NBufferCopyToPtr(HNObject handle, ByteBuffer buffer, NativeSize size);

	private static native int NBufferCopyToPtrRange(HNObject handle, NativeSize offset, Pointer buffer, NativeSize bufferSize, NativeSize size);

	private static native int NBufferCopyToPtrRange(HNObject handle, NativeSize offset, ByteBuffer buffer, NativeSize bufferSize, NativeSize size);

	private static native int NBufferCopyTo(HNObject handle, HNObject dstBuffer, NativeSize dstOffset);

	private static native int NBufferCopyFromPtr(HNObject handle, Pointer buffer, NativeSize bufferSize, NativeSize offset);

	private static native int NBufferCopyFromPtr(HNObject handle, ByteBuffer buffer, NativeSize bufferSize, NativeSize offset);

	private static native int NBufferCopy(HNObject handle, NativeSize offset, HNObject dstBuffer, NativeSize dstBufferOffset, NativeSize size);

	private static native int NBufferGetPtr(HNObject handle, PointerByReference ptrRef);

	private static native int NBufferGetSize(HNObject handle, NativeSizeByReference sizeRef);

	private static native int NBufferGetEmpty(HNObjectByReference handleRef);

	private static native int NBufferTypeOf(HNObjectByReference typeRef);
}
