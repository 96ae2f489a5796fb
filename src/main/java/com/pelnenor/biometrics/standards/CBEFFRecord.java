/*
 * Wraps a natively allocated CBEFF record handle in a Java object whose constructors, getters and
 * setters each forward to one JNA-bound native function and pass its status code through
 * NResult.check. Every public constructor calls a private static create overload, which builds the
 * record natively from a format code, a stream, a buffer or another record type, then hands the
 * new handle to the private constructor with needsUnref true. Optional properties read a has-value
 * flag beside the value and write a null pointer for absence. Object-valued results are wrapped
 * under a guard that releases the handle if wrapping fails. Nested records are reached through
 * RecordCollection, whose hooks call the record-list natives on the parent's handle.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.CBEFFTimeIntervalData;
import com.pelnenor.io.NBuffer;
import com.pelnenor.io.NStream;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.jna.ptr.NativeSizeByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.smartcards.BERTLV;
import com.pelnenor.util.NExpandableObject;
import com.pelnenor.util.NObjectCollection;
import com.sun.jna.Native;
import com.sun.jna.ptr.ByteByReference;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.LongByReference;
import com.sun.jna.ptr.PointerByReference;

import java.io.IOException;
import java.util.Date;
import java.util.EnumSet;

public final class CBEFFRecord extends NExpandableObject {

	static {
		// Binds every static native method declared at the bottom of the class to the export of
		// the same name in the biometrics library. The Java and native names and signatures must
		// match exactly. Because this runs in the static initializer, binding finishes before any
		// constructor or method can reach a native call.
		Native.register(CBEFFRecord.class, NBiometrics.NATIVE_LIBRARY);
		// Registers this class with the type map, so that generic code holding a native handle of
		// this type can look up the type and build the right Java wrapper. The trailing classes
		// are the value types that belong to this record type.
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference ppType) {
				// Delegates to the native type query. The type map receives the raw status code,
				// not a checked result, so error handling stays with its caller.
				return CbeffRecordTypeOf(ppType);
			}
		}, CBEFFRecord.class,

		new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				// Wrappers built here from an existing handle pass needsUnref false. The public
				// constructors pass true, because those handles were freshly created by a create
				// overload.
				return new CBEFFRecord(handle, false);
			}
		}, CBEFFIntegrityOptions.class, CBEFFBiometricType.class, CBEFFBiometricSubType.class, CBEFFPurpose.class, CBEFFProcessedLevel.class, CBEFFTimeInterval.class);
	}

	/**
	 * Returns the registered native type as a Java NType. The addRef flag records whether wrapping
	 * succeeded. If NObject.fromHandle throws, the finally block unrefs the handle, so the
	 * reference from the type query is not leaked. On success the NType wrapper keeps it.
	 */
	public static NType nativeTypeOf() {
		NType value = null;
		HNObjectByReference pType = new HNObjectByReference();
		boolean addRef = false;
		// The status code goes through NResult.check before pType is read. A failed query
		// therefore never reaches the wrapping step with an unset handle.
		NResult.check(CbeffRecordTypeOf(pType));
		HNObject handle = pType.getValue();
		try {
			value = NObject.fromHandle(handle, true, true, NType.class);
			addRef = true;
		} finally {
			// The handle is released only when wrapping did not complete. Releasing it on success
			// too would leave the returned NType holding a reference that is already gone.
			if (!addRef)
				NObject.unref(handle);
		}
		return value;
	}

	public static final String ADDE_ISO_IEC_JTC_1SC_37_TLV_ENCODED_BIOMETRIC_CONFIGURATION_DATA = "ConfigurationData";

	public static final String PDDE_ISO_IEC_JTC_1SC_37_TLV_ENCODED_BIOMETRIC_ALGORITHM_PARAMETERS = "BiometricAlgorithmParameters";

	public static final String PDDE_ISO_IEC_JTC_1SC_37_TLV_ENCODED_ALGORITHM_REFERENCE = "AlgorithmReference";

	public static final String PDDE_ISO_IEC_JTC_1SC_37_TLV_ENCODED_REFERENCE_DATA_QUALIFIER = "ReferenceDataQualifier";

	/**
	 * Codes for the patronFormat argument. The constructors pass them unchanged to the native
	 * create functions, so any other int is accepted here and judged only on the native side.
	 */
	public static final int PATRON_FORMAT_NIST_D = 0xF0001;
	public static final int PATRON_FORMAT_INCITS_TC_M1_BIOMETRICS_A = 0x1b0001;
	public static final int PATRON_FORMAT_INCITS_TC_M1_BIOMETRICS_B = 0x1b0002;
	public static final int PATRON_FORMAT_ISO_IEC_JTC_1_SC_37_BIOMETRICS_SIMPLE_BYTE_ORIENTED = android.R.attr.icon;
	public static final int PATRON_FORMAT_ISO_IEC_JTC_1_SC_37_BIOMETRICS_PRESENCE_BYTE_ORIENTED = android.R.attr.name;
	public static final int PATRON_FORMAT_ISO_IEC_JTC_1_SC_37_BIOMETRICS_COMPLEX = android.R.attr.permission;
	public static final int PATRON_FORMAT_ISO_IEC_JTC_1_SC_37_BIOMETRICS_COMPLEX_WITH_ADD_ELEM = android.R.attr.permissionGroup;
	public static final int PATRON_FORMAT_ISO_IEC_JTC_1_SC_37_BIOMETRICS_TLV_ENCODED = android.R.attr.allowClearUserData;

	/**
	 * Flag bits for the flags argument of the constructors. The four values 0x10000, 0x20000,
	 * 0x40000 and 0x100000 each set one distinct bit, so OR-ing them loses nothing. For example,
	 * 0x10000 | 0x40000 gives 0x50000, and both bits can still be tested separately.
	 */
	public static final int FLAG_TLV_ALLOW_NON_BER_TLV_BDB_DATA = 0x20000;

	public static final int FLAG_TLV_USE_FOR_ON_CARD_MATCHING = 0x10000;

	public static final int FLAG_SKIP_DEFAULT_VALUES = 0x100000;

	public static final int FLAG_USE_CONFIGURATION_DATA = 0x40000;

	/**
	 * Child-record view, created once in the private constructor and bound to this record as
	 * parent. Every call on it goes to this record's native handle, so it stays current without
	 * any Java-side copy.
	 */
	private final RecordCollection records;
	public final RecordCollection getRecords() {
		return records;
	}

	/**
	 * Single funnel for all construction. needsUnref tells the base class whether this wrapper
	 * owns a reference it must release.
	 */
	private CBEFFRecord(HNObject handle, boolean needsUnref) {
		super(handle, needsUnref);
		// The collection is built after super() has stored the handle, because its native hooks
		// receive the parent's handle.
		records = new RecordCollection(this);
	}

	/**
	 * Asks the native side for a new, empty record in the given patron format.
	 */
	public CBEFFRecord(int patronFormat) {
		this(create(patronFormat), true);
	}

	/**
	 * Reads a record from the stream with flags 0. The three-argument overload below lets the
	 * caller pass flag bits instead.
	 */
	public CBEFFRecord(NStream stream, int patronFormat) throws IOException {
		this(create(stream, patronFormat, 0), true);
	}

	public CBEFFRecord(NStream stream, int patronFormat, int flags) throws IOException {
		this(create(stream, patronFormat, flags), true);
	}

	/**
	 * Buffer-first overloads call CbeffRecordCreateFromMemoryNEx. The format-first overloads
	 * further down take the same buffer but call CbeffRecordCreateFromDataNEx, which also takes a
	 * version. Swapping the argument order therefore changes which native function runs.
	 */
	public CBEFFRecord(NBuffer buffer, int patronFormat) {
		this(create(buffer, patronFormat, 0), true);
	}

	public CBEFFRecord(NBuffer buffer, int patronFormat, int flags) {
		this(create(buffer, patronFormat, flags), true);
	}

	/**
	 * Format-first form with version 0. It differs from the buffer-first constructors only in
	 * argument order and in the native function it reaches.
	 */
	public CBEFFRecord(int patronFormat, NBuffer buffer, int flags) {
		this(create(patronFormat, buffer, flags, 0), true);
	}

	public CBEFFRecord(int patronFormat, NBuffer buffer, int flags, int version) {
		this(create(patronFormat, buffer, flags, version), true);
	}

	/**
	 * Builds the record around an existing IIRecord with flags 0. The overloads for FCRecord,
	 * FIRecord, FMRecord, FMCRecord and ANTemplate below follow the same shape.
	 */
	public CBEFFRecord(IIRecord record, int patronFormat) {
		this(create(record, patronFormat, 0), true);
	}

	public CBEFFRecord(IIRecord record, int patronFormat, int flags) {
		this(create(record, patronFormat, flags), true);
	}

	public CBEFFRecord(FCRecord record, int patronFormat) {
		this(create(record, patronFormat, 0), true);
	}

	public CBEFFRecord(FCRecord record, int patronFormat, int flags) {
		this(create(record, patronFormat, flags), true);
	}

	public CBEFFRecord(FIRecord record, int patronFormat) {
		this(create(record, patronFormat, 0), true);
	}

	public CBEFFRecord(FIRecord record, int patronFormat, int flags) {
		this(create(record, patronFormat, flags), true);
	}

	public CBEFFRecord(FMRecord record, int patronFormat) {
		this(create(record, patronFormat, 0), true);
	}

	public CBEFFRecord(FMRecord record, int patronFormat, int flags) {
		this(create(record, patronFormat, flags), true);
	}

	public CBEFFRecord(FMCRecord record, int patronFormat) {
		this(create(record, patronFormat, 0), true);
	}

	public CBEFFRecord(FMCRecord record, int patronFormat, int flags) {
		this(create(record, patronFormat, flags), true);
	}

	public CBEFFRecord(ANTemplate etalon, int patronFormat) {
		this(create(etalon, patronFormat, 0), true);
	}

	public CBEFFRecord(ANTemplate etalon, int patronFormat, int flags) {
		this(create(etalon, patronFormat, flags), true);
	}

	/**
	 * The only overload that takes a bdbFormat instead of a patronFormat, and it has no flags
	 * parameter. It reaches CbeffRecordCreateFromANRecord, a native function with a different
	 * signature from the other record-based creates.
	 */
	public CBEFFRecord(ANRecord record, int bdbFormat) {
		this(create(record, bdbFormat), true);
	}

	/**
	 * Each create overload allocates an out-reference, lets the native function fill it, and
	 * returns the raw handle. Ownership passes to the calling constructor, which marks it
	 * needsUnref true.
	 */
	private static HNObject create(int patronFormat) {
		HNObjectByReference pValue = new HNObjectByReference();
		NResult.check(CbeffRecordCreate(patronFormat, pValue));
		return pValue.getValue();
	}

	private static HNObject create(NStream stream, int patronFormat, int flags) {
		// Rejects null before stream.getHandle() is read. The caller then sees an NPE named after
		// the argument rather than one raised inside the handle access.
		if (stream == null) throw new NullPointerException("stream");
		HNObjectByReference pValue = new HNObjectByReference();
		NResult.check(CbeffRecordCreateFromStreamEx(stream.getHandle(), patronFormat, flags, pValue));
		return pValue.getValue();
	}

	private static HNObject create(NBuffer buffer, int patronFormat, int flags) {
		if (buffer == null) throw new NullPointerException("buffer");
		HNObjectByReference pValue = new HNObjectByReference();
		NativeSizeByReference pSize = new NativeSizeByReference();
		// The result is checked before pValue is read, so a failed parse throws here and no
		// wrapper is ever built around an unset handle.
		NResult.check(CbeffRecordCreateFromMemoryNEx(buffer.getHandle(), patronFormat, flags, pSize, pValue));
		return pValue.getValue();
	}

	private static HNObject create(int patronFormat, NBuffer buffer, int flags, int version) {
		if (buffer == null) throw new NullPointerException("buffer");
		HNObjectByReference pValue = new HNObjectByReference();
		// Passes flags and version straight through. The four-argument public constructor supplies
		// the version, and the three-argument one supplies 0.
		NResult.check(CbeffRecordCreateFromDataNEx(patronFormat, buffer.getHandle(), flags, version, pValue));
		return pValue.getValue();
	}

	private static HNObject create(IIRecord iiRecord, int patronFormat, int flags) {
		if (iiRecord == null) throw new NullPointerException("iiRecord");
		HNObjectByReference pValue = new HNObjectByReference();
		NResult.check(CbeffRecordCreateFromIIRecordEx(iiRecord.getHandle(), patronFormat, flags, pValue));
		return pValue.getValue();
	}

	private static HNObject create(FCRecord fcRecord, int patronFormat, int flags) {
		if (fcRecord == null) throw new NullPointerException("fcRecord");
		HNObjectByReference pValue = new HNObjectByReference();
		NResult.check(CbeffRecordCreateFromFCRecordEx(fcRecord.getHandle(), patronFormat, flags, pValue));
		return pValue.getValue();
	}

	private static HNObject create(FIRecord fiRecord, int patronFormat, int flags) {
		if (fiRecord == null) throw new NullPointerException("fiRecord");
		HNObjectByReference pValue = new HNObjectByReference();
		NResult.check(CbeffRecordCreateFromFIRecordEx(fiRecord.getHandle(), patronFormat, flags, pValue));
		return pValue.getValue();
	}

	private static HNObject create(FMRecord fmRecord, int patronFormat, int flags) {
		if (fmRecord == null) throw new NullPointerException("fmRecord");
		HNObjectByReference pValue = new HNObjectByReference();
		NResult.check(CbeffRecordCreateFromFMRecordEx(fmRecord.getHandle(), patronFormat, flags, pValue));
		return pValue.getValue();
	}

	private static HNObject create(FMCRecord fmcRecord, int patronFormat, int flags) {
		if (fmcRecord == null) throw new NullPointerException("fmcRecord");
		HNObjectByReference pValue = new HNObjectByReference();
		// Follows the same pattern as the Ex variants above, reaching the native create function
		// for FMCRecord.
		NResult.check(CbeffRecordCreateFromFMCRecord(fmcRecord.getHandle(), patronFormat, flags, pValue));
		return pValue.getValue();
	}

	private static HNObject create(ANTemplate etalon, int patronFormat, int flags) {
		if (etalon == null) throw new NullPointerException("anTemplate");
		HNObjectByReference pValue = new HNObjectByReference();
		NResult.check(CbeffRecordCreateFromANTemplateEx(etalon.getHandle(), patronFormat, flags, pValue));
		return pValue.getValue();
	}

	private static HNObject create(ANRecord anRecord, int bdbFormat) {
		if (anRecord == null) throw new NullPointerException("anRecord");
		HNObjectByReference pValue = new HNObjectByReference();
		// Passes bdbFormat where the other overloads pass patronFormat, matching the native
		// signature.
		NResult.check(CbeffRecordCreateFromANRecord(anRecord.getHandle(), bdbFormat, pValue));
		return pValue.getValue();
	}

	/**
	 * Default serialization with no flag bits set.
	 */
	public BERTLV toBERTLV() {
		return toBERTLV(0);
	}

	/**
	 * Converts the record through the native layer and wraps the resulting handle as BERTLV. The
	 * addRef guard below releases the handle only if wrapping throws, so callers receive a wrapper
	 * that owns it.
	 */
	public BERTLV toBERTLV(int flags) {
		HNObjectByReference pValue = new HNObjectByReference();
		NResult.check(CbeffRecordToBerTlv(getHandle(), flags, pValue));
		HNObject handle = pValue.getValue();
		boolean addRef = false;
		try {
			BERTLV value = NObject.fromHandle(handle, BERTLV.class);
			addRef = true;
			return value;
		} finally {
			if (!addRef)
				NObject.unref(handle);
		}
	}

	/**
	 * Narrows the base owner type. The cast throws ClassCastException whenever the owner is not a
	 * CBEFFRecord, and it returns null when there is no owner.
	 */
	@Override
	public CBEFFRecord getOwner() {
		return (CBEFFRecord) super.getOwner();
	}

	/**
	 * There is no setter in this class. The value is whatever the native create function recorded
	 * for the format passed in or parsed.
	 */
	public int getPatronFormat() {
		IntByReference pValue = new IntByReference();
		NResult.check(CbeffRecordGetPatronFormat(getHandle(), pValue));
		return pValue.getValue();
	}

	/**
	 * Reads a boolean that the native side keeps for the record. setEncryption writes it back with
	 * no Java-side validation.
	 */
	public boolean isEncryption() {
		BooleanByReference pValue = new BooleanByReference();
		NResult.check(CbeffRecordGetEncryption(getHandle(), pValue));
		return pValue.getValue();
	}

	public void setEncryption(boolean value) {
		NResult.check(CbeffRecordSetEncryption(getHandle(), value));
	}

	public boolean isIntegrity() {
		BooleanByReference pValue = new BooleanByReference();
		NResult.check(CbeffRecordGetIntegrity(getHandle(), pValue));
		return pValue.getValue();
	}

	public void setIntegrity(boolean value) {
		NResult.check(CbeffRecordSetIntegrity(getHandle(), value));
	}

	/**
	 * Returns null when the native side reports no options through pHasOptions. Otherwise the raw
	 * int is mapped to CBEFFIntegrityOptions via get.
	 */
	public CBEFFIntegrityOptions getIntegrityOptions() {
		IntByReference pOptions = new IntByReference();
		BooleanByReference pHasOptions = new BooleanByReference();
		NResult.check(CbeffRecordGetIntegrityOptions(getHandle(), pOptions, pHasOptions));
		return pHasOptions.getValue() ? CBEFFIntegrityOptions.get(pOptions.getValue()) : null;
	}

	public void setIntegrityOptions(CBEFFIntegrityOptions value) {
		// A null value is sent as a null pointer rather than a pointer to some default, mirroring
		// the null the getter returns when the has-flag is false.
		IntByReference pOptions = (value == null) ? null : new IntByReference(value.getValue());
		NResult.check(CbeffRecordSetIntegrityOptions(getHandle(), pOptions));
	}

	/**
	 * Plain int with no has-value flag, so this format always has a value, unlike the optional sb
	 * format further down.
	 */
	public int getBdbFormat() {
		IntByReference pValue = new IntByReference();
		NResult.check(CbeffRecordGetBdbFormat(getHandle(), pValue));
		return pValue.getValue();
	}

	public void setBdbFormat(int value) {
		NResult.check(CbeffRecordSetBdbFormat(getHandle(), value));
	}

	/**
	 * Wraps the native buffer handle in an NBuffer. If NObject.fromHandle throws, the finally
	 * block unrefs the handle, so the reference is not leaked.
	 */
	public NBuffer getBdbBuffer() {
		HNObjectByReference pValue = new HNObjectByReference();
		NResult.check(CbeffRecordGetBdbBuffer(getHandle(), pValue));
		HNObject handle = pValue.getValue();
		boolean addRef = false;
		try {
			NBuffer value = NObject.fromHandle(handle, NBuffer.class);
			addRef = true;
			return value;
		} finally {
			if (!addRef)
				NObject.unref(handle);
		}
	}

	/**
	 * Null is rejected here, so the BDB buffer cannot be emptied through this setter. Only the
	 * has-value properties accept null.
	 */
	public void setBdbBuffer(NBuffer value) {
		if (value == null) throw new NullPointerException("buffer");
		NResult.check(CbeffRecordSetBdbBuffer(getHandle(), value.getHandle()));
	}

	/**
	 * The native value is a bit mask, and CBEFFBiometricType.getSet splits it into an EnumSet. The
	 * setter folds the set back into a mask with NTypes.getValue, so an empty set becomes a zero
	 * mask.
	 */
	public EnumSet<CBEFFBiometricType> getBiometricType() {
		IntByReference pValue = new IntByReference();
		NResult.check(CbeffRecordGetBiometricType(getHandle(), pValue));
		return CBEFFBiometricType.getSet(pValue.getValue());
	}

	public void setBiometricType(EnumSet<CBEFFBiometricType> value) {
		// An EnumSet argument must not be null. Use an empty set for "no types".
		if (value == null) throw new NullPointerException("biometricType");
		NResult.check(CbeffRecordSetBiometricType(getHandle(), NTypes.getValue(value)));
	}

	/**
	 * A single value rather than a mask. CBEFFBiometricSubType.get maps the native int to one
	 * constant.
	 */
	public CBEFFBiometricSubType getBiometricSubType() {
		IntByReference pValue = new IntByReference();
		NResult.check(CbeffRecordGetBiometricSubType(getHandle(), pValue));
		return CBEFFBiometricSubType.get(pValue.getValue());
	}

	public void setBiometricSubType(CBEFFBiometricSubType value) {
		if (value == null) throw new NullPointerException("biometricSubType");
		NResult.check(CbeffRecordSetBiometricSubType(getHandle(), value.getValue()));
	}

	/**
	 * Uses the same wrap-or-release pattern as getBdbBuffer.
	 */
	public NBuffer getChallengeResponse() {
		HNObjectByReference pValue = new HNObjectByReference();
		NResult.check(CbeffRecordGetChallengeResponse(getHandle(), pValue));
		HNObject handle = pValue.getValue();
		boolean addRef = false;
		try {
			NBuffer value = NObject.fromHandle(handle, NBuffer.class);
			addRef = true;
			return value;
		} finally {
			if (!addRef)
				NObject.unref(handle);
		}
	}

	public void setChallengeResponse(NBuffer value) {
		if (value == null) throw new NullPointerException("buffer");
		NResult.check(CbeffRecordSetChallengeResponse(getHandle(), value.getHandle()));
	}

	/**
	 * Null when the native side reports no date. Otherwise the native long is converted by
	 * NTypes.toDate with the same false argument that the setter passes to toNativeDate, which
	 * keeps reads and writes symmetric.
	 */
	public Date getBdbCreationDate() {
		LongByReference pValue = new LongByReference();
		BooleanByReference pHasValue = new BooleanByReference();
		NResult.check(CbeffRecordGetBdbCreationDate(getHandle(), pValue, pHasValue));
		return pHasValue.getValue() ? NTypes.toDate(pValue.getValue(), false) : null;
	}

	public void setBdbCreationDate(Date value) {
		// Passing null sends a null pointer. Passing a Date sends a pointer to its native long
		// form.
		LongByReference pValue = value == null ? null : new LongByReference(NTypes.toNativeDate(value, false));
		NResult.check(CbeffRecordSetBdbCreationDate(getHandle(), pValue));
	}

	/**
	 * Returns the BDB index as an NBuffer, using the same guard that releases the handle when
	 * wrapping fails.
	 */
	public NBuffer getBdbIndex() {
		HNObjectByReference pValue = new HNObjectByReference();
		NResult.check(CbeffRecordGetBdbIndex(getHandle(), pValue));
		HNObject handle = pValue.getValue();
		boolean addRef = false;
		try {
			NBuffer value = NObject.fromHandle(handle, NBuffer.class);
			addRef = true;
			return value;
		} finally {
			if (!addRef)
				NObject.unref(handle);
		}
	}

	public void setBdbIndex(NBuffer value) {
		if (value == null) throw new NullPointerException("buffer");
		NResult.check(CbeffRecordSetBdbIndex(getHandle(), value.getHandle()));
	}

	/**
	 * Optional int: null when the native has-flag is false. Auto-unboxing is safe here because the
	 * int is only boxed when present.
	 */
	public Integer getProduct() {
		IntByReference pValue = new IntByReference();
		BooleanByReference pHasValue = new BooleanByReference();
		NResult.check(CbeffRecordGetProduct(getHandle(), pValue, pHasValue));
		return pHasValue.getValue() ? pValue.getValue() : null;
	}

	public void setProduct(Integer value) {
		// A null value sends a null pointer. A value such as 5 sends a pointer to 5. The capture
		// device, algorithm and sb-format properties below share this pattern.
		IntByReference pValue = value == null ? null : new IntByReference(value);
		NResult.check(CbeffRecordSetProduct(getHandle(), pValue));
	}

	public Integer getCaptureDevice() {
		IntByReference pValue = new IntByReference();
		BooleanByReference pHasValue = new BooleanByReference();
		NResult.check(CbeffRecordGetCaptureDevice(getHandle(), pValue, pHasValue));
		return pHasValue.getValue() ? pValue.getValue() : null;
	}

	public void setCaptureDevice(Integer value) {
		IntByReference pValue = value == null ? null : new IntByReference(value);
		NResult.check(CbeffRecordSetCaptureDevice(getHandle(), pValue));
	}

	public Integer getFeatureExtractionAlgorithm() {
		IntByReference pValue = new IntByReference();
		BooleanByReference pHasValue = new BooleanByReference();
		NResult.check(CbeffRecordGetFeatureExtractionAlgorithm(getHandle(), pValue, pHasValue));
		return pHasValue.getValue() ? pValue.getValue() : null;
	}

	public void setFeatureExtractionAlgorithm(Integer value) {
		IntByReference pValue = value == null ? null : new IntByReference(value);
		NResult.check(CbeffRecordSetFeatureExtractionAlgorithm(getHandle(), pValue));
	}

	public Integer getComparisonAlgorithm() {
		IntByReference pValue = new IntByReference();
		BooleanByReference pHasValue = new BooleanByReference();
		NResult.check(CbeffRecordGetComparisonAlgorithm(getHandle(), pValue, pHasValue));
		return pHasValue.getValue() ? pValue.getValue() : null;
	}

	public void setComparisonAlgorithm(Integer value) {
		IntByReference pValue = value == null ? null : new IntByReference(value);
		NResult.check(CbeffRecordSetComparisonAlgorithm(getHandle(), pValue));
	}

	public Integer getQualityAlgorithm() {
		IntByReference pValue = new IntByReference();
		BooleanByReference pHasValue = new BooleanByReference();
		NResult.check(CbeffRecordGetQualityAlgorithm(getHandle(), pValue, pHasValue));
		return pHasValue.getValue() ? pValue.getValue() : null;
	}

	public void setQualityAlgorithm(Integer value) {
		IntByReference pValue = value == null ? null : new IntByReference(value);
		NResult.check(CbeffRecordSetQualityAlgorithm(getHandle(), pValue));
	}

	public Integer getCompressionAlgorithm() {
		IntByReference pValue = new IntByReference();
		BooleanByReference pHasValue = new BooleanByReference();
		NResult.check(CbeffRecordGetCompressionAlgorithm(getHandle(), pValue, pHasValue));
		return pHasValue.getValue() ? pValue.getValue() : null;
	}

	public void setCompressionAlgorithm(Integer value) {
		IntByReference pValue = value == null ? null : new IntByReference(value);
		NResult.check(CbeffRecordSetCompressionAlgorithm(getHandle(), pValue));
	}

	/**
	 * The native int is mapped through CBEFFProcessedLevel.get, and no has-value flag is involved.
	 */
	public CBEFFProcessedLevel getProcessedLevel() {
		IntByReference pValue = new IntByReference();
		NResult.check(CbeffRecordGetProcessedLevel(getHandle(), pValue));
		return CBEFFProcessedLevel.get(pValue.getValue());
	}

	public void setProcessedLevel(CBEFFProcessedLevel value) {
		// There is no null check. A null argument throws NullPointerException at value.getValue()
		// before any native call.
		NResult.check(CbeffRecordSetProcessedLevel(getHandle(), value.getValue()));
	}

	public CBEFFPurpose getPurpose() {
		IntByReference pValue = new IntByReference();
		NResult.check(CbeffRecordGetPurpose(getHandle(), pValue));
		return CBEFFPurpose.get(pValue.getValue());
	}

	public void setPurpose(CBEFFPurpose value) {
		// Same as setProcessedLevel: null fails at value.getValue(), and the native purpose is
		// left unchanged.
		NResult.check(CbeffRecordSetPurpose(getHandle(), value.getValue()));
	}

	/**
	 * The native byte is unsigned, so it is masked with 0xFF. For example, a stored byte of -56
	 * (0xC8) reads as 200.
	 */
	public Short getQuality() {
		ByteByReference pValue = new ByteByReference();
		BooleanByReference pHasValue = new BooleanByReference();
		NResult.check(CbeffRecordGetQuality(getHandle(), pValue, pHasValue));
		return pHasValue.getValue() ? (short)(pValue.getValue() & 0xFF) : null;
	}

	public void setQuality(Short value) {
		// The range 0..255 is checked first. byteValue() then keeps the low eight bits, so 200 is
		// stored as -56 and the getter's mask returns 200 again.
		if (value != null && (value < 0 || value > 255)) throw new IllegalArgumentException("quality must be in range [0..255].");
		ByteByReference pValue = value == null ? null : new ByteByReference(value.byteValue());
		NResult.check(CbeffRecordSetQuality(getHandle(), pValue));
	}

	/**
	 * Allocates a native interval struct for the call and disposes of it in finally, even if the
	 * check throws. The return expression runs before finally, so getObject reads the struct
	 * before it is disposed.
	 */
	public CBEFFTimeInterval getBdbValidityPeriod() {
		CBEFFTimeIntervalData pValue = new CBEFFTimeIntervalData();
		try {
			BooleanByReference pHasValue = new BooleanByReference();
			NResult.check(CbeffRecordGetBdbValidityPeriod(getHandle(), pValue, pHasValue));
			return pHasValue.getValue() ? pValue.getObject() : null;
		} finally {
			pValue.dispose();
		}
	}

	/**
	 * Null is sent as a null struct pointer. Otherwise the interval is written into a temporary
	 * struct that is disposed of after the native call, whether or not the call succeeds.
	 */
	public void setBdbValidityPeriod(CBEFFTimeInterval value) {
		if (value == null) {
			NResult.check(CbeffRecordSetBdbValidityPeriod(getHandle(), null));
		} else {
			CBEFFTimeIntervalData pValue = new CBEFFTimeIntervalData();
			try {
				pValue.setObject(value);
				NResult.check(CbeffRecordSetBdbValidityPeriod(getHandle(), pValue));
			} finally {
				pValue.dispose();
			}
		}
	}

	/**
	 * The same date conversion as getBdbCreationDate, applied to the BIR creation date.
	 */
	public Date getBirCreationDate() {
		LongByReference pValue = new LongByReference();
		BooleanByReference pHasValue = new BooleanByReference();
		NResult.check(CbeffRecordGetBirCreationDate(getHandle(), pValue, pHasValue));
		return pHasValue.getValue() ? NTypes.toDate(pValue.getValue(), false) : null;
	}

	public void setBirCreationDate(Date value) {
		LongByReference pValue = value == null ? null : new LongByReference(NTypes.toNativeDate(value, false));
		NResult.check(CbeffRecordSetBirCreationDate(getHandle(), pValue));
	}

	/**
	 * The native call hands back a string handle. It is converted to a Java String inside try and
	 * freed in finally, after the return value has already been computed.
	 */
	public String getCreator() {
		HNStringByReference pValue = new HNStringByReference();
		NResult.check(CbeffRecordGetCreator(getHandle(), pValue));
		try {
			return NTypes.toString(pValue.getValue());
		} finally {
			NTypes.free(pValue.getValue());
		}
	}

	public void setCreator(String value) {
		// Wraps the Java string in a native string for the call. The wrapper is disposed of in
		// finally, so the native side must not keep the handle past the call.
		NStringWrapper pValue = new NStringWrapper(value);
		try {
			NResult.check(CbeffRecordSetCreator(getHandle(), pValue.getHandle()));
		} finally {
			pValue.dispose();
		}
	}

	/**
	 * Returns the BIR index as an NBuffer, with the handle unreffed only if wrapping throws.
	 */
	public NBuffer getBirIndex() {
		HNObjectByReference pValue = new HNObjectByReference();
		NResult.check(CbeffRecordGetBirIndex(getHandle(), pValue));
		HNObject handle = pValue.getValue();
		boolean addRef = false;
		try {
			NBuffer value = NObject.fromHandle(handle, NBuffer.class);
			addRef = true;
			return value;
		} finally {
			if (!addRef)
				NObject.unref(handle);
		}
	}

	public void setBirIndex(NBuffer value) {
		if (value == null) throw new NullPointerException("buffer");
		NResult.check(CbeffRecordSetBirIndex(getHandle(), value.getHandle()));
	}

	/**
	 * Returns the payload as an NBuffer using the same ownership guard as the other buffer
	 * getters.
	 */
	public NBuffer getPayLoad() {
		HNObjectByReference pValue = new HNObjectByReference();
		NResult.check(CbeffRecordGetPayload(getHandle(), pValue));
		HNObject handle = pValue.getValue();
		boolean addRef = false;
		try {
			NBuffer value = NObject.fromHandle(handle, NBuffer.class);
			addRef = true;
			return value;
		} finally {
			if (!addRef)
				NObject.unref(handle);
		}
	}

	/**
	 * Null is rejected with a message naming "buffer", like the other buffer setters.
	 */
	public void setPayLoad(NBuffer value) {
		if (value == null) throw new NullPointerException("buffer");
		NResult.check(CbeffRecordSetPayload(getHandle(), value.getHandle()));
	}

	/**
	 * Mirrors getBdbValidityPeriod for the BIR period. The struct is read before it is disposed.
	 */
	public CBEFFTimeInterval getBirValidityPeriod() {
		CBEFFTimeIntervalData pValue = new CBEFFTimeIntervalData();
		try {
			BooleanByReference pHasValue = new BooleanByReference();
			NResult.check(CbeffRecordGetBirValidityPeriod(getHandle(), pValue, pHasValue));
			return pHasValue.getValue() ? pValue.getObject() : null;
		} finally {
			pValue.dispose();
		}
	}

	/**
	 * A null value clears the period through a null pointer. A non-null value goes through a
	 * temporary struct that is always disposed of.
	 */
	public void setBirValidityPeriod(CBEFFTimeInterval value) {
		if (value == null) {
			NResult.check(CbeffRecordSetBirValidityPeriod(getHandle(), null));
		} else {
			CBEFFTimeIntervalData pValue = new CBEFFTimeIntervalData();
			try {
				pValue.setObject(value);
				NResult.check(CbeffRecordSetBirValidityPeriod(getHandle(), pValue));
			} finally {
				pValue.dispose();
			}
		}
	}

	/**
	 * Read-only unsigned byte widened to short. For example, 0x80 reads as 128 instead of -128.
	 */
	public short getCbeffVersion() {
		ByteByReference pValue = new ByteByReference();
		NResult.check(CbeffRecordGetCbeffVersion(getHandle(), pValue));
		return (short) (pValue.getValue() & 0xFF);
	}

	/**
	 * Same unsigned widening as getCbeffVersion, and there is no setter.
	 */
	public short getPatronHeaderVersion() {
		ByteByReference pValue = new ByteByReference();
		NResult.check(CbeffRecordGetPatronHeaderVersion(getHandle(), pValue));
		return (short) (pValue.getValue() & 0xFF);
	}

	/**
	 * Optional format code: null when the native has-flag is false.
	 */
	public Integer getSbFormat() {
		IntByReference pValue = new IntByReference();
		BooleanByReference pHasValue = new BooleanByReference();
		NResult.check(CbeffRecordGetSbFormat(getHandle(), pValue, pHasValue));
		return pHasValue.getValue() ? pValue.getValue() : null;
	}

	public void setSbFormat(Integer value) {
		IntByReference pValue = value == null ? null : new IntByReference(value);
		NResult.check(CbeffRecordSetSbFormat(getHandle(), pValue));
	}

	/**
	 * Wraps the sb buffer handle, releasing it only if wrapping fails.
	 */
	public NBuffer getSbBuffer() {
		HNObjectByReference pValue = new HNObjectByReference();
		NResult.check(CbeffRecordGetSbBuffer(getHandle(), pValue));
		HNObject handle = pValue.getValue();
		boolean addRef = false;
		try {
			NBuffer value = NObject.fromHandle(handle, NBuffer.class);
			addRef = true;
			return value;
		} finally {
			if (!addRef)
				NObject.unref(handle);
		}
	}

	public void setSbBuffer(NBuffer value) {
		if (value == null) throw new NullPointerException("buffer");
		NResult.check(CbeffRecordSetSbBuffer(getHandle(), value.getHandle()));
	}

	/**
	 * Adapts NObjectCollection to the native child-record list of the parent record. Index get,
	 * set, append, remove-at, clear, size and bulk read are wired to natives. Every other hook
	 * throws UnsupportedOperationException, so base-class operations built on them fail at
	 * runtime.
	 */
	public static final class RecordCollection extends NObjectCollection<CBEFFRecord> {
		@Override
		protected int getAllNative(final HNObject handle, final NObjectArray<CBEFFRecord> array, final int count) {
			// Bulk reads use getAllOutNative instead, as supportsGetAllOut reports true.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(final HNObject handle, final PointerByReference items, final IntByReference count) {
			// The native function fills a pointer to the element array together with its count in
			// one call.
			return CbeffRecordGetRecords(handle, items, count);
		}

		@Override
		protected int getNative(final HNObject handle, final int index, final HNObjectByReference value) {
			return CbeffRecordGetRecord(handle, index, value);
		}

		@Override
		protected int setNative(final HNObject handle, final int index, final HNObject value) {
			return CbeffRecordSetRecord(handle, index, value);
		}

		@Override
		protected int addWithOutIndexNative(final HNObject handle, final HNObject value, final IntByReference index) {
			// Appends the record at the end, and the native side reports the index it was given
			// through index.
			return CbeffRecordAddRecord(handle, value, index);
		}

		@Override
		protected int addNative(final HNObject handle, final int index, final HNObject value) {
			// Insertion at a chosen index throws here, so only appends through
			// addWithOutIndexNative are available.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeWithOutIndexNative(HNObject handle, HNObject value, IntByReference index) {
			// Removal by value throws, so records can be removed only by index or by clearing.
			throw new UnsupportedOperationException();
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			// Supplies the transform that maps a record object to its own records collection.
			return new ObjectToCollection();
		}

		@Override
		protected int sizeNative(final HNObject handle, final IntByReference size) {
			return CbeffRecordGetRecordCount(handle, size);
		}

		@Override
		protected int getCapacityNative(final HNObject handle, final IntByReference capacity) {
			// Capacity can be neither read nor set, so the base class must not rely on
			// preallocation.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(final HNObject handle, final int capacityNew) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeNative(final HNObject handle, final int index) {
			return CbeffRecordRemoveRecordAt(handle, index);
		}

		@Override
		protected int removeRangeNative(final HNObject handle, final int index, final int count) {
			// Range removal throws, so removing several records takes repeated removeNative calls.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int clearNative(final HNObject handle) {
			return CbeffRecordClearRecords(handle);
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
			// Change notifications cannot be subscribed to, so observers of this collection are
			// not told of native-side changes.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected boolean supportsGetAllOut() {
			// Returning true tells the base class that the bulk-read path through getAllOutNative
			// is available.
			return true;
		}

		/**
		 * Package-private, and constructed only by CBEFFRecord's private constructor with the
		 * owning record as parent.
		 */
		RecordCollection(CBEFFRecord parent) {
			super(CBEFFRecord.class, parent);
		}

		private static final class ObjectToCollection implements NTypes.TargetTransform {

			@Override
			public Object transform(NObject object) {
				// Throws ClassCastException if handed any NObject other than a CBEFFRecord.
				return ((CBEFFRecord) object).getRecords();
			}
		}
	}

	/**
	 * Each native returns an int status code that the Java wrappers check with NResult.check. Out
	 * values come back through the ByReference parameters.
	 */
	private static native int CbeffRecordCreate(int patronFormat, HNObjectByReference pRecord);

	private static native int CbeffRecordCreateFromStreamEx(HNObject hStream, int patronFormat, int flags, HNObjectByReference pRecord);

	/**
	 * pCount is filled by the native side alongside the record handle.
	 */
	private static native int CbeffRecordCreateFromMemoryNEx(HNObject hBuffer, int patronFormat, int flags, NativeSizeByReference pCount, HNObjectByReference pRecord);

	private static native int CbeffRecordCreateFromDataNEx(int patronFormat, HNObject hBuffer, int flags, int version, HNObjectByReference pRecord);

	private static native int CbeffRecordCreateFromIIRecordEx(HNObject hRecord, int patronFormat, int flags, HNObjectByReference pRecord);

	private static native int CbeffRecordCreateFromFCRecordEx(HNObject hRecord, int patronFormat, int flags, HNObjectByReference pRecord);

	private static native int CbeffRecordCreateFromFIRecordEx(HNObject hRecord, int patronFormat, int flags, HNObjectByReference pRecord);

	private static native int CbeffRecordCreateFromFMRecordEx(HNObject hRecord, int patronFormat, int flags, HNObjectByReference pRecord);

	private static native int CbeffRecordCreateFromFMCRecord(HNObject hRecord, int patronFormat, int flags, HNObjectByReference pRecord);

	private static native int CbeffRecordCreateFromANTemplateEx(HNObject hTemplate, int patronFormat, int flags, HNObjectByReference pRecord);

	private static native int CbeffRecordCreateFromANRecord(HNObject hRecord, int bdbFormat, HNObjectByReference pRecord);

	private static native int CbeffRecordGetPatronFormat(HNObject hValue, IntByReference pValue);

	private static native int CbeffRecordGetEncryption(HNObject hValue, BooleanByReference pValue);

	private static native int CbeffRecordSetEncryption(HNObject hValue, boolean value);

	private static native int CbeffRecordGetIntegrity(HNObject hValue, BooleanByReference pValue);

	private static native int CbeffRecordSetIntegrity(HNObject hValue, boolean value);

	private static native int CbeffRecordGetIntegrityOptions(HNObject hValue, IntByReference pValue, BooleanByReference pHasValue);

	private static native int CbeffRecordSetIntegrityOptions(HNObject hValue, IntByReference pValue);

	private static native int CbeffRecordGetBdbBuffer(HNObject hValue, HNObjectByReference pValue);

	private static native int CbeffRecordGetBdbFormat(HNObject hValue, IntByReference pValue);

	private static native int CbeffRecordSetBdbFormat(HNObject hValue, int value);

	private static native int CbeffRecordSetBdbBuffer(HNObject hValue, HNObject value);

	private static native int CbeffRecordGetBiometricType(HNObject hValue, IntByReference pValue);

	private static native int CbeffRecordSetBiometricType(HNObject hValue, int value);

	private static native int CbeffRecordGetBiometricSubType(HNObject hValue, IntByReference pValue);

	private static native int CbeffRecordSetBiometricSubType(HNObject hValue, int value);

	private static native int CbeffRecordSetChallengeResponse(HNObject hValue, HNObject value);

	private static native int CbeffRecordGetChallengeResponse(HNObject hValue, HNObjectByReference pValue);

	private static native int CbeffRecordGetBdbCreationDate(HNObject hValue, LongByReference pValue, BooleanByReference pHasValue);

	private static native int CbeffRecordSetBdbCreationDate(HNObject hValue, LongByReference value);

	private static native int CbeffRecordGetBdbIndex(HNObject hValue, HNObjectByReference pValue);

	private static native int CbeffRecordSetBdbIndex(HNObject hValue, HNObject value);

	private static native int CbeffRecordGetProduct(HNObject hValue, IntByReference pValue, BooleanByReference pHasValue);

	private static native int CbeffRecordSetProduct(HNObject hValue, IntByReference pValue);

	private static native int CbeffRecordGetCaptureDevice(HNObject hValue, IntByReference pValue, BooleanByReference pHasValue);

	private static native int CbeffRecordSetCaptureDevice(HNObject hValue, IntByReference pValue);

	private static native int CbeffRecordGetFeatureExtractionAlgorithm(HNObject hValue, IntByReference pValue, BooleanByReference pHasValue);

	private static native int CbeffRecordSetFeatureExtractionAlgorithm(HNObject hValue, IntByReference pValue);

	private static native int CbeffRecordGetComparisonAlgorithm(HNObject hValue, IntByReference pValue, BooleanByReference pHasValue);

	private static native int CbeffRecordSetComparisonAlgorithm(HNObject hValue, IntByReference pValue);

	private static native int CbeffRecordGetQualityAlgorithm(HNObject hValue, IntByReference pValue, BooleanByReference pHasValue);

	private static native int CbeffRecordSetQualityAlgorithm(HNObject hValue, IntByReference pValue);

	private static native int CbeffRecordGetCompressionAlgorithm(HNObject hValue, IntByReference pValue, BooleanByReference pHasValue);

	private static native int CbeffRecordSetCompressionAlgorithm(HNObject hValue, IntByReference pValue);

	private native static int CbeffRecordGetProcessedLevel(HNObject object, IntByReference level);

	private native static int CbeffRecordSetProcessedLevel(HNObject object, int level);

	private native static int CbeffRecordGetPurpose(HNObject object, IntByReference purpose);

	private native static int CbeffRecordSetPurpose(HNObject object, int purpose);

	private static native int CbeffRecordGetQuality(HNObject hValue, ByteByReference pValue, BooleanByReference pHasValue);

	private static native int CbeffRecordSetQuality(HNObject hValue, ByteByReference pValue);

	private static native int CbeffRecordGetBdbValidityPeriod(HNObject hValue, CBEFFTimeIntervalData pValue, BooleanByReference pHasValue);

	private static native int CbeffRecordSetBdbValidityPeriod(HNObject hValue, CBEFFTimeIntervalData value);

	private static native int CbeffRecordGetBirCreationDate(HNObject hValue, LongByReference pValue, BooleanByReference pHasValue);

	private static native int CbeffRecordSetBirCreationDate(HNObject hValue, LongByReference value);

	private static native int CbeffRecordGetCreator(HNObject hValue, HNStringByReference pValue);

	private static native int CbeffRecordSetCreator(HNObject hValue, HNString value);

	private static native int CbeffRecordGetBirIndex(HNObject hValue, HNObjectByReference pValue);

	private static native int CbeffRecordSetBirIndex(HNObject hValue, HNObject value);

	private static native int CbeffRecordGetPayload(HNObject hValue, HNObjectByReference pValue);

	private static native int CbeffRecordSetPayload(HNObject hValue, HNObject value);

	private static native int CbeffRecordGetBirValidityPeriod(HNObject hValue, CBEFFTimeIntervalData pValue, BooleanByReference pHasValue);

	private static native int CbeffRecordSetBirValidityPeriod(HNObject hValue, CBEFFTimeIntervalData value);

	private static native int CbeffRecordGetCbeffVersion(HNObject hValue, ByteByReference pValue);

	private static native int CbeffRecordGetPatronHeaderVersion(HNObject hValue, ByteByReference pValue);

	private static native int CbeffRecordGetSbFormat(HNObject hValue, IntByReference pValue, BooleanByReference pHasValue);

	private static native int CbeffRecordSetSbFormat(HNObject hValue, IntByReference pValue);

	private native static int CbeffRecordGetSbBuffer(HNObject hValue, HNObjectByReference pValue);

	private static native int CbeffRecordSetSbBuffer(HNObject hValue, HNObject value);

	private static native int CbeffRecordToBerTlv(HNObject hValue, int flags, HNObjectByReference pValue);

	/**
	 * Used both by the type map registration and by nativeTypeOf.
	 */
	private native static int CbeffRecordTypeOf(HNObjectByReference pType);

	/**
	 * Fills a pointer to the element array and the element count that RecordCollection's bulk read
	 * consumes.
	 */
	private native static int CbeffRecordGetRecords(HNObject hCbeffRecord, PointerByReference pElements, IntByReference pCount);

	private native static int CbeffRecordGetRecordCount(HNObject hCbeffRecord, IntByReference pCount);

	private native static int CbeffRecordGetRecord(HNObject hCbeffRecord, int index, HNObjectByReference pCbeffRecord);

	private native static int CbeffRecordSetRecord(HNObject hCbeffRecord, int index, HNObject value);

	/**
	 * Appends a record and reports its new index through pIndex.
	 */
	private native static int CbeffRecordAddRecord(HNObject hCbeffRecord, HNObject value, IntByReference pIndex);

	private native static int CbeffRecordInsertRecord(HNObject hCbeffRecord, int index, HNObject value);

	private native static int CbeffRecordRemoveRecordAt(HNObject hCbeffRecord, int index);

	/**
	 * Removes every child record of the given record.
	 */
	private native static int CbeffRecordClearRecords(HNObject hCbeffRecord);
}
