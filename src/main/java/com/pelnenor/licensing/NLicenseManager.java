package com.pelnenor.licensing;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.io.IOException;
import java.util.Objects;

/**
 * Licensing manager. Provides static methods for easy licensing management.
 * Can not be instantiated.
 *
 */
public final class NLicenseManager extends NObject {

	static {
		// Binds the private native methods below to the licensing library by name. The NTypeMap
		// registration supplies the factory that wraps native handles as this class.
		Native.register(NLicenseManager.class, NLicensing.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pTypeHandle) {
				return NLicenseManagerTypeOf(pTypeHandle);
			}
		}, NLicenseManager.class,
				new FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				// incRef is false, so the wrapper takes over the reference the handle already
				// carries instead of adding one.
				return new NLicenseManager(handle, false);
			}
		}, NLicManDongle.class, NLicenseProductInfo.class, NLicManDongleUpdateTicketInfo.class, NLicenseType.class);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference pTypeHandle = new HNObjectByReference();
		NResult.check(NLicenseManagerTypeOf(pTypeHandle));
		HNObject typeHandle = pTypeHandle.getValue();
		try {
			NType type = NObject.fromHandle(typeHandle, true, true, NType.class);
			// ownership of the handle passes to the returned object
			typeHandle = null;
			return type;
		} finally {
			NObject.unref(typeHandle);
		}
	}

	/**
	 * Private, so instances come only from the FromHandle factory registered above.
	 */
	private NLicenseManager(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

	/**
	 * Initializes the licensing module.
	 */
	public static void initialize() {
		NResult.check(NLicManInitialize());
	}

	/**
	 * Returns an array of supported product IDs.
	 *
	 * @return Product IDs
	 */
	public static int[] getProductIDs() {
		PointerByReference pIds = new PointerByReference();
		// The first call, with null, reports only the count as a non-negative result code. The
		// second call fills pIds with a native buffer holding that many ints.
		int count = NLicManGetProductIds(null);
		NResult.check(count);
		NResult.check(NLicManGetProductIds(pIds));
		Pointer ids = pIds.getValue();
		try {
			// With a count of 3 this reads 12 bytes. The buffer is freed in finally even if
			// reading fails.
			return ids.getIntArray(0, count);
		} finally {
			NCore.free(ids);
		}
	}

	/**
	 * Checks if license of the specified type is supported for the given product ID.
	 *
	 * @param productID Product ID
	 * @param licenseType License type
	 * @return True if specified license type is supported for specified product. False otherwise.
	 */
	public static boolean isLicenseTypeSupported(int productID, NLicenseType licenseType) {
		// Fails fast with a NullPointerException naming the parameter, before getValue would be
		// called.
		Objects.requireNonNull(licenseType, "licenseType");
		BooleanByReference supported = new BooleanByReference();
		NResult.check(NLicManIsLicenseTypeSupported(productID, licenseType.getValue(), supported));
		return supported.getValue();
	}

	/**
	 * Gets a short product name for the specified product info.
	 *
	 * @param productInfo Product info for which name will be acquired.
	 * @return Short product name.
	 */
	public static String getShortProductName(NLicenseProductInfo productInfo) {
		Objects.requireNonNull(productInfo, "productInfo");

		HNStringByReference pName = new HNStringByReference();
		// The native side allocates the name. It is freed in finally after conversion, even when
		// conversion throws.
		NResult.check(NLicManGetShortProductNameForProductInfoN(productInfo.getHandle(), pName));
		try {
			return NTypes.toString(pName.getValue());
		} finally {
			NTypes.free(pName.getValue());
		}
	}

	/**
	 * Gets a short product name for the specified product ID and license type.
	 *
	 * @param productID Product ID.
	 * @param licenseType License type.
	 * @return Short product name.
	 */
	public static String getShortProductName(int productID, NLicenseType licenseType) {
		Objects.requireNonNull(licenseType, "licenseType");
		
		HNStringByReference pName = new HNStringByReference();
		NResult.check(NLicManGetShortProductNameN(productID, licenseType.getValue(), pName));
		try {
			return NTypes.toString(pName.getValue());
		} finally {
			NTypes.free(pName.getValue());
		}
	}

	/**
	 * Gets a long product name for the specified product info.
	 *
	 * @param productInfo Product info for which name will be acquired.
	 * @return Long product name.
	 */
	public static String getLongProductName(NLicenseProductInfo productInfo) {
		Objects.requireNonNull(productInfo, "productInfo");
		
		HNStringByReference pName = new HNStringByReference();
		NResult.check(NLicManGetLongProductNameForProductInfoN(productInfo.getHandle(), pName));
		try {
			return NTypes.toString(pName.getValue());
		} finally {
			NTypes.free(pName.getValue());
		}
	}

	/**
	 * Gets a long product name for the specified product ID and license type.
	 *
	 * @param productID Product ID.
	 * @param licenseType License type.
	 * @return Long product name.
	 */
	public static String getLongProductName(int productID, NLicenseType licenseType) {
		Objects.requireNonNull(licenseType, "licenseType");
		
		HNStringByReference pName = new HNStringByReference();
		NResult.check(NLicManGetLongProductNameN(productID, licenseType.getValue(), pName));
		try {
			return NTypes.toString(pName.getValue());
		} finally {
			NTypes.free(pName.getValue());
		}
	}

	public static boolean getTrialMode() {
		// TrialMode is a static property, read through the type object with a null instance. The
		// name must match the native property.
		return nativeTypeOf().getPropertyValue(null, "TrialMode", Boolean.class);
	}

	public static void setTrialMode(boolean trialMode) {
		nativeTypeOf().setPropertyValue(null, "TrialMode", trialMode);
	}

	public static String getWritableStoragePath() {
		HNStringByReference pPath = new HNStringByReference();
		NResult.check(NLicManGetWritableStoragePath(pPath));
		try {
			return NTypes.toString(pPath.getValue());
		} finally {
			NTypes.free(pPath.getValue());
		}
	}

	public static void setWritableStoragePathN(String path) {
		// The wrapper's native string is disposed after the call, whether or not the check throws.
		NStringWrapper pPath = new NStringWrapper(path);
		try {
			NResult.check(NLicManSetWritableStoragePathN(pPath.getHandle()));
		} finally {
			pPath.dispose();
		}
	}

	public static String getProxyHost() {
		HNStringByReference pHost = new HNStringByReference();
		NResult.check(NLicManGetProxyHost(pHost));
		try {
			return NTypes.toString(pHost.getValue());
		} finally {
			NTypes.free(pHost.getValue());
		}
	}

	public static void setProxyHostN(String host) {
		NStringWrapper pHost = new NStringWrapper(host);
		try {
			NResult.check(NLicManSetProxyHostN(pHost.getHandle()));
		} finally {
			pHost.dispose();
		}
	}

	public static int getProxyPort() {
		IntByReference port = new IntByReference();
		// The port is read only after the result code has passed the check.
		NResult.check(NLicManGetProxyPort(port));
		return port.getValue();
	}

	public static void setProxyPort(int port) {
		NResult.check(NLicManSetProxyPort(port));
	}

	/**
	 * Finds first dongle.
	 *
	 * @return Dongle.
	 */
	public static NLicManDongle findFirstDongle() {
		HNObjectByReference pDongle = new HNObjectByReference();
		// Same ownership hand-off as nativeTypeOf: dongle is nulled once wrapped, so unref in
		// finally only releases a handle that fromHandle failed to wrap.
		NResult.check(NLicManFindFirstDongle(pDongle));
		HNObject dongle = pDongle.getValue();
		try {
			NLicManDongle result = NObject.fromHandle(dongle, NLicManDongle.class);
			dongle = null;
			return result;
		} finally {
			unref(dongle);
		}
	}

	/**
	 * Finds next dongle.
	 *
	 * @return Dongle.
	 */
	public static NLicManDongle findNextDongle() {
		HNObjectByReference pDongle = new HNObjectByReference();
		NResult.check(NLicManFindNextDongle(pDongle));
		HNObject dongle = pDongle.getValue();
		try {
			NLicManDongle result = NObject.fromHandle(dongle, NLicManDongle.class);
			dongle = null;
			return result;
		} finally {
			unref(dongle);
		}
	}

	/**
	 * Returns update ticket info for specified ticket.
	 *
	 * @param ticket Dongle update ticket.
	 * @return Dongle update ticket info.
	 * @throws IOException on an I/O error reported by the native call.
	 */
	public static NLicManDongleUpdateTicketInfo getUpdateTicketInfo(String ticket) throws IOException {
		HNObjectByReference pInfo = new HNObjectByReference();
		NStringWrapper pTicket = new NStringWrapper(ticket);
		try {
			// The result code passes through checkUnchecked, then checkIO, then checkAll. Only the
			// I/O failure is declared, as IOException.
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NLicManGetUpdateTicketInfoN(pTicket.getHandle(), pInfo))));
			HNObject info = pInfo.getValue();
			// The inner try releases the info handle if wrapping fails. The outer try disposes the
			// ticket string in every case, including a failed check.
			try {
				NLicManDongleUpdateTicketInfo result = NObject.fromHandle(info, NLicManDongleUpdateTicketInfo.class);
				info = null;
				return result;
			} finally {
				unref(info);
			}
		} finally {
			pTicket.dispose();
		}
	}

	/**
	 * Generates a serial number for the given dongle.<br/>
	 *
	 * @param dongle Dongle for which the serial will be generated.
	 * @param productId Product ID for which the serial number is generated.
	 * @param hardwareId Desired serial number type.
	 * @param features Features and values for parametrical licensing.
	 * @return Generated serial.
	 */
	public static String generateSerial(NLicManDongle dongle, int productId, int hardwareId, IntByReference features) {
		// dongle must not be null, because its handle is taken before the native call.
		HNStringByReference pSerial = new HNStringByReference();
		NResult.check(NLicManGenerateSerialExN(dongle.getHandle(), productId, hardwareId, features, pSerial));
		return pSerial.toString();
	}

	/**
	 * Generates a license for the given attributes.<br/>
	 *
	 * @param dongle Dongle for which the license will be generated. Can't be null.
	 * @param serial Serial number for which actual template will be issued. Can't be null.
	 * @param features Features and values for parametrical licensing.
	 * @param periods Allocated periods for time based features.
	 * @return Generated license.
	 */
	public static String generateLicense(NLicManDongle dongle, String serial,  IntByReference features,  IntByReference periods) {
		HNStringByReference pLicense = new HNStringByReference();
		NStringWrapper pSerial = new NStringWrapper(serial);
		NResult.check(NLicManGenerateLicenseExN(dongle.getHandle(), pSerial.getHandle(), features, periods, pLicense));
		pSerial.dispose();
		return pLicense.toString();
	}

	/**
	 * Gets allocated features and periods from specified license.
	 *
	 * @param dongle Dongle for which the license will be generated. Can't be null.
	 * @param serial Serial number. Can't be null.
	 * @param pFeatures Features of license.
	 * @param pPeriods Periods of license.
	 * @param pDataFormat License data format.
	 */
	public static void getLicenseData(NLicManDongle dongle, String serial,  IntByReference pFeatures,  IntByReference pPeriods, IntByReference pDataFormat) {
		// pFeatures, pPeriods and pDataFormat are out parameters filled by the native call; the
		// method returns nothing.
		NStringWrapper pSerial = new NStringWrapper(serial);
		NResult.check(NLicManGetLicenseDataExN(dongle.getHandle(), pSerial.getHandle(), pFeatures, pPeriods, pDataFormat));
		pSerial.dispose();
	}

	/**
	 * Gets all dongles.
	 *
	 * @return Dongles.
	 */
	public static NLicManDongle[] getDongles() {
		PointerByReference pDongles = new PointerByReference();
		IntByReference pCount = new IntByReference();
		// The native call fills pDongles with an array of pCount dongle handles.
		NResult.check(NLicManGetDongles(pDongles, pCount));
		try {
			return new NObjectArray<NLicManDongle>(NLicManDongle.class, pDongles.getValue(), pCount.getValue()).getObjectArray();
		} finally {
			// Runs after the wrappers are built, and also when building them fails, handing the
			// array and its handles to unrefArray.
			unrefArray(pDongles.getValue(), pCount.getValue());
		}
	}

	/**
	 * These names must match the exported native functions, since Native.register binds them by
	 * method name.
	 */
	private static native int NLicManFindFirstDongle(HNObjectByReference pDongle);

	private static native int NLicManFindNextDongle(HNObjectByReference pDongle);

	private static native int NLicManGenerateLicenseExN(HNObject dongle, HNString serial,  IntByReference pFeatures,  IntByReference pPeriods, HNStringByReference pLicense);

	private static native int NLicManGenerateLicenseN(HNString serial, IntByReference pFeatures, IntByReference pPeriod, HNStringByReference pLicense);

	private static native int NLicManGenerateSerialExN(HNObject dongle, int productId, int hardwareId,  IntByReference pFeatures, HNStringByReference pSerial);

	private static native int NLicManGenerateSerialN(int productId, int hardwareId, IntByReference pFeatures, HNStringByReference pSerial);

	private static native int NLicManGetDongles(PointerByReference pDongle, IntByReference pCount);

	private static native int NLicManGetLicenseDataExN(HNObject dongle, HNString serial,  IntByReference pFeatures,  IntByReference pPeriods, IntByReference pDataFormat);

	private static native int NLicManGetLicenseDataN(HNString serial, IntByReference pFeatures, IntByReference pPeriods, IntByReference pDataFormat);

	private static native int NLicManGetLongProductNameForProductInfoN(HNObject productInfo,  HNStringByReference pName);

	private static native int NLicManGetLongProductNameN(int productId, int licenseType, HNStringByReference pName);

	private static native int NLicManGetProductIds(PointerByReference pProductIds);

	private static native int NLicManGetProxyHost(HNStringByReference pHost);

	private static native int NLicManGetProxyPort(IntByReference pPort);

	private static native int NLicManGetShortProductNameForProductInfoN(HNObject productInfo,  HNStringByReference pName);

	private static native int NLicManGetShortProductNameN(int productId, int licenseType, HNStringByReference pName);
	
	private static native int NLicManGetUpdateTicketInfoN(HNString ticket, HNObjectByReference pInfo);

	private static native int NLicManGetWritableStoragePath(HNStringByReference pPath);

	private static native int NLicManInitialize();

	private static native int NLicManIsLicenseTypeSupported(int productId, int licenseType, BooleanByReference pSupported);

	private static native int NLicManSetProxyHostN(HNString host);

	private static native int NLicManSetProxyPort(int port);

	private static native int NLicManSetWritableStoragePathN(HNString path);

	private static native int NLicenseManagerTypeOf(HNObjectByReference pTypeHandle);
}
