/*
 * Wraps a native record object behind a Java class and exposes its image, segment, time-index and
 * acquisition-source data. A static initializer binds the private native functions and registers a
 * type hook plus a handle factory. Private create helpers turn constructor arguments into a native
 * handle, and every public constructor passes that handle to the one private constructor. Getters
 * and setters send each call through getHandle() to a native function and hand its status code to
 * NResult, with strings wrapped or freed around the call. Four nested collection classes turn list
 * operations into indexed native calls; the vertex collection is built from the segment
 * collection, so it must be created after it.
 */
package com.pelnenor.biometrics.standards;

import android.graphics.Point;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANAcquisitionSourceData;
import com.pelnenor.biometrics.standards.jna.ANFileFormatData;
import com.pelnenor.biometrics.standards.jna.ANSegmentData;
import com.pelnenor.biometrics.standards.jna.ANTimeIndexData;
import com.pelnenor.geometry.jna.NPointData;
import com.pelnenor.images.NImage;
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
import com.pelnenor.util.NStructureArrayCollection;
import com.pelnenor.util.NStructureCollection;
import com.pelnenor.util.NVersion;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.io.IOException;
import java.util.Objects;

/**
 * Record state lives in the native object reached through getHandle(); the Java fields hold only
 * the collection wrappers built over that handle.
 */
public final class ANType20Record extends ANImageASCIIBinaryRecord {

	/**
	 * Field numbers within the record; they are not contiguous, so 4 to 13 and 20 have no constant
	 * here.
	 */
	public static final int FIELD_CAR = 3;
	public static final int FIELD_AQS = 14;
	public static final int FIELD_SFT = 15;
	public static final int FIELD_SEG = 16;
	public static final int FIELD_SHPS = 17;
	public static final int FIELD_SVPS = 18;
	public static final int FIELD_TIX = 19;
	public static final int FIELD_SRN = 21;
	public static final int FIELD_ICDR = 22;

	static {
		// Binds every private static native method below to the library named by
		// NBiometrics.NATIVE_LIBRARY; running in the static initializer means the binding exists
		// before any create helper or accessor can call one.
		Native.register(ANType20Record.class, NBiometrics.NATIVE_LIBRARY);
		// Registers a type-of callback together with a factory, so a native handle of this record
		// type can be turned into an ANType20Record elsewhere.
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				return ANType20RecordTypeOf(pType);
			}
		}, ANType20Record.class, new FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				// The factory passes false for takeOwnership, unlike the public constructors,
				// which all pass true.
				return new ANType20Record(handle, false);
			}
		});
	}

	/**
	 * Each native function returns an int status code, and any result comes back through its
	 * by-reference or structure argument rather than the return value.
	 */
	private static native int ANType20RecordCreate(short version, int idc, int impressionType, HNObjectByReference pType);
	private static native int ANType20RecordCreateEx(int capabilities, HNObjectByReference pType);
	private static native int ANType20RecordCreateFromNImageN(short version, int idc, int impressionType, HNString description, int scaleUnits, int compressionAlgorithm, HNObject image, int capabilities, HNObjectByReference pType);
	private static native int ANType20RecordCreateFromNImageNEx(int idc, HNString description, int scaleUnits, int compressionAlgorithm, HNObject image, int ppi, HNObjectByReference pType);
	private static native int ANType20RecordGetSourceRepresentationFormat(HNObject handle, ANFileFormatData pValue, BooleanByReference pHasValue);
	private static native int ANType20RecordSetSourceRepresentationFormatEx(HNObject handle, ANFileFormatData pValue);
	private static native int ANType20RecordSetSourceRepresentationFormatN(HNObject handle, HNString fileType, HNString decodingInstructions);
	private static native int ANType20RecordGetSourceRepresentationFormatFileTypeN(HNObject handle, HNStringByReference pFileType);
	private static native int ANType20RecordGetSourceRepresentationFormatDecodingInstructionsN(HNObject handle, HNStringByReference pDecodingInstructions);
	private static native int ANType20RecordGetRepresentationNumber(HNObject handle, IntByReference pValue);
	private static native int ANType20RecordSetRepresentationNumber(HNObject handle, int value);
	private static native int ANType20RecordGetCaptureDateRangeN(HNObject handle, HNStringByReference pValue);
	private static native int ANType20RecordSetCaptureDateRangeN(HNObject handle, HNString value);
	private static native int ANType20RecordGetSegmentCount(HNObject handle, IntByReference pValue);
	private static native int ANType20RecordGetSegment(HNObject handle, int index, ANSegmentData pValue);
	private static native int ANType20RecordSetSegment(HNObject handle, int index, ANSegmentData value);
	private static native int ANType20RecordAddSegment(HNObject handle, ANSegmentData value, IntByReference pIndex);
	private static native int ANType20RecordInsertSegment(HNObject handle, int index, ANSegmentData value);
	private static native int ANType20RecordRemoveSegmentAt(HNObject handle, int index);
	private static native int ANType20RecordClearSegments(HNObject handle);
	private static native int ANType20RecordGetSegmentVertexCount(HNObject handle, int segmentIndex, IntByReference pValue);
	private static native int ANType20RecordGetSegmentVertex(HNObject handle, int segmentIndex, int vertexIndex, NPointData pValue);
	private static native int ANType20RecordGetSegmentVertices(HNObject handle, int segmentIndex, PointerByReference pArray, IntByReference pSize);
	private static native int ANType20RecordSetSegmentVertex(HNObject handle, int segmentIndex, int vertexIndex, NPointData value);
	private static native int ANType20RecordAddSegmentVertex(HNObject handle, int segmentIndex, NPointData value, IntByReference pIndex);
	private static native int ANType20RecordInsertSegmentVertex(HNObject handle, int segmentIndex, int vertexIndex, NPointData value);
	private static native int ANType20RecordRemoveSegmentVertexAt(HNObject handle, int segmentIndex, int vertexIndex);
	private static native int ANType20RecordClearSegmentVertices(HNObject handle, int segmentIndex);
	private static native int ANType20RecordGetTimeIndexCount(HNObject handle, IntByReference pValue);
	private static native int ANType20RecordAddTimeIndex(HNObject handle, ANTimeIndexData value, IntByReference pIndex);
	private static native int ANType20RecordInsertTimeIndex(HNObject handle, int index, ANTimeIndexData value);
	private static native int ANType20RecordGetTimeIndex(HNObject handle, int index, ANTimeIndexData pValue);
	private static native int ANType20RecordGetTimeIndexes(HNObject handle, PointerByReference pValue, IntByReference pSize);
	private static native int ANType20RecordSetTimeIndex(HNObject handle, int index, ANTimeIndexData value);
	private static native int ANType20RecordRemoveTimeIndexAt(HNObject handle, int index);
	private static native int ANType20RecordClearTimeIndexes(HNObject handle);
	private static native int ANType20RecordGetAcquisitionSourceCount(HNObject handle, IntByReference pValue);
	private static native int ANType20RecordAddAcquisitionSource(HNObject handle, ANAcquisitionSourceData value, IntByReference pIndex);
	private static native int ANType20RecordGetAcquisitionSource(HNObject handle, int index, ANAcquisitionSourceData pValue);
	private static native int ANType20RecordSetAcquisitionSource(HNObject handle, int index, ANAcquisitionSourceData value);
	private static native int ANType20RecordInsertAcquisitionSource(HNObject handle, int index, ANAcquisitionSourceData value);
	private static native int ANType20RecordRemoveAcquisitionSourceAt(HNObject handle, int index);
	private static native int ANType20RecordClearAcquisitionSources(HNObject handle);
	private static native int ANType20RecordGetSrnCardinality(HNObject handle, IntByReference pValue);
	private static native int ANType20RecordSetSrnCardinality(HNObject handle, int value);
	private static native int ANType20RecordTypeOf(HNObjectByReference pType);

	/**
	 * Asks the native side for this record's type object, then wraps the returned handle as an
	 * NType; if wrapping throws, the finally block still releases the handle.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference pType = new HNObjectByReference();
		NResult.check(ANType20RecordTypeOf(pType));
		HNObject handle = pType.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			// The returned type owns the handle now, so it is released only on failure
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}

	/**
	 * Creates an empty native record from a version, idc and impression type; the NVersion is
	 * reduced to its short value before the call.
	 */
	private static HNObject create(NVersion version, int idc, int impressionType) {
		HNObjectByReference handleRef = new HNObjectByReference();
		NResult.check(ANType20RecordCreate(version.getValue(), idc, impressionType, handleRef));
		return handleRef.getValue();
	}

	/**
	 * Creates a record from capability flags alone; the no-argument constructor reaches this with
	 * zero.
	 */
	private static HNObject create(int capabilities) {
		HNObjectByReference handleRef = new HNObjectByReference();
		NResult.check(ANType20RecordCreateEx(capabilities, handleRef));
		return handleRef.getValue();
	}

	/**
	 * Builds a record around an existing NImage; recordIndex goes into the native idc argument.
	 * The status passes through checkUnchecked, then checkIO, then checkAll before the handle is
	 * read, and the temporary native string for the agency name is disposed whether creation
	 * succeeds or throws.
	 */
	private static HNObject create(NVersion version, int recordIndex, int impressionType, String sourceAgencyName, BDIFScaleUnits scaleUnits, ANImageCompressionAlgorithm compressionAlgorithm, NImage image, int capabilities) throws IOException {
		HNObjectByReference handleRef = new HNObjectByReference();
		NStringWrapper sourceAgencyNameWrapper = new NStringWrapper(sourceAgencyName);
		try {
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(ANType20RecordCreateFromNImageN(version.getValue(), recordIndex, impressionType, sourceAgencyNameWrapper.getHandle(), scaleUnits.getValue(), compressionAlgorithm.getValue(), image.getHandle(), capabilities, handleRef))));
			return handleRef.getValue();
		} finally {
			sourceAgencyNameWrapper.dispose();
		}
	}

	/**
	 * Variant that takes ppi instead of version, impression type and capabilities; the string
	 * wrapper is disposed in finally exactly as in the overload above.
	 */
	private static HNObject create(int recordIndex, String sourceAgencyName, BDIFScaleUnits scaleUnits, ANImageCompressionAlgorithm compressionAlgorithm, NImage image, int ppi) throws IOException {
		HNObjectByReference handleRef = new HNObjectByReference();
		NStringWrapper sourceAgencyNameWrapper = new NStringWrapper(sourceAgencyName);
		try {
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(ANType20RecordCreateFromNImageNEx(recordIndex, sourceAgencyNameWrapper.getHandle(), scaleUnits.getValue(), compressionAlgorithm.getValue(), image.getHandle(), ppi, handleRef))));
			return handleRef.getValue();
		} finally {
			sourceAgencyNameWrapper.dispose();
		}
	}

	/**
	 * List view of the record's segments; get, set, append, insert, remove, clear and size each
	 * map to one native call, and every other operation throws UnsupportedOperationException.
	 */
	public static final class SegmentCollection extends NStructureCollection<ANSegment, ANSegmentData> {
		protected SegmentCollection(ANType20Record outer) {
			super(ANSegment.class, ANSegmentData.class, outer);
		}

		@Override
		protected int getNative(HNObject handle, int index, ANSegmentData pValue) {
			return ANType20RecordGetSegment(handle, index, pValue);
		}

		@Override
		protected int getAllNative(HNObject handle, NStructureArray<ANSegment, ANSegmentData> array, int size) {
			// Bulk fetch into a caller array is not available for segments, so the collection has
			// to read them one index at a time through getNative.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference pArray, IntByReference pSize) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setNative(HNObject handle, int index, ANSegmentData value) {
			return ANType20RecordSetSegment(handle, index, value);
		}

		@Override
		protected int addNative(HNObject handle, ANSegmentData value) {
			// The index-less append throws; appending uses addWithOutIndexNative, which
			// supportsAddWithOutIndex reports as available and which returns the new position
			// through pIndex.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, ANSegmentData value, IntByReference pIndex) {
			return ANType20RecordAddSegment(handle, value, pIndex);
		}

		@Override
		protected int addNative(HNObject handle, int index, ANSegmentData value) {
			// Two-argument add means insert at index, so it maps to the native insert call rather
			// than the append call.
			return ANType20RecordInsertSegment(handle, index, value);
		}

		@Override
		protected int clearNative(HNObject handle) {
			return ANType20RecordClearSegments(handle);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference pValue) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference pValue) {
			return ANType20RecordGetSegmentCount(handle, pValue);
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return ANType20RecordRemoveSegmentAt(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		@Override
		protected boolean supportsGetAllOut() {
			return false;
		}

		@Override
		protected boolean supportsCollectionChanged() {
			return true;
		}

		@Override
		protected int setCapacityNative(HNObject handle, int value) {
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

	}

	/**
	 * Vertex lists held per segment, typed as android Point over NPointData; every native call
	 * takes the segment index first and then a vertex index within that segment.
	 */
	public static final class SegmentVerticesCollection extends NStructureArrayCollection<Point, NPointData, ANSegment> {

		protected SegmentVerticesCollection(ANType20Record outer, SegmentCollection segments) {
			// The segment collection is passed as the parent, which is why the private constructor
			// builds segments before this collection.
			super(Point.class, NPointData.class, outer, segments);
		}

		@Override
		protected int getNative(HNObject handle, int segmentIndex, int vertexIndex, NPointData pValue) {
			return ANType20RecordGetSegmentVertex(handle, segmentIndex, vertexIndex, pValue);
		}

		@Override
		protected int getAllNative(HNObject handle, int segmentIndex, NStructureArray<Point, NPointData> array, int size) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, int segmentIndex, PointerByReference pArray, IntByReference pSize) {
			// Unlike segments, vertices can be fetched in bulk: the native call returns an array
			// pointer and its size for one segment.
			return ANType20RecordGetSegmentVertices(handle, segmentIndex, pArray, pSize);
		}

		@Override
		protected int setNative(HNObject handle, int segmentIndex, int vertexIndex, NPointData value) {
			return ANType20RecordSetSegmentVertex(handle, segmentIndex, vertexIndex, value);
		}

		@Override
		protected int addNative(HNObject handle, int segmentIndex, NPointData value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, int segmentIndex, NPointData value, IntByReference pIndex) {
			// Appends to the end of the given segment's vertex list and returns the new vertex
			// position through pIndex.
			return ANType20RecordAddSegmentVertex(handle, segmentIndex, value, pIndex);
		}

		@Override
		protected int addNative(HNObject handle, int segmentIndex, int index, NPointData value) {
			// Inserts at vertex position index inside segment segmentIndex, moving that segment's
			// later vertices along.
			return ANType20RecordInsertSegmentVertex(handle, segmentIndex, index, value);
		}

		@Override
		protected int clearNative(HNObject handle, int segmentIndex) {
			return ANType20RecordClearSegmentVertices(handle, segmentIndex);
		}

		@Override
		protected int getCapacityNative(HNObject handle, int segmentIndex, IntByReference pValue) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int segmentIndex, int value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeNative(HNObject handle, int segmentIndex, int index) {
			return ANType20RecordRemoveSegmentVertexAt(handle, segmentIndex, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int segmentIndex, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int sizeNative(HNObject handle, int segmentIndex, IntByReference pValue) {
			return ANType20RecordGetSegmentVertexCount(handle, segmentIndex, pValue);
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
	 * List view of the record's time indexes; unlike segments it also serves bulk reads through
	 * the native out-array call.
	 */
	public static final class TimeIndexCollection extends NStructureCollection<ANTimeIndex, ANTimeIndexData> {

		protected TimeIndexCollection(ANType20Record outer) {
			super(ANTimeIndex.class, ANTimeIndexData.class, outer);
		}

		@Override
		protected int getNative(HNObject handle, int index, ANTimeIndexData pValue) {
			return ANType20RecordGetTimeIndex(handle, index, pValue);
		}

		@Override
		protected int getAllNative(HNObject handle, NStructureArray<ANTimeIndex, ANTimeIndexData> array, int size) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference pArray, IntByReference pSize) {
			// The native side returns a pointer to all time-index structures and their count in
			// one call.
			return ANType20RecordGetTimeIndexes(handle, pArray, pSize);
		}

		@Override
		protected int setNative(HNObject handle, int index, ANTimeIndexData value) {
			return ANType20RecordSetTimeIndex(handle, index, value);
		}

		@Override
		protected int addNative(HNObject handle, ANTimeIndexData value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, ANTimeIndexData value, IntByReference pIndex) {
			return ANType20RecordAddTimeIndex(handle, value, pIndex);
		}

		@Override
		protected int addNative(HNObject handle, int index, ANTimeIndexData value) {
			// Index-taking add inserts before the given position instead of overwriting it;
			// setNative is the overwrite path.
			return ANType20RecordInsertTimeIndex(handle, index, value);
		}

		@Override
		protected int clearNative(HNObject handle) {
			return ANType20RecordClearTimeIndexes(handle);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference pValue) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return ANType20RecordRemoveTimeIndexAt(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference pValue) {
			return ANType20RecordGetTimeIndexCount(handle, pValue);
		}

		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		@Override
		protected boolean supportsCollectionChanged() {
			return true;
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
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

	}

	/**
	 * List view of the record's acquisition sources; bulk reads are not available, and it adds two
	 * overloads that build an entry from its parts.
	 */
	public static final class AcquisitionSourceCollection extends NStructureCollection<ANAcquisitionSource, ANAcquisitionSourceData> {

		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		@Override
		protected boolean supportsCollectionChanged() {
			return true;
		}

		protected AcquisitionSourceCollection(ANType20Record outer) {
			super(ANAcquisitionSource.class, ANAcquisitionSourceData.class, outer);
		}

		@Override
		protected int getNative(HNObject handle, int index, ANAcquisitionSourceData pValue) {
			return ANType20RecordGetAcquisitionSource(handle, index, pValue);
		}

		@Override
		protected int getAllNative(HNObject handle, NStructureArray<ANAcquisitionSource, ANAcquisitionSourceData> array, int arraySize) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference pArray, IntByReference pSize) {
			// Throws, so acquisition sources are read one index at a time; supportsGetAllOut below
			// returns false to match.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setNative(HNObject handle, int index, ANAcquisitionSourceData value) {
			return ANType20RecordSetAcquisitionSource(handle, index, value);
		}

		@Override
		protected int addNative(HNObject handle, ANAcquisitionSourceData value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, ANAcquisitionSourceData value, IntByReference pIndex) {
			return ANType20RecordAddAcquisitionSource(handle, value, pIndex);
		}

		@Override
		protected int addNative(HNObject handle, int index, ANAcquisitionSourceData value) {
			return ANType20RecordInsertAcquisitionSource(handle, index, value);
		}

		@Override
		protected int clearNative(HNObject handle) {
			return ANType20RecordClearAcquisitionSources(handle);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference pValue) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return ANType20RecordRemoveAcquisitionSourceAt(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference pValue) {
			return ANType20RecordGetAcquisitionSourceCount(handle, pValue);
		}

		@Override
		protected boolean supportsGetAllOut() {
			return false;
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
		 * Packs the four parts into an ANAcquisitionSource and appends it through the inherited
		 * add, whose boolean result is returned unchanged.
		 */
		public boolean add(ANAcquisitionSourceType sourceType, String sourceSystem, String sourceSystemType, String sourceSystemID) {
			return add(new ANAcquisitionSource(sourceType, sourceSystem, sourceSystemType, sourceSystemID));
		}

		/**
		 * Same packing as above, but inserts at index through the inherited two-argument add
		 * instead of appending.
		 */
		public void add(int index, ANAcquisitionSourceType sourceType, String sourceSystem, String sourceSystemType, String sourceSystemID) {
			add(index, new ANAcquisitionSource(sourceType, sourceSystem, sourceSystemType, sourceSystemID));
		}
	}

	/**
	 * Assigned in the private constructor body after super() returns, so it is non-null once any
	 * constructor finishes.
	 */
	private SegmentCollection segments;
	/**
	 * Depends on segments, so it is assigned after segments in the private constructor.
	 */
	private SegmentVerticesCollection segmentsVertices;
	private TimeIndexCollection timeIndexes;
	/**
	 * Unlike the three fields above, this one is built by its field initializer, which Java runs
	 * after super() returns and before the constructor body.
	 */
	private AcquisitionSourceCollection acquisitionSources = new AcquisitionSourceCollection(this);

	@Deprecated
	public ANType20Record() {
		// Capabilities of zero are passed to the native CreateEx call.
		this(create(0), true);
	}

	@Deprecated
	public ANType20Record(int capabilities) {
		this(create(capabilities), true);
	}

	@Deprecated
	public ANType20Record(NVersion version, int idc) {
		// Impression type defaults to zero for this overload.
		this(create(version, idc, 0), true);
	}

	@Deprecated
	public ANType20Record(NVersion version, int recordIndex, int impressionType) {
		this(create(version, recordIndex, impressionType), true);
	}

	@Deprecated
	public ANType20Record(NVersion version, int recordIndex, int impressionType, String sourceAgencyName, BDIFScaleUnits scaleUnits, ANImageCompressionAlgorithm compressionAlgorithm, NImage image) throws IOException {
		// Capabilities default to zero; any IOException from the image-based create reaches the
		// caller unchanged.
		this(create(version, recordIndex, impressionType, sourceAgencyName, scaleUnits, compressionAlgorithm, image, 0), true);
	}

	@Deprecated
	public ANType20Record(NVersion version, int recordIndex, int impressionType, String sourceAgencyName, BDIFScaleUnits scaleUnits, ANImageCompressionAlgorithm compressionAlgorithm, NImage image, int capabilities) throws IOException {
		this(create(version, recordIndex, impressionType, sourceAgencyName, scaleUnits, compressionAlgorithm, image, capabilities), true);
	}

	@Deprecated
	public ANType20Record(int recordIndex, String sourceAgencyName, BDIFScaleUnits scaleUnits, ANImageCompressionAlgorithm compressionAlgorithm, NImage image) throws IOException {
		// ppi defaults to zero in the native call.
		this(create(recordIndex, sourceAgencyName, scaleUnits, compressionAlgorithm, image, 0), true);
	}

	@Deprecated
	public ANType20Record(int recordIndex, String sourceAgencyName, BDIFScaleUnits scaleUnits, ANImageCompressionAlgorithm compressionAlgorithm, NImage image, int ppi) throws IOException {
		this(create(recordIndex, sourceAgencyName, scaleUnits, compressionAlgorithm, image, ppi), true);
	}

	/**
	 * Every public constructor funnels here with takeOwnership true; the type-map factory reaches
	 * it with false. The order segments, then segmentsVertices, is required because the vertex
	 * collection takes the segment collection as an argument.
	 */
	private ANType20Record(HNObject handle, boolean takeOwnership) {
		super(handle, takeOwnership);
		segments = new SegmentCollection(this);
		segmentsVertices = new SegmentVerticesCollection(this, segments);
		timeIndexes = new TimeIndexCollection(this);
	}

	/**
	 * Reads the native int and maps it to an enum constant through ANSrnCardinality.get.
	 */
	public ANSrnCardinality getSrnCardinality() {
		IntByReference pValue = new IntByReference();
		NResult.check(ANType20RecordGetSrnCardinality(getHandle(), pValue));
		return ANSrnCardinality.get(pValue.getValue());
	}

	public void setSrnCardinality(ANSrnCardinality value) {
		// Calling value.getValue() on a null argument throws NullPointerException before the
		// native setter runs.
		NResult.check(ANType20RecordSetSrnCardinality(getHandle(), value.getValue()));
	}

	/**
	 * Returns null when the native side reports no stored format; otherwise it converts the
	 * structure to an ANFileFormat before the finally block disposes it, so that conversion must
	 * stay inside the try.
	 */
	public ANFileFormat getSourceRepresentationFormat() {
		BooleanByReference hasValue = new BooleanByReference();
		ANFileFormatData fileFormatData = new ANFileFormatData();
		try {
			NResult.check(ANType20RecordGetSourceRepresentationFormat(getHandle(), fileFormatData, hasValue));
			return hasValue.getValue() ? fileFormatData.getObject() : null;
		} finally {
			fileFormatData.dispose();
		}
	}

	public void setSourceRepresentationFormat(ANFileFormat value) {
		// Rejects null with a NullPointerException before any native structure is allocated, so
		// nothing needs disposing on that path.
		Objects.requireNonNull(value, "SourceRepresentationFormat can not be null");
		ANFileFormatData fileFormatData = new ANFileFormatData();
		try {
			// The Java object is copied into the native structure first; the structure is disposed
			// after the call whether the call succeeds or throws.
			fileFormatData.setObject(value);
			NResult.check(ANType20RecordSetSourceRepresentationFormatEx(getHandle(), fileFormatData));
		} finally {
			fileFormatData.dispose();
		}
	}

	/**
	 * Nested try blocks ensure the file-type wrapper is disposed even when building the
	 * decoding-instructions wrapper throws; the inner wrapper is disposed first.
	 */
	public void setSourceRepresentationFormat(String fileType, String decodingInstructions) {
		NStringWrapper fileTypeWrapper = new NStringWrapper(fileType);
		try {
			NStringWrapper decodingInstructionsWrapper = new NStringWrapper(decodingInstructions);
			try {
				NResult.check(ANType20RecordSetSourceRepresentationFormatN(getHandle(), fileTypeWrapper.getHandle(), decodingInstructionsWrapper.getHandle()));
			} finally {
				decodingInstructionsWrapper.dispose();
			}
		} finally {
			fileTypeWrapper.dispose();
		}
	}

	/**
	 * Reads only the file-type part of the source representation format. The native string is
	 * converted to a Java String before the finally block frees it.
	 */
	public String getFileType() {
		HNStringByReference fileType = new HNStringByReference();
		NResult.check(ANType20RecordGetSourceRepresentationFormatFileTypeN(getHandle(), fileType));
		try {
			return NTypes.toString(fileType.getValue());
		} finally {
			NTypes.free(fileType.getValue());
		}
	}

	/**
	 * Same pattern as getFileType, for the decoding-instructions part; the conversion happens
	 * before the free.
	 */
	public String getDecodingInstructions() {
		HNStringByReference decodingInstructions = new HNStringByReference();
		NResult.check(ANType20RecordGetSourceRepresentationFormatDecodingInstructionsN(getHandle(), decodingInstructions));
		try {
			return NTypes.toString(decodingInstructions.getValue());
		} finally {
			NTypes.free(decodingInstructions.getValue());
		}
	}

	public int getRepresentationNumber() {
		IntByReference pValue = new IntByReference();
		NResult.check(ANType20RecordGetRepresentationNumber(getHandle(), pValue));
		return pValue.getValue();
	}

	/**
	 * No range check is done here; the value goes straight to the native setter and only its
	 * status code is checked.
	 */
	public void setRepresentationNumber(int value) {
		NResult.check(ANType20RecordSetRepresentationNumber(getHandle(), value));
	}

	/**
	 * The native string is copied into a Java String first, then freed in finally, so the returned
	 * value does not depend on native memory.
	 */
	public String getCaptureDateRange() {
		HNStringByReference pValue = new HNStringByReference();
		NResult.check(ANType20RecordGetCaptureDateRangeN(getHandle(), pValue));
		try {
			return NTypes.toString(pValue.getValue());
		} finally {
			NTypes.free(pValue.getValue());
		}
	}

	/**
	 * The Java string is wrapped as a native string for the call and disposed afterwards, even if
	 * the status check throws.
	 */
	public void setCaptureDateRange(String value) {
		NStringWrapper valueWrapper = new NStringWrapper(value);
		try {
			NResult.check(ANType20RecordSetCaptureDateRangeN(getHandle(), valueWrapper.getHandle()));
		} finally {
			valueWrapper.dispose();
		}
	}

	/**
	 * Returns the same instance on every call; its reads and writes go through the record's
	 * handle, so changes made through it act on this record.
	 */
	public SegmentCollection getSegments() {
		return segments;
	}

	/**
	 * Vertex operations take a segment index, so the segment must already exist in getSegments()
	 * before its vertices are addressed.
	 */
	public SegmentVerticesCollection getSegmentsVertices() {
		return segmentsVertices;
	}
	
	public TimeIndexCollection getTimeIndexes() {
		return timeIndexes;
	}

	/**
	 * Unlike the other three collections, this one is created by its field initializer rather than
	 * in the private constructor.
	 */
	public AcquisitionSourceCollection getAcquisitionSources() {
		return acquisitionSources;
	}

	/**
	 * Count and length limits for the record's parts, kept as public constants.
	 */
	public static final byte MIN_SEGMENT_COUNT = 1;
	public static final byte MAX_SEGMENT_COUNT = 99;
	public static final byte MIN_SEGMENT_VERTEX_COUNT = 1;
	public static final int MAX_SEGMENT_VERTEX_COUNT = 99;
	public static final byte MIN_SEGMENT_INTERNAL_FILE_POINTER_LENGTH = 1;
	public static final byte MAX_SEGMENT_INTERNAL_FILE_POINTER_LENGTH = 15;
	public static final int MIN_RATIO_TRANSMISSION_FORMAT_LENGTH = 1;
	public static final int MAX_RADIO_TRANSMISSION_FORMAT_LENGTH = 200;
	public static final int MIN_ANALOG_TO_DIGITAL_CONVERSION_LENGTH = 1;
	public static final int MAX_ANALOG_TO_DIGITAL_CONVERSION_LENGTH = 200;
	public static final int MAX_AQCUISITION_SOURCE_COUNT = 9;
	public static final int MAX_SPECIAL_CHARACTERISTICS_LENGTH = 200;
	/**
	 * Representation numbers range from 1 to 255; the three-character length limit below matches
	 * the three digits of 255.
	 */
	public static final int MIN_REPRESENTATION_NUMBER = 1;
	public static final int MAX_REPRESENTATION_NUMBER = 255;
	public static final int MAX_REPRESENTATION_NUMBER_LENGTH = 3;
}
