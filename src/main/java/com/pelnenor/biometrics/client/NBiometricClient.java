/*
 * Wraps the native NBiometricClient library as a Java class. A static initializer loads the
 * library after the devices library, binds every private static native method here to it, and
 * registers a type query and a handle factory so native handles can be turned into
 * NBiometricClient objects. Each public method passes getHandle() to one native function and hands
 * the int result to NResult.check before reading any out-parameter. It then expands bitmasks into
 * EnumSets or wraps returned handles. Remote connections are reached through a nested collection
 * bound to the client's handle, captures come in blocking, NAsyncOperation and completion-handler
 * forms, and all change listeners share one static native callback.
 */
package com.pelnenor.biometrics.client;

import com.pelnenor.biometrics.NBiographicDataSchema;
import com.pelnenor.biometrics.NBiometric;
import com.pelnenor.biometrics.NBiometricConnection;
import com.pelnenor.biometrics.NBiometricEngine;
import com.pelnenor.biometrics.NBiometricOperation;
import com.pelnenor.biometrics.NBiometricStatus;
import com.pelnenor.biometrics.NBiometricType;
import com.pelnenor.biometrics.NSubject;
import com.pelnenor.devices.NCamera;
import com.pelnenor.devices.NDeviceManager;
import com.pelnenor.devices.NDevices;
import com.pelnenor.devices.NFScanner;
import com.pelnenor.devices.NIrisScanner;
import com.pelnenor.devices.NMicrophone;
import com.pelnenor.event.ChangeEvent;
import com.pelnenor.event.ChangeListener;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NCallback;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NModule;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.NObjectCollection;
import com.pelnenor.util.concurrent.CompletionHandler;
import com.pelnenor.util.concurrent.NAsyncOperation;
import com.pelnenor.util.concurrent.NCompletionHandler;
import com.sun.jna.Native;
import com.sun.jna.NativeLibrary;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.util.EnumSet;
import java.util.Objects;

public final class NBiometricClient extends NBiometricEngine {

	/**
	 * Library name handed to NativeLibrary.getInstance; JNA maps it to the platform's file name
	 * for a shared library.
	 */
	public static final String DLL_NAME = "NBiometricClient";
	/**
	 * Assigned once in the static block; if loading fails the class never initializes, so any code
	 * that reaches an instance sees it set.
	 */
	public static final NativeLibrary NATIVE_LIBRARY;

	static {
		try {
			// ensure the devices library is initialized first
			NDevices.NATIVE_LIBRARY.getClass();
			// Loads the library with the shared API options; a failure here, like any other in
			// this block, ends in the catch below.
			NATIVE_LIBRARY = NativeLibrary.getInstance(DLL_NAME, NTypes.API_OPTIONS);
			// JNA direct mapping: binds each native method declared in this class to the export of
			// the same name, so every native call below depends on this line having run.
			Native.register(NBiometricClient.class, NATIVE_LIBRARY);
			// Registers the native type query together with a factory that turns a handle into an
			// NBiometricClient, keyed on this class.
			NTypeMap.add(new NCore.NativeTypeOf() {

				@Override
				public int typeOf(HNObjectByReference phType) {
					return NBiometricClientTypeOf(phType);
				}
			}, NBiometricClient.class, new NObject.FromHandle() {

				@Override
				public NObject fromHandle(HNObject handle) {
					// Wraps an existing handle through the private constructor with incRef false,
					// unlike the public constructor, which passes true.
					return new NBiometricClient(handle, false);
				}
			}, NBiometricConnection.class, NDeviceManager.class);
		} catch (Throwable th) {
			// Rethrowing as ExceptionInInitializerError makes class initialization fail; the JVM
			// then reports NoClassDefFoundError on later attempts to use the class.
			throw new ExceptionInInitializerError(th);
		}
	}

	/**
	 * Asks the library for its module object through an out-parameter and returns it wrapped as an
	 * NModule.
	 */
	public static NModule nativeModuleOf() {
		HNObjectByReference phModule = new HNObjectByReference();
		NResult.check(NBiometricClientModuleOf(phModule));
		HNObject hModule = phModule.getValue();
		// the wrapper takes ownership; the handle is released only if wrapping fails
		try {
			NModule module = NObject.fromHandle(hModule, true, true, NModule.class);
			hModule = null;
			return module;
		} finally {
			NObject.unref(hModule);
		}
	}

	/**
	 * Same wrap-then-clear sequence as nativeModuleOf, using the inherited fromHandle to return
	 * the type reported by NBiometricClientTypeOf.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NBiometricClientTypeOf(phType));
		HNObject hType = phType.getValue();
		try {
			NType type = fromHandle(hType, true, true, NType.class);
			hType = null;
			return type;
		} finally {
			NObject.unref(hType);
		}
	}

	/**
	 * Creates a native client and returns its raw handle; the out-parameter is read only after
	 * NResult.check has examined the create result.
	 */
	private static HNObject create() {
		HNObjectByReference phClient = new HNObjectByReference();
		NResult.check(NBiometricClientCreate(phClient));
		return phClient.getValue();
	}

	/**
	 * Collection view over the client's remote connections: it stores no elements itself and
	 * routes each supported operation to a native function on the owner handle passed in as the
	 * owner argument.
	 */
	public static final class RemoteConnectionCollection
					extends NObjectCollection<NRemoteBiometricConnection> {

		RemoteConnectionCollection(NBiometricClient owner) {
			super(NRemoteBiometricConnection.class, owner);
		}

		@Override
		protected int clearNative(HNObject owner) {
			return NBiometricClientClearRemoteConnections(owner);
		}

		@Override
		protected int getNative(HNObject owner, int index, HNObjectByReference object) {
			return NBiometricClientGetRemoteConnection(owner, index, object);
		}

		@Override
		protected int setCapacityNative(HNObject owner, int capacity) {
			return NBiometricClientSetRemoteConnectionCapacity(owner, capacity);
		}

		@Override
		protected int getCapacityNative(HNObject owner, IntByReference capacity) {
			return NBiometricClientGetRemoteConnectionCapacity(owner, capacity);
		}

		/**
		 * Change notifications, the object transform, removeRange, the allocated-array getAll and
		 * remove-by-object are not offered by this collection; each of these hooks throws
		 * UnsupportedOperationException.
		 */
		@Override
		protected int addCollectionChangedNative(HNObject owner, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject owner, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int sizeNative(HNObject owner, IntByReference size) {
			return NBiometricClientGetRemoteConnectionCount(owner, size);
		}

		@Override
		protected int removeNative(HNObject owner, int index) {
			return NBiometricClientRemoveRemoteConnectionAt(owner, index);
		}

		@Override
		protected int removeRangeNative(HNObject owner, int start, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllNative(HNObject owner, NObjectArray<NRemoteBiometricConnection> remoteConnections,
						int allocated) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject owner, PointerByReference remoteConnections, IntByReference count) {
			// Bulk read in which the native side supplies the array pointer and the count through
			// the two out-parameters.
			return NBiometricClientGetRemoteConnections(owner, remoteConnections, count);
		}

		@Override
		protected int setNative(HNObject owner, int index, HNObject object) {
			return NBiometricClientSetRemoteConnection(owner, index, object);
		}

		/**
		 * Appends and reports the new position through index; addNative below inserts at a
		 * caller-given index instead.
		 */
		@Override
		protected int addWithOutIndexNative(HNObject owner, HNObject object, IntByReference index) {
			return NBiometricClientAddRemoteConnection(owner, object, index);
		}

		@Override
		protected int addNative(HNObject owner, int index, HNObject object) {
			return NBiometricClientInsertRemoteConnection(owner, index, object);
		}

		@Override
		protected int removeWithOutIndexNative(HNObject owner, HNObject object, IntByReference removed) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Reports the out-array bulk read as available, matching getAllOutNative, which is
		 * implemented, while getAllNative throws.
		 */
		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

		/**
		 * Creates a cluster connection from address, port and id on the owner client and returns
		 * it wrapped. The address string wrapper is disposed in the outer finally, whether the
		 * native call, the check or the wrapping fails.
		 */
		public NClusterBiometricConnection addToCluster(String address, int port, int id) {
			NStringWrapper sAddress = new NStringWrapper(address);
			try {
				HNObjectByReference connectionRef = new HNObjectByReference();
				NResult.check(NBiometricClientAddRemoteConnectionToClusterN(owner.getHandle(), sAddress.getHandle(),
								port, id, connectionRef));
				HNObject hConnection = connectionRef.getValue();
				try {
					NClusterBiometricConnection connection = NObject.fromHandle(hConnection, true, true, NClusterBiometricConnection.class);
					hConnection = null;
					return connection;
				} finally {
					NObject.unref(hConnection);
				}
			} finally {
				sAddress.dispose();
			}
		}
	}

	/**
	 * One collection object per wrapper, fixed at construction, so getRemoteConnections returns
	 * the same instance on every call.
	 */
	private final RemoteConnectionCollection remoteConnections;

	/**
	 * Reached from the registered handle factory and from the public constructor; the collection
	 * is built after super so that it refers to an owner already holding its handle.
	 */
	private NBiometricClient(HNObject handle, boolean incRef) {
		super(handle, incRef);
		remoteConnections = new RemoteConnectionCollection(this);
	}

	public NBiometricClient() {
		// create() runs before the superclass constructor, so a rejected native create stops
		// construction before any wrapper state exists.
		this(create(), true);
	}

	/**
	 * The native side returns the enabled types as one int bitmask, which NBiometricType.getSet
	 * expands into an EnumSet.
	 */
	public EnumSet<NBiometricType> getBiometricTypes() {
		IntByReference types = new IntByReference();
		NResult.check(NBiometricClientGetBiometricTypes(getHandle(), types));
		return NBiometricType.getSet(types.getValue());
	}

	public void setBiometricTypes(EnumSet<NBiometricType> types) {
		// A null set is rejected here rather than passed to NTypes.getValue, which packs the set
		// back into the int form that getBiometricTypes reads.
		Objects.requireNonNull(types);
		NResult.check(NBiometricClientSetBiometricTypes(getHandle(), NTypes.getValue(types)));
	}

	public boolean isUseDeviceManager() {
		BooleanByReference useDeviceManager = new BooleanByReference();
		NResult.check(NBiometricClientGetUseDeviceManager(getHandle(), useDeviceManager));
		return useDeviceManager.getValue();
	}

	public void setUseDeviceManager(boolean useDeviceManager) {
		NResult.check(NBiometricClientSetUseDeviceManager(getHandle(), useDeviceManager));
	}

	/**
	 * Same bitmask-to-EnumSet conversion as getBiometricTypes, applied to the operations flagged
	 * as local.
	 */
	public EnumSet<NBiometricOperation> getLocalOperations() {
		IntByReference operations = new IntByReference();
		NResult.check(NBiometricClientGetLocalOperations(getHandle(), operations));
		return NBiometricOperation.getSet(operations.getValue());
	}

	public void setLocalOperations(EnumSet<NBiometricOperation> operations) {
		Objects.requireNonNull(operations);
		NResult.check(NBiometricClientSetLocalOperations(getHandle(), NTypes.getValue(operations)));
	}

	/**
	 * Wraps the returned connection handle; the local is cleared once wrapped, so the finally
	 * block unrefs the handle only when fromHandle throws.
	 */
	public NDatabaseBiometricConnection getDatabaseConnection() {
		HNObjectByReference connection = new HNObjectByReference();
		NResult.check(NBiometricClientGetDatabaseConnection(getHandle(), connection));
		HNObject hConnection = connection.getValue();
		try {
			NDatabaseBiometricConnection value = fromHandle(hConnection, true, true, NDatabaseBiometricConnection.class);
			hConnection = null;
			return value;
		} finally {
			NObject.unref(hConnection);
		}
	}

	public void setDatabaseConnection(NDatabaseBiometricConnection connection) {
		NResult.check(NBiometricClientSetDatabaseConnection(getHandle(), toHandle(connection)));
	}

	/**
	 * Same retrieve, wrap and clear sequence as getDatabaseConnection, applied to the client's
	 * device manager.
	 */
	public NDeviceManager getDeviceManager() {
		HNObjectByReference deviceManager = new HNObjectByReference();
		NResult.check(NBiometricClientGetDeviceManager(getHandle(), deviceManager));
		HNObject hDeviceManager = deviceManager.getValue();
		try {
			NDeviceManager value = fromHandle(hDeviceManager, true, true, NDeviceManager.class);
			hDeviceManager = null;
			return value;
		} finally {
			NObject.unref(hDeviceManager);
		}
	}

	/**
	 * Returns the camera held in the client's face slot; setFaceCaptureDevice passes toHandle of
	 * the given camera to the matching native setter.
	 */
	public NCamera getFaceCaptureDevice() {
		HNObjectByReference faceDevice = new HNObjectByReference();
		NResult.check(NBiometricClientGetFaceCaptureDevice(getHandle(), faceDevice));
		HNObject hFaceDevice = faceDevice.getValue();
		try {
			NCamera value = fromHandle(hFaceDevice, true, true, NCamera.class);
			hFaceDevice = null;
			return value;
		} finally {
			NObject.unref(hFaceDevice);
		}
	}

	public void setFaceCaptureDevice(NCamera faceDevice) {
		NResult.check(NBiometricClientSetFaceCaptureDevice(getHandle(), toHandle(faceDevice)));
	}

	public NFScanner getFingerScanner() {
		HNObjectByReference fingerScanner = new HNObjectByReference();
		NResult.check(NBiometricClientGetFingerScanner(getHandle(), fingerScanner));
		HNObject hFingerScanner = fingerScanner.getValue();
		try {
			NFScanner value = fromHandle(hFingerScanner, true, true, NFScanner.class);
			hFingerScanner = null;
			return value;
		} finally {
			NObject.unref(hFingerScanner);
		}
	}

	public void setFingerScanner(NFScanner fingerScanner) {
		NResult.check(NBiometricClientSetFingerScanner(getHandle(), toHandle(fingerScanner)));
	}

	public NIrisScanner getIrisScanner() {
		HNObjectByReference irisScanner = new HNObjectByReference();
		NResult.check(NBiometricClientGetIrisScanner(getHandle(), irisScanner));
		HNObject hIrisScanner = irisScanner.getValue();
		try {
			NIrisScanner value = fromHandle(hIrisScanner, true, true, NIrisScanner.class);
			hIrisScanner = null;
			return value;
		} finally {
			NObject.unref(hIrisScanner);
		}
	}

	public void setIrisScanner(NIrisScanner irisScanner) {
		NResult.check(NBiometricClientSetIrisScanner(getHandle(), toHandle(irisScanner)));
	}
	/**
	 * The palm slot holds an NFScanner, the same class as the finger slot, but reads a separate
	 * native value, so the two slots are set independently.
	 */
	public NFScanner getPalmScanner() {
		HNObjectByReference palmScanner = new HNObjectByReference();
		NResult.check(NBiometricClientGetPalmScanner(getHandle(), palmScanner));
		HNObject hPalmScanner = palmScanner.getValue();
		try {
			NFScanner value = fromHandle(hPalmScanner, true, true, NFScanner.class);
			hPalmScanner = null;
			return value;
		} finally {
			NObject.unref(hPalmScanner);
		}
	}

	public void setPalmScanner(NFScanner palmScanner) {
		NResult.check(NBiometricClientSetPalmScanner(getHandle(), toHandle(palmScanner)));
	}

	public NMicrophone getVoiceCaptureDevice() {
		HNObjectByReference microphone = new HNObjectByReference();
		NResult.check(NBiometricClientGetVoiceCaptureDevice(getHandle(), microphone));
		HNObject hMicrophone = microphone.getValue();
		try {
			NMicrophone value = fromHandle(hMicrophone, true, true, NMicrophone.class);
			hMicrophone = null;
			return value;
		} finally {
			NObject.unref(hMicrophone);
		}
	}

	public void setVoiceCaptureDevice(NMicrophone microphone) {
		NResult.check(NBiometricClientSetVoiceCaptureDevice(getHandle(), toHandle(microphone)));
	}

	/**
	 * Read-only: this class offers no setter for the current subject or biometric; both are only
	 * read from the native client.
	 */
	public NSubject getCurrentSubject() {
		HNObjectByReference subject = new HNObjectByReference();
		NResult.check(NBiometricClientGetCurrentSubject(getHandle(), subject));
		HNObject hSubject = subject.getValue();
		try {
			NSubject value = fromHandle(hSubject, true, true, NSubject.class);
			hSubject = null;
			return value;
		} finally {
			NObject.unref(hSubject);
		}
	}

	public NBiometric getCurrentBiometric() {
		HNObjectByReference biometric = new HNObjectByReference();
		NResult.check(NBiometricClientGetCurrentBiometric(getHandle(), biometric));
		HNObject hBiometric = biometric.getValue();
		try {
			NBiometric value = fromHandle(hBiometric, true, true, NBiometric.class);
			hBiometric = null;
			return value;
		} finally {
			NObject.unref(hBiometric);
		}
	}

	/**
	 * Stored through the inherited string-keyed property API; unboxing the Integer would throw
	 * NullPointerException if getProperty returned null.
	 */
	public int getCurrentBiometricCompletedTimeout() {
		return getProperty("CurrentBiometricCompletedTimeout", Integer.class);
	}

	public void setCurrentBiometricCompletedTimeout(int timeout) {
		setProperty("CurrentBiometricCompletedTimeout", timeout);
	}

	/**
	 * Set and read through the property named CustomDataSchema rather than a dedicated native
	 * function.
	 */
	public NBiographicDataSchema getCustomDataSchema() {
		return getProperty("CustomDataSchema", NBiographicDataSchema.class);
	}

	public void setCustomDataSchema(NBiographicDataSchema schema) {
		setProperty("CustomDataSchema", schema);
	}

	public RemoteConnectionCollection getRemoteConnections() {
		return remoteConnections;
	}
	
	/**
	 * The key carries a Fingers. prefix that the getter below must repeat exactly; the value is
	 * boxed explicitly before setting.
	 */
	public void setFingersCheckForDuplicatesWhenCapturing(boolean value) {		
		setProperty("Fingers.CheckForDuplicatesWhenCapturing", Boolean.valueOf(value));	
	}
	
	public boolean isFingersCheckForDuplicatesWhenCapturing() {		
		return getProperty("Fingers.CheckForDuplicatesWhenCapturing", Boolean.class);	
	}

	/**
	 * Has the native side build an SQLite connection from the file name and returns it wrapped;
	 * the name wrapper is disposed in the outer finally even if the call or the wrapping fails.
	 */
	public NSQLiteBiometricConnection setDatabaseConnectionToSQLite(String fileName) {
		NSQLiteBiometricConnection connection;
		NStringWrapper sfileName = new NStringWrapper(fileName);
		try {
			HNObjectByReference databaseConnectionRef = new HNObjectByReference();
			NResult.check(NBiometricClientSetDatabaseConnectionToSQLiteN(getHandle(), sfileName.getHandle(),
							databaseConnectionRef));
			HNObject hConnection = databaseConnectionRef.getValue();
			try {
				connection = fromHandle(hConnection, true, true, NSQLiteBiometricConnection.class);
				hConnection = null;
			} finally {
				NObject.unref(hConnection);
			}
		} finally {
			sfileName.dispose();
		}
		return connection;
	}

	/**
	 * The first string wrapper carries dsn and the second carries table; they are disposed in
	 * reverse order of creation, each in its own finally, so a failure at any step still frees
	 * whichever were made.
	 */
	public NOdbcBiometricConnection setDatabaseConnectionToOdbc(String dsn, String table) {
		NOdbcBiometricConnection connection;
		NStringWrapper stableName = new NStringWrapper(dsn);
		try {
			NStringWrapper sTable = new NStringWrapper(table);
			try {
				HNObjectByReference databaseConnectionRef = new HNObjectByReference();
				NResult.check(NBiometricClientSetDatabaseConnectionToOdbcN(getHandle(), stableName.getHandle(),
								sTable.getHandle(), databaseConnectionRef));
				HNObject hConnection = databaseConnectionRef.getValue();
				try {
					connection = fromHandle(hConnection, true, true, NOdbcBiometricConnection.class);
					hConnection = null;
				} finally {
					NObject.unref(hConnection);
				}
			} finally {
				sTable.dispose();
			}
		} finally {
			stableName.dispose();
		}
		return connection;
	}

	/**
	 * Blocking capture of one biometric; the status int written by the native call is mapped to
	 * NBiometricStatus after the check passes.
	 */
	public NBiometricStatus capture(NBiometric biometric) {
		Objects.requireNonNull(biometric, "biometric");
		IntByReference status = new IntByReference();
		NResult.check(NBiometricClientCaptureBiometric(getHandle(), biometric.getHandle(), status));
		return NBiometricStatus.get(status.getValue());
	}

	/**
	 * Starts the same capture without waiting and returns an NAsyncOperation built from the
	 * operation handle, unref'ing the handle only if building the operation throws.
	 */
	public NAsyncOperation<NBiometricStatus> captureAsync(NBiometric biometric) {
		Objects.requireNonNull(biometric, "biometric");
		HNObjectByReference operation = new HNObjectByReference();
		NResult.check(NBiometricClientCaptureBiometricAsync(getHandle(), biometric.getHandle(), operation));
		HNObject hOperation = operation.getValue();
		try {
			NAsyncOperation<NBiometricStatus> result = NAsyncOperation.fromHandle(hOperation);
			hOperation = null;
			return result;
		} finally {
			NObject.unref(hOperation);
		}
	}

	/**
	 * Callback form: nothing is returned; the operation handle goes to NCompletionHandler.register
	 * with the caller's state and handler and is unref'd here only if registration throws.
	 */
	public final <A> void capture(NBiometric biometric, A state, CompletionHandler<NBiometricStatus, ? super A> handler) {
		Objects.requireNonNull(biometric, "biometric");
		HNObjectByReference operation = new HNObjectByReference();
		NResult.check(NBiometricClientCaptureBiometricAsync(getHandle(), biometric.getHandle(), operation));
		HNObject hOperation = operation.getValue();
		try {
			NCompletionHandler.register(hOperation, state, handler);
			hOperation = null;
		} finally {
			NObject.unref(hOperation);
		}
	}

	/**
	 * Subject-level counterpart of capture(NBiometric), calling NBiometricClientCapture instead of
	 * the biometric-specific export.
	 */
	public NBiometricStatus capture(NSubject subject) {
		Objects.requireNonNull(subject, "subject");
		IntByReference status = new IntByReference();
		NResult.check(NBiometricClientCapture(getHandle(), subject.getHandle(), status));
		return NBiometricStatus.get(status.getValue());
	}

	public NAsyncOperation<NBiometricStatus> captureAsync(NSubject subject) {
		Objects.requireNonNull(subject, "subject");
		HNObjectByReference operation = new HNObjectByReference();
		NResult.check(NBiometricClientCaptureAsync(getHandle(), subject.getHandle(), operation));
		HNObject hOperation = operation.getValue();
		try {
			NAsyncOperation<NBiometricStatus> result = NAsyncOperation.fromHandle(hOperation);
			hOperation = null;
			return result;
		} finally {
			NObject.unref(hOperation);
		}
	}

	/**
	 * Same registration sequence as the biometric callback form, started through
	 * NBiometricClientCaptureAsync on the subject.
	 */
	public final <A> void capture(NSubject subject, A state, CompletionHandler<NBiometricStatus, ? super A> handler) {
		Objects.requireNonNull(subject, "subject");
		HNObjectByReference operation = new HNObjectByReference();
		NResult.check(NBiometricClientCaptureAsync(getHandle(), subject.getHandle(), operation));
		HNObject hOperation = operation.getValue();
		try {
			NCompletionHandler.register(hOperation, state, handler);
			hOperation = null;
		} finally {
			NObject.unref(hOperation);
		}
	}

	/**
	 * These five control calls take only the client handle and return nothing; each native result
	 * goes straight to NResult.check.
	 */
	public void cancel() {
		NResult.check(NBiometricClientCancel(getHandle()));
	}

	public void forceStart() {
		NResult.check(NBiometricClientForceStart(getHandle()));
	}

	public void force() {
		NResult.check(NBiometricClientForce(getHandle()));
	}

	public void repeat() {
		NResult.check(NBiometricClientRepeat(getHandle()));
	}

	public void skip() {
		NResult.check(NBiometricClientSkip(getHandle()));
	}

	/**
	 * Native signature for the completed events: the target handle plus a pointer to the parameter
	 * object packed into the HNCallback.
	 */
	private static interface NBiometricClientStateChangedCallback extends NCallback {
		int invoke(HNObject hTarget, Pointer pParam);
	}

	/**
	 * One instance shared by every listener, with per-registration data travelling in pParam; the
	 * static field keeps it reachable, since JNA can no longer invoke a callback object that has
	 * been garbage-collected.
	 */
	private static final NBiometricClientStateChangedCallback stateChangedCallback = new NBiometricClientStateChangedCallback() {
		@Override
		public int invoke(HNObject hTarget, Pointer pParam) {
			try {
				// Recovers the client and listener stored by NTypes.createCallback; the cast to
				// ChangeListener holds because the four listener methods in this class are the
				// only places that pass this callback.
				NTypes.CallbackParam param = (NTypes.CallbackParam) NTypes.getObjectFromPointer(pParam);
				((ChangeListener) param.getListener()).stateChanged(new ChangeEvent(param.getTarget(hTarget, NBiometricClient.class)));
				// Zero signals success; any Throwable from the casts or from the listener is
				// recorded as the library's last error instead of propagating into native code.
				return 0;
			} catch (Throwable t) {
				return NResult.setLastError(t);
			}
		}
	};

	public void addCurrentBiometricCompletedListener(ChangeListener listener) {
		// Packs this client and the listener into a callback handle for the native add call; the
		// handle is freed in finally once the add returns, whether or not it succeeded.
		HNCallback callback = NTypes.createCallback(stateChangedCallback, this, listener);
		try {
			NResult.check(NBiometricClientAddCurrentBiometricCompleted(getHandle(), callback));
		} finally {
			NTypes.free(callback);
		}
	}

	public void removeCurrentBiometricCompletedListener(ChangeListener listener) {
		// Builds a new callback from the same client and listener rather than reusing the one made
		// by add, then frees it after the native remove.
		HNCallback callback = NTypes.createCallback(stateChangedCallback, this, listener);
		try {
			NResult.check(NBiometricClientRemoveCurrentBiometricCompleted(getHandle(), callback));
		} finally {
			NTypes.free(callback);
		}
	}

	public void addCurrentSubjectCompletedListener(ChangeListener listener) {
		// Same add sequence as the biometric-completed listener, registered on the
		// subject-completed event instead.
		HNCallback callback = NTypes.createCallback(stateChangedCallback, this, listener);
		try {
			NResult.check(NBiometricClientAddCurrentSubjectCompleted(getHandle(), callback));
		} finally {
			NTypes.free(callback);
		}
	}

	public void removeCurrentSubjectCompletedListener(ChangeListener listener) {
		HNCallback callback = NTypes.createCallback(stateChangedCallback, this, listener);
		try {
			NResult.check(NBiometricClientRemoveCurrentSubjectCompleted(getHandle(), callback));
		} finally {
			NTypes.free(callback);
		}
	}

	/**
	 * Each native returns an int result code, and values come back through the ByReference
	 * parameters; the three exports ending in N take their strings as HNString handles.
	 */
	private static native int NBiometricClientCreate(HNObjectByReference phClient);

	private static native int NBiometricClientGetBiometricTypes(HNObject hClient, IntByReference pValue);

	private static native int NBiometricClientSetBiometricTypes(HNObject hClient, int value);

	private static native int NBiometricClientGetUseDeviceManager(HNObject hClient, BooleanByReference pValue);

	private static native int NBiometricClientSetUseDeviceManager(HNObject hClient, boolean value);

	private static native int NBiometricClientGetLocalOperations(HNObject hClient, IntByReference pValue);

	private static native int NBiometricClientSetLocalOperations(HNObject hClient, int value);

	private static native int NBiometricClientGetDatabaseConnection(HNObject hClient, HNObjectByReference pValue);

	private static native int NBiometricClientSetDatabaseConnection(HNObject hClient, HNObject hValue);

	private static native int NBiometricClientGetDeviceManager(HNObject hClient, HNObjectByReference pValue);

	private static native int NBiometricClientGetFaceCaptureDevice(HNObject hClient, HNObjectByReference pValue);

	private static native int NBiometricClientSetFaceCaptureDevice(HNObject hClient, HNObject hValue);

	private static native int NBiometricClientGetFingerScanner(HNObject hClient, HNObjectByReference pValue);

	private static native int NBiometricClientSetFingerScanner(HNObject hClient, HNObject hValue);

	private static native int NBiometricClientGetIrisScanner(HNObject hClient, HNObjectByReference pValue);

	private static native int NBiometricClientSetIrisScanner(HNObject hClient, HNObject hValue);

	private static native int NBiometricClientGetPalmScanner(HNObject hClient, HNObjectByReference pValue);

	private static native int NBiometricClientSetPalmScanner(HNObject hClient, HNObject hValue);

	private static native int NBiometricClientGetVoiceCaptureDevice(HNObject hClient, HNObjectByReference pValue);

	private static native int NBiometricClientSetVoiceCaptureDevice(HNObject hClient, HNObject hValue);

	private static native int NBiometricClientGetCurrentSubject(HNObject hClient, HNObjectByReference phValue);

	private static native int NBiometricClientGetCurrentBiometric(HNObject hClient, HNObjectByReference phValue);

	private static native int NBiometricClientSetDatabaseConnectionToSQLiteN(HNObject hClient, HNString sFileName,
					HNObjectByReference phConnection);

	private static native int NBiometricClientSetDatabaseConnectionToOdbcN(HNObject hClient, HNString sDsn,
					HNString sTable, HNObjectByReference phConnection);

	private static native int NBiometricClientClearRemoteConnections(HNObject hClient);

	private static native int NBiometricClientGetRemoteConnection(HNObject hClient, int index,
					HNObjectByReference phValue);

	private static native int NBiometricClientSetRemoteConnection(HNObject hClient, int index, HNObject hValue);

	private static native int NBiometricClientGetRemoteConnectionCapacity(HNObject hClient, IntByReference pValue);

	private static native int NBiometricClientSetRemoteConnectionCapacity(HNObject hClient, int value);

	private static native int NBiometricClientGetRemoteConnectionCount(HNObject hClient, IntByReference pValue);

	private static native int NBiometricClientGetRemoteConnections(HNObject hClient,
					PointerByReference pConnections, IntByReference pCount);

	private static native int NBiometricClientRemoveRemoteConnectionAt(HNObject hClient, int index);

	private static native int NBiometricClientAddRemoteConnection(HNObject hClient, HNObject hValue,
					IntByReference pIndex);

	private static native int NBiometricClientInsertRemoteConnection(HNObject hClient, int index, HNObject hValue);

	private static native int NBiometricClientCapture(HNObject hClient, HNObject hSubject,
					IntByReference pStatus);

	private static native int NBiometricClientCaptureAsync(HNObject hClient, HNObject hSubject,
					HNObjectByReference phOperation);

	private static native int NBiometricClientCaptureBiometric(HNObject hClient, HNObject hBiometric,
					IntByReference pStatus);

	private static native int NBiometricClientCaptureBiometricAsync(HNObject hClient, HNObject hBiometric,
					HNObjectByReference phOperation);

	private static native int NBiometricClientCancel(HNObject hClient);

	private static native int NBiometricClientForceStart(HNObject hClient);

	private static native int NBiometricClientForce(HNObject hClient);

	private static native int NBiometricClientRepeat(HNObject hClient);

	private static native int NBiometricClientSkip(HNObject hClient);

	/**
	 * Static queries that take no client handle, used by nativeModuleOf, nativeTypeOf and the type
	 * registration in the static block.
	 */
	private static native int NBiometricClientModuleOf(HNObjectByReference phModule);

	private static native int NBiometricClientTypeOf(HNObjectByReference phType);

	private static native int NBiometricClientAddRemoteConnectionToClusterN(HNObject hClient, HNString sAddress,
					int port, int id, HNObjectByReference phConnection);

	/**
	 * Event registration exports, each called with a callback handle that NTypes.createCallback
	 * builds just before the call.
	 */
	private static native int NBiometricClientAddCurrentBiometricCompleted(HNObject hClient,
					HNCallback callback);

	private static native int NBiometricClientRemoveCurrentBiometricCompleted(HNObject hClient,
					HNCallback callback);

	private static native int NBiometricClientAddCurrentSubjectCompleted(HNObject hClient,
					HNCallback callback);

	private static native int NBiometricClientRemoveCurrentSubjectCompleted(HNObject hClient,
					HNCallback callback);
}
