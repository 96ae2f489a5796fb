package com.pelnenor.biometrics;

import com.pelnenor.images.NImage;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.StringArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.concurrent.CompletionHandler;
import com.pelnenor.util.concurrent.NAsyncOperation;
import com.pelnenor.util.concurrent.NCompletionHandler;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.util.EnumSet;
import java.util.Objects;

/**
 * Biometric matching engine. A matching engine can handle 1 or more gallery(s).
 * 
 * A gallery is a set of subjects with their data (fingerprint template, face template, etc).
 *
 * @see NSubject
 */
public class NBiometricEngine extends NObject {

	static {
		// Binds every private static native method below to the biometrics library by name. Each
		// Java signature has to match its native counterpart in argument order and types.
		Native.register(NBiometricEngine.class, NBiometrics.NATIVE_LIBRARY);
		// Registers this native type with the type map, so handles of this type can be turned into
		// NBiometricEngine wrappers elsewhere in the binding.
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference reference) {
				return NBiometricEngineTypeOf(reference);
			}
		}, NBiometricEngine.class, new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				// Passes false for incRef, so the wrapper adopts the reference that comes with the
				// handle instead of adding another one.
				return new NBiometricEngine(handle, false);
			}
		}, NSubject.class, NBiometricTask.class, NBiometricEngineTypes.class);
	}

	private static HNObject create() {
		HNObjectByReference engineRef = new HNObjectByReference();
		// check throws on a failing result code, so getValue is reached only after the native
		// engine was created.
		NResult.check(NBiometricEngineCreate(engineRef));
		return engineRef.getValue();
	}

	/**
	 * Gets biometric engine type.
	 *
	 * @return Type of engine.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(NBiometricEngineTypeOf(typeRef));
		HNObject value = typeRef.getValue();
		try {
			NType type = fromHandle(value, true, true, NType.class);
			// The wrapper now owns the handle; it is released only when wrapping fails.
			value = null;
			return type;
		} finally {
			unref(value);
		}
	}

	/**
	 * Holds reference to native object.
	 *
	 * @param handle handle
	 * @param incRef increment reference
	 */
	protected NBiometricEngine(HNObject handle, boolean incRef) {
		// incRef decides whether the superclass adds a reference to handle. The type-map factory
		// passes false.
		super(handle, incRef);
	}

	/**
	 * Creates instance.
	 */
	public NBiometricEngine() {
		// create() runs before the superclass constructor, so a failed native creation throws
		// before any wrapper exists.
		this(create(), true);
	}

	/**
	 * Initializes biometric engine.
	 */
	public final void initialize() {
		// Synchronous counterpart of initializeAsync. A failing result code surfaces as the
		// exception thrown by check.
		NResult.check(NBiometricEngineInitialize(getHandle()));
	}

	/**
	 * Asynchronously initializes biometric engine.
	 *
	 * @return The asynchronous operation.
	 */
	public final NAsyncOperation<Void> initializeAsync() {
		HNObjectByReference resultRef = new HNObjectByReference();
		NResult.check(NBiometricEngineInitializeAsync(getHandle(), resultRef));
		HNObject value = resultRef.getValue();
		try {
			NAsyncOperation<Void> operation = NAsyncOperation.fromHandle(value);
			// Ownership of the handle passes to the operation wrapper, and clearing the local
			// keeps the finally from releasing it. If fromHandle throws, value is still set and
			// the handle is unreferenced there.
			value = null;
			return operation;
		} finally {
			// Runs on both paths, but only releases the handle when no wrapper took it.
			unref(value);
		}
	}

	/**
	 * Creates task that specifies which operation to perform on biometric data.
	 *
	 * @param operations List of operations that engine should perform on subject.
	 * @param subject Subject to be processed by engine.
	 * @return Task that specifies operations for engine to perform on subject.
	 */
	public final NBiometricTask createTask(EnumSet<NBiometricOperation> operations, NSubject subject) {
		return createTask(operations, subject, null);
	}

	/**
	 * Creates task that specifies which operation to perform on biometric data.
	 *
	 * @param operations List of operations that engine may perform on subject.
	 * @param subject Subject to be processed by engine.
	 * @param matchingSubject Subject to be matched with subject. Pass <code>null</code> if this parameter is not needed.
	 * @return Task that specifies operations for engine to perform on subject.
	 */
	public final NBiometricTask createTask(EnumSet<NBiometricOperation> operations, NSubject subject, NSubject matchingSubject) {
		Objects.requireNonNull(operations, "operations");
		HNObjectByReference resultRef = new HNObjectByReference();
		// The EnumSet is packed into a single int for the native call. subject and matchingSubject
		// are not null-checked, and the two-argument overload always passes null for
		// matchingSubject.
		NResult.check(NBiometricEngineCreateTask(getHandle(), NTypes.getValue(operations), NObject.toHandle(subject),
				NObject.toHandle(matchingSubject), resultRef));
		HNObject value = resultRef.getValue();
		try {
			// The task handle is handed to the NBiometricTask wrapper. If wrapping throws, the
			// finally releases it.
			NBiometricTask task = fromHandle(value, NBiometricTask.class);
			value = null;
			return task;
		} finally {
			unref(value);
		}
	}

	/**
	 * Performs task synchronously.
	 *
	 * If an error occurs, exception will be thrown.
	 *
	 * @param biometricTask Task to be performed.
	 */
	public final void performTask(NBiometricTask biometricTask) {
		Objects.requireNonNull(biometricTask, "biometricTask");
		// Returns nothing. A failing result code surfaces as the exception thrown by check.
		NResult.check(NBiometricEnginePerformTask(getHandle(), biometricTask.getHandle()));
	}

	/**
	 * Performs task asynchronously and returns the asynchronous operation.
	 *
	 * @param biometricTask Task to be performed.
	 * @return The asynchronous operation to be performed.
	 */
	public final NAsyncOperation<NBiometricTask> performTaskAsync(NBiometricTask biometricTask) {
		Objects.requireNonNull(biometricTask, "biometricTask");
		HNObjectByReference resultRef = new HNObjectByReference();
		NResult.check(NBiometricEnginePerformTaskAsync(getHandle(), biometricTask.getHandle(), resultRef));
		HNObject value = resultRef.getValue();
		try {
			NAsyncOperation<NBiometricTask> operation = NAsyncOperation.fromHandle(value);
			value = null;
			return operation;
		} finally {
			unref(value);
		}
	}

	/**
	 * Performs task asynchronously.
	 *
	 * @param biometricTask Task to be performed.
	 * @param state State to pass to completion handler.
	 * @param handler Completion handler to call on completion.
	 */
	public final <A> void performTask(NBiometricTask biometricTask, final A state,
			final CompletionHandler<NBiometricTask, ? super A> handler) {
		Objects.requireNonNull(biometricTask, "biometricTask");
		// Neither state nor handler is null-checked here; only the task is required.
		HNObjectByReference resultRef = new HNObjectByReference();
		// Starts the same native asynchronous call as performTaskAsync. Only the way completion is
		// delivered differs.
		NResult.check(NBiometricEnginePerformTaskAsync(getHandle(), biometricTask.getHandle(), resultRef));
		HNObject value = resultRef.getValue();
		try {
			// Registration takes over the operation handle. The caller gets no operation object,
			// so completion is reported only through handler, together with state.
			NCompletionHandler.register(value, state, handler);
			// Cleared only after registration succeeds, so the finally never releases a handle the
			// registration now holds. If register throws, the handle is unreferenced below.
			value = null;
		} finally {
			unref(value);
		}
	}

	/**
	 * Enrolls a biometric subject to the default gallery.
	 *
	 * @param subject Subject to enroll.
	 * @return Status of the enroll operation.
	 * @see #enroll(NSubject, boolean)
	 */
	public final NBiometricStatus enroll(NSubject subject) {
		// Defaults to interactive mode by passing false for nonInteractive.
		return enroll(subject, false);
	}

	/**
	 * Enrolls a biometric subject to the default gallery.
	 *
	 * @param subject Subject to enroll.
	 * @param nonInteractive Non-interactive mode flag.
	 * @return Status of the enroll operation.
	 * @see #enroll(NSubject)
	 */
	public final NBiometricStatus enroll(NSubject subject, boolean nonInteractive) {
		Objects.requireNonNull(subject, "subject");
		IntByReference resultRef = new IntByReference();
		// The outcome arrives in two forms. A failing result code throws through check, while the
		// enroll status is returned as a value for the caller to inspect.
		NResult.check(NBiometricEngineEnroll(getHandle(), subject.getHandle(), nonInteractive, resultRef));
		// The int written by the native call is mapped to the enum. Any status, including an
		// unsuccessful one, is returned rather than thrown.
		return NBiometricStatus.get(resultRef.getValue());
	}

	/**
	 * Asynchronously enrolls a biometric subject to the default gallery.
	 *
	 * @param subject Subject to enroll.
	 * @return The asynchronous operation of enroll.
	 * @see #enrollAsync(NSubject, boolean)
	 */
	public final NAsyncOperation<NBiometricStatus> enrollAsync(NSubject subject) {
		// Defaults to interactive mode by passing false for nonInteractive.
		return enrollAsync(subject, false);
	}

	/**
	 * Asynchronously enrolls a biometric subject to the default gallery.
	 *
	 * @param subject Subject to enroll.
	 * @param nonInteractive Non-interactive mode flag.
	 * @return The asynchronous operation of enroll.
	 * @see #enrollAsync(NSubject)
	 */
	public final NAsyncOperation<NBiometricStatus> enrollAsync(NSubject subject, boolean nonInteractive) {
		Objects.requireNonNull(subject, "subject");
		HNObjectByReference resultRef = new HNObjectByReference();
		NResult.check(NBiometricEngineEnrollAsync(getHandle(), subject.getHandle(), nonInteractive, resultRef));
		HNObject value = resultRef.getValue();
		try {
			NAsyncOperation<NBiometricStatus> operation = NAsyncOperation.fromHandle(value);
			value = null;
			return operation;
		} finally {
			unref(value);
		}
	}

	/**
	 * Asynchronously enrolls a biometric subject to the default gallery.
	 *
	 * @param subject Subject to enroll.
	 * @param state State to pass to completion handler.
	 * @param handler Completion handler to call on completion.
	 * @see #enroll(NSubject, boolean, Object, CompletionHandler)
	 */
	public final <A> void enroll(NSubject subject, A state, CompletionHandler<NBiometricStatus, ? super A> handler) {
		// Defaults to interactive mode by passing false for nonInteractive.
		enroll(subject, false, state, handler);
	}

	/**
	 * Asynchronously enrolls a biometric subject to the default gallery.
	 *
	 * @param subject Subject to enroll.
	 * @param nonInteractive Non-interactive mode flag.
	 * @param state State to pass to completion handler.
	 * @param handler Completion handler to call on completion.
	 * @see #enroll(NSubject, Object, CompletionHandler)
	 */
	public final <A> void enroll(NSubject subject, boolean nonInteractive, A state,
			CompletionHandler<NBiometricStatus, ? super A> handler) {
		Objects.requireNonNull(subject, "subject");
		HNObjectByReference resultRef = new HNObjectByReference();
		// Same native call as enrollAsync. This overload differs only in delivering completion
		// through the handler.
		NResult.check(NBiometricEngineEnrollAsync(getHandle(), subject.getHandle(), nonInteractive, resultRef));
		HNObject value = resultRef.getValue();
		try {
			NCompletionHandler.register(value, state, handler);
			value = null;
		} finally {
			unref(value);
		}
	}

	/**
	 * Extracts the template, which contains all specified biometrics modalities from subject's biometric data.
	 *
	 * If an error occurs, exception will be thrown.
	 *
	 * @param subject Subject that contains biometric data used for template extraction.
	 * @return Status of the synchronous operation.
	 */
	public final NBiometricStatus createTemplate(NSubject subject) {
		Objects.requireNonNull(subject, "subject");
		IntByReference resultRef = new IntByReference();
		NResult.check(NBiometricEngineCreateTemplate(getHandle(), subject.getHandle(), resultRef));
		return NBiometricStatus.get(resultRef.getValue());
	}

	/**
	 * Extracts the template, which contains all specified biometrics modalities from subject's biometric data.
	 *
	 * If an error occurs, exception will be thrown.
	 *
	 * @param subject Subject that contains biometric data used for template extraction.
	 * @return Status of the asynchronous operation of template extraction.
	 */
	public final NAsyncOperation<NBiometricStatus> createTemplateAsync(NSubject subject) {
		Objects.requireNonNull(subject, "subject");
		HNObjectByReference resultRef = new HNObjectByReference();
		NResult.check(NBiometricEngineCreateTemplateAsync(getHandle(), subject.getHandle(), resultRef));
		HNObject value = resultRef.getValue();
		try {
			// Same hand-off as the other async methods: the finally releases the handle only if
			// NAsyncOperation.fromHandle throws.
			NAsyncOperation<NBiometricStatus> operation = NAsyncOperation.fromHandle(value);
			value = null;
			return operation;
		} finally {
			unref(value);
		}
	}

	/**
	 * Extracts the template, which contains all specified biometrics modalities from subject's biometric data.
	 *
	 * If an error occurs, exception will be thrown.
	 *
	 * @param subject Subject that contains biometric data used for template extraction.
	 * @param state State to pass to completion handler.
	 * @param handler Completion handler to call on completion.
	 */
	public final <A> void createTemplate(NSubject subject, A state, CompletionHandler<NBiometricStatus, ? super A> handler) {
		Objects.requireNonNull(subject, "subject");
		HNObjectByReference resultRef = new HNObjectByReference();
		NResult.check(NBiometricEngineCreateTemplateAsync(getHandle(), subject.getHandle(), resultRef));
		HNObject value = resultRef.getValue();
		try {
			// Registration takes the operation handle. The finally unreferences it only if
			// register throws.
			NCompletionHandler.register(value, state, handler);
			value = null;
		} finally {
			unref(value);
		}
	}

	/**
	 * Identifies the subject in the default gallery.
	 *
	 * If an error occurs, exception will be thrown. Identification settings set in engine are used.
	 *
	 * @param subject Subject that contains template which should be identified.
	 * @return Status of the identify operation.
	 */
	public final NBiometricStatus identify(NSubject subject) {
		Objects.requireNonNull(subject, "subject");
		IntByReference resultRef = new IntByReference();
		NResult.check(NBiometricEngineIdentify(getHandle(), subject.getHandle(), resultRef));
		return NBiometricStatus.get(resultRef.getValue());
	}

	/**
	 * Identifies the subject in the default gallery. Identification settings set in engine are used.
	 *
	 * If an error occurs, exception will be thrown.
	 *
	 * @param subject Subject that contains template which should be identified.
	 * @return The asynchronous operation of identify.
	 */
	public final NAsyncOperation<NBiometricStatus> identifyAsync(NSubject subject) {
		Objects.requireNonNull(subject, "subject");
		HNObjectByReference resultRef = new HNObjectByReference();
		NResult.check(NBiometricEngineIdentifyAsync(getHandle(), subject.getHandle(), resultRef));
		HNObject value = resultRef.getValue();
		try {
			NAsyncOperation<NBiometricStatus> operation = NAsyncOperation.fromHandle(value);
			value = null;
			return operation;
		} finally {
			unref(value);
		}
	}

	/**
	 * Asynchronously identifies the subject in the default gallery. Identification settings set in
	 * engine are used.
	 *
	 * If an error occurs, exception will be thrown.
	 *
	 * @param subject Subject that contains template which should be identified.
	 * @param state State to pass to completion handler.
	 * @param handler Completion handler to call on completion.
	 */
	public final <A> void identify(NSubject subject, A state, CompletionHandler<NBiometricStatus, ? super A> handler) {
		Objects.requireNonNull(subject, "subject");
		HNObjectByReference resultRef = new HNObjectByReference();
		NResult.check(NBiometricEngineIdentifyAsync(getHandle(), subject.getHandle(), resultRef));
		HNObject value = resultRef.getValue();
		try {
			NCompletionHandler.register(value, state, handler);
			value = null;
		} finally {
			unref(value);
		}
	}

	/**
	 * Verifies the subject against those stored in the default gallery.
	 *
	 * If an error occurs, exception will be thrown. Verification settings set in engine are used.
	 *
	 * @param subject Subject that contains template which should be verified.
	 * @return Status of the verify operation.
	 */
	public final NBiometricStatus verify(NSubject subject) {
		Objects.requireNonNull(subject, "subject");
		IntByReference resultRef = new IntByReference();
		NResult.check(NBiometricEngineVerify(getHandle(), subject.getHandle(), resultRef));
		return NBiometricStatus.get(resultRef.getValue());
	}

	/**
	 * Verifies the subject against those stored in the default gallery.
	 *
	 * If an error occurs, exception will be thrown.
	 *
	 * @param subject Subject that contains template which should be verified.
	 * @return The asynchronous operation of verify.
	 */
	public final NAsyncOperation<NBiometricStatus> verifyAsync(NSubject subject) {
		Objects.requireNonNull(subject, "subject");
		HNObjectByReference resultRef = new HNObjectByReference();
		NResult.check(NBiometricEngineVerifyAsync(getHandle(), subject.getHandle(), resultRef));
		HNObject value = resultRef.getValue();
		try {
			NAsyncOperation<NBiometricStatus> operation = NAsyncOperation.fromHandle(value);
			value = null;
			return operation;
		} finally {
			unref(value);
		}
	}

	/**
	 * Asynchronously verifies the subject against those stored in the default gallery.
	 *
	 * If an error occurs, exception will be thrown.
	 *
	 * @param subject Subject that contains template which should be verified.
	 * @param state State to pass to completion handler.
	 * @param handler Completion handler to call on completion.
	 */
	public final <A> void verify(NSubject subject, A state, CompletionHandler<NBiometricStatus, ? super A> handler) {
		Objects.requireNonNull(subject, "subject");
		HNObjectByReference resultRef = new HNObjectByReference();
		NResult.check(NBiometricEngineVerifyAsync(getHandle(), subject.getHandle(), resultRef));
		HNObject value = resultRef.getValue();
		try {
			NCompletionHandler.register(value, state, handler);
			value = null;
		} finally {
			unref(value);
		}
	}

	/**
	 * Verifies the subject against other one offline.
	 *
	 * If an error occurs, exception will be thrown.
	 *
	 * @param subject Subject which should be verified against other subject.
	 * @param otherSubject Subject used in verification of the first subject.
	 * @return Status of the verify offline operation.
	 */
	public final NBiometricStatus verify(NSubject subject, NSubject otherSubject) {
		Objects.requireNonNull(subject, "subject");
		Objects.requireNonNull(otherSubject, "otherSubject");
		IntByReference resultRef = new IntByReference();
		// The first subject goes in as the probe and the second as the native reference argument.
		// Both must be non-null.
		NResult.check(NBiometricEngineVerifyOffline(getHandle(), subject.getHandle(), otherSubject.getHandle(), resultRef));
		return NBiometricStatus.get(resultRef.getValue());
	}

	/**
	 * Verifies the subject against other one offline.
	 *
	 * If an error occurs, exception will be thrown.
	 *
	 * @param subject Subject which should be verified against other subject.
	 * @param otherSubject Subject used in verification of the first subject.
	 * @return The asynchronous operation of verify offline.
	 */
	public final NAsyncOperation<NBiometricStatus> verifyAsync(NSubject subject, NSubject otherSubject) {
		Objects.requireNonNull(subject, "subject");
		Objects.requireNonNull(otherSubject, "otherSubject");
		HNObjectByReference resultRef = new HNObjectByReference();
		NResult.check(NBiometricEngineVerifyOfflineAsync(getHandle(), subject.getHandle(), otherSubject.getHandle(), resultRef));
		HNObject value = resultRef.getValue();
		try {
			NAsyncOperation<NBiometricStatus> operation = NAsyncOperation.fromHandle(value);
			value = null;
			return operation;
		} finally {
			unref(value);
		}
	}

	/**
	 * Asynchronously verifies the subject against other one offline.
	 *
	 * If an error occurs, exception will be thrown.
	 *
	 * @param subject Subject which should be verified against other subject.
	 * @param otherSubject Subject used in verification of the first subject.
	 * @param state State to pass to completion handler.
	 * @param handler Completion handler to call on completion.
	 */
	public final <A> void verify(NSubject subject, NSubject otherSubject, A state,
			CompletionHandler<NBiometricStatus, ? super A> handler) {
		Objects.requireNonNull(subject, "subject");
		Objects.requireNonNull(otherSubject, "otherSubject");
		HNObjectByReference resultRef = new HNObjectByReference();
		NResult.check(NBiometricEngineVerifyOfflineAsync(getHandle(), subject.getHandle(), otherSubject.getHandle(), resultRef));
		HNObject value = resultRef.getValue();
		try {
			NCompletionHandler.register(value, state, handler);
			value = null;
		} finally {
			unref(value);
		}
	}

	/**
	 * Deletes subject by its ID from the default gallery.
	 *
	 * If an error occurs, exception will be thrown.
	 *
	 * @param subjectId Subject ID to delete from default gallery.
	 * @return Status of the delete operation.
	 */
	public final NBiometricStatus delete(String subjectId) {
		IntByReference resultRef = new IntByReference();
		// The ID is converted to a native string handle, which has to be disposed whatever the
		// native call does.
		NStringWrapper subjectIdRef = new NStringWrapper(subjectId);
		try {
			NResult.check(NBiometricEngineDelete(getHandle(), subjectIdRef.getHandle(), resultRef));
			return NBiometricStatus.get(resultRef.getValue());
		} finally {
			// Runs whether check throws or returns, so the native string is released on every
			// path.
			subjectIdRef.dispose();
		}
	}

	/**
	 * Deletes subject by its ID asynchronously from the default gallery.
	 *
	 * If an error occurs, exception will be thrown.
	 *
	 * @param subjectId Subject ID to delete from gallery.
	 * @return The asynchronous operation of delete.
	 */
	public final NAsyncOperation<NBiometricStatus> deleteAsync(String subjectId) {
		// Rejects a null ID before a native string is allocated for it.
		Objects.requireNonNull(subjectId, "subjectId");
		NStringWrapper subjectIdRef = new NStringWrapper(subjectId);
		try {
			HNObjectByReference resultRef = new HNObjectByReference();
			// The nested try below guards only the operation handle. The outer finally still
			// disposes the ID string on every path.
			NResult.check(NBiometricEngineDeleteAsync(getHandle(), subjectIdRef.getHandle(), resultRef));
			HNObject value = resultRef.getValue();
			try {
				NAsyncOperation<NBiometricStatus> operation = NAsyncOperation.fromHandle(value);
				value = null;
				return operation;
			} finally {
				unref(value);
			}
		} finally {
			// Disposed once the native call has returned and the operation has been wrapped,
			// whether that succeeded or threw.
			subjectIdRef.dispose();
		}
	}

	/**
	 * Asynchronously deletes subject by its ID from the default gallery.
	 *
	 * If an error occurs, exception will be thrown.
	 *
	 * @param subjectId Subject ID to delete from default gallery.
	 * @param state State to pass to completion handler.
	 * @param handler Completion handler to call on completion.
	 */
	public final <A> void delete(String subjectId, A state, CompletionHandler<NBiometricStatus, ? super A> handler) {
		Objects.requireNonNull(subjectId, "subjectId");
		NStringWrapper subjectIdRef = new NStringWrapper(subjectId);
		try {
			HNObjectByReference resultRef = new HNObjectByReference();
			// Same layering as deleteAsync: the inner finally covers the operation handle and the
			// outer one covers the ID string.
			NResult.check(NBiometricEngineDeleteAsync(getHandle(), subjectIdRef.getHandle(), resultRef));
			HNObject value = resultRef.getValue();
			try {
				NCompletionHandler.register(value, state, handler);
				value = null;
			} finally {
				unref(value);
			}
		} finally {
			// Disposed after registration, whether registration succeeded or threw.
			subjectIdRef.dispose();
		}
	}

	/**
	 * Removes all subjects from the default gallery.
	 *
	 * If an error occurs, exception will be thrown.
	 *
	 * @return Status of the clear operation.
	 */
	public final NBiometricStatus clear() {
		IntByReference resultRef = new IntByReference();
		NResult.check(NBiometricEngineClear(getHandle(), resultRef));
		return NBiometricStatus.get(resultRef.getValue());
	}

	/**
	 * Removes all subjects from the default gallery asynchronously.
	 *
	 * If an error occurs, exception will be thrown.
	 *
	 * @return The asynchronous operation of clear.
	 */
	public final NAsyncOperation<NBiometricStatus> clearAsync() {
		HNObjectByReference resultRef = new HNObjectByReference();
		NResult.check(NBiometricEngineClearAsync(getHandle(), resultRef));
		HNObject value = resultRef.getValue();
		try {
			NAsyncOperation<NBiometricStatus> operation = NAsyncOperation.fromHandle(value);
			value = null;
			return operation;
		} finally {
			unref(value);
		}
	}

	/**
	 * Asynchronously removes all subjects from the default gallery.
	 *
	 * If an error occurs, exception will be thrown.
	 *
	 * @param state State to pass to completion handler.
	 * @param handler Completion handler to call on completion.
	 */
	public final <A> void clear(A state, CompletionHandler<NBiometricStatus, ? super A> handler) {
		HNObjectByReference resultRef = new HNObjectByReference();
		NResult.check(NBiometricEngineClearAsync(getHandle(), resultRef));
		HNObject value = resultRef.getValue();
		try {
			NCompletionHandler.register(value, state, handler);
			value = null;
		} finally {
			unref(value);
		}
	}

	/**
	 * Checks if the default gallery stores a subject, and returns its status.
	 *
	 * If an error occurs, exception will be thrown.
	 *
	 * @param subject Subject whose ID will be used to check if subject is in gallery.
	 * @return Status of the get operation.
	 */
	public final NBiometricStatus get(NSubject subject) {
		Objects.requireNonNull(subject, "subject");
		IntByReference resultRef = new IntByReference();
		NResult.check(NBiometricEngineGet(getHandle(), subject.getHandle(), resultRef));
		return NBiometricStatus.get(resultRef.getValue());
	}

	/**
	 * Checks asynchronously if the default gallery stores a subject, and returns its status.
	 *
	 * If an error occurs, exception will be thrown.
	 *
	 * @param subject Subject whose ID will be used to check if subject is in gallery.
	 * @return The asynchronous operation.
	 */
	public final NAsyncOperation<NBiometricStatus> getAsync(NSubject subject) {
		Objects.requireNonNull(subject, "subject");
		HNObjectByReference resultRef = new HNObjectByReference();
		NResult.check(NBiometricEngineGetAsync(getHandle(), subject.getHandle(), resultRef));
		HNObject value = resultRef.getValue();
		try {
			NAsyncOperation<NBiometricStatus> operation = NAsyncOperation.fromHandle(value);
			value = null;
			return operation;
		} finally {
			unref(value);
		}
	}

	/**
	 * Asynchronously checks if the default gallery stores a subject, and returns its status.
	 *
	 * If an error occurs, exception will be thrown.
	 *
	 * @param subject Subject whose ID will be used to check if subject is in gallery.
	 * @param state State to pass to completion handler.
	 * @param handler Completion handler to call on completion.
	 */
	public final <A> void get(NSubject subject, A state, CompletionHandler<NBiometricStatus, ? super A> handler) {
		Objects.requireNonNull(subject, "subject");
		HNObjectByReference resultRef = new HNObjectByReference();
		NResult.check(NBiometricEngineGetAsync(getHandle(), subject.getHandle(), resultRef));
		HNObject value = resultRef.getValue();
		try {
			NCompletionHandler.register(value, state, handler);
			value = null;
		} finally {
			unref(value);
		}
	}

	/**
	 * Updates subject stored in the default gallery.
	 *
	 * If an error occurs, exception will be thrown.
	 *
	 * @param subject Subject to replace the subject with same ID in gallery.
	 * @return Result status of the operation.
	 */
	public final NBiometricStatus update(NSubject subject) {
		Objects.requireNonNull(subject, "subject");
		IntByReference resultRef = new IntByReference();
		NResult.check(NBiometricEngineUpdate(getHandle(), subject.getHandle(), resultRef));
		return NBiometricStatus.get(resultRef.getValue());
	}

	/**
	 * Updates subject stored in the default gallery asynchronously.
	 *
	 * If an error occurs, exception will be thrown.
	 *
	 * @param subject Subject to replace the subject with same ID in gallery.
	 * @return The asynchronous operation result.
	 */
	public final NAsyncOperation<NBiometricStatus> updateAsync(NSubject subject) {
		Objects.requireNonNull(subject, "subject");
		HNObjectByReference resultRef = new HNObjectByReference();
		NResult.check(NBiometricEngineUpdateAsync(getHandle(), subject.getHandle(), resultRef));
		HNObject value = resultRef.getValue();
		try {
			NAsyncOperation<NBiometricStatus> operation = NAsyncOperation.fromHandle(value);
			value = null;
			return operation;
		} finally {
			unref(value);
		}
	}

	/**
	 * Asynchronously updates subject stored in the default gallery.
	 *
	 * If an error occurs, exception will be thrown.
	 *
	 * @param subject Subject to replace the subject with same ID in gallery.
	 * @param state State to pass to completion handler.
	 * @param handler Completion handler to call on completion.
	 */
	public final <A> void update(NSubject subject, A state, CompletionHandler<NBiometricStatus, ? super A> handler) {
		Objects.requireNonNull(subject, "subject");
		HNObjectByReference resultRef = new HNObjectByReference();
		NResult.check(NBiometricEngineUpdateAsync(getHandle(), subject.getHandle(), resultRef));
		HNObject value = resultRef.getValue();
		try {
			NCompletionHandler.register(value, state, handler);
			value = null;
		} finally {
			unref(value);
		}
	}

	/**
	 * Returns the number of subjects stored in the default gallery.
	 *
	 * If an error occurs, exception will be thrown.
	 *
	 * @return Number of subjects.
	 */
	public final int getCount() {
		IntByReference resultRef = new IntByReference();
		NResult.check(NBiometricEngineGetCount(getHandle(), resultRef));
		return resultRef.getValue();
	}

	/**
	 * Returns the number of subjects stored in the default gallery asynchronously.
	 *
	 * If an error occurs, exception will be thrown.
	 *
	 * @return The asynchronous operation result of number of subjects.
	 */
	public final NAsyncOperation<Integer> getCountAsync() {
		HNObjectByReference resultRef = new HNObjectByReference();
		NResult.check(NBiometricEngineGetCountAsync(getHandle(), resultRef));
		HNObject value = resultRef.getValue();
		try {
			// The Integer type argument is not checked at run time, because of generic erasure.
			NAsyncOperation<Integer> operation = NAsyncOperation.fromHandle(value);
			value = null;
			return operation;
		} finally {
			unref(value);
		}
	}

	/**
	 * Asynchronously returns the number of subjects stored in the default gallery.
	 *
	 * If an error occurs, exception will be thrown.
	 *
	 * @param state State to pass to completion handler.
	 * @param handler Completion handler to call on completion.
	 */
	public final <A> void getCount(A state, CompletionHandler<Integer, ? super A> handler) {
		HNObjectByReference resultRef = new HNObjectByReference();
		NResult.check(NBiometricEngineGetCountAsync(getHandle(), resultRef));
		HNObject value = resultRef.getValue();
		try {
			NCompletionHandler.register(value, state, handler);
			value = null;
		} finally {
			unref(value);
		}
	}

	/**
	 * Retrieves all subject IDs from the default gallery.
	 *
	 * If an error occurs, exception will be thrown.
	 *
	 * @return Subjects' IDs array.
	 */
	public final String[] listIds() {
		PointerByReference arrayRef = new PointerByReference();
		IntByReference countRef = new IntByReference();
		NResult.check(NBiometricEngineListIds(getHandle(), arrayRef, countRef));
		// Both outputs are read only after check returns, because check throws on a failing result
		// code.
		Pointer array = arrayRef.getValue();
		int count = countRef.getValue();
		try {
			StringArray objArray = new StringArray(array, count, true, true);
			// The wrapper now owns the native array; it is freed here only when wrapping fails.
			array = null;
			// The count is cleared together with the pointer. After a successful wrap, the finally
			// passes freeStringArray a null array and zero length rather than the real length.
			count = 0;
			try {
				// The return value is computed before the finally disposes the wrapper, so the
				// Java strings are read while the native array is still held.
				return objArray.getObjectArray();
			} finally {
				objArray.dispose();
			}
		} finally {
			// Gets the original pointer and count only when the StringArray constructor throws.
			// Otherwise it receives null and 0.
			NTypes.freeStringArray(array, count);
		}
	}

	/**
	 * Retrieves all subject IDs from the default gallery asynchronously.
	 *
	 * If an error occurs, exception will be thrown.
	 *
	 * @return The asynchronous operation result.
	 */
	public final NAsyncOperation<String[]> listIdsAsync() {
		HNObjectByReference resultRef = new HNObjectByReference();
		NResult.check(NBiometricEngineListIdsAsync(getHandle(), resultRef));
		HNObject value = resultRef.getValue();
		try {
			NAsyncOperation<String[]> operation = NAsyncOperation.fromHandle(value);
			value = null;
			return operation;
		} finally {
			unref(value);
		}
	}

	/**
	 * Asynchronously retrieves all subject IDs from the default gallery.
	 *
	 * If an error occurs, exception will be thrown.
	 *
	 * @param state State to pass to completion handler.
	 * @param handler Completion handler to call on completion.
	 */
	public final <A> void listIds(A state, CompletionHandler<String[], ? super A> handler) {
		HNObjectByReference resultRef = new HNObjectByReference();
		NResult.check(NBiometricEngineListIdsAsync(getHandle(), resultRef));
		HNObject value = resultRef.getValue();
		try {
			NCompletionHandler.register(value, state, handler);
			value = null;
		} finally {
			unref(value);
		}
	}

	/**
	 * Takes gallery snapshot which is a collection of copies of all stored subjects in the default gallery.
	 *
	 * If an error occurs, exception will be thrown.
	 *
	 * @return Array of subjects.
	 */
	public final NSubject[] list() {
		PointerByReference arrayRef = new PointerByReference();
		IntByReference countRef = new IntByReference();
		NResult.check(NBiometricEngineList(getHandle(), arrayRef, countRef));
		Pointer array = arrayRef.getValue();
		int count = countRef.getValue();
		try {
			NObjectArray<NSubject> objArray = new NObjectArray<NSubject>(NSubject.class, array, count);
			// The object array takes over the returned subject handles and the native array.
			// Clearing array and count keeps the outer finally from releasing them a second time.
			array = null;
			count = 0;
			try {
				// Evaluated before the inner finally disposes objArray, so the NSubject wrappers
				// are built while the native array is still owned.
				return objArray.getObjectArray();
			} finally {
				objArray.dispose();
			}
		} finally {
			// Releases the subject references from the native call only when wrapping them failed.
			unrefArray(array, count);
		}
	}

	/**
	 * Takes gallery snapshot asynchronously, which is a collection of copies of all stored subjects
	 * in the default gallery.
	 *
	 * If an error occurs, exception will be thrown.
	 *
	 * @return The asynchronous operation result.
	 */
	public final NAsyncOperation<NSubject[]> listAsync() {
		HNObjectByReference resultRef = new HNObjectByReference();
		NResult.check(NBiometricEngineListAsync(getHandle(), resultRef));
		HNObject value = resultRef.getValue();
		try {
			NAsyncOperation<NSubject[]> operation = NAsyncOperation.fromHandle(value);
			value = null;
			return operation;
		} finally {
			unref(value);
		}
	}

	/**
	 * Asynchronously takes gallery snapshot, which is a collection of copies of all stored subjects
	 * in the default gallery.
	 *
	 * If an error occurs, exception will be thrown.
	 *
	 * @param state State to pass to completion handler.
	 * @param handler Completion handler to call on completion.
	 */
	public final <A> void list(A state, CompletionHandler<NSubject[], ? super A> handler) {
		HNObjectByReference resultRef = new HNObjectByReference();
		NResult.check(NBiometricEngineListAsync(getHandle(), resultRef));
		HNObject value = resultRef.getValue();
		try {
			NCompletionHandler.register(value, state, handler);
			value = null;
		} finally {
			unref(value);
		}
	}

	/**
	 * Detects faces on the specified image.
	 *
	 * @param image Image to detect faces.
	 * @return The face with the detected faces.
	 */
	public final NFace detectFaces(NImage image) {
		Objects.requireNonNull(image, "image");
		HNObjectByReference resultRef = new HNObjectByReference();
		NResult.check(NBiometricEngineDetectFaces(getHandle(), image.getHandle(), resultRef));
		HNObject value = resultRef.getValue();
		try {
			// The face handle is adopted by the NFace wrapper. If wrapping throws, the finally
			// releases it.
			NFace face = fromHandle(value, NFace.class);
			value = null;
			return face;
		} finally {
			unref(value);
		}
	}

	/**
	 * Asynchronously detects faces on the specified image.
	 *
	 * @param image Image to detect faces.
	 * @return The asynchronous operation of face detection.
	 */
	public final NAsyncOperation<NFace> detectFacesAsync(NImage image) {
		Objects.requireNonNull(image, "image");
		HNObjectByReference resultRef = new HNObjectByReference();
		NResult.check(NBiometricEngineDetectFacesAsync(getHandle(), image.getHandle(), resultRef));
		HNObject value = resultRef.getValue();
		try {
			NAsyncOperation<NFace> operation = NAsyncOperation.fromHandle(value);
			value = null;
			return operation;
		} finally {
			unref(value);
		}
	}

	/**
	 * Asynchronously detects faces on the specified image.
	 *
	 * @param image Image to detect faces.
	 * @param state State to pass to completion handler.
	 * @param handler Completion handler to call on completion.
	 */
	public final <A> void detectFaces(NImage image, A state, CompletionHandler<NFace, ? super A> handler) {
		Objects.requireNonNull(image, "image");
		HNObjectByReference resultRef = new HNObjectByReference();
		NResult.check(NBiometricEngineDetectFacesAsync(getHandle(), image.getHandle(), resultRef));
		HNObject value = resultRef.getValue();
		try {
			NCompletionHandler.register(value, state, handler);
			value = null;
		} finally {
			unref(value);
		}
	}

	/**
	 * Gets maximal time for an operation to complete.
	 *
	 * @return Operation timeout.
	 */
	public final long getTimeout() {
		// The native property holds a duration in its own representation. NTypes.toDuration
		// converts it to the long returned here, and setTimeout applies the reverse conversion.
		return NTypes.toDuration(getProperty("Timeout", Long.class));
	}

	/**
	 * Sets maximal time for an operation to complete.
	 *
	 * @param value Operation timeout.
	 */
	public final void setTimeout(long value) {
		// Converted with toNativeDuration, so a value read back through getTimeout passes through
		// the matching inverse.
		setProperty("Timeout", Long.class, NTypes.toNativeDuration(value));
	}

	/**
	 * Returns maximal number of threads which biometric engine can utilize simultaneously.
	 *
	 * @return Maximal number of threads which biometric engine can utilize simultaneously.
	 */
	public final int getMaximalThreadCount() {
		// The Integer from getProperty is unboxed into an int, so a null property value would
		// throw NullPointerException here.
		return getProperty("MaximalThreadCount", Integer.class);
	}

	/**
	 * Sets maximal number of threads which biometric engine can utilize simultaneously.
	 *
	 * @param value Maximal number of threads which biometric engine can utilize simultaneously.
	 */
	public final void setMaximalThreadCount(int value) {
		setProperty("MaximalThreadCount", Integer.class, value);
	}

	/**
	 * Gets the default biographic data schema.
	 *
	 * @return Schema or <code>null</code> if it was not set.
	 */
	public final NBiographicDataSchema getBiographicDataSchema() {
		return getProperty("BiographicDataSchema", NBiographicDataSchema.class);
	}

	/**
	 * Sets the default biographic data schema.
	 *
	 * @param value Schema or null if it is not set.
	 */
	public final void setBiographicDataSchema(NBiographicDataSchema value) {
		setProperty("BiographicDataSchema", NBiographicDataSchema.class, value);
	}

	/**
	 * Gets the default gallery id which is used when no gallery provided on an operation.
	 */
	public final String getSelectedGalleryId() {
		// Returned as a String, so no unboxing applies and a null value reaches the caller
		// unchanged.
		return getProperty("SelectedGalleryId", String.class);
	}

	/**
	 * Sets the default gallery id which is used when no gallery provided on an operation.
	 */
	public final void setSelectedGalleryId(String value) {
		setProperty("SelectedGalleryId", String.class, value);
	}

	/**
	 * Gets biometric template format.
	 */
	public final BiometricTemplateFormat getBiometricTemplateFormat() {
		return getProperty("BiometricTemplateFormat", BiometricTemplateFormat.class);
	}

	/**
	 * Sets biometric template format.
	 */
	public final void setFingersTemplateSize(BiometricTemplateFormat value) {
		// Writes the "BiometricTemplateFormat" key, the same one getBiometricTemplateFormat reads.
		// It overloads setFingersTemplateSize, and the BiometricTemplateFormat parameter type
		// selects it.
		setProperty("BiometricTemplateFormat", BiometricTemplateFormat.class, value);
	}

	/**
	 * Determines whether to detect pattern class for extracted fingers from fingerprint images and
	 * include this information in extracted template.
	 */
	public final boolean isFingersDeterminePatternClass() {
		// Property keys are dotted per-modality names that must match the native side exactly. The
		// getter and setter of one setting always share the same key.
		return getProperty("Fingers.DeterminePatternClass", Boolean.class);
	}

	/**
	 * Determines whether to detect pattern class for extracted fingers from fingerprint images and
	 * include this information in extracted template.
	 */
	public final void setFingersDeterminePatternClass(boolean value) {
		setProperty("Fingers.DeterminePatternClass", Boolean.class, value);
	}

	/**
	 * Determines whether to calculate NFIQ value when creating fingers template and set it to
	 * properties of the extracted finger objects.
	 */
	public final boolean isFingersCalculateNFIQ() {
		// The key spells "Nfiq" in mixed case while the method names use NFIQ. Only the key string
		// reaches the native side.
		return getProperty("Fingers.CalculateNfiq", Boolean.class);
	}

	/**
	 * Determines whether to calculate NFIQ value when creating fingers template and set it to
	 * properties of the extracted finger objects.
	 */
	public final void setFingersCalculateNFIQ(boolean value) {
		setProperty("Fingers.CalculateNfiq", Boolean.class, value);
	}

	/**
	 * Determines whether to calculate NFIQ 2.0 value when creating fingers template and set it to
	 * properties of the extracted finger objects.
	 */
	public final boolean isFingersCalculateNFIQ2() {
		// A separate key from the NFIQ setting, so the two calculations are switched
		// independently.
		return getProperty("Fingers.CalculateNfiq2", Boolean.class);
	}

	/**
	 * Determines whether to calculate NFIQ 2.0 value when creating fingers template and set it to
	 * properties of the extracted finger objects.
	 */
	public final void setFingersCalculateNFIQ2(boolean value) {
		setProperty("Fingers.CalculateNfiq2", Boolean.class, value);
	}

	/**
	 * Determines whether to run presentation attack detection on fingerprint image when creating fingerprint
	 * template.
	 */
	public final boolean isFingersDetectPresentationAttack() {
		return getProperty("Fingers.DetectPresentationAttack", Boolean.class);
	}

	/**
	 * Determines whether to run presentation attack detection on fingerprint image when creating fingerprint
	 * template.
	 */
	public final void setFingersDetectPresentationAttack(boolean value) {
		setProperty("Fingers.DetectPresentationAttack", Boolean.class, value);
	}

	/**
	 * Gets threshold for fingerprint presentation attack detection, that is applied when creating fingerprint
	 * template.
	 */
	public final byte getFingersPresentationAttackDetectionThreshold() {
		// A Java byte holds -128 to 127, so the threshold is carried in that range through this
		// wrapper.
		return getProperty("Fingers.PresentationAttackDetectionThreshold", Byte.class);
	}

	/**
	 * Sets threshold for fingerprint presentation attack detection, that is applied when creating fingerprint
	 * template.
	 */
	public final void setFingersPresentationAttackDetectionThreshold(byte value) {
		setProperty("Fingers.PresentationAttackDetectionThreshold", Byte.class, value);
	}

	/**
	 * Determines whether to use fast extraction algorithm for fingers.
	 */
	public final boolean isFingersFastExtraction() {
		return getProperty("Fingers.FastExtraction", Boolean.class);
	}

	/**
	 * Determines whether to use fast extraction algorithm for fingers.
	 */
	public final void setFingersFastExtraction(boolean value) {
		setProperty("Fingers.FastExtraction", Boolean.class, value);
	}

	/**
	 * Template size when fingerprint template is being extracted.
	 */
	public final NTemplateSize getFingersTemplateSize() {
		return getProperty("Fingers.TemplateSize", NTemplateSize.class);
	}

	/**
	 * Template size when fingerprint template is being extracted.
	 */
	public final void setFingersTemplateSize(NTemplateSize value) {
		setProperty("Fingers.TemplateSize", NTemplateSize.class, value);
	}

	/**
	 * Minimal finger quality which is acceptable for enroll.
	 */
	public final byte getFingersQualityThreshold() {
		// Carried as Byte like the other thresholds in this class, and unboxed, so the same range
		// and null rules apply.
		return getProperty("Fingers.QualityThreshold", Byte.class);
	}

	/**
	 * Minimal finger quality which is acceptable for enroll.
	 */
	public final void setFingersQualityThreshold(byte value) {
		setProperty("Fingers.QualityThreshold", Byte.class, value);
	}

	/**
	 * Determines whether to include binarized fingerprint image to the template
	 * extracted from fingerprint image.
	 */
	public final boolean isFingersReturnBinarizedImage() {
		return getProperty("Fingers.ReturnBinarizedImage", Boolean.class);
	}

	/**
	 * Determines whether to include binarized fingerprint image to the template
	 * extracted from fingerprint image.
	 */
	public final void setFingersReturnBinarizedImage(boolean value) {
		setProperty("Fingers.ReturnBinarizedImage", Boolean.class, value);
	}

	/**
	 * Determines whether to include ridge skeleton image when building fingerprint template.
	 */
	public final boolean isFingersReturnRidgeSkeletonImage() {
		return getProperty("Fingers.ReturnRidgeSkeletonImage", Boolean.class);
	}

	/**
	 * Determines whether to include ridge skeleton image when building fingerprint template.
	 */
	public final void setFingersReturnRidgeSkeletonImage(boolean value) {
		setProperty("Fingers.ReturnRidgeSkeletonImage", Boolean.class, value);
	}

	/**
	 * Minimal minutia count required during finger extraction.
	 */
	public final int getFingersMinimalMinutiaCount() {
		return getProperty("Fingers.MinimalMinutiaCount", Integer.class);
	}

	/**
	 * Minimal minutia count required during finger extraction.
	 */
	public final void setFingersMinimalMinutiaCount(int value) {
		setProperty("Fingers.MinimalMinutiaCount", Integer.class, value);
	}

	/**
	 * Maximal rotation of finger that can be accepted.
	 */
	public final float getFingersMaximalRotation() {
		return getProperty("Fingers.MaximalRotation", Float.class);
	}

	/**
	 * Maximal rotation of finger that can be accepted.
	 */
	public final void setFingersMaximalRotation(float value) {
		setProperty("Fingers.MaximalRotation", Float.class, value);
	}

	/**
	 * Matching speed of fingers.
	 */
	public final NMatchingSpeed getFingersMatchingSpeed() {
		return getProperty("Fingers.MatchingSpeed", NMatchingSpeed.class);
	}

	/**
	 * Matching speed of fingers.
	 */
	public final void setFingersMatchingSpeed(NMatchingSpeed value) {
		setProperty("Fingers.MatchingSpeed", NMatchingSpeed.class, value);
	}

	/**
	 * Determines whether to include a thumbnail image of faces in the subject's template.
	 */
	public final boolean isFacesCreateThumbnailImage() {
		return getProperty("Faces.CreateThumbnailImage", Boolean.class);
	}

	/**
	 * Determines whether to include a thumbnail image of faces in the subject's template.
	 */
	public final void setFacesCreateThumbnailImage(boolean value) {
		setProperty("Faces.CreateThumbnailImage", Boolean.class, value);
	}

	/**
	 * Gets width of thumbnail image included in the subject's template.
	 */
	public final int getFacesThumbnailImageWidth() {
		return getProperty("Faces.ThumbnailImageWidth", Integer.class);
	}

	/**
	 * Sets width of thumbnail image included in the subject's template.
	 */
	public final void setFacesThumbnailImageWidth(int value) {
		setProperty("Faces.ThumbnailImageWidth", Integer.class, value);
	}

	/**
	 * Gets min distance between eyes.
	 */
	public final int getFacesMinimalInterOcularDistance() {
		return getProperty("Faces.MinimalInterOcularDistance", Integer.class);
	}

	/**
	 * Sets min distance between eyes.
	 */
	public final void setFacesMinimalInterOcularDistance(int value) {
		setProperty("Faces.MinimalInterOcularDistance", Integer.class, value);
	}

	/**
	 * Gets minimal confidence which is acceptable for segmenting.
	 */
	public final byte getFacesConfidenceThreshold() {
		return getProperty("Faces.ConfidenceThreshold", Byte.class);
	}

	/**
	 * Sets minimal confidence which is acceptable for segmenting.
	 */
	public final void setFacesConfidenceThreshold(byte value) {
		setProperty("Faces.ConfidenceThreshold", Byte.class, value);
	}

	/**
	 * Gets max roll of face which algorithm can extract.
	 */
	public final float getFacesMaximalRoll() {
		return getProperty("Faces.MaximalRoll", Float.class);
	}

	/**
	 * Sets max roll of face which algorithm can extract.
	 */
	public final void setFacesMaximalRoll(float value) {
		setProperty("Faces.MaximalRoll", Float.class, value);
	}

	/**
	 * Gets max yaw of face which algorithm can extract.
	 */
	public final float getFacesMaximalYaw() {
		return getProperty("Faces.MaximalYaw", Float.class);
	}

	/**
	 * Sets max yaw of face which algorithm can extract.
	 */
	public final void setFacesMaximalYaw(float value) {
		setProperty("Faces.MaximalYaw", Float.class, value);
	}

	/**
	 * Determines whether to detect all eye, nose, mouth, etc., feature points during extraction of
	 * faces.
	 */
	public final boolean isFacesDetectAllFeaturePoints() {
		return getProperty("Faces.DetectAllFeaturePoints", Boolean.class);
	}

	/**
	 * Determines whether to detect all eye, nose, mouth, etc., feature points during extraction of
	 * faces.
	 */
	public final void setFacesDetectAllFeaturePoints(boolean value) {
		setProperty("Faces.DetectAllFeaturePoints", Boolean.class, value);
	}

	/**
	 * Gets whether to detect base feature points during extraction of faces.
	 */
	@Deprecated
	public final boolean isFacesDetectBaseFeaturePoints() {
		// Deprecated together with its setter, yet it still reads its own key.
		return getProperty("Faces.DetectBaseFeaturePoints", Boolean.class);
	}

	/**
	 * Sets whether to detect base feature points during extraction of faces.
	 *
	 * @param value Parameter indicating if to detect base feature points.
	 */
	@Deprecated
	public final void setFacesDetectBaseFeaturePoints(boolean value) {
		setProperty("Faces.DetectBaseFeaturePoints", Boolean.class, value);
	}

	/**
	 * Gets whether gender of a person should be determined.
	 */
	public final boolean isFacesDetermineGender() {
		return getProperty("Faces.DetermineGender", Boolean.class);
	}

	/**
	 * Sets whether gender of a person should be determined.
	 */
	public final void setFacesDetermineGender(boolean value) {
		setProperty("Faces.DetermineGender", Boolean.class, value);
	}

	/**
	 * Gets whether to detect and populate subject's face properties.
	 */
	public final boolean isFacesDetectProperties() {
		return getProperty("Faces.DetectProperties", Boolean.class);
	}

	/**
	 * Sets whether to detect and populate subject's face properties.
	 */
	public final void setFacesDetectProperties(boolean value) {
		setProperty("Faces.DetectProperties", Boolean.class, value);
	}

	/**
	 * Gets whether expression of face image is recognized.
	 * @return True if expression is recognized, otherwise false.
	 */
	public final boolean isFacesRecognizeExpression() {
		return getProperty("Faces.RecognizeExpression", Boolean.class);
	}

	/**
	 * Sets whether expression of face image is recognized.
	 * @param value True if expression should be recognized, otherwise false.
	 */
	public final void setFacesRecognizeExpression(boolean value) {
		setProperty("Faces.RecognizeExpression", Boolean.class, value);
	}

	/**
	 * Gets whether emotion of face image is recognized.
	 * @return True if emotion is recognized, otherwise false.
	 */
	public final boolean isFacesRecognizeEmotion() {
		// The setter for this key appears further down, after the ethnicity and age pairs.
		return getProperty("Faces.RecognizeEmotion", Boolean.class);
	}

	/**
	 * Sets whether ethnicity or race of a person should be determined.
	 * @param value Parameter indicating if to determine ethnicity or not.
	 */
	public final void setFacesDetermineEthnicity(boolean value) {
		setProperty("Faces.DetermineEthnicity", Boolean.class, value);
	}

	/**
	 * Gets whether ethnicity or race of a person should be determined.
	 * @return True if person's ethnicity should be determined, otherwise false.
	 */
	public final boolean isFacesDetermineEthnicity() {
		return getProperty("Faces.DetermineEthnicity", Boolean.class);
	}

	/**
	 * Sets whether person's age should be determined.
	 * @param value Parameter indicating if to determine age or not.
	 */
	public final void setFacesDetermineAge(boolean value) {
		setProperty("Faces.DetermineAge", Boolean.class, value);
	}

	/**
	 * Gets whether person's age should be determined.
	 * @return True if person's age should be determined, otherwise false.
	 */
	public final boolean isFacesDetermineAge() {
		return getProperty("Faces.DetermineAge", Boolean.class);
	}

	/**
	 * Sets whether emotion of face image should be recognized.
	 * @param value Parameter indicating if to recognize emotion or not.
	 */
	public final void setFacesRecognizeEmotion(boolean value) {
		// Writes the same key that isFacesRecognizeEmotion reads.
		setProperty("Faces.RecognizeEmotion", Boolean.class, value);
	}

	/**
	 * Template size when face template is being extracted.
	 */
	public final NTemplateSize getFacesTemplateSize() {
		return getProperty("Faces.TemplateSize", NTemplateSize.class);
	}

	/**
	 * Template size when face template is being extracted.
	 */
	public final void setFacesTemplateSize(NTemplateSize value) {
		setProperty("Faces.TemplateSize", NTemplateSize.class, value);
	}

	/**
	 * Gets the minimal quality of a face image when extracting faces.
	 */
	public final byte getFacesQualityThreshold() {
		return getProperty("Faces.QualityThreshold", Byte.class);
	}

	/**
	 * Sets the minimal quality of a face image when extracting faces.
	 */
	public final void setFacesQualityThreshold(byte value) {
		setProperty("Faces.QualityThreshold", Byte.class, value);
	}

	/**
	 * Gets the minimal liveness score of a face image when extracting faces.
	 */
	public final byte getFacesLivenessThreshold() {
		// The getter and setter for this key are split around the liveness mode pair.
		return getProperty("Faces.LivenessThreshold", Byte.class);
	}

	/**
	 * Sets face liveness mode.
	 */
	public final void setFacesLivenessMode(NLivenessMode value) {
		// Same key as getFacesLivenessMode.
		setProperty("Faces.LivenessMode", NLivenessMode.class, value);
	}

	/**
	 * Gets face liveness mode.
	 */
	public final NLivenessMode getFacesLivenessMode() {
		return getProperty("Faces.LivenessMode", NLivenessMode.class);
	}

	/**
	 * Sets the minimal liveness score of a face image when extracting faces.
	 */
	public final void setFacesLivenessThreshold(byte value) {
		// Same key as getFacesLivenessThreshold.
		setProperty("Faces.LivenessThreshold", Byte.class, value);
	}

	/**
	 * Gets face liveness blink timeout.
	 */
	public final int getFacesLivenessBlinkTimeout() {
		return getProperty("Faces.LivenessBlinkTimeout", Integer.class);
	}

	/**
	 * Sets face liveness blink timeout.
	 */
	public final void setFacesLivenessBlinkTimeout(int value) {
		setProperty("Faces.LivenessBlinkTimeout", Integer.class, value);
	}

	/**
	 * Matching speed of faces.
	 */
	public final NMatchingSpeed getFacesMatchingSpeed() {
		return getProperty("Faces.MatchingSpeed", NMatchingSpeed.class);
	}

	/**
	 * Matching speed of faces.
	 */
	public final void setFacesMatchingSpeed(NMatchingSpeed value) {
		setProperty("Faces.MatchingSpeed", NMatchingSpeed.class, value);
	}

	/**
	 * Gets the width of the token face image.
	 */
	public final int getFacesTokenImageWidth() {
		return getProperty("Faces.TokenImageWidth", Integer.class);
	}

	/**
	 * Sets the width of the token face image.
	 */
	public final void setFacesTokenImageWidth(int value) {
		setProperty("Faces.TokenImageWidth", Integer.class, value);
	}

	/**
	 * Gets minimal quality of a token face image.
	 */
	public final byte getFacesTokenQualityThreshold() {
		return getProperty("Faces.TokenQualityThreshold", Byte.class);
	}

	/**
	 * Sets minimal quality of a token face image.
	 */
	public final void setFacesTokenQualityThreshold(byte value) {
		setProperty("Faces.TokenQualityThreshold", Byte.class, value);
	}

	/**
	 * Determines whether an image must be checked for ICAO compliance or not.
	 */
	public final boolean isFacesCheckIcaoCompliance() {
		return getProperty("Faces.CheckIcaoCompliance", Boolean.class);
	}

	/**
	 * Determines whether an image must be checked for ICAO compliance or not.
	 */
	public final void setFacesCheckIcaoCompliance(boolean value) {
		setProperty("Faces.CheckIcaoCompliance", Boolean.class, value);
	}

	/**
	 * Determines whether red eye is removed or not.
	 */
	public final boolean isFacesIcaoRemoveRedEye() {
		return getProperty("Faces.IcaoRemoveRedEye", Boolean.class);
	}

	/**
	 * Determines whether red eye is removed or not.
	 */
	public final void setFacesIcaoRemoveRedEye(boolean value) {
		setProperty("Faces.IcaoRemoveRedEye", Boolean.class, value);
	}

	/**
	 * Determines whether unnecessary background is cleaned from an image or not.
	 */
	public final boolean isFacesIcaoRemoveBackground() {
		return getProperty("Faces.IcaoRemoveBackground", Boolean.class);
	}

	/**
	 * Determines whether unnecessary background is cleaned from an image or not.
	 */
	public final void setFacesIcaoRemoveBackground(boolean value) {
		setProperty("Faces.IcaoRemoveBackground", Boolean.class, value);
	}

	/**
	 * Determines whether to use fast extraction algorithm for irises.
	 */
	public final boolean isIrisesFastExtraction() {
		return getProperty("Irises.FastExtraction", Boolean.class);
	}

	/**
	 * Determines whether to use fast extraction algorithm for irises.
	 */
	public final void setIrisesFastExtraction(boolean value) {
		setProperty("Irises.FastExtraction", Boolean.class, value);
	}

	/**
	 * Determines whether to try to detect cosmetic lenses on extracted iris images.
	 */
	public final boolean isIrisesDetectCosmeticLenses() {
		return getProperty("Irises.DetectCosmeticLenses", Boolean.class);
	}

	/**
	 * Determines whether to try to detect cosmetic lenses on extracted iris images.
	 */
	public final void setIrisesDetectCosmeticLenses(boolean value) {
		setProperty("Irises.DetectCosmeticLenses", Boolean.class, value);
	}

	/**
	 * Template size when iris template is being extracted.
	 */
	public final NTemplateSize getIrisesTemplateSize() {
		return getProperty("Irises.TemplateSize", NTemplateSize.class);
	}

	/**
	 * Template size when iris template is being extracted.
	 */
	public final void setIrisesTemplateSize(NTemplateSize value) {
		setProperty("Irises.TemplateSize", NTemplateSize.class, value);
	}

	/**
	 * Gets the minimal quality of an iris image when extracting irises.
	 */
	public final byte getIrisesQualityThreshold() {
		return getProperty("Irises.QualityThreshold", Byte.class);
	}

	/**
	 * Sets the minimal quality of an iris image when extracting irises.
	 */
	public final void setIrisesQualityThreshold(byte value) {
		setProperty("Irises.QualityThreshold", Byte.class, value);
	}

	/**
	 * Matching speed of irises.
	 */
	public final NMatchingSpeed getIrisesMatchingSpeed() {
		return getProperty("Irises.MatchingSpeed", NMatchingSpeed.class);
	}

	/**
	 * Matching speed of irises.
	 */
	public final void setIrisesMatchingSpeed(NMatchingSpeed value) {
		setProperty("Irises.MatchingSpeed", NMatchingSpeed.class, value);
	}

	/**
	 * Maximal rotation of iris that can be accepted.
	 */
	public final float getIrisesMaximalRotation() {
		return getProperty("Irises.MaximalRotation", Float.class);
	}

	/**
	 * Maximal rotation of iris that can be accepted.
	 */
	public final void setIrisesMaximalRotation(float value) {
		setProperty("Irises.MaximalRotation", Float.class, value);
	}

	/**
	 * Template size when palm template is being extracted.
	 */
	public final NTemplateSize getPalmsTemplateSize() {
		return getProperty("Palms.TemplateSize", NTemplateSize.class);
	}

	/**
	 * Template size when palm template is being extracted.
	 */
	public final void setPalmsTemplateSize(NTemplateSize value) {
		setProperty("Palms.TemplateSize", NTemplateSize.class, value);
	}

	/**
	 * Minimal palm quality which is acceptable for enroll.
	 */
	public final byte getPalmsQualityThreshold() {
		return getProperty("Palms.QualityThreshold", Byte.class);
	}

	/**
	 * Minimal palm quality which is acceptable for enroll.
	 */
	public final void setPalmsQualityThreshold(byte value) {
		setProperty("Palms.QualityThreshold", Byte.class, value);
	}

	/**
	 * Determines whether to include binarized palm print image to the template
	 * extracted from palm print image.
	 */
	public final boolean isPalmsReturnBinarizedImage() {
		return getProperty("Palms.ReturnBinarizedImage", Boolean.class);
	}

	/**
	 * Determines whether to include binarized palm print image to the template
	 * extracted from palm print image.
	 */
	public final void setPalmsReturnBinarizedImage(boolean value) {
		setProperty("Palms.ReturnBinarizedImage", Boolean.class, value);
	}

	/**
	 * Determines whether to include ridge skeleton image when building palm print template.
	 */
	public final boolean isPalmsReturnRidgeSkeletonImage() {
		return getProperty("Palms.ReturnRidgeSkeletonImage", Boolean.class);
	}

	/**
	 * Determines whether to include ridge skeleton image when building palm print template.
	 */
	public final void setPalmsReturnRidgeSkeletonImage(boolean value) {
		setProperty("Palms.ReturnRidgeSkeletonImage", Boolean.class, value);
	}

	/**
	 * Maximal rotation of palm that can be accepted.
	 */
	public final float getPalmsMaximalRotation() {
		return getProperty("Palms.MaximalRotation", Float.class);
	}

	/**
	 * Maximal rotation of palm that can be accepted.
	 */
	public final void setPalmsMaximalRotation(float value) {
		setProperty("Palms.MaximalRotation", Float.class, value);
	}

	/**
	 * Matching speed of palms.
	 */
	public final NMatchingSpeed getPalmsMatchingSpeed() {
		return getProperty("Palms.MatchingSpeed", NMatchingSpeed.class);
	}

	/**
	 * Matching speed of palms.
	 */
	public final void setPalmsMatchingSpeed(NMatchingSpeed value) {
		setProperty("Palms.MatchingSpeed", NMatchingSpeed.class, value);
	}

	/**
	 * Gets maximal size of a single file to be loaded into a voice sample.
	 */
	public final long getVoicesMaximalLoadedFileSize() {
		// Unboxed from Long with no duration conversion, unlike the timeout property.
		return getProperty("Voices.MaximalLoadedFileSize", Long.class);
	}

	/**
	 * Sets maximal size of a single file to be loaded into a voice sample.
	 */
	public final void setVoicesMaximalLoadedFileSize(long value) {
		setProperty("Voices.MaximalLoadedFileSize", Long.class, value);
	}

	/**
	 * Specifies to use unique phrases only.
	 */
	public final boolean isVoicesUniquePhrasesOnly() {
		return getProperty("Voices.UniquePhrasesOnly", Boolean.class);
	}

	/**
	 * Specifies to use unique phrases only.
	 */
	public final void setVoicesUniquePhrasesOnly(boolean value) {
		setProperty("Voices.UniquePhrasesOnly", Boolean.class, value);
	}

	/**
	 * Determines whether to extract text dependent features.
	 */
	public final boolean isVoicesExtractTextDependentFeatures() {
		return getProperty("Voices.ExtractTextDependentFeatures", Boolean.class);
	}

	/**
	 * Determines whether to extract text dependent features.
	 */
	public final void setVoicesExtractTextDependentFeatures(boolean value) {
		setProperty("Voices.ExtractTextDependentFeatures", Boolean.class, value);
	}

	/**
	 * Determines whether to extract text independent features.
	 */
	public final boolean isVoicesExtractTextIndependentFeatures() {
		return getProperty("Voices.ExtractTextIndependentFeatures", Boolean.class);
	}

	/**
	 * Determines whether to extract text independent features.
	 */
	public final void setVoicesExtractTextIndependentFeatures(boolean value) {
		setProperty("Voices.ExtractTextIndependentFeatures", Boolean.class, value);
	}

	/**
	 * Determines whether to return matching details in resulting match.
	 */
	public final boolean isMatchingWithDetails() {
		return getProperty("Matching.WithDetails", Boolean.class);
	}

	/**
	 * Determines whether to return matching details in resulting match.
	 */
	public final void setMatchingWithDetails(boolean value) {
		setProperty("Matching.WithDetails", Boolean.class, value);
	}

	/**
	 * Gets the maximal number of matching results.
	 */
	public final int getMatchingMaximalResultCount() {
		return getProperty("Matching.MaximalResultCount", Integer.class);
	}

	/**
	 * Sets the maximal number of matching results.
	 */
	public final void setMatchingMaximalResultCount(int value) {
		setProperty("Matching.MaximalResultCount", Integer.class, value);
	}

	/**
	 * Determines whether to return only the first matching result.
	 */
	public final boolean isMatchingFirstResultOnly() {
		return getProperty("Matching.FirstResultOnly", Boolean.class);
	}

	/**
	 * Determines whether to return only the first matching result.
	 */
	public final void setMatchingFirstResultOnly(boolean value) {
		setProperty("Matching.FirstResultOnly", Boolean.class, value);
	}

	/**
	 * Gets the matching score threshold.
	 */
	public final int getMatchingThreshold() {
		return getProperty("Matching.Threshold", Integer.class);
	}

	/**
	 * Sets the matching score threshold.
	 */
	public final void setMatchingThreshold(int value) {
		setProperty("Matching.Threshold", Integer.class, value);
	}

	/**
	 * Max size of list result.
	 */
	public final int getMaximalListResults() {
		// This key sits at the top level, not under "Matching."
		return getProperty("MaximalListResults", Integer.class);
	}

	/**
	 * Max size of list result.
	 */
	public final void setMaximalListResults(int value) {
		setProperty("MaximalListResults", Integer.class, value);
	}

	/**
	 * Each native returns an int result code that callers pass to NResult.check. Results come back
	 * only through the by-reference arguments.
	 */
	private static native int NBiometricEngineCreate(HNObjectByReference engine);

	private static native int NBiometricEngineTypeOf(HNObjectByReference result);

	private static native int NBiometricEngineInitialize(HNObject engine);

	private static native int NBiometricEngineInitializeAsync(HNObject engine, HNObjectByReference task);

	/**
	 * operations receives the flag value that NTypes.getValue builds from the EnumSet.
	 */
	private static native int NBiometricEngineCreateTask(HNObject engine, int operations, HNObject subject,
			HNObject matchedSubject, HNObjectByReference task);

	private static native int NBiometricEnginePerformTask(HNObject engine, HNObject task);

	/**
	 * The async natives return an operation handle through the last argument. The caller must wrap
	 * it, register it or release it.
	 */
	private static native int NBiometricEnginePerformTaskAsync(HNObject engine, HNObject task, HNObjectByReference result);

	private static native int NBiometricEngineEnroll(HNObject engine, HNObject subject, boolean nonInteractive,
			IntByReference status);

	private static native int NBiometricEngineEnrollAsync(HNObject engine, HNObject subject, boolean nonInteractive,
			HNObjectByReference result);

	private static native int NBiometricEngineCreateTemplate(HNObject engine, HNObject subject, IntByReference status);

	private static native int NBiometricEngineCreateTemplateAsync(HNObject engine, HNObject subject, HNObjectByReference result);

	private static native int NBiometricEngineIdentify(HNObject engine, HNObject probeSubject, IntByReference status);

	private static native int NBiometricEngineIdentifyAsync(HNObject engine, HNObject probeSubject, HNObjectByReference result);

	private static native int NBiometricEngineVerify(HNObject engine, HNObject probeSubject, IntByReference status);

	private static native int NBiometricEngineVerifyAsync(HNObject engine, HNObject probeSubject, HNObjectByReference result);

	private static native int NBiometricEngineVerifyOffline(HNObject engine, HNObject probeSubject, HNObject reference,
			IntByReference status);

	private static native int NBiometricEngineVerifyOfflineAsync(HNObject engine, HNObject probeSubject, HNObject reference,
			HNObjectByReference result);

	/**
	 * subjectId is a native string handle, obtained from NStringWrapper in the callers.
	 */
	private static native int NBiometricEngineDelete(HNObject engine, HNString subjectId, IntByReference status);

	private static native int NBiometricEngineDeleteAsync(HNObject engine, HNString subjectId, HNObjectByReference result);

	private static native int NBiometricEngineClear(HNObject engine, IntByReference status);

	private static native int NBiometricEngineClearAsync(HNObject engine, HNObjectByReference result);

	private static native int NBiometricEngineGet(HNObject engine, HNObject probeSubject, IntByReference status);

	private static native int NBiometricEngineGetAsync(HNObject engine, HNObject probeSubject, HNObjectByReference result);

	private static native int NBiometricEngineUpdate(HNObject engine, HNObject subject, IntByReference status);

	private static native int NBiometricEngineUpdateAsync(HNObject engine, HNObject subject, HNObjectByReference result);

	private static native int NBiometricEngineGetCount(HNObject engine, IntByReference count);

	private static native int NBiometricEngineGetCountAsync(HNObject engine, HNObjectByReference result);

	/**
	 * Fills subjectIds with a native array of strings and count with its length. The caller frees
	 * both through StringArray or freeStringArray.
	 */
	private static native int NBiometricEngineListIds(HNObject engine, PointerByReference subjectIds, IntByReference count);

	private static native int NBiometricEngineListIdsAsync(HNObject engine, HNObjectByReference result);

	/**
	 * Fills subjects with an array of count subject handles. They are released through
	 * NObjectArray or unrefArray.
	 */
	private static native int NBiometricEngineList(HNObject engine, PointerByReference subjects, IntByReference count);

	private static native int NBiometricEngineListAsync(HNObject engine, HNObjectByReference result);

	private static native int NBiometricEngineDetectFaces(HNObject engine, HNObject image, HNObjectByReference face);

	private static native int NBiometricEngineDetectFacesAsync(HNObject engine, HNObject image, HNObjectByReference result);
}
