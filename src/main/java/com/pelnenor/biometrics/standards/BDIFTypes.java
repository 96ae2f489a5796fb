/*
 * Gathers BDIF helpers that forward to the native biometrics library: angle conversions between
 * stored codes and degrees or radians under a chosen standard, angle and quality text formatting,
 * certification-flag checks and format-number helpers. Loading the class binds its native methods
 * and registers one type-of callback. Byte overloads widen their argument with & 0xff and delegate
 * to the int versions. The string helpers wrap the format, check the native status, then copy and
 * free the returned native string.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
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

import java.util.Objects;

public final class BDIFTypes {

	static {
		Native.register(BDIFTypes.class, NBiometrics.NATIVE_LIBRARY);
		// The same callback is passed for BDIFTypes and every class listed after it, including
		// BDIFStandard, which also registers its own callback through NTypeMap.addEnum.
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				return BdifTypesTypeOf(pType);
			}
		}, BDIFTypes.class, BDIFStandard.class, BDIFScaleUnits.class, BDIFFPPosition.class,
		BDIFFPImpressionType.class, BDIFFPatternClass.class, BDIFFPMinutiaType.class, BDIFGender.class,
		BDIFEyeColor.class, BDIFHairColor.class, BDIFFaceProperty.class, BDIFFaceExpression.class,
		BDIFFaceFeaturePointType.class, BDIFImageSourceType.class, BDIFEyePosition.class,
		BDIFIrisOrientation.class, BDIFIrisScanType.class, BDIFFPMinutiaNeighbor.class,
		BDIFFaceFeaturePoint.class, BDIFCertificationBlock.class, BDIFCertificationSchemeID.class,
		BDIFFaceExpressionBitMask.class, BDIFFacePostAcquisitionProcessing.class,
		BDIFFaceSpatialSamplingRateLevel.class, BDIFFaceTemporalSemantics.class,
		BDIFFPAnnotation.class, BDIFFPAnnotationCode.class, BDIFFPCaptureDeviceTechnology.class,
		BDIFFPExtendedData.class, BDIFFPExtendedDataTypeID.class, BDIFFPMinutiaRidgeEndingType.class,
		BDIFFPSegmentationStatus.class);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference type = new HNObjectByReference();
		NResult.check(BdifTypesTypeOf(type));
		HNObject handle = type.getValue();
		try {
			// If fromHandle throws, handle is still set and the finally passes it to
			// NObject.unref; on success handle is cleared, so the finally gets null instead of the
			// handle that result now holds.
			NType result = NObject.fromHandle(handle, true, true, NType.class);
			// The returned object now owns the handle
			handle = null;
			return result;
		} finally {
			NObject.unref(handle);
		}
	}

	public static final int IRIS_DEVICE_UNIQUE_IDENTIFIER_LENGTH = 16;

	// Bit mask flags
	public static final int FLAG_NON_STRICT_READ = 1;
	/**
	 * The flags are distinct powers of two, so they combine with bitwise OR without overlap, e.g.
	 * FLAG_NON_STRICT_READ | FLAG_ALLOW_QUALITY = 1 | 4 = 5.
	 */
	public static final int FLAG_DO_NOT_CHECK_CBEFF_PRODUCT_ID = 2;
	public static final int FLAG_ALLOW_QUALITY = 4;
	public static final int FLAG_ALLOW_OUT_OF_BOUNDS_FEATURES = 8;

	// Special quality values
	public static final int QUALITY_NOT_REPORTED = 254;
	/**
	 * Both sit at the top of the unsigned byte range; qualityToString masks with 0xff, so a byte
	 * holding -2 is formatted as 254 and -1 as 255.
	 */
	public static final int QUALITY_COMPUTATION_FAILED = 255;

	public static boolean isCertificationFlagValid(byte flag) {
		return BdifCertificationFlagIsValid(flag);
	}

	/**
	 * Masking with 0xff reads the byte as unsigned, so a stored angle byte of -128 reaches the int
	 * overload as 128, not -128.
	 */
	public static float angleToDegrees(byte angle, BDIFStandard standard) {
		return angleToDegrees(angle & 0xff, standard);
	}

	public static float angleToDegrees(int angle, BDIFStandard standard) {
		// A null standard fails here with a NullPointerException naming "standard", before any
		// native call.
		Objects.requireNonNull(standard, "standard"); //$NON-NLS-1$
		return BdifAngleToDegrees(angle, standard.getValue());
	}

	public static int angleFromDegrees(float degrees, BDIFStandard standard) {
		Objects.requireNonNull(standard, "standard"); //$NON-NLS-1$
		return BdifAngleFromDegrees(degrees, standard.getValue());
	}

	public static double angleToRadians(byte angle, BDIFStandard standard) {
		return angleToRadians(angle & 0xff, standard);
	}

	public static double angleToRadians(int angle, BDIFStandard standard) {
		Objects.requireNonNull(standard, "standard");
		return BdifAngleToRadians(angle, standard.getValue());
	}

	public static int angleFromRadians(double radians, BDIFStandard standard) {
		Objects.requireNonNull(standard, "standard");
		return BdifAngleFromRadians(radians, standard.getValue());
	}

	public static String angleToString(byte angle) {
		return angleToString(angle, null);
	}

	public static String angleToString(byte angle, String format) {
		return angleToString(angle & 0xff, format);
	}

	public static String angleToString(int angle) {
		return angleToString(angle, null);
	}

	/**
	 * The native string is freed right after it is copied into a Java String, and the format
	 * wrapper is disposed in the outer finally, so both are released even if a step inside throws.
	 */
	public static String angleToString(int angle, String format) {
		NStringWrapper fmt = new NStringWrapper(format);
		try {
			HNStringByReference pStr = new HNStringByReference();
			NResult.check(BdifAngleToStringN(angle, fmt.getHandle(), pStr));
			HNString hString = pStr.getValue();
			try {
				return NTypes.toString(hString);
			} finally {
				NTypes.free(hString);
			}
		} finally {
			fmt.dispose();
		}
	}

	/**
	 * Only a byte overload exists; the value is widened with & 0xff before the native call.
	 */
	public static String qualityToString(byte quality) {
		return qualityToString(quality, null);
	}

	public static String qualityToString(byte quality, String format) {
		NStringWrapper fmt = new NStringWrapper(format);
		try {
			HNStringByReference pStr = new HNStringByReference();
			NResult.check(BdifQualityToStringExN(quality & 0xff, fmt.getHandle(), pStr));
			HNString hString = pStr.getValue();
			try {
				return NTypes.toString(hString);
			} finally {
				NTypes.free(hString);
			}
		} finally {
			fmt.dispose();
		}
	}

	/**
	 * All three format helpers are pass-throughs to native code; makeFormat returns an int of the
	 * kind getFormatOwner and getFormatType accept.
	 */
	public static int makeFormat(short owner, short type) {
		return BdifMakeFormat(owner, type);
	}

	public static short getFormatOwner(int format) {
		return BdifGetFormatOwner(format);
	}

	public static short getFormatType(int format) {
		return BdifGetFormatType(format);
	}

	private BDIFTypes() {
		// This constructor is intentionally empty
	}

	private static native int BdifTypesTypeOf(HNObjectByReference pType);
	private static native boolean BdifCertificationFlagIsValid(byte value);
	private static native float BdifAngleToDegrees(int value, int standard);
	private static native int BdifAngleFromDegrees(float value, int standard);
	private static native double BdifAngleToRadians(int value, int standard);
	private static native int BdifAngleFromRadians(double value, int standard);
	private static native int BdifAngleToStringN(int value, HNString format, HNStringByReference pStr);
	private static native int BdifQualityToStringExN(int value, HNString format, HNStringByReference pStr);
	private static native int BdifMakeFormat(short owner, short type);
	private static native short BdifGetFormatOwner(int value);
	private static native short BdifGetFormatType(int value);

}
