/*
 * Builds the table of Java callbacks that the device manager host invokes, each one passing the
 * call on to the given module. Every entry returns 0 on success, or the code from
 * NResult.setLastError when the module throws, so no Java exception unwinds into native code. Enum
 * results such as device types are passed as their int value through NTypes.getValue. The table is
 * copied to native memory once, at the end of the constructor, so an entry assigned after that
 * would not reach the host.
 */
package com.pelnenor.devices.impl.jna;

import com.pelnenor.devices.impl.NDMModuleV1Impl;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NCallback;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.ptr.IntByReference;

/**
 * The module's function table that the device manager host calls into. Each entry forwards to the
 * module and turns a thrown exception into a result code. The device list events are set only
 * when the module supports them, and so is the device property event; otherwise they stay null.
 */
@Structure.FieldOrder({"getSupportedDeviceTypes", "updateDeviceList", "getDeviceType", "deviceAdded", "deviceLost", "deviceRemoved",
		"devicePropertyChanged"})
public final class NDMInterfaceV1Data extends Structure {

	public static interface GetTypesProc extends NCallback {
		int invoke(IntByReference pValue);
	}

	public static interface UpdateDeviceListProc extends NCallback {
		int invoke();
	}

	public static interface GetDeviceTypeProc extends NCallback {
		int invoke(Pointer device, IntByReference pValue);
	}

	public static interface DeviceEventProc extends NCallback {
		int invoke(Pointer device, Pointer customData, Pointer context);
	}

	public static interface DevicePropertyChangedProc extends NCallback {
		int invoke(Pointer device, Pointer customData, HNString property, Pointer context);
	}

	public GetTypesProc getSupportedDeviceTypes;
	public UpdateDeviceListProc updateDeviceList;
	public GetDeviceTypeProc getDeviceType;
	public DeviceEventProc deviceAdded;
	public DeviceEventProc deviceLost;
	public DeviceEventProc deviceRemoved;
	public DevicePropertyChangedProc devicePropertyChanged;

	// devicesEventsSupported controls the three device list entries and deviceEventsSupported
	// controls the property entry; a false flag leaves those entries null, and they are written as
	// null function pointers. JNA frees a callback's native stub once its Java object is
	// collected, so this object must stay reachable for as long as the host uses the table.
	public NDMInterfaceV1Data(final NDMModuleV1Impl module, boolean devicesEventsSupported, boolean deviceEventsSupported) {
		getSupportedDeviceTypes = new GetTypesProc() {
			@Override
			public int invoke(IntByReference pValue) {
				try {
					// Throwable is caught rather than Exception, so that errors also become a
					// result code instead of crossing native frames.
					pValue.setValue(NTypes.getValue(module.getSupportedDeviceTypes()));
					return 0;
				} catch (Throwable t) {
					return NResult.setLastError(t);
				}
			}
		};
		updateDeviceList = new UpdateDeviceListProc() {
			@Override
			public int invoke() {
				try {
					module.updateDeviceList();
					return 0;
				} catch (Throwable t) {
					return NResult.setLastError(t);
				}
			}
		};
		getDeviceType = new GetDeviceTypeProc() {
			@Override
			public int invoke(Pointer device, IntByReference pValue) {
				try {
					pValue.setValue(NTypes.getValue(module.getDeviceType(device)));
					return 0;
				} catch (Throwable t) {
					return NResult.setLastError(t);
				}
			}
		};
		if (devicesEventsSupported) {
			deviceAdded = new DeviceEventProc() {
				@Override
				public int invoke(Pointer device, Pointer customData, Pointer context) {
					try {
						module.deviceAdded(device, customData, context);
						return 0;
					} catch (Throwable t) {
						return NResult.setLastError(t);
					}
				}
			};
			deviceLost = new DeviceEventProc() {
				@Override
				public int invoke(Pointer device, Pointer customData, Pointer context) {
					try {
						module.deviceLost(device, customData, context);
						return 0;
					} catch (Throwable t) {
						return NResult.setLastError(t);
					}
				}
			};
			deviceRemoved = new DeviceEventProc() {
				@Override
				public int invoke(Pointer device, Pointer customData, Pointer context) {
					try {
						module.deviceRemoved(device, customData, context);
						return 0;
					} catch (Throwable t) {
						return NResult.setLastError(t);
					}
				}
			};
		}
		if (deviceEventsSupported) {
			devicePropertyChanged = new DevicePropertyChangedProc() {
				@Override
				public int invoke(Pointer device, Pointer customData, HNString property, Pointer context) {
					try {
						// The property name arrives as a native string handle and is converted to
						// a Java String before the module sees it.
						module.devicePropertyChanged(device, customData, NTypes.toString(property), context);
						return 0;
					} catch (Throwable t) {
						return NResult.setLastError(t);
					}
				}
			};
		}
		// Copies the entries into native memory, where the host reads them through getPointer().
		write();
	}
}
