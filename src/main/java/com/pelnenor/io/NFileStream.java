/*
 * Opens files, or wraps existing operating-system file handles, as native stream objects, and
 * exposes the native handle of an open stream. Each public constructor calls a matching private
 * static create overload. That overload validates the arguments, calls one native creation
 * function and returns the new object's handle, which the private constructor passes to NStream
 * with byRef true. The static initializer binds the native functions, then registers a type lookup
 * and a wrapping factory with NTypeMap; that factory builds instances with byRef false.
 */
package com.pelnenor.io;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;

import java.io.IOException;
import java.util.Objects;

public final class NFileStream extends NStream {

	static {
		// Binding the native methods first means the callbacks registered next can call
		// NFileStreamTypeOf as soon as NTypeMap uses them.
		Native.register(NFileStream.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phObject) {
				return NFileStreamTypeOf(phObject);
			}
		}, NFileStream.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				// Handles arriving through the type map are wrapped with byRef false, unlike the
				// true used by every public constructor.
				return new NFileStream(handle, false);
			}
		});
	}

	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NFileStreamTypeOf(phType));
		NType type = null;
		HNObject handle = phType.getValue();
		try {
			// Clearing the local after a successful wrap stops the finally block from releasing
			// the handle the returned NType now holds; if wrapping throws, the handle is still
			// released.
			type = NObject.fromHandle(handle, true, true, NType.class);
			// ownership passed to the returned object
			handle = null;
		} finally {
			NObject.unref(handle);
		}
		return type;
	}

	private static native int NFileStreamTypeOf(HNObjectByReference phType);

	private static HNObject create(String name, NFileMode mode) throws IOException {
		Objects.requireNonNull(mode, "mode");
		// The name is copied into a native string only for the call and is disposed in the finally
		// block whether creation succeeds or throws, so it never outlives this method.
		NStringWrapper unmanagedName = new NStringWrapper(name);
		try {
			HNObjectByReference phStream = new HNObjectByReference();
			// The native status passes through the unchecked, I/O and general checks in turn,
			// which is how a failed open can surface as the declared IOException; on success the
			// out-parameter holds the new stream's handle.
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NFileStreamCreateN(unmanagedName.getHandle(), mode.getValue(), phStream))));
			return phStream.getValue();
		} finally {
			unmanagedName.dispose();
		}
	}

	private static native int NFileStreamCreateN(HNString name, int mode, HNObjectByReference phStream);

	private static HNObject create(String name, NFileMode mode, NFileAccess access) throws IOException {
		Objects.requireNonNull(mode, "mode");
		Objects.requireNonNull(access, "access");
		NStringWrapper unmanagedName = new NStringWrapper(name);
		try {
			HNObjectByReference phStream = new HNObjectByReference();
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NFileStreamCreateWithAccessN(unmanagedName.getHandle(), mode.getValue(), access.getValue(), phStream))));
			return phStream.getValue();
		} finally {
			unmanagedName.dispose();
		}
	}

	private static native int NFileStreamCreateWithAccessN(HNString name, int mode, int access, HNObjectByReference phStream);

	private static HNObject create(String name, NFileMode mode, NFileAccess access, NFileShare share) throws IOException {
		Objects.requireNonNull(mode, "mode");
		Objects.requireNonNull(access, "access");
		Objects.requireNonNull(share, "share");
		NStringWrapper unmanagedName = new NStringWrapper(name);
		try {
			HNObjectByReference phStream = new HNObjectByReference();
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NFileStreamCreateWithAccessAndShareN(unmanagedName.getHandle(), mode.getValue(), access.getValue(), share.getValue(), phStream))));
			return phStream.getValue();
		} finally {
			unmanagedName.dispose();
		}
	}

	private static native int NFileStreamCreateWithAccessAndShareN(HNString name, int mode, int access, int share, HNObjectByReference phStream);

	private static HNObject create(String name, NFileMode mode, NFileAccess access, NFileShare share, int bufferSize) throws IOException {
		Objects.requireNonNull(mode, "mode");
		Objects.requireNonNull(access, "access");
		Objects.requireNonNull(share, "share");
		// Checked before the native name is allocated, so a bufferSize of -1 fails without any
		// native work; a valid size such as 4096 is passed on as a NativeSize.
		if (bufferSize < 0) {
			throw new IllegalArgumentException("bufferSize is less than zero");
		}
		NStringWrapper unmanagedName = new NStringWrapper(name);
		try {
			HNObjectByReference phStream = new HNObjectByReference();
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NFileStreamCreateWithAccessShareAndBufferSizeN(unmanagedName.getHandle(), mode.getValue(), access.getValue(), share.getValue(), new NativeSize(bufferSize), phStream))));
			return phStream.getValue();
		} finally {
			unmanagedName.dispose();
		}
	}

	private static native int NFileStreamCreateWithAccessShareAndBufferSizeN(HNString name, int mode, int access, int share, NativeSize bufferSize, HNObjectByReference phStream);

	/**
	 * Wraps an existing OS file handle rather than a path; ownsHandle is passed to the native side
	 * unchanged, and with no name conversion there is nothing to dispose.
	 */
	private static HNObject create(Pointer fileHandle, boolean ownsHandle, NFileAccess access) throws IOException {
		Objects.requireNonNull(access, "access");
		HNObjectByReference phStream = new HNObjectByReference();
		NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NFileStreamCreateFromOSHandle(fileHandle, ownsHandle, access.getValue(), phStream))));
		return phStream.getValue();
	}

	private static native int NFileStreamCreateFromOSHandle(Pointer fileHandle, boolean ownsHandle, int access, HNObjectByReference phStream);

	private static HNObject create(Pointer fileHandle, boolean ownsHandle, NFileAccess access, int bufferSize) throws IOException {
		Objects.requireNonNull(access, "access");
		if (bufferSize < 0) {
			throw new IllegalArgumentException("bufferSize is less than zero");
		}
		HNObjectByReference phStream = new HNObjectByReference();
		NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NFileStreamCreateFromOSHandleWithBufferSize(fileHandle, ownsHandle, access.getValue(), new NativeSize(bufferSize), phStream))));
		return phStream.getValue();
	}

	private static native int NFileStreamCreateFromOSHandleWithBufferSize(Pointer fileHandle, boolean ownsHandle,
			int access, NativeSize bufferSize, HNObjectByReference phStream);

	/**
	 * Shared by the public constructors, which pass byRef true, and the type-map factory, which
	 * passes false.
	 */
	private NFileStream(HNObject handle, boolean byRef) {
		super(handle, byRef);
	}

	public NFileStream(String name, NFileMode mode) throws IOException {
		this(create(name, mode), true);
	}

	public NFileStream(String name, NFileMode mode, NFileAccess access) throws IOException {
		this(create(name, mode, access), true);
	}

	public NFileStream(String name, NFileMode mode, NFileAccess access, NFileShare share) throws IOException {
		this(create(name, mode, access, share), true);
	}

	public NFileStream(String name, NFileMode mode, NFileAccess access, NFileShare share, int bufferSize) throws IOException {
		this(create(name, mode, access, share, bufferSize), true);
	}

	/**
	 * Constructors without an ownsHandle argument pass true for it.
	 */
	public NFileStream(Pointer fileHandle, NFileAccess access) throws IOException {
		this(create(fileHandle, true, access), true);
	}

	public NFileStream(Pointer fileHandle, NFileAccess access, int bufferSize) throws IOException {
		this(create(fileHandle, true, access, bufferSize), true);
	}

	public NFileStream(Pointer fileHandle, boolean ownsHandle, NFileAccess access) throws IOException {
		this(create(fileHandle, ownsHandle, access), true);
	}

	public NFileStream(Pointer fileHandle, boolean ownsHandle, NFileAccess access, int bufferSize) throws IOException {
		this(create(fileHandle, ownsHandle, access, bufferSize), true);
	}

	/**
	 * Asks the native stream for its underlying operating-system file handle, returned as a raw
	 * Pointer through the out-parameter.
	 */
	public Pointer osHandle() {
		PointerByReference phFile = new PointerByReference();
		NResult.check(NFileStreamGetOSHandle(getHandle(), phFile));
		return phFile.getValue();
	}

	private static native int NFileStreamGetOSHandle(HNObject hHandle, PointerByReference phFile);
}
