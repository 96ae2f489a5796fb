package com.pelnenor.io;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.NativeSizeByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.LongByReference;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.ByteChannel;
import java.nio.channels.Channels;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.FileChannel;
import java.nio.channels.NonReadableChannelException;
import java.nio.channels.NonWritableChannelException;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.Objects;

/**
 * Represents a native stream exposed as a {@code ByteChannel}.
 */
public class NStream extends NObject implements ByteChannel {

	static {
		// Binds this class's native methods to the core library and registers the native stream
		// type. Handles of that type are wrapped as NStream with disposal disabled.
		Native.register(NStream.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(
				new NCore.NativeTypeOf() {
					@Override
					public int typeOf(HNObjectByReference pType) {
						return NStreamTypeOf(pType);
					}
				}, NStream.class,
				new FromHandle() {
					@Override
					public NObject fromHandle(HNObject handle) {
						return new NStream(handle, false);
					}
				}, NFileStream.class, NMemoryStream.class, NBufferedStream.class, NCustomStream.class, NIOTypes.class);
	}

	/**
	 * Wraps an existing NStream as a second NStream over the same native object. The extra
	 * reference taken here belongs to the new wrapper once fromHandle succeeds. Clearing handle
	 * keeps the finally block from releasing it, while a failure inside fromHandle releases it
	 * again.
	 */
	private static NStream fromStream(NStream stream) {
		HNObject handle = stream.getHandle();
		ref(handle);
		try {
			NStream result = fromHandle(handle, NStream.class);
			handle = null;
			return result;
		} finally {
			unref(handle);
		}
	}

	private static NStream fromChannels(ReadableByteChannel inChannel, WritableByteChannel outChannel,
			FileChannel fileChannel) {
		return new NCustomStream(inChannel, outChannel, fileChannel);
	}

	/**
	 * The handle from the native call carries a reference. Once fromHandle wraps it, handle is
	 * cleared so that the finally block releases it only if wrapping fails.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference pType = new HNObjectByReference();
		NResult.check(NStreamTypeOf(pType));

		HNObject handle = pType.getValue();
		try {
			NType result = fromHandle(handle, true, true, NType.class);
			handle = null;
			return result;
		} finally {
			unref(handle);
		}
	}

	/**
	 * Returns a {@code NStream} that wraps an existing {@code InputStream}.
	 *
	 * @param in
	 *            An {@code InputStream}.
	 * @return A {@code NStream} that wraps an {@code InputStream}.
	 * @throws NullPointerException
	 *             if {@code in} is {@code null}.
	 */
	public static NStream fromInputStream(InputStream in) {
		if (in == null) {
			throw new NullPointerException("in");
		}
		// The static type InputStream selects this overload even for file streams, so the runtime
		// check sends them to the FileInputStream overload, which passes the underlying
		// FileChannel with READ access. Other streams are adapted with Channels.newChannel.
		if (in instanceof FileInputStream) {
			return fromInputStream((FileInputStream) in);
		}

		return fromChannel(Channels.newChannel(in));
	}

	/**
	 * Returns a {@code NStream} that wraps an existing {@code OutputStream}.
	 *
	 * @param out
	 *            An {@code OutputStream}.
	 * @return A {@code NStream} that wraps an {@code OutputStream}.
	 * @throws NullPointerException
	 *             if {@code out} is {@code null}.
	 */
	public static NStream fromOutputStream(OutputStream out) {
		if (out == null) {
			throw new NullPointerException("out");
		}
		// File streams go to the FileOutputStream overload so their FileChannel is used with WRITE
		// access.
		if (out instanceof FileOutputStream) {
			return fromOutputStream((FileOutputStream) out);
		}

		return fromChannel(Channels.newChannel(out));
	}

	/**
	 * Returns a {@code NStream} that wraps an existing {@code FileInputStream}.
	 *
	 * @param in
	 *            A {@code FileInputStream}.
	 * @return A {@code NStream} that wraps an {@code FileInputStream}.
	 * @throws NullPointerException
	 *             if {@code in} is {@code null}.
	 */
	public static NStream fromInputStream(FileInputStream in) {
		if (in == null) {
			throw new NullPointerException("in");
		}

		return fromChannel(in.getChannel(), NFileAccess.READ);
	}

	/**
	 * Returns a {@code NStream} that wraps an existing {@code FileOutputStream}
	 * .
	 *
	 * @param out
	 *            A {@code FileOutputStream}.
	 * @return A {@code NStream} that wraps an {@code FileOutputStream}.
	 * @throws NullPointerException
	 *             if {@code out} is {@code null}.
	 */
	public static NStream fromOutputStream(FileOutputStream out) {
		if (out == null) {
			throw new NullPointerException("out");
		}

		return fromChannel(out.getChannel(), NFileAccess.WRITE);
	}

	/**
	 * Returns a {@code NStream} that wraps an existing {@code RandomAccessFile}
	 * .
	 *
	 * @param raf
	 *            A {@code RandomAccessFile}.
	 * @return A {@code NStream} that wraps an {@code RandomAccessFile}.
	 * @throws NullPointerException
	 *             if {@code raf} is {@code null}.
	 */
	public static NStream fromRandomAccessFile(RandomAccessFile raf) {
		// Defaults to READ_WRITE. A null raf is rejected by the two-argument overload.
		return fromRandomAccessFile(raf, NFileAccess.READ_WRITE);
	}

	/**
	 * Returns a {@code NStream} that wraps an existing {@code RandomAccessFile}
	 * .
	 *
	 * @param raf
	 *            A {@code RandomAccessFile}.
	 * @param fileAccess
	 *            A {@code NFileAccess}.
	 * @return A {@code NStream} that wraps an {@code RandomAccessFile}.
	 * @throws NullPointerException
	 *             if {@code raf} is {@code null}.
	 */
	public static NStream fromRandomAccessFile(RandomAccessFile raf, NFileAccess fileAccess) {
		if (raf == null) {
			throw new NullPointerException("raf");
		}

		// A null fileAccess is rejected by fromChannel with an exception named "fa".
		return fromChannel(raf.getChannel(), fileAccess);
	}

	/**
	 * Returns a {@code NStream} that wraps an existing {@code ReadableByteChannel}.
	 *
	 * @param ch
	 *            A {@code ReadableByteChannel}.
	 * @return A {@code NStream} that wraps an {@code ReadableByteChannel}.
	 * @throws NullPointerException
	 *             if {@code ch} is {@code null}.
	 */
	public static NStream fromChannel(ReadableByteChannel ch) {
		if (ch == null) {
			throw new NullPointerException("ch");
		}
		// An NStream is itself a ByteChannel, so it is checked first and shares its native object
		// instead of being wrapped in a new custom stream.
		if (ch instanceof NStream) {
			return fromStream((NStream) ch);
		}
		// A FileChannel seen only as readable gets READ access, so only its read side is set.
		if (ch instanceof FileChannel) {
			return fromChannel((FileChannel) ch, NFileAccess.READ);
		}
		return fromChannels(ch, null, null);
	}

	/**
	 * Returns a {@code NStream} that wraps an existing {@code WritableByteChannel}.
	 *
	 * @param ch
	 *            A {@code WritableByteChannel}.
	 * @return A {@code NStream} that wraps an {@code WritableByteChannel}.
	 * @throws NullPointerException
	 *             if {@code ch} is {@code null}.
	 */
	public static NStream fromChannel(WritableByteChannel ch) {
		if (ch == null) {
			throw new NullPointerException("ch");
		}
		if (ch instanceof NStream) {
			return fromStream((NStream) ch);
		}
		if (ch instanceof FileChannel) {
			return fromChannel((FileChannel) ch, NFileAccess.WRITE);
		}
		return fromChannels(null, ch, null);
	}

	/**
	 * Returns a {@code NStream} that wraps an existing {@code ByteChannel}.
	 *
	 * @param ch
	 *            A {@code ByteChannel}.
	 * @return A {@code NStream} that wraps an {@code ByteChannel}.
	 * @throws NullPointerException
	 *             if {@code ch} is {@code null}.
	 */
	public static NStream fromChannel(ByteChannel ch) {
		if (ch == null) {
			throw new NullPointerException("ch");
		}
		if (ch instanceof NStream) {
			return fromStream((NStream) ch);
		}
		if (ch instanceof FileChannel) {
			return fromChannel((FileChannel) ch, NFileAccess.READ_WRITE);
		}
		// A ByteChannel that is not a FileChannel serves as both the read and the write side.
		return fromChannels(ch, ch, null);
	}

	/**
	 * Returns a {@code NStream} that wraps an existing {@code FileChannel}.
	 *
	 * @param ch
	 *            A {@code FileChannel}.
	 * @return A {@code NStream} that wraps an {@code FileChannel}.
	 * @throws NullPointerException
	 *             if {@code ch} is {@code null}.
	 */
	public static NStream fromChannel(FileChannel ch) {
		return fromChannel(ch, NFileAccess.READ_WRITE);
	}

	/**
	 * Returns a {@code NStream} that wraps an existing {@code FileChannel}.
	 *
	 * @param ch
	 *            A {@code FileChannel}.
	 * @param fileAccess
	 *            A {@code NFileAccess}.
	 * @return A {@code NStream} that wraps an {@code FileChannel}.
	 * @throws NullPointerException
	 *             if {@code ch} or {@code fileAccess} is {@code null}.
	 */
	public static NStream fromChannel(FileChannel ch, NFileAccess fileAccess) {
		if (ch == null) {
			throw new NullPointerException("ch");
		}
		if (fileAccess == null) {
			throw new NullPointerException("fa");
		}

		// Each direction is set only when the access mode allows it, while the FileChannel itself
		// is always passed as the third argument. For example, WRITE gives (null, ch, ch) and
		// READ_WRITE gives (ch, ch, ch).
		return fromChannels((fileAccess == NFileAccess.READ || fileAccess == NFileAccess.READ_WRITE) ? ch : null,
				(fileAccess == NFileAccess.WRITE || fileAccess == NFileAccess.READ_WRITE) ? ch : null, ch);
	}

	/**
	 * Returns a synchronized wrapper around the specified stream.
	 *
	 * @param stream
	 *            The stream to wrap.
	 * @return A {@code NStream}.
	 * @throws NullPointerException
	 *             if {@code stream} is {@code null}.
	 */
	public static NStream getSynchronized(NStream stream) {
		if (stream == null) {
			throw new NullPointerException("stream");
		}

		// Same ownership handoff as nativeTypeOf: the wrapper keeps the returned reference, and it
		// is released only if wrapping fails.
		HNObjectByReference pValue = new HNObjectByReference();
		NResult.check(NStreamSynchronized(stream.getHandle(), pValue));

		HNObject handle = pValue.getValue();
		try {
			NStream result = fromHandle(handle, NStream.class);
			handle = null;
			return result;
		} finally {
			unref(handle);
		}
	}

	/**
	 * Gets the null instance of the {@code NStream} class.
	 *
	 * @return A {@code NStream}.
	 */
	public static NStream getNull() {
		// Same ownership handoff as nativeTypeOf.
		HNObjectByReference pValue = new HNObjectByReference();
		NResult.check(NStreamGetNull(pValue));

		HNObject handle = pValue.getValue();
		try {
			NStream result = fromHandle(handle, true, true, NStream.class);
			handle = null;
			return result;
		} finally {
			unref(handle);
		}
	}

	protected NStream(HNObject handle, boolean enableDispose) {
		super(handle, enableDispose);
	}

	/**
	 * The checked variants throw ClosedChannelException, an IOException, for channel methods that
	 * declare it. NonReadableChannelException and NonWritableChannelException are unchecked.
	 */
	protected final void checkIsOpen() throws ClosedChannelException {
		if (!isOpen()) {
			throw new ClosedChannelException();
		}
	}

	protected final void checkCanRead() throws ClosedChannelException {
		checkIsOpen();
		if (!canRead()) {
			throw new NonReadableChannelException();
		}
	}

	protected final void checkCanWrite() throws ClosedChannelException {
		checkIsOpen();
		if (!canWrite()) {
			throw new NonWritableChannelException();
		}
	}

	/**
	 * Used where IOException cannot be thrown, as in asInputStream and asOutputStream.
	 */
	protected final void checkCanReadUnchecked() {
		check();
		if (!canRead()) {
			throw new UnsupportedOperationException("The stream does not support read");
		}
	}

	protected final void checkCanWriteUnchecked() {
		check();
		if (!canWrite()) {
			throw new UnsupportedOperationException("The stream does not support write");
		}
	}

	/**
	 * Returns an {@code InputStream} that wraps this stream.
	 *
	 * <p> The {@code InputStream}'s {@link InputStream#close close} method
	 * closes this stream.</p>
	 *
	 * @return An {@code InputStream} that wraps this stream.
	 */
	public final InputStream asInputStream() {
		// Checking here makes an unreadable stream fail when the wrapper is created rather than on
		// its first read.
		checkCanReadUnchecked();
		return Channels.newInputStream(this);
	}

	/**
	 * Returns an {@code OutputStream} that wraps this stream.
	 *
	 * <p> The {@code OutputStream}'s {@link OutputStream#close close} method
	 * closes this stream.</p>
	 *
	 * @return An {@code OutputStream} that wraps this stream.
	 */
	public final OutputStream asOutputStream() {
		// Checking here makes an unwritable stream fail when the wrapper is created rather than on
		// its first write.
		checkCanWriteUnchecked();
		return Channels.newOutputStream(this);
	}

	/**
	 * Copies the contents of this stream to the specified stream.
	 *
	 * @param stream
	 *            The {@code NStream} to copy the contents of this stream to.
	 * @throws IOException
	 *             if an I/O error occurs.
	 * @throws NullPointerException
	 *             if {@code stream} is {@code null}.
	 */
	public final void copyTo(NStream stream) throws IOException {
		if (stream == null) {
			throw new NullPointerException("stream");
		}

		NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NStreamCopyTo(getHandle(), stream.getHandle()))));
	}

	/**
	 * Copies the contents of the specified stream to this stream.
	 *
	 * @param stream
	 *            The stream to read data from.
	 * @param bufferSize
	 *            The size of the buffer. This value must not be negative.
	 * @throws IOException
	 *             if an I/O error occurs.
	 * @throws NullPointerException
	 *             if {@code stream} is {@code null}.
	 * @throws IllegalArgumentException
	 *             if {@code bufferSize} is negative.
	 */
	public final void copyFrom(NStream stream, int bufferSize) throws IOException {
		if (stream == null) {
			throw new NullPointerException("stream");
		}
		if (bufferSize < 0) {
			throw new IllegalArgumentException("bufferSize is less than zero");
		}

		// The argument order is reversed relative to copyTo: stream is the native source and this
		// stream the destination. A bufferSize of zero passes the check and goes to the native
		// call as is.
		NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NStreamCopyToWithBufferSize(stream.getHandle(),
				getHandle(), new NativeSize(bufferSize)))));
	}

	/**
	 * Returns a value that indicates whether the current stream supports reading.
	 *
	 * @return {@code true} if the stream supports reading; otherwise, {@code false}.
	 */
	public final boolean canRead() {
		BooleanByReference pValue = new BooleanByReference();
		NResult.check(NStreamCanRead(getHandle(), pValue));
		return pValue.getValue();
	}

	/**
	 * Returns a value that indicates whether the current stream supports writing.
	 *
	 * @return {@code true} if the stream supports writing; otherwise, {@code false}.
	 */
	public final boolean canWrite() {
		BooleanByReference pValue = new BooleanByReference();
		NResult.check(NStreamCanWrite(getHandle(), pValue));
		return pValue.getValue();
	}

	/**
	 * Returns a value that indicates whether the current stream supports seeking.
	 *
	 * @return {@code true} if the stream supports seeking; otherwise, {@code false}.
	 */
	public final boolean canSeek() {
		BooleanByReference pValue = new BooleanByReference();
		NResult.check(NStreamCanSeek(getHandle(), pValue));
		return pValue.getValue();
	}

	/**
	 * Flushes any buffered data of this stream.
	 *
	 * @param metaData
	 *            Not used.
	 * @throws IOException
	 *             if an I/O error occurs.
	 */
	public final void force(boolean metaData) throws IOException {
		checkIsOpen();
		// metaData is ignored
		NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NStreamFlush(getHandle()))));
	}

	/**
	 * Returns the length of the stream in bytes.
	 *
	 * @return The length of the stream in bytes.
	 * @throws IOException
	 *             if an I/O error occurs.
	 */
	public final long size() throws IOException {
		// The open check comes before the native call so that a disposed stream reports
		// ClosedChannelException.
		checkIsOpen();

		LongByReference pLength = new LongByReference();
		NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NStreamGetLength(getHandle(), pLength))));
		return pLength.getValue();
	}

	/**
	 * Truncates the length of this stream to the given value.
	 *
	 * <p> If the given size is less than the current size then the length of
	 * this stream is truncated to the given size.</p>
	 *
	 * <p> If the given size is greater than the current size then the stream
	 * is not modified.</p>
	 *
	 * @param size
	 *            The new length of this stream.
	 * @return This stream.
	 * @throws IOException
	 *             if an I/O error occurs.
	 */
	public final NStream truncate(long size) throws IOException {
		// The length is set whenever the requested size is not larger than the current one,
		// including when they are equal. For example, with a current size of 100, truncate(40)
		// sets the length to 40 and truncate(150) leaves it unchanged. size() also throws
		// ClosedChannelException on a closed stream.
		if (size() >= size) {
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NStreamSetLength(getHandle(), size))));
		}
		return this;
	}

	public final long position() throws IOException {
		checkIsOpen();

		LongByReference pPosition = new LongByReference();
		NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NStreamGetPosition(getHandle(), pPosition))));
		return pPosition.getValue();
	}

	public final NStream position(long newPosition) throws IOException {
		checkIsOpen();

		NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NStreamSetPosition(getHandle(), newPosition))));
		return this;
	}

	@Override
	public final boolean isOpen() {
		// The stream counts as open exactly until it is disposed.
		return !isDisposed();
	}

	/**
	 * Reads a sequence of bytes from this stream into the given buffer.
	 *
	 * @param dst
	 *            The destination buffer.
	 * @return The number of bytes read, or {@code -1} if no bytes were read.
	 * @throws IOException
	 *             if an I/O error occurs.
	 */
	@Override
	public final int read(ByteBuffer dst) throws IOException {
		if (dst == null) {
			throw new NullPointerException("dst");
		}
		checkCanRead();

		NativeSizeByReference pRead = new NativeSizeByReference();
		try {
			// The native read is asked for at most dst.remaining() bytes, so the count it reports
			// fits in dst. The finally block casts to Buffer for the same reason as write.
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(
					NStreamRead(getHandle(), dst, new NativeSize(dst.remaining()), pRead))));
			// A reported count that does not fit an int turns negative in intValue() and is
			// rejected rather than returned.
			int read = pRead.getValue().intValue();
			if (read < 0) {
				throw new ArithmeticException();
			}
			// Zero bytes read is returned as -1, the channel end-of-stream value.
			return read == 0 ? -1 : read;
		} finally {
			// advance past whatever the native call reported as read, even on failure
			((Buffer) dst).position(dst.position() + pRead.getValue().intValue());
		}
	}

	/**
	 * Reads a sequence of bytes from this stream into the given buffer.
	 *
	 * @param dst
	 *            The destination buffer.
	 * @return The number of bytes read, or {@code -1} if no bytes were read.
	 * @throws IOException
	 *             if an I/O error occurs.
	 */
	public final int read(NBuffer dst) throws IOException {
		if (dst == null) {
			throw new NullPointerException("dst");
		}
		checkCanRead();

		NativeSizeByReference pRead = new NativeSizeByReference();
		NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NStreamReadN(getHandle(), dst.getHandle(), pRead))));
		int read = pRead.getValue().intValue();
		if (read < 0) {
			throw new ArithmeticException();
		}
		return read == 0 ? -1 : read;
	}

	/**
	 * Writes a sequence of bytes to this stream from the given buffer.
	 *
	 * @param src
	 *            The source buffer.
	 * @return The number of bytes written.
	 * @throws IOException
	 *             if an I/O error occurs.
	 */
	@Override
	public final int write(ByteBuffer src) throws IOException {
		if (src == null) {
			throw new NullPointerException("src");
		}
		checkCanWrite();

		// The remaining count is taken before the call, and the position moves past all of it only
		// after the native write succeeds; on failure src is left unchanged. For example, position
		// 10 and limit 50 write 40 bytes and leave the position at 50. The cast to Buffer keeps
		// the call on Buffer.position(int), which exists on Java 8 as well as on later releases
		// where ByteBuffer overrides it.
		int length = src.remaining();
		NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NStreamWrite(getHandle(), src,
				new NativeSize(length)))));
		((Buffer) src).position(src.position() + length);

		return length;
	}

	/**
	 * Writes a sequence of bytes to this stream from the given buffer.
	 *
	 * @param src
	 *            The source buffer.
	 * @return The number of bytes written.
	 * @throws IOException
	 *             if an I/O error occurs.
	 */
	public final int write(NBuffer src) throws IOException {
		if (src == null) {
			throw new NullPointerException("src");
		}
		checkCanWrite();

		NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NStreamWriteN(getHandle(), src.getHandle()))));

		// The size is read after the write. A size past the int range can wrap to a negative int,
		// and that case is rejected.
		int length = (int) src.size();
		if (length < 0) {
			throw new ArithmeticException();
		}
		return length;
	}

	private static native int NStreamCanRead(HNObject stream, BooleanByReference pValue);

	private static native int NStreamCanSeek(HNObject stream, BooleanByReference pValue);

	private static native int NStreamCanWrite(HNObject stream, BooleanByReference pValue);

	private static native int NStreamCopyTo(HNObject stream, HNObject destination);

	private static native int NStreamCopyToWithBufferSize(HNObject stream, HNObject destination, NativeSize bufferSize);

	private static native int NStreamFlush(HNObject stream);

	private static native int NStreamGetLength(HNObject stream, LongByReference pValue);

	private static native int NStreamGetNull(HNObjectByReference pResult);

	private static native int NStreamGetPosition(HNObject stream, LongByReference pValue);

	private static native int NStreamRead(HNObject stream, Buffer buffer, NativeSize count, NativeSizeByReference pRead);

	private static native int NStreamReadByte(HNObject stream, IntByReference pValue);

	private static native int NStreamReadN(HNObject stream, HNObject buffer, NativeSizeByReference pRead);

	private static native int NStreamSeek(HNObject stream, long offset, int origin);

	private static native int NStreamSetLength(HNObject stream, long value);

	private static native int NStreamSetPosition(HNObject stream, long value);

	private static native int NStreamSynchronized(HNObject stream, HNObjectByReference pResult);

	private static native int NStreamTypeOf(HNObjectByReference pType);

	private static native int NStreamWrite(HNObject stream, Buffer buffer, NativeSize count);

	private static native int NStreamWriteByte(HNObject stream, byte value);

	private static native int NStreamWriteN(HNObject stream, HNObject buffer);
}
