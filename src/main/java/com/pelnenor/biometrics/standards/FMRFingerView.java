/*
 * Wraps a native fingerprint minutiae finger view handle in a Java object. Each property getter or
 * setter allocates a JNA holder or data structure, calls a statically bound native function with
 * the handle from getHandle(), passes the returned status to NResult.check, and converts the value
 * to a Java type. Seven collection objects are built once in the constructor, and each has this
 * view as owner. The four- and eight-neighbor collections also take the minutia collection as
 * their parent list, so their entries are addressed by minutia number and then by neighbor slot.
 * The static initializer binds the native functions and registers the type with NTypeMap so native
 * handles can be wrapped as FMRFingerView instances.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.NFRecord;
import com.pelnenor.biometrics.standards.jna.BDIFCaptureDateTimeData;
import com.pelnenor.biometrics.standards.jna.BDIFCertificationBlockData;
import com.pelnenor.biometrics.standards.jna.BDIFFPMinutiaNeighborData;
import com.pelnenor.biometrics.standards.jna.BDIFQualityBlockData;
import com.pelnenor.biometrics.standards.jna.FMRCoreData;
import com.pelnenor.biometrics.standards.jna.FMRDeltaData;
import com.pelnenor.biometrics.standards.jna.FMRMinutiaData;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NStructureArray;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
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
import com.sun.jna.ptr.ByteByReference;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;
import com.sun.jna.ptr.ShortByReference;

/**
 * A finger view of a fingerprint minutiae record ({@link FMRecord}).
 *
 * <p>
 * Contains minutiae, their four and eight neighbors, cores, deltas, certification blocks and
 * quality blocks of one finger view.
 * </p>
 */
public final class FMRFingerView extends NObject {

	static {
		// Binds every private static native method declared at the end of the class to the
		// exported functions of the biometrics native library using JNA direct mapping. This runs
		// once, when the class is initialized, so no native method here can be called before it.
		Native.register(FMRFingerView.class, NBiometrics.NATIVE_LIBRARY);

		// Registers this class with NTypeMap. The arguments are a callback that queries the native
		// type, the Java class, a factory that wraps an existing handle, and a list of related
		// classes passed with the registration.
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phObject) {
				// Delegates to the same native type query that nativeTypeOf uses; the type handle
				// is written into phObject and the status code is returned unchecked, for the
				// caller to handle.
				return FmrFingerViewTypeOf(phObject);
			}
		}, FMRFingerView.class,	new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				// Handles reached through this factory are wrapped with addToCache set to false,
				// while the public constructor passes true for a handle it has just created.
				return new FMRFingerView(handle, false);
			}
		}, BDIFTypes.class, FMRMinutia.class, FMRCore.class, FMRDelta.class, NFRecord.class);
	}

	/**
	 * The maximum width and height of the minutia map.
	 */
	public static final short MAX_DIMENSION = 16383;
	/**
	 * The maximum number of deltas in {@link FMRFingerView}.
	 *
	 * @see #getDeltas() {@code Deltas}
	 */
	public static final int MAX_DELTA_COUNT = 15;
	/**
	 * The maximum number of cores in {@link FMRFingerView}.
	 *
	 * @see #getCores() {@code Cores}
	 */
	public static final int MAX_CORE_COUNT = 15;
	/**
	 * The maximum number of minutiae in {@link FMRFingerView}.
	 *
	 * @see #getMinutiae() {@code Minutiae}
	 */
	public static final int MAX_MINUTIA_COUNT = 255;
	/**
	 * Value of a ridge count that is not available.
	 */
	public static final byte RIDGE_COUNT_NOT_AVAILABLE = (byte) 0xFF;
	/**
	 * Value of a neighbor minutia index that is not available.
	 */
	public static final int NEIGHBOR_MINUTIA_NOT_AVAILABLE = -1;

	// ===========================================================
	// Flags constants
	// ===========================================================

	/**
	 * Converts old versions of fingerprint templates.
	 */
	public static final int FLAG_OLD_CONVERT = 0x20000000;
	/**
	 * Uses Neurotechnology specific fields.
	 */
	public static final int FLAG_USE_PELNENOR_FIELDS = 0x80000000;
	/**
	 * Skips Neurotechnology specific fields.
	 */
	public static final int FLAG_SKIP_PELNENOR_FIELDS = 0x40000000;
	/**
	 * Skips singular points (cores and deltas).
	 */
	public static final int FLAG_SKIP_SINGULAR_POINTS = 0x20000;
	/**
	 * Skips ridge counts information.
	 */
	public static final int FLAG_SKIP_RIDGE_COUNTS = 0x10000;
	/**
	 * Processes all extended data.
	 */
	public static final int FLAG_PROCESS_ALL_EXTENDED_DATA = 0x01000000;

	// ===========================================================
	// Finals
	// ===========================================================

	private final MinutiaCollection minutiae;
	/**
	 * Four-neighbor data grouped per minutia. It receives the minutia collection as its parent
	 * list, and its size per minutia is the constant 4 rather than a value read from native code.
	 */
	private final MinutiaFourNeighborsCollection minutiaeFourNeighbors;
	/**
	 * Eight-neighbor data grouped the same way as the four-neighbor collection, with a constant
	 * size of 8 for each minutia.
	 */
	private final MinutiaEightNeighborsCollection minutiaeEightNeighbors;
	/**
	 * Core and delta collections support get, set, append, insert, remove at index, clear and
	 * capacity through native calls. Range removal and change callbacks throw
	 * UnsupportedOperationException.
	 */
	private final CoreCollection cores;
	private final DeltaCollection deltas;
	/**
	 * Certification and quality block collections follow the same call pattern as cores and deltas
	 * and have the same unsupported operations.
	 */
	private final CertificationBlockCollection certificationBlocks;
	/**
	 * All seven collection fields are final and assigned once in the constructor, so each getter
	 * below returns the same instance on every call for a given view.
	 */
	private final QualityBlockCollection qualityBlocks;

	// ===========================================================
	// Methods
	// ===========================================================

	// --- Special ---

	/**
	 * Gets the actual runtime native type of the object.
	 *
	 * @return The actual runtime native type of the object.
	 */
	@SuppressWarnings("deprecation")
	public static NType nativeTypeOf() {
		// Out-parameter holder that the native type query fills with the handle of this type's
		// descriptor.
		HNObjectByReference phObject = new HNObjectByReference();
		// The status is checked before the handle is read, so the handle is read only after the
		// check returns.
		NResult.check(FmrFingerViewTypeOf(phObject));
		HNObject handle = phObject.getValue();
		NType type;
		try {
			// Wraps the handle as an NType. If wrapping throws, the catch block releases the
			// handle so the native reference is not held, then rethrows the same exception to the
			// caller.
			type = NObject.fromHandle(handle, true, true, NType.class);
		} catch (Throwable e) {
			unref(handle);
			throw e;
		}
		unref(null);
		return type;
	}

	/**
	 * Creates a new native finger view. The enum and NVersion are reduced to their raw int and
	 * short values for the native call, and the new handle comes back through phObject.
	 */
	private static HNObject create(BDIFStandard hStandard, NVersion bVersion) {
		HNObjectByReference phObject = new HNObjectByReference();
		// A null standard or version throws NullPointerException here, because getValue is called
		// on it before native code is reached.
		NResult.check(FmrFingerViewCreate(hStandard.getValue(), bVersion.getValue(), phObject));
		return phObject.getValue();
	}

	/**
	 * Shared by the factory in the static block and by the public constructor. The handle and
	 * addToCache flag go to NObject unchanged before any collection is built.
	 */
	private FMRFingerView(HNObject handle, boolean addToCache) {
		super(handle, addToCache);

		// Minutiae must be assigned first because the two neighbor collections below take it as
		// their parent list. Java rejects reading a blank final field before it is assigned, so
		// moving those lines above this one would not compile.
		minutiae = new MinutiaCollection(this);
		minutiaeFourNeighbors = new MinutiaFourNeighborsCollection(this, minutiae);
		minutiaeEightNeighbors = new MinutiaEightNeighborsCollection(this, minutiae);
		// The collections from here on hold only the owning view and do not depend on one another,
		// so their order is free.
		cores = new CoreCollection(this);
		deltas = new DeltaCollection(this);
		certificationBlocks = new CertificationBlockCollection(this);
		qualityBlocks = new QualityBlockCollection(this);
	}

	/**
	 * Creates a finger view of specified standard and version.
	 *
	 * @param standard	The standard that is used to store a template.
	 * @param bVersion	The version of standard that is used to store a template.
	 * @see BDIFStandard
	 */
	@Deprecated
	public FMRFingerView(BDIFStandard standard, NVersion bVersion) {
		// create runs while the constructor arguments are evaluated, so a failing native create
		// throws before any collection field is assigned. The new handle is then cached by passing
		// true.
		this(create(standard, bVersion), true);
	}

	/**
	 * Converts to NFRecord.
	 *
	 * @return NFRecord object.
	 * @see #toNFRecord(int)
	 */
	public NFRecord toNFRecord() {
		// Passes zero as the conversion value, so no bit is set in the value that reaches native
		// code.
		return toNFRecord(0);
	}

	/**
	 * Converts to NFRecord object.
	 *
	 * @param quality  Conversion flags passed to the native conversion.
	 * @return NFRecord object.
	 */
	public NFRecord toNFRecord(int quality) {
		// Receives the handle of the NFRecord that native code creates from this view.
		HNObjectByReference phObject = new HNObjectByReference();
		// The int argument is forwarded unchanged as the native uQuality value.
		NResult.check(FmrFingerViewToNFRecord(getHandle(), quality, phObject));
		HNObject handle = phObject.getValue();
		NFRecord record;
		try {
			// If converting the handle into an NFRecord throws, the handle is released before the
			// exception is rethrown, the same pattern nativeTypeOf uses.
			record = fromHandle(handle, NFRecord.class);
		} catch (Throwable e) {
			unref(handle);
			throw e;
		}
		unref(null);
		return record;
	}

	// --- Properties ---

	/**
	 * Gets the owner of this finger view.
	 *
	 * @return The owning {@link FMRecord}.
	 */
	@Override
	public final FMRecord getOwner() {
		// Narrows the owner stored by the base class. A null owner casts to null, and an owner of
		// any other class throws ClassCastException.
		return (FMRecord) super.getOwner();
	}

	/**
	 * Gets the standard of this finger view.
	 *
	 * @return The standard value.
	 * @see BDIFStandard
	 */
	public BDIFStandard getStandard() {
		IntByReference hStandard = new IntByReference();
		// Native code reports the standard as a plain int.
		NResult.check(FmrFingerViewGetStandard(getHandle(), hStandard));
		// BDIFStandard.get maps that int back to the enum constant that is returned.
		return BDIFStandard.get(hStandard.getValue());
	}

	/**
	 * Gets the version of this finger view.
	 *
	 * @return The version value.
	 */
	public NVersion getVersion() {
		ShortByReference version = new ShortByReference();
		// The version comes back as a raw short holder.
		NResult.check(FmrFingerViewGetVersion(getHandle(), version));
		// The short is wrapped unchanged in an NVersion, the same representation that create takes
		// when a view is built.
		return new NVersion(version.getValue());
	}

	/**
	 * Gets or sets capture date and time.
	 *
	 */
	public BDIFCaptureDateTime getCaptureDateAndTime() {
		// The JNA structure receives the capture date and time from native code.
		BDIFCaptureDateTimeData data = new BDIFCaptureDateTimeData();
		try {
			NResult.check(FmrFingerViewGetCaptureDateAndTime(getHandle(), data));
			// getObject converts the filled structure to the returned value. The finally block
			// below disposes the structure on both the success and the failure path, after the
			// return value has been computed.
			return data.getObject();
		} finally {
			data.dispose();
		}
	}
	/**
	 * Setter for the value read by getCaptureDateAndTime. It uses the same structure type in the
	 * opposite direction: Java fills it and native code reads it.
	 */
	public void setCaptureDateAndTime(BDIFCaptureDateTime value) {
		BDIFCaptureDateTimeData data = new BDIFCaptureDateTimeData();
		try {
			// Conversion into the structure happens inside the try block, so the structure is
			// still disposed if setObject throws.
			data.setObject(value);
			NResult.check(FmrFingerViewSetCaptureDateAndTime(getHandle(), data));
		} finally {
			data.dispose();
		}
	}

	/**
	 * Gets or sets capture device technology.
	 *
	 */
	public BDIFFPCaptureDeviceTechnology getCaptureDeviceTechnology() {
		IntByReference technology = new IntByReference();
		// Technology is exchanged with native code as an int code.
		NResult.check(FmrFingerViewGetCaptureDeviceTechnology(getHandle(), technology));
		// BDIFFPCaptureDeviceTechnology.get turns the int back into the enum constant.
		return BDIFFPCaptureDeviceTechnology.get(technology.getValue());
	}
	public void setCaptureDeviceTechnology(BDIFFPCaptureDeviceTechnology value) {
		// Sends the enum's integer value. A null argument throws NullPointerException before the
		// native call.
		NResult.check(FmrFingerViewSetCaptureDeviceTechnology(getHandle(), value.getValue()));
	}

	/**
	 * Gets or sets capture device vendor identifier.
	 *
	 * <p><b>Remarks</b><br />
	 * Can take values from {@code 0} to {@code 65535}. If the value is set out of range then an
	 * exception of type {@link IllegalArgumentException} is thrown.</p>
	 *
	 */
	public int getCaptureDeviceVendorId() {
		// The native side stores the vendor identifier in a 16-bit field, which JNA reads into a
		// signed short.
		ShortByReference vendorId = new ShortByReference();
		NResult.check(FmrFingerViewGetCaptureDeviceVendorId(getHandle(), vendorId));
		// Masking turns the signed short into the range 0 to 65535. For example, a stored short of
		// -1 reads as 65535, and 0x8000 reads as 32768.
		return vendorId.getValue() & 0xFFFF;
	}
	public void setCaptureDeviceVendorId(int value) {
		// The range is checked before the cast because a cast to short keeps only the low 16 bits.
		// Without this check, 65536 would be stored as 0 and -1 would be stored as 65535.
		if (value < 0) {
			throw new IllegalArgumentException("value is less than zero");
		} else if (value > 0xFFFF) {
			throw new IllegalArgumentException("value is greater than maximal allowed value");
		}
		// After validation the cast keeps the bit pattern. For example, 40000 becomes short
		// -25536, and the getter's mask turns it back into 40000.
		NResult.check(FmrFingerViewSetCaptureDeviceVendorId(getHandle(), (short) value));
	}

	/**
	 * Gets or sets capture device type identifier.
	 *
	 * <p><b>Remarks</b><br />
	 * Can take values from {@code 0} to {@code 65535}. If the value is set out of range then an
	 * exception of type {@link IllegalArgumentException} is thrown.</p>
	 *
	 */
	public int getCaptureDeviceTypeId() {
		ShortByReference typeId = new ShortByReference();
		NResult.check(FmrFingerViewGetCaptureDeviceTypeId(getHandle(), typeId));
		// Same unsigned reading as the vendor identifier: the short is masked with 0xFFFF, so a
		// stored 0xFFFF returns 65535 rather than -1.
		return typeId.getValue() & 0xFFFF;
	}
	public void setCaptureDeviceTypeId(int value) {
		// The 0 to 65535 check keeps the short cast below from silently wrapping values such as
		// 70000 into 4464.
		if (value < 0) {
			throw new IllegalArgumentException("value is less than zero");
		} else if (value > 0xFFFF) {
			throw new IllegalArgumentException("value is greater than maximal allowed value");
		}
		// The value reaches native code as a short, which may be negative for inputs above 32767;
		// the getter reverses this.
		NResult.check(FmrFingerViewSetCaptureDeviceTypeId(getHandle(), (short) value));
	}

	/**
	 * Gets or sets finger position.
	 *
	 */
	public BDIFFPPosition getPosition() {
		IntByReference position = new IntByReference();
		// The finger position is read from native code as an int code.
		NResult.check(FmrFingerViewGetFingerPosition(getHandle(), position));
		// BDIFFPPosition.get maps the code back to an enum constant.
		return BDIFFPPosition.get(position.getValue());
	}
	public void setPosition(BDIFFPPosition value) {
		// Writes the enum's integer code. A null position throws NullPointerException here.
		NResult.check(FmrFingerViewSetFingerPosition(getHandle(), value.getValue()));
	}

	/**
	 * Gets or sets scanning resolution in horizontal direction.
	 *
	 * <p><b>Remarks</b><br />
	 * Can take values from {@code 0} to {@code 65535}. If the value is set out of range then an
	 * exception of type {@link IllegalArgumentException} is thrown.</p>
	 *
	 */
	public int getHorzScanResolution() {
		ShortByReference resolution = new ShortByReference();
		// The native declaration names this value pixels per centimeter, exchanged as a 16-bit
		// short.
		NResult.check(FmrFingerViewGetHorzScanResolution(getHandle(), resolution));
		// The mask keeps resolutions above 32767 positive. For example, a stored short of -32768
		// reads back as 32768.
		return resolution.getValue() & 0xFFFF;
	}
	public void setHorzScanResolution(int value) {
		// The same 0 to 65535 rule as the device identifiers, enforced in Java because native code
		// receives only a truncated short.
		if (value < 0) {
			throw new IllegalArgumentException("value is less than zero");
		} else if (value > 0xFFFF) {
			throw new IllegalArgumentException("value is greater than maximal allowed value");
		}
		// Stored as the low 16 bits of the validated value.
		NResult.check(FmrFingerViewSetHorzScanResolution(getHandle(), (short) value));
	}

	/**
	 * Gets or sets scanning resolution in vertical direction.
	 *
	 * <p><b>Remarks</b><br />
	 * Can take values from {@code 0} to {@code 65535}. If the value is set out of range then an
	 * exception of type {@link IllegalArgumentException} is thrown.</p>
	 *
	 */
	public int getVertScanResolution() {
		ShortByReference resolution = new ShortByReference();
		// The vertical scan resolution uses the same pixels-per-centimeter short as the horizontal
		// one.
		NResult.check(FmrFingerViewGetVertScanResolution(getHandle(), resolution));
		// Masked to unsigned, so the full 16-bit range round-trips through setVertScanResolution.
		return resolution.getValue() & 0xFFFF;
	}
	public void setVertScanResolution(int value) {
		// Rejects negative values and values above 65535 before they are narrowed to short.
		if (value < 0) {
			throw new IllegalArgumentException("value is less than zero");
		} else if (value > 0xFFFF) {
			throw new IllegalArgumentException("value is greater than maximal allowed value");
		}
		NResult.check(FmrFingerViewSetVertScanResolution(getHandle(), (short) value));
	}

	/**
	 * Gets or sets image resolution in horizontal direction.
	 *
	 * <p><b>Remarks</b><br />
	 * Can take values from {@code 0} to {@code 65535}. If the value is set out of range then an
	 * exception of type {@link IllegalArgumentException} is thrown.</p>
	 *
	 */
	public int getHorzImageResolution() {
		ShortByReference resolution = new ShortByReference();
		// Image resolution is a separate field from scan resolution, read and written through its
		// own native functions.
		NResult.check(FmrFingerViewGetHorzImageResolution(getHandle(), resolution));
		// The unsigned mask works as in the scan resolution getters: a short of -1 becomes 65535.
		return resolution.getValue() & 0xFFFF;
	}
	public void setHorzImageResolution(int value) {
		// Validates the range so that the short cast below cannot change the value.
		if (value < 0) {
			throw new IllegalArgumentException("value is less than zero");
		} else if (value > 0xFFFF) {
			throw new IllegalArgumentException("value is greater than maximal allowed value");
		}
		NResult.check(FmrFingerViewSetHorzImageResolution(getHandle(), (short) value));
	}

	/**
	 * Gets or sets image resolution in vertical direction.
	 *
	 * <p><b>Remarks</b><br />
	 * Can take values from {@code 0} to {@code 65535}. If the value is set out of range then an
	 * exception of type {@link IllegalArgumentException} is thrown.</p>
	 *
	 */
	public int getVertImageResolution() {
		ShortByReference resolution = new ShortByReference();
		NResult.check(FmrFingerViewGetVertImageResolution(getHandle(), resolution));
		// Same unsigned conversion for the vertical image resolution.
		return resolution.getValue() & 0xFFFF;
	}
	public void setVertImageResolution(int value) {
		// Rejects values outside 0 to 65535; inside that range the value round-trips exactly
		// through the getter.
		if (value < 0) {
			throw new IllegalArgumentException("value is less than zero");
		} else if (value > 0xFFFF) {
			throw new IllegalArgumentException("value is greater than maximal allowed value");
		}
		NResult.check(FmrFingerViewSetVertImageResolution(getHandle(), (short) value));
	}

	/**
	 * Gets or sets finger impression type.
	 *
	 */
	public BDIFFPImpressionType getImpressionType() {
		IntByReference value = new IntByReference();
		// The impression type comes back as an int code.
		NResult.check(FmrFingerViewGetImpressionType(getHandle(), value));
		// BDIFFPImpressionType.get maps the code to an enum constant.
		return BDIFFPImpressionType.get(value.getValue());
	}
	public void setImpressionType(BDIFFPImpressionType value) {
		// Sends the enum's integer code. A null argument throws NullPointerException before native
		// code runs.
		NResult.check(FmrFingerViewSetImpressionType(getHandle(), value.getValue()));
	}

	/**
	 * Gets or sets size of the image in pixels in horizontal direction.
	 *
	 * <p><b>Remarks</b><br />
	 * Can take values from {@code 0} to {@code 65535}. If the value is set out of range then an
	 * exception of type {@link IllegalArgumentException} is thrown.
	 * </p>
	 */
	public int getSizeX() {
		ShortByReference sizeX = new ShortByReference();
		// The width in pixels is stored in a 16-bit native field.
		NResult.check(FmrFingerViewGetSizeX(getHandle(), sizeX));
		// Reads the width as unsigned, so widths from 32768 to 65535 are not returned as negative
		// numbers.
		return sizeX.getValue() & 0xFFFF;
	}
	public void setSizeX(int value) {
		// Only the 0 to 65535 range is checked here; any other limit on the value is left to
		// native code.
		if (value < 0) {
			throw new IllegalArgumentException("value is less than zero");
		} else if (value > 0xFFFF) {
			throw new IllegalArgumentException("value is greater than maximal allowed value");
		}
		// The validated width is narrowed to short for the native call.
		NResult.check(FmrFingerViewSetSizeX(getHandle(), (short) value));
	}

	/**
	 * Gets or sets size of the image in pixels in vertical direction.
	 *
	 * <p><b>Remarks</b><br />
	 * Can take values from {@code 0} to {@code 65535}. If the value is set out of range then an
	 * exception of type {@link IllegalArgumentException} is thrown.
	 * </p>
	 */
	public int getSizeY() {
		ShortByReference sizeY = new ShortByReference();
		NResult.check(FmrFingerViewGetSizeY(getHandle(), sizeY));
		// Height uses the same unsigned 16-bit handling as the width.
		return sizeY.getValue() & 0xFFFF;
	}
	public void setSizeY(int value) {
		// The same range check as setSizeX, applied before the short cast.
		if (value < 0) {
			throw new IllegalArgumentException("value is less than zero");
		} else if (value > 0xFFFF) {
			throw new IllegalArgumentException("value is greater than maximal allowed value");
		}
		NResult.check(FmrFingerViewSetSizeY(getHandle(), (short) value));
	}

	/**
	 * Gets or sets minutiae quality flag.
	 *
	 */
	public boolean isMinutiaeQualityFlag() {
		BooleanByReference value = new BooleanByReference();
		// The native function writes the flag into a boolean holder.
		NResult.check(FmrFingerViewGetMinutiaeQualityFlag(getHandle(), value));
		return value.getValue();
	}
	public void setMinutiaeQualityFlag(boolean value) {
		// The boolean goes straight to native code with no check in Java.
		NResult.check(FmrFingerViewSetMinutiaeQualityFlag(getHandle(), value));
	}

	/**
	 * Gets or sets ridge ending type.
	 *
	 */
	public BDIFFPMinutiaRidgeEndingType getRidgeEndingType() {
		IntByReference rtEndingType = new IntByReference();
		// The ridge ending type is exchanged as an int code.
		NResult.check(FmrFingerViewGetRidgeEndingType(getHandle(), rtEndingType));
		// BDIFFPMinutiaRidgeEndingType.get converts the code to an enum constant.
		return BDIFFPMinutiaRidgeEndingType.get(rtEndingType.getValue());
	}
	public void setRidgeEndingType(BDIFFPMinutiaRidgeEndingType value) {
		// Sends the enum's integer code. A null argument throws NullPointerException.
		NResult.check(FmrFingerViewSetRidgeEndingType(getHandle(), value.getValue()));
	}

	/**
	 * Gets finger view number.
	 *
	 */
	public int getViewNumber() {
		IntByReference viewNumber = new IntByReference();
		NResult.check(FmrFingerViewGetViewNumber(getHandle(), viewNumber));
		// Read-only: the view number comes from native code, and this class has no setter for it.
		return viewNumber.getValue();
	}

	/**
	 * Gets or sets finger quality.
	 *
	 */
	public byte getFingerQuality() {
		ByteByReference quality = new ByteByReference();
		NResult.check(FmrFingerViewGetFingerQuality(getHandle(), quality));
		// Returned as a signed Java byte with no mask, unlike the 16-bit getters. For example, a
		// stored 200 reads back as -56, and callers that need 0 to 255 can apply & 0xFF.
		return quality.getValue();
	}
	public void setFingerQuality(byte value) {
		// The byte is passed to native code as-is, so values from 128 to 255 can be given as
		// negative bytes.
		NResult.check(FmrFingerViewSetFingerQuality(getHandle(), value));
	}

	/**
	 * Gets or sets a value indicating whether this {@link FMRFingerView FMRFingerView} has four
	 * neighbor ridge counts.
	 *
	 */
	public boolean isHasFourNeighborRidgeCounts() {
		BooleanByReference value = new BooleanByReference();
		NResult.check(FmrFingerViewHasFourNeighborRidgeCounts(getHandle(), value));
		// Reports the flag stored in the native view. The four-neighbor collection's size is the
		// constant 4 whatever this flag says.
		return value.getValue();
	}
	public void setHasFourNeighborRidgeCounts(boolean value) {
		// Writes only the flag; the neighbor entries themselves are not touched.
		NResult.check(FmrFingerViewSetHasFourNeighborRidgeCounts(getHandle(), value));
	}

	/**
	 * Gets or sets a value indicating whether this {@link FMRFingerView FMRFingerView} has eight
	 * neighbor ridge counts.
	 *
	 */
	public boolean isHasEightNeighborRidgeCounts() {
		BooleanByReference value = new BooleanByReference();
		NResult.check(FmrFingerViewHasEightNeighborRidgeCounts(getHandle(), value));
		// Reports the eight-neighbor flag. The eight-neighbor collection still reports eight slots
		// per minutia whatever this flag says.
		return value.getValue();
	}
	public void setHasEightNeighborRidgeCounts(boolean value) {
		// Writes only the flag; the neighbor data stays as it is.
		NResult.check(FmrFingerViewSetHasEightNeighborRidgeCounts(getHandle(), value));
	}

	/**
	 * Gets a value indicating whether minutiae are unique.
	 *
	 */
	public boolean isValidateMinutiaeUniqueness() {
		BooleanByReference value = new BooleanByReference();
		NResult.check(FmrFingerViewValidateMinutiaeUniqueness(getHandle(), value));
		// A read-only query: native code reports whether the current minutiae are unique, and
		// nothing in the view changes.
		return value.getValue();
	}

	/**
	 * Gets the minutiae collection.
	 *
	 * @see #getMinutiaeFourNeighbors() {@code MinutiaeFourNeighbors} property
	 * @see #getMinutiaeEightNeighbors() {@code MinutiaeEightNeighbors} property
	 */
	public MinutiaCollection getMinutiae() {
		// Returns the single instance created in the constructor. The neighbor collections use
		// this same instance as their parent list.
		return minutiae;
	}

	/**
	 * Gets the four neighbors collection of the minutiae.
	 *
	 * @see #getMinutiaeEightNeighbors() {@code MinutiaeEightNeighbors} property
	 * @see #getMinutiae() {@code Minutiae} property
	 */
	public MinutiaFourNeighborsCollection getMinutiaeFourNeighbors() {
		// Same instance on every call. Neighbor slots are addressed by the minutia number from
		// getMinutiae.
		return minutiaeFourNeighbors;
	}

	/**
	 * Gets the eight neighbors collection of the minutiae.
	 *
	 * @see #getMinutiaeFourNeighbors() {@code MinutiaeFourNeighbors} property
	 * @see #getMinutiae() {@code Minutiae} property
	 */
	public MinutiaEightNeighborsCollection getMinutiaeEightNeighbors() {
		// Same instance on every call, with a fixed eight slots per minutia.
		return minutiaeEightNeighbors;
	}

	/**
	 * Gets finger view cores collection.
	 *
	 * @see #getDeltas() {@code Deltas} property
	 * @see FMRCore
	 */
	public CoreCollection getCores() {
		// Returns the constructor-built core collection. No count limit is checked in Java for it.
		return cores;
	}

	/**
	 * Gets finger view deltas collection.
	 *
	 * @see #getCores() {@code Cores} property
	 * @see FMRDelta
	 */
	public DeltaCollection getDeltas() {
		// Returns the constructor-built delta collection, shared by all callers of this view.
		return deltas;
	}

	/**
	 * Gets the quality blocks collection.
	 *
	 * @see BDIFQualityBlock
	 */
	public QualityBlockCollection getQualityBlocks() {
		// Returns the quality block collection created with this view as owner.
		return qualityBlocks;
	}

	/**
	 * Gets the certification blocks collection.
	 *
	 * @see BDIFCertificationBlock
	 */
	public CertificationBlockCollection getCertificationBlocks() {
		// Returns the certification block collection created with this view as owner.
		return certificationBlocks;
	}

	// --- Nested Types ---

	/**
	 * Collection of {@link FMRCore FMRCore} objects in a {@link FMRFingerView FMRFingerView}
	 * object.
	 */
	public static final class CoreCollection extends NStructureCollection<FMRCore, FMRCoreData> {

		/**
		 * The element class, the JNA data class and the owning view are handed to the base class,
		 * which calls the native hooks below.
		 */
		protected CoreCollection(FMRFingerView owner) {
			super(FMRCore.class, FMRCoreData.class, owner);
		}

		// ===========================================================
		// Methods
		// ===========================================================

		// --- NCollection<FMRCore> Methods ---

		@Override
		protected boolean supportsGetAll() {
			// Declares that there is no bulk read into a caller-supplied buffer; getAllNative
			// below throws to match.
			return false;
		}

		@Override
		protected boolean supportsGetAllOut() {
			// Bulk reads use getAllOutNative, where native code supplies the array pointer and the
			// element count.
			return true;
		}

		@Override
		@SuppressWarnings("deprecation")
		protected int getNative(HNObject handle, int index, FMRCoreData data) {
			// Reads the core at index into data. Index bounds are left to the native function and
			// surface through its status code.
			return FmrFingerViewGetCore(handle, index, data);
		}

		@Override
		@SuppressWarnings("deprecation")
		protected int getAllOutNative(HNObject handle, PointerByReference entries, IntByReference count) {
			// Native code writes a pointer to its core array into entries and the number of cores
			// into count.
			return FmrFingerViewGetCores(handle, entries, count);
		}

		@Override
		@SuppressWarnings("deprecation")
		protected int getAllNative(HNObject handle, NStructureArray<FMRCore, FMRCoreData> buffer, int capacity) {
			// Never reached while supportsGetAll returns false.
			throw new UnsupportedOperationException();
		}

		@Override
		@SuppressWarnings("deprecation")
		protected int setNative(HNObject handle, int index, FMRCoreData data) {
			// Overwrites the core at index with the contents of data.
			return FmrFingerViewSetCore(handle, index, data);
		}

		@Override
		protected int addNative(HNObject handle, FMRCoreData data) {
			// A plain append without an index result is not offered. supportsAddWithOutIndex
			// returns true, so appends use addWithOutIndexNative instead.
			throw new UnsupportedOperationException();
		}

		@Override
		@SuppressWarnings("deprecation")
		protected int addWithOutIndexNative(HNObject handle, FMRCoreData data, IntByReference index) {
			// Appends a core and receives its new position in index.
			return FmrFingerViewAddCoreEx(handle, data, index);
		}

		@Override
		@SuppressWarnings("deprecation")
		protected int addNative(HNObject handle, int index, FMRCoreData data) {
			// The overload that takes an index maps to native insertion at that position, not to
			// overwriting; setNative handles overwriting.
			return FmrFingerViewInsertCore(handle, index, data);
		}

		@Override
		@SuppressWarnings("deprecation")
		protected int clearNative(HNObject handle) {
			// Removes every core of this view in one native call.
			return FmrFingerViewClearCores(handle);
		}

		@Override
		@SuppressWarnings("deprecation")
		protected int getCapacityNative(HNObject handle, IntByReference capacity) {
			// Capacity is the reserved native storage, which is separate from the count returned
			// by sizeNative.
			return FmrFingerViewGetCoreCapacity(handle, capacity);
		}

		@Override
		@SuppressWarnings("deprecation")
		protected int sizeNative(HNObject handle, IntByReference count) {
			// The current number of cores comes from native code on each call; no count is cached
			// in Java.
			return FmrFingerViewGetCoreCount(handle, count);
		}

		@Override
		@SuppressWarnings("deprecation")
		protected int removeNative(HNObject handle, int index) {
			// Removes a single core. Removing a range is unsupported, so several cores must be
			// removed one index at a time.
			return FmrFingerViewRemoveCoreAt(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			// Only single-index removal exists for cores.
			throw new UnsupportedOperationException();
		}

		@Override
		@SuppressWarnings("deprecation")
		protected int setCapacityNative(HNObject handle, int capacity) {
			// Forwards the requested capacity unchanged; any limit is checked on the native side.
			return FmrFingerViewSetCoreCapacity(handle, capacity);
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
			// Core changes raise no collection-changed callbacks, so listeners cannot be attached.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected boolean supportsAddWithOutIndex() {
			// Tells the base class to append through addWithOutIndexNative, which also reports
			// where the element landed.
			return true;
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			// No object-to-collection transform is offered for cores.
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * Collection of {@link FMRDelta FMRDelta} objects in a {@link FMRFingerView FMRFingerView}
	 * object.
	 */
	public static final class DeltaCollection extends NStructureCollection<FMRDelta, FMRDeltaData> {

		protected DeltaCollection(FMRFingerView owner) {
			// Same base-class wiring as cores, with FMRDelta and FMRDeltaData as element and data
			// classes.
			super(FMRDelta.class, FMRDeltaData.class, owner);
		}

		// ===========================================================
		// Methods
		// ===========================================================

		// --- NCollection<FMRDelta> Methods ---

		@Override
		protected boolean supportsGetAll() {
			// Deltas, like cores, have no caller-buffer bulk read; the buffered getAllNative
			// throws.
			return false;
		}

		@Override
		protected boolean supportsGetAllOut() {
			// Bulk reads go through the native function that returns a pointer and a count.
			return true;
		}

		@Override
		@SuppressWarnings("deprecation")
		protected int getNative(HNObject handle, int index, FMRDeltaData data) {
			// Reads one delta at index into data.
			return FmrFingerViewGetDelta(handle, index, data);
		}

		@Override
		@SuppressWarnings("deprecation")
		protected int getAllOutNative(HNObject handle, PointerByReference entries, IntByReference count) {
			// Native code fills entries with its delta array pointer and count with the number of
			// deltas.
			return FmrFingerViewGetDeltas(handle, entries, count);
		}

		@Override
		@SuppressWarnings("deprecation")
		protected int getAllNative(HNObject handle, NStructureArray<FMRDelta, FMRDeltaData> buffer, int capacity) {
			throw new UnsupportedOperationException();
		}

		@Override
		@SuppressWarnings("deprecation")
		protected int setNative(HNObject handle, int index, FMRDeltaData data) {
			// Replaces the delta at index with data.
			return FmrFingerViewSetDelta(handle, index, data);
		}

		@Override
		protected int addNative(HNObject handle, FMRDeltaData data) {
			// Unsupported; appends use addWithOutIndexNative because supportsAddWithOutIndex
			// returns true.
			throw new UnsupportedOperationException();
		}

		@Override
		@SuppressWarnings("deprecation")
		protected int addWithOutIndexNative(HNObject handle, FMRDeltaData data, IntByReference index) {
			// Appends a delta and reports its new index through index.
			return FmrFingerViewAddDeltaEx(handle, data, index);
		}

		@Override
		@SuppressWarnings("deprecation")
		protected int addNative(HNObject handle, int index, FMRDeltaData data) {
			// Inserts at index through the native insert function.
			return FmrFingerViewInsertDelta(handle, index, data);
		}

		@Override
		@SuppressWarnings("deprecation")
		protected int clearNative(HNObject handle) {
			// Clears all deltas in one native call.
			return FmrFingerViewClearDeltas(handle);
		}

		@Override
		@SuppressWarnings("deprecation")
		protected int getCapacityNative(HNObject handle, IntByReference capacity) {
			// Reads the reserved native capacity, which can exceed the delta count.
			return FmrFingerViewGetDeltaCapacity(handle, capacity);
		}

		@Override
		@SuppressWarnings("deprecation")
		protected int sizeNative(HNObject handle, IntByReference count) {
			// The delta count is fetched from native code each time it is needed.
			return FmrFingerViewGetDeltaCount(handle, count);
		}

		@Override
		@SuppressWarnings("deprecation")
		protected int removeNative(HNObject handle, int index) {
			// Removes the delta at index; a range removal must be done as repeated single
			// removals.
			return FmrFingerViewRemoveDeltaAt(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			// Range removal is not offered for deltas.
			throw new UnsupportedOperationException();
		}

		@Override
		@SuppressWarnings("deprecation")
		protected int setCapacityNative(HNObject handle, int capacity) {
			// Passes the new capacity to native code unchanged.
			return FmrFingerViewSetDeltaCapacity(handle, capacity);
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
			// Change notifications are not offered for deltas.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected boolean supportsAddWithOutIndex() {
			// Appends go through the variant that returns the new index.
			return true;
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			// No object-to-collection transform is offered for deltas.
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * Four {@link BDIFFPMinutiaNeighbor BDIFFPMinutiaNeighbor} objects of each minutia in a
	 * {@link FMRFingerView FMRFingerView} object. The size per minutia is fixed.
	 */
	public static final class MinutiaFourNeighborsCollection extends NStructureArrayCollection<BDIFFPMinutiaNeighbor, BDIFFPMinutiaNeighborData, FMRMinutia> {

		protected MinutiaFourNeighborsCollection(FMRFingerView owner, MinutiaCollection parentList) {
			// parentList is the minutia collection, so neighbor entries are indexed first by
			// minutia number and then by slot within that minutia.
			super(BDIFFPMinutiaNeighbor.class, BDIFFPMinutiaNeighborData.class, owner, parentList);
		}

		// ===========================================================
		// Methods
		// ===========================================================

		// --- NArrayList<BDIFFPMinutiaNeighbor> Methods ---

		@Override
		protected boolean supportsGetAll() {
			// There is no caller-buffer read of one minutia's neighbors; the buffered getAllNative
			// throws.
			return false;
		}

		@Override
		protected boolean supportsGetAllOut() {
			// Per-minutia bulk reads use the native function that returns a pointer and a count.
			return true;
		}

		@Override
		@SuppressWarnings("deprecation")
		protected int getNative(HNObject handle, int minutiaNumber, int neighborIndex, BDIFFPMinutiaNeighborData data) {
			// minutiaNumber picks the minutia and neighborIndex picks the slot, which ranges from
			// 0 to 3 given the fixed size of four.
			return FmrFingerViewGetMinutiaFourNeighbor(handle, minutiaNumber, neighborIndex, data);
		}

		@Override
		@SuppressWarnings("deprecation")
		protected int getAllOutNative(HNObject handle, int minutiaNumber, PointerByReference entries, IntByReference count) {
			// Reads all four-neighbor entries of one minutia as a native array pointer plus count.
			return FmrFingerViewGetMinutiaFourNeighbors(handle, minutiaNumber, entries, count);
		}

		@Override
		@SuppressWarnings("deprecation")
		protected int getAllNative(HNObject handle, int minutiaNumber, NStructureArray<BDIFFPMinutiaNeighbor, BDIFFPMinutiaNeighborData> buffer, int capacity) {
			throw new UnsupportedOperationException();
		}

		@Override
		@SuppressWarnings("deprecation")
		protected int setNative(HNObject handle, int minutiaNumber, int neighborIndex, BDIFFPMinutiaNeighborData data) {
			// Overwriting a slot is the only way to change four-neighbor data, since every
			// structural operation below throws.
			return FmrFingerViewSetMinutiaFourNeighbor(handle, minutiaNumber, neighborIndex, data);
		}

		@Override
		protected int addNative(HNObject handle, int index, BDIFFPMinutiaNeighborData data) {
			// Neighbor slots cannot be appended: each minutia always has exactly four.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, int index, BDIFFPMinutiaNeighborData data, IntByReference outIndex) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, int minutiaNumber, int neighborIndex, BDIFFPMinutiaNeighborData data) {
			// Inserting would change the fixed size, so it is rejected like appending.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int clearNative(HNObject handle, int minutiaNumber) {
			// The slots of a minutia cannot be cleared; individual slots can be overwritten
			// through setNative.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeNative(HNObject handle, int minutiaNumber, int index) {
			// Single slots cannot be removed, for the same fixed-size reason.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeRangeNative(HNObject handle, int minutiaNumber, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		@SuppressWarnings("deprecation")
		protected int sizeNative(HNObject handle, int minutiaNumber, IntByReference count) {
			// The size is the constant 4, set without a native call, and 0 is returned as the
			// status. Every minutia reports four slots, even if its neighbors were never written.
			count.setValue(4);
			return 0;
		}

		@Override
		protected int getCapacityNative(HNObject handle, int minutiaNumber, IntByReference capacity) {
			// There is no capacity concept for a fixed-size slot group.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int minutiaNumber, int capacity) {
			throw new UnsupportedOperationException();
		}

	}

	/**
	 * Eight {@link BDIFFPMinutiaNeighbor BDIFFPMinutiaNeighbor} objects of each minutia in a
	 * {@link FMRFingerView FMRFingerView} object. The size per minutia is fixed.
	 */
	public static final class MinutiaEightNeighborsCollection extends NStructureArrayCollection<BDIFFPMinutiaNeighbor, BDIFFPMinutiaNeighborData, FMRMinutia> {

		protected MinutiaEightNeighborsCollection(FMRFingerView owner, MinutiaCollection parentList) {
			// Same wiring as the four-neighbor collection: the minutia collection is the parent
			// list, and entries are indexed per minutia.
			super(BDIFFPMinutiaNeighbor.class, BDIFFPMinutiaNeighborData.class, owner, parentList);
		}

		// ===========================================================
		// Methods
		// ===========================================================

		// --- NArrayList<BDIFFPMinutiaNeighbor> Methods ---

		@Override
		protected boolean supportsGetAll() {
			// The buffered bulk read is not offered; getAllNative throws.
			return false;
		}

		@Override
		protected boolean supportsGetAllOut() {
			// Per-minutia bulk reads use the out-pointer variant.
			return true;
		}

		@Override
		@SuppressWarnings("deprecation")
		protected int getNative(HNObject handle, int minutiaNumber, int neighborIndex, BDIFFPMinutiaNeighborData data) {
			// Reads slot neighborIndex, from 0 to 7, of the minutia numbered minutiaNumber.
			return FmrFingerViewGetMinutiaEightNeighbor(handle, minutiaNumber, neighborIndex, data);
		}

		@Override
		@SuppressWarnings("deprecation")
		protected int getAllOutNative(HNObject handle, int minutiaNumber, PointerByReference entries, IntByReference count) {
			// Native code returns the eight-neighbor array of one minutia through entries and its
			// length through count.
			return FmrFingerViewGetMinutiaEightNeighbors(handle, minutiaNumber, entries, count);
		}

		@Override
		@SuppressWarnings("deprecation")
		protected int getAllNative(HNObject handle, int minutiaNumber, NStructureArray<BDIFFPMinutiaNeighbor, BDIFFPMinutiaNeighborData> buffer, int capacity) {
			throw new UnsupportedOperationException();
		}

		@Override
		@SuppressWarnings("deprecation")
		protected int setNative(HNObject handle, int minutiaNumber, int neighborIndex, BDIFFPMinutiaNeighborData data) {
			// Writes one eight-neighbor slot; as with four neighbors, this is the only way to
			// change the data.
			return FmrFingerViewSetMinutiaEightNeighbor(handle, minutiaNumber, neighborIndex, data);
		}

		@Override
		protected int addNative(HNObject handle, int index, BDIFFPMinutiaNeighborData data) {
			// Appending is rejected because each minutia always has eight slots.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, int index, BDIFFPMinutiaNeighborData data, IntByReference outIndex) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, int minutiaNumber, int neighborIndex, BDIFFPMinutiaNeighborData data) {
			// Inserting is rejected for the same fixed-size reason.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int clearNative(HNObject handle, int minutiaNumber) {
			// Clearing is not offered; overwrite slots individually with setNative instead.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeNative(HNObject handle, int minutiaNumber, int index) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeRangeNative(HNObject handle, int minutiaNumber, int index, int count) {
			// Range removal would break the fixed count and is not offered.
			throw new UnsupportedOperationException();
		}

		@Override
		@SuppressWarnings("deprecation")
		protected int sizeNative(HNObject handle, int minutiaNumber, IntByReference count) {
			// The size is the constant 8, and 0 is returned as the status without a native call,
			// for any minutia number.
			count.setValue(8);
			return 0;
		}

		@Override
		protected int getCapacityNative(HNObject handle, int minutiaNumber, IntByReference capacity) {
			// Capacity does not apply to the fixed eight slots.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int minutiaNumber, int capacity) {
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * Collection of {@link FMRMinutia FMRMinutia} objects in a {@link FMRFingerView FMRFingerView}
	 * object.
	 */
	public static final class MinutiaCollection extends NStructureCollection<FMRMinutia, FMRMinutiaData> {

		protected MinutiaCollection(FMRFingerView owner) {
			// Minutiae use FMRMinutia as element class and FMRMinutiaData for native transfer.
			// Both neighbor collections use this instance as their parent.
			super(FMRMinutia.class, FMRMinutiaData.class, owner);
		}

		// ===========================================================
		// Methods
		// ===========================================================

		// --- NCollection<FMRMinutia> Methods ---

		@Override
		protected boolean supportsGetAll() {
			// No caller-buffer bulk read; getAllNative throws.
			return false;
		}

		@Override
		protected boolean supportsGetAllOut() {
			// Bulk reads use the native pointer-and-count function.
			return true;
		}

		@Override
		@SuppressWarnings("deprecation")
		protected int getNative(HNObject handle, int index, FMRMinutiaData data) {
			// Reads one minutia at index into data.
			return FmrFingerViewGetMinutia(handle, index, data);
		}

		@Override
		@SuppressWarnings("deprecation")
		protected int getAllOutNative(HNObject handle, PointerByReference entries, IntByReference count) {
			// Native code writes its minutia array pointer into entries and the number of minutiae
			// into count.
			return FmrFingerViewGetMinutiae(handle, entries, count);
		}

		@Override
		@SuppressWarnings("deprecation")
		protected int getAllNative(HNObject handle, NStructureArray<FMRMinutia, FMRMinutiaData> buffer, int capacity) {
			throw new UnsupportedOperationException();
		}

		@Override
		@SuppressWarnings("deprecation")
		protected int setNative(HNObject handle, int index, FMRMinutiaData data) {
			// Replaces the minutia at index with data. Its neighbor slots are read and written
			// separately through the neighbor collections.
			return FmrFingerViewSetMinutia(handle, index, data);
		}

		@Override
		protected int addNative(HNObject handle, FMRMinutiaData data) {
			// Unsupported; appends use addWithOutIndexNative because supportsAddWithOutIndex
			// returns true.
			throw new UnsupportedOperationException();
		}

		@Override
		@SuppressWarnings("deprecation")
		protected int addWithOutIndexNative(HNObject handle, FMRMinutiaData data, IntByReference index) {
			// Appends a minutia and reports the position assigned to it through index.
			return FmrFingerViewAddMinutiaEx(handle, data, index);
		}

		@Override
		@SuppressWarnings("deprecation")
		protected int addNative(HNObject handle, int index, FMRMinutiaData data) {
			// Inserts a minutia at index through the native insert function.
			return FmrFingerViewInsertMinutia(handle, index, data);
		}

		@Override
		@SuppressWarnings("deprecation")
		protected int clearNative(HNObject handle) {
			// Clears all minutiae in one native call.
			return FmrFingerViewClearMinutiae(handle);
		}

		@Override
		@SuppressWarnings("deprecation")
		protected int getCapacityNative(HNObject handle, IntByReference capacity) {
			// Reads the reserved native capacity, which is separate from the minutia count.
			return FmrFingerViewGetMinutiaCapacity(handle, capacity);
		}

		@Override
		@SuppressWarnings("deprecation")
		protected int sizeNative(HNObject handle, IntByReference count) {
			// The minutia count is read from native code on each call. No limit such as
			// MAX_MINUTIA_COUNT is checked in Java.
			return FmrFingerViewGetMinutiaCount(handle, count);
		}

		@Override
		@SuppressWarnings("deprecation")
		protected int removeNative(HNObject handle, int index) {
			// Removes one minutia; several must be removed one index at a time because range
			// removal throws.
			return FmrFingerViewRemoveMinutiaAt(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		@SuppressWarnings("deprecation")
		protected int setCapacityNative(HNObject handle, int capacity) {
			// The capacity request is forwarded unchanged to native code.
			return FmrFingerViewSetMinutiaCapacity(handle, capacity);
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
			// No collection-changed callbacks exist for minutiae.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected boolean supportsAddWithOutIndex() {
			// Appends go through the variant that reports the new index.
			return true;
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			// No object-to-collection transform is offered for minutiae.
			throw new UnsupportedOperationException();
		}

	}

	/**
	 * Collection of {@link BDIFCertificationBlock BDIFCertificationBlock} objects in a
	 * {@link FMRFingerView FMRFingerView} object.
	 */
	public static final class CertificationBlockCollection extends NStructureCollection<BDIFCertificationBlock, BDIFCertificationBlockData> {

		protected CertificationBlockCollection(FMRFingerView owner) {
			// Certification blocks use BDIFCertificationBlockData for the native transfer of each
			// element.
			super(BDIFCertificationBlock.class, BDIFCertificationBlockData.class, owner);
		}

		// ===========================================================
		// Methods
		// ===========================================================

		// --- NCollection<BDIFCertificationBlock> Methods ---

		@Override
		protected boolean supportsGetAll() {
			// No caller-buffer bulk read; the buffered getAllNative throws.
			return false;
		}

		@Override
		protected boolean supportsGetAllOut() {
			// Bulk reads use the native pointer-and-count function.
			return true;
		}

		@Override
		@SuppressWarnings("deprecation")
		protected int getNative(HNObject handle, int index, BDIFCertificationBlockData data) {
			// Reads the certification block at index into data.
			return FmrFingerViewGetCertificationBlock(handle, index, data);
		}

		@Override
		@SuppressWarnings("deprecation")
		protected int getAllOutNative(HNObject handle, PointerByReference entries, IntByReference count) {
			// Native code returns a pointer to all certification blocks along with their count.
			return FmrFingerViewGetCertificationBlocks(handle, entries, count);
		}

		@Override
		@SuppressWarnings("deprecation")
		protected int getAllNative(HNObject handle, NStructureArray<BDIFCertificationBlock, BDIFCertificationBlockData> buffer, int capacity) {
			throw new UnsupportedOperationException();
		}

		@Override
		@SuppressWarnings("deprecation")
		protected int setNative(HNObject handle, int index, BDIFCertificationBlockData data) {
			// Overwrites the certification block at index.
			return FmrFingerViewSetCertificationBlock(handle, index, data);
		}

		@Override
		protected int addNative(HNObject handle, BDIFCertificationBlockData data) {
			// Unsupported; appends use addWithOutIndexNative because supportsAddWithOutIndex
			// returns true.
			throw new UnsupportedOperationException();
		}

		@Override
		@SuppressWarnings("deprecation")
		protected int addWithOutIndexNative(HNObject handle, BDIFCertificationBlockData data, IntByReference index) {
			// The native append reports the new index in the same way the Ex functions for
			// minutiae, cores and deltas do.
			return FmrFingerViewAddCertificationBlock(handle, data, index);
		}

		@Override
		@SuppressWarnings("deprecation")
		protected int addNative(HNObject handle, int index, BDIFCertificationBlockData data) {
			// Inserts a certification block at index.
			return FmrFingerViewInsertCertificationBlock(handle, index, data);
		}

		@Override
		@SuppressWarnings("deprecation")
		protected int clearNative(HNObject handle) {
			// Removes every certification block in one call.
			return FmrFingerViewClearCertificationBlocks(handle);
		}

		@Override
		@SuppressWarnings("deprecation")
		protected int getCapacityNative(HNObject handle, IntByReference capacity) {
			// Reads the reserved native capacity for certification blocks.
			return FmrFingerViewGetCertificationBlockCapacity(handle, capacity);
		}

		@Override
		@SuppressWarnings("deprecation")
		protected int sizeNative(HNObject handle, IntByReference count) {
			// The count comes from native code on each call.
			return FmrFingerViewGetCertificationBlockCount(handle, count);
		}

		@Override
		@SuppressWarnings("deprecation")
		protected int removeNative(HNObject handle, int index) {
			// Removes a single certification block at index.
			return FmrFingerViewRemoveCertificationBlockAt(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		@SuppressWarnings("deprecation")
		protected int setCapacityNative(HNObject handle, int capacity) {
			// Forwards the capacity request to native code.
			return FmrFingerViewSetCertificationBlockCapacity(handle, capacity);
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
			// Certification blocks raise no change callbacks.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected boolean supportsAddWithOutIndex() {
			// Appends use the index-reporting path.
			return true;
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * Collection of {@link BDIFQualityBlock BDIFQualityBlock} objects in a
	 * {@link FMRFingerView FMRFingerView} object.
	 */
	public static final class QualityBlockCollection extends NStructureCollection<BDIFQualityBlock, BDIFQualityBlockData> {

		protected QualityBlockCollection(FMRFingerView owner) {
			// Quality blocks are transferred through BDIFQualityBlockData structures.
			super(BDIFQualityBlock.class, BDIFQualityBlockData.class, owner);
		}

		// ===========================================================
		// Methods
		// ===========================================================

		// --- NCollection<BDIFQualityBlock> Methods ---

		@Override
		protected boolean supportsGetAll() {
			// No caller-buffer bulk read; the buffered getAllNative throws.
			return false;
		}

		@Override
		protected boolean supportsGetAllOut() {
			// Bulk reads use the native pointer-and-count function.
			return true;
		}

		@Override
		@SuppressWarnings("deprecation")
		protected int getNative(HNObject handle, int index, BDIFQualityBlockData dat) {
			// Reads the quality block at index into dat.
			return FmrFingerViewGetQualityBlock(handle, index, dat);
		}

		@Override
		@SuppressWarnings("deprecation")
		protected int getAllOutNative(HNObject handle, PointerByReference entries, IntByReference count) {
			// Native code writes the quality block array pointer into entries and its length into
			// count.
			return FmrFingerViewGetQualityBlocks(handle, entries, count);
		}

		@Override
		@SuppressWarnings("deprecation")
		protected int getAllNative(HNObject handle, NStructureArray<BDIFQualityBlock, BDIFQualityBlockData> buffer, int capacity) {
			throw new UnsupportedOperationException();
		}

		@Override
		@SuppressWarnings("deprecation")
		protected int setNative(HNObject handle, int index, BDIFQualityBlockData dat) {
			// Replaces the quality block at index with dat.
			return FmrFingerViewSetQualityBlock(handle, index, dat);
		}

		@Override
		protected int addNative(HNObject handle, BDIFQualityBlockData dat) {
			// Unsupported; appends go through addWithOutIndexNative.
			throw new UnsupportedOperationException();
		}

		@Override
		@SuppressWarnings("deprecation")
		protected int addWithOutIndexNative(HNObject handle, BDIFQualityBlockData dat, IntByReference index) {
			// Appends a quality block and reports its new index through index.
			return FmrFingerViewAddQualityBlock(handle, dat, index);
		}

		@Override
		@SuppressWarnings("deprecation")
		protected int addNative(HNObject handle, int index, BDIFQualityBlockData dat) {
			// Inserts a quality block at index.
			return FmrFingerViewInsertQualityBlock(handle, index, dat);
		}

		@Override
		@SuppressWarnings("deprecation")
		protected int clearNative(HNObject handle) {
			// Removes all quality blocks in one native call.
			return FmrFingerViewClearQualityBlocks(handle);
		}

		@Override
		@SuppressWarnings("deprecation")
		protected int getCapacityNative(HNObject handle, IntByReference capacity) {
			// Reads the reserved native capacity for quality blocks.
			return FmrFingerViewGetQualityBlockCapacity(handle, capacity);
		}

		@Override
		@SuppressWarnings("deprecation")
		protected int sizeNative(HNObject handle, IntByReference count) {
			// The quality block count is read from native code each time it is needed.
			return FmrFingerViewGetQualityBlockCount(handle, count);
		}

		@Override
		@SuppressWarnings("deprecation")
		protected int removeNative(HNObject handle, int index) {
			// Removes a single quality block; range removal throws.
			return FmrFingerViewRemoveQualityBlockAt(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		@SuppressWarnings("deprecation")
		protected int setCapacityNative(HNObject handle, int capacity) {
			// Passes the capacity request to native code unchanged.
			return FmrFingerViewSetQualityBlockCapacity(handle, capacity);
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
			// Quality blocks raise no change callbacks.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected boolean supportsAddWithOutIndex() {
			// Appends use the index-reporting path.
			return true;
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			// No object-to-collection transform is offered for quality blocks.
			throw new UnsupportedOperationException();
		}

	}

	// ===========================================================
	// JNA Methods
	// ===========================================================

	private static native int FmrFingerViewTypeOf(HNObjectByReference phObject);

	/**
	 * Takes the standard as an int and the version as a short, matching the values create extracts
	 * from BDIFStandard and NVersion. The new handle is written into phObject.
	 */
	private static native int FmrFingerViewCreate(int hStandard, short bVersion, HNObjectByReference phObject);

	/**
	 * uQuality receives the int given to toNFRecord, and phOutputRecord receives the new record
	 * handle.
	 */
	private static native int FmrFingerViewToNFRecord(HNObject hObject, int uQuality, HNObjectByReference phOutputRecord);

	/**
	 * The getter and setter share one structure type: native code fills it here and reads it in
	 * the setter.
	 */
	private static native int FmrFingerViewGetCaptureDateAndTime(HNObject hObject, BDIFCaptureDateTimeData pCaptureTime);

	private static native int FmrFingerViewSetCaptureDateAndTime(HNObject hObject, BDIFCaptureDateTimeData pCaptureTime);

	/**
	 * Device technology travels as an int code in both directions.
	 */
	private static native int FmrFingerViewGetCaptureDeviceTechnology(HNObject hObject, IntByReference pCaptureDeviceTechId);

	private static native int FmrFingerViewSetCaptureDeviceTechnology(HNObject hObject, int CaptureDeviceTechId);

	/**
	 * Vendor and type identifiers are 16-bit values. The Java wrappers mask reads and range-check
	 * writes around these short parameters.
	 */
	private static native int FmrFingerViewGetCaptureDeviceVendorId(HNObject hObject, ShortByReference pCaptureDeviceVendorId);

	private static native int FmrFingerViewSetCaptureDeviceVendorId(HNObject hObject, short CaptureDeviceVendorId);

	private static native int FmrFingerViewGetCaptureDeviceTypeId(HNObject hObject, ShortByReference pCaptureDeviceTypeId);

	private static native int FmrFingerViewSetCaptureDeviceTypeId(HNObject hObject, short CaptureDeviceTypeId);

	/**
	 * The finger position is an int code on both the read and the write side.
	 */
	private static native int FmrFingerViewGetFingerPosition(HNObject hObject, IntByReference fingerPosition);

	private static native int FmrFingerViewSetFingerPosition(HNObject hObject, int fingerPosition);

	/**
	 * All four resolution functions exchange a short that the parameter names describe as pixels
	 * per centimeter.
	 */
	private static native int FmrFingerViewGetHorzScanResolution(HNObject hObject, ShortByReference pPixelsPerCentimeter);

	private static native int FmrFingerViewSetHorzScanResolution(HNObject hObject, short PixelsPerCentimeter);

	private static native int FmrFingerViewGetVertScanResolution(HNObject hObject, ShortByReference pPixelsPerCentimeter);

	private static native int FmrFingerViewSetVertScanResolution(HNObject hObject, short PixelsPerCentimeter);

	private static native int FmrFingerViewGetHorzImageResolution(HNObject hObject, ShortByReference pPixelsPerCentimeter);

	private static native int FmrFingerViewSetHorzImageResolution(HNObject hObject, short PixelsPerCentimeter);

	private static native int FmrFingerViewGetVertImageResolution(HNObject hObject, ShortByReference pPixelsPerCentimeter);

	private static native int FmrFingerViewSetVertImageResolution(HNObject hObject, short PixelsPerCentimeter);

	private static native int FmrFingerViewGetImpressionType(HNObject hObject, IntByReference pImpressionType);

	private static native int FmrFingerViewSetImpressionType(HNObject hObject, int ImpressionType);

	/**
	 * Image width and height are 16-bit shorts, read unsigned by the Java getters.
	 */
	private static native int FmrFingerViewGetSizeX(HNObject hObject, ShortByReference pSizeX);

	private static native int FmrFingerViewSetSizeX(HNObject hObject, short SizeX);

	private static native int FmrFingerViewGetSizeY(HNObject hObject, ShortByReference pSizeY);

	private static native int FmrFingerViewSetSizeY(HNObject hObject, short SizeY);

	/**
	 * Booleans are returned through BooleanByReference and written as plain boolean arguments.
	 */
	private static native int FmrFingerViewGetMinutiaeQualityFlag(HNObject hObject, BooleanByReference pQualityFlag);

	private static native int FmrFingerViewSetMinutiaeQualityFlag(HNObject hObject, boolean QualityFlag);

	private static native int FmrFingerViewGetRidgeEndingType(HNObject hObject, IntByReference pRidgeEndingType);

	private static native int FmrFingerViewSetRidgeEndingType(HNObject hObject, int RidgeEndingType);

	/**
	 * Only a getter is declared for the view number.
	 */
	private static native int FmrFingerViewGetViewNumber(HNObject hObject, IntByReference pViewNumber);

	/**
	 * Finger quality is a single signed byte in both directions.
	 */
	private static native int FmrFingerViewGetFingerQuality(HNObject hObject, ByteByReference pFingerQuality);

	private static native int FmrFingerViewSetFingerQuality(HNObject hObject, byte FingerQuality);

	private static native int FmrFingerViewHasFourNeighborRidgeCounts(HNObject hObject, BooleanByReference pHasFourNeighborRidgeCounts);

	private static native int FmrFingerViewSetHasFourNeighborRidgeCounts(HNObject hObject, boolean HasFourNeighborRidgeCounts);

	private static native int FmrFingerViewHasEightNeighborRidgeCounts(HNObject hObject, BooleanByReference pHasEightNeighborRidgeCounts);

	private static native int FmrFingerViewSetHasEightNeighborRidgeCounts(HNObject hObject, boolean HasEightNeighborRidgeCounts);

	/**
	 * A query only; there is no matching setter.
	 */
	private static native int FmrFingerViewValidateMinutiaeUniqueness(HNObject hObject, BooleanByReference pValidateMinutiaeUniqueness);

	private static native int FmrFingerViewGetStandard(HNObject hObject, IntByReference pStandard);

	private static native int FmrFingerViewGetVersion(HNObject hObject, ShortByReference pVersion);

	/**
	 * The collection read functions share one shape: ppArray receives a pointer to the native
	 * element array and pCount its length.
	 */
	private static native int FmrFingerViewGetMinutiae(HNObject hObject, PointerByReference ppArray, IntByReference pCount);

	private static native int FmrFingerViewClearMinutiae(HNObject hObject);

	private static native int FmrFingerViewRemoveMinutiaAt(HNObject hObject, int index);

	private static native int FmrFingerViewSetMinutia(HNObject hObject, int index, FMRMinutiaData pBioObject);

	private static native int FmrFingerViewInsertMinutia(HNObject hObject, int index, FMRMinutiaData pBioObject);

	private static native int FmrFingerViewGetMinutia(HNObject hObject, int index, FMRMinutiaData pBioObject);

	/**
	 * The Ex append functions write the index of the new element into pIndex.
	 */
	private static native int FmrFingerViewAddMinutiaEx(HNObject hObject, FMRMinutiaData pBioObject, IntByReference pIndex);

	private static native int FmrFingerViewGetMinutiaCapacity(HNObject hObject, IntByReference pCapacity);

	private static native int FmrFingerViewSetMinutiaCapacity(HNObject hObject, int capacity);

	private static native int FmrFingerViewGetMinutiaCount(HNObject hObject, IntByReference pCount);

	private static native int FmrFingerViewGetCores(HNObject hObject, PointerByReference ppArray, IntByReference pCount);

	private static native int FmrFingerViewClearCores(HNObject hObject);

	private static native int FmrFingerViewRemoveCoreAt(HNObject hObject, int index);

	private static native int FmrFingerViewSetCore(HNObject hObject, int index, FMRCoreData pBioObject);

	private static native int FmrFingerViewInsertCore(HNObject hObject, int index, FMRCoreData pBioObject);

	private static native int FmrFingerViewGetCore(HNObject hObject, int index, FMRCoreData pBioObject);

	private static native int FmrFingerViewAddCoreEx(HNObject hObject, FMRCoreData pBioObject, IntByReference pIndex);

	/**
	 * Capacity functions read into or write from a plain int, separately from the count functions.
	 */
	private static native int FmrFingerViewGetCoreCapacity(HNObject hObject, IntByReference pCapacity);

	private static native int FmrFingerViewSetCoreCapacity(HNObject hObject, int capacity);

	private static native int FmrFingerViewGetCoreCount(HNObject hObject, IntByReference pCount);

	private static native int FmrFingerViewGetDeltas(HNObject hObject, PointerByReference ppArray, IntByReference pCount);

	private static native int FmrFingerViewClearDeltas(HNObject hObject);

	private static native int FmrFingerViewRemoveDeltaAt(HNObject hObject, int index);

	private static native int FmrFingerViewSetDelta(HNObject hObject, int index, FMRDeltaData pBioObject);

	private static native int FmrFingerViewInsertDelta(HNObject hObject, int index, FMRDeltaData pBioObject);

	private static native int FmrFingerViewGetDelta(HNObject hObject, int index, FMRDeltaData pBioObject);

	private static native int FmrFingerViewAddDeltaEx(HNObject hObject, FMRDeltaData pBioObject, IntByReference pIndex);

	private static native int FmrFingerViewGetDeltaCapacity(HNObject hObject, IntByReference pCapacity);

	private static native int FmrFingerViewSetDeltaCapacity(HNObject hObject, int capacity);

	private static native int FmrFingerViewGetDeltaCount(HNObject hObject, IntByReference pCount);

	/**
	 * Neighbor functions take the minutia index first; the single-entry variants also take a
	 * neighbor index.
	 */
	private static native int FmrFingerViewGetMinutiaFourNeighbors(HNObject hObject, int MinutiaIndex, PointerByReference ppNeighborsArray, IntByReference pCount);

	private static native int FmrFingerViewSetMinutiaFourNeighbor(HNObject hObject, int MinutiaIndex, int NeighborIndex, BDIFFPMinutiaNeighborData pBioObject);

	private static native int FmrFingerViewGetMinutiaFourNeighbor(HNObject hObject, int MinutiaIndex, int NeighborIndex, BDIFFPMinutiaNeighborData pNeighbor);

	private static native int FmrFingerViewGetMinutiaEightNeighbors(HNObject hObject, int MinutiaIndex, PointerByReference ppNeighborsArray, IntByReference pCount);

	private static native int FmrFingerViewSetMinutiaEightNeighbor(HNObject hObject, int MinutiaIndex, int NeighborIndex, BDIFFPMinutiaNeighborData pBioObject);

	private static native int FmrFingerViewGetMinutiaEightNeighbor(HNObject hObject, int MinutiaIndex, int NeighborIndex, BDIFFPMinutiaNeighborData pNeighbor);

	private static native int FmrFingerViewGetCertificationBlocks(HNObject hObject, PointerByReference ppArray, IntByReference pCount);

	private static native int FmrFingerViewClearCertificationBlocks(HNObject hObject);

	private static native int FmrFingerViewRemoveCertificationBlockAt(HNObject hObject, int index);

	private static native int FmrFingerViewSetCertificationBlock(HNObject hObject, int index, BDIFCertificationBlockData pCertificationBlockObj);

	private static native int FmrFingerViewInsertCertificationBlock(HNObject hObject, int index, BDIFCertificationBlockData pCertificationBlockObj);

	private static native int FmrFingerViewGetCertificationBlock(HNObject hObject, int index, BDIFCertificationBlockData pCertificationBlockObj);

	/**
	 * Certification and quality block appends have no Ex suffix but report the new index through
	 * pIndex in the same way.
	 */
	private static native int FmrFingerViewAddCertificationBlock(HNObject hObject, BDIFCertificationBlockData pCertificationBlockObj, IntByReference pIndex);

	private static native int FmrFingerViewGetCertificationBlockCapacity(HNObject hObject, IntByReference pCapacity);

	private static native int FmrFingerViewSetCertificationBlockCapacity(HNObject hObject, int capacity);

	private static native int FmrFingerViewGetCertificationBlockCount(HNObject hObject, IntByReference pCount);

	private static native int FmrFingerViewGetQualityBlocks(HNObject hObject, PointerByReference ppArray, IntByReference pCount);

	private static native int FmrFingerViewClearQualityBlocks(HNObject hObject);

	private static native int FmrFingerViewRemoveQualityBlockAt(HNObject hObject, int index);

	private static native int FmrFingerViewSetQualityBlock(HNObject hObject, int index, BDIFQualityBlockData pQualityBlockObj);

	private static native int FmrFingerViewInsertQualityBlock(HNObject hObject, int index, BDIFQualityBlockData pQualityBlockObj);

	private static native int FmrFingerViewGetQualityBlock(HNObject hObject, int index, BDIFQualityBlockData pQualityBlockObj);

	/**
	 * Appends one quality block and writes its position into pIndex.
	 */
	private static native int FmrFingerViewAddQualityBlock(HNObject hObject, BDIFQualityBlockData pQualityBlockObj, IntByReference pIndex);

	private static native int FmrFingerViewGetQualityBlockCapacity(HNObject hObject, IntByReference pCapacity);

	private static native int FmrFingerViewSetQualityBlockCapacity(HNObject hObject, int capacity);

	/**
	 * Reads the number of quality blocks into pCount; QualityBlockCollection.sizeNative relies on
	 * it.
	 */
	private static native int FmrFingerViewGetQualityBlockCount(HNObject hObject, IntByReference pCount);
}
