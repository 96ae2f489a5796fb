package com.pelnenor.biometrics;

import com.pelnenor.biometrics.jna.NFMinutiaData;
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
 * Describes minutia object for fingerprint template.
 */
public final class NFMinutia {

	static {
		// Binds the native methods declared below; NFMinutiaTypeOf must be bound before the
		// callback registered next or nativeTypeOf can call it.
		Native.register(NFMinutia.class, NBiometrics.NATIVE_LIBRARY);
		// Pairs this class with NFMinutiaData under the native type, so the type map knows which
		// structure marshals a minutia.
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phType) {
				return NFMinutiaTypeOf(phType);
			}
		}, NFMinutia.class, NFMinutiaData.class);
		Native.register(NFMinutia.class, NBiometrics.NATIVE_LIBRARY);
	}

	/**
	 * Gets native NType corresponding to this class.
	 *
	 * @return Native NType corresponding to this class.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NFMinutiaTypeOf(phType));
		HNObject handle = phType.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			// The returned object now owns the handle.
			handle = null;
			return type;
		} finally {
			// The handle is still set here only when wrapping threw, so the native reference is
			// released rather than leaked.
			NObject.unref(handle);
		}
	}

	/**
	 * Rejects a negative converted angle with IllegalArgumentException. The cast keeps only the
	 * low 8 bits, so 200 is stored as byte -56.
	 */
	private static byte checkAngle(int angle) {
		if (angle < 0) throw new IllegalArgumentException("Invalid angle");
		return (byte) angle;
	}

	/** Minutia position in X. */
	public short x;
	/** Minutia position in Y. */
	public short y;
	/** Minutia type. */
	public NFMinutiaType type;
	/** Minutia angle. */
	public byte angle;
	/** Minutia quality. */
	public byte quality;
	/** 
	 * Minutia's curvature.
	 */
	public short curvature;
	public short g;

	private static native int NFMinutiaTypeOf(HNObjectByReference phType);

	/**
	 * Initializes a new minutia object with unknown type and position (0; 0).
	 */
	public NFMinutia() {
		// Delegates to the byte-angle constructor, so quality, curvature and g get the defaults
		// filled there.
		this((short) 0, (short) 0, NFMinutiaType.UNKNOWN, (byte) 0);
	}

	/**
	 * Initializes a new minutia object with specified parameters.
	 *
	 * @param x
	 *          Position in X.
	 * @param y
	 *          Position in Y.
	 * @param type
	 *          Type of minutia.
	 * @param angle
	 *          Angle of the minutia.
	 */
	public NFMinutia(short x, short y, NFMinutiaType type, byte angle) {
		// Shorter constructors fill quality 0 and set curvature and g to 255.
		this(x, y, type, angle, (byte) 0, (short) 255, (short) 255);
	}

	/**
	 * Initializes a new minutia object with specified parameters.
	 *
	 * @param x
	 *          Position in X.
	 * @param y
	 *          Position in Y.
	 * @param type
	 *          Type of minutia.
	 * @param angle
	 *          The angle of the minutia in radians.
	 */
	public NFMinutia(short x, short y, NFMinutiaType type, double angle) {
		// Radians are converted to the stored unit first and range-checked only afterwards.
		this(x, y, type, checkAngle(NBiometricTypes.angleFromRadians(angle)), (byte) 0, (short) 255, (short) 255);
	}

	/**
	 * Initializes a new minutia object with specified parameters.
	 *
	 * @param x
	 *          Position in X.
	 * @param y
	 *          Position in Y.
	 * @param type
	 *          Type of minutia
	 * @param angle
	 *          The angle of the minutia in radians.
	 * @param quality
	 *          Quality of minutia.
	 * @param curvature
	 *          Minutia's curvature.
	 * @param g
	 *          G value of minutia.
	 */
	public NFMinutia(short x, short y, NFMinutiaType type, double angle, byte quality, short curvature, short g) {
		this(x, y, type, checkAngle(NBiometricTypes.angleFromRadians(angle)), quality, curvature, g);
	}

	/**
	 * Initializes a new minutia object with specified parameters.
	 *
	 * @param x
	 *          Position in X.
	 * @param y
	 *          Position in Y.
	 * @param type
	 *          Type of minutia.
	 * @param angle
	 *          Angle of the minutia.
	 * @param quality
	 *          Quality of minutia.
	 * @param curvature
	 *          Minutia's curvature.
	 * @param g
	 *          G value of minutia.
	 */
	public NFMinutia(short x, short y, NFMinutiaType type, byte angle, byte quality, short curvature, short g) {
		this.x = x;
		this.y = y;
		this.type = type;
		// A byte angle is stored as given, without going through checkAngle.
		this.angle = angle;
		this.quality = quality;
		this.curvature = curvature;
		this.g = g;
	}

	/**
	 * Gets angle of minutia in degrees.
	 *
	 * @return Angle of minutia in degrees.
	 */
	public float getAngleDeg() {
		return NBiometricTypes.angleToDegrees(angle);
	}

	/**
	 * Sets angle of minutia in degrees.
	 *
	 * @param degrees Angle of minutia in degrees.
	 */
	public void setAngleDeg(float degrees) {
		angle = checkAngle(NBiometricTypes.angleFromDegrees(degrees));
	}

	/**
	 * Gets angle of minutia in radians.
	 *
	 * @return Angle of minutia in radians.
	 */
	public double getAngle() {
		return NBiometricTypes.angleToRadians(angle);
	}

	/**
	 * Sets angle of minutia in radians.
	 *
	 * @param radians Angle of minutia in radians.
	 */
	public void setAngle(double radians) {
		angle = checkAngle(NBiometricTypes.angleFromRadians(radians));
	}

	// ==========================================================
	// Overriding
	//
	// ==========================================================

	@Override
	public String toString() {
		// Passes a null template, leaving the choice of format to the native side.
		return toString(null);
	}

	private static native int NFMinutiaToStringN(NFMinutiaData to, HNString szTemplate, HNStringByReference phString);

	public final String toString(String sTemplate) {
		// Resources are released in reverse order of acquisition: the native string, then the
		// structure, then the template wrapper.
		NStringWrapper swTemplate = new NStringWrapper(sTemplate);
		try {
			NFMinutiaData to = new NFMinutiaData();
			try {
				// Copies the current field values into the structure; changes made after this
				// point do not affect this call.
				to.setObject(this);
				HNStringByReference phString = new HNStringByReference();
				// On a native error this throws before any string handle exists, and the outer
				// finally blocks still dispose the structure and template.
				NResult.check(NFMinutiaToStringN(to, swTemplate.getHandle(), phString));
				HNString hString = phString.getValue();
				try {
					// Conversion runs before the finally below frees the native string.
					return NTypes.toString(hString);
				} finally {
					NTypes.free(hString);
				}
			} finally {
				to.dispose();
			}
		} finally {
			swTemplate.dispose();
		}
	}
}
