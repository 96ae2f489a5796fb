/*
 * Wraps a native operation handle. At class load it binds the native methods and registers the
 * type with NTypeMap, passing NValue.class as well. A single static callback serves every
 * completed listener. addCompletedListener ties this operation and the listener into a native
 * callback handle, which the callback later unpacks to call the listener's stateChanged. get takes
 * the native result object, converts it with NValue.toObject and disposes the wrapper.
 */
package com.pelnenor.util.concurrent;

import com.pelnenor.event.ChangeEvent;
import com.pelnenor.event.ChangeListener;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NCallback;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.lang.NValue;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

/**
 * A native operation running in the background. get waits for it and gives its result (or throws
 * its error); completed listeners are called when it finishes.
 */
public final class NAsyncOperation<V> extends NObject {

	private interface NAsyncOperationCompletedCallback extends NCallback {

		int invoke(HNObject hOperation, Pointer param);

	}

	/**
	 * Kept in a static field so it stays reachable for as long as native code may call it; JNA
	 * does not keep a callback object alive by itself.
	 */
	private static final NAsyncOperationCompletedCallback completedCallback = new NAsyncOperationCompletedCallback() {
		@Override
		public int invoke(HNObject hOperation, Pointer param) {
			try {
				NTypes.CallbackParam<?> callbackParam = (NTypes.CallbackParam<?>) NTypes.getObjectFromPointer(param);
				// Finds the Java wrapper for the handle that native code passes, so the event
				// names the operation as an NAsyncOperation.
				NAsyncOperation<?> operation = callbackParam.getTarget(hOperation, NAsyncOperation.class);
				((ChangeListener) callbackParam.getListener()).stateChanged(new ChangeEvent(operation));
			} catch (Throwable th) {
				// Any Throwable from the listener is caught here and stored with
				// NResult.setLastError. Its code is returned to native code, so no Java exception
				// crosses the native boundary.
				return NResult.setLastError(th);
			}
			return 0;
		}
	};

	static {
		Native.register(NAsyncOperation.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return NAsyncOperationTypeOf(phType);
			}
		}, NAsyncOperation.class, new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				// Wraps as NAsyncOperation<Object> with incRef false, adding no reference to the
				// handle.
				return new NAsyncOperation<Object>(handle, false);
			}
		}, NValue.class);
	}

	private NAsyncOperation(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

	@SuppressWarnings("unchecked")
	public static <V> NAsyncOperation<V> fromHandle(HNObject handle) {
		// An unchecked cast: V is not checked against the type the result has at run time.
		return NObject.fromHandle(handle, NAsyncOperation.class);
	}

	public void addCompletedListener(ChangeListener listener) {
		// Binds this operation and the listener into the native callback handle; the shared
		// completedCallback reads them back when native code calls it.
		HNCallback hCallback = NTypes.createCallback(completedCallback, this, listener);
		try {
			NResult.check(NAsyncOperationAddCompleted(getHandle(), hCallback));
		} finally {
			// Freed in finally whether the add succeeds or fails.
			NTypes.free(hCallback);
		}
	}

	/**
	 * Waits for the operation, then gives its result, or throws the error it failed with.
	 */
	@SuppressWarnings("unchecked")
	public V get() {
		HNObjectByReference phResult = new HNObjectByReference();
		// A native error code becomes an exception here, before any wrapper exists to dispose.
		NResult.check(NAsyncOperationGetResult(getHandle(), phResult));
		NValue result = NObject.fromHandle(phResult.getValue(), NValue.class);
		try {
			return (V) NValue.toObject(result);
		} finally {
			// The guard lets a null wrapper through to NValue.toObject while still calling dispose
			// only on a real one.
			if (result != null) {
				result.dispose();
			}
		}
	}

	private static native int NAsyncOperationTypeOf(HNObjectByReference phType);

	private static native int NAsyncOperationAddCompleted(HNObject hOperation, HNCallback hCallback);

	private static native int NAsyncOperationGetResult(HNObject hOperation, HNObjectByReference phResult);

}
