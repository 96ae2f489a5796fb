package com.pelnenor.biometrics;

import com.pelnenor.biometrics.jna.NFCoreData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

/**
 * Represents a core point.
 *
 * <p>
 * A fingerprint core is a point towards the center of the pattern where the fingerprint ridges
 * tend to form circles, spirals, or loops. In practice, it is the center of the innermost curving
 * ridge. The core is one of the basic features of fingerprint matching.
 * </p>
 *
 * <p>
 * The potential maximum number of cores is related to fingerprint class. No core point exists in
 * arch-type patterns, but one or more can exist in other fingerprint classes. The only exception
 * is tented arch patterns, where a pseudo core exists but is usually not recognized. Most fingers
 * have only one core but the possibility of multiple cores still exists. The maximum number of
 * cores thus depends upon both ridge shape and the relative shifts between two fingerprint
 * impressions.
 * </p>
 *
 * @see NFDelta
 * @see NFDoubleCore
 */
public final class NFCore {

	/** Core's x coordinate in finger image */
	public short x;
	/** Core's y coordinate in finger image */
	public short y;
	/** Core's angle in integer units */
	public int angle;
	
    /**
     * Native formatter; it fills pvRet with a newly allocated string handle, which
     * toString(String) frees with NTypes.free.
     */
    private static native int NFCoreToStringN(NFCoreData data, HNString strValue, HNStringByReference pvRet);
	
    static {
        // Registration must come before addStructure because the typeOf callback calls the native
        // NFCoreTypeOf, which this call binds.
        Native.register(NFCore.class, NBiometrics.NATIVE_LIBRARY);
        // Maps NFCore to NFCoreData so the type system can marshal this class through its native
        // structure.
        NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference reference) {
				return NFCoreTypeOf(reference);
			}
		}, NFCore.class, NFCoreData.class);
        Native.register(NFCore.class, NBiometrics.NATIVE_LIBRARY);
    }
    private static native int NFCoreTypeOf(HNObjectByReference pType);
	
	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(NFCoreTypeOf(hType));
		HNObject hTypeHandle = hType.getValue();
		// If fromHandle throws, the finally block releases the handle. Once the NType owns it, the
		// nulled local keeps the handle from being released again.
		try {
			NType type = NObject.fromHandle(hTypeHandle, true, true, NType.class);
			// the returned type now owns the handle
			hTypeHandle = null;
			return type;
		} finally {
			NObject.unref(hTypeHandle);
		}
	}
	
	/**
	 * Constructs empty <code>NFCore</code> object with angle set to <b>-1</b>.
	 */
	public NFCore() {
		// The casts are needed because int literals do not convert to short parameters in a
		// constructor call.
		this((short) 0, (short) 0);
	}

	/**
	 * Constructs <code>NFCore</code> object with angle set to <b>-1</b>.
	 * 
	 * @param x the value for the x coordinate of the core.
	 * @param y the value for the y coordinate of the core.
	 */
	public NFCore(short x, short y) {
		// -1 marks "no angle". The int overload is chosen, so -1 is stored as native units, not
		// radians.
		this(x, y, -1);
	}

	/**
	 * Constructs <code>NFCore</code> object.
	 * 
	 * @param x the value for the x coordinate of the core.
	 * @param y the value for the y coordinate of the core.
	 * @param angle for the angle of the core in radians.
	 */
	public NFCore(short x, short y, double angle) {
		// The argument type decides the units. An int angle selects the native-units constructor,
		// and a double selects this one, which converts from radians.
		this(x, y, NBiometricTypes.angleFromRadians(angle));
	}

	/**
	 * Constructs <code>NFCore</code> object.
	 * 
	 * @param x the value for the x coordinate of the core.
	 * @param y the value for the y coordinate of the core.
	 * @param angle for the angle of the core in native units.
	 */
	public NFCore(short x, short y, int angle) {
		this.x = x;
		this.y = y;
		this.angle = angle;
	}

	/**
	 * Gets the value of the angle of the core in degrees.
	 *
	 * @return The value of the angle of the core in degrees.
	 */
	public float getAngleDeg() {
		// The -1 "no angle" value is not special-cased here; it is converted like any other angle.
		return NBiometricTypes.angleToDegrees(angle);
	}

	/**
	 * Sets the value of the angle of the core in degrees.
	 *
	 * @param angle The value of the angle of the core in degrees.
	 */
	public void setAngleDeg(float angle) {
		this.angle = NBiometricTypes.angleFromDegrees(angle);
	}

	/**
	 * Gets the value of the angle of the core in radians.
	 *
	 * @return The value of the angle of the core in radians.
	 */
	public double getAngle() {
		return NBiometricTypes.angleToRadians(angle);
	}

	/**
	 * Sets the value of the angle of the core in radians.
	 *
	 * @param angle The value of the angle of the core in radians.
	 */
	public void setAngle(double angle) {
		this.angle = NBiometricTypes.angleFromRadians(angle);
	}

	@Override
	public String toString() {
		return toString(null);
	}

	public final String toString(String format) {
		NStringWrapper wFormat = new NStringWrapper(format);
		try {
			NFCoreData data = new NFCoreData();
			try {
				// Loads the current x, y and angle into the native structure, so the string
				// reflects the fields at call time.
				data.setObject(this);
				HNStringByReference phstr = new HNStringByReference();
				// Resources are released innermost first: the native string, then the structure,
				// then the format wrapper.
				NResult.check(NFCoreToStringN(data, wFormat.getHandle(), phstr));
				HNString phstrValue = phstr.getValue();
				try {
					return NTypes.toString(phstrValue);
				} finally {
					// The native string is freed even if converting it to a Java String throws.
					NTypes.free(phstrValue);
				}
			} finally {
				data.dispose();
			}
		} finally {
			wFormat.dispose();
		}
	}
}
