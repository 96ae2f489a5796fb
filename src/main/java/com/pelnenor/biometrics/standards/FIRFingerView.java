package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.BDIFCaptureDateTimeData;
import com.pelnenor.biometrics.standards.jna.BDIFCertificationBlockData;
import com.pelnenor.biometrics.standards.jna.BDIFFPAnnotationData;
import com.pelnenor.biometrics.standards.jna.BDIFFPExtendedDataData;
import com.pelnenor.biometrics.standards.jna.BDIFQualityBlockData;
import com.pelnenor.images.NImage;
import com.pelnenor.io.NBuffer;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructureArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.NObjectCollection;
import com.pelnenor.util.NStructureCollection;
import com.pelnenor.util.NVersion;
import com.sun.jna.Native;
import com.sun.jna.ptr.ByteByReference;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;
import com.sun.jna.ptr.ShortByReference;

/**
 * Class that represents Finger View.
 *
 * @remarks
 * Finger View has images and metadata associated with single fingerprint image.
 */
public final class FIRFingerView extends NObject {

	// ==========================================================================
	// Public static fields.
	// ==========================================================================

	/**
	 * Specifies maximum number of {@link com.pelnenor.biometrics.standards.BDIFFPAnnotation}
	 * objects that can be contained in FIR Finger View.
	 */
	public static final int MAX_ANNOTATION_COUNT = 4;
	/**
	 * Specifies maximum number of {@link com.pelnenor.biometrics.standards.FIRFingerViewSegment} objects
	 * that can be contained in FIR Finger View.
	 */
	public static final int MAX_FINGER_SEGMENT_COUNT = 4;
	/**
	 * Specifies maximum number of vendor extended data that can be contained in FIR Finger View.
	 */
	public static final int MAX_VENDOR_EXTENDED_DATA_COUNT = 0xFEFF;

	// ==========================================================================
	// Native methods.
	// ==========================================================================

	private static native int FirFingerViewAddAnnotation(HNObject hView, BDIFFPAnnotationData data, IntByReference addedIndex);
	private static native int FirFingerViewAddCertificationBlock(HNObject hView, BDIFCertificationBlockData data, IntByReference addedIndex);
	private static native int FirFingerViewAddFingerSegment(HNObject hView, HNObject hSegment, IntByReference addedIndex);
	private static native int FirFingerViewAddQualityBlock(HNObject hView, BDIFQualityBlockData data, IntByReference addedIndex);
	private static native int FirFingerViewAddVendorExtendedData(HNObject hView, BDIFFPExtendedDataData data, IntByReference addedIndex);
	private static native int FirFingerViewClearAnnotations(HNObject hView);
	private static native int FirFingerViewClearCertificationBlocks(HNObject hView);
	private static native int FirFingerViewClearFingerSegments(HNObject hView);
	private static native int FirFingerViewClearQualityBlocks(HNObject hView);
	private static native int FirFingerViewClearVendorExtendedData(HNObject hView);
	private static native int FirFingerViewCreate(int standard, short version, HNObjectByReference phView);
	private static native int FirFingerViewGetAnnotation(HNObject hView, int index, BDIFFPAnnotationData data);
	private static native int FirFingerViewGetAnnotationCapacity(HNObject hView, IntByReference phNativeArray);
	private static native int FirFingerViewGetAnnotationCount(HNObject hView, IntByReference phNativeArray);
	private static native int FirFingerViewGetAnnotations(HNObject hView, PointerByReference data, IntByReference length);
	private static native int FirFingerViewGetCaptureDateAndTime(HNObject hView, BDIFCaptureDateTimeData data);
	private static native int FirFingerViewGetCaptureDeviceTechnology(HNObject hView, IntByReference value);
	private static native int FirFingerViewGetCaptureDeviceTypeId(HNObject hView, ShortByReference value);
	private static native int FirFingerViewGetCaptureDeviceVendorId(HNObject hView, ShortByReference value);
	private static native int FirFingerViewGetCertificationBlock(HNObject hView, int index, BDIFCertificationBlockData data);
	private static native int FirFingerViewGetCertificationBlockCapacity(HNObject hView, IntByReference phNativeArray);
	private static native int FirFingerViewGetCertificationBlockCount(HNObject hView, IntByReference phNativeArray);
	private static native int FirFingerViewGetCertificationBlocks(HNObject hView, PointerByReference data, IntByReference length);
	private static native int FirFingerViewGetComment(HNObject hView, HNStringByReference phValue);
	private static native int FirFingerViewGetFingerSegment(HNObject hView, int index, HNObjectByReference phValue);
	private static native int FirFingerViewGetFingerSegmentCapacity(HNObject hView, IntByReference phNativeArray);
	private static native int FirFingerViewGetFingerSegmentCount(HNObject hView, IntByReference phNativeArray);
	private static native int FirFingerViewGetFingerSegments(HNObject hView, PointerByReference data, IntByReference length);
	private static native int FirFingerViewGetHorzImageResolution(HNObject hView, ShortByReference value);
	private static native int FirFingerViewGetHorzLineLength(HNObject hView, ShortByReference value);
	private static native int FirFingerViewGetHorzScanResolution(HNObject hView, ShortByReference value);
	private static native int FirFingerViewGetImageCompressionAlgorithm(HNObject hView, IntByReference value);
	private static native int FirFingerViewGetImageDataN(HNObject hView, HNObjectByReference phValue);
	private static native int FirFingerViewGetImageQuality(HNObject hView, ByteByReference value);
	private static native int FirFingerViewGetImpressionType(HNObject hView, IntByReference value);
	private static native int FirFingerViewGetPixelDepth(HNObject hView, ByteByReference value);
	private static native int FirFingerViewGetPosition(HNObject hView, IntByReference value);
	private static native int FirFingerViewGetQualityBlock(HNObject hView, int index, BDIFQualityBlockData data);
	private static native int FirFingerViewGetQualityBlockCapacity(HNObject hView, IntByReference phNativeArray);
	private static native int FirFingerViewGetQualityBlockCount(HNObject hView, IntByReference phNativeArray);
	private static native int FirFingerViewGetQualityBlocks(HNObject hView, PointerByReference data, IntByReference length);
	private static native int FirFingerViewGetScaleUnits(HNObject hView, IntByReference value);
	private static native int FirFingerViewGetSegmentationAlgorithmId(HNObject hView, ShortByReference value);
	private static native int FirFingerViewGetSegmentationFingerImageQualityAlgorithmId(HNObject hView, ShortByReference value);
	private static native int FirFingerViewGetSegmentationFingerImageQualityAlgorithmOwnerId(HNObject hView, ShortByReference value);
	private static native int FirFingerViewGetSegmentationOwnerId(HNObject hView, ShortByReference value);
	private static native int FirFingerViewGetSegmentationQualityScore(HNObject hView, ByteByReference value);
	private static native int FirFingerViewGetSegmentationStatus(HNObject hView, IntByReference value);
	private static native int FirFingerViewGetStandard(HNObject hView, IntByReference value);
	private static native int FirFingerViewGetVendorExtendedData(HNObject hView, int index, BDIFFPExtendedDataData data);
	private static native int FirFingerViewGetVendorExtendedDataCapacity(HNObject hView, IntByReference phNativeArray);
	private static native int FirFingerViewGetVendorExtendedDataCount(HNObject hView, IntByReference phNativeArray);
	private static native int FirFingerViewGetVendorExtendedDatas(HNObject hView, PointerByReference data, IntByReference length);
	private static native int FirFingerViewGetVersion(HNObject hView, ShortByReference version);
	private static native int FirFingerViewGetVertImageResolution(HNObject hView, ShortByReference value);
	private static native int FirFingerViewGetVertLineLength(HNObject hView, ShortByReference value);
	private static native int FirFingerViewGetVertScanResolution(HNObject hView, ShortByReference value);
	private static native int FirFingerViewGetViewNumber(HNObject hView, IntByReference pValue);
	private static native int FirFingerViewInsertAnnotation(HNObject hView, int index, BDIFFPAnnotationData data);
	private static native int FirFingerViewInsertCertificationBlock(HNObject hView, int index, BDIFCertificationBlockData data);
	private static native int FirFingerViewInsertFingerSegment(HNObject hView, int index, HNObject hSegment);
	private static native int FirFingerViewInsertQualityBlock(HNObject hView, int index, BDIFQualityBlockData data);
	private static native int FirFingerViewInsertVendorExtendedData(HNObject hView, int index, BDIFFPExtendedDataData data);
	private static native int FirFingerViewRemoveAnnotationAt(HNObject hView, int value);
	private static native int FirFingerViewRemoveCertificationBlockAt(HNObject hView, int value);
	private static native int FirFingerViewRemoveFingerSegmentAt(HNObject hView, int value);
	private static native int FirFingerViewRemoveQualityBlockAt(HNObject hView, int value);
	private static native int FirFingerViewRemoveVendorExtendedDataAt(HNObject hView, int value);
	private static native int FirFingerViewSetAnnotation(HNObject hView, int index, BDIFFPAnnotationData data);
	private static native int FirFingerViewSetAnnotationCapacity(HNObject hView, int value);
	private static native int FirFingerViewSetCaptureDateAndTime(HNObject hView, BDIFCaptureDateTimeData data);
	private static native int FirFingerViewSetCaptureDeviceTechnology(HNObject hView, int value);
	private static native int FirFingerViewSetCaptureDeviceTypeId(HNObject hView, short value);
	private static native int FirFingerViewSetCaptureDeviceVendorId(HNObject hView, short value);
	private static native int FirFingerViewSetCertificationBlock(HNObject hView, int index, BDIFCertificationBlockData data);
	private static native int FirFingerViewSetCertificationBlockCapacity(HNObject hView, int value);
	private static native int FirFingerViewSetCommentN(HNObject hView, HNString value);
	private static native int FirFingerViewSetFingerSegment(HNObject hView, int index, HNObject hSegment);
	private static native int FirFingerViewSetFingerSegmentCapacity(HNObject hView, int value);
	private static native int FirFingerViewSetHorzImageResolution(HNObject hView, short value);
	private static native int FirFingerViewSetHorzLineLength(HNObject hView, short value);
	private static native int FirFingerViewSetHorzScanResolution(HNObject hView, short value);
	private static native int FirFingerViewSetImage(HNObject hView, int samplingWidthTenthPixels, HNObject hImage);
	private static native int FirFingerViewSetImageCompressionAlgorithm(HNObject hView, int value);
	private static native int FirFingerViewSetImageDataN(HNObject hView, HNObject hValue);
	private static native int FirFingerViewSetImageQualityEx(HNObject hView, int value);
	private static native int FirFingerViewSetImpressionType(HNObject hView, int value);
	private static native int FirFingerViewSetPixelDepth(HNObject hView, byte value);
	private static native int FirFingerViewSetPosition(HNObject hView, int value);
	private static native int FirFingerViewSetQualityBlock(HNObject hView, int index, BDIFQualityBlockData data);
	private static native int FirFingerViewSetQualityBlockCapacity(HNObject hView, int value);
	private static native int FirFingerViewSetScaleUnits(HNObject hView, int value);
	private static native int FirFingerViewSetSegmentationAlgorithmId(HNObject hView, short value);
	private static native int FirFingerViewSetSegmentationFingerImageQualityAlgorithmId(HNObject hView, short value);
	private static native int FirFingerViewSetSegmentationFingerImageQualityAlgorithmOwnerId(HNObject hView, short value);
	private static native int FirFingerViewSetSegmentationOwnerId(HNObject hView, short value);
	private static native int FirFingerViewSetSegmentationQualityScore(HNObject hView, byte value);
	private static native int FirFingerViewSetSegmentationStatus(HNObject hView, int value);
	private static native int FirFingerViewSetVendorExtendedData(HNObject hView, int index, BDIFFPExtendedDataData data);
	private static native int FirFingerViewSetVendorExtendedDataCapacity(HNObject hView, int value);
	private static native int FirFingerViewSetVertImageResolution(HNObject hView, short value);
	private static native int FirFingerViewSetVertLineLength(HNObject hView, short value);
	private static native int FirFingerViewSetVertScanResolution(HNObject hView, short value);
	private static native int FirFingerViewToNImage(HNObject hView, int samplingWidthTenthPixels, HNObjectByReference phNImage);
	private static native int FirFingerViewTypeOf(HNObjectByReference phType);

	// ==========================================================================
	// Static Initializer.
	// ==========================================================================

	static {
		// Binds every private static native method of this class to NBiometrics.NATIVE_LIBRARY.
		// Because this runs in the static initializer, the binding is in place before any of those
		// methods can be called.
		Native.register(FIRFingerView.class, NBiometrics.NATIVE_LIBRARY);
		// Registers this class with NTypeMap. The native type is looked up through
		// FirFingerViewTypeOf, handles of that type are wrapped by the factory below, and the
		// trailing classes are passed along as related types.
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phType) {
				return FirFingerViewTypeOf(phType);
			}
		}, FIRFingerView.class, new FromHandle() {

			@Override
			public NObject fromHandle(HNObject hObject) {
				// Wrappers built from an existing handle pass ownsHandle false, unlike the public
				// constructor, which owns the handle it created.
				return new FIRFingerView(hObject, false);
			}
		},

		FIRFingerViewSegment.class,

		BDIFTypes.class, NImage.class);
	}

	// ==========================================================================
	// Public static methods.
	// ==========================================================================

	private static HNObject create(BDIFStandard standard, NVersion version) {
		HNObjectByReference phView = new HNObjectByReference();
		// NResult.check throws on a failing result code, so getValue is reached only when the
		// native create succeeded. standard and version must not be null because getValue is
		// called on both.
		NResult.check(FirFingerViewCreate(standard.getValue(), version.getValue(), phView));
		return phView.getValue();
	}

	/**
	 * Returns type of the native object this object represents.
	 * @return native type object
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(FirFingerViewTypeOf(phType));
		HNObject hType = phType.getValue();
		NType tmpResult;
		try {
			// If wrapping the type handle throws, the handle is released here so its native
			// reference is not leaked, and the original error is rethrown unchanged.
			tmpResult = NObject.fromHandle(hType, true, true, NType.class);
		} catch (Throwable e) {
			unref(hType);
			throw e;
		}
		unref(null);
		return tmpResult;
	}

	// ==========================================================================
	// Instance variables.
	// ==========================================================================

	private CertificationBlockCollection certificationBlocks = new CertificationBlockCollection(this);
	private QualityBlockCollection qualityBlocks = new QualityBlockCollection(this);
	private FingerSegmentCollection fingerSegments = new FingerSegmentCollection(this);
	private AnnotationCollection annotations = new AnnotationCollection(this);
	private VendorExtendedDataCollection vendorExtendedData = new VendorExtendedDataCollection(this);

	// ==========================================================================
	// Private constructors.
	// ==========================================================================

	private FIRFingerView(HNObject handle, boolean ownsHandle) {
		// ownsHandle is true for views made by the public constructor and false for handles
		// wrapped through the NTypeMap factory.
		super(handle, ownsHandle);
	}

	// ==========================================================================
	// Constructors.
	// ==========================================================================

	/**
	 * Creates new FIR Finger View object.
	 *
	 * @param standard Standard to use.
	 * @param version Version to use.
	 * @remarks Version must be valid for the {@code standard} specified.
	 */
	@Deprecated
	public FIRFingerView(BDIFStandard standard, NVersion version) {
		// The handle from create is owned by this object. A version that is not valid for the
		// standard is rejected by the native create, and the failing code surfaces as an exception
		// from NResult.check.
		this(create(standard, version), true);
	}

	// ==========================================================================
	// Public methods.
	// ==========================================================================

	/**
	 * Converts finger view to {@link com.pelnenor.images.NImage}.
	 * @return instance of NImage
	 */
	public NImage toNImage() {
		// Uses a sampling width of 0.
		return toNImage(0);
	}

	/**
	 * Converts finger view to {@link com.pelnenor.images.NImage}.
	 * @param samplingWidthTenthPixels sampling width needed when converting from polar coordinate to absolute
	 * @return instance of NImage
	 */
	public NImage toNImage(int samplingWidthTenthPixels) {
		HNObjectByReference phNImage = new HNObjectByReference();
		NResult.check(FirFingerViewToNImage(getHandle(), samplingWidthTenthPixels, phNImage));
		HNObject hNImage = phNImage.getValue();
		NImage tmpResult;
		try {
			// Same release-on-failure pattern as nativeTypeOf: a failure while wrapping the new
			// image handle unrefs it before rethrowing.
			tmpResult = NObject.fromHandle(hNImage, NImage.class);
		} catch (Throwable e) {
			unref(hNImage);
			throw e;
		}
		unref(null);
		return tmpResult;
	}

	/**
	 * Sets image to finger view and updates image metadata like finger position,
	 * scale units, horizontal and vertical line lengths, etc.
	 * @param value not {@code null} NImage to use.
	 */
	public void setImage(NImage value) {
		// Uses a sampling width of 0.
		setImage(value, 0);
	}

	/**
	 * Sets image to finger view and updates image metadata like finger position,
	 * scale units, horizontal and vertical line lengths, etc.
	 * @param image not {@code null} NImage to use.
	 * @param samplingWidthTenthPixels sampling width needed when converting image from absolute to polar coordinate.
	 */
	public void setImage(NImage image, int samplingWidthTenthPixels) {
		// Checked here so a null image fails with a NullPointerException that names the argument,
		// before image.getHandle() is reached.
		if (image == null) {
			throw new NullPointerException("image");
		}
		NResult.check(FirFingerViewSetImage(getHandle(), samplingWidthTenthPixels, image.getHandle()));
	}

	/**
	 * Gets the FIR that this FIR Finger View belongs to, or {@code null} if it has no parent.
	 */
	@Override
	public final FIRecord getOwner() {
		// A null owner passes through the cast unchanged, so this returns null for a view with no
		// parent.
		return (FIRecord) super.getOwner();
	}

	/**
	 * Gets the standard of the finger view.
	 */
	public BDIFStandard getStandard() {
		IntByReference value = new IntByReference();
		NResult.check(FirFingerViewGetStandard(getHandle(), value));
		return BDIFStandard.get(value.getValue());
	}

	/**
	 * Gets the version of the BDIF standard of the finger view.
	 */
	public NVersion getVersion() {
		ShortByReference version = new ShortByReference();
		NResult.check(FirFingerViewGetVersion(getHandle(), version));
		return new NVersion(version.getValue());
	}

	/**
	 * Gets finger position of the finger view.
	 */
	public BDIFFPPosition getPosition() {
		IntByReference value = new IntByReference();
		NResult.check(FirFingerViewGetPosition(getHandle(), value));
		return BDIFFPPosition.get(value.getValue());
	}

	/**
	 * Sets finger position of the finger view.
	 * @param value value to set.
	 */
	public void setPosition(BDIFFPPosition value) {
		// value must not be null, since getValue is called on it before the native call. The same
		// holds for every enum setter in this class.
		NResult.check(FirFingerViewSetPosition(getHandle(), value.getValue()));
	}

	/**
	 * Gets the date and time when this finger view was captured.
	 */
	public BDIFCaptureDateTime getCaptureDateAndTime() {
		BDIFCaptureDateTimeData data = new BDIFCaptureDateTimeData();
		try {
			NResult.check(FirFingerViewGetCaptureDateAndTime(getHandle(), data));
			// The return value is evaluated before the finally block runs, so getObject reads the
			// structure before dispose releases it.
			return data.getObject();
		} finally {
			// Disposes the structure whether the native call succeeds or NResult.check throws, so
			// a failing read does not leak it.
			data.dispose();
		}
	}

	/**
	 * Sets the date and time when this finger view was captured.
	 * @param value
	 */
	public void setCaptureDateAndTime(BDIFCaptureDateTime value) {
		BDIFCaptureDateTimeData data = new BDIFCaptureDateTimeData();
		try {
			// setObject is inside the try, so the structure is disposed even when filling it from
			// value throws.
			data.setObject(value);
			NResult.check(FirFingerViewSetCaptureDateAndTime(getHandle(), data));
		} finally {
			data.dispose();
		}
	}

	/**
	 * Gets a code which indicates the capture technology type of the device used for the finger view capture.
	 */
	public BDIFFPCaptureDeviceTechnology getCaptureDeviceTechnology() {
		IntByReference value = new IntByReference();
		NResult.check(FirFingerViewGetCaptureDeviceTechnology(getHandle(), value));
		return BDIFFPCaptureDeviceTechnology.get(value.getValue());
	}

	/**
	 * Sets a code which indicates the capture technology type of the device used for the finger view capture.
	 * @param value
	 */
	public void setCaptureDeviceTechnology(BDIFFPCaptureDeviceTechnology value) {
		NResult.check(FirFingerViewSetCaptureDeviceTechnology(getHandle(), value.getValue()));
	}

	/**
	 * Gets a number which indicates the vendor of the device used for the finger view capture.
	 */
	public int getCaptureDeviceVendorId() {
		ShortByReference value = new ShortByReference();
		NResult.check(FirFingerViewGetCaptureDeviceVendorId(getHandle(), value));
		// The native field is an unsigned 16-bit value held in a Java short. Masking with 0xFFFF
		// restores it, so a stored 0xFFFF that reads as short -1 is returned as 65535 rather than
		// -1.
		return value.getValue() & 0xFFFF;
	}

	/**
	 * Sets a number which indicates the vendor of the device used for the finger view capture.
	 * @param value value to set in the range from 0 through 65535.
	 */
	public void setCaptureDeviceVendorId(int value) {
		// Both bounds are checked before the cast because a plain (short) cast would wrap without
		// error. For example, 65536 would become 0, and -1 would be stored as 0xFFFF, which reads
		// back as 65535.
		if (value < 0) {
			throw new IllegalArgumentException("value is less than zero");
		}
		if (value > 0xFFFF) {
			throw new IllegalArgumentException("value is greater than maximal allowed value");
		}
		// The range check above means the cast keeps all 16 bits. 40000 becomes short -25536,
		// which is the bit pattern 0x9C40 that reads back as 40000 through the masking getter.
		NResult.check(FirFingerViewSetCaptureDeviceVendorId(getHandle(), (short) value));
	}

	/**
	 * Gets a number which indicates the type of the device used for the finger view capture.
	 */
	public int getCaptureDeviceTypeId() {
		ShortByReference value = new ShortByReference();
		NResult.check(FirFingerViewGetCaptureDeviceTypeId(getHandle(), value));
		return value.getValue() & 0xFFFF;
	}

	/**
	 * Sets a number which indicates the type of the device used for the finger view capture.
	 * @param value value to set in the range from 0 through 65535.
	 */
	public void setCaptureDeviceTypeId(int value) {
		// Same 0 through 65535 bounds and 16-bit cast as setCaptureDeviceVendorId; a value outside
		// the range throws before any native call.
		if (value < 0) {
			throw new IllegalArgumentException("value is less than zero");
		}
		if (value > 0xFFFF) {
			throw new IllegalArgumentException("value is greater than maximal allowed value");
		}
		NResult.check(FirFingerViewSetCaptureDeviceTypeId(getHandle(), (short) value));
	}

	/**
	 * Gets the relative order in which the finger view was captured within the same FIR.
	 */
	public int getViewNumber() {
		IntByReference value = new IntByReference();
		NResult.check(FirFingerViewGetViewNumber(getHandle(), value));
		// No setter is offered; the view number can only be read here.
		return value.getValue();
	}

	/**
	 * Gets an indication of the quality of the captured image.
	 */
	public byte getImageQuality() {
		ByteByReference value = new ByteByReference();
		NResult.check(FirFingerViewGetImageQuality(getHandle(), value));
		// Returned as a signed Java byte, so a stored 200 reads as -56; callers wanting the
		// unsigned value mask it with 0xFF.
		return value.getValue();
	}

	/**
	 * Sets an indication of the quality of the captured image.
	 * @param value value to set.
	 */
	public void setImageQuality(byte value) {
		// The byte argument is widened to the native int with sign extension, so byte -1 reaches
		// the native call as -1, not as 255.
		NResult.check(FirFingerViewSetImageQualityEx(getHandle(), value));
	}

	/**
	 * Gets the {@link BDIFScaleUnits} of finger view.
	 */
	public BDIFScaleUnits getScaleUnits() {
		IntByReference value = new IntByReference();
		NResult.check(FirFingerViewGetScaleUnits(getHandle(), value));
		return BDIFScaleUnits.get(value.getValue());
	}

	/**
	 * Sets the {@link BDIFScaleUnits} of finger view.
	 * @param value value to set.
	 */
	public void setScaleUnits(BDIFScaleUnits value) {
		NResult.check(FirFingerViewSetScaleUnits(getHandle(), value.getValue()));
	}

	/**
	 * Gets the horizontal density setting of the scanning device used to capture
	 * the fingerprint image.
	 */
	public int getHorzScanResolution() {
		ShortByReference value = new ShortByReference();
		NResult.check(FirFingerViewGetHorzScanResolution(getHandle(), value));
		return value.getValue() & 0xFFFF;
	}

	/**
	 * Sets the horizontal scan density of the acquisition device.
	 * @param value value to set, in units of ppcm when scale units is set to {@link BDIFScaleUnits#PPCM},
	 *             and in units of ppi when scale units is set to {@link BDIFScaleUnits#PPI}.
	 */
	public void setHorzScanResolution(int value) {
		// Same 0 through 65535 bounds and 16-bit cast as setCaptureDeviceVendorId. The range does
		// not depend on whether the scale units are ppi or ppcm.
		if (value < 0) {
			throw new IllegalArgumentException("value is less than zero");
		}
		if (value > 0xFFFF) {
			throw new IllegalArgumentException("value is greater than maximal allowed value");
		}
		NResult.check(FirFingerViewSetHorzScanResolution(getHandle(), (short) value));
	}

	/**
	 * Gets the vertical density setting of the scanning device used to capture
	 * the fingerprint image.
	 */
	public int getVertScanResolution() {
		ShortByReference value = new ShortByReference();
		NResult.check(FirFingerViewGetVertScanResolution(getHandle(), value));
		return value.getValue() & 0xFFFF;
	}

	/**
	 * Sets the vertical scan density of the acquisition device.
	 * @param value value to set, in units of ppcm when scale units is set to {@link BDIFScaleUnits#PPCM},
	 *             and in units of ppi when scale units is set to {@link BDIFScaleUnits#PPI}.
	 */
	public void setVertScanResolution(int value) {
		// Same 0 through 65535 bounds and 16-bit cast as setCaptureDeviceVendorId.
		if (value < 0) {
			throw new IllegalArgumentException("value is less than zero");
		}
		if (value > 0xFFFF) {
			throw new IllegalArgumentException("value is greater than maximal allowed value");
		}
		NResult.check(FirFingerViewSetVertScanResolution(getHandle(), (short) value));
	}

	/**
	 * Gets the horizontal image resolution of the image.
	 * @remarks This value corresponds to Resolution_Horizontal in FIR finger image block.
	 */
	public int getHorzImageResolution() {
		ShortByReference value = new ShortByReference();
		NResult.check(FirFingerViewGetHorzImageResolution(getHandle(), value));
		return value.getValue() & 0xFFFF;
	}

	/**
	 * Sets the horizontal image resolution of the image.
	 * @remarks
	 *          This value corresponds to Resolution_Horizontal in FIR finger image block.
	 *
	 * @param value value to set.
	 */
	public void setHorzImageResolution(int value) {
		// Same 0 through 65535 bounds and 16-bit cast as setCaptureDeviceVendorId.
		if (value < 0) {
			throw new IllegalArgumentException("value is less than zero");
		}
		if (value > 0xFFFF) {
			throw new IllegalArgumentException("value is greater than maximal allowed value");
		}
		NResult.check(FirFingerViewSetHorzImageResolution(getHandle(), (short) value));
	}

	/**
	 * Gets the vertical image resolution of the image.
	 * @remarks
	 *         This value corresponds to Resolution_Vertical in FIR finger image block.
	 *
	 */
	public int getVertImageResolution() {
		ShortByReference value = new ShortByReference();
		NResult.check(FirFingerViewGetVertImageResolution(getHandle(), value));
		return value.getValue() & 0xFFFF;
	}

	/**
	 * Sets the vertical image resolution of the image.
	 * @remarks
	 *          This value corresponds to Resolution_Vertical in FIR finger image block.
	 *
	 * @param value value to set.
	 */
	public void setVertImageResolution(int value) {
		// Same 0 through 65535 bounds and 16-bit cast as setCaptureDeviceVendorId.
		if (value < 0) {
			throw new IllegalArgumentException("value is less than zero");
		}
		if (value > 0xFFFF) {
			throw new IllegalArgumentException("value is greater than maximal allowed value");
		}
		NResult.check(FirFingerViewSetVertImageResolution(getHandle(), (short) value));
	}

	/**
	 * Gets the pixel depth of the image.
	 * @remarks
	 *         This value indicates number of bits per pixel and corresponds
	 *         to Pixel_Depth in FIR finger image block.
	 *
	 */
	public byte getPixelDepth() {
		ByteByReference value = new ByteByReference();
		NResult.check(FirFingerViewGetPixelDepth(getHandle(), value));
		// Returned as a signed Java byte; a depth above 127 would read as negative, and masking
		// with 0xFF gives the unsigned number.
		return value.getValue();
	}

	/**
	 * Sets the pixel depth of the image.
	 * @remarks
	 *         This value indicates number of bits per pixel and corresponds
	 *         to Pixel_Depth in FIR finger image block.
	 *
	 * @param value value to set.
	 */
	public void setPixelDepth(byte value) {
		NResult.check(FirFingerViewSetPixelDepth(getHandle(), value));
	}

	/**
	 * Gets the compression method used to compress the image.
	 */
	public FIRImageCompressionAlgorithm getImageCompressionAlgorithm() {
		IntByReference value = new IntByReference();
		NResult.check(FirFingerViewGetImageCompressionAlgorithm(getHandle(), value));
		return FIRImageCompressionAlgorithm.get(value.getValue());
	}

	/**
	 * Sets the compression method used to compress the image.
	 * @param value value to set.
	 */
	public void setImageCompressionAlgorithm(FIRImageCompressionAlgorithm value) {
		NResult.check(FirFingerViewSetImageCompressionAlgorithm(getHandle(), value.getValue()));
	}

	/**
	 * Gets a type of impression for the finger view.
	 */
	public BDIFFPImpressionType getImpressionType() {
		IntByReference value = new IntByReference();
		NResult.check(FirFingerViewGetImpressionType(getHandle(), value));
		return BDIFFPImpressionType.get(value.getValue());
	}

	/**
	 * Sets a type of impression for the finger view.
	 * @param value value to set.
	 */
	public void setImpressionType(BDIFFPImpressionType value) {
		NResult.check(FirFingerViewSetImpressionType(getHandle(), value.getValue()));
	}

	/**
	 * Gets the horizontal length of scan lines present.
	 */
	public int getHorzLineLength() {
		ShortByReference value = new ShortByReference();
		NResult.check(FirFingerViewGetHorzLineLength(getHandle(), value));
		return value.getValue() & 0xFFFF;
	}

	/**
	 * Sets the horizontal length of scan lines present.
	 * @param value value to set, in units of pixels.
	 */
	public void setHorzLineLength(int value) {
		// Same 0 through 65535 bounds and 16-bit cast as setCaptureDeviceVendorId; the length is
		// in pixels.
		if (value < 0) {
			throw new IllegalArgumentException("value is less than zero");
		}
		if (value > 0xFFFF) {
			throw new IllegalArgumentException("value is greater than maximal allowed value");
		}
		NResult.check(FirFingerViewSetHorzLineLength(getHandle(), (short) value));
	}

	/**
	 * Gets the vertical length of scan lines present.
	 */
	public int getVertLineLength() {
		ShortByReference value = new ShortByReference();
		NResult.check(FirFingerViewGetVertLineLength(getHandle(), value));
		return value.getValue() & 0xFFFF;
	}

	/**
	 * Sets the vertical length of scan lines present.
	 * @param value value to set.
	 */
	public void setVertLineLength(int value) {
		// Same 0 through 65535 bounds and 16-bit cast as setCaptureDeviceVendorId.
		if (value < 0) {
			throw new IllegalArgumentException("value is less than zero");
		}
		if (value > 0xFFFF) {
			throw new IllegalArgumentException("value is greater than maximal allowed value");
		}
		NResult.check(FirFingerViewSetVertLineLength(getHandle(), (short) value));
	}

	/**
	 * Gets the data representing of the finger view image.
	 */
	public NBuffer getImageData() {
		HNObjectByReference phValue = new HNObjectByReference();
		NResult.check(FirFingerViewGetImageDataN(getHandle(), phValue));
		HNObject hValue = phValue.getValue();
		NBuffer tmpResult;
		try {
			// If wrapping the buffer handle throws, the handle is released before the error is
			// rethrown, so a failed read does not leak the native buffer reference.
			tmpResult = NObject.fromHandle(hValue, true, true, NBuffer.class);
		} catch (Throwable e) {
			unref(hValue);
			throw e;
		}
		unref(null);
		return tmpResult;
	}

	/**
	 * Sets the data representing of the finger view image.
	 * @param value image data buffer.
	 */
	public void setImageData(NBuffer value) {
		// Checked here so a null buffer fails with a NullPointerException that names the argument,
		// before value.getHandle() is reached.
		if (value == null) {
			throw new NullPointerException("value");
		}
		NResult.check(FirFingerViewSetImageDataN(getHandle(), value.getHandle()));
	}

	/**
	 * Gets the segmentation status of finger view.
	 */
	public BDIFFPSegmentationStatus getSegmentationStatus() {
		IntByReference value = new IntByReference();
		NResult.check(FirFingerViewGetSegmentationStatus(getHandle(), value));
		return BDIFFPSegmentationStatus.get(value.getValue());
	}

	/**
	 * Sets the segmentation status of finger view.
	 * @param value value to set.
	 */
	public void setSegmentationStatus(BDIFFPSegmentationStatus value) {
		NResult.check(FirFingerViewSetSegmentationStatus(getHandle(), value.getValue()));
	}

	/**
	 * Gets the identifier of the owner of segmentation automated fingerprint identification system.
	 */
	public int getSegmentationOwnerId() {
		ShortByReference value = new ShortByReference();
		NResult.check(FirFingerViewGetSegmentationOwnerId(getHandle(), value));
		return value.getValue() & 0xFFFF;
	}

	/**
	 * Sets the identifier of the owner of segmentation automated fingerprint identification system.
	 * @param value value to set in the range from 0 through 65535.
	 */
	public void setSegmentationOwnerId(int value) {
		// Same 0 through 65535 bounds and 16-bit cast as setCaptureDeviceVendorId.
		if (value < 0) {
			throw new IllegalArgumentException("value is less than zero");
		}
		if (value > 0xFFFF) {
			throw new IllegalArgumentException("value is greater than maximal allowed value");
		}
		NResult.check(FirFingerViewSetSegmentationOwnerId(getHandle(), (short) value));
	}

	/**
	 * Gets the identifier of the segmentation algorithm product that was used to separate single finger image.
	 */
	public int getSegmentationAlgorithmId() {
		ShortByReference value = new ShortByReference();
		NResult.check(FirFingerViewGetSegmentationAlgorithmId(getHandle(), value));
		return value.getValue() & 0xFFFF;
	}

	/**
	 * Sets the identifier of the segmentation algorithm product that was used to separate single finger image.
	 * @param value value to set in the range from 0 through 65535.
	 */
	public void setSegmentationAlgorithmId(int value) {
		// Same 0 through 65535 bounds and 16-bit cast as setCaptureDeviceVendorId.
		if (value < 0) {
			throw new IllegalArgumentException("value is less than zero");
		}
		if (value > 0xFFFF) {
			throw new IllegalArgumentException("value is greater than maximal allowed value");
		}
		NResult.check(FirFingerViewSetSegmentationAlgorithmId(getHandle(), (short) value));
	}

	/**
	 * Gets the score which indicates the quality of the segmentation results.
	 */
	public byte getSegmentationQualityScore() {
		ByteByReference value = new ByteByReference();
		NResult.check(FirFingerViewGetSegmentationQualityScore(getHandle(), value));
		// Returned as a signed Java byte, so a stored score of 200 reads as -56; mask with 0xFF
		// for the unsigned value.
		return value.getValue();
	}

	/**
	 * Sets the score which indicates the quality of the segmentation results.
	 * @param value value to set.
	 */
	public void setSegmentationQualityScore(byte value) {
		NResult.check(FirFingerViewSetSegmentationQualityScore(getHandle(), value));
	}

	/**
	 * Gets the owner of the algorithm used to measure fingerprint quality and generated the quality score.
	 */
	public int getSegmentationFingerImageQualityAlgorithmOwnerId() {
		ShortByReference value = new ShortByReference();
		NResult.check(FirFingerViewGetSegmentationFingerImageQualityAlgorithmOwnerId(getHandle(), value));
		return value.getValue() & 0xFFFF;
	}

	/**
	 * Sets the owner of the algorithm used to measure fingerprint quality and generated the quality score.
	 * @param value value to set in the range from 0 through 65535.
	 */
	public void setSegmentationFingerImageQualityAlgorithmOwnerId(int value) {
		// Same 0 through 65535 bounds and 16-bit cast as setCaptureDeviceVendorId.
		if (value < 0) {
			throw new IllegalArgumentException("value is less than zero");
		}
		if (value > 0xFFFF) {
			throw new IllegalArgumentException("value is greater than maximal allowed value");
		}
		NResult.check(FirFingerViewSetSegmentationFingerImageQualityAlgorithmOwnerId(getHandle(), (short) value));
	}

	/**
	 * Gets the identifier of the algorithm within the owner's product
	 * which was used to measure the quality of this print impression.
	 */
	public int getSegmentationFingerImageQualityAlgorithmId() {
		ShortByReference value = new ShortByReference();
		NResult.check(FirFingerViewGetSegmentationFingerImageQualityAlgorithmId(getHandle(), value));
		return value.getValue() & 0xFFFF;
	}

	/**
	 * Sets the identifier of the algorithm within the owner's product
	 * which was used to measure the quality of this print impression.
	 * @param value value to set in the range from 0 through 65535.
	 */
	public void setSegmentationFingerImageQualityAlgorithmId(int value) {
		// Same 0 through 65535 bounds and 16-bit cast as setCaptureDeviceVendorId.
		if (value < 0) {
			throw new IllegalArgumentException("value is less than zero");
		}
		if (value > 0xFFFF) {
			throw new IllegalArgumentException("value is greater than maximal allowed value");
		}
		NResult.check(FirFingerViewSetSegmentationFingerImageQualityAlgorithmId(getHandle(), (short) value));
	}

	/**
	 * Gets the comment for this finger view.
	 */
	public final String getComment() {
		HNStringByReference pValue = new HNStringByReference();
		NResult.check(FirFingerViewGetComment(getHandle(), pValue));
		try {
			// The Java String is produced before the finally block frees the native string, and
			// the free also runs if conversion throws.
			return NTypes.toString(pValue.getValue());
		} finally {
			NTypes.free(pValue.getValue());
		}
	}

	/**
	 * Sets the comment for this finger view.
	 * @param value String that specify comment for this finger view.
	 */
	public final void setComment(String value) {
		// The wrapper supplies the string handle for the native call. It is disposed after the
		// call whether the call succeeds or fails.
		NStringWrapper wrapperValue = new NStringWrapper(value);
		try {
			NResult.check(FirFingerViewSetCommentN(getHandle(), wrapperValue.getHandle()));
		} finally {
			wrapperValue.dispose();
		}
	}

	/**
	 * Gets the collection of {@link BDIFQualityBlock}.
	 */
	public QualityBlockCollection getQualityBlocks() {
		return qualityBlocks;
	}

	/**
	 * Gets the collection of {@link BDIFCertificationBlock}.
	 */
	public CertificationBlockCollection getCertificationBlocks() {
		return certificationBlocks;
	}

	/**
	 * Gets the collection of finger segments in finger view.
	 */
	public FingerSegmentCollection getFingerSegments() {
		return fingerSegments;
	}

	/**
	 * Gets the collection of {@link BDIFFPAnnotation}.
	 */
	public AnnotationCollection getAnnotations() {
		return annotations;
	}

	/**
	 * Gets the collection of {@link BDIFFPExtendedData}.
	 */
	public VendorExtendedDataCollection getVendorExtendedData() {
		return vendorExtendedData;
	}

	// ==========================================================================
	// Inner classes.
	// ==========================================================================

	/**
	 * This class holds collection of {@link BDIFQualityBlock}.
	 *
	 * {@link BDIFQualityBlock} objects created by a collection are copies, modifying a copy has no effect on actual finger view.
	 * To modify a quality block use
	 * {@link QualityBlockCollection#set(int, BDIFQualityBlock)}.
	 */
	public static final class QualityBlockCollection extends NStructureCollection<BDIFQualityBlock, BDIFQualityBlockData> {

		/**
		 * The view passed in is the master whose native handle every override below receives.
		 */
		protected QualityBlockCollection(FIRFingerView master) {
			super(BDIFQualityBlock.class, BDIFQualityBlockData.class, master);
		}

		// ==========================================================================
		// Override methods.
		// ==========================================================================

		@Override
		protected int getNative(HNObject handle, int index, BDIFQualityBlockData data) {
			return FirFingerViewGetQualityBlock(handle, index, data);
		}

		/**
		 * Has no native counterpart here. supportsGetAll returns false to match, and the bulk read
		 * is backed only by getAllOutNative.
		 */
		@Override
		protected int getAllNative(HNObject handle, NStructureArray<BDIFQualityBlock, BDIFQualityBlockData> data, int length) {
			throw new UnsupportedOperationException();
		}

		/**
		 * The native side returns a pointer to the block array together with its length in the two
		 * out parameters.
		 */
		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference data, IntByReference length) {
			return FirFingerViewGetQualityBlocks(handle, data, length);
		}

		@Override
		protected int setNative(HNObject handle, int index, BDIFQualityBlockData data) {
			return FirFingerViewSetQualityBlock(handle, index, data);
		}

		/**
		 * The add variant without an out index is left unsupported. supportsAddWithOutIndex
		 * returns true, and addWithOutIndexNative reports the index the native add assigned.
		 */
		@Override
		protected int addNative(HNObject handle, BDIFQualityBlockData data) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, BDIFQualityBlockData data, IntByReference addedIndex) {
			return FirFingerViewAddQualityBlock(handle, data, addedIndex);
		}

		/**
		 * An add at a given index maps to the native Insert call, which shifts later blocks rather
		 * than replacing one.
		 */
		@Override
		protected int addNative(HNObject handle, int index, BDIFQualityBlockData data) {
			return FirFingerViewInsertQualityBlock(handle, index, data);
		}

		@Override
		protected int clearNative(HNObject handle) {
			return FirFingerViewClearQualityBlocks(handle);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference value) {
			return FirFingerViewGetQualityBlockCapacity(handle, value);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference size) {
			return FirFingerViewGetQualityBlockCount(handle, size);
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return FirFingerViewRemoveQualityBlockAt(handle, index);
		}

		/**
		 * There is no native range removal; entries can only be removed one index at a time.
		 */
		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int value) {
			return FirFingerViewSetQualityBlockCapacity(handle, value);
		}

		/**
		 * Change notifications have no native support for this collection, so subscribing and
		 * unsubscribing both throw.
		 */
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
		 * Returns true to pair with addWithOutIndexNative, the only add without an index that has
		 * a native call.
		 */
		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		@Override
		protected boolean supportsGetAll() {
			// Returns false because getAllNative throws; getAllOutNative is the supported bulk
			// read.
			return false;
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

	}

	/**
	 * This class holds collection of {@link BDIFCertificationBlock}.
	 *
	 * {@link BDIFCertificationBlock} objects created by a collection are copies, modifying a copy has no effect on actual finger view.
	 * To modify a certification block use
	 * {@link CertificationBlockCollection#set(int, BDIFCertificationBlock)}.
	 */
	public static final class CertificationBlockCollection extends NStructureCollection<BDIFCertificationBlock, BDIFCertificationBlockData> {

		protected CertificationBlockCollection(FIRFingerView master) {
			super(BDIFCertificationBlock.class, BDIFCertificationBlockData.class, master);
		}

		// ==========================================================================
		// Override methods.
		// ==========================================================================

		@Override
		protected int getNative(HNObject handle, int index, BDIFCertificationBlockData data) {
			return FirFingerViewGetCertificationBlock(handle, index, data);
		}

		/**
		 * Has no native counterpart; supportsGetAll returns false to match.
		 */
		@Override
		protected int getAllNative(HNObject handle, NStructureArray<BDIFCertificationBlock, BDIFCertificationBlockData> data, int length) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference data, IntByReference length) {
			return FirFingerViewGetCertificationBlocks(handle, data, length);
		}

		@Override
		protected int setNative(HNObject handle, int index, BDIFCertificationBlockData data) {
			return FirFingerViewSetCertificationBlock(handle, index, data);
		}

		/**
		 * Unsupported; supportsAddWithOutIndex returns true and addWithOutIndexNative returns the
		 * assigned index.
		 */
		@Override
		protected int addNative(HNObject handle, BDIFCertificationBlockData data) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, BDIFCertificationBlockData data, IntByReference addedIndex) {
			return FirFingerViewAddCertificationBlock(handle, data, addedIndex);
		}

		/**
		 * An add at a given index maps to the native Insert call.
		 */
		@Override
		protected int addNative(HNObject handle, int index, BDIFCertificationBlockData data) {
			return FirFingerViewInsertCertificationBlock(handle, index, data);
		}

		@Override
		protected int clearNative(HNObject handle) {
			return FirFingerViewClearCertificationBlocks(handle);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference value) {
			return FirFingerViewGetCertificationBlockCapacity(handle, value);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference size) {
			return FirFingerViewGetCertificationBlockCount(handle, size);
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return FirFingerViewRemoveCertificationBlockAt(handle, index);
		}

		/**
		 * There is no native range removal; removal is one index at a time.
		 */
		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int value) {
			return FirFingerViewSetCertificationBlockCapacity(handle, value);
		}

		/**
		 * Change notifications have no native support for this collection.
		 */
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
	 * This class holds collection of {@link FIRFingerViewSegment}s.
	 */
	public static final class FingerSegmentCollection extends NObjectCollection<FIRFingerViewSegment> {

		// ==========================================================================
		// Constructors.
		// ==========================================================================

		FingerSegmentCollection(FIRFingerView master) {
			// Unlike the structure collections in this class, this one holds object handles, so
			// set and add pass a segment handle instead of a data structure.
			super(FIRFingerViewSegment.class, master);
		}

		// ==========================================================================
		// Override Methods.
		// ==========================================================================

		@Override
		protected int clearNative(HNObject handle) {
			return FirFingerViewClearFingerSegments(handle);
		}

		@Override
		protected int getNative(HNObject handle, int index, HNObjectByReference value) {
			return FirFingerViewGetFingerSegment(handle, index, value);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference size) {
			return FirFingerViewGetFingerSegmentCount(handle, size);
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return FirFingerViewRemoveFingerSegmentAt(handle, index);
		}

		/**
		 * There is no native range removal; segments are removed one index at a time.
		 */
		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Has no native counterpart; the bulk read is backed only by getAllOutNative.
		 */
		@Override
		protected int getAllNative(HNObject handle, NObjectArray<FIRFingerViewSegment> value, int length) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference data, IntByReference length) {
			return FirFingerViewGetFingerSegments(handle, data, length);
		}

		/**
		 * The segment handle is passed to the native set call, which puts it at the given index.
		 */
		@Override
		protected int setNative(HNObject handle, int index, HNObject value) {
			return FirFingerViewSetFingerSegment(handle, index, value);
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, HNObject value, IntByReference addedIndex) {
			return FirFingerViewAddFingerSegment(handle, value, addedIndex);
		}

		/**
		 * An add at a given index maps to the native Insert call.
		 */
		@Override
		protected int addNative(HNObject handle, int index, HNObject value) {
			return FirFingerViewInsertFingerSegment(handle, index, value);
		}

		/**
		 * Removing by value has no native call; segments can only be removed by index through
		 * removeNative.
		 */
		@Override
		protected int removeWithOutIndexNative(HNObject handle, HNObject value, IntByReference removedIndex) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference value) {
			return FirFingerViewGetFingerSegmentCapacity(handle, value);
		}

		@Override
		protected int setCapacityNative(HNObject handle, int value) {
			return FirFingerViewSetFingerSegmentCapacity(handle, value);
		}

		/**
		 * Change notifications have no native support for this collection.
		 */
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
	 * This class holds collection of {@link BDIFFPAnnotation}s.
	 *
	 * {@link BDIFFPAnnotation} objects created by a collection are copies, modifying a copy has no effect on actual finger view.
	 * To modify an annotation use
	 * {@link AnnotationCollection#set(int, BDIFFPAnnotation)}.
	 */
	public static final class AnnotationCollection extends NStructureCollection<BDIFFPAnnotation, BDIFFPAnnotationData> {

		/**
		 * The view passed in is the master whose native handle every override below receives.
		 */
		protected AnnotationCollection(FIRFingerView master) {
			super(BDIFFPAnnotation.class, BDIFFPAnnotationData.class, master);
		}

		// ==========================================================================
		// Override methods.
		// ==========================================================================

		@Override
		protected int getNative(HNObject handle, int index, BDIFFPAnnotationData data) {
			return FirFingerViewGetAnnotation(handle, index, data);
		}

		/**
		 * Has no native counterpart; supportsGetAll returns false to match.
		 */
		@Override
		protected int getAllNative(HNObject handle, NStructureArray<BDIFFPAnnotation, BDIFFPAnnotationData> data, int length) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference data, IntByReference length) {
			return FirFingerViewGetAnnotations(handle, data, length);
		}

		@Override
		protected int setNative(HNObject handle, int index, BDIFFPAnnotationData data) {
			return FirFingerViewSetAnnotation(handle, index, data);
		}

		/**
		 * Unsupported; supportsAddWithOutIndex returns true and addWithOutIndexNative returns the
		 * assigned index.
		 */
		@Override
		protected int addNative(HNObject handle, BDIFFPAnnotationData data) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, BDIFFPAnnotationData data, IntByReference addedIndex) {
			return FirFingerViewAddAnnotation(handle, data, addedIndex);
		}

		/**
		 * An add at a given index maps to the native Insert call.
		 */
		@Override
		protected int addNative(HNObject handle, int index, BDIFFPAnnotationData data) {
			return FirFingerViewInsertAnnotation(handle, index, data);
		}

		@Override
		protected int clearNative(HNObject handle) {
			return FirFingerViewClearAnnotations(handle);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference value) {
			return FirFingerViewGetAnnotationCapacity(handle, value);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference size) {
			return FirFingerViewGetAnnotationCount(handle, size);
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return FirFingerViewRemoveAnnotationAt(handle, index);
		}

		/**
		 * There is no native range removal; removal is one index at a time.
		 */
		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int value) {
			return FirFingerViewSetAnnotationCapacity(handle, value);
		}

		/**
		 * Change notifications have no native support for this collection.
		 */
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
	 * This class holds collection of {@link BDIFFPExtendedData}s.
	 *
	 * {@link BDIFFPExtendedData} objects created by a collection are copies, modifying a copy has no effect on actual finger view.
	 * To modify a vendor extended data use
	 * {@link VendorExtendedDataCollection#set(int, BDIFFPExtendedData)}.
	 */
	public static final class VendorExtendedDataCollection extends NStructureCollection<BDIFFPExtendedData, BDIFFPExtendedDataData> {

		/**
		 * The view passed in is the master whose native handle every override below receives.
		 */
		protected VendorExtendedDataCollection(FIRFingerView master) {
			super(BDIFFPExtendedData.class, BDIFFPExtendedDataData.class, master);
		}

		// ==========================================================================
		// Override methods.
		// ==========================================================================

		@Override
		protected int getNative(HNObject handle, int index, BDIFFPExtendedDataData data) {
			return FirFingerViewGetVendorExtendedData(handle, index, data);
		}

		/**
		 * Has no native counterpart; supportsGetAll returns false to match.
		 */
		@Override
		protected int getAllNative(HNObject handle, NStructureArray<BDIFFPExtendedData, BDIFFPExtendedDataData> data, int length) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference data, IntByReference length) {
			return FirFingerViewGetVendorExtendedDatas(handle, data, length);
		}

		@Override
		protected int setNative(HNObject handle, int index, BDIFFPExtendedDataData data) {
			return FirFingerViewSetVendorExtendedData(handle, index, data);
		}

		/**
		 * Unsupported; supportsAddWithOutIndex returns true and addWithOutIndexNative returns the
		 * assigned index.
		 */
		@Override
		protected int addNative(HNObject handle, BDIFFPExtendedDataData data) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, BDIFFPExtendedDataData data, IntByReference addedIndex) {
			return FirFingerViewAddVendorExtendedData(handle, data, addedIndex);
		}

		/**
		 * An add at a given index maps to the native Insert call.
		 */
		@Override
		protected int addNative(HNObject handle, int index, BDIFFPExtendedDataData data) {
			return FirFingerViewInsertVendorExtendedData(handle, index, data);
		}

		@Override
		protected int clearNative(HNObject handle) {
			return FirFingerViewClearVendorExtendedData(handle);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference value) {
			return FirFingerViewGetVendorExtendedDataCapacity(handle, value);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference size) {
			return FirFingerViewGetVendorExtendedDataCount(handle, size);
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return FirFingerViewRemoveVendorExtendedDataAt(handle, index);
		}

		/**
		 * There is no native range removal; removal is one index at a time.
		 */
		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int value) {
			return FirFingerViewSetVendorExtendedDataCapacity(handle, value);
		}

		/**
		 * Change notifications have no native support for this collection.
		 */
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

}
