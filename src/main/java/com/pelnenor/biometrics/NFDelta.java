package com.pelnenor.biometrics;

import com.pelnenor.biometrics.jna.NFDeltaData;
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
 * Represents an extracted delta point.
 *
 * <p>
 * A fingerprint delta is a point where three ridges meet at a point like a triangle or a Greek
 * lambda (Λ). The name is derived from the fourth (and quite uncommon) letter of the Greek
 * alphabet delta (Δ). A fingerprint delta can be a feature of whorl, double loop whorl, accidental
 * whorl and ulnar loop fingerprint classes.
 * </p>
 *
 * @see NFCore
 * @see NFDoubleCore
 */
public final class NFDelta {

	/**  Delta's x coordinate in finger image  */
	public short x;
	/**  Delta's y coordinate in finger image  */
	public short y;
	/**  Delta's first angle in native units */
	public int angle1;
	/**  Delta's second angle in native units */
	public int angle2;
	/**  Delta's third angle in native units */
	public int angle3;
	
    /**
     * Native formatter; it fills pvRet with a new string handle, which toString(String) frees
     * after copying it into a Java String.
     */
    private static native int NFDeltaToStringN(NFDeltaData data, HNString strValue, HNStringByReference pvRet);
	
    static {
        // Binding must happen before addStructure, because the registered callback calls the
        // native NFDeltaTypeOf.
        Native.register(NFDelta.class, NBiometrics.NATIVE_LIBRARY);
        // Pairs NFDelta with NFDeltaData so the type system can marshal deltas through the native
        // structure.
        NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference reference) {
				return NFDeltaTypeOf(reference);
			}
		}, NFDelta.class, NFDeltaData.class);
        Native.register(NFDelta.class, NBiometrics.NATIVE_LIBRARY);
    }
    private static native int NFDeltaTypeOf(HNObjectByReference pType);
	
	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(NFDeltaTypeOf(hType));
		HNObject hTypeHandle = hType.getValue();
		// On failure the finally block releases the handle. On success the NType owns it, and the
		// nulled local prevents a second release.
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
	 * Constructs empty <code>NFDelta</code> object, all angles set to <b>-1</b>.
	 */
	public NFDelta() {
		// The short casts are required; plain int literals would not match the short parameters.
		this((short) 0, (short) 0);
	}

	/**
	 * Constructs <code>NFDelta</code> object, all angles set to <b>-1</b>.
	 * 
	 * @param x the value for the x coordinate of the delta.
	 * @param y the value for the y coordinate of the delta.
	 */
	public NFDelta(short x, short y) {
		// All three angles become -1, the "no angle" value, in native units because the int
		// overload is selected.
		this(x, y, -1, -1, -1);
	}

	/**
	 * Constructs <code>NFDelta</code> object.
	 * 
	 * @param x the value for the x coordinate of the delta.
	 * @param y the value for the y coordinate of the delta.
	 * @param angle1 for the first angle of the delta in radians.
	 * @param angle2 for the second angle of the delta in radians.
	 * @param angle3 for the third angle of the delta in radians.
	 */
	public NFDelta(short x, short y, double angle1, double angle2, double angle3) {
		// If any of the three angles is a double, this overload is chosen, and any int arguments
		// are widened and treated as radians. Example: (x, y, 1, 2, 3.0) reads 1 and 2 as radians,
		// not native units.
		this(x, y, NBiometricTypes.angleFromRadians(angle1), NBiometricTypes.angleFromRadians(angle2),
				NBiometricTypes.angleFromRadians(angle3));
	}

	/**
	 * Constructs <code>NFDelta</code> object.
	 * 
	 * @param x the value for the x coordinate of the delta.
	 * @param y the value for the y coordinate of the delta.
	 * @param angle1 for the first angle of the delta in native units.
	 * @param angle2 for the second angle of the delta in native units.
	 * @param angle3 for the third angle of the delta in native units.
	 */
	public NFDelta(short x, short y, int angle1, int angle2, int angle3) {
		// Angles are stored only in native units; the degree and radian accessors convert on every
		// call.
		this.x = x;
		this.y = y;
		this.angle1 = angle1;
		this.angle2 = angle2;
		this.angle3 = angle3;
	}

	/**
	 * Gets the value of the first angle of the delta in degrees.
	 *
	 * @return The value of the first angle of the delta in degrees.
	 */
	public float getAngle1Deg() {
		// The -1 "no angle" value gets no special handling; it goes through the conversion like
		// any angle. The same holds for the other angle getters.
		return NBiometricTypes.angleToDegrees(angle1);
	}

	/**
	 * Sets the value of the first angle of the delta in degrees.
	 *
	 * @param angle The value of the first angle of the delta in degrees.
	 */
	public void setAngle1Deg(float angle) {
		this.angle1 = NBiometricTypes.angleFromDegrees(angle);
	}	

	/**
	 * Gets the value of the first angle of the delta in radians.
	 *
	 * @return The value of the first angle of the delta in radians.
	 */
	public double getAngle1() {
		return NBiometricTypes.angleToRadians(angle1);
	}

	/**
	 * Sets the value of the first angle of the delta in radians.
	 *
	 * @param angle The value of the first angle of the delta in radians.
	 */
	public void setAngle1(double angle) {
		this.angle1 = NBiometricTypes.angleFromRadians(angle);
	}

	/**
	 * Gets the value of the second angle of the delta in degrees.
	 *
	 * @return The value of the second angle of the delta in degrees.
	 */
	public float getAngle2Deg() {
		return NBiometricTypes.angleToDegrees(angle2);
	}

	/**
	 * Sets the value of the second angle of the delta in degrees.
	 *
	 * @param angle The value of the second angle of the delta in degrees.
	 */
	public void setAngle2Deg(float angle) {
		this.angle2 = NBiometricTypes.angleFromDegrees(angle);
	}

	/**
	 * Gets the value of the second angle of the delta in radians.
	 *
	 * @return The value of the second angle of the delta in radians.
	 */
	public double getAngle2() {
		return NBiometricTypes.angleToRadians(angle2);
	}

	/**
	 * Sets the value of the second angle of the delta in radians.
	 *
	 * @param angle The value of the second angle of the delta in radians.
	 */
	public void setAngle2(double angle) {
		this.angle2 = NBiometricTypes.angleFromRadians(angle);
	}

	/**
	 * Gets the value of the third angle of the delta in degrees.
	 *
	 * @return The value of the third angle of the delta in degrees.
	 */
	public float getAngle3Deg() {
		return NBiometricTypes.angleToDegrees(angle3);
	}

	/**
	 * Sets the value of the third angle of the delta in degrees.
	 *
	 * @param angle The value of the third angle of the delta in degrees.
	 */
	public void setAngle3Deg(float angle) {
		this.angle3 = NBiometricTypes.angleFromDegrees(angle);
	}

	/**
	 * Gets the value of the third angle of the delta in radians.
	 *
	 * @return The value of the third angle of the delta in radians.
	 */
	public double getAngle3() {
		return NBiometricTypes.angleToRadians(angle3);
	}

	/**
	 * Sets the value of the third angle of the delta in radians.
	 *
	 * @param angle The value of the third angle of the delta in radians.
	 */
	public void setAngle3(double angle) {
		this.angle3 = NBiometricTypes.angleFromRadians(angle);
	}

	@Override
	public String toString() {
		return toString(null);
	}

	public final String toString(String format) {
		NStringWrapper wFormat = new NStringWrapper(format);
		try {
			NFDeltaData data = new NFDeltaData();
			try {
				// Copies x, y and all three angles into the native structure, so the output
				// reflects the fields at call time.
				data.setObject(this);
				HNStringByReference phstr = new HNStringByReference();
				// Cleanup runs innermost first: the native string, then the structure, then the
				// format wrapper, even when NResult.check throws.
				NResult.check(NFDeltaToStringN(data, wFormat.getHandle(), phstr));
				HNString phstrValue = phstr.getValue();
				try {
					return NTypes.toString(phstrValue);
				} finally {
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
