/*
 * Wraps a native record of fingerprint minutiae, cores, deltas and per-minutia neighbor ridge
 * data, reached only through a handle held by NObject. Every operation forwards to a native
 * function registered in the static block and passes the returned status to NResult.check, which
 * turns a failing status into an exception. Records come from scratch, from bytes in a ByteBuffer
 * or NBuffer, from another FMCRecord, or from an NFRecord; each way gives a handle to the private
 * constructor. That constructor builds five collection views over the same handle, and the two
 * neighbor views take a minutia index from the minutia view. The static initializer must run
 * before any native call, because it binds the natives and registers the type with NTypeMap.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.NFRecord;
import com.pelnenor.biometrics.standards.jna.BDIFFPMinutiaNeighborData;
import com.pelnenor.biometrics.standards.jna.FMRCoreData;
import com.pelnenor.biometrics.standards.jna.FMRDeltaData;
import com.pelnenor.biometrics.standards.jna.FMRMinutiaData;
import com.pelnenor.io.NBuffer;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NStructureArray;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.NativeSizeByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.smartcards.BERTLV;
import com.pelnenor.util.NStructureArrayCollection;
import com.pelnenor.util.NStructureCollection;
import com.pelnenor.util.NVersion;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;
import com.sun.jna.ptr.ShortByReference;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.EnumSet;
import java.util.Objects;

public class FMCRecord extends NObject implements Cloneable {
    /**
     * Flag values are bit masks, and callers combine them with |. The composite constants are
     * unions of the single bits. For example, FLAG_SKIP_RIDGE_COUNTS is 0x0100 | 0x0200 = 0x0300,
     * and FLAG_SKIP_SINGULAR_POINTS is 0x0400 | 0x0800 = 0x0C00.
     */
    public static final int FLAG_SKIP_FOUR_NEIGHBORS_RIDGE_COUNTS = 0x0100;
	public static final int FLAG_SKIP_EIGHT_NEIGHBORS_RIDGE_COUNTS = 0x0200;
	public static final int FLAG_SKIP_RIDGE_COUNTS = FLAG_SKIP_FOUR_NEIGHBORS_RIDGE_COUNTS | FLAG_SKIP_EIGHT_NEIGHBORS_RIDGE_COUNTS;
	public static final int FLAG_SKIP_CORES = 0x0400;
	public static final int FLAG_SKIP_DELTAS = 0x0800;
	public static final int FLAG_SKIP_SINGULAR_POINTS = FLAG_SKIP_CORES | FLAG_SKIP_DELTAS;
	public static final int FLAG_SKIP_IMPRESSION_TYPE = 0x1000;
	/**
	 * Worked value: 0x0300 | 0x0C00 | 0x1000 = 0x1F00. Adding FLAG_SKIP_VENDOR_DATA (0x2000) in
	 * FLAG_SKIP_ALL_EXTENDED_DATA gives 0x3F00.
	 */
	public static final int FLAG_SKIP_STANDARD_EXTENDED_DATA = FLAG_SKIP_RIDGE_COUNTS | FLAG_SKIP_SINGULAR_POINTS | FLAG_SKIP_IMPRESSION_TYPE;
	public static final int FLAG_SKIP_VENDOR_DATA = 0x2000;
	public static final int FLAG_SKIP_ALL_EXTENDED_DATA = FLAG_SKIP_STANDARD_EXTENDED_DATA | FLAG_SKIP_VENDOR_DATA;
	/**
	 * 33554432 is 0x2000000 (bit 25) and 67108864 is 0x4000000 (bit 26). Both lie above the skip
	 * bits 0x0100 to 0x2000, so they can be ORed with any skip flag without overlap.
	 */
	public static final int FLAG_USE_BIOMETRIC_DATA_TEMPLATE = 33554432;
	public static final int FLAG_USE_STANDARD_BIOMETRIC_DATA_OBJECTS = 67108864;

	public static final int DEFAULT_MAX_ENROLL_MC = 60;
	public static final int DEFAULT_MIN_ENROLL_MC = 16;
	public static final int DEFAULT_MAX_VERIFY_MC = 60;
	public static final int DEFAULT_MIN_VERIFY_MC = 12;

	/**
	 * Each version is built from a major and a minor part. create sends it to native as the single
	 * short from getValue(), and getVersion rebuilds it from that short.
	 */
	public static final NVersion VERSION_ISO_20 = new NVersion((short)2, (short)0);

	public static final NVersion VERSION_ISO_30 = new NVersion((short)3, (short)0);

	/**
	 * VERSION_ISO_CURRENT refers to the same instance as VERSION_ISO_30, so a reference comparison
	 * with either constant gives the same result.
	 */
	public static final NVersion VERSION_ISO_CURRENT = VERSION_ISO_30;

	/**
	 * Asks the native side for the type handle and wraps it as an NType. Setting handle to null
	 * after a successful wrap stops the finally block from unreferencing a handle the NType now
	 * holds. If fromHandle throws, handle is still set and the finally releases it, so the native
	 * reference does not leak. The same pattern recurs wherever this class wraps a returned
	 * handle.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(FMCRecordTypeOf(typeRef));
		HNObject handle = typeRef.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}

	/**
	 * Same handle-ownership pattern as nativeTypeOf, but it fetches the native type of the minutia
	 * format values.
	 */
	public static NType fmcrMinutiaFormatNativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(FmcrMinutiaFormatTypeOf(typeRef));
		HNObject handle = typeRef.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}

	/**
	 * These create helpers are static because they must run inside this(...), before the object
	 * exists. Each returns the raw handle from the native out-reference, and the calling
	 * constructor wraps it with incrementRef true. A null standard, version or minutiaFormat
	 * throws NullPointerException at getValue() before any native call.
	 */
	private static HNObject create(BDIFStandard standard, NVersion version, FMCRMinutiaFormat minutiaFormat, int flags) {
		HNObjectByReference recordRef = new HNObjectByReference();
		NResult.check(FMCRecordCreate(standard.getValue(), version.getValue(), minutiaFormat.getValue(), flags, recordRef));
		return recordRef.getValue();
	}

	/**
	 * readSizeRef is required by the native signature but is not read afterwards. An NBuffer has
	 * no Java position to advance, unlike the ByteBuffer overload.
	 */
	private static HNObject create(NBuffer source, BDIFStandard standard, NVersion version, FMCRMinutiaFormat minutiaFormat, int flags) {
		Objects.requireNonNull(source, "buffer"); //$NON-NLS-1$
		HNObjectByReference recordRef = new HNObjectByReference();
		NativeSizeByReference readSizeRef = new NativeSizeByReference();
		NResult.check(FMCRecordCreateFromMemoryN(source.getHandle(), standard.getValue(), version.getValue(), minutiaFormat.getValue(), flags, readSizeRef, recordRef));
		return recordRef.getValue();
	}

	/**
	 * The native parses from the buffer's current position over remaining() bytes. Afterwards the
	 * buffer is moved past what was reported consumed, so a caller can read a next record from the
	 * same buffer. Example: position 10, limit 200 and a reported read size of 120 give length 190
	 * and a new position of 130.
	 */
	private static HNObject create(ByteBuffer source, BDIFStandard standard, NVersion version, FMCRMinutiaFormat minutiaFormat, int flags) {
		Objects.requireNonNull(source, "buffer"); //$NON-NLS-1$
		HNObjectByReference recordRef = new HNObjectByReference();
		NativeSizeByReference readSizeRef = new NativeSizeByReference();
		try {
			NResult.check(FMCRecordCreateFromMemory(source, new NativeSize(source.remaining()), standard.getValue(), version.getValue(), minutiaFormat.getValue(), flags, readSizeRef, recordRef));
			return recordRef.getValue();
		} finally {
			((Buffer) source).position(source.position() + readSizeRef.getValue().intValue());
		}
	}

	/**
	 * Converts an existing record into a new native record using the given standard, version,
	 * format and flags. The source is only read through its handle and keeps its own state.
	 */
	private static HNObject create(FMCRecord srcRecord, BDIFStandard standard, NVersion version, FMCRMinutiaFormat minutiaFormat, int flags) {
		Objects.requireNonNull(srcRecord, "srcRecord"); //$NON-NLS-1$
		HNObjectByReference recordRef = new HNObjectByReference();
		NResult.check(FMCRecordCreateFromFMCRecord(srcRecord.getHandle(), standard.getValue(), version.getValue(), minutiaFormat.getValue(), flags, recordRef));
		return recordRef.getValue();
	}

	/**
	 * NTypes.getValue folds the minutiaOrder EnumSet into one int bit mask before it crosses to
	 * native, the same folding sortMinutiae uses.
	 */
	private static HNObject create(NFRecord nfRecord, BDIFStandard standard, NVersion version, FMCRMinutiaFormat minutiaFormat, EnumSet<FMCRMinutiaOrder> minutiaOrder, int flags) {
		Objects.requireNonNull(nfRecord, "nfRecord"); //$NON-NLS-1$
		HNObjectByReference recordRef = new HNObjectByReference();
		NResult.check(FMCRecordCreateFromNFRecord(nfRecord.getHandle(), standard.getValue(), version.getValue(), minutiaFormat.getValue(), NTypes.getValue(minutiaOrder), flags, recordRef));
		return recordRef.getValue();
	}

	/**
	 * These views are created once per wrapper, and the getters return these same instances every
	 * time. None holds element data of its own beyond what the native handle provides. Each reads
	 * and writes through the owner's handle.
	 */
	private MinutiaCollection minutiae;
	private MinutiaFourNeighborsCollection minutiaeFourNeighbors;
	private MinutiaEightNeighborsCollection minutiaeEightNeighbors;
	private CoreCollection cores;
	private DeltaCollection deltas;

	/**
	 * Shared by every public constructor (incrementRef true) and by the FromHandle factory in the
	 * static block (incrementRef false). minutiae must be built before the two neighbor views,
	 * because they take it as their parent collection.
	 */
	private FMCRecord(HNObject handle, boolean incrementRef) {
		super(handle, incrementRef);
		minutiae = new MinutiaCollection(this);
		minutiaeFourNeighbors = new MinutiaFourNeighborsCollection(this, minutiae);
		minutiaeEightNeighbors = new MinutiaEightNeighborsCollection(this, minutiae);
		cores = new CoreCollection(this);
		deltas = new DeltaCollection(this);
	}

	/**
	 * Constructors without a flags argument pass 0, so no skip or format bit is set. The overloads
	 * that take flags forward them unchanged.
	 */
	public FMCRecord(BDIFStandard standard, NVersion version, FMCRMinutiaFormat minutiaFormat) {
		this(create(standard, version, minutiaFormat, 0), true);
	}

	public FMCRecord(BDIFStandard standard, NVersion version, FMCRMinutiaFormat minutiaFormat, int flags) {
		this(create(standard, version, minutiaFormat, flags), true);
	}

	public FMCRecord(NBuffer source, BDIFStandard standard, NVersion version, FMCRMinutiaFormat minutiaFormat) {
		this(create(source, standard, version, minutiaFormat, 0), true);
	}

	public FMCRecord(NBuffer source, BDIFStandard standard, NVersion version, FMCRMinutiaFormat minutiaFormat, int flags) {
		this(create(source, standard, version, minutiaFormat, flags), true);
	}

	/**
	 * This overload changes the caller's buffer: its position ends up after the bytes the native
	 * read (see create).
	 */
	public FMCRecord(ByteBuffer source, BDIFStandard standard, NVersion version, FMCRMinutiaFormat minutiaFormat) {
		this(create(source, standard, version, minutiaFormat, 0), true);
	}

	public FMCRecord(ByteBuffer source, BDIFStandard standard, NVersion version, FMCRMinutiaFormat minutiaFormat, int flags) {
		this(create(source, standard, version, minutiaFormat, flags), true);
	}

	public FMCRecord(FMCRecord srcRecord, BDIFStandard standard, NVersion version, FMCRMinutiaFormat minutiaFormat) {
		this(create(srcRecord, standard, version, minutiaFormat, 0), true);
	}

	public FMCRecord(FMCRecord srcRecord, BDIFStandard standard, NVersion version, FMCRMinutiaFormat minutiaFormat, int flags) {
		this(create(srcRecord, standard, version, minutiaFormat, flags), true);
	}

	/**
	 * minutiaOrder chooses how the minutiae taken from nfRecord are ordered in the new record. It
	 * is passed as a bit mask, so an empty set becomes 0.
	 */
	public FMCRecord(NFRecord nfRecord, BDIFStandard standard, NVersion version, FMCRMinutiaFormat minutiaFormat, EnumSet<FMCRMinutiaOrder> minutiaOrder) {
		this(create(nfRecord, standard, version, minutiaFormat, minutiaOrder, 0), true);
	}

	public FMCRecord(NFRecord nfRecord, BDIFStandard standard, NVersion version, FMCRMinutiaFormat minutiaFormat, EnumSet<FMCRMinutiaOrder> minutiaOrder, int flags) {
		this(create(nfRecord, standard, version, minutiaFormat, minutiaOrder, flags), true);
	}

	/**
	 * Converts with flags 0.
	 */
	public NFRecord toNFRecord() {
		return toNFRecord(0);
	}

	/**
	 * Asks native to build an NFRecord from this record's handle and wraps the result. If the wrap
	 * throws, the finally block releases the new handle; otherwise the returned NFRecord holds it.
	 */
	public NFRecord toNFRecord(int flags) {
		HNObjectByReference nfRecordRef = new HNObjectByReference();
		NResult.check(FMCRecordToNFRecord(getHandle(), flags, nfRecordRef));
		HNObject handle = nfRecordRef.getValue();
		try {
			NFRecord record = NObject.fromHandle(handle, NFRecord.class);
			handle = null;
			return record;
		} finally {
			NObject.unref(handle);
		}
	}

	/**
	 * Same call and ownership pattern as toNFRecord, but it produces a BER-TLV object; flags
	 * travel in the native's second argument.
	 */
	public BERTLV toBERTLV(int flags) {
		HNObjectByReference berTlvRef = new HNObjectByReference();
		NResult.check(FMCRecordToBerTlv(getHandle(), flags, berTlvRef));
		HNObject handle = berTlvRef.getValue();
		try {
			BERTLV berTlv = NObject.fromHandle(handle, BERTLV.class);
			handle = null;
			return berTlv;
		} finally {
			NObject.unref(handle);
		}
	}

	/**
	 * The EnumSet is folded to a bit mask, and the reordering is done natively on this handle. The
	 * collection views pass the handle and an index to native on each element access, so indices
	 * are interpreted against the record as it stands at that call.
	 */
	public void sortMinutiae(EnumSet<FMCRMinutiaOrder> minutiaOrder) {
		NResult.check(FMCRecordSortMinutiae(getHandle(), NTypes.getValue(minutiaOrder)));
	}

	/**
	 * The native returns a raw int, which BDIFStandard.get maps back to the enum. getMinutiaFormat
	 * and getImpressionType use the same int-to-enum step.
	 */
	public BDIFStandard getStandard() {
		IntByReference standardRef = new IntByReference();
		NResult.check(FMCRecordGetStandard(getHandle(), standardRef));
		return BDIFStandard.get(standardRef.getValue());
	}

	public NVersion getVersion() {
		ShortByReference versionRef = new ShortByReference();
		NResult.check(FMCRecordGetVersion(getHandle(), versionRef));
		return new NVersion(versionRef.getValue());
	}

	public FMCRMinutiaFormat getMinutiaFormat() {
		IntByReference formatRef = new IntByReference();
		NResult.check(FMCRecordGetMinutiaFormat(getHandle(), formatRef));
		return FMCRMinutiaFormat.get(formatRef.getValue());
	}

	public BDIFFPImpressionType getImpressionType() {
		IntByReference typeRef = new IntByReference();
		NResult.check(FMCRecordGetImpressionType(getHandle(), typeRef));
		return BDIFFPImpressionType.get(typeRef.getValue());
	}

	/**
	 * value.getValue() is evaluated before the native call, so a null value throws
	 * NullPointerException and the record is left unchanged.
	 */
	public void setImpressionType(BDIFFPImpressionType value) {
		NResult.check(FMCRecordSetImpressionType(getHandle(), value.getValue()));
	}

	/**
	 * Wraps the vendor-data handle returned by native as a BERTLV, with the same
	 * release-on-failure pattern as toNFRecord.
	 */
	public BERTLV getVendorData() {
		HNObjectByReference vendorDataRef = new HNObjectByReference();
		NResult.check(FMCRecordGetVendorData(getHandle(), vendorDataRef));
		HNObject handle = vendorDataRef.getValue();
		try {
			BERTLV vendorData = NObject.fromHandle(handle, BERTLV.class);
			handle = null;
			return vendorData;
		} finally {
			NObject.unref(handle);
		}
	}

	/**
	 * A null value fails at value.getHandle() with a plain NullPointerException before any native
	 * call. setMinutiaeBuffer instead checks explicitly and names the argument.
	 */
	public void setVendorData(BERTLV value) {
		NResult.check(FMCRecordSetVendorData(getHandle(), value.getHandle()));
	}

	/**
	 * The result is computed by a native call on every invocation, not read from a stored flag.
	 * Repeated calls after editing minutiae reflect the current contents.
	 */
	public boolean isValidateMinutiaeUniqueness() {
		BooleanByReference validateRef = new BooleanByReference();
		NResult.check(FMCRecordValidateMinutiaeUniqueness(getHandle(), validateRef));
		return validateRef.getValue();
	}

	/**
	 * Null is rejected up front with the message "buffer"; otherwise the buffer's handle is handed
	 * to native.
	 */
	public void setMinutiaeBuffer(NBuffer buffer) {
		Objects.requireNonNull(buffer, "buffer"); //$NON-NLS-1$
		NResult.check(FMCRecordSetMinutiaeBuffer(getHandle(), buffer.getHandle()));
	}

	/**
	 * Uses the four-argument fromHandle, like nativeTypeOf, and the same handle = null / finally
	 * unref ownership hand-off.
	 */
	public NBuffer getMinutiaeBuffer() {
		HNObjectByReference bufferRef = new HNObjectByReference();
		NResult.check(FMCRecordGetMinutiaeBuffer(getHandle(), bufferRef));
		HNObject handle = bufferRef.getValue();
		try {
			NBuffer buffer = NObject.fromHandle(handle, true, true, NBuffer.class);
			handle = null;
			return buffer;
		} finally {
			NObject.unref(handle);
		}
	}

	/**
	 * Always the view built in the constructor. Changes through it go straight to the native
	 * record.
	 */
	public MinutiaCollection getMinutiae() {
		return minutiae;
	}

	public MinutiaFourNeighborsCollection getMinutiaeFourNeighbors() {
		return minutiaeFourNeighbors;
	}

	public MinutiaEightNeighborsCollection getMinutiaeEightNeighbors() {
		return minutiaeEightNeighbors;
	}

	public CoreCollection getCores() {
		return cores;
	}

	public DeltaCollection getDeltas() {
		return deltas;
	}

	/**
	 * Maps the NStructureCollection hooks onto the record's native minutia functions. Single-item
	 * get, set, insert, remove, count and capacity forward directly. Because
	 * supportsAddWithOutIndex returns true, appends go through addWithOutIndexNative and the
	 * index-less addNative throws. Bulk reads use getAllOutNative, since supportsGetAll is false
	 * and supportsGetAllOut is true. Range removal and change notifications throw
	 * UnsupportedOperationException.
	 */
	public static final class MinutiaCollection extends NStructureCollection<FMRMinutia, FMRMinutiaData> {

		protected MinutiaCollection(FMCRecord owner) {
			super(FMRMinutia.class, FMRMinutiaData.class, owner);
		}

		@Override
		protected int getNative(HNObject handle, int index, FMRMinutiaData data) {
			return FMCRecordGetMinutia(handle, index, data);
		}

		@Override
		protected int getAllNative(HNObject handle, NStructureArray<FMRMinutia, FMRMinutiaData> dataItems, int startIndex) {
			throw new UnsupportedOperationException();
		}

		/**
		 * The native fills dataItemsRef with a pointer to the items and sizeRef with their count.
		 * The base class reads the result from these two out-references.
		 */
		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference dataItemsRef, IntByReference sizeRef) {
			return FMCRecordGetMinutiae(handle, dataItemsRef, sizeRef);
		}

		@Override
		protected int setNative(HNObject handle, int index, FMRMinutiaData data) {
			return FMCRecordSetMinutia(handle, index, data);
		}

		@Override
		protected int addNative(HNObject handle, FMRMinutiaData data) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Appends at the end, and the native reports the new element's index through outIndex.
		 */
		@Override
		protected int addWithOutIndexNative(HNObject handle, FMRMinutiaData data, IntByReference outIndex) {
			return FMCRecordAddMinutia(handle, data, outIndex);
		}

		/**
		 * Inserts at index, shifting later minutiae. Any neighbor index taken from the old
		 * positions then refers to whichever minutia is now there.
		 */
		@Override
		protected int addNative(HNObject handle, int index, FMRMinutiaData data) {
			return FMCRecordInsertMinutia(handle, index, data);
		}

		@Override
		protected int clearNative(HNObject handle) {
			return FMCRecordClearMinutiae(handle);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference sizeRef) {
			return FMCRecordGetMinutiaCount(handle, sizeRef);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference capacityRef) {
			return FMCRecordGetMinutiaCapacity(handle, capacityRef);
		}

		@Override
		protected int setCapacityNative(HNObject handle, int value) {
			return FMCRecordSetMinutiaCapacity(handle, value);
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return FMCRecordRemoveMinutiaAt(handle, index);
		}

		/**
		 * Range removal, collection-changed callbacks and object-to-collection transforms are not
		 * offered for minutiae. Callers must remove items one at a time with removeNative.
		 */
		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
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

		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		@Override
		protected boolean supportsGetAll() {
			return false;
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}
	}

	/**
	 * Exposes, for each minutia (parentIndex), a fixed block of neighbor entries. Only get, bulk
	 * getAllOut and set reach native. Adding, inserting, clearing, removing and capacity changes
	 * all throw UnsupportedOperationException, so the block's length cannot change from Java.
	 */
	public static final class MinutiaFourNeighborsCollection extends NStructureArrayCollection<BDIFFPMinutiaNeighbor, BDIFFPMinutiaNeighborData, FMRMinutia> {

		protected MinutiaFourNeighborsCollection(FMCRecord owner, MinutiaCollection parent) {
			super(BDIFFPMinutiaNeighbor.class, BDIFFPMinutiaNeighborData.class, owner, parent);
		}

		/**
		 * parentIndex selects the minutia in the parent MinutiaCollection, and index selects the
		 * neighbor slot within its block.
		 */
		@Override
		protected int getNative(HNObject handle, int parentIndex, int index, BDIFFPMinutiaNeighborData data) {
			return FMCRecordGetMinutiaFourNeighbor(handle, parentIndex, index, data);
		}

		@Override
		protected int getAllNative(HNObject handle, int parentIndex, NStructureArray<BDIFFPMinutiaNeighbor, BDIFFPMinutiaNeighborData> dataItems, int startIndex) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, int parentIndex, PointerByReference dataItemsRef, IntByReference sizeRef) {
			return FMCRecordGetMinutiaFourNeighbors(handle, parentIndex, dataItemsRef, sizeRef);
		}

		@Override
		protected int setNative(HNObject handle, int parentIndex, int index, BDIFFPMinutiaNeighborData data) {
			return FMCRecordSetMinutiaFourNeighbor(handle, parentIndex, index, data);
		}

		@Override
		protected int addNative(HNObject handle, int parentIndex, BDIFFPMinutiaNeighborData data) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, int parentIndex, BDIFFPMinutiaNeighborData data, IntByReference outIndex) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, int parentIndex, int index, BDIFFPMinutiaNeighborData data) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int clearNative(HNObject handle, int parentIndex) {
			throw new UnsupportedOperationException();
		}

		/**
		 * The size is the constant 4 for every minutia and is computed without a native call, so
		 * the status 0 returned here is not produced by native code. Example: valid neighbor
		 * indices for any parentIndex are 0 through 3.
		 */
		@Override
		protected int sizeNative(HNObject handle, int parentIndex, IntByReference sizeRef) {
			sizeRef.setValue(4);
			return 0;
		}

		@Override
		protected int getCapacityNative(HNObject handle, int parentIndex, IntByReference capacityRef) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int parentIndex, int value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeNative(HNObject handle, int parentIndex, int index) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeRangeNative(HNObject handle, int parentIndex, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		@Override
		protected boolean supportsGetAll() {
			return false;
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}
	}

	/**
	 * Same structure as the four-neighbor view, but each minutia's block holds eight entries and
	 * the get, getAllOut and set natives are the eight-neighbor ones.
	 */
	public static final class MinutiaEightNeighborsCollection extends NStructureArrayCollection<BDIFFPMinutiaNeighbor, BDIFFPMinutiaNeighborData, FMRMinutia> {
		protected MinutiaEightNeighborsCollection(FMCRecord owner, MinutiaCollection parent) {
			super(BDIFFPMinutiaNeighbor.class, BDIFFPMinutiaNeighborData.class, owner, parent);
		}

		@Override
		protected int getNative(HNObject handle, int parentIndex, int index, BDIFFPMinutiaNeighborData data) {
			return FMCRecordGetMinutiaEightNeighbor(handle, parentIndex, index, data);
		}

		@Override
		protected int getAllNative(HNObject handle, int parentIndex, NStructureArray<BDIFFPMinutiaNeighbor, BDIFFPMinutiaNeighborData> dataItems, int startIndex) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, int parentIndex, PointerByReference dataItemsRef, IntByReference sizeRef) {
			return FMCRecordGetMinutiaEightNeighbors(handle, parentIndex, dataItemsRef, sizeRef);
		}

		@Override
		protected int setNative(HNObject handle, int parentIndex, int index, BDIFFPMinutiaNeighborData data) {
			return FMCRecordSetMinutiaEightNeighbor(handle, parentIndex, index, data);
		}

		@Override
		protected int addNative(HNObject handle, int parentIndex, BDIFFPMinutiaNeighborData data) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, int parentIndex, BDIFFPMinutiaNeighborData data, IntByReference outIndex) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, int parentIndex, int index, BDIFFPMinutiaNeighborData data) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int clearNative(HNObject handle, int parentIndex) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Fixed at 8 without a native call, so neighbor indices 0 through 7 are valid for any
		 * parentIndex.
		 */
		@Override
		protected int sizeNative(HNObject handle, int parentIndex, IntByReference sizeRef) {
			sizeRef.setValue(8);
			return 0;
		}

		@Override
		protected int getCapacityNative(HNObject handle, int parentIndex, IntByReference capacityRef) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int parentIndex, int value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeNative(HNObject handle, int parentIndex, int index) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeRangeNative(HNObject handle, int parentIndex, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		@Override
		protected boolean supportsGetAll() {
			return false;
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

	}

	/**
	 * Mirrors MinutiaCollection for cores. Appends use addWithOutIndexNative, bulk reads use
	 * getAllOutNative, and ranges or notifications throw UnsupportedOperationException.
	 */
	public static final class CoreCollection extends NStructureCollection<FMRCore, FMRCoreData> {

		protected CoreCollection(FMCRecord owner) {
			super(FMRCore.class, FMRCoreData.class, owner);
		}

		@Override
		protected int getNative(HNObject handle, int index, FMRCoreData data) {
			return FMCRecordGetCore(handle, index, data);
		}

		@Override
		protected int getAllNative(HNObject handle, NStructureArray<FMRCore, FMRCoreData> dataItems, int startIndex) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference dataItemsRef, IntByReference sizeRef) {
			return FMCRecordGetCores(handle, dataItemsRef, sizeRef);
		}

		@Override
		protected int setNative(HNObject handle, int index, FMRCoreData data) {
			return FMCRecordSetCore(handle, index, data);
		}

		@Override
		protected int addNative(HNObject handle, FMRCoreData data) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, FMRCoreData data, IntByReference outIndex) {
			return FMCRecordAddCore(handle, data, outIndex);
		}

		@Override
		protected int addNative(HNObject handle, int index, FMRCoreData data) {
			return FMCRecordInsertCore(handle, index, data);
		}

		@Override
		protected int clearNative(HNObject handle) {
			return FMCRecordClearCores(handle);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference sizeRef) {
			return FMCRecordGetCoreCount(handle, sizeRef);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference capacityRef) {
			return FMCRecordGetCoreCapacity(handle, capacityRef);
		}

		@Override
		protected int setCapacityNative(HNObject handle, int value) {
			return FMCRecordSetCoreCapacity(handle, value);
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return FMCRecordRemoveCoreAt(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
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

		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		@Override
		protected boolean supportsGetAll() {
			return false;
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

	}

	/**
	 * Mirrors MinutiaCollection and CoreCollection for deltas, with the same add, bulk-read and
	 * unsupported-operation choices.
	 */
	public static final class DeltaCollection extends NStructureCollection<FMRDelta, FMRDeltaData> {

		protected DeltaCollection(FMCRecord owner) {
			super(FMRDelta.class, FMRDeltaData.class, owner);
		}

		@Override
		protected int getNative(HNObject handle, int index, FMRDeltaData data) {
			return FMCRecordGetDelta(handle, index, data);
		}

		@Override
		protected int getAllNative(HNObject handle, NStructureArray<FMRDelta, FMRDeltaData> dataItems, int startIndex) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference dataItemsRef, IntByReference sizeRef) {
			return FMCRecordGetDeltas(handle, dataItemsRef, sizeRef);
		}

		@Override
		protected int setNative(HNObject handle, int index, FMRDeltaData data) {
			return FMCRecordSetDelta(handle, index, data);
		}

		@Override
		protected int addNative(HNObject handle, FMRDeltaData data) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, FMRDeltaData data, IntByReference outIndex) {
			return FMCRecordAddDelta(handle, data, outIndex);
		}

		@Override
		protected int addNative(HNObject handle, int index, FMRDeltaData data) {
			return FMCRecordInsertDelta(handle, index, data);
		}

		@Override
		protected int clearNative(HNObject handle) {
			return FMCRecordClearDeltas(handle);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference sizeRef) {
			return FMCRecordGetDeltaCount(handle, sizeRef);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference capacityRef) {
			return FMCRecordGetDeltaCapacity(handle, capacityRef);
		}

		@Override
		protected int setCapacityNative(HNObject handle, int value) {
			return FMCRecordSetDeltaCapacity(handle, value);
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return FMCRecordRemoveDeltaAt(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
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

		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		@Override
		protected boolean supportsGetAll() {
			return false;
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

	}

	/**
	 * The natives below are bound by JNA direct mapping through Native.register in the static
	 * block. Each returns an int status that callers pass to NResult.check, directly or through
	 * the collection base classes.
	 */
	private static native int FMCRecordAddCore(HNObject handle, FMRCoreData core, IntByReference outIndex);

	private static native int FMCRecordAddDelta(HNObject handle, FMRDeltaData delta, IntByReference outIndex);

	private static native int FMCRecordAddMinutia(HNObject handle, FMRMinutiaData minutia, IntByReference outIndex);

	private static native int FMCRecordClearCores(HNObject handle);

	private static native int FMCRecordClearDeltas(HNObject handle);

	private static native int FMCRecordClearMinutiae(HNObject handle);

	private static native int FMCRecordCreate(int standard, short version, int minutiaFormat, int flags, HNObjectByReference recordRef);

	private static native int FMCRecordCreateFromFMCRecord(HNObject srcRecord, int standard, short version, int minutiaFormat, int flags, HNObjectByReference recordRef);

	/**
	 * Takes the ByteBuffer and an explicit length, and reports the consumed byte count through
	 * readLengthRef. create uses that count to advance the buffer's position.
	 */
	private static native int FMCRecordCreateFromMemory(ByteBuffer buffer, NativeSize length, int standard, short version, int minutiaFormat, int flags, NativeSizeByReference readLengthRef, HNObjectByReference recordRef);

	private static native int FMCRecordCreateFromMemoryN(HNObject buffer, int standard, short version, int minutiaFormat, int flags, NativeSizeByReference readLengthRef, HNObjectByReference recordRef);

	private static native int FMCRecordCreateFromNFRecord(HNObject nfRecord, int standard, short version, int minutiaFormat, int minutiaOrder, int flags, HNObjectByReference recordRef);

	private static native int FMCRecordGetCore(HNObject handle, int index, FMRCoreData core);

	private static native int FMCRecordGetCoreCapacity(HNObject handle, IntByReference coreCapacityRef);

	private static native int FMCRecordGetCoreCount(HNObject handle, IntByReference coreCountRef);

	private static native int FMCRecordGetCores(HNObject handle, PointerByReference coresRef, IntByReference coreCountRef);

	private static native int FMCRecordGetDelta(HNObject handle, int index, FMRDeltaData delta);

	private static native int FMCRecordGetDeltaCapacity(HNObject handle, IntByReference deltaCapacityRef);

	private static native int FMCRecordGetDeltaCount(HNObject handle, IntByReference deltaCountRef);

	private static native int FMCRecordGetDeltas(HNObject handle, PointerByReference deltasRef, IntByReference deltaCountRef);

	private static native int FMCRecordGetImpressionType(HNObject handle, IntByReference typeRef);

	private static native int FMCRecordGetMinutia(HNObject handle, int index, FMRMinutiaData minutia);

	private static native int FMCRecordGetMinutiaCapacity(HNObject handle, IntByReference minutiaCapacityRef);

	private static native int FMCRecordGetMinutiaCount(HNObject handle, IntByReference minutiaCountRef);

	private static native int FMCRecordGetMinutiaEightNeighbor(HNObject handle, int minutiaIndex, int neighborIndex, BDIFFPMinutiaNeighborData minutiaNeighbor);

	private static native int FMCRecordGetMinutiaEightNeighbors(HNObject handle, int minutiaIndex, PointerByReference minutiaNeighborsRef, IntByReference minutiaNeighborCountRef);

	private static native int FMCRecordGetMinutiaFormat(HNObject handle, IntByReference minutiaFormatRef);

	private static native int FMCRecordGetMinutiaFourNeighbor(HNObject handle, int minutiaIndex, int neighborIndex, BDIFFPMinutiaNeighborData minutiaNeighbor);

	private static native int FMCRecordGetMinutiaFourNeighbors(HNObject handle, int minutiaIndex, PointerByReference minutiaNeighborsRef, IntByReference minutiaNeighborCountRef);

	private static native int FMCRecordGetMinutiae(HNObject handle, PointerByReference minutiaeRef, IntByReference minutiaCountRef);

	private static native int FMCRecordGetMinutiaeBuffer(HNObject handle, HNObjectByReference minutiaeBufferRef);

	private static native int FMCRecordGetStandard(HNObject handle, IntByReference standardRef);

	private static native int FMCRecordGetVendorData(HNObject handle, HNObjectByReference vendorDataRef);

	private static native int FMCRecordGetVersion(HNObject handle, ShortByReference versionRef);

	private static native int FMCRecordInsertCore(HNObject handle, int index, FMRCoreData core);

	private static native int FMCRecordInsertDelta(HNObject handle, int index, FMRDeltaData delta);

	private static native int FMCRecordInsertMinutia(HNObject handle, int index, FMRMinutiaData minutia);

	private static native int FMCRecordRemoveCoreAt(HNObject handle, int index);

	private static native int FMCRecordRemoveDeltaAt(HNObject handle, int index);

	private static native int FMCRecordRemoveMinutiaAt(HNObject handle, int index);

	private static native int FMCRecordSetCore(HNObject handle, int index, FMRCoreData core);

	private static native int FMCRecordSetCoreCapacity(HNObject handle, int coreCapacity);

	private static native int FMCRecordSetDelta(HNObject handle, int index, FMRDeltaData delta);

	private static native int FMCRecordSetDeltaCapacity(HNObject handle, int deltaCapacity);

	private static native int FMCRecordSetImpressionType(HNObject handle, int type);

	private static native int FMCRecordSetMinutia(HNObject handle, int index, FMRMinutiaData minutia);

	private static native int FMCRecordSetMinutiaCapacity(HNObject handle, int minutiaCapacity);

	private static native int FMCRecordSetMinutiaEightNeighbor(HNObject handle, int minutiaIndex, int neighborIndex, BDIFFPMinutiaNeighborData minutiaNeighbor);

	private static native int FMCRecordSetMinutiaFourNeighbor(HNObject handle, int minutiaIndex, int neighborIndex, BDIFFPMinutiaNeighborData minutiaNeighbor);

	private static native int FMCRecordSetMinutiaeBuffer(HNObject handle, HNObject minutiaeBuffer);

	private static native int FMCRecordSetVendorData(HNObject handle, HNObject vendorData);

	private static native int FMCRecordSortMinutiae(HNObject handle, int minutiaOrder);

	/**
	 * toBERTLV and toNFRecord pass their flags argument in the second parameter of these two
	 * natives.
	 */
	private static native int FMCRecordToBerTlv(HNObject handle, int version, HNObjectByReference berTlvRef);

	private static native int FMCRecordToNFRecord(HNObject handle, int version, HNObjectByReference nfRecordRef);

	private static native int FMCRecordTypeOf(HNObjectByReference typeRef);

	private static native int FMCRecordValidateMinutiaeUniqueness(HNObject handle, BooleanByReference isValidRef);

	private static native int FmcrMinutiaFormatTypeOf(HNObjectByReference typeRef);

	static {
		// Binds every native method of this class to NBiometrics.NATIVE_LIBRARY; calling any of
		// them before this line runs would fail. NTypeMap.add then links the native type, reported
		// by FMCRecordTypeOf, to this class and its factory, together with the other listed
		// classes.
		Native.register(FMCRecord.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference typeRef) {
				return FMCRecordTypeOf(typeRef);
			}
		}, 
		FMCRecord.class, 
		new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				// Wraps a handle that arrives from native code with incrementRef false, whereas
				// the public constructors pass true after their create helpers.
				return new FMCRecord(handle, false);
			}
		}, 
		BDIFTypes.class, FMRMinutia.class, FMRCore.class, FMRDelta.class, NFRecord.class);
	}

}
