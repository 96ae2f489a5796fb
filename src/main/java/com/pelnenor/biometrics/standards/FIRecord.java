/*
 * Wraps a native finger image record, reached through JNA direct mapping, as a Java object that
 * holds the record's native handle. Every public constructor hands its arguments to a private
 * static create overload, which checks ranges, calls a native factory function and returns the new
 * handle; the private constructor then wraps that handle and binds a FingerViewCollection to the
 * same record. Property getters and setters each make one native call, pass its status code to
 * NResult.check and convert between Java types and the native short, byte and int codes. The
 * static initializer must run before any native method is used: it binds the natives and registers
 * the type-to-wrapper mapping.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.images.NImage;
import com.pelnenor.io.NBuffer;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NObjectArray;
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
import com.pelnenor.util.NObjectCollection;
import com.pelnenor.util.NVersion;
import com.sun.jna.Native;
import com.sun.jna.ptr.ByteByReference;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;
import com.sun.jna.ptr.ShortByReference;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class FIRecord extends NObject implements Cloneable {

	public static final int MAX_FINGER_COUNT_V10 = 255;
	public static final int MAX_FINGER_COUNT_V20 = 42;
	public static final int MAX_FINGER_COUNT_V25 = 42;
	public static final int MAX_FINGER_VIEW_COUNT_PER_FINGER_V10 = 255;
	public static final int MAX_FINGER_VIEW_COUNT_PER_FINGER_V20 = 16;
	public static final int MAX_FINGER_VIEW_COUNT_PER_FINGER_V25 = 16;
	/**
	 * Derived as 42 fingers times 16 views per finger, which gives 672; the V25 limit below is the
	 * same product.
	 */
	public static final int MAX_FINGER_VIEW_COUNT_V20 = 42 * 16;
	public static final int MAX_FINGER_VIEW_COUNT_V25 = 42 * 16;
	/**
	 * Derived as 255 fingers times 255 views per finger, which gives 65025.
	 */
	public static final int MAXFINGERVIEWCOUNTV10 = 255 * 255;

	public static final int FLAG_PROCESS_FIRST_FINGER_ONLY = 0x100;
	public static final int FLAG_PROCESS_FIRST_FINGER_VIEW_PER_FINGER_ONLY = 0x1000;
	/**
	 * ORs both single-purpose bits, so the combined flag is 0x1100; pass it in the flags argument
	 * of the create or convert constructors.
	 */
	public static final int FLAG_PROCESS_FIRST_FINGER_VIEW_ONLY = FLAG_PROCESS_FIRST_FINGER_ONLY | FLAG_PROCESS_FIRST_FINGER_VIEW_PER_FINGER_ONLY;

	public static final NVersion VERSION_ISO_10 = new NVersion(1, 0);
	/**
	 * Holds the same 1.0 value as VERSION_ISO_10, so the version alone does not tell the two
	 * standards apart; the BDIFStandard argument passed alongside it does.
	 */
	public static final NVersion VERSION_ANSI_10 = new NVersion(1, 0);
	public static final NVersion VERSION_ISO_20 = new NVersion(2, 0);
	public static final NVersion VERSION_ANSI_25 = new NVersion(2, 5);

	public static final NVersion VERSION_ISO_CURRENT = VERSION_ISO_20;
	public static final NVersion VERSION_ANSI_CURRENT = VERSION_ANSI_25;

	/**
	 * Maps the generic collection operations onto the record's native finger-view functions, with
	 * the owning record's handle as the instance. Operations without a native counterpart throw
	 * UnsupportedOperationException: change notifications, bulk get, insert at an index, set,
	 * range removal and removal by item. Callers can therefore only append, read by index, remove
	 * by index, clear, count and adjust capacity.
	 */
	public static final class FingerViewCollection extends NObjectCollection<FIRFingerView> {

		FingerViewCollection(FIRecord record) {
			super(FIRFingerView.class, record);
		}

		@Override
		protected int addWithOutIndexNative(HNObject instance, HNObject item, IntByReference indexRef) {
			// Appends an existing view; the native side writes the position it was stored at into
			// indexRef.
			return FIRecordAddFingerView(instance, item, indexRef);
		}

		@Override
		protected int clearNative(HNObject instance) {
			return FIRecordClearFingerViews(instance);
		}

		@Override
		protected int getNative(HNObject instance, int index, HNObjectByReference ref) {
			return FIRecordGetFingerView(instance, index, ref);
		}

		@Override
		protected int sizeNative(HNObject instance, IntByReference sizeRef) {
			return FIRecordGetFingerViewCount(instance, sizeRef);
		}

		@Override
		protected int removeNative(HNObject instance, int index) {
			return FIRecordRemoveFingerViewAt(instance, index);
		}

		@Override
		protected int addCollectionChangedNative(HNObject instance, HNCallback cb) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllNative(HNObject instance, NObjectArray<FIRFingerView> itemsPtr, int size) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject instance, PointerByReference itemsPtrRef, IntByReference sizeRef) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getCapacityNative(HNObject instance, IntByReference capacityRef) {
			return FIRecordGetFingerViewCapacity(instance, capacityRef);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject instance, int index, HNObject item) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject instance, HNCallback cb) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeRangeNative(HNObject instance, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeWithOutIndexNative(HNObject instance, HNObject item, IntByReference indexRef) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject instance, int capacity) {
			return FIRecordSetFingerViewCapacity(instance, capacity);
		}

		@Override
		protected int setNative(HNObject instance, int index, HNObject item) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Asks the native record to create and append an empty view, then returns a wrapper for
		 * the handle it writes back.
		 */
		public FIRFingerView add() {
			HNObjectByReference ref = new HNObjectByReference();
			NResult.check(FIRecordAddFingerViewEx(owner.getHandle(), ref));
			HNObject handle = ref.getValue();
			try {
				FIRFingerView value = NObject.fromHandle(handle, FIRFingerView.class);
				// Clearing the local variable means the finally block releases the native
				// reference only when fromHandle threw; on success the returned wrapper keeps it.
				// The other add overloads and nativeTypeOf rely on the same pattern.
				handle = null;
				return value;
			} finally {
				NObject.unref(handle);
			}
		}

		public FIRFingerView add(BDIFFPPosition position, NImage image) {
			// Checked here so the caller gets a named exception rather than a failure from
			// image.getHandle(); a null position still fails on position.getValue().
			if (image == null) throw new NullPointerException("image");
			HNObjectByReference ref = new HNObjectByReference();
			NResult.check(FIRecordAddFingerViewFromNImage(owner.getHandle(), position.getValue(), image.getHandle(), ref));
			HNObject handle = ref.getValue();
			try {
				FIRFingerView value = NObject.fromHandle(handle, FIRFingerView.class);
				handle = null;
				return value;
			} finally {
				NObject.unref(handle);
			}
		}

		public FIRFingerView add(BDIFFPPosition position, BDIFScaleUnits units, int horzScanResolution, int vertScanResolution, int pixelDepth, FIRImageCompressionAlgorithm compressionAlgorithm, NImage image) {
			if (image == null) throw new NullPointerException("image");
			// The range checks match the native parameter widths, which are an unsigned byte and
			// unsigned 16-bit values. After a check passes, the casts keep the bit pattern: 255
			// becomes byte -1 and 40000 becomes short -25536, and the native side reads them back
			// as 255 and 40000.
			if (pixelDepth < 0 || pixelDepth > 255)
				throw new IllegalArgumentException("pixelDepth must be in range: 0 ... 255");
			if (horzScanResolution < 0 || horzScanResolution > 65535)
				throw new IllegalArgumentException("horzScanResolution must be in range: 0 ... 65535");
			if (vertScanResolution < 0 || vertScanResolution > 65535)
				throw new IllegalArgumentException("vertScanResolution must be in range: 0 ... 65535");
			HNObjectByReference ref = new HNObjectByReference();
			NResult.check(FIRecordAddFingerViewFromNImageEx(owner.getHandle(), position.getValue(), units.getValue(), (short)horzScanResolution, (short)vertScanResolution, (byte)pixelDepth, compressionAlgorithm.getValue(), image.getHandle(), ref));
			HNObject handle = ref.getValue();
			try {
				FIRFingerView value = NObject.fromHandle(handle, FIRFingerView.class);
				handle = null;
				return value;
			} finally {
				NObject.unref(handle);
			}
		}

		/**
		 * Builds the view from already encoded image data in an NBuffer instead of an NImage, so
		 * no units, pixel depth or compression argument is taken here.
		 */
		public FIRFingerView add(BDIFFPPosition position, int horzScanResolution, int vertScanResolution, NBuffer imageBuffer) {
			if (imageBuffer == null) throw new NullPointerException("imageBuffer");
			if (horzScanResolution < 0 || horzScanResolution > 65535)
				throw new IllegalArgumentException("horzScanResolution must be in range: 0 ... 65535");
			if (vertScanResolution < 0 || vertScanResolution > 65535)
				throw new IllegalArgumentException("vertScanResolution must be in range: 0 ... 65535");
			HNObjectByReference ref = new HNObjectByReference();
			NResult.check(FIRecordAddFingerViewFromImageDataN(owner.getHandle(), position.getValue(), (short)horzScanResolution, (short)vertScanResolution, imageBuffer.getHandle(), ref));
			HNObject handle = ref.getValue();
			try {
				FIRFingerView value = NObject.fromHandle(handle, FIRFingerView.class);
				handle = null;
				return value;
			} finally {
				NObject.unref(handle);
			}
		}

	}

	static {
		// Binds every private static native method of this class to the NBiometrics native
		// library; calling one of them before this line runs would fail.
		Native.register(FIRecord.class, NBiometrics.NATIVE_LIBRARY);
		// Registers how to obtain the native type of FIRecord and how to wrap a raw handle of that
		// type. The FIRImageCompressionAlgorithm class is registered with the same call.
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference typeRef) {
				return FIRecordTypeOf(typeRef);
			}
		}, FIRecord.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				// Wrappers made by this factory pass false for incrementRefs, whereas every public
				// constructor passes true.
				return new FIRecord(handle, false);
			}
		}, FIRImageCompressionAlgorithm.class);
	}

	/**
	 * Asks the native library for the type descriptor of FIRecord and wraps it as an NType, using
	 * the same release-on-failure pattern as the add methods.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference handleRef = new HNObjectByReference();
		NResult.check(FIRecordTypeOf(handleRef));
		HNObject handle = handleRef.getValue();
		try {
			NType value = fromHandle(handle, true, true, NType.class);
			handle = null;
			return value;
		} finally {
			unref(handle);
		}
	}

	private static HNObject create(BDIFStandard standard, NVersion version, int flags) {
		HNObjectByReference ref = new HNObjectByReference();
		// Creates an empty record for the given standard and version; passing a null standard or
		// version throws NullPointerException when getValue() is called on it.
		NResult.check(FIRecordCreateEx(standard.getValue(), version.getValue(), flags, ref));
		return ref.getValue();
	}

	private static HNObject create(NBuffer buffer, int flags, BDIFStandard standard) {
		if (buffer == null) throw new NullPointerException("buffer");
		HNObjectByReference ref = new HNObjectByReference();
		NativeSizeByReference sizeRef = new NativeSizeByReference();
		// Parses a record from the whole NBuffer with the caller's flags. Unlike the ByteBuffer
		// overload, this one does not move any position afterwards.
		NResult.check(FIRecordCreateFromMemoryN(buffer.getHandle(), flags, standard.getValue(), sizeRef, ref));
		return ref.getValue();
	}

	/**
	 * Parses from the ByteBuffer's current position up to its limit, with flags fixed at 0. The
	 * native call reports how many bytes the record used.
	 */
	private static HNObject create(ByteBuffer buffer, BDIFStandard standard) {
		if (buffer == null) throw new NullPointerException("buffer");
		HNObjectByReference ref = new HNObjectByReference();
		NativeSizeByReference resultLength = new NativeSizeByReference();
		try {
			NResult.check(FIRecordCreateFromMemory(buffer, new NativeSize(buffer.remaining()), 0, standard.getValue(), resultLength, ref));
		} finally {
			((Buffer)buffer).position(buffer.position() + resultLength.getValue().intValue());
		}
		return ref.getValue();
	}

	/**
	 * Builds a new record converted from srcRecord into the target standard and version; flags are
	 * passed through to the native converter unchanged.
	 */
	private static HNObject create(FIRecord record, int flags, BDIFStandard standard, NVersion version) {
		if (record == null) throw new NullPointerException("srcRecord");
		if (version == null) throw new NullPointerException("version");
		HNObjectByReference ref = new HNObjectByReference();
		NResult.check(FIRecordCreateFromFIRecordEx(record.getHandle(), flags, standard.getValue(), version.getValue(), ref));
		return ref.getValue();
	}

	/**
	 * The resolutions are validated as unsigned 16-bit values before being narrowed to short.
	 * imageAcquisitionLevel and pixelDepth arrive already narrowed and are not range-checked here.
	 * The scale units, algorithm, finger position and standard arguments must be non-null, because
	 * getValue() is called on each of them.
	 */
	private static HNObject create(NImage image, short imageAcquisitionLevel, BDIFScaleUnits scaleUnits, int horzScanResolution, int vertScanResolution, byte pixelDepth, FIRImageCompressionAlgorithm algorithm, BDIFFPPosition fingerPosition, int cbeffProductId, BDIFStandard standard, NVersion version) {
		if (image == null) throw new NullPointerException("nImage");
		if (horzScanResolution < 0)
			throw new IllegalArgumentException("horzScanResolution is less than zero");
		if (horzScanResolution > 65535)
			throw new IllegalArgumentException("horzScanResolution is greater than maximal allowed value");
		if (vertScanResolution < 0)
			throw new IllegalArgumentException("vertScanResolution is less than zero");
		if (vertScanResolution > 65535)
			throw new IllegalArgumentException("vertScanResolution is greater than maximal allowed value");
		if (version == null) throw new NullPointerException("version");
		HNObjectByReference hRecord = new HNObjectByReference();
		NResult.check(FIRecordCreateFromNImageEx(image.getHandle(), imageAcquisitionLevel, scaleUnits.getValue(), (short)horzScanResolution, (short)vertScanResolution, pixelDepth, algorithm.getValue(), fingerPosition.getValue(), cbeffProductId, standard.getValue(), version.getValue(), hRecord));
		return hRecord.getValue();
	}

	private static HNObject create(BDIFStandard standard, NVersion version, int imageAcquisitionLevel, BDIFFPPosition fingerPosition, int horzScanResolution, int vertScanResolution, NBuffer buffer) {
		// This overload is the only one that null-checks standard explicitly; the others throw
		// NullPointerException from standard.getValue() instead.
		if (standard == null) throw new NullPointerException("standard");
		if (version == null) throw new NullPointerException("version");
		if (buffer == null) throw new NullPointerException("buffer");
		if (horzScanResolution < 0 || horzScanResolution > 65535)
			throw new IllegalArgumentException("horzScanResolution is not a valid value (0 ... 65535)");
		if (vertScanResolution < 0 || vertScanResolution > 65535)
			throw new IllegalArgumentException("vertScanResolution is not a valid value (0 ... 65535)");
		// The public constructor passes a short, which widens to int with its sign. A level of -1
		// therefore fails this check, and only 0 to 32767 can reach the native call through that
		// constructor.
		if (imageAcquisitionLevel < 0 || imageAcquisitionLevel > 65535)
			throw new IllegalArgumentException("imageAcquisitionLevel is not a valid value (0 ... 65535)");
		HNObjectByReference hRecord = new HNObjectByReference();
		NResult.check(FIRecordCreateFromImageDataN(standard.getValue(), version.getValue(), (short)imageAcquisitionLevel, fingerPosition.getValue(), (short)horzScanResolution, (short)vertScanResolution, buffer.getHandle(), hRecord));
		return hRecord.getValue();
	}

	/**
	 * Created once in the constructor and bound to this record, so every call to getFingerViews
	 * returns the same collection object.
	 */
	private FingerViewCollection fingerViews;

	/**
	 * The only constructor that stores a handle; every public constructor delegates here after a
	 * create overload has produced the handle.
	 */
	private FIRecord(HNObject handle, boolean incrementRefs) {
		super(handle, incrementRefs);
		fingerViews = new FingerViewCollection(this);
	}

	public FIRecord(BDIFStandard standard, NVersion version) {
		this(create(standard, version, 0), true);
	}

	public FIRecord(BDIFStandard standard, NVersion version, int flags) {
		this(create(standard, version, flags), true);
	}

	public FIRecord(ByteBuffer buffer, BDIFStandard standard) {
		this(create(buffer, standard), true);
	}

	/**
	 * Same as the flags overload with flags 0.
	 */
	public FIRecord(NBuffer buffer, BDIFStandard standard) {
		this(create(buffer, 0, standard), true);
	}

	public FIRecord(NBuffer buffer, int flags, BDIFStandard standard) {
		this(create(buffer, flags, standard), true);
	}

	/**
	 * Same as the flags overload with flags 0.
	 */
	public FIRecord(FIRecord srcRecord, BDIFStandard standard, NVersion version) {
		this(create(srcRecord, 0, standard, version), true);
	}

	public FIRecord(FIRecord srcRecord, int flags, BDIFStandard standard, NVersion version) {
		this(create(srcRecord, flags, standard, version), true);
	}

	public FIRecord(NImage image, short imageAcquisitionLevel, BDIFScaleUnits scaleUnits, int horzScanResolution, int vertScanResolution, byte pixelDepth, FIRImageCompressionAlgorithm algorithm, BDIFFPPosition fingerPosition, BDIFStandard standard, NVersion version) {
		// Passes 0 as the product identifier; use the next overload to set a different one.
		this(create(image, imageAcquisitionLevel, scaleUnits, horzScanResolution, vertScanResolution, pixelDepth, algorithm, fingerPosition, 0, standard, version), true);
	}

	public FIRecord(NImage image, short imageAcquisitionLevel, BDIFScaleUnits scaleUnits, int horzScanResolution, int vertScanResolution, byte pixelDepth, FIRImageCompressionAlgorithm algorithm, BDIFFPPosition fingerPosition, int cbeffProductId, BDIFStandard standard, NVersion version) {
		this(create(image, imageAcquisitionLevel, scaleUnits, horzScanResolution, vertScanResolution, pixelDepth, algorithm, fingerPosition, cbeffProductId, standard, version), true);
	}

	public FIRecord(BDIFStandard standard, NVersion version, short imageAcquisitionLevel, BDIFFPPosition fingerPosition, int horzScanResolution, int vertScanResolution, NBuffer buffer) {
		this(create(standard, version, imageAcquisitionLevel, fingerPosition, horzScanResolution, vertScanResolution, buffer), true);
	}

	public BDIFStandard getStandard() {
		IntByReference standardRef = new IntByReference();
		NResult.check(FIRecordGetStandard(getHandle(), standardRef));
		// Maps the native integer code back to the enum through BDIFStandard.get.
		return BDIFStandard.get(standardRef.getValue());
	}

	public NVersion getVersion() {
		ShortByReference versionRef = new ShortByReference();
		NResult.check(FIRecordGetVersion(getHandle(), versionRef));
		// The native side stores the version as a single short, which NVersion unpacks; the create
		// functions receive version.getValue() in the same form.
		return new NVersion(versionRef.getValue());
	}

	public int getCBEFFProductId() {
		IntByReference productIdRef = new IntByReference();
		NResult.check(FIRecordGetCbeffProductId(getHandle(), productIdRef));
		return productIdRef.getValue();
	}

	public void setCBEFFProductId(int value) {
		NResult.check(FIRecordSetCbeffProductId(getHandle(), value));
	}

	public short getCaptureDeviceId() {
		ShortByReference captureDeviceIdRef = new ShortByReference();
		NResult.check(FIRecordGetCaptureDeviceId(getHandle(), captureDeviceIdRef));
		// Returned as a raw signed short without masking, unlike the resolution getters below.
		return captureDeviceIdRef.getValue();
	}

	public void setCaptureDeviceId(short value) {
		NResult.check(FIRecordSetCaptureDeviceId(getHandle(), value));
	}

	public short getImageAcquisitionLevel() {
		ShortByReference imageAcquisitionLevelRef = new ShortByReference();
		NResult.check(FIRecordGetImageAcquisitionLevel(getHandle(), imageAcquisitionLevelRef));
		// Also returned as a raw short. Values set through setImageAcquisitionLevel keep whatever
		// sign the short had.
		return imageAcquisitionLevelRef.getValue();
	}

	public void setImageAcquisitionLevel(short value) {
		NResult.check(FIRecordSetImageAcquisitionLevel(getHandle(), value));
	}

	public BDIFScaleUnits getScaleUnits() {
		IntByReference scaleUnitsRef = new IntByReference();
		NResult.check(FIRecordGetScaleUnits(getHandle(), scaleUnitsRef));
		return BDIFScaleUnits.get(scaleUnitsRef.getValue());
	}

	public void setScaleUnits(BDIFScaleUnits value) {
		NResult.check(FIRecordSetScaleUnits(getHandle(), value.getValue()));
	}

	public int getHorzScanResolution() {
		ShortByReference horzScanResolutionRef = new ShortByReference();
		NResult.check(FIRecordGetHorzScanResolution(getHandle(), horzScanResolutionRef));
		// Masks the signed short back to its unsigned value. For example, a stored 40000 comes
		// back from JNA as -25536, and -25536 & 0xFFFF gives 40000.
		return horzScanResolutionRef.getValue() & 0xFFFF;
	}

	/**
	 * Rejects values outside 0 to 65535 before narrowing. Without this check, a value such as
	 * 70000 would wrap to 4464 when cast to short.
	 */
	public void setHorzScanResolution(int value) {
		if (value < 0)
			throw new IllegalArgumentException("value is less than zero");
		if (value > 65535)
			throw new IllegalArgumentException("value is greater than maximal allowed value");
		NResult.check(FIRecordSetHorzScanResolution(getHandle(), (short)value));
	}

	public int getVertScanResolution() {
		ShortByReference vertScanResolutionRef = new ShortByReference();
		NResult.check(FIRecordGetVertScanResolution(getHandle(), vertScanResolutionRef));
		return vertScanResolutionRef.getValue() & 0xFFFF;
	}

	public void setVertScanResolution(int value) {
		if (value < 0)
			throw new IllegalArgumentException("value is less than zero");
		if (value > 65535)
			throw new IllegalArgumentException("value is greater than maximal allowed value");
		NResult.check(FIRecordSetVertScanResolution(getHandle(), (short)value));
	}

	/**
	 * Unlike the scan resolution, this is read from its own native field; the same unsigned
	 * masking applies.
	 */
	public int getHorzImageResolution() {
		ShortByReference horzImageResolutionRef = new ShortByReference();
		NResult.check(FIRecordGetHorzImageResolution(getHandle(), horzImageResolutionRef));
		return horzImageResolutionRef.getValue() & 0xFFFF;
	}

	public void setHorzImageResolution(int value) {
		if (value < 0)
			throw new IllegalArgumentException("value is less than zero");
		if (value > 65535)
			throw new IllegalArgumentException("value is greater than maximal allowed value");
		NResult.check(FIRecordSetHorzImageResolution(getHandle(), (short)value));
	}

	public int getVertImageResolution() {
		ShortByReference vertImageResolutionRef = new ShortByReference();
		NResult.check(FIRecordGetVertImageResolution(getHandle(), vertImageResolutionRef));
		return vertImageResolutionRef.getValue() & 0xFFFF;
	}

	public void setVertImageResolution(int value) {
		if (value < 0)
			throw new IllegalArgumentException("value is less than zero");
		if (value > 65535)
			throw new IllegalArgumentException("value is greater than maximal allowed value");
		NResult.check(FIRecordSetVertImageResolution(getHandle(), (short)value));
	}

	public byte getPixelDepth() {
		ByteByReference pixelDepthRef = new ByteByReference();
		NResult.check(FIRecordGetPixelDepth(getHandle(), pixelDepthRef));
		// Returned as a signed byte, so a stored depth above 127 appears negative; for example,
		// 200 reads as -56 unless the caller masks it with 0xFF.
		return pixelDepthRef.getValue();
	}

	/**
	 * No range check is needed because the parameter is already a byte and is passed to the native
	 * call unchanged.
	 */
	public void setPixelDepth(byte value) {
		NResult.check(FIRecordSetPixelDepth(getHandle(), value));
	}

	public FIRImageCompressionAlgorithm getImageCompressionAlgorithm() {
		IntByReference algorithmRef = new IntByReference();
		NResult.check(FIRecordGetImageCompressionAlgorithm(getHandle(), algorithmRef));
		return FIRImageCompressionAlgorithm.get(algorithmRef.getValue());
	}

	public void setImageCompressionAlgorithm(FIRImageCompressionAlgorithm value) {
		// A null value throws NullPointerException from value.getValue() before the native call is
		// made.
		NResult.check(FIRecordSetImageCompressionAlgorithm(getHandle(), value.getValue()));
	}

	public boolean isCertificationFlag() {
		BooleanByReference certificationFlagRef = new BooleanByReference();
		NResult.check(FIRecordGetCertificationFlag(getHandle(), certificationFlagRef));
		return certificationFlagRef.getValue();
	}

	public void setCertificationFlag(boolean value) {
		NResult.check(FIRecordSetCertificationFlag(getHandle(), value));
	}

	/**
	 * Returns the shared collection created in the constructor; views added or removed through it
	 * change this record directly.
	 */
	public FingerViewCollection getFingerViews() {
		return fingerViews;
	}

	/**
	 * Every native function below returns a status code that the callers pass to NResult.check,
	 * and delivers its results through the by-reference arguments.
	 */
	private static native int FIRecordTypeOf(HNObjectByReference typeRef);

	private static native int FIRecordAddFingerViewEx(HNObject instance, HNObjectByReference ref);

	private static native int FIRecordAddFingerViewFromNImage(HNObject instance, int position, HNObject image, HNObjectByReference ref);

	private static native int FIRecordAddFingerViewFromNImageEx(HNObject instance, int position, int units, short horzScanResolution, short vertScanResolution, byte pixelDepth, int compressionAlgorithm, HNObject image, HNObjectByReference ref);

	private static native int FIRecordAddFingerViewFromImageDataN(HNObject instance, int position, short horzScanResolution, short vertScanResolution, HNObject imageBuffer, HNObjectByReference ref);

	private static native int FIRecordAddFingerView(HNObject instance, HNObject fingerView, IntByReference indexRef);

	private static native int FIRecordClearFingerViews(HNObject instance);

	/**
	 * The flags value reaches the native side unchanged from the constructor, for example
	 * FLAG_PROCESS_FIRST_FINGER_ONLY.
	 */
	private static native int FIRecordCreateEx(int standard, short version, int flags, HNObjectByReference ref);

	/**
	 * bufferSize is the remaining byte count of the ByteBuffer, and resultLength receives the
	 * number of bytes the parsed record used.
	 */
	private static native int FIRecordCreateFromMemory(ByteBuffer buffer, NativeSize bufferSize, int flags, int standard, NativeSizeByReference resultLength, HNObjectByReference ref);

	private static native int FIRecordCreateFromMemoryN(HNObject buffer, int flags, int standard, NativeSizeByReference resultLength, HNObjectByReference ref);

	/**
	 * The output argument receives the handle of the converted record; the source record is only
	 * read.
	 */
	private static native int FIRecordCreateFromFIRecordEx(HNObject srcRecord, int flags, int standard, short version, HNObjectByReference record);

	private static native int FIRecordCreateFromNImageEx(HNObject image, short imageAcquisitionLevel, int scaleUnits, short horzScanResolution, short vertScanResolution, byte pixelDepth, int algorithm, int fingerPosition, int cbeffProductId, int standard, short version, HNObjectByReference hRecord);

	/**
	 * Takes already encoded image data plus the header values that the caller cannot derive from
	 * the buffer.
	 */
	private static native int FIRecordCreateFromImageDataN(int standard, short version, short imageAcquisitionLevel, int fingerPosition, short horzScanResolution, short vertScanResolution, HNObject buffer, HNObjectByReference hRecord);

	private static native int FIRecordGetCaptureDeviceId(HNObject instance, ShortByReference captureDeviceIdRef);

	private static native int FIRecordGetFingerView(HNObject instance, int index, HNObjectByReference ref);

	private static native int FIRecordGetFingerViewCapacity(HNObject instance, IntByReference capacityRef);

	private static native int FIRecordGetFingerViewCount(HNObject instance, IntByReference sizeRef);

	private static native int FIRecordGetHorzImageResolution(HNObject instance, ShortByReference horzImageResolutionRef);

	private static native int FIRecordGetHorzScanResolution(HNObject instance, ShortByReference horzScanResolutionRef);

	private static native int FIRecordGetImageAcquisitionLevel(HNObject instance, ShortByReference imageAcquisitionLevelRef);

	private static native int FIRecordGetImageCompressionAlgorithm(HNObject instance, IntByReference algorithmRef);

	private static native int FIRecordGetPixelDepth(HNObject instance, ByteByReference pixelDepthRef);

	private static native int FIRecordGetScaleUnits(HNObject instance, IntByReference scaleUnitsRef);

	private static native int FIRecordGetStandard(HNObject instance, IntByReference standardRef);

	private static native int FIRecordGetVersion(HNObject instance, ShortByReference versionRef);

	private static native int FIRecordGetVertImageResolution(HNObject instance, ShortByReference vertImageResolutionRef);

	private static native int FIRecordGetVertScanResolution(HNObject instance, ShortByReference vertScanResolutionRef);

	/**
	 * Backs the collection's remove by index; there is no native removal by item or by range.
	 */
	private static native int FIRecordRemoveFingerViewAt(HNObject instance, int index);

	private static native int FIRecordSetCaptureDeviceId(HNObject instance, short value);

	private static native int FIRecordSetCbeffProductId(HNObject instance, int value);

	private static native int FIRecordSetCertificationFlag(HNObject instance, boolean value);

	/**
	 * Backs setCapacity on the collection; FIRecordGetFingerViewCapacity backs the matching
	 * getter.
	 */
	private static native int FIRecordSetFingerViewCapacity(HNObject instance, int capacity);

	private static native int FIRecordSetHorzImageResolution(HNObject instance, short value);

	private static native int FIRecordSetHorzScanResolution(HNObject instance, short value);

	private static native int FIRecordSetImageAcquisitionLevel(HNObject instance, short value);

	private static native int FIRecordSetImageCompressionAlgorithm(HNObject instance, int value);

	private static native int FIRecordSetPixelDepth(HNObject instance, byte value);

	private static native int FIRecordSetScaleUnits(HNObject instance, int value);

	private static native int FIRecordSetVertImageResolution(HNObject instance, short value);

	private static native int FIRecordSetVertScanResolution(HNObject instance, short value);

	/**
	 * Declared apart from the other getters but used the same way, by getCBEFFProductId.
	 */
	private static native int FIRecordGetCbeffProductId(HNObject instance, IntByReference productId);

	/**
	 * Writes the flag through a BooleanByReference, which isCertificationFlag reads and returns
	 * directly.
	 */
	private static native int FIRecordGetCertificationFlag(HNObject instance, BooleanByReference value);

}
