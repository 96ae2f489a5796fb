/*
 * Creates a native stream whose reads and writes call back into Java channels. create packs the
 * channels into a Channels object and turns it into a native pointer with NTypes. It then hands
 * the native side the static read and write callbacks, that pointer and a free function. Each
 * callback recovers the Channels from its param pointer, wraps the native buffer in a ByteBuffer
 * and reports a failure as a result code.
 */
package com.pelnenor.io;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NCallback;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.NativeSizeByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

/**
 * A native stream over Java channels: native reads and writes call back into the channels. A
 * file channel, when given, serves both reads and writes.
 */
final class NCustomStream extends NStream {

	private interface ReadProc extends NCallback {

		int invoke(Pointer buffer, NativeSize size, NativeSizeByReference pRead, Pointer param);

	}

	private interface WriteProc extends NCallback {

		int invoke(Pointer buffer, NativeSize size, Pointer param);

	}

	private static final class Channels {

		final ReadableByteChannel in;
		final WritableByteChannel out;
		final FileChannel file;

		Channels(ReadableByteChannel in, WritableByteChannel out, FileChannel file) {
			this.in = in;
			this.out = out;
			this.file = file;
		}

	}

	/**
	 * Reads at most size bytes in a single call; a channel that returns -1 at end of stream is
	 * reported as 0 bytes read. The count is stored as 8 or 4 bytes to match the platform's native
	 * size type.
	 */
	private static final ReadProc readProc = new ReadProc() {
		@Override
		public int invoke(Pointer buffer, NativeSize size, NativeSizeByReference pRead, Pointer param) {
			try {
				Channels channels = (Channels) NTypes.getObjectFromPointer(param);
				ByteBuffer bytes = buffer.getByteBuffer(0, size.longValue());
				ReadableByteChannel in = channels.file != null ? channels.file : channels.in;
				int read = in.read(bytes);
				if (NativeSize.SIZE == 8) {
					pRead.getPointer().setLong(0, Math.max(read, 0));
				} else {
					pRead.getPointer().setInt(0, Math.max(read, 0));
				}
			} catch (Throwable th) {
				return NResult.setLastError(th);
			}
			return 0;
		}
	};

	private static final WriteProc writeProc = new WriteProc() {
		@Override
		public int invoke(Pointer buffer, NativeSize size, Pointer param) {
			try {
				Channels channels = (Channels) NTypes.getObjectFromPointer(param);
				ByteBuffer bytes = buffer.getByteBuffer(0, size.longValue());
				WritableByteChannel out = channels.file != null ? channels.file : channels.out;
				// A channel may write fewer bytes than remain, so the loop repeats until the whole
				// buffer has been written.
				while (bytes.hasRemaining()) {
					out.write(bytes);
				}
			} catch (Throwable th) {
				return NResult.setLastError(th);
			}
			return 0;
		}
	};

	static {
		Native.register(NCustomStream.class, NCore.NATIVE_LIBRARY);
	}

	private static HNObject create(ReadableByteChannel in, WritableByteChannel out, FileChannel file) {
		Pointer param = NTypes.getPointerForObject(new Channels(in, out, file));
		HNObjectByReference phStream = new HNObjectByReference();
		// Until the native create succeeds, param is freed here. After that the stream owns it and
		// frees it through the free proc.
		boolean freeParam = true;
		try {
			// A callback is passed only when some channel can serve it; with neither in nor file,
			// the read proc is null.
			NResult.check(NCustomStreamCreate(in != null || file != null ? readProc : null, out != null || file != null ? writeProc : null,
					param, NTypes.getPointerFreeProc(), phStream));
			freeParam = false;
		} finally {
			if (freeParam) {
				NTypes.freeObjectPointer(param);
			}
		}
		return phStream.getValue();
	}

	NCustomStream(ReadableByteChannel in, WritableByteChannel out, FileChannel file) {
		super(create(in, out, file), false);
	}

	private static native int NCustomStreamCreate(NCallback readProc, NCallback writeProc, Pointer param, NCallback freeProc,
			HNObjectByReference phStream);

}
