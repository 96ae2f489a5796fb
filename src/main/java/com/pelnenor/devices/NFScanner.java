/*
 * Wraps a native scanner device, adding queries for the impression types and positions it supports
 * on top of NBiometricDevice. Both queries use a two-call pattern: first ask for the count, then
 * fill an enum array of that size. The static block binds the natives and registers how handles of
 * this native type become NFScanner wrappers.
 */
package com.pelnenor.devices;

import com.pelnenor.biometrics.NFImpressionType;
import com.pelnenor.biometrics.NFPosition;
import com.pelnenor.images.NImage;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NEnumArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public class NFScanner extends NBiometricDevice {

	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(NFScannerTypeOf(typeRef));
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
	 * Package-private so that subclasses and the registered factory can build wrappers. The
	 * factory passes incRef false.
	 */
	NFScanner(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

	/**
	 * The first native call, with a null array and length 0, returns the number of entries, which
	 * sizes the NEnumArray. The second call fills it and returns the count handed to
	 * getObjectArray. The enum array is disposed in every case.
	 */
	public final NFImpressionType[] getSupportedImpressionTypes() {
		NEnumArray<NFImpressionType> result = new NEnumArray<NFImpressionType>(NFImpressionType.class, NResult.check(NFScannerGetSupportedImpressionTypes(getHandle(), null, 0)));
		try {
			return result.getObjectArray(NResult.check(NFScannerGetSupportedImpressionTypes(getHandle(), result, result.length())));
		} finally {
			result.dispose();
		}
	}

	/**
	 * Same count-then-fill sequence as getSupportedImpressionTypes, applied to positions.
	 */
	public final NFPosition[] getSupportedPositions() {
		NEnumArray<NFPosition> resArray = new NEnumArray<NFPosition>(NFPosition.class, NResult.check(NFScannerGetSupportedPositions(getHandle(), null, 0)));
		try {
			return resArray.getObjectArray(NResult.check(NFScannerGetSupportedPositions(getHandle(), resArray, resArray.length())));
		} finally {
			resArray.dispose();
		}
	}

	private static native int NFScannerTypeOf(HNObjectByReference value);

	private static native int NFScannerGetSupportedImpressionTypes(HNObject scanner, NEnumArray<NFImpressionType> types, int length);

	private static native int NFScannerGetSupportedPositions(HNObject scanner, NEnumArray<NFPosition> positions, int length);

	static {
		Native.register(NFScanner.class, NDevices.NATIVE_LIBRARY);

		// Binding above must precede this, since the typeOf callback calls a native function.
		// Wrappers are built with incRef false.
		NTypeMap.add(new NCore.NativeTypeOf() {

			public int typeOf(HNObjectByReference value) {
				return NFScannerTypeOf(value);
			}

		}, NFScanner.class, new NObject.FromHandle() {

			public NObject fromHandle(HNObject handle) {
				return new NFScanner(handle, false);
			}

		}, NFingerScanner.class, NPalmScanner.class, NImage.class);
	}

}
