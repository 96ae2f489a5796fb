/*
 * Converts an ANMedicalDevice to and from a native buffer of six string handles. Reading converts
 * slot i, at POINTER_SIZE * i, for i from 0 to 5. Writing wraps the six strings in a loop, lets
 * the native create function fill this buffer, and then releases the wrappers that were created.
 * Disposal passes the buffer to the native dispose function and checks the result.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.ANMedicalDevice;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

/**
 * Layout is six string handles, one pointer each, in the order of the ANMedicalDevice constructor.
 */
public final class ANMedicalDeviceData extends NStructure<ANMedicalDevice> {

	static {
		Native.register(ANMedicalDeviceData.class, NBiometrics.NATIVE_LIBRARY);
	}

	public ANMedicalDeviceData() {
		// This is 48 bytes with 8-byte pointers and 24 bytes with 4-byte pointers.
		super(Native.POINTER_SIZE * 6);
	}

	public static void dispose(Pointer data) {
		NResult.check(ANMedicalDeviceDispose(data));
	}

	@Override
	protected void doDisposeContent() {
		dispose(this);
	}

	private String getString(int index) {
		// For example, index 3 with 8-byte pointers reads offset 24.
		return NTypes.toString(new HNString(getPointer(Native.POINTER_SIZE * index)));
	}

	@Override
	protected ANMedicalDevice doGetObject() {
		return new ANMedicalDevice(getString(0), getString(1), getString(2), getString(3), getString(4), getString(5));
	}

	@Override
	protected void doSetObject(ANMedicalDevice value) {
		// This order has to match the slot order doGetObject reads and the create call's
		// parameters, or fields swap places on a round trip.
		String[] values = {value.unitIdentificationNumber, value.unitAgencyMnemonicPrefix, value.model, value.serialNumber, value.configurationStatus, value.keyEntryStatus};
		// The null entries let the finally block skip any wrapper that was never built.
		NStringWrapper[] wrappers = new NStringWrapper[values.length];
		try {
			for (int i = 0; i < values.length; i++) {
				// If the constructor for wrapper i throws, only wrappers 0 to i-1 exist and get
				// released.
				wrappers[i] = new NStringWrapper(values[i]);
			}
			// Slot i of the buffer is filled from wrappers[i], with this structure as the output.
			NResult.check(ANMedicalDeviceCreateN(wrappers[0].getHandle(), wrappers[1].getHandle(), wrappers[2].getHandle(),
					wrappers[3].getHandle(), wrappers[4].getHandle(), wrappers[5].getHandle(), this));
		} finally {
			// Released in reverse order of creation, skipping any not created.
			for (int i = wrappers.length - 1; i >= 0; i--) {
				if (wrappers[i] != null) wrappers[i].dispose();
			}
		}
	}

	private static native int ANMedicalDeviceDispose(Pointer data);
	private static native int ANMedicalDeviceCreateN(HNString unitIdentificationNumber, HNString unitAgencyMnemonicPrefix, HNString model,
			HNString serialNumber, HNString configurationStatus, HNString keyEntryStatus, ANMedicalDeviceData retVal);
}
