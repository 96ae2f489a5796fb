/*
 * Wraps one native iris image entry behind Java getters and setters; most of them pass the
 * object's native handle to a JNA-bound function and send the returned status code to
 * NResult.check before any out-reference is read. The static block binds the native functions and
 * registers a factory that wraps existing handles with dispose set to false. 16-bit fields come
 * back as unsigned ints, with -1 kept as a marker, and the rotation angle and its uncertainty each
 * have a radian form built on a raw form. Quality blocks are reached through a collection that is
 * created once per wrapper; its hooks call the native list functions on the image's handle.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.BDIFCaptureDateTimeData;
import com.pelnenor.biometrics.standards.jna.BDIFQualityBlockData;
import com.pelnenor.images.NImage;
import com.pelnenor.io.NBuffer;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NStructureArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.NStructureCollection;
import com.pelnenor.util.NVersion;
import com.sun.jna.Native;
import com.sun.jna.ptr.ByteByReference;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;
import com.sun.jna.ptr.ShortByReference;

import java.util.Objects;

/**
 * Extends NObject; getHandle, getOwner, fromHandle and unref used throughout come from that base.
 */
public final class IIRIrisImage extends NObject {

	static {
		// JNA direct mapping: binds every static native method declared below to the named library
		// by function name. The static initializer runs it before any of those methods can be
		// called.
		Native.register(IIRIrisImage.class, NBiometrics.NATIVE_LIBRARY);
		// Registers the type-of callback and a handle factory for this class with the type map,
		// together with the related classes listed after the factory.
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference type) {
				return IirIrisImageTypeOf(type);
			}
		}, IIRIrisImage.class, new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				// Handles that reach this factory are wrapped with dispose false. The public
				// constructor passes true for a handle it has just created.
				return new IIRIrisImage(handle, false);
			}
		}, IIRecord.class, IIRCaptureDeviceTechnology.class, IIRImageKind.class, IIRPreviousCompression.class, BDIFQualityBlock.class, BDIFTypes.class, NImage.class);
	}

	/**
	 * Creates the native object for the given standard and version and returns the handle written
	 * to the out-reference.
	 */
	private static HNObject create(BDIFStandard standard, NVersion version) {
		HNObjectByReference handle = new HNObjectByReference();
		// standard and version are dereferenced here, so a null argument raises
		// NullPointerException before the native call.
		NResult.check(IirIrisImageCreateEx(standard.getValue(), version.getValue(), handle));
		return handle.getValue();
	}

	// ==============================================================
	// Static native methods region
	// ==============================================================

	private static native int IirIrisImageCreateEx(int standard, short version, HNObjectByReference image);
	/**
	 * Every native function returns an int status code, and outputs come back through the
	 * by-reference arguments.
	 */
	private static native int IirIrisImageSetImage(HNObject image, int index, HNObject image_);
	private static native int IirIrisImageToNImage(HNObject image, int index, HNObjectByReference npImage);
	private static native int IirIrisImageTypeOf(HNObjectByReference type);
	private static native int IirIrisImageGetStandard(HNObject image, IntByReference standard);
	private static native int IirIrisImageGetVersion(HNObject image, ShortByReference version);
	private static native int IirIrisImageGetCaptureDateAndTimeEx(HNObject image, BDIFCaptureDateTimeData value);
	private static native int IirIrisImageSetCaptureDateAndTimeEx(HNObject image, BDIFCaptureDateTimeData value);
	private static native int IirIrisImageGetCaptureDeviceTechnology(HNObject image, IntByReference devTech);
	private static native int IirIrisImageSetCaptureDeviceTechnology(HNObject image, int devTech);
	private static native int IirIrisImageGetCaptureDeviceVendorId(HNObject image, ShortByReference vendorId);
	private static native int IirIrisImageSetCaptureDeviceVendorId(HNObject image, short vendorId);
	private static native int IirIrisImageGetCaptureDeviceTypeId(HNObject image, ShortByReference typeId);
	private static native int IirIrisImageSetCaptureDeviceTypeId(HNObject image, short typeId);
	private static native int IirIrisImageGetImageType(HNObject image, IntByReference type);
	private static native int IirIrisImageSetImageType(HNObject image, int type);
	private static native int IirIrisImageGetImageFormat(HNObject image, IntByReference format);
	private static native int IirIrisImageSetImageFormat(HNObject image, int format);
	private static native int IirIrisImageGetIrisHorzOrientation(HNObject image, IntByReference horizontalOrientation);
	private static native int IirIrisImageSetIrisHorzOrientation(HNObject image, int horizontalOrientation);
	private static native int IirIrisImageGetIrisVertOrientation(HNObject image, IntByReference verticalOrientation);
	private static native int IirIrisImageSetIrisVertOrientation(HNObject image, int verticalOrientation);
	private static native int IirIrisImageGetPreviousCompression(HNObject image, IntByReference prevComp);
	private static native int IirIrisImageSetPreviousCompression(HNObject image, int prevComp);
	private static native int IirIrisImageGetImageWidth(HNObject image, ShortByReference width);
	private static native int IirIrisImageSetImageWidth(HNObject image, short width);
	private static native int IirIrisImageGetImageHeight(HNObject image, ShortByReference height);
	private static native int IirIrisImageSetImageHeight(HNObject image, short height);
	private static native int IirIrisImageGetIntensityDepth(HNObject image, ByteByReference intensityDepth);
	private static native int IirIrisImageSetIntensityDepth(HNObject image, byte intensityDepth);
	private static native int IirIrisImageGetRange(HNObject image, ShortByReference range);
	private static native int IirIrisImageSetRange(HNObject image, short range);
	private static native int IirIrisImageGetRotationAngleEx(HNObject image, ShortByReference angle);
	private static native int IirIrisImageSetRotationAngleEx(HNObject image, short angle);
	private static native int IirIrisImageGetRotationAngleUncertainty(HNObject image, ShortByReference uncertanity);
	private static native int IirIrisImageSetRotationAngleUncertainty(HNObject image, short uncertanity);
	private static native int IirIrisImageGetIrisCenterSmallestX(HNObject image, ShortByReference intX);
	private static native int IirIrisImageSetIrisCenterSmallestX(HNObject image, short intX);
	private static native int IirIrisImageGetIrisCenterLargestX(HNObject image, ShortByReference intX);
	private static native int IirIrisImageSetIrisCenterLargestX(HNObject image, short intX);
	private static native int IirIrisImageGetIrisCenterSmallestY(HNObject image, ShortByReference intY);
	private static native int IirIrisImageSetIrisCenterSmallestY(HNObject image, short intY);
	private static native int IirIrisImageGetIrisCenterLargestY(HNObject image, ShortByReference intY);
	private static native int IirIrisImageSetIrisCenterLargestY(HNObject image, short intY);
	private static native int IirIrisImageGetIrisDiameterSmallest(HNObject image, ShortByReference diameter);
	private static native int IirIrisImageSetIrisDiameterSmallest(HNObject image, short diameter);
	private static native int IirIrisImageGetIrisDiameterLargest(HNObject image, ShortByReference diameter);
	private static native int IirIrisImageSetIrisDiameterLargest(HNObject image, short diameter);
	private static native int IirIrisImageGetImageDataN(HNObject image, HNObjectByReference value);
	private static native int IirIrisImageSetImageDataN(HNObject image, HNObject value);
	private static native int IirIrisImageGetPosition(HNObject image, IntByReference position);
	private static native int IirIrisImageSetPosition(HNObject image, int position);
	private static native int IirIrisImageGetImageNumber(HNObject image, IntByReference imageNumber);
	private static native int IirIrisImageGetQuality(HNObject image, ByteByReference quality);
	/**
	 * The quality setter takes an int while the matching getter reads a byte.
	 */
	private static native int IirIrisImageSetQualityEx(HNObject image, int quality);
	private static native int IirIrisImageGetQualityBlock(HNObject image, int index, BDIFQualityBlockData qualityBlock);
	private static native int IirIrisImageAddQualityBlock(HNObject image, BDIFQualityBlockData qualityBlock, IntByReference index);
	private static native int IirIrisImageSetQualityBlock(HNObject image, int index, BDIFQualityBlockData qualityBlock);
	private static native int IirIrisImageClearQualityBlocks(HNObject image);
	private static native int	IirIrisImageGetQualityBlockCapacity(HNObject image, IntByReference capacity);
	private static native int IirIrisImageSetQualityBlockCapacity(HNObject image, int capacity);	
	private static native int IirIrisImageGetQualityBlockCount(HNObject image, IntByReference count);
	private static native int IirIrisImageGetQualityBlocks(HNObject image, PointerByReference blocks, IntByReference count);
	private static native int IirIrisImageRemoveQualityBlockAt(HNObject image, int index);
	private static native int IirIrisImageInsertQualityBlock(HNObject image, int index, BDIFQualityBlockData qualityBlock); 
	// ==============================================================
	// Public static methods region
	// ==============================================================

	public static NType nativeTypeOf() {
		// Asks the native side for the type handle that describes this class.
		HNObjectByReference typeHandle = new HNObjectByReference();
		NResult.check(IirIrisImageTypeOf(typeHandle));
		HNObject hType = typeHandle.getValue();
		try {
			// If wrapping throws, hType is still set and the finally block releases it.
			NType result = fromHandle(hType, true, true, NType.class);
			// ownership passed to the result; release only on failure
			hType = null;
			return result;
		} finally {
			unref(hType);
		}
	}

	// ==============================================================
	// Fields region
	// ==============================================================

	private QualityBlockCollection qualityBlocks;

	// ==============================================================
	// Constructor region
	// ==============================================================

	private IIRIrisImage(HNObject handle, boolean dispose) {
		super(handle, dispose);
		// Created once per wrapper with this image as owner, so getQualityBlocks returns the same
		// instance every time.
		qualityBlocks = new QualityBlockCollection(this);
	}

	@Deprecated
	public IIRIrisImage(BDIFStandard standard, NVersion version) {
		// The handle was created here, so the wrapper is built with dispose true.
		this(create(standard, version), true);
	}

	// ==============================================================
	// Public methods region
	// ==============================================================

	public void setNImage(NImage value) {
		// Overloads without an index use slot 0.
		setNImage(value, 0);
	}

	public void setNImage(NImage value, int index) {
		// value.getHandle() raises NullPointerException for a null image before the native call.
		NResult.check(IirIrisImageSetImage(getHandle(), index, value.getHandle()));
	}

	public NImage toNImage() {
		return toNImage(0);
	}

	public NImage toNImage(int index) {
		HNObjectByReference value = new HNObjectByReference();
		// The native call produces a new image handle. On success hValue is set to null, so the
		// finally block passes null to unref and releases the handle only when fromHandle throws.
		NResult.check(IirIrisImageToNImage(getHandle(), index, value));
		HNObject hValue = value.getValue();
		try {
			NImage result = fromHandle(hValue, NImage.class);
			hValue = null;
			return result;
		} finally {
			unref(hValue);
		}
	}

	public BDIFStandard getStandard() {
		IntByReference value = new IntByReference();
		NResult.check(IirIrisImageGetStandard(getHandle(), value));
		// Maps the native integer back onto the enum through BDIFStandard.get.
		return BDIFStandard.get(value.getValue());
	}

	public NVersion getVersion() {
		ShortByReference value = new ShortByReference();
		NResult.check(IirIrisImageGetVersion(getHandle(), value));
		// The 16-bit native version value is wrapped as is.
		return new NVersion(value.getValue());
	}

	public BDIFCaptureDateTime getCaptureDateAndTime() {
		BDIFCaptureDateTimeData value = new BDIFCaptureDateTimeData();
		// The finally block disposes the structure whether the native call fails or not. getObject
		// runs first, so the conversion reads the structure before it is released.
		try {
			NResult.check(IirIrisImageGetCaptureDateAndTimeEx(getHandle(), value));
			return value.getObject();
		} finally {
			value.dispose();
		}
	}

	public void setCaptureDateAndTime(BDIFCaptureDateTime value) {
		BDIFCaptureDateTimeData valuePointer = new BDIFCaptureDateTimeData();
		try {
			// The Java value is written into the native structure before the call, and the
			// structure is released afterwards even on failure.
			valuePointer.setObject(value);
			NResult.check(IirIrisImageSetCaptureDateAndTimeEx(getHandle(), valuePointer));
		} finally {
			valuePointer.dispose();
		}
	}

	public IIRCaptureDeviceTechnology getCaptureDeviceTechnology() {
		IntByReference value = new IntByReference();
		NResult.check(IirIrisImageGetCaptureDeviceTechnology(getHandle(), value));
		// Native integer mapped onto the enum, as with the other enum getters below.
		return IIRCaptureDeviceTechnology.get(value.getValue());
	}

	public void setCaptureDeviceTechnology(IIRCaptureDeviceTechnology value) {
		NResult.check(IirIrisImageSetCaptureDeviceTechnology(getHandle(), value.getValue()));
	}

	public int getCaptureDeviceVendorId() {
		ShortByReference value = new ShortByReference();
		NResult.check(IirIrisImageGetCaptureDeviceVendorId(getHandle(), value));
		// The native field is unsigned 16-bit but Java reads it as a signed short. Masking with
		// 0xFFFF restores it: a stored 40000 reads as -25536 and becomes 40000. A stored 0xFFFF
		// reads as -1 and is left as -1, which is the marker value.
		int result = value.getValue();
		if (result != -1) {
			result &= 0xFFFF;
		}
		return result;
	}

	public void setCaptureDeviceVendorId(int value) {
		// Accepts -1 through 0xFFFE. 0xFFFF is excluded because it has the same bits as -1. The
		// cast stores 40000 as the short -25536, and the getter turns that back into 40000.
		if (value < -1 || value >= 0xFFFF) {
			throw new IllegalArgumentException("value is out of range");
		}
		NResult.check(IirIrisImageSetCaptureDeviceVendorId(getHandle(), (short) value));
	}

	/**
	 * Decoded the same way as getCaptureDeviceVendorId.
	 */
	public int getCaptureDeviceTypeId() {
		ShortByReference value = new ShortByReference();
		NResult.check(IirIrisImageGetCaptureDeviceTypeId(getHandle(), value));
		int result = value.getValue();
		if (result != -1) {
			result &= 0xFFFF;
		}
		return result;
	}

	public void setCaptureDeviceTypeId(int value) {
		// Same range rule as setCaptureDeviceVendorId.
		if (value < -1 || value >= 0xFFFF) {
			throw new IllegalArgumentException("value is out of range");
		}
		NResult.check(IirIrisImageSetCaptureDeviceTypeId(getHandle(), (short) value));
	}

	public IIRImageKind getImageType() {
		IntByReference value = new IntByReference();
		NResult.check(IirIrisImageGetImageType(getHandle(), value));
		return IIRImageKind.get(value.getValue());
	}

	public void setImageType(IIRImageKind value) {
		// value.getValue() makes a null enum raise NullPointerException before the native call;
		// the same holds for the other enum setters.
		NResult.check(IirIrisImageSetImageType(getHandle(), value.getValue()));
	}

	public IIRImageFormat getImageFormat() {
		IntByReference value = new IntByReference();
		NResult.check(IirIrisImageGetImageFormat(getHandle(), value));
		return IIRImageFormat.get(value.getValue());
	}

	public void setImageFormat(IIRImageFormat value) {
		NResult.check(IirIrisImageSetImageFormat(getHandle(), value.getValue()));
	}

	public BDIFIrisOrientation getIrisHorzOrientation() {
		IntByReference value = new IntByReference();
		NResult.check(IirIrisImageGetIrisHorzOrientation(getHandle(), value));
		return BDIFIrisOrientation.get(value.getValue());
	}

	public void setIrisHorzOrientation(BDIFIrisOrientation value) {
		NResult.check(IirIrisImageSetIrisHorzOrientation(getHandle(), value.getValue()));
	}

	public BDIFIrisOrientation getIrisVertOrientation() {
		IntByReference value = new IntByReference();
		NResult.check(IirIrisImageGetIrisVertOrientation(getHandle(), value));
		return BDIFIrisOrientation.get(value.getValue());
	}

	public void setIrisVertOrientation(BDIFIrisOrientation value) {
		NResult.check(IirIrisImageSetIrisVertOrientation(getHandle(), value.getValue()));
	}

	public IIRPreviousCompression getPreviousCompression() {
		IntByReference value = new IntByReference();
		NResult.check(IirIrisImageGetPreviousCompression(getHandle(), value));
		return IIRPreviousCompression.get(value.getValue());
	}

	public void setPreviousCompression(IIRPreviousCompression value) {
		NResult.check(IirIrisImageSetPreviousCompression(getHandle(), value.getValue()));
	}

	public int getImageWidth() {
		ShortByReference value = new ShortByReference();
		NResult.check(IirIrisImageGetImageWidth(getHandle(), value));
		// Unsigned 16-bit decoding with -1 kept, as for the vendor id.
		int result = value.getValue();
		if (result != -1) {
			result &= 0xFFFF;
		}
		return result;
	}

	public void setImageWidth(int value) {
		// Unlike the id setters, there is no range check here. The cast keeps only the low 16
		// bits, so 65536 is stored as 0 and 70000 as 4464.
		NResult.check(IirIrisImageSetImageWidth(getHandle(), (short) value));
	}

	public int getImageHeight() {
		ShortByReference value = new ShortByReference();
		NResult.check(IirIrisImageGetImageHeight(getHandle(), value));
		int result = value.getValue();
		if (result != -1) {
			result &= 0xFFFF;
		}
		return result;
	}

	public void setImageHeight(int value) {
		NResult.check(IirIrisImageSetImageHeight(getHandle(), (short) value));
	}

	public byte getIntensityDepth() {
		ByteByReference value = new ByteByReference();
		NResult.check(IirIrisImageGetIntensityDepth(getHandle(), value));
		// The byte is signed in Java, so depths above 127 come back negative.
		return value.getValue();
	}

	public void setIntensityDepth(byte value) {
		NResult.check(IirIrisImageSetIntensityDepth(getHandle(), value));
	}

	public int getRange() {
		ShortByReference value = new ShortByReference();
		NResult.check(IirIrisImageGetRange(getHandle(), value));
		// Unsigned decoding with -1 kept.
		int result = value.getValue();
		if (result != -1) {
			result &= 0xFFFF;
		}
		return result;
	}

	public void setRange(int value) {
		// Same truncating cast as setImageWidth, with no range check.
		NResult.check(IirIrisImageSetRange(getHandle(), (short) value));
	}

	public double getRotationAngle() {
		int rawValue = getRotationAngleRaw();
		// One raw unit is π/32768, so raw 16384 gives π/2 and 32768 gives π. Raw -1, the marker,
		// becomes NaN.
		return rawValue == -1 ? Double.NaN : (rawValue * Math.PI / 32768);
	}

	public void setRotationAngle(double value) {
		// NaN maps to the raw marker -1. Any other angle is first reduced into [0, 2π) by
		// subtracting whole turns, then scaled and rounded. For example, -π/2 has floor(-0.25) =
		// -1, becomes 3π/2, and is stored as 49152. The raw setter then applies its range check.
		setRotationAngleRaw(Double.isNaN(value) ? -1 : (int) Math.round((value - (Math.floor(value / (2 * Math.PI)) * (2 * Math.PI))) * 32768 / Math.PI));
	}

	public int getRotationAngleRaw() {
		ShortByReference value = new ShortByReference();
		NResult.check(IirIrisImageGetRotationAngleEx(getHandle(), value));
		// Unsigned decoding, giving 0 to 65534 or the marker -1.
		int result = value.getValue();
		if (result != -1) {
			result &= 0xFFFF;
		}
		return result;
	}

	public void setRotationAngleRaw(int value) {
		// Same -1 to 0xFFFE range as the id setters.
		if (value < -1 || value >= 0xFFFF) {
			throw new IllegalArgumentException("value is out of range");
		}
		NResult.check(IirIrisImageSetRotationAngleEx(getHandle(), (short) value));
	}

	public double getRotationAngleUncertainty() {
		int rawValue = getRotationAngleUncertaintyRaw();
		// Uncertainty has twice the angle's resolution: one raw unit is π/65536, so raw 16384 is
		// π/4. Raw -1 becomes NaN.
		return rawValue == -1 ? Double.NaN : (rawValue * Math.PI / 65536);
	}

	public void setRotationAngleUncertainty(double value) {
		int raw = -1;
		// Negative values, values of π or more, and NaN are all stored as the -1 marker rather
		// than rejected. π/4 is stored as 16384.
		if (!(value < 0 || value >= Math.PI || Double.isNaN(value))) {
			raw = (int) Math.round(value * 65536 / Math.PI);
		}
		setRotationAngleUncertaintyRaw(raw);
	}

	public int getRotationAngleUncertaintyRaw() {
		ShortByReference value = new ShortByReference();
		NResult.check(IirIrisImageGetRotationAngleUncertainty(getHandle(), value));
		// Unsigned decoding with -1 kept.
		int result = value.getValue();
		if (result != -1) {
			result &= 0xFFFF;
		}
		return result;
	}
	
	public void setRotationAngleUncertaintyRaw(int value) {
		// Same -1 to 0xFFFE range check.
		if (value < -1 || value >= 0xFFFF) {
			throw new IllegalArgumentException("value is out of range");
		}
		NResult.check(IirIrisImageSetRotationAngleUncertainty(getHandle(), (short) value));
	}

	/**
	 * The centre and diameter accessors from here on share this unsigned decoding and the -1 to
	 * 0xFFFE setter range.
	 */
	public int getIrisCenterSmallestX() {
		ShortByReference value = new ShortByReference();
		NResult.check(IirIrisImageGetIrisCenterSmallestX(getHandle(), value));
		int result = value.getValue();
		if (result != -1) {
			result &= 0xFFFF;
		}
		return result;
	}

	public void setIrisCenterSmallestX(int value) {
		if (value < -1 || value >= 0xFFFF) {
			throw new IllegalArgumentException("value is out of range");
		}
		NResult.check(IirIrisImageSetIrisCenterSmallestX(getHandle(), (short) value));
	}

	public int getIrisCenterLargestX() {
		ShortByReference value = new ShortByReference();
		NResult.check(IirIrisImageGetIrisCenterLargestX(getHandle(), value));
		int result = value.getValue();
		if (result != -1) {
			result &= 0xFFFF;
		}
		return result;
	}

	public void setIrisCenterLargestX(int value) {
		if (value < -1 || value >= 0xFFFF) {
			throw new IllegalArgumentException("value is out of range");
		}
		NResult.check(IirIrisImageSetIrisCenterLargestX(getHandle(), (short) value));
	}

	public int getIrisCenterSmallestY() {
		ShortByReference value = new ShortByReference();
		NResult.check(IirIrisImageGetIrisCenterSmallestY(getHandle(), value));
		int result = value.getValue();
		if (result != -1) {
			result &= 0xFFFF;
		}
		return result;
	}

	public void setIrisCenterSmallestY(int value) {
		if (value < -1 || value >= 0xFFFF) {
			throw new IllegalArgumentException("value is out of range");
		}
		NResult.check(IirIrisImageSetIrisCenterSmallestY(getHandle(), (short) value));
	}

	public int getIrisCenterLargestY() {
		ShortByReference value = new ShortByReference();
		NResult.check(IirIrisImageGetIrisCenterLargestY(getHandle(), value));
		int result = value.getValue();
		if (result != -1) {
			result &= 0xFFFF;
		}
		return result;
	}

	public void setIrisCenterLargestY(int value) {
		if (value < -1 || value >= 0xFFFF) {
			throw new IllegalArgumentException("value is out of range");
		}
		NResult.check(IirIrisImageSetIrisCenterLargestY(getHandle(), (short) value));
	}

	public int getIrisDiameterSmallest() {
		ShortByReference value = new ShortByReference();
		NResult.check(IirIrisImageGetIrisDiameterSmallest(getHandle(), value));
		int result = value.getValue();
		if (result != -1) {
			result &= 0xFFFF;
		}
		return result;
	}

	public void setIrisDiameterSmallest(int value) {
		if (value < -1 || value >= 0xFFFF) {
			throw new IllegalArgumentException("value is out of range");
		}
		NResult.check(IirIrisImageSetIrisDiameterSmallest(getHandle(), (short) value));
	}

	public int getLargestIrisDiameter() {
		ShortByReference value = new ShortByReference();
		NResult.check(IirIrisImageGetIrisDiameterLargest(getHandle(), value));
		int result = value.getValue();
		if (result != -1) {
			result &= 0xFFFF;
		}
		return result;
	}

	public void setLargestIrisDiameter(int value) {
		if (value < -1 || value >= 0xFFFF) {
			throw new IllegalArgumentException("value is out of range");
		}
		NResult.check(IirIrisImageSetIrisDiameterLargest(getHandle(), (short) value));
	}

	public NBuffer getImageData() {
		HNObjectByReference valueReference = new HNObjectByReference();
		NResult.check(IirIrisImageGetImageDataN(getHandle(), valueReference));
		HNObject hValue = valueReference.getValue();
		try {
			// Same release-on-failure pattern as toNImage: the finally block unrefs the handle
			// only if fromHandle throws.
			NBuffer result = fromHandle(hValue, true, true, NBuffer.class);
			hValue = null;
			return result;
		} finally {
			unref(hValue);
		}
	}

	public void setImageData(NBuffer value) {
		// A null buffer is rejected here with a NullPointerException carrying the name "value".
		Objects.requireNonNull(value, "value");
		NResult.check(IirIrisImageSetImageDataN(getHandle(), value.getHandle()));
	}

	@Override
	public final IIRecord getOwner() {
		// Narrows the owner returned by the base class to IIRecord with a cast.
		return (IIRecord) super.getOwner();
	}

	public BDIFEyePosition getPosition() {
		IntByReference position = new IntByReference();
		NResult.check(IirIrisImageGetPosition(getHandle(), position));
		// Native integer mapped onto the eye-position enum.
		return BDIFEyePosition.get(position.getValue());
	}

	public void setPosition(BDIFEyePosition value) {
		NResult.check(IirIrisImageSetPosition(getHandle(), value.getValue()));
	}

	/**
	 * Read-only: there is no setter and no native set function for the image number.
	 */
	public int getImageNumber() {
		IntByReference number = new IntByReference();
		NResult.check(IirIrisImageGetImageNumber(getHandle(), number));
		return number.getValue();
	}

	public byte getQuality() {
		ByteByReference value = new ByteByReference();
		NResult.check(IirIrisImageGetQuality(getHandle(), value));
		// Signed byte, so a stored 200 reads as -56.
		return value.getValue();
	}
	
	public void setQuality(byte quality) {
		// The byte is widened with sign extension before the native call, so (byte) 200 arrives as
		// -56.
		NResult.check(IirIrisImageSetQualityEx(getHandle(), quality));
	}

	/**
	 * Returns the collection built in the constructor; its hooks act on this image's native
	 * quality blocks.
	 */
	public QualityBlockCollection getQualityBlocks() {
		return qualityBlocks;
	}

	// ==============================================================
	// Internal classes region
	// ==============================================================

	public static final class QualityBlockCollection extends NStructureCollection<BDIFQualityBlock, BDIFQualityBlockData> {

		protected QualityBlockCollection(IIRIrisImage owner) {
			// Binds the collection to the owning image. Each hook receives a handle and forwards
			// to the matching native quality-block function.
			super(BDIFQualityBlock.class, BDIFQualityBlockData.class, owner);
		}

		@Override
		protected int getNative(HNObject handle, int index, BDIFQualityBlockData item) {
			// Fills the given structure with the block at index.
			return IirIrisImageGetQualityBlock(handle, index, item);
		}

		@Override
		protected int getAllNative(HNObject handle, NStructureArray<BDIFQualityBlock, BDIFQualityBlockData> array, int startIndex) {
			// Copying into a caller-supplied array is unsupported; the whole-list read here is
			// getAllOutNative.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference value, IntByReference count) {
			// The native side writes a pointer to the blocks and their count into the two
			// references.
			return IirIrisImageGetQualityBlocks(handle, value, count);
		}

		@Override
		protected int setNative(HNObject handle, int index, BDIFQualityBlockData item) {
			return IirIrisImageSetQualityBlock(handle, index, item);
		}

		@Override
		protected int addNative(HNObject handle, BDIFQualityBlockData item) {
			// Passing null for the index means the position of the new block is not written back.
			return IirIrisImageAddQualityBlock(handle, item, null);
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, BDIFQualityBlockData item, IntByReference index) {
			// Same native add, but the new block's position is written into index.
			return IirIrisImageAddQualityBlock(handle, item, index);
		}

		@Override
		protected int addNative(HNObject handle, int index, BDIFQualityBlockData item) {
			// The indexed add maps to the native insert at that position.
			return IirIrisImageInsertQualityBlock(handle, index, item);
		}

		@Override
		protected int clearNative(HNObject handle) {
			return IirIrisImageClearQualityBlocks(handle);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference value) {
			// Capacity is read and set natively, separately from the count returned by sizeNative.
			return IirIrisImageGetQualityBlockCapacity(handle, value);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference value) {
			return IirIrisImageGetQualityBlockCount(handle, value);
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return IirIrisImageRemoveQualityBlockAt(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int startIndex, int endIndex) {
			// Range removal is unsupported; blocks can be removed one index at a time through
			// removeNative.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int value) {
			return IirIrisImageSetQualityBlockCapacity(handle, value);
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
			// Change notifications are unsupported for this collection, both adding and removing a
			// callback.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			// Also unsupported, so any base-class path that needs this transform throws.
			throw new UnsupportedOperationException();
		}

	}

}
