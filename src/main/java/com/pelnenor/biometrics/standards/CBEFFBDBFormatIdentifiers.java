/*
 * Collects 16-bit format type codes used with CBEFF biometric data blocks, grouped by name prefix,
 * and links the class to its native type. Loading the class binds its one native method to the
 * biometrics library and registers a type-of callback. nativeTypeOf fetches that type as an NType.
 * The constants are compile-time short constants, so Java inlines references to them, and reading
 * one does not by itself run the static initializer.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public final class CBEFFBDBFormatIdentifiers {

	static {
		// Binds CbeffBdbFormatIdentifiersTypeOf to NBiometrics.NATIVE_LIBRARY through JNA direct
		// mapping; the callback and nativeTypeOf both depend on that binding.
		Native.register(CBEFFBDBFormatIdentifiers.class, NBiometrics.NATIVE_LIBRARY);
		// Unlike BDIFTypes, this callback is associated with this one class only; it returns the
		// native status code and writes the type handle into pType.
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				return CbeffBdbFormatIdentifiersTypeOf(pType);
			}
		}, CBEFFBDBFormatIdentifiers.class);
	}

	/**
	 * Follows the same ownership steps as BDIFTypes.nativeTypeOf: the handle reaches NObject.unref
	 * only if wrapping it in fromHandle throws.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference type = new HNObjectByReference();
		NResult.check(CbeffBdbFormatIdentifiersTypeOf(type));
		HNObject handle = type.getValue();
		try {
			NType result = NObject.fromHandle(handle, true, true, NType.class);
			// The returned object now owns the handle
			handle = null;
			return result;
		} finally {
			NObject.unref(handle);
		}
	}

	/**
	 * Values are unique only within one name prefix: 1 and 2 each appear under several prefixes
	 * here. A number alone therefore cannot be mapped back to a single constant name without
	 * knowing its prefix.
	 */
	public static final short FEDERAL_OFFICE_FOR_INFORMATION_SECURITY_TR_BIOMETRICS_XML_FACE_1_0 = 1;
	public static final short FEDERAL_OFFICE_FOR_INFORMATION_SECURITY_TR_BIOMETRICS_XML_FINGER_1_0 = 2;
	public static final short BIOLOGICA_SISTEMAS_ISO_19794_2_BIOUNISTATION = 2;
	public static final short BIOLOGICA_SISTEMAS_ISO_19794_4_BIOUNISTATION = 4;
	public static final short BIOLOGICA_SISTEMAS_ISO_19794_5_BIOUNISTATION = 5;
	public static final short ID3_SEMICONDUCTORS_COMPACT_CARD_EXTENSION = 1;
	/**
	 * Negative values are the signed reading of 16-bit codes with the top bit set. For example,
	 * -32748 read as unsigned is 65536 - 32748 = 32788, i.e. 0x8014. This group fills -32767
	 * (0x8001) to -32743 (0x8019) without gaps but is not declared in numeric order. Widening one
	 * of these shorts to int keeps it negative unless it is masked with 0xffff.
	 */
	public static final short INCITS_TC_M1_BIOMETRICS_GENERIC_FBI_EFTS_RECORD = -32748;
	public static final short INCITS_TC_M1_BIOMETRICS_GIF89A_IMAGE = -32762;
	public static final short INCITS_TC_M1_BIOMETRICS_JPEG_IMAGE = -32765;
	public static final short INCITS_TC_M1_BIOMETRICS_WSQ_IMAGE = -32767;
	public static final short INCITS_TC_M1_BIOMETRICS_JPEG2000_IMAGE = -32764;
	public static final short INCITS_TC_M1_BIOMETRICS_TIFF_IMAGE = -32763;
	public static final short INCITS_TC_M1_BIOMETRICS_BMP_IMAGE = -32766;
	public static final short INCITS_TC_M1_BIOMETRICS_PNG_IMAGE = -32761;
	public static final short INCITS_TC_M1_BIOMETRICS_WAV_AUDIO = -32760;
	public static final short INCITS_TC_M1_BIOMETRICS_MPEG1_PART_3_MEDIA = -32758;
	public static final short INCITS_TC_M1_BIOMETRICS_MPEG_MEDIA = -32759;
	public static final short INCITS_TC_M1_BIOMETRICS_AVI_MEDIA = -32757;
	public static final short INCITS_TC_M1_BIOMETRICS_VRML_3D_OBJECT_DATA = -32756;
	public static final short INCITS_TC_M1_BIOMETRICS_NIST_ITL_1_2000_TYPE_4_RECORD = -32755;
	public static final short INCITS_TC_M1_BIOMETRICS_NIST_ITL_1_2000_TYPE_10_RECORD = -32754;
	public static final short INCITS_TC_M1_BIOMETRICS_NIST_ITL_1_2000_TYPE_13_RECORD = -32753;
	public static final short INCITS_TC_M1_BIOMETRICS_NIST_ITL_1_2000_TYPE_14_RECORD = -32752;
	public static final short INCITS_TC_M1_BIOMETRICS_NIST_ITL_1_2000_TYPE_15_RECORD = -32751;
	public static final short INCITS_TC_M1_BIOMETRICS_NIST_ITL_1_2000_TYPE_16_RECORD = -32750;
	public static final short INCITS_TC_M1_BIOMETRICS_NIST_ITL_1_200X_RECORD_COLLECTION_FOR_TENPRINT_CAPTURE = -32749;
	public static final short INCITS_TC_M1_BIOMETRICS_NIST_ITL1_2007_TYPE_10_RECORD = -32746;
	public static final short INCITS_TC_M1_BIOMETRICS_NIST_ITL1_2007_TYPE_14_RECORD = -32745;
	public static final short INCITS_TC_M1_BIOMETRICS_NIST_ITL1_2007_TYPE_17_RECORD = -32744;
	public static final short INCITS_TC_M1_BIOMETRICS_EBTS = -32743;
	public static final short INCITS_TC_M1_BIOMETRICS_NIEM = -32747;
	/**
	 * These are written in decimal, unlike the hex values below: 2049 is 0x801 and 2050 is 0x802.
	 * In hex they follow the same pattern as their neighbours, a high byte followed by a low byte
	 * counting up from 1.
	 */
	public static final short INCITS_TC_M1_BIOMETRICS_HAND_GEOMETRY_N = 2049;
	public static final short INCITS_TC_M1_BIOMETRICS_HAND_GEOMETRY_X = 2050;
	public static final short INCITS_TC_M1_BIOMETRICS_FINGER_MINUTIAE_N = 0x201;
	public static final short INCITS_TC_M1_BIOMETRICS_FINGER_MINUTIAE_X = 0x202;
	public static final short INCITS_TC_M1_BIOMETRICS_FINGER_MINUTIAE_U = 0x203;
	public static final short INCITS_TC_M1_BIOMETRICS_FINGER_IMAGE = 0x401;
	public static final short INCITS_TC_M1_BIOMETRICS_FINGER_PATTERN_N = 0x301;
	public static final short INCITS_TC_M1_BIOMETRICS_FACE_IMAGE = 0x501;
	public static final short INCITS_TC_M1_BIOMETRICS_IRIS_RECTILINEAR = 0x601;
	public static final short INCITS_TC_M1_BIOMETRICS_IRIS_POLAR = 0x602;
	public static final short INCITS_TC_M1_BIOMETRICS_BIOMETRIC_FUSION_DATA = 0x901;
	/**
	 * In 0x701 to 0x706 the suffixes alternate: odd low bytes carry N and even ones carry X, as
	 * with 0x201/0x202 and 0x801/0x802.
	 */
	public static final short INCITS_TC_M1_BIOMETRICS_SIGNATURE_SIGN_RAW_DATA_N = 0x701;
	public static final short INCITS_TC_M1_BIOMETRICS_SIGNATURE_SIGN_RAW_DATA_X = 0x702;
	public static final short INCITS_TC_M1_BIOMETRICS_SIGNATURE_SIGN_COMMON_FEATURE_DATA_N = 0x703;
	public static final short INCITS_TC_M1_BIOMETRICS_SIGNATURE_SIGN_COMMON_FEATURE_DATA_X = 0x704;
	public static final short INCITS_TC_M1_BIOMETRICS_SIGNATURE_SIGN_RAW_AND_COMMON_FEATURE_DATA_N = 0x705;
	public static final short INCITS_TC_M1_BIOMETRICS_SIGNATURE_SIGN_RAW_AND_COMMON_FEATURE_DATA_X = 0x706;
	/**
	 * This decimal group runs from 1 to 30 out of declaration order; 16, 21, 22 and 23 are used by
	 * no constant in it.
	 */
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_FINGER_MINUTIAE_RECORD_FORMAT = 29;
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_FINGER_MINUTIAE_RECORD_N = 1;
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_FINGER_MINUTIAE_RECORD_X = 2;
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_FINGER_MINUTIAE_CARD_NORMAL_V = 3;
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_FINGER_MINUTIAE_CARD_NORMAL_N = 4;
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_FINGER_MINUTIAE_CARD_COMPACT_V = 5;
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_FINGER_MINUTIAE_CARD_COMPACT_N = 6;
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_FINGER_MINUTIAE_CARD_NORMAL_V_NH = 27;
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_FINGER_MINUTIAE_CARD_NORMAL_R_NH = 28;
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_FINGER_MINUTIAE_CARD_COMPACT_V_H = 25;
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_FINGER_MINUTIAE_CARD_COMPACT_R_H = 26;
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_FINGER_IMAGE = 7;
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_FACE_IMAGE = 8;
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_IRIS_IMAGE_RECTILINEAR = 9;
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_IRIS_IMAGE_POLAR = 11;
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_HAND_GEOMETRY_SILHOUETTE = 24;
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_VASCULAR_IMAGE_DATA = 20;
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_FINGER_PATTERN_SPECTRAL_QUANTIZED_CO_SINUSOIDAL_TRIPLET = 10;
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_FINGER_PATTERN_SPECTRAL_DISCRETE_FOURIER_TRANSFORM = 12;
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_FINGER_PATTERN_SPECTRAL_GABOR_FILTER = 13;
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_FINGER_PATTERN_SKELETAL_DATA_CARD_NORMAL = 18;
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_FINGER_PATTERN_SKELETAL_DATA_CARD_COMPACT = 19;
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_FINGER_PATTERN_SKELETAL_DATA_RECORD = 17;
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_SIGNATURE_SIGN_TIME_SERIES_COMPACT = 15;
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_SIGNATURE_SIGN_TIME_SERIES_FULL = 14;
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_SIGNATURE_SIGN_TIME_SERIES_COMPRESSION = 30;
	public static final short ISO_IEC_JTC_1_SC_27_IT_SECURITY_TECHNIQUES_BIOMETRIC_REFERENCE_TEMPLATE_CERTIFICATE = 1;
	/**
	 * Values in this group have a low byte of 0, 1 or 2, e.g. 0x100, 0x101, 0x102. 0x301 here
	 * equals the earlier hex FINGER_PATTERN_N value, another case where only the prefix tells the
	 * two apart.
	 */
	public static final short NEUROTECHNOLOGIJA_NFTEMPLATE = 0x200;
	public static final short NEUROTECHNOLOGIJA_NFRECORD_1 = 0x100;
	public static final short NEUROTECHNOLOGIJA_NFRECORD_2 = 0x101;
	public static final short NEUROTECHNOLOGIJA_NFRECORD_3 = 0x102;
	public static final short NEUROTECHNOLOGIJA_NSTEMPLATE = 0x800;
	public static final short NEUROTECHNOLOGIJA_NSRECORD_1 = 0x700;
	public static final short NEUROTECHNOLOGIJA_NETEMPLATE = 0x600;
	public static final short NEUROTECHNOLOGIJA_NERECORD_1 = 0x500;
	/**
	 * Zero is a real identifier in this group, so 0 cannot serve as an unset marker alongside
	 * these constants.
	 */
	public static final short NEUROTECHNOLOGIJA_NTEMPLATE = 0x000;
	public static final short NEUROTECHNOLOGIJA_NLTEMPLATE = 0x400;
	public static final short NEUROTECHNOLOGIJA_NLRECORD_1 = 0x300;
	public static final short NEUROTECHNOLOGIJA_NLRECORD_2 = 0x301;
	public static final short NEUROTECHNOLOGIJA_NLRECORD_3 = 0x302;

	/**
	 * Private, and reached only through the registered callback and nativeTypeOf.
	 */
	private static native int CbeffBdbFormatIdentifiersTypeOf(HNObjectByReference pType);

}
