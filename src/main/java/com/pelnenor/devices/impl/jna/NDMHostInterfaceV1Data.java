/*
 * Reads the host's table of function pointers out of native memory, so that Java code can call
 * back into the host. The fields must stay in the order given by the FieldOrder annotation,
 * because that order must match the native layout of the table.
 */
package com.pelnenor.devices.impl.jna;

import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NCallback;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;

/**
 * The device manager host's function table, read from the pointer the host passes when a module
 * is plugged. The host adds devicePropertyChanged from version 1.3 and isDevicePresent from 1.4.
 */
@Structure.FieldOrder({"isDriverLoaded", "addDevice", "loseDevice", "removeDevice", "devicePropertyChanged", "isDevicePresent"})
public final class NDMHostInterfaceV1Data extends Structure {

	public static interface IsDriverLoadedProc extends NCallback {
		int invoke(HNString name, BooleanByReference pValue);
	}

	public static interface DeviceProc extends NCallback {
		int invoke(Pointer device, Pointer plugin, Pointer param);
	}

	public static interface DevicePropertyChangedProc extends NCallback {
		int invoke(Pointer device, Pointer plugin, HNString property, Pointer param);
	}

	public static interface IsDevicePresentProc extends NCallback {
		int invoke(HNString driverName, HNString deviceId, HNString portId, BooleanByReference pValue);
	}

	public IsDriverLoadedProc isDriverLoaded;
	public DeviceProc addDevice;
	public DeviceProc loseDevice;
	public DeviceProc removeDevice;
	public DevicePropertyChangedProc devicePropertyChanged;
	public IsDevicePresentProc isDevicePresent;

	// The table is read once, here. Later changes to the native memory are not seen unless read()
	// is called again.
	public NDMHostInterfaceV1Data(Pointer pointer) {
		super(pointer);
		read();
	}
}
