/*
 * Wraps a native device-manager object through JNA-bound native functions and exposes its
 * initialization, device connection and disconnection, device-type filter, auto-plug flag,
 * biometric-engine setting and a live read-only collection of devices. Each method passes the
 * wrapper's handle to a native function and hands the returned status to NResult.check. Any
 * returned handle is then turned into a Java wrapper. After fromHandle succeeds, the local handle
 * is nulled, so the finally block releases the reference only when wrapping failed. The static
 * block binds the natives first, then registers the type mapping, then tries to add reflectively
 * found device modules to the shared plugin manager.
 */
package com.pelnenor.devices;

import com.pelnenor.beans.NParameterDescriptor;
import com.pelnenor.biometrics.NBiometricEngine;
import com.pelnenor.devices.impl.NDMModuleV1Impl;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.plugins.NPlugin;
import com.pelnenor.plugins.NPluginManager;
import com.pelnenor.plugins.NPluginModule;
import com.pelnenor.util.NObjectReadOnlyCollection;
import com.pelnenor.util.NPropertyBag;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.lang.reflect.Method;
import java.util.EnumSet;
import java.util.Objects;

public final class NDeviceManager extends NObject {

	/**
	 * Read-only view of the owning manager's devices. Its overridden hooks each forward to a
	 * native function with the handle they are given. Lookup by string id goes through the owner's
	 * handle.
	 */
	public static final class DeviceCollection extends NObjectReadOnlyCollection<NDevice> {

		/**
		 * Maps a manager object to its device collection by casting it and calling getDevices. A
		 * source that is not an NDeviceManager makes the cast throw ClassCastException.
		 */
		private static final class ObjectToCollection implements NTypes.TargetTransform {

			public ObjectToCollection() {
			}

			@Override
			public Object transform(NObject source) {
				return ((NDeviceManager)source).getDevices();
			}

		}

		protected DeviceCollection(NDeviceManager parent) {
			super(NDevice.class, parent);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			return new ObjectToCollection();
		}

		@Override
		protected int getNative(HNObject handle, int index, HNObjectByReference value) {
			return NDeviceManagerGetDevice(handle, index, value);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference value) {
			return NDeviceManagerGetDeviceCount(handle, value);
		}

		/**
		 * Filling a caller-supplied array is not offered. Only the out-pointer form below is,
		 * which matches supportsGetAllOut returning true.
		 */
		@Override
		protected int getAllNative(HNObject handle, NObjectArray<NDevice> array, int length) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference array, IntByReference length) {
			return NDeviceManagerGetDevices(handle, array, length);
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
			return NDeviceManagerAddDevicesCollectionChanged(handle, callback);
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback callback) {
			return NDeviceManagerRemoveDevicesCollectionChanged(handle, callback);
		}

		/**
		 * Resolves the id to a native device handle, then searches the collection for that handle.
		 * The lookup returns a reference this method owns, so it is unref'd after the search on
		 * every path. The id string wrapper is disposed last, after the handle. Its result of -1
		 * is what contains treats as absent.
		 */
		public int indexOf(String id) {
			HNObjectByReference handleRef = new HNObjectByReference();
			NStringWrapper idValue = new NStringWrapper(id);
			try {
				NResult.check(NDeviceManagerGetDeviceByIdN(owner.getHandle(), idValue.getHandle(), handleRef));
				HNObject handle = handleRef.getValue();
				try {
					return indexOf(handle);
				} finally {
					NObject.unref(handle);
				}
			} finally {
				idValue.dispose();
			}
		}

		/**
		 * Resolves the id natively and wraps the handle as an NDevice. Nulling handle after
		 * fromHandle gives the reference to the wrapper, so the inner finally releases it only if
		 * wrapping threw. The id wrapper is disposed in every case.
		 */
		public NDevice get(String id) {
			HNObjectByReference ref = new HNObjectByReference();
			NStringWrapper idValue = new NStringWrapper(id);
			try {
				NResult.check(NDeviceManagerGetDeviceByIdN(owner.getHandle(), idValue.getHandle(), ref));
				HNObject handle = ref.getValue();
				try {
					NDevice device = NObject.fromHandle(handle, true, true, NDevice.class);
					handle = null;
					return device;
				} finally {
					NObject.unref(handle);
				}
			} finally {
				idValue.dispose();
			}
		}

		/**
		 * True for any index other than -1, so it inherits indexOf's lookup and its status check.
		 */
		public boolean contains(String id) {
			return indexOf(id) != -1;
		}

		@Override
		protected boolean supportsCollectionChanged() {
			return true;
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

	}

	/**
	 * Fetches the manager's native type descriptor and wraps it as an NType. It uses the same
	 * hand-off: the reference is released here only if wrapping fails.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(NDeviceManagerTypeOf(typeRef));
		HNObject handle = typeRef.getValue();
		try {
			NType type = fromHandle(handle, true, true, NType.class);
			handle = null;
			return type;
		} finally {
			unref(handle);
		}
	}

	/**
	 * Same pattern as nativeTypeOf, but for the device-callback type descriptor.
	 */
	public static NType nDeviceManagerDeviceCallbackNativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(NDeviceManagerDeviceCallbackTypeOf(typeRef));
		HNObject handle = typeRef.getValue();
		try {
			NType type = fromHandle(handle, true, true, NType.class);
			handle = null;
			return type;
		} finally {
			unref(handle);
		}
	}

	/**
	 * Built once per manager, so every getDevices call returns this same collection bound to this
	 * instance.
	 */
	private DeviceCollection devices = new DeviceCollection(this);

	/**
	 * Creates a fresh native manager, and its handle is wrapped with incRef true.
	 */
	public NDeviceManager() {
		this(create(), true);
	}

	private static HNObject create() {
		HNObjectByReference deviceManagerRef = new HNObjectByReference();
		NResult.check(NDeviceManagerCreateEx(deviceManagerRef));
		return deviceManagerRef.getValue();
	}

	/**
	 * Also reached from the registered FromHandle factory, which passes incRef false for handles
	 * it wraps.
	 */
	private NDeviceManager(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

	/**
	 * Static, so it needs no manager instance. The static block below uses it to add discovered
	 * modules to the shared plugin list.
	 */
	public static NPluginManager getPluginManager() {
		HNObjectByReference pluginManagerRef = new HNObjectByReference();
		NResult.check(NDeviceManagerGetPluginManager(pluginManagerRef));
		HNObject handle = pluginManagerRef.getValue();
		try {
			NPluginManager manager = fromHandle(handle, true, true, NPluginManager.class);
			handle = null;
			return manager;
		} finally {
			unref(handle);
		}
	}

	/**
	 * A null plugin is rejected with a NullPointerException naming "plugin" before any native
	 * call.
	 */
	public static boolean isConnectToDeviceSupported(NPlugin plugin) {
		Objects.requireNonNull(plugin, "plugin");
		BooleanByReference resultRef = new BooleanByReference();
		NResult.check(NDeviceManagerIsConnectToDeviceSupported(plugin.getHandle(), resultRef));
		return resultRef.getValue();
	}

	/**
	 * Returns the plugin's connection parameter descriptors. Once NObjectArray has taken the
	 * native pointer and count, both are reset to null and 0. That way the finally block's
	 * unrefArray frees the native array only if building the wrapper threw.
	 */
	public static NParameterDescriptor[] getConnectToDeviceParameters(NPlugin plugin) {
		Objects.requireNonNull(plugin, "plugin");
		PointerByReference descriptorsRef = new PointerByReference();
		IntByReference countRef = new IntByReference();
		NResult.check(NDeviceManagerGetConnectToDeviceParameters(plugin.getHandle(), descriptorsRef, countRef));
		Pointer ptr = descriptorsRef.getValue();
		int count = countRef.getValue();
		try {
			NObjectArray<NParameterDescriptor> descriptors = new NObjectArray<NParameterDescriptor>(NParameterDescriptor.class, ptr, count);
			ptr = null;
			count = 0;
			return descriptors.getObjectArray();
		} finally {
			unrefArray(ptr, count);
		}
	}

	/**
	 * Forwards to native initialization. isInitialized reports the resulting state.
	 */
	public void initialize() {
		NResult.check(NDeviceManagerInitialize(getHandle()));
	}

	/**
	 * Both arguments must be non-null. The connected device's handle is wrapped with the same
	 * hand-off, so on success the returned NDevice keeps the reference.
	 */
	public NDevice connectToDevice(NPlugin plugin, NPropertyBag parameters) {
		Objects.requireNonNull(plugin, "plugin");
		Objects.requireNonNull(parameters, "parameters");
		HNObjectByReference deviceRef = new HNObjectByReference();
		NResult.check(NDeviceManagerConnectToDevice(getHandle(), plugin.getHandle(), parameters.getHandle(), deviceRef));
		HNObject handle = deviceRef.getValue();
		try {
			NDevice device = fromHandle(handle, true, true, NDevice.class);
			handle = null;
			return device;
		} finally {
			unref(handle);
		}
	}

	/**
	 * Nested try blocks dispose the parameters wrapper and then the plugin wrapper, in reverse
	 * order of creation. This holds even when the native connect or the wrapping throws.
	 */
	public NDevice connectToDevice(String plugin, String parameters) {
		HNObjectByReference deviceRef = new HNObjectByReference();
		NStringWrapper pluginValue = new NStringWrapper(plugin);
		try {
			NStringWrapper parametersValue = new NStringWrapper(parameters);
			try {
				NResult.check(NDeviceManagerConnectToDeviceWithStringN(getHandle(), pluginValue.getHandle(), parametersValue.getHandle(), deviceRef));
				HNObject handle = deviceRef.getValue();
				try {
					NDevice device = fromHandle(handle, true, true, NDevice.class);
					handle = null;
					return device;
				} finally {
					unref(handle);
				}
			} finally {
				parametersValue.dispose();
			}
		} finally {
			pluginValue.dispose();
		}
	}

	/**
	 * A null device is rejected with a NullPointerException before the native call.
	 */
	public void disconnectFromDevice(NDevice device) {
		Objects.requireNonNull(device, "device");
		NResult.check(NDeviceManagerDisconnectFromDevice(getHandle(), device.getHandle()));
	}

	public boolean isInitialized() {
		BooleanByReference resultRef = new BooleanByReference();
		NResult.check(NDeviceManagerIsInitialized(getHandle(), resultRef));
		return resultRef.getValue();
	}

	/**
	 * The native side returns the types as one int, which NDeviceType.getSet converts into an
	 * EnumSet.
	 */
	public EnumSet<NDeviceType> getDeviceTypes() {
		IntByReference deviceTypesRef = new IntByReference();
		NResult.check(NDeviceManagerGetDeviceTypes(getHandle(), deviceTypesRef));
		return NDeviceType.getSet(deviceTypesRef.getValue());
	}

	/**
	 * The inverse of getDeviceTypes: NTypes.getValue packs the set into the int the native setter
	 * takes. A null set throws NullPointerException.
	 */
	public void setDeviceTypes(EnumSet<NDeviceType> deviceTypes) {
		Objects.requireNonNull(deviceTypes);
		NResult.check(NDeviceManagerSetDeviceTypes(getHandle(), NTypes.getValue(deviceTypes)));
	}

	/**
	 * Reads the native auto-plug flag through a boolean out-reference.
	 */
	public boolean isAutoPlug() {
		BooleanByReference resultRef = new BooleanByReference();
		NResult.check(NDeviceManagerGetAutoPlug(getHandle(), resultRef));
		return resultRef.getValue();
	}

	public void setAutoPlug(boolean value) {
		NResult.check(NDeviceManagerSetAutoPlug(getHandle(), value));
	}

	/**
	 * Wraps the engine handle the manager returns as an NBiometricEngine, using the same
	 * release-on-failure hand-off.
	 */
	public NBiometricEngine getBiometricEngine() {
		HNObjectByReference biometricRef = new HNObjectByReference();
		NResult.check(NDeviceManagerGetBiometricEngine(getHandle(), biometricRef));
		HNObject handle = biometricRef.getValue();
		try {
			NBiometricEngine engine = fromHandle(handle, true, true, NBiometricEngine.class);
			handle = null;
			return engine;
		} finally {
			unref(handle);
		}
	}

	/**
	 * The value is converted with toHandle before it is passed to the native setter.
	 */
	public void setBiometricEngine(NBiometricEngine value) {
		NResult.check(NDeviceManagerSetBiometricEngine(getHandle(), toHandle(value)));
	}

	/**
	 * Returns the shared collection field, not a snapshot, so it reflects the native device list
	 * on each access.
	 */
	public DeviceCollection getDevices() {
		return devices;
	}

	/**
	 * These declarations are bound by Native.register to same-named functions in
	 * NDevices.NATIVE_LIBRARY. Each returns a status code that callers pass to NResult.check.
	 */
	private static native int NDeviceManagerAddDevicesCollectionChanged(HNObject handle, HNCallback callback);

	private static native int NDeviceManagerRemoveDevicesCollectionChanged(HNObject handle, HNCallback callback);

	private static native int NDeviceManagerCreateEx(HNObjectByReference deviceManager);

	private static native int NDeviceManagerTypeOf(HNObjectByReference value);

	private static native int NDeviceManagerDeviceCallbackTypeOf(HNObjectByReference value);

	private static native int NDeviceManagerGetPluginManager(HNObjectByReference deviceManager);

	private static native int NDeviceManagerIsConnectToDeviceSupported(HNObject plugin, BooleanByReference result);

	private static native int NDeviceManagerGetConnectToDeviceParameters(HNObject plugin, PointerByReference descriptors, IntByReference parametersCount);

	private static native int NDeviceManagerInitialize(HNObject deviceManager);

	private static native int NDeviceManagerDisconnectFromDevice(HNObject deviceManager, HNObject device);

	private static native int NDeviceManagerConnectToDevice(HNObject deviceManager, HNObject plugin, HNObject parameters, HNObjectByReference device);

	private static native int NDeviceManagerConnectToDeviceWithStringN(HNObject deviceManager, HNString plugin, HNString parameters, HNObjectByReference device);

	private static native int NDeviceManagerIsInitialized(HNObject deviceManager, BooleanByReference result);

	private static native int NDeviceManagerGetDeviceTypes(HNObject deviceManager, IntByReference deviceTypes);

	private static native int NDeviceManagerSetDeviceTypes(HNObject deviceManager, int deviceTypes);

	private static native int NDeviceManagerGetAutoPlug(HNObject deviceManager, BooleanByReference value);

	private static native int NDeviceManagerSetAutoPlug(HNObject deviceManager, boolean value);

	private static native int NDeviceManagerGetBiometricEngine(HNObject deviceManager, HNObjectByReference value);

	private static native int NDeviceManagerSetBiometricEngine(HNObject deviceManager, HNObject value);

	private static native int NDeviceManagerGetDevice(HNObject deviceManager, int index, HNObjectByReference value);

	private static native int NDeviceManagerGetDeviceCount(HNObject deviceManager, IntByReference count);

	private static native int NDeviceManagerGetDevices(HNObject deviceManager, PointerByReference devices, IntByReference count);

	private static native int NDeviceManagerGetDeviceByIdN(HNObject deviceManager, HNString id, HNObjectByReference device);

	static {
		// Must run first, because the type registration below calls NDeviceManagerTypeOf, and no
		// native method works before binding.
		Native.register(NDeviceManager.class, NDevices.NATIVE_LIBRARY);

		// Registers how to query the native type and how to wrap a raw handle, with incRef false,
		// together with the listed related classes.
		NTypeMap.add(new NCore.NativeTypeOf() {

			public int typeOf(HNObjectByReference value) {
				return NDeviceManagerTypeOf(value);
			}

		}, NDeviceManager.class, new NObject.FromHandle() {

			public NObject fromHandle(HNObject handle) {
				return new NDeviceManager(handle, false);
			}

		}, NDevice.class, NPluginManager.class, NBiometricEngine.class);

		// For each subtype of NDMModuleV1Impl that NCore.getSubTypesOf finds, this calls its
		// declared no-argument moduleOf with a null target. It then adds the returned module to
		// the plugin list with a null second argument. A non-static or missing moduleOf, or any
		// other failure, is caught, so that class is skipped. A failure during discovery itself is
		// also caught, so class initialization still completes.
		try {
			for (Class<?> clazz : NCore.getSubTypesOf(NDMModuleV1Impl.class)) {
				try {
					Method method = clazz.getDeclaredMethod("moduleOf");
					getPluginManager().getPlugins().add(((NPluginModule)method.invoke(null)), null);
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
		}
	}

}
