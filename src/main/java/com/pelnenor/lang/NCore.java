package com.pelnenor.lang;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NCallback;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.event.ErrorSuppressedEvent;
import com.pelnenor.lang.event.ErrorSuppressedListener;
import com.sun.jna.Function;
import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.NativeLibrary;
import com.sun.jna.Platform;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;
import com.sun.jna.win32.W32APIFunctionMapper;
import com.sun.jna.win32.W32APIOptions;
import com.sun.jna.win32.W32APITypeMapper;

import dalvik.system.DexFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Provides job with NCore module.
 */
public final class NCore {

	/**
	 * Implementations return a native status code and write the type handle through phType.
	 */
	public interface NativeTypeOf {

		int typeOf(HNObjectByReference phType);

	}

	/**
	 * The int return value is a status code; 0 means success.
	 */
	private interface NErrorSuppressedCallback extends NCallback {

		int invoke(int errorCode, HNObject hModule, Pointer parameter);

	}

	public static final String DLL_NAME = "NCore";

	public static final NativeLibrary NATIVE_LIBRARY;
	static final boolean WCHAR_API;
	static Map<String, Object> API_OPTIONS;

	private static ClassLoader[] classLoaders;

	static {
		try {
			// Assignment inside the condition. WCHAR_API is true only on Windows, which uses the
			// Unicode type and function mappers; 32-bit Windows also uses the alternate calling
			// convention. Other platforms use the ASCII options.
			if (WCHAR_API = Platform.isWindows()) {
				API_OPTIONS = new HashMap<String, Object>() {
					{
						put(Library.OPTION_TYPE_MAPPER, W32APITypeMapper.UNICODE);
						put(Library.OPTION_FUNCTION_MAPPER, W32APIFunctionMapper.UNICODE);
					}
				};
				if (!Platform.is64Bit()) {
					API_OPTIONS.put(Library.OPTION_CALLING_CONVENTION, Function.ALT_CONVENTION);
				}
			} else {
				API_OPTIONS = W32APIOptions.ASCII_OPTIONS;
			}
			NATIVE_LIBRARY = NativeLibrary.getInstance(DLL_NAME, API_OPTIONS);
			// Binds the native methods of this class to the library loaded above; no native method
			// here may be called before this line.
			Native.register(NCore.class, NATIVE_LIBRARY);
			// Also loads the same library through the Java runtime loader: by absolute path when
			// JNA resolved one, otherwise by name.
			if (NATIVE_LIBRARY.getFile() != null && NATIVE_LIBRARY.getFile().isAbsolute()) {
				System.load(NATIVE_LIBRARY.getFile().getAbsolutePath());
			} else {
				System.loadLibrary(DLL_NAME);
			}
		} catch (Throwable th) {
			// Any load failure makes class initialization fail, so NCore is unusable in this
			// process from then on.
			throw new ExceptionInInitializerError(th);
		}

		// Context class loader first, then the system loader; forName tries them in this order.
		classLoaders = new ClassLoader[] { Thread.currentThread().getContextClassLoader(), ClassLoader.getSystemClassLoader() };
	}

	/**
	 * Kept in a static final field so the JNA callback object stays strongly reachable for as long
	 * as native code may call it. Every Throwable is caught because an exception must not escape
	 * into the native caller; it is turned into a status code by NResult.setLastError, and 0 is
	 * returned on success.
	 */
	private static final NErrorSuppressedCallback errorSuppressedCallback = new NErrorSuppressedCallback() {
		@Override
		public int invoke(int errorCode, HNObject hModule, Pointer parameter) {
			try {
				@SuppressWarnings("unchecked")
				NTypes.CallbackParam<ErrorSuppressedListener> param = (NTypes.CallbackParam<ErrorSuppressedListener>) NTypes.<Object>getObjectFromPointer(parameter);
				param.getListener().errorSuppressed(new ErrorSuppressedEvent(NCore.class, NError.get(errorCode, hModule)));
			} catch (Throwable th) {
				return NResult.setLastError(th);
			}
			return 0;
		}
	};

	static {
		NTypeMap.add(new NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return NCoreTypeOf(phType);
			}
		}, NCore.class);
		NTypeMap.add(new NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return NErrorSuppressedCallbackTypeOf(phType);
			}
		}, ErrorSuppressedListener.class, errorSuppressedCallback);
	}

	/**
	 * Only used by setContext for informational checks; missing permissions are logged, not
	 * enforced.
	 */
	private static final List<String> getPotentiallyRequiredPermissions() {
		List<String> permissionsList = new ArrayList<>();
		// WRITE_SETTINGS is listed only below API 23.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			permissionsList.add(Manifest.permission.WRITE_SETTINGS); // this permission is for API 22 or lower
		}
		permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		permissionsList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
		permissionsList.add(Manifest.permission.CAMERA);
		// internet and network access permissions
		permissionsList.add(Manifest.permission.INTERNET);
		permissionsList.add(Manifest.permission.ACCESS_NETWORK_STATE);
		permissionsList.add(Manifest.permission.RECORD_AUDIO);
		return permissionsList;
	}

	private NCore() {
	}

	/**
	 * Requires a context set through setContext. Lists every class name in the app's dex file; an
	 * unreadable file surfaces as IOException.
	 */
	private static Set<String> getClasses() throws IOException {
		Set<String> classes = new HashSet<String>();
		Objects.requireNonNull(getContext(), "context");
		DexFile dexFile = new DexFile(getContext().getPackageCodePath());
		try {
			for (Enumeration<String> iter = dexFile.entries(); iter.hasMoreElements();) {
				classes.add(iter.nextElement());
			}
		} finally {
			dexFile.close();
		}
		return classes;
	}

	/**
	 * Loads without running static initializers; LinkageError and other Throwables are caught too.
	 * Returns null when no loader can load the class.
	 */
	private static Class<?> forName(String className) {
		for (ClassLoader loader : classLoaders) {
			try {
				return Class.forName(className, false, loader);
			} catch (Throwable th) {
				// try the next class loader
			}
		}
		return null;
	}

	private static native int NCoreModuleOf(HNObjectByReference phModule);

	public static NModule nativeModuleOf() {
		HNObjectByReference phModule = new HNObjectByReference();
		NResult.check(NCoreModuleOf(phModule));
		HNObject hModule = phModule.getValue();
		// On success the handle belongs to the returned module, so it is nulled to keep the
		// finally block from releasing it; if fromHandle throws, the finally block releases the
		// handle.
		try {
			NModule module = NObject.fromHandle(hModule, true, true, NModule.class);
			hModule = null;
			return module;
		} finally {
			NObject.unref(hModule);
		}
	}

	private static native int NCoreTypeOf(HNObjectByReference phType);

	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NCoreTypeOf(phType));
		HNObject hType = phType.getValue();
		// Same ownership hand-over as in nativeModuleOf.
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			hType = null;
			return type;
		} finally {
			NObject.unref(hType);
		}
	}

	private static native int NErrorSuppressedCallbackTypeOf(HNObjectByReference phType);

	public static NType nErrorSuppressedCallbackNativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NErrorSuppressedCallbackTypeOf(phType));
		HNObject hType = phType.getValue();
		// Same ownership hand-over as in nativeModuleOf.
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			hType = null;
			return type;
		} finally {
			NObject.unref(hType);
		}
	}

	private static native int NAlloc(NativeSize nSize, PointerByReference ppBlock);

	/**
	 * Allocates specified number of bytes from the default memory pool.
	 * @param size The size of requested allocation.
	 * @return The pointer to the newly allocated block or <b>null</b> if the function failed.
	 */
	public static Pointer alloc(int size) {
		// Widening keeps a negative int negative, so the long overload still rejects it.
		return alloc((long) size);
	}

	/**
	 * Allocates specified number of bytes from the default memory pool.
	 * @param size The size of requested allocation.
	 * @return The pointer to the newly allocated block or <b>null</b> if the function failed.
	 */
	public static Pointer alloc(long size) {
		if (size < 0) {
			throw new IllegalArgumentException("size is less than zero");
		}
		PointerByReference result = new PointerByReference();
		NResult.check(NAlloc(new NativeSize(size), result));
		return result.getValue();
	}

	private static native int NCAlloc(NativeSize nSize, PointerByReference ppBlock);

	/**
	 * Allocates specified number of bytes from the default memory pool and initializes all bytes in the allocated storage to zero.
	 * @param size The size of requested allocation in bytes.
	 * @return The pointer to the allocated memory. The allocated storage is initialized with zero value. <b>null</b> if the function failed.
	 */
	public static Pointer calloc(int size) {
		return calloc((long) size);
	}

	/**
	 * Allocates specified number of bytes from the default memory pool and initializes all bytes in the allocated storage to zero.
	 * @param size The size of requested allocation in bytes.
	 * @return The pointer to the allocated memory. The allocated storage is initialized with zero value. <b>null</b> if the function failed.
	 */
	public static Pointer calloc(long size) {
		if (size < 0) {
			throw new IllegalArgumentException("size is less than zero");
		}
		PointerByReference result = new PointerByReference();
		NResult.check(NCAlloc(new NativeSize(size), result));
		return result.getValue();
	}

	private static native int NReAlloc(PointerByReference ppBlock, NativeSize nSize);

	/**
	 * Reallocates a new block of memory on the default memory pool, copies as much of the old data pointed to by pBlock as will fit into the new
	 * block, frees the old block to the default memory pool, and returns a pointer to the newly allocated block.
	 * @param pBlock Pointer to the memory block to reallocate, cannot be <b>null</b>.
	 * @param size New size of the block in number of bytes.
	 * @return The value of new pointer to the reallocated memory block.
	 */
	public static Pointer realloc(Pointer pBlock, int size) {
		return realloc(pBlock, (long) size);
	}

	/**
	 * Reallocates a new block of memory on the default memory pool, copies as much of the old data pointed to by pBlock as will fit into the new
	 * block, frees the old block to the default memory pool, and returns a pointer to the newly allocated block.
	 * @param pBlock Pointer to the memory block to reallocate, cannot be <b>null</b>.
	 * @param size New size of the block in number of bytes.
	 * @return The value of new pointer to the reallocated memory block.
	 */
	public static Pointer realloc(Pointer pBlock, long size) {
		Objects.requireNonNull(pBlock, "pBlock");
		if (size < 0) {
			throw new IllegalArgumentException("size is less than zero");
		}
		// Starts with pBlock; the native call updates the reference in place, and the returned
		// pointer replaces pBlock, which must not be used afterwards.
		PointerByReference result = new PointerByReference(pBlock);
		NResult.check(NReAlloc(result, new NativeSize(size)));
		return result.getValue();
	}

	private static native void NFree(Pointer pBlock);

	/**
	 * Frees a block of memory to the default memory pool. This function may be used to deallocate a block of memory previously allocated by
	 * alloc, calloc or realloc, but is not limited to these functions.
	 * @param pBlock A pointer to the base address of the block to be deallocated. Cannot be <b>null</b>.
	 */
	public static void free(Pointer pBlock) {
		NFree(pBlock);
	}

	private static native void NFreeEx(Pointer pBlock, int memoryType);

	/**
	 * Frees a block of memory to the memory pool. This function may be used to deallocate a block of memory previously allocated by
	 * alloc, calloc or realloc, but is not limited to these functions.
	 * @param pBlock A pointer to the base address of the block to be deallocated. Cannot be <b>null</b>.
	 * @param type The type of the memory to use.
	 */
	public static void free(Pointer pBlock, NMemoryType type) {
		// A null type fails here with a NullPointerException.
		NFreeEx(pBlock, type.getValue());
	}

	private static native int NCopy(Pointer pVoidSource, Pointer pVoidDestination, NativeSize nSize);

	/**
	 * Copies a block of memory from one location to another.
	 * @param pSource The pointer to a memory block to copy.
	 * @param pDestination A pointer to the location to which the memory block is to be copied, cannot be <b>null</b>.
	 * @param size The size of the memory block to copy.
	 */
	public static void copy(Pointer pSource, Pointer pDestination, int size) {
		copy(pSource, pDestination, (long) size);
	}

	/**
	 * Copies a block of memory from one location to another.
	 * @param pSource The pointer to a memory block to copy.
	 * @param pDestination A pointer to the location to which the memory block is to be copied, cannot be <b>null</b>.
	 * @param size The size of the memory block to copy.
	 */
	public static void copy(Pointer pSource, Pointer pDestination, long size) {
		if (size < 0) {
			throw new IllegalArgumentException("size is less than zero");
		}
		NResult.check(NCopy(pSource, pDestination, new NativeSize(size)));
	}

	private static native int NMove(Pointer pVoidSource, Pointer pVoidDestination, NativeSize nSize);

	/**
	 * Moves a block of memory from one location to another. Unlike the function copy, the function move handles overlapping blocks of memory
	 * correctly.
	 * @param pSource The pointer to a memory block to move.
	 * @param pDestination A pointer to the location to which the memory block is to be moved, cannot be <b>null</b>.
	 * @param size The size of the memory block to move.
	 */
	public static void move(Pointer pSource, Pointer pDestination, int size) {
		move(pSource, pDestination, (long) size);
	}

	/**
	 * Moves a block of memory from one location to another. Unlike the function copy, the function move handles overlapping blocks of memory
	 * correctly.
	 * @param pSource The pointer to a memory block to move.
	 * @param pDestination A pointer to the location to which the memory block is to be moved, cannot be <b>null</b>.
	 * @param size The size of the memory block to move.
	 */
	public static void move(Pointer pSource, Pointer pDestination, long size) {
		if (size < 0) {
			throw new IllegalArgumentException("size is less than zero");
		}
		NResult.check(NMove(pSource, pDestination, new NativeSize(size)));
	}

	private static native int NFill(Pointer pBlock, byte value, NativeSize nSize);

	/**
	 * Fills a block of memory to a specified value.
	 * @param pBlock A pointer to the block of memory to fill, cannot be <b>null</b>.
	 * @param value The value of the bytes to set.
	 * @param size The number of bytes to be filled with before being initialized.
	 */
	public static void fill(Pointer pBlock, byte value, int size) {
		fill(pBlock, value, (long) size);
	}

	/**
	 * Fills a block of memory to a specified value.
	 * @param pBlock A pointer to the block of memory to fill, cannot be <b>null</b>.
	 * @param value The value of the bytes to set.
	 * @param size The number of bytes to be filled with before being initialized.
	 */
	public static void fill(Pointer pBlock, byte value, long size) {
		if (size < 0) {
			throw new IllegalArgumentException("size is less than zero");
		}
		NResult.check(NFill(pBlock, value, new NativeSize(size)));
	}

	/**
	 * Clears block of memory.
	 * @param pBlock a pointer to the block of memory to clear, cannot be <b>null</b>.
	 * @param size the number of bytes to clear.
	 */
	public static void clear(Pointer pBlock, int size) {
		clear(pBlock, (long) size);
	}

	/**
	 * Clears block of memory.
	 * @param pBlock a pointer to the block of memory to clear, cannot be <b>null</b>.
	 * @param size the number of bytes to clear.
	 */
	public static void clear(Pointer pBlock, long size) {
		if (size < 0) {
			throw new IllegalArgumentException("size is less than zero");
		}
		// Same native fill as fill, with the byte value 0.
		NResult.check(NFill(pBlock, (byte) 0, new NativeSize(size)));
	}

	private static native int NCompare(Pointer pBlock1, Pointer pBlock2, NativeSize nSize, IntByReference pnResult);

	/**
	 * Compares two blocks of memory.
	 * @param pBlock1 The first block of memory.
	 * @param pBlock2 The second block of memory.
	 * @param size The number of bytes to compare.
	 * @return <strong>&lt; 0</strong> if first block is less than second block, <strong>&gt; 0</strong> if first block is greater than second
	 *         block or <strong>0</strong> if first block is equals second block.
	 */
	public static int compare(Pointer pBlock1, Pointer pBlock2, int size) {
		return compare(pBlock1, pBlock2, (long) size);
	}

	/**
	 * Compares two blocks of memory.
	 * @param pBlock1 The first block of memory.
	 * @param pBlock2 The second block of memory.
	 * @param size The number of bytes to compare.
	 * @return <strong>&lt; 0</strong> if first block is less than second block, <strong>&gt; 0</strong> if first block is greater than second
	 *         block or <strong>0</strong> if first block is equals second block.
	 */
	public static int compare(Pointer pBlock1, Pointer pBlock2, long size) {
		IntByReference result = new IntByReference();
		NResult.check(NCompare(pBlock1, pBlock2, new NativeSize(size), result));
		// Only the sign of the result carries meaning, as with memcmp.
		return result.getValue();
	}

	private static native int NCoreOnThreadExit();

	/**
	 * Notifies the NCore that a thread has finished using the NCore. Call this function once at thread exit if the thread called any other
	 * functions from the current to ensure proper cleanup of the NCore functionality and release resources used by the NCore in this thread.
	 */
	public static synchronized void shutdownThread() {
		NResult.check(NCoreOnThreadExit());
	}

	private static native int NCoreOnExitEx(boolean terminationFlag);

	/**
	 * Notifies the NCore to cleanup resources used in the current process. Failure to call this function before process exit may result in
	 * undefined behavior. No NCore functions should be called after this function is called.
	 */
	public static synchronized void shutdown() {
		// The type map is cleared before the native exit call; after this no NCore function may be
		// called.
		NTypeMap.clear();
		NResult.check(NCoreOnExitEx(false));
	}

	private static native int NCoreAddErrorSuppressed(HNCallback hCallback);

	/**
	 * Adds an ErrorSuppressedEvent handler.
	 * @param listener The handler for the ErrorSuppressedEvent.
	 */
	public static void addErrorSuppressedListener(ErrorSuppressedListener listener) {
		// Wraps the shared errorSuppressedCallback together with this listener. The local handle
		// is freed in every case, whether or not registration succeeded.
		HNCallback hCallback = NTypes.createCallback(errorSuppressedCallback, null, listener);
		try {
			NResult.check(NCoreAddErrorSuppressed(hCallback));
		} finally {
			NTypes.free(hCallback);
		}
	}

	private static native int NCoreRemoveErrorSuppressed(HNCallback hCallback);

	/**
	 * Removes an ErrorSuppressedEvent handler.
	 * @param listener The handler for the ErrorSuppressedEvent.
	 */
	public static void removeErrorSuppressedListener(ErrorSuppressedListener listener) {
		// Builds a new handle from the same shared callback and listener that add used; it is
		// freed whether or not removal succeeded.
		HNCallback hCallback = NTypes.createCallback(errorSuppressedCallback, null, listener);
		try {
			NResult.check(NCoreRemoveErrorSuppressed(hCallback));
		} finally {
			NTypes.free(hCallback);
		}
	}

	private static native int NModuleRegister(Pointer pInternalData, HNObjectByReference phModule);

	/**
	 * The raw handle is returned as is; nothing here wraps or releases it.
	 */
	public static HNObject registerModule(Pointer pInternalData) {
		HNObjectByReference phModule = new HNObjectByReference();
		NResult.check(NModuleRegister(pInternalData, phModule));
		return phModule.getValue();
	}

	public static void setContext(Context value) {
		Objects.requireNonNull(value, "value");
		// Both the context and its assets are handed over to NCoreJNI.
		NCoreJNI.setContext(value, value.getAssets());

		// check for potentially required permissions
		for (String permissionToCheck : getPotentiallyRequiredPermissions()) {
			try {
				NCore.checkPermission(permissionToCheck);
			} catch (Exception e) {
				Log.i(NCore.class.getSimpleName(), "Info: permission \"" + permissionToCheck + "\" was not granted.");
			}
		}
	}

	public static Context getContext() {
		return NCoreJNI.getContext();
	}

	/**
	 * Check if given permission was granted.
	 * @param value Permission to check (for example: <code>Manifest.permission.CAMERA</code>)
	 */
	public static void checkPermission(String value) {
		Objects.requireNonNull(value, "value");

		// A context must have been set with setContext first.
		int res = getContext().checkCallingOrSelfPermission(value);
		if (res == PackageManager.PERMISSION_DENIED) {
			throw new SecurityException(String.format("%s permission is denied", value));
		}
	}

	/**
	 * Loads every class in the app's dex file, so the cost grows with the app size. Classes that
	 * fail to load are skipped, the type itself is excluded by name, and the result is empty when
	 * nothing matches.
	 */
	public static <T> Set<Class<? extends T>> getSubTypesOf(Class<T> type) throws IOException {
		Set<Class<? extends T>> subTypes = new HashSet<Class<? extends T>>();
		for (String className : getClasses()) {
			Class<?> cls = forName(className);
			if (cls != null && type.isAssignableFrom(cls) && !type.getName().equals(cls.getName())) {
				@SuppressWarnings("unchecked")
				Class<? extends T> subType = (Class<? extends T>) cls;
				subTypes.add(subType);
			}
		}
		return subTypes;
	}

}
