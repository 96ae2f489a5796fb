/*
 * Exposes biometric helper routines from the native biometrics library as static Java methods. A
 * static initializer binds the private native declarations to that library and registers this
 * class, along with the listed biometric enums and structures, in the type map under one native
 * type callback. Each public wrapper passes its arguments to a native function. Calls returning a
 * status code are checked with NResult.check, and native strings or handles written to
 * out-parameters are converted to Java values and then released in finally blocks. The class holds
 * only static members and its private constructor prevents instances.
 */
package com.pelnenor.biometrics;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.NVersion;
import com.sun.jna.Native;
import com.sun.jna.ptr.ByteByReference;
import com.sun.jna.ptr.IntByReference;

public class NBiometricTypes {

	public static final byte PHRASE_ID_UNKNOWN = 0;
	/**
	 * Both sentinel quality values sit below QUALITY_MIN, so they can never be confused with a
	 * real score in the 0 to 100 range.
	 */
	public static final byte QUALITY_FAILED  = -1;
	public static final byte QUALITY_UNKNOWN = -2;
	public static final byte QUALITY_MIN = 0;
	public static final byte QUALITY_MAX = 100;

	static {
		Native.register(NBiometricTypes.class, NBiometrics.NATIVE_LIBRARY);
		// One callback covers every class listed after it, all resolved through the same native
		// type query that nativeTypeOf calls.
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference hType) {
				return NBiometricTypesTypeOf(hType);
			}
		}, NBiometricTypes.class,
        NBiometricType.class, NBiometricSubtype.class, NBiometricStatus.class,
        NFImpressionType.class, NFPosition.class, NEPosition.class,
        NFPatternClass.class, NFMinutiaFormat.class, NFMinutiaType.class,
        NFRidgeCountsType.class, NGender.class,
        NLProperty.class, NLExpression.class, NLivenessMode.class, NLivenessAction.class,
        NFMinutia.class, NFMinutiaNeighbor.class, NFCore.class, NFDelta.class, NFDoubleCore.class,
        NLFeaturePoint.class, NEImageType.class, NFIQQuality.class, NTemplateSize.class);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(NBiometricTypesTypeOf(hType));
		HNObject handle = hType.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			// ownership passed to the returned object
			handle = null;
			return type;
		} finally {
			// After a successful wrap this receives null, so the handle now owned by the returned
			// NType is not released here; if fromHandle throws, the still-held handle is passed
			// instead.
			NObject.unref(handle);
		}
	}

	public static boolean isQualityValid(byte quality) {
		return NBiometricQualityIsValid(quality);
	}

	public static String qualityToString(byte quality) {
		return qualityToString(quality, null);
	}

	public static String qualityToString(byte quality, String format) {
		// The wrapper is created even for a null format, as the one-argument overload passes, and
		// the outer finally disposes it whether or not the native call succeeds.
		NStringWrapper wrapperFormat = new NStringWrapper(format);
		try {
			HNStringByReference pValue = new HNStringByReference();
			NResult.check(NBiometricQualityToStringExN(quality, wrapperFormat.getHandle(), pValue));
			HNString handle = pValue.getValue();
			try {
				return NTypes.toString(handle);
			} finally {
				// The native string is freed after conversion, including when toString throws.
				NTypes.free(handle);
			}
		} finally {
			wrapperFormat.dispose();
		}
	}

	public static float angleToDegrees(byte angle) {
		// Masking reads the byte as unsigned, so a byte of -1 reaches the int overload as 255
		// rather than -1.
		return angleToDegrees(angle & 0xFF);
    }

	public static float angleToDegrees(int angle) {
		return NBiometricAngleToDegrees(angle);
	}

	public static int angleFromDegrees(float degrees) {
		return NBiometricAngleFromDegrees(degrees);
	}

	public static double angleToRadians(byte angle) {
		return angleToRadians(angle & 0xFF);
	}

	public static double angleToRadians(int angle) {
		return NBiometricAngleToRadians(angle);
	}

	public static int angleFromRadians(double radians) {
		return NBiometricAngleFromRadians(radians);
	}

	public static String angleToString(byte angle) {
		return angleToString(angle, null);
	}

	public static String angleToString(byte angle, String format) {
		return angleToString(angle & 0xFF, format);
    }

	public static String angleToString(int angle) {
		return angleToString(angle, null);
	}

	public static String angleToString(int angle, String format) {
		// Follows the same pattern as qualityToString: the native result is converted and freed,
		// then the format wrapper is disposed.
		NStringWrapper wrapperFormat = new NStringWrapper(format);
		try {
			HNStringByReference pValue = new HNStringByReference();
			NResult.check(NBiometricAngleToStringN(angle, wrapperFormat.getHandle(), pValue));
			HNString handle = pValue.getValue();
			try {
				return NTypes.toString(handle);
			} finally {
				NTypes.free(handle);
			}
		} finally {
			wrapperFormat.dispose();
		}
	}

	public static boolean isNFIQValid(NVersion version, short quality) {
		// This check only guarantees that the value fits an unsigned byte; NfiqIsValid decides
		// whether it is a valid score for the given version. The cast below turns, for example,
		// 254 into the byte -2 with the same bits.
		if ((quality < 0) || (quality > 255)) throw new IllegalArgumentException("quality must be in range [0..100, 254, 255]."); //$NON-NLS-1$
		BooleanByReference pValue = new BooleanByReference();
		NResult.check(NfiqIsValid(version.getValue(), (byte)quality, pValue));
		return pValue.getValue();
	}

	/**
	 * Converts NFIQ quality value to NIST NFIQ value.
	 */
	public static short NFIQQualityToNFIQ1(NFIQQuality quality) {
		ByteByReference rv = new ByteByReference();
		NResult.check(NBiometricNfiqQualityToNfiq1(quality.getValue(), rv));
		// The native call writes an unsigned byte, and masking keeps values above 127 positive, so
		// a byte of -1 is returned as 255.
		return (short)(rv.getValue() & 0xFF);
	}

	/**
	 * Converts NIST NFIQ value to NFIQ quality enum.
	 */
	public static NFIQQuality NFIQ1ToNFIQQuality(short nfiq) {
		IntByReference rv = new IntByReference();
		// The short is narrowed to a byte, so values from 128 to 255 reach the native call as
		// negative bytes carrying the same bits.
		NResult.check(NBiometricNfiq1ToNfiqQuality((byte)nfiq, rv));
		return NFIQQuality.get(rv.getValue());
	}

	// natives
	private static native int NBiometricTypesTypeOf(HNObjectByReference phType);

	private static native boolean NBiometricQualityIsValid(byte quality);
	private static native int NBiometricQualityToStringExN(int quality, HNString format, HNStringByReference pValue);

	private static native int NBiometricAngleToStringN(int angle, HNString format, HNStringByReference pValue);
	private static native float NBiometricAngleToDegrees(int angle);
	private static native int NBiometricAngleFromDegrees(float degrees);
	private static native double NBiometricAngleToRadians(int angle);
	private static native int NBiometricAngleFromRadians(double radians);

	private static native int NfiqIsValid(short version, byte quality, BooleanByReference pValue);
	private static native int NBiometricNfiqQualityToNfiq1(int quality, ByteByReference pValue);
	private static native int NBiometricNfiq1ToNfiqQuality(byte nfiq1, IntByReference pValue);

	private NBiometricTypes() {
	}

}
