/*
 * Wraps a native ANSI/NIST Type-21 record handle for Java callers, using JNA direct mapping to
 * call functions in the native biometrics library. Constructors get a handle from a native create
 * function. Getters and setters convert Java strings and structures into native wrappers, call the
 * matching function and turn its result code into an exception. Four nested collection classes
 * plug record-specific native functions into generic collection bases, so list-style edits go
 * straight to the native record. A static block registers the class with NTypeMap, so a native
 * handle of this type can be wrapped without a public constructor.
 */
package com.pelnenor.biometrics.standards;

import android.graphics.Point;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANFileFormatData;
import com.pelnenor.biometrics.standards.jna.ANMedicalDeviceData;
import com.pelnenor.biometrics.standards.jna.ANSegmentData;
import com.pelnenor.biometrics.standards.jna.ANTimeIndexData;
import com.pelnenor.geometry.jna.NPointData;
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

import java.util.Objects;

/**
 * Every operation takes the handle inherited from ANASCIIBinaryRecord via getHandle(), so the Java
 * object holds no record data of its own beyond its four collection views.
 */
public final class ANType21Record extends ANASCIIBinaryRecord {

	static {
		// Binds every static native method below to the same-named function in
		// NBiometrics.NATIVE_LIBRARY; because it is the first static initializer, the binding
		// exists before the type-registration block at the end runs or any native call is made.
		Native.register(ANType21Record.class, NBiometrics.NATIVE_LIBRARY);
	}

	// ==========================================================================
	// Public constants
	// ==========================================================================

	public static final byte MIN_SEGMENT_COUNT = 1;
	/**
	 * Segment and vertex limits are declared as byte; 99 fits because a byte holds up to 127.
	 */
	public static final byte MAX_SEGMENT_COUNT = 99;

	public static final byte MIN_SEGMENT_VERTEX_COUNT = 1;
	public static final byte MAX_SEGMENT_VERTEX_COUNT = 99;

	public static final int MIN_ASSOCIATED_CONTEXT_NUMBER = 1;
	/**
	 * 0xFF is 255, the largest value with three decimal digits, which matches
	 * MAX_ASSOCIATED_CONTEXT_NUMBER_LENGTH of 0x03.
	 */
	public static final int MAX_ASSOCIATED_CONTEXT_NUMBER = 0xFF;
	public static final int MAX_ASSOCIATED_CONTEXT_NUMBER_LENGTH = 0x03;

	public static final int MIN_MDI_LENGTH = 1;
	public static final int MAX_MDI_LENGTH = 500;

	/**
	 * 0x7E is 126 characters; setComment does not check this in Java, it passes the string to the
	 * native setter as is.
	 */
	public static final int MAX_COMMENT_LENGTH = 0x7E;

	public static final byte MIN_SEGMENT_INTERNAL_FILE_POINTER_LENGTH = 1;
	public static final byte MAX_SEGMENT_INTERNAL_FILE_POINTER_LENGTH = 15;

	// ==========================================================================
	// Field numbers
	// ==========================================================================

	public static final int FIELD_MDI = 6;
	public static final int FIELD_COM = 20;
	public static final int FIELD_ACN = 21;
	public static final int FIELD_SEG = 16;
	public static final int FIELD_TIX = 19;
	public static final int FIELD_ICDR = 22;

	// ==========================================================================
	// Static methods
	// ==========================================================================

	private static HNObject create(NVersion version, int impressionType, int additionalImageFieldsType) {
		HNObjectByReference handleRef = new HNObjectByReference();
		// The native function fills handleRef as an out parameter. version.getValue() supplies the
		// short the native signature expects.
		int result = ANType21RecordCreate(version.getValue(), impressionType, additionalImageFieldsType, handleRef);
		// The result is checked before the handle is read, so a failed creation raises an error
		// instead of returning an unset handle.
		NResult.check(result);
		return handleRef.getValue();
	}

	private static HNObject create(int tot) {
		HNObjectByReference handleRef = new HNObjectByReference();
		// The public constructors pass 0 or their int argument through to the native tot parameter
		// unchanged.
		int result = ANType21RecordCreateEx(tot, handleRef);
		NResult.check(result);
		return handleRef.getValue();
	}

	/**
	 * This method returns native type for this class.
	 * 
	 * @return Native type for ANType21Record type.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		// The native type handle comes back through an out parameter, and the call's result is
		// checked before the handle is used.
		int result = ANType21RecordTypeOf(typeRef);
		NResult.check(result);
		HNObject oType = typeRef.getValue();
		try {
			NType type = NType.fromHandle(oType, true, true, NType.class);
			// The returned type now owns the handle, so it is only released on failure.
			oType = null;
			return type;
		} finally {
			// Runs on both paths; after a successful fromHandle oType is null, so the handle the
			// NType took over is not released twice.
			NObject.unref(oType);
		}
	}

	// ==========================================================================
	// Private constructors
	// ==========================================================================

	private ANType21Record(HNObject handle, boolean incrementRef) {
		// The base constructor runs first, so the handle is set before the collections below
		// capture this as their owner. Field initializers also run before the lines below, so
		// medicalDevices already exists at this point.
		super(handle, incrementRef);
		segments = new SegmentCollection(this);
		// Must come after segments is assigned: the vertices view receives the segment collection
		// in its constructor, and it would get null if the two lines were swapped.
		segmentsVertices = new SegmentVerticesCollection(this, segments);
		timeIndexes = new TimeIndexCollection(this);
	}

	// ==========================================================================
	// Public constructors
	// ==========================================================================

	/**
	 * This will create a new instance of ANType21Record.
	 */
	@Deprecated
	public ANType21Record(NVersion version, int impressionType) {
		// Delegates with 0 as additionalImageFieldsType. Like every public constructor it passes
		// incrementRef true for a freshly created handle, while the registered factory passes
		// false for handles it is given.
		this(ANType21Record.create(version, impressionType, 0), true);
	}

	/**
	 * This will create a new instance of ANType21Record.
	 */
	@Deprecated
	public ANType21Record(NVersion version, int impressionType, int additionalImageFieldsType) {
		this(ANType21Record.create(version, impressionType, additionalImageFieldsType), true);
	}

	/**
	 * This will create a new instance of ANType21Record.
	 */
	@Deprecated
	public ANType21Record() {
		// Goes through CreateEx with tot 0 rather than through the versioned Create function.
		this(ANType21Record.create(0), true);
	}

	/**
	 * This will create a new instance of ANType21Record.
	 */
	@Deprecated
	public ANType21Record(int impressionType) {
		// The int argument is forwarded as the tot argument of CreateEx despite its parameter
		// name.
		this(ANType21Record.create(impressionType), true);
	}

	// ==========================================================================
	// Private fields
	// ==========================================================================

	private MedicalDeviceCollection medicalDevices = new MedicalDeviceCollection(this);
	private SegmentCollection segments;
	private SegmentVerticesCollection segmentsVertices;
	private TimeIndexCollection timeIndexes;

	// ==========================================================================
	// Public properties
	// ==========================================================================

	/**
	 * Sets the associated context format.
	 * 
	 * @param fileType
	 *            File type of file format to set.
	 * @param decodingInstructions
	 *            Instructions for decoding data of file format.
	 */
	public void setAssociatedContextFormat(String fileType, String decodingInstructions) {
		// Each Java string is wrapped in a native string handle. The nested try/finally blocks
		// dispose the second wrapper, then the first, even if the second allocation or the native
		// call throws.
		NStringWrapper cFileType = new NStringWrapper(fileType);
		try {
			NStringWrapper cDecodingInstructions = new NStringWrapper(decodingInstructions);
			try {
				NResult.check(ANType21RecordSetAssociatedContextFormatN(getHandle(), cFileType.getHandle(), cDecodingInstructions.getHandle()));
			} finally {
				cDecodingInstructions.dispose();
			}
		} finally {
			cFileType.dispose();
		}
	}

	/**
	 * Returns the associated context format if it is set and null otherwise.
	 */
	public ANFileFormat getAssociatedContextFormat() {
		// isFoundByRef tells an absent format apart from a present one. Without it, an empty
		// fileFormatData could not be told from a real value.
		BooleanByReference isFoundByRef = new BooleanByReference();
		ANFileFormatData fileFormatData = new ANFileFormatData();
		try {
			NResult.check(ANType21RecordGetAssociatedContextFormat(getHandle(), fileFormatData, isFoundByRef));
			// getObject() is evaluated before the finally block disposes the native structure, so
			// the returned ANFileFormat is built from data that still exists.
			return isFoundByRef.getValue() ? fileFormatData.getObject() : null;
		} finally {
			fileFormatData.dispose();
		}
	}

	/**
	 * This method sets associated context format.
	 */
	public void setAssociatedContextFormat(ANFileFormat format) {
		// A null format throws NullPointerException with this message before any native structure
		// is allocated.
		Objects.requireNonNull(format, "SourceRepresentationFormat can not be null");
		ANFileFormatData data = new ANFileFormatData();
		try {
			// The Java object is copied into the native structure, which is disposed in the
			// finally block once the native setter has returned.
			data.setObject(format);
			NResult.check(ANType21RecordSetAssociatedContextFormatEx(getHandle(), data));
		} finally {
			data.dispose();
		}
	}

	/**
	 * Gets the file type from the associated context format.
	 */
	public String getFileType() {
		HNStringByReference fileTypeRef = new HNStringByReference();
		// The native side hands back a string handle through fileTypeRef; it is converted to a
		// Java String before the finally block frees it, so the returned value does not depend on
		// native memory.
		NResult.check(ANType21RecordGetAssociatedContextFormatFileTypeN(getHandle(), fileTypeRef));
		try {
			return NTypes.toString(fileTypeRef.getValue());
		} finally {
			NTypes.free(fileTypeRef.getValue());
		}
	}

	/**
	 * Gets the decoding instructions from the associated context format.
	 */
	public String getDecodingInstructions() {
		HNStringByReference decodingInstructionsRef = new HNStringByReference();
		// Same out-handle pattern as getFileType: call, check, convert, then free the native
		// string in finally.
		NResult.check(ANType21RecordGetAssociatedContextFormatDecodingInstructionsN(getHandle(), decodingInstructionsRef));
		try {
			return NTypes.toString(decodingInstructionsRef.getValue());
		} finally {
			NTypes.free(decodingInstructionsRef.getValue());
		}
	}

	/**
	 * Gets the associated context number.
	 */
	public int getAssociatedContextNumber() {
		IntByReference value = new IntByReference();
		// The value is read from the out parameter only after the result check.
		NResult.check(ANType21RecordGetAssociatedContextNumber(getHandle(), value));
		return value.getValue();
	}

	/**
	 * Sets the associated context number, in the range from [
	 * {@link #MIN_ASSOCIATED_CONTEXT_NUMBER}...{@link #MAX_ASSOCIATED_CONTEXT_NUMBER}
	 * ].
	 */
	public void setAssociatedContextNumber(int value) {
		// No range check happens in Java; any value outside
		// MIN_ASSOCIATED_CONTEXT_NUMBER..MAX_ASSOCIATED_CONTEXT_NUMBER, for example 0 or 256,
		// reaches the native setter, and its result code decides whether an exception follows.
		NResult.check(ANType21RecordSetAssociatedContextNumber(getHandle(), value));
	}

	/**
	 * Gets the comment.
	 */
	public String getComment() {
		HNStringByReference valueRef = new HNStringByReference();
		// Converted and freed in the same order as getFileType, so the native comment string is
		// released after the Java copy exists.
		NResult.check(ANType21RecordGetCommentN(getHandle(), valueRef));
		try {
			return NTypes.toString(valueRef.getValue());
		} finally {
			NTypes.free(valueRef.getValue());
		}
	}

	/**
	 * Sets the comment. The maximum length is limited to
	 * {@link #MAX_COMMENT_LENGTH}.
	 */
	public void setComment(String value) {
		// The wrapper is disposed in finally whether or not the native setter reports an error.
		NStringWrapper cValue = new NStringWrapper(value);
		try {
			NResult.check(ANType21RecordSetCommentN(getHandle(), cValue.getHandle()));
		} finally {
			cValue.dispose();
		}
	}

	/**
	 * Reads the capture date range string through the same out-handle pattern as getComment.
	 */
	public String getCaptureDateRange() {
		HNStringByReference valueRef = new HNStringByReference();
		NResult.check(ANType21RecordGetCaptureDateRangeN(getHandle(), valueRef));
		try {
			return NTypes.toString(valueRef.getValue());
		} finally {
			NTypes.free(valueRef.getValue());
		}
	}

	/**
	 * Writes the capture date range through a temporary native string wrapper that is disposed in
	 * finally, as in setComment.
	 */
	public void setCaptureDateRange(String value) {
		NStringWrapper cValue = new NStringWrapper(value);
		try {
			NResult.check(ANType21RecordSetCaptureDateRangeN(getHandle(), cValue.getHandle()));
		} finally {
			cValue.dispose();
		}
	}

	/**
	 * Returns the same collection object on every call. Its operations act on this record's native
	 * handle, so changes made through it are not held in a separate Java copy.
	 */
	public MedicalDeviceCollection getMedicalDevices() {
		return medicalDevices;
	}

	public SegmentCollection getSegments() {
		return segments;
	}

	/**
	 * The vertex view is indexed by segment as well as by vertex position, and it was built from
	 * the same segments object returned by getSegments.
	 */
	public SegmentVerticesCollection getSegmentsVertices() {
		return segmentsVertices;
	}

	public TimeIndexCollection getTimeIndexes() {
		return timeIndexes;
	}

	// ==========================================================================
	// Native methods
	// ==========================================================================

	private static native int ANType21RecordAddMedicalDevice(HNObject handle, ANMedicalDeviceData value, IntByReference index);

	/**
	 * Every native function returns an int result code that the wrappers pass to NResult.check.
	 * Values produced by the native side come back through the ByReference or structure arguments.
	 */
	private static native int ANType21RecordAddSegment(HNObject handle, ANSegmentData value, IntByReference index);

	private static native int ANType21RecordAddSegmentVertex(HNObject handle, int segmentIndex, NPointData vertex, IntByReference index);

	private static native int ANType21RecordAddTimeIndex(HNObject handle, ANTimeIndexData value, IntByReference index);

	private static native int ANType21RecordClearMedicalDevices(HNObject handle);

	private static native int ANType21RecordClearSegmentVertices(HNObject handle, int segmentIndex);

	private static native int ANType21RecordClearSegments(HNObject handle);

	private static native int ANType21RecordClearTimeIndexes(HNObject handle);

	/**
	 * version is a short here, which is why create passes version.getValue() directly.
	 */
	private static native int ANType21RecordCreate(short version, int impressionType, int additionalImageFieldsType, HNObjectByReference handleRef);

	private static native int ANType21RecordCreateEx(int tot, HNObjectByReference handleRef);

	private static native int ANType21RecordGetAssociatedContextFormat(HNObject handle, ANFileFormatData value, BooleanByReference isFound);

	private static native int ANType21RecordGetAssociatedContextFormatDecodingInstructionsN(HNObject handle, HNStringByReference valueRef);

	private static native int ANType21RecordGetAssociatedContextFormatFileTypeN(HNObject handle, HNStringByReference valueRef);

	private static native int ANType21RecordGetAssociatedContextNumber(HNObject handle, IntByReference value);

	private static native int ANType21RecordGetCaptureDateRangeN(HNObject handle, HNStringByReference valueRef);

	private static native int ANType21RecordGetCommentN(HNObject handle, HNStringByReference valueRef);

	private static native int ANType21RecordGetMedicalDevice(HNObject handle, int index, ANMedicalDeviceData value);

	private static native int ANType21RecordGetMedicalDeviceCount(HNObject handle, IntByReference count);

	private static native int ANType21RecordGetSegment(HNObject handle, int value, ANSegmentData sValue);

	private static native int ANType21RecordGetSegmentCount(HNObject handle, IntByReference count);

	private static native int ANType21RecordGetSegmentVertex(HNObject handle, int segmentIndex, int index, NPointData value);

	private static native int ANType21RecordGetSegmentVertexCount(HNObject handle, int segmentIndex, IntByReference count);

	/**
	 * Returns all vertices of one segment at once as a pointer plus a count. It serves the bulk
	 * read of SegmentVerticesCollection, in place of reading vertices one index at a time.
	 */
	private static native int ANType21RecordGetSegmentVertices(HNObject handle, int segmentIndex, PointerByReference values, IntByReference countRef);

	private static native int ANType21RecordGetTimeIndex(HNObject handle, int index, ANTimeIndexData sValue);

	private static native int ANType21RecordGetTimeIndexCount(HNObject handle, IntByReference count);

	private static native int ANType21RecordGetTimeIndexes(HNObject handle, PointerByReference values, IntByReference countRef);

	private static native int ANType21RecordInsertMedicalDevice(HNObject handle, int index, ANMedicalDeviceData value);

	private static native int ANType21RecordInsertSegment(HNObject handle, int index, ANSegmentData value);

	private static native int ANType21RecordInsertSegmentVertex(HNObject handle, int segmentIndex, int index, NPointData vertex);

	private static native int ANType21RecordInsertTimeIndex(HNObject handle, int index, ANTimeIndexData value);

	private static native int ANType21RecordRemoveMedicalDeviceAt(HNObject handle, int index);

	private static native int ANType21RecordRemoveSegmentAt(HNObject handle, int index);

	private static native int ANType21RecordRemoveSegmentVertexAt(HNObject handle, int segmentIndex, int index);

	private static native int ANType21RecordRemoveTimeIndexAt(HNObject handle, int index);

	private static native int ANType21RecordSetAssociatedContextFormatEx(HNObject handle, ANFileFormatData value);

	private static native int ANType21RecordSetAssociatedContextFormatN(HNObject handle, HNString fileType, HNString decodingInstructions);

	private static native int ANType21RecordSetAssociatedContextNumber(HNObject handle, int value);

	private static native int ANType21RecordSetCaptureDateRangeN(HNObject handle, HNString value);

	private static native int ANType21RecordSetCommentN(HNObject handle, HNString value);

	private static native int ANType21RecordSetMedicalDevice(HNObject handle, int index, ANMedicalDeviceData value);

	private static native int ANType21RecordSetSegment(HNObject handle, int index, ANSegmentData value);

	private static native int ANType21RecordSetSegmentVertex(HNObject handle, int segmentIndex, int index, NPointData vertex);

	private static native int ANType21RecordSetTimeIndex(HNObject handle, int index, ANTimeIndexData value);

	/**
	 * Used by nativeTypeOf and by the type-registration block below, so both ask the native
	 * library for the same type handle.
	 */
	private static native int ANType21RecordTypeOf(HNObjectByReference type);

	// ==========================================================================
	// Type registration
	// ==========================================================================

	static {
		// Ties the native type reported by ANType21RecordTypeOf to this class and to a factory.
		// The factory lets the library wrap a handle of this type through the private constructor.
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference typeRef) {
				return ANType21Record.ANType21RecordTypeOf(typeRef);
			}
		}, ANType21Record.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				// Passes incrementRef false, unlike the public constructors, which pass true for
				// handles they have just created.
				return new ANType21Record(handle, false);
			}
		});
	}

	// ==========================================================================
	// Public classes and interfaces
	// ==========================================================================

	public static final class MedicalDeviceCollection extends NStructureCollection<ANMedicalDevice, ANMedicalDeviceData> {

		/**
		 * The supports flags tell the base collection which native routes exist. Each route
		 * reported as missing is backed by a method that throws UnsupportedOperationException.
		 */
		@Override
		protected boolean supportsCollectionChanged() {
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

		/**
		 * Reads one element at the given index into a native structure that the base collection
		 * supplies.
		 */
		@Override
		protected int getNative(HNObject handle, int index, ANMedicalDeviceData value) {
			return ANType21Record.ANType21RecordGetMedicalDevice(handle, index, value);
		}

		@Override
		protected int setNative(HNObject handle, int index, ANMedicalDeviceData value) {
			return ANType21Record.ANType21RecordSetMedicalDevice(handle, index, value);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int index) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int clearNative(HNObject handle) {
			return ANType21Record.ANType21RecordClearMedicalDevices(handle);
		}

		/**
		 * The count comes back through the out parameter, giving the collection size from the
		 * native record.
		 */
		@Override
		protected int sizeNative(HNObject handle, IntByReference count) {
			return ANType21Record.ANType21RecordGetMedicalDeviceCount(handle, count);
		}

		/**
		 * True means an add without an index goes to addWithOutIndexNative, which appends and
		 * reports the new index. The one-argument addNative below is the route that throws.
		 */
		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, ANMedicalDeviceData value, IntByReference index) {
			// The native append writes the position it used into index.
			return ANType21Record.ANType21RecordAddMedicalDevice(handle, value, index);
		}

		@Override
		protected int addNative(HNObject handle, ANMedicalDeviceData value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected boolean supportsGetAllOut() {
			return false;
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference values, IntByReference countRef) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllNative(HNObject handle, NStructureArray<ANMedicalDevice, ANMedicalDeviceData> items, int count) {
			throw new UnsupportedOperationException();
		}

		/**
		 * An add with an explicit index maps to the native insert function, not to set, so later
		 * elements are expected to shift rather than be overwritten.
		 */
		@Override
		protected int addNative(HNObject handle, int index, ANMedicalDeviceData value) {
			return ANType21Record.ANType21RecordInsertMedicalDevice(handle, index, value);
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			// Removes one element; removeRangeNative throws, so there is no native route for
			// removing several elements in one call.
			return ANType21Record.ANType21RecordRemoveMedicalDeviceAt(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		// ==========================================================================
		// Protected constructors
		// ==========================================================================

		protected MedicalDeviceCollection(ANType21Record owner) {
			// The owner record supplies the native handle that every callback above receives.
			super(ANMedicalDevice.class, ANMedicalDeviceData.class, owner);
		}

		public boolean add(String unitIdentificationNumber, String unitAgencyMnemonicPrefix, String model, String serialNumber, String configurationStatus, String keyEntryStatus) {
			// Builds an ANMedicalDevice from the six strings and appends it through the base add,
			// returning that call's boolean.
			return add(new ANMedicalDevice(unitIdentificationNumber, unitAgencyMnemonicPrefix, model, serialNumber, configurationStatus, keyEntryStatus));
		}

		public void add(int index, String unitIdentificationNumber, String unitAgencyMnemonicPrefix, String model, String serialNumber, String configurationStatus, String keyEntryStatus) {
			// Same construction as the appending overload, but inserts at index through the native
			// insert route.
			add(index, new ANMedicalDevice(unitIdentificationNumber, unitAgencyMnemonicPrefix, model, serialNumber, configurationStatus, keyEntryStatus));
		}
	}

	public static final class SegmentCollection extends NStructureCollection<ANSegment, ANSegmentData> {

		/**
		 * Follows the same routing pattern as MedicalDeviceCollection, mapping get, set, clear,
		 * count, append, insert and remove to the segment functions of the native record.
		 */
		@Override
		protected boolean supportsCollectionChanged() {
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
		protected int getNative(HNObject handle, int index, ANSegmentData value) {
			return ANType21Record.ANType21RecordGetSegment(handle, index, value);
		}

		@Override
		protected int setNative(HNObject handle, int index, ANSegmentData value) {
			return ANType21Record.ANType21RecordSetSegment(handle, index, value);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int index) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int clearNative(HNObject handle) {
			return ANType21Record.ANType21RecordClearSegments(handle);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference count) {
			return ANType21Record.ANType21RecordGetSegmentCount(handle, count);
		}

		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, ANSegmentData value, IntByReference index) {
			// The native append reports the new segment's index. That index is what the vertex
			// collection's segmentIndex argument refers to.
			return ANType21Record.ANType21RecordAddSegment(handle, value, index);
		}

		@Override
		protected int addNative(HNObject handle, ANSegmentData value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected boolean supportsGetAllOut() {
			return false;
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference values, IntByReference countRef) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllNative(HNObject handle, NStructureArray<ANSegment, ANSegmentData> items, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, int index, ANSegmentData value) {
			return ANType21Record.ANType21RecordInsertSegment(handle, index, value);
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return ANType21Record.ANType21RecordRemoveSegmentAt(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		// ==========================================================================
		// Protected constructors
		// ==========================================================================

		protected SegmentCollection(ANType21Record owner) {
			super(ANSegment.class, ANSegmentData.class, owner);
		}
	}

	/**
	 * Every native route takes a segmentIndex that chooses the segment whose vertices are read or
	 * changed. Android Point values are marshalled through NPointData.
	 */
	public static final class SegmentVerticesCollection extends NStructureArrayCollection<Point, NPointData, ANSegment> {

		/**
		 * Reads the vertex at position index inside the segment at segmentIndex.
		 */
		@Override
		protected int getNative(HNObject handle, int segmentIndex, int index, NPointData value) {
			return ANType21Record.ANType21RecordGetSegmentVertex(handle, segmentIndex, index, value);
		}

		@Override
		protected int setNative(HNObject handle, int segmentIndex, int index, NPointData value) {
			return ANType21Record.ANType21RecordSetSegmentVertex(handle, segmentIndex, index, value);
		}

		@Override
		protected int getCapacityNative(HNObject handle, int segmentIndex, IntByReference count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int segmentIndex, int index) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int clearNative(HNObject handle, int segmentIndex) {
			// Clears the vertices of one segment only, the one selected by segmentIndex.
			return ANType21Record.ANType21RecordClearSegmentVertices(handle, segmentIndex);
		}

		@Override
		protected int sizeNative(HNObject handle, int segmentIndex, IntByReference count) {
			return ANType21Record.ANType21RecordGetSegmentVertexCount(handle, segmentIndex, count);
		}

		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, int segmentIndex, NPointData value, IntByReference index) {
			return ANType21Record.ANType21RecordAddSegmentVertex(handle, segmentIndex, value, index);
		}

		@Override
		protected int addNative(HNObject handle, int segmentIndex, NPointData value) {
			throw new UnsupportedOperationException();
		}

		/**
		 * With supportsGetAll false and supportsGetAllOut true, the whole vertex list of a segment
		 * is read in one native call that allocates the result. The caller-sized getAllNative
		 * route is not used and throws.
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
		protected int getAllOutNative(HNObject handle, int segmentIndex, PointerByReference values, IntByReference countRef) {
			// The native side writes the array pointer into values and the element count into
			// countRef.
			return ANType21Record.ANType21RecordGetSegmentVertices(handle, segmentIndex, values, countRef);
		}

		@Override
		protected int getAllNative(HNObject handle, int segmentIndex, NStructureArray<Point, NPointData> items, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, int segmentIndex, int index, NPointData value) {
			// Inserts at index within the chosen segment; appending without an index uses
			// AddSegmentVertex, which reports the new vertex position.
			return ANType21Record.ANType21RecordInsertSegmentVertex(handle, segmentIndex, index, value);
		}

		@Override
		protected int removeNative(HNObject handle, int segmentIndex, int index) {
			return ANType21Record.ANType21RecordRemoveSegmentVertexAt(handle, segmentIndex, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int segmentIndex, int index, int count) {
			throw new UnsupportedOperationException();
		}

		// ==========================================================================
		// Protected constructors
		// ==========================================================================

		protected SegmentVerticesCollection(ANType21Record owner, SegmentCollection segmentCollection) {
			// The segment collection is passed to the base class along with the owner, linking the
			// vertex view to the segments of this record.
			super(Point.class, NPointData.class, owner, segmentCollection);
		}
	}

	public static final class TimeIndexCollection extends NStructureCollection<ANTimeIndex, ANTimeIndexData> {

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Reads one time index entry into the supplied native structure; the other per-element
		 * routes follow the same pattern as the segment collection.
		 */
		@Override
		protected int getNative(HNObject handle, int index, ANTimeIndexData value) {
			return ANType21Record.ANType21RecordGetTimeIndex(handle, index, value);
		}

		@Override
		protected int setNative(HNObject handle, int index, ANTimeIndexData value) {
			return ANType21Record.ANType21RecordSetTimeIndex(handle, index, value);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int index) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int clearNative(HNObject handle) {
			return ANType21Record.ANType21RecordClearTimeIndexes(handle);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference count) {
			return ANType21Record.ANType21RecordGetTimeIndexCount(handle, count);
		}

		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, ANTimeIndexData value, IntByReference index) {
			return ANType21Record.ANType21RecordAddTimeIndex(handle, value, index);
		}

		@Override
		protected int addNative(HNObject handle, ANTimeIndexData value) {
			throw new UnsupportedOperationException();
		}

		/**
		 * As with vertices, bulk reads use the native function that returns a pointer and count,
		 * not a caller-supplied array.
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
		protected int getAllOutNative(HNObject handle, PointerByReference values, IntByReference countRef) {
			// Fills values with the native array and countRef with the number of time index
			// entries.
			return ANType21Record.ANType21RecordGetTimeIndexes(handle, values, countRef);
		}

		@Override
		protected int getAllNative(HNObject handle, NStructureArray<ANTimeIndex, ANTimeIndexData> items, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, int index, ANTimeIndexData value) {
			// Inserts at an explicit position; appending without an index goes through
			// AddTimeIndex, which reports the position it used.
			return ANType21Record.ANType21RecordInsertTimeIndex(handle, index, value);
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return ANType21Record.ANType21RecordRemoveTimeIndexAt(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		// ==========================================================================
		// Protected constructors
		// ==========================================================================

		protected TimeIndexCollection(ANType21Record owner) {
			// The owner record supplies the handle, just as it does for the other collections
			// created in the record constructor.
			super(ANTimeIndex.class, ANTimeIndexData.class, owner);
		}
	}

}
