package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANRulerData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * Class representing AN ruler.
 */
public final class ANRuler {

	static {
		// Binds the native methods declared in this class to the biometrics library. This must run
		// before ANRulerTypeOf is called.
		Native.register(ANRuler.class, NBiometrics.NATIVE_LIBRARY);
		// Maps the native ruler type to this class and its ANRulerData structure, so ruler values
		// can cross the native boundary.
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference typeHandlePointer) {
				return ANRulerTypeOf(typeHandlePointer);
			}
		}, ANRuler.class, ANRulerData.class);
	}

	/**
	 * This method returns NType object associated with the native part of this class. The NType object is unique and
	 * immutable and so you can use on your own risk the == operator instead of the equals method during comparison
	 * with other objects.
	 * @return The NType object associated with native part of this object.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference pType = new HNObjectByReference();
		// A failing result code throws here, so no handle is read after an error.
		NResult.check(ANRulerTypeOf(pType));
		HNObject hType = pType.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// Ownership passed to the NType object; release only on failure.
			hType = null;
			return type;
		} finally {
			NObject.unref(hType);
		}
	}

	/**
	 * Measurement units of the ruler.
	 */
	public ANMeasurementUnits units;
	/**
	 * The make of the ruler.
	 */
	public String make;
	/**
	 * The model of the ruler.
	 */
	public String model;
	/**
	 * The fingerprint form number.
	 */
	public String fpFormNumber;

	/**
	 * Constructor
	 */
	public ANRuler() {
		// Units default to UNSPECIFIED and all text fields stay null.
		this(ANMeasurementUnits.UNSPECIFIED, null, null, null);
	}
	/**
	 * Constructor
	 * @param units Measurement units of the ruler.
	 * @param make The make of the ruler.
	 * @param model The model of the ruler.
	 * @param fpFormNumber The fingerprint form number.
	 */
	public ANRuler(ANMeasurementUnits units, String make, String model, String fpFormNumber) {
		this.units = units;
		this.make = make;
		this.model = model;
		this.fpFormNumber = fpFormNumber;
	}

	private static native int ANRulerTypeOf(HNObjectByReference typeHandlePointer);
}
