/*
 * Wraps a native record that holds shared text, date, device, location and list fields, and sends
 * each accessor to a function in the native biometrics library. The static initializer binds those
 * functions to the library and registers this class with the type map. Getters pass an
 * out-reference, check the returned status with NResult.check, convert the result to a Java value
 * and free the native copy. Setters wrap the Java value in a native string or data structure, make
 * the call and dispose of the wrapper. Three nested collections expose the annotation,
 * associated-context and source-representation lists by mapping the base collection's hooks onto
 * the record's index-based native functions.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANAnnotationData;
import com.pelnenor.biometrics.standards.jna.ANGeographicLocationData;
import com.pelnenor.biometrics.standards.jna.ANMakeModelSerialNumberData;
import com.pelnenor.biometrics.standards.jna.ANSourceContextRepresentationData;
import com.pelnenor.biometrics.standards.jna.ANSubjectConditionData;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructureArray;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.NStructureCollection;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.LongByReference;
import com.sun.jna.ptr.PointerByReference;

import java.util.Date;

public class ANASCIIBinaryRecord extends ANRecord {

	// ===========================================================
	// Public static constants
	// ===========================================================

	public static final int FIELD_UDF_TO = 998;

	/**
	 * With FIELD_UDF_TO (998) and FIELD_UDF_TO_V5 (900), this gives two spans of field numbers
	 * that share the lower end 200: 200..998 and 200..900.
	 */
	public static final int FIELD_UDF_FROM = 200;

	public static final int FIELD_UDF_TO_V5 = 900;

	/**
	 * The named field numbers fall into three groups: 4 and 5 at the low end, 46 and 47 in the
	 * middle, and 902..904 with 993..998 at the top. All of the top group lie inside the 200..998
	 * span.
	 */
	public static final int FIELD_SRC = 4;

	public static final int FIELD_DAT = 5;

	public static final int FIELD_SUB = 46;

	public static final int FIELD_CON = 47;

	public static final int FIELD_ANN = 902;

	public static final int FIELD_DUI = 903;

	public static final int FIELD_Mms = 904;

	public static final int FIELD_ASC = 995;

	public static final int FIELD_EFR = 994;

	public static final int FIELD_SAN = 993;

	public static final int FIELD_SOR = 997;

	public static final int FIELD_HAS = 996;

	/**
	 * This holds 998, the same number as FIELD_UDF_TO. Code that switches on field numbers cannot
	 * treat these two as separate cases.
	 */
	public static final int FIELD_GEO = 998;

	/**
	 * The special score states use negative byte values: -1 for failed and -2 for not available.
	 * Neither can collide with a non-negative score up to MAX_QUALITY_METRIC_SCORE (100).
	 */
	public static final byte QUALITY_METRIC_SCORE_FAILED = -1;

	public static final byte QUALITY_METRIC_SCORE_NOT_AVAILABLE = -2;
	public static final byte MAX_QUALITY_METRIC_SCORE = 100;

	public static final int MAX_SOURCE_AGENCY_LENGTH = 20;
	public static final int MAX_SOURCE_AGENCY_LENGTH_V4 = 35;
	/**
	 * The V5 constant lowers the minimum agency length from 9 to 1, and the V4 constant raises the
	 * maximum from 20 to 35.
	 */
	public static final int MIN_SOURCE_AGENCY_LENGTH = 9;
	public static final int MIN_SOURCE_AGENCY_LENGTH_V5 = 1;
	/**
	 * This is derived from the V4 agency length: 35 + 90 = 125 characters.
	 */
	public static final int MAX_SOURCE_AGENCY_NAME_LENGTH = MAX_SOURCE_AGENCY_LENGTH_V4 + 90;
	public static final int MIN_SOURCE_AGENCY_NAME_LENGTH = 1;

	/**
	 * This is built on the agency-name limit: 125 + 875 = 1000 characters. The minimum reuses the
	 * agency-name minimum of 1.
	 */
	public static final int MAX_CAPTURE_ORGANIZATION_NAME_LENGTH = MAX_SOURCE_AGENCY_NAME_LENGTH + 875;
	public static final int MIN_CAPTURE_ORGANIZATION_NAME_LENGTH = MIN_SOURCE_AGENCY_NAME_LENGTH;

	/**
	 * The hour limit below is 99 rather than 23. The largest value these limits allow is therefore
	 * 99 hours, 59 minutes, 59 seconds and 999 milliseconds.
	 */
	public static final short MAX_TIME_INDEX_LENGTH = 12;
	public static final short MAX_TIME_INDEX_MILLISECOND = 999;
	public static final byte MAX_TIME_INDEX_SECOND = 59;
	public static final byte MAX_TIME_INDEX_MINUTE = 59;
	public static final byte MAX_TIME_INDEX_HOUR = 99;
	/**
	 * Time-index counts run from 1 to 99 inclusive.
	 */
	public static final byte MAX_TIME_INDEX_COUNT = 99;
	public static final byte MIN_TIME_INDEX_COUNT = 1;

	/**
	 * The date-range length runs from 3 to 9 characters. The _51 constant lowers the minimum to 2.
	 */
	public static final byte MAX_IMAGE_CAPTURE_DATE_RANGE_LENGTH = 9;
	public static final byte MIN_IMAGE_CAPTURE_DATE_RANGE_LENGTH = 3;
	public static final byte MIN_IMAGE_CAPTURE_DATE_RANGE_LENGTH_51 = 2;

	/**
	 * External file references run from 1 to 200 characters, and file types from 3 to 6.
	 */
	public static final short MAX_EXTERNAL_FILE_REFERENCE_LENGTH = 200;
	public static final short MIN_EXTERNAL_FILE_REFERENCE_LENGTH = 1;

	public static final short MAX_FILE_TYPE_LENGTH = 6;
	public static final short MIN_FILE_TYPE_LENGTH = 3;

	/**
	 * Geodetic datum codes take 3 to 6 characters.
	 */
	public static final byte MAX_GEODETIC_DATUM_CODE_LENGTH = 6;
	public static final byte MIN_GEODETIC_DATUM_CODE_LENGTH = 3;

	/**
	 * Latitude degrees lie in -90..90 within 9 characters. Longitude below lies in -180..180
	 * within 10 characters, one more because "-180" has one more integer digit than "-90".
	 */
	public static final byte MAX_GEO_LATITUDE_DEGREE_LENGTH = 9;
	public static final int MIN_GEO_LATITUDE_DEGREE = -90;
	public static final int MAX_GEO_LATITUDE_DEGREE = 90;

	public static final byte MAX_GEO_LONGITUDE_DEGREE_LENGTH = 10;
	public static final int MIN_GEO_LONGTITUDE_DEGREE = -180;
	public static final int MAX_GEO_LONGTITUDE_DEGREE = 180;

	/**
	 * Minutes and seconds both lie in 0..59, each in a field of up to 8 characters.
	 */
	public static final byte MAX_GEO_MINUTE_LENGTH = 8;
	public static final int MIN_GEO_MINUTE = 0;
	public static final int MAX_GEO_MINUTE = 59;

	public static final byte MAX_GEO_SECOND_LENGTH = 8;
	public static final int MIN_GEO_SECOND = 0;
	public static final int MAX_GEO_SECOND = 59;

	public static final byte MAX_GEO_ELEVATION_LENGTH = 8;
	/**
	 * Elevation runs from -422 to 8848. Both ends fit well inside the 8-character field.
	 */
	public static final int MIN_GEO_ELEVATION = -422;
	public static final int MAX_GEO_ELEVATION = 8848;

	/**
	 * Free-form reference text is capped at 150 characters.
	 */
	public static final short MAX_GEO_REFERENCE_TEXT_LENGTH = 150;

	public static final byte MAX_GEO_UTM_ZONE_LENGTH = 3;
	public static final byte MIN_GEO_UTM_ZONE_LENGTH = 2;
	/**
	 * The easting limit is the largest six-digit number (999999), and the northing limit the
	 * largest eight-digit number (99999999).
	 */
	public static final int MAX_GEO_UTM_EASTING = 999999;
	public static final int MAX_GEO_UTM_NORTHING = 99999999;

	/**
	 * An alternative coordinate system takes an identifier of up to 10 characters and a value of
	 * up to 126.
	 */
	public static final short MAX_GEO_ALTERNATIVE_COORD_SYSTEM_ID_LENGTH = 10;
	public static final short MAX_GEO_ALTERNATIVE_COORD_SYSTEM_VALUE_LENGTH = 126;

	/**
	 * A data hash string is capped at 64 characters.
	 */
	public static final int MAX_HASH_LENGTH = 64;

	/**
	 * Representation numbers lie in 1..255 and segment positions in 1..99.
	 */
	public static final int MAX_SOURCE_CONTEXT_REPRESENTATION_NUMBER = 255;
	public static final int MIN_SOURCE_CONTEXT_REPRESENTATION_NUMBER = 1;

	public static final int MAX_SOURCE_CONTEXT_REPRESENTATION_SEGMENT_POSITION = 99;
	public static final int MIN_SOURCE_CONTEXT_REPRESENTATION_SEGMENT_POSITION = 1;

	/**
	 * Decoding instructions are capped at 1000 characters.
	 */
	public static final short MAX_DECODING_INSTRUCTIONS_LENGTH = 1000;

	/**
	 * This is the coordinate system assumed when none is given: WGS_84.
	 */
	public static final ANGeographicCoordinateSystem GEO_DEFAULT_COORDINATE_SYSTEM = ANGeographicCoordinateSystem.WGS_84;

	// ===========================================================
	// Private static methods
	// ===========================================================

	@SuppressWarnings("unused")
	private static native int ANAsciiBinaryRecordTypeOf(HNObjectByReference typeRef);

	/**
	 * These natives are bound by Native.register in the static block, so each call maps onto the
	 * library export of the same name. Every one returns a status code that the caller passes to
	 * NResult.check. Names ending in N exchange strings as HNString handles.
	 */
	@SuppressWarnings("unused")
	private static native int ANAsciiBinaryRecordSetMakeModelSerialNumberN(HNObject recordHandle, HNString make, HNString model, HNString serialNumber);

	/**
	 * The caller owns the string that a getter writes into the reference, and frees it with
	 * NTypes.free after conversion.
	 */
	@SuppressWarnings("unused")
	private static native int ANAsciiBinaryRecordGetSourceAgencyN(HNObject recordHandle, HNStringByReference agencyRef);

	@SuppressWarnings("unused")
	private static native int ANAsciiBinaryRecordSetSourceAgencyN(HNObject recordHandle, HNString agency);

	@SuppressWarnings("unused")
	private static native int ANAsciiBinaryRecordGetSourceAgencyNameN(HNObject recordHandle, HNStringByReference agencyNameRef);

	@SuppressWarnings("unused")
	private static native int ANAsciiBinaryRecordSetSourceAgencyNameN(HNObject recordHandle, HNString agencyName);

	@SuppressWarnings("unused")
	private static native int ANAsciiBinaryRecordGetExternalFileReferenceN(HNObject recordHandle, HNStringByReference referenceRef);

	@SuppressWarnings("unused")
	private static native int ANAsciiBinaryRecordSetExternalFileReferenceN(HNObject recordHandle, HNString reference);

	@SuppressWarnings("unused")
	private static native int ANAsciiBinaryRecordGetDataHashN(HNObject recordHandle, HNStringByReference hashRef);

	@SuppressWarnings("unused")
	private static native int ANAsciiBinaryRecordSetDataHashN(HNObject recordHandle, HNString hash);

	/**
	 * Structure getters fill a caller-supplied data structure and set hasValueRef to report
	 * whether the field is present. Callers map false to null.
	 */
	@SuppressWarnings("unused")
	private static native int ANAsciiBinaryRecordGetGeographicLocation(HNObject recordHandle, ANGeographicLocationData locationDataRef, BooleanByReference hasValueRef);

	@SuppressWarnings("unused")
	private static native int ANAsciiBinaryRecordSetGeographicLocation(HNObject recordHandle, ANGeographicLocationData locationData);

	/**
	 * Dates cross as a long. The Java side reserves -1 to mean no date.
	 */
	@SuppressWarnings("unused")
	private static native int ANAsciiBinaryRecordGetDate(HNObject recordHandle, LongByReference valueRef);

	@SuppressWarnings("unused")
	private static native int ANAsciiBinaryRecordSetDate(HNObject recordHandle, long value);

	@SuppressWarnings("unused")
	private static native int ANAsciiBinaryRecordGetSubjectCondition(HNObject recordHandle, ANSubjectConditionData subjectConditionDataRef, BooleanByReference hasValueRef);

	@SuppressWarnings("unused")
	private static native int ANAsciiBinaryRecordSetSubjectCondition(HNObject recordHandle, ANSubjectConditionData subjectCondition);

	@SuppressWarnings("unused")
	private static native int ANAsciiBinaryRecordGetCaptureOrganizationNameN(HNObject recordHandle, HNStringByReference nameRef);

	@SuppressWarnings("unused")
	private static native int ANAsciiBinaryRecordSetCaptureOrganizationNameN(HNObject recordHandle, HNString name);

	@SuppressWarnings("unused")
	private static native int ANAsciiBinaryRecordGetDeviceUniqueIdentifierN(HNObject recordHandle, HNStringByReference uniqueIdentifierRef);

	@SuppressWarnings("unused")
	private static native int ANAsciiBinaryRecordSetDeviceUniqueIdentifierN(HNObject recordHandle, HNString uniqueIdentifier);

	/**
	 * Make, model and serial number can be set from three strings or from one data structure. The
	 * structure form also receives null from setMakeModelSerialNumber.
	 */
	@SuppressWarnings("unused")
	private static native int ANAsciiBinaryRecordGetMakeModelSerialNumber(HNObject recordHandle, ANMakeModelSerialNumberData valueRef, BooleanByReference hasValueRef);

	@SuppressWarnings("unused")
	private static native int ANAsciiBinaryRecordSetMakeModelSerialNumberEx(HNObject recordHandle, ANMakeModelSerialNumberData value);

	@SuppressWarnings("unused")
	private static native int ANAsciiBinaryRecordGetMakeN(HNObject recordHandle, HNStringByReference valueRef);

	@SuppressWarnings("unused")
	private static native int ANAsciiBinaryRecordGetModelN(HNObject recordHandle, HNStringByReference valueRef);

	@SuppressWarnings("unused")
	private static native int ANAsciiBinaryRecordGetSerialNumberN(HNObject recordHandle, HNStringByReference valueRef);

	/**
	 * The annotation list functions work by index. Add reports the new position through indexRef,
	 * while Insert takes the position from the caller.
	 */
	@SuppressWarnings("unused")
	private static native int ANAsciiBinaryRecordGetAnnotationCount(HNObject recordHandle, IntByReference countRef);

	@SuppressWarnings("unused")
	private static native int ANAsciiBinaryRecordGetAnnotation(HNObject recordHandle, int index, ANAnnotationData annotationDataRef);

	@SuppressWarnings("unused")
	private static native int ANAsciiBinaryRecordSetAnnotation(HNObject recordHandle, int index, ANAnnotationData annotationData);

	@SuppressWarnings("unused")
	private static native int ANAsciiBinaryRecordInsertAnnotation(HNObject recordHandle, int index, ANAnnotationData annotationData);

	@SuppressWarnings("unused")
	private static native int ANAsciiBinaryRecordAddAnnotation(HNObject recordHandle, ANAnnotationData annotationData, IntByReference indexRef);

	@SuppressWarnings("unused")
	private static native int ANAsciiBinaryRecordRemoveAnnotationAt(HNObject recordHandle, int index);

	@SuppressWarnings("unused")
	private static native int ANAsciiBinaryRecordClearAnnotations(HNObject recordHandle);

	/**
	 * This bulk read writes an array pointer and an element count. Only the source-representation
	 * and associated-context collections route their bulk reads to it and its associated-context
	 * twin.
	 */
	@SuppressWarnings("unused")
	private static native int ANAsciiBinaryRecordGetSourceRepresentations(HNObject recordHandle, PointerByReference sourceContexts, IntByReference countRef);

	@SuppressWarnings("unused")
	private static native int ANAsciiBinaryRecordGetSourceRepresentationCount(HNObject recordHandle, IntByReference countRef);

	@SuppressWarnings("unused")
	private static native int ANAsciiBinaryRecordGetSourceRepresentation(HNObject recordHandle, int index, ANSourceContextRepresentationData sourceContextDataRef);

	@SuppressWarnings("unused")
	private static native int ANAsciiBinaryRecordSetSourceRepresentation(HNObject recordHandle, int index, ANSourceContextRepresentationData sourceContextData);

	@SuppressWarnings("unused")
	private static native int ANAsciiBinaryRecordInsertSourceRepresentation(HNObject recordHandle, int index, ANSourceContextRepresentationData sourceContextData);

	@SuppressWarnings("unused")
	private static native int ANAsciiBinaryRecordAddSourceRepresentation(HNObject recordHandle, ANSourceContextRepresentationData sourceContextData, IntByReference indexRef);

	@SuppressWarnings("unused")
	private static native int ANAsciiBinaryRecordRemoveSourceRepresentationAt(HNObject recordHandle, int index);

	@SuppressWarnings("unused")
	private static native int ANAsciiBinaryRecordClearSourceRepresentations(HNObject recordHandle);

	@SuppressWarnings("unused")
	private static native int ANAsciiBinaryRecordGetAssociatedContexts(HNObject recordHandle, PointerByReference sourceContexts, IntByReference countRef);

	@SuppressWarnings("unused")
	private static native int ANAsciiBinaryRecordGetAssociatedContextCount(HNObject recordHandle, IntByReference countRef);

	@SuppressWarnings("unused")
	private static native int ANAsciiBinaryRecordGetAssociatedContext(HNObject recordHandle, int index, ANSourceContextRepresentationData sourceContextDataRef);

	@SuppressWarnings("unused")
	private static native int ANAsciiBinaryRecordSetAssociatedContext(HNObject recordHandle, int index, ANSourceContextRepresentationData sourceContextData);

	@SuppressWarnings("unused")
	private static native int ANAsciiBinaryRecordInsertAssociatedContext(HNObject recordHandle, int index, ANSourceContextRepresentationData sourceContextData);

	@SuppressWarnings("unused")
	private static native int ANAsciiBinaryRecordAddAssociatedContext(HNObject recordHandle, ANSourceContextRepresentationData sourceContextData, IntByReference indexRef);

	@SuppressWarnings("unused")
	private static native int ANAsciiBinaryRecordRemoveAssociatedContextAt(HNObject recordHandle, int index);

	@SuppressWarnings("unused")
	private static native int ANAsciiBinaryRecordClearAssociatedContexts(HNObject recordHandle);

	// ===========================================================
	// Public static methods
	// ===========================================================

	public static NType nativeTypeOf() {
		// This asks the library for the native type handle of this record kind and wraps it as an
		// NType.
		NType type;
		HNObjectByReference typeRef = new HNObjectByReference();
		// The status is checked before any wrapping, so a failed lookup throws before a handle is
		// touched.
		NResult.check(ANAsciiBinaryRecordTypeOf(typeRef));
		HNObject hType = typeRef.getValue();
		try {
			// On success, hType is set to null right after this call. The finally block then
			// passes null instead of the handle now owned by the returned type. The handle is
			// released there only if fromHandle threw.
			type = NObject.fromHandle(hType, true, true, NType.class);
			// the returned type now owns the handle
			hType = null;
		} finally {
			unref(hType);
		}
		return type;
	}

	// ===========================================================
	// Private static initializer
	// ===========================================================

	static {
		// This binds every native method of this class to the library named by
		// NBiometrics.NATIVE_LIBRARY. It runs before the type-map registration, so the typeOf
		// callback added next can reach ANAsciiBinaryRecordTypeOf.
		Native.register(ANASCIIBinaryRecord.class, NBiometrics.NATIVE_LIBRARY);
		// This maps the native type to this class. typeOf asks the library for the type, and
		// fromHandle builds a wrapper with remove set to false. The trailing class list is handed
		// to the same registration call.
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference typeRef) {
				return ANAsciiBinaryRecordTypeOf(typeRef);
			}
		}, ANASCIIBinaryRecord.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new ANASCIIBinaryRecord(handle, false);
			}
		}, ANImageASCIIBinaryRecord.class, ANType21Record.class, ANType99Record.class, ANQualityMetric.class, ANMakeModelSerialNumber.class, ANSubjectCondition.class, ANFileFormat.class, ANSegment.class, ANSourceContextRepresentation.class, ANTimeIndex.class, ANGeographicLocation.class);
	}

	// ===========================================================
	// Private fields
	// ===========================================================

	private AnnotationCollection annotations = new AnnotationCollection(this);
	/**
	 * Each record instance creates its three collections once, with itself as owner. These
	 * initializers run after super(handle, remove) returns, and the getters below return these
	 * same objects.
	 */
	private AssociatedContextCollection associatedContexts = new AssociatedContextCollection(this);
	private SourceRepresentationCollection sourceRepresenations = new SourceRepresentationCollection(this);

	// ===========================================================
	// Constructors
	// ===========================================================

	ANASCIIBinaryRecord(HNObject handle, boolean remove) {
		// The constructor is package-private, so instances come from the fromHandle factory above
		// or from code in this package. remove goes straight to ANRecord.
		super(handle, remove);

	}

	// ===========================================================
	// Public methods
	// ===========================================================

	public void setMakeModelSerialNumber(String make, String model, String serialNumber) {
		// Each wrapper gets its own try/finally, nested in creation order. A failure while
		// wrapping the model or serial number still disposes the wrappers already made. The native
		// call runs only once all three exist.
		NStringWrapper makeWrapper = new NStringWrapper(make);
		try {

			NStringWrapper modelWrapper = new NStringWrapper(model);
			try {

				NStringWrapper serialNumberWrapper = new NStringWrapper(serialNumber);
				try {

					NResult.check(ANAsciiBinaryRecordSetMakeModelSerialNumberN(getHandle(), makeWrapper.getHandle(), modelWrapper.getHandle(), serialNumberWrapper.getHandle()));
				} finally {
					serialNumberWrapper.dispose();
				}
			} finally {
				modelWrapper.dispose();
			}
		} finally {
			makeWrapper.dispose();
		}
	}

	/**
	 * The status is checked before the try. The native string is then converted and freed in
	 * finally, so the free runs even if conversion throws. The other string getters below repeat
	 * this pattern.
	 */
	public final String getSourceAgency() {
		HNStringByReference agencyRef = new HNStringByReference();
		NResult.check(ANAsciiBinaryRecordGetSourceAgencyN(getHandle(), agencyRef));
		try {
			return NTypes.toString(agencyRef.getValue());
		} finally {
			NTypes.free(agencyRef.getValue());
		}
	}

	/**
	 * The wrapper lives only for the native call. It is disposed in finally whether the call
	 * succeeds or NResult.check throws.
	 */
	public final void setSourceAgency(String sourceAgency) {
		NStringWrapper sourceAgencyWrapper = new NStringWrapper(sourceAgency);
		try {
			NResult.check(ANAsciiBinaryRecordSetSourceAgencyN(getHandle(), sourceAgencyWrapper.getHandle()));
		} finally {
			sourceAgencyWrapper.dispose();
		}
	}

	/**
	 * No length check happens on the Java side. Any limit is left to the native call, whose status
	 * goes through NResult.check.
	 */
	public final String getSourceAgencyName() {
		HNStringByReference agencyNameRef = new HNStringByReference();
		NResult.check(ANAsciiBinaryRecordGetSourceAgencyNameN(getHandle(), agencyNameRef));
		try {
			return NTypes.toString(agencyNameRef.getValue());
		} finally {
			NTypes.free(agencyNameRef.getValue());

		}
	}

	/**
	 * The new name goes to the native record through a short-lived wrapper, disposed in finally.
	 */
	public final void setSourceAgencyName(String sourceAgencyName) {
		NStringWrapper sourceAgencyNameWrapper = new NStringWrapper(sourceAgencyName);
		try {
			NResult.check(ANAsciiBinaryRecordSetSourceAgencyNameN(getHandle(), sourceAgencyNameWrapper.getHandle()));
		} finally {
			sourceAgencyNameWrapper.dispose();
		}
	}

	/**
	 * Returns the converted external file reference and then frees the native copy.
	 */
	public final String getExternalFileReference() {
		HNStringByReference externalFileReferenceRef = new HNStringByReference();
		NResult.check(ANAsciiBinaryRecordGetExternalFileReferenceN(getHandle(), externalFileReferenceRef));
		try {
			return NTypes.toString(externalFileReferenceRef.getValue());
		} finally {
			NTypes.free(externalFileReferenceRef.getValue());
		}
	}

	/**
	 * Wraps the reference string for the single native call and disposes it afterwards.
	 */
	public final void setExternalFileReference(String externalFileReference) {
		NStringWrapper externalFileReferenceWrapper = new NStringWrapper(externalFileReference);
		try {
			NResult.check(ANAsciiBinaryRecordSetExternalFileReferenceN(getHandle(), externalFileReferenceWrapper.getHandle()));
		} finally {
			externalFileReferenceWrapper.dispose();
		}
	}

	/**
	 * The hash comes back as a native string, which is converted and freed like the other text
	 * fields.
	 */
	public final String getDataHash() {
		HNStringByReference hashRef = new HNStringByReference();
		NResult.check(ANAsciiBinaryRecordGetDataHashN(getHandle(), hashRef));
		try {
			return NTypes.toString(hashRef.getValue());
		} finally {
			NTypes.free(hashRef.getValue());
		}
	}

	/**
	 * The hash text is passed as given. Any check against MAX_HASH_LENGTH is up to the native
	 * side.
	 */
	public final void setDataHash(String hash) {
		NStringWrapper hashWrapper = new NStringWrapper(hash);
		try {
			NResult.check(ANAsciiBinaryRecordSetDataHashN(getHandle(), hashWrapper.getHandle()));
		} finally {
			hashWrapper.dispose();
		}
	}

	/**
	 * This is package-private. The data structure is filled in place, and the object is read from
	 * it only when hasValue is true; otherwise the result is null. disposeContent runs before
	 * dispose, releasing the structure's contents before the structure.
	 */
	ANGeographicLocation getGeographicLocation() {
		ANGeographicLocation value;
		ANGeographicLocationData valueData = new ANGeographicLocationData();
		try {
			BooleanByReference hasValue = new BooleanByReference();
			NResult.check(ANAsciiBinaryRecordGetGeographicLocation(getHandle(), valueData, hasValue));
			try {
				value = hasValue.getValue() ? valueData.getObject() : null;
			} finally {
				valueData.disposeContent();
			}
		} finally {
			valueData.dispose();
		}
		return value;
	}

	/**
	 * setObject loads the value into the structure before the call. Unlike
	 * setMakeModelSerialNumber(ANMakeModelSerialNumber), there is no separate path for null; the
	 * value always goes through setObject.
	 */
	void setGeographicLocation(ANGeographicLocation value) {
		ANGeographicLocationData valueData = new ANGeographicLocationData();
		try {
			valueData.setObject(value);
			try {
				NResult.check(ANAsciiBinaryRecordSetGeographicLocation(getHandle(), valueData));
			} finally {
				valueData.disposeContent();
			}
		} finally {
			valueData.dispose();
		}
	}

	/**
	 * Returns the same collection object on every call. Its hooks call the record's native
	 * annotation functions, so changes through it act on the native record.
	 */
	public AnnotationCollection getAnnotations() {
		return annotations;
	}

	/**
	 * Returns the single associated-context collection created with this record.
	 */
	public AssociatedContextCollection getAssociatedContexts() {
		return associatedContexts;
	}

	/**
	 * Returns the single source-representation collection created with this record.
	 */
	public SourceRepresentationCollection getSourceRepresenations() {
		return sourceRepresenations;
	}

	/**
	 * A native value of -1 yields null. The flag passed to NTypes.toDate is true only when
	 * getRecordType() is the same object as ANRecordType.getType99(), and false for every other
	 * record type.
	 */
	public final Date getDate() {
		LongByReference valueRef = new LongByReference();
		NResult.check(ANAsciiBinaryRecordGetDate(getHandle(), valueRef));
		return valueRef.getValue() == -1 ? null : NTypes.toDate(valueRef.getValue(), getRecordType() == ANRecordType.getType99());
	}

	/**
	 * This mirrors getDate: null becomes -1, and a real date is converted with the same type-99
	 * flag. A date set and read back on one record therefore goes through matching conversions.
	 */
	public final void setDate(Date date) {
		NResult.check(ANAsciiBinaryRecordSetDate(getHandle(), date == null ? -1 : NTypes.toNativeDate(date, getRecordType() == ANRecordType.getType99())));
	}

	/**
	 * This is package-private and follows the same fill, check-presence and dispose sequence as
	 * getGeographicLocation. It yields null when the field is absent.
	 */
	ANSubjectCondition getSubjectCondition() {
		ANSubjectCondition value;
		ANSubjectConditionData valueData = new ANSubjectConditionData();
		try {
			BooleanByReference hasValue = new BooleanByReference();
			NResult.check(ANAsciiBinaryRecordGetSubjectCondition(getHandle(), valueData, hasValue));
			try {
				value = hasValue.getValue() ? valueData.getObject() : null;
			} finally {
				valueData.disposeContent();
			}
		} finally {
			valueData.dispose();
		}
		return value;
	}

	/**
	 * The condition is loaded into a structure with setObject, and both content and structure are
	 * disposed once the native call returns or throws.
	 */
	void setSubjectCondition(ANSubjectCondition subjectCondition) {
		ANSubjectConditionData subjectConditionData = new ANSubjectConditionData();
		try {
			subjectConditionData.setObject(subjectCondition);
			try {
				NResult.check(ANAsciiBinaryRecordSetSubjectCondition(getHandle(), subjectConditionData));
			} finally {
				subjectConditionData.disposeContent();
			}
		} finally {
			subjectConditionData.dispose();
		}
	}

	/**
	 * The package-private getter for the capture organization name follows the usual
	 * convert-then-free order.
	 */
	String getCaptureOrganizationName() {
		HNStringByReference nameRef = new HNStringByReference();
		NResult.check(ANAsciiBinaryRecordGetCaptureOrganizationNameN(getHandle(), nameRef));
		try {
			return NTypes.toString(nameRef.getValue());
		} finally {
			NTypes.free(nameRef.getValue());
		}
	}

	/**
	 * Wraps the organization name for one native call and disposes it in finally.
	 */
	void setCaptureOrganizationName(String captureOrganizationName) {
		NStringWrapper captureOrganizationNameWrapper = new NStringWrapper(captureOrganizationName);
		try {
			NResult.check(ANAsciiBinaryRecordSetCaptureOrganizationNameN(getHandle(), captureOrganizationNameWrapper.getHandle()));
		} finally {
			captureOrganizationNameWrapper.dispose();
		}
	}

	/**
	 * Reads the device identifier as a native string, converts it, and frees the native copy.
	 */
	public String getDeviceUniqueIdentifier() {
		HNStringByReference uniqueIdentifierRef = new HNStringByReference();
		NResult.check(ANAsciiBinaryRecordGetDeviceUniqueIdentifierN(getHandle(), uniqueIdentifierRef));
		try {
			return NTypes.toString(uniqueIdentifierRef.getValue());
		} finally {
			NTypes.free(uniqueIdentifierRef.getValue());
		}
	}

	/**
	 * Passes the identifier through a wrapper that is disposed whether or not the status check
	 * throws.
	 */
	public void setDeviceUniqueIdentifier(String deviceUniqueIdentifier) {
		NStringWrapper deviceUniqueIdentifierWrapper = new NStringWrapper(deviceUniqueIdentifier);
		try {
			NResult.check(ANAsciiBinaryRecordSetDeviceUniqueIdentifierN(getHandle(), deviceUniqueIdentifierWrapper.getHandle()));
		} finally {
			deviceUniqueIdentifierWrapper.dispose();
		}
	}

	/**
	 * Returns null when the native side reports no value. Otherwise the combined make, model and
	 * serial number come back as one object.
	 */
	ANMakeModelSerialNumber getMakeModelSerialNumber() {
		ANMakeModelSerialNumber value;
		ANMakeModelSerialNumberData valueData = new ANMakeModelSerialNumberData();
		try {
			BooleanByReference hasValue = new BooleanByReference();
			NResult.check(ANAsciiBinaryRecordGetMakeModelSerialNumber(getHandle(), valueData, hasValue));
			try {
				value = hasValue.getValue() ? valueData.getObject() : null;
			} finally {
				valueData.disposeContent();
			}
		} finally {
			valueData.dispose();
		}
		return value;
	}

	/**
	 * A null value skips the data structure and is handed to the native setter as a null
	 * structure. A non-null value is loaded with setObject and disposed in the usual
	 * inner-then-outer order.
	 */
	void setMakeModelSerialNumber(ANMakeModelSerialNumber value) {
		if (value == null) {
			NResult.check(ANAsciiBinaryRecordSetMakeModelSerialNumberEx(getHandle(), null));
		} else {
			ANMakeModelSerialNumberData valueData = new ANMakeModelSerialNumberData();
			try {
				valueData.setObject(value);
				try {
					NResult.check(ANAsciiBinaryRecordSetMakeModelSerialNumberEx(getHandle(), valueData));
				} finally {
					valueData.disposeContent();
				}
			} finally {
				valueData.dispose();
			}
		}
	}

	/**
	 * getMake, getModel and getSerialNumber each read one part through its own native function,
	 * without building the data structure.
	 */
	public String getMake() {
		HNStringByReference valueRef = new HNStringByReference();
		NResult.check(ANAsciiBinaryRecordGetMakeN(getHandle(), valueRef));
		try {
			return NTypes.toString(valueRef.getValue());
		} finally {
			NTypes.free(valueRef.getValue());
		}
	}

	public String getModel() {
		HNStringByReference valueRef = new HNStringByReference();
		NResult.check(ANAsciiBinaryRecordGetModelN(getHandle(), valueRef));
		try {
			return NTypes.toString(valueRef.getValue());
		} finally {
			NTypes.free(valueRef.getValue());
		}
	}

	public String getSerialNumber() {
		HNStringByReference valueRef = new HNStringByReference();
		NResult.check(ANAsciiBinaryRecordGetSerialNumberN(getHandle(), valueRef));
		try {
			return NTypes.toString(valueRef.getValue());
		} finally {
			NTypes.free(valueRef.getValue());
		}
	}

	// ===========================================================
	// Inner Classes and Interfaces
	// ===========================================================

	public static final class AnnotationCollection extends NStructureCollection<ANAnnotation, ANAnnotationData> {

		// ===========================================================
		// Constructors
		// ===========================================================
		protected AnnotationCollection(ANASCIIBinaryRecord owner) {
			// The hooks receive a handle from the base collection and forward it, with the index
			// or structure, to the matching annotation function of the record.
			super(ANAnnotation.class, ANAnnotationData.class, owner);
		}

		// ===========================================================
		// Overridden methods
		// ===========================================================

		@Override
		protected int getNative(HNObject handle, int index, ANAnnotationData valueRef) {
			// Elements are read one index at a time. Both bulk-read hooks below throw.
			return ANAsciiBinaryRecordGetAnnotation(handle, index, valueRef);
		}

		/**
		 * No bulk annotation read exists among the natives. Unlike the other two collections, this
		 * one does not override supportsGetAll or supportsGetAllOut.
		 */
		@Override
		protected int getAllNative(HNObject handle, NStructureArray<ANAnnotation, ANAnnotationData> items, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference items, IntByReference countRef) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setNative(HNObject handle, int index, ANAnnotationData value) {
			return ANAsciiBinaryRecordSetAnnotation(handle, index, value);
		}

		/**
		 * The plain add hook throws. Appends go through addWithOutIndexNative, which
		 * supportsAddWithOutIndex reports as available, and the native Add writes the new
		 * element's position into indexRef.
		 */
		@Override
		protected int addNative(HNObject handle, ANAnnotationData value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, ANAnnotationData value, IntByReference indexRef) {
			return ANAsciiBinaryRecordAddAnnotation(handle, value, indexRef);
		}

		/**
		 * A positional add maps to the native Insert function at the caller's index.
		 */
		@Override
		protected int addNative(HNObject handle, int index, ANAnnotationData value) {
			return ANAsciiBinaryRecordInsertAnnotation(handle, index, value);
		}

		@Override
		protected int clearNative(HNObject handle) {
			return ANAsciiBinaryRecordClearAnnotations(handle);
		}

		/**
		 * Capacity, range removal, change notifications and the object transform have no
		 * annotation natives. They throw UnsupportedOperationException if the base collection
		 * calls them.
		 */
		@Override
		protected int getCapacityNative(HNObject handle, IntByReference countRef) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference countRef) {
			// The count comes from the native record each time, not from a Java-side counter.
			return ANAsciiBinaryRecordGetAnnotationCount(handle, countRef);
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			// Removes one annotation by index through the native record.
			return ANAsciiBinaryRecordRemoveAnnotationAt(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int capacityId) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		/**
		 * Returns true to match the implemented addWithOutIndexNative and the throwing plain
		 * addNative.
		 */
		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		// ===========================================================
		// Public methods
		// ===========================================================

		public boolean add(Date date, String text, String language, String unicode) {
			// Builds an ANAnnotation from the four parts and hands it to the inherited add.
			return add(new ANAnnotation(date, text, language, unicode));
		}

		/**
		 * Same as above, but at a given position, through the inherited positional add.
		 */
		public void add(int index, Date date, String text, String language, String unicode) {
			add(index, new ANAnnotation(date, text, language, unicode));
		}
	}

	/**
	 * This holds the same element type as SourceRepresentationCollection but is bound to the
	 * associated-context natives, so the record keeps the two lists apart.
	 */
	public static final class AssociatedContextCollection extends NStructureCollection<ANSourceContextRepresentation, ANSourceContextRepresentationData> {

		// ===========================================================
		// Constructors
		// ===========================================================
		protected AssociatedContextCollection(ANASCIIBinaryRecord owner) {
			super(ANSourceContextRepresentation.class, ANSourceContextRepresentationData.class, owner);
		}

		// ===========================================================
		// Overridden methods
		// ===========================================================
		@Override
		protected int getNative(HNObject handle, int index, ANSourceContextRepresentationData valueRef) {
			// Reads one associated context by index into the supplied structure.
			return ANAsciiBinaryRecordGetAssociatedContext(handle, index, valueRef);
		}

		@Override
		protected int getAllNative(HNObject handle, NStructureArray<ANSourceContextRepresentation, ANSourceContextRepresentationData> items, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference items, IntByReference countRef) {
			// The native function writes an array pointer and a count. The flags at the end of
			// this class report this hook as the available bulk read and getAllNative as not
			// available.
			return ANAsciiBinaryRecordGetAssociatedContexts(handle, items, countRef);
		}

		@Override
		protected int setNative(HNObject handle, int index, ANSourceContextRepresentationData value) {
			return ANAsciiBinaryRecordSetAssociatedContext(handle, index, value);
		}

		@Override
		protected int addNative(HNObject handle, ANSourceContextRepresentationData value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, ANSourceContextRepresentationData value, IntByReference indexRef) {
			// Appends through the native Add, which reports the new index via indexRef.
			return ANAsciiBinaryRecordAddAssociatedContext(handle, value, indexRef);
		}

		@Override
		protected int addNative(HNObject handle, int index, ANSourceContextRepresentationData value) {
			// A positional add maps to the native Insert at the given index.
			return ANAsciiBinaryRecordInsertAssociatedContext(handle, index, value);
		}

		@Override
		protected int clearNative(HNObject handle) {
			// Clears every associated context through one native call.
			return ANAsciiBinaryRecordClearAssociatedContexts(handle);
		}

		/**
		 * Capacity, range removal, change events and the object transform have no
		 * associated-context natives and throw.
		 */
		@Override
		protected int getCapacityNative(HNObject handle, IntByReference countRef) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference countRef) {
			// The size is read from the native record on each call.
			return ANAsciiBinaryRecordGetAssociatedContextCount(handle, countRef);
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			// Removes a single associated context at the given index.
			return ANAsciiBinaryRecordRemoveAssociatedContextAt(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int capacityId) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		/**
		 * false matches getAllNative throwing, and true in supportsGetAllOut matches
		 * getAllOutNative being implemented.
		 */
		@Override
		protected boolean supportsGetAll() {
			return false;
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}
	}

	/**
	 * This mirrors AssociatedContextCollection over the source-representation natives, with the
	 * same supported and throwing hooks. Its constructor is declared last.
	 */
	public static final class SourceRepresentationCollection extends NStructureCollection<ANSourceContextRepresentation, ANSourceContextRepresentationData> {

		// ===========================================================
		// Overridden methods
		// ===========================================================
		@Override
		protected int getNative(HNObject handle, int index, ANSourceContextRepresentationData valueRef) {
			// Reads one source representation by index into the supplied structure.
			return ANAsciiBinaryRecordGetSourceRepresentation(handle, index, valueRef);
		}

		@Override
		protected int getAllNative(HNObject handle, NStructureArray<ANSourceContextRepresentation, ANSourceContextRepresentationData> values, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference values, IntByReference countRef) {
			// The bulk read writes an array pointer and an element count, the only bulk form this
			// collection offers.
			return ANAsciiBinaryRecordGetSourceRepresentations(handle, values, countRef);
		}

		@Override
		protected int setNative(HNObject handle, int index, ANSourceContextRepresentationData value) {
			return ANAsciiBinaryRecordSetSourceRepresentation(handle, index, value);
		}

		@Override
		protected int addNative(HNObject handle, ANSourceContextRepresentationData value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, ANSourceContextRepresentationData value, IntByReference indexRef) {
			// Appends through the native Add, which reports where the element was placed.
			return ANAsciiBinaryRecordAddSourceRepresentation(handle, value, indexRef);
		}

		@Override
		protected int addNative(HNObject handle, int index, ANSourceContextRepresentationData value) {
			// Inserts at the caller's index through the native Insert function.
			return ANAsciiBinaryRecordInsertSourceRepresentation(handle, index, value);
		}

		@Override
		protected int clearNative(HNObject handle) {
			// Clears the whole source-representation list in one native call.
			return ANAsciiBinaryRecordClearSourceRepresentations(handle);
		}

		/**
		 * Capacity, range removal, change events and the object transform have no
		 * source-representation natives and throw.
		 */
		@Override
		protected int getCapacityNative(HNObject handle, IntByReference capacityRef) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference countRef) {
			// The count is fetched from the native record rather than cached.
			return ANAsciiBinaryRecordGetSourceRepresentationCount(handle, countRef);
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			// Removes one source representation at the given index.
			return ANAsciiBinaryRecordRemoveSourceRepresentationAt(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int id) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		/**
		 * Reports that only the pointer-and-count bulk read is available, matching the two bulk
		 * hooks above.
		 */
		@Override
		protected boolean supportsGetAll() {
			return false;
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

		/**
		 * Returns true because appends go through addWithOutIndexNative, while the plain addNative
		 * throws.
		 */
		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		// ===========================================================
		// Constructors
		// ===========================================================
		protected SourceRepresentationCollection(ANASCIIBinaryRecord owner) {
			// Passes the element class, the data-structure class and the owning record to the base
			// collection, just as the other two collections do.
			super(ANSourceContextRepresentation.class, ANSourceContextRepresentationData.class, owner);
		}

	}

}
