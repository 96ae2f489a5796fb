package com.pelnenor.licensing;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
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
import com.sun.jna.ptr.IntByReference;

import java.io.IOException;

/**
 * Static entry points to the native licensing functions. The class keeps no state, and the private
 * constructor means it is never instantiated.
 */
public final class NLicense {

	static {
		// Binds the native methods below to the library using JNA direct mapping. This runs during
		// class initialization, so it always precedes the first native call.
		Native.register(NLicense.class, NLicensing.NATIVE_LIBRARY);
		// Registers this class's native type-of function with the type map, keyed to this class
		// together with NLicenseInfo.
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference typeHandle) {
				return NLicenseTypeOf(typeHandle);
			}
		}, NLicense.class, NLicenseInfo.class);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference handle = new HNObjectByReference();
		NResult.check(NLicenseTypeOf(handle));
		HNObject hType = handle.getValue();
		// The flag tells the finally block whether the returned NType took ownership of the
		// handle. If fromHandle throws, the reference is released here so it does not leak.
		boolean success = false;
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			success = true;
			return type;
		} finally {
			if (!success && hType != null) {
				NObject.unref(hType);
			}
		}
	}

	/**
	 * Obtains a license from a remote server.
	 *
	 * @param address
	 *            Remote address.
	 * @param port
	 *            Remote port.
	 * @param license
	 *            The license file.
	 * @return true if a license were obtained. False - otherwise.
	 * @throws IOException
	 */
	public static boolean obtain(String address, String port, String license) throws IOException {
		BooleanByReference valid = new BooleanByReference();
		// Each string wrapper gets its own try/finally. If a later wrapper or the native call
		// throws, every wrapper already created is still disposed, in reverse order of creation.
		NStringWrapper pAddress = new NStringWrapper(address);
		try {
			NStringWrapper pPort = new NStringWrapper(port);
			try {
				NStringWrapper pLicense = new NStringWrapper(license);
				try {
					// The native result code passes through checkUnchecked, then checkIO, then
					// checkAll. Every method here that declares IOException uses this same chain,
					// so keep it identical when adding calls.
					NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NLicenseObtainN(pAddress.getHandle(),
							pPort.getHandle(), pLicense.getHandle(), valid))));
					// The out-parameter is read only after all checks pass, so a failed call never
					// returns a stale value.
					return valid.getValue();
				} finally {
					pLicense.dispose();
				}
			} finally {
				pPort.dispose();
			}
		} finally {
			pAddress.dispose();
		}
	}

	/**
	 * Obtains a license from a remote server. See
	 * {@link #obtain(String, String, String)}.
	 *
	 * @param address
	 *            Remote address.
	 * @param port
	 *            Remote port.
	 * @param license
	 *            The license file.
	 * @return true if a license were obtained. False - otherwise.
	 * @throws IOException
	 */
	public static boolean obtain(String address, int port, String license) throws IOException {
		// The port is passed as its decimal text, e.g. 5000 becomes "5000". There is no range
		// check here, so -1 goes through as "-1".
		return obtain(address, String.valueOf(port), license);
	}

	/**
	 * Obtains license components from remote server. See
	 * {@link #obtain(String, String, String)}.
	 *
	 * @param address
	 *            Remote address.
	 * @param port
	 *            Remote port.
	 * @param components
	 *            Comma delimited list of components.
	 * @return true if components were obtained. False - otherwise.
	 * @throws IOException
	 */

	public static boolean obtainComponents(String address, String port, String components) throws IOException {
		BooleanByReference valid = new BooleanByReference();
		NStringWrapper pAddress = new NStringWrapper(address);
		try {
			NStringWrapper pPort = new NStringWrapper(port);
			try {
				NStringWrapper pComponents = new NStringWrapper(components);
				try {
					NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NLicenseObtainComponentsN(pAddress.getHandle(),
							pPort.getHandle(), pComponents.getHandle(), valid))));
					return valid.getValue();
				} finally {
					pComponents.dispose();
				}
			} finally {
				pPort.dispose();
			}
		} finally {
			pAddress.dispose();
		}
	}

	/**
	 * Converts the port exactly as obtain(String, int, String) does.
	 */
	public static boolean obtainComponents(String address, int port, String components) throws IOException {
		return obtainComponents(address, String.valueOf(port), components);
	}

	/**
	 * Releases obtained licenses.
	 *
	 * @param license
	 *            license list
	 * @throws IOException
	 */
	public static void release(String license) throws IOException {
		NStringWrapper pLicense = new NStringWrapper(license);
		try {
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NLicenseReleaseN(pLicense.getHandle()))));
		} finally {
			pLicense.dispose();
		}
	}

	/**
	 * Releases obtained license components.
	 *
	 * @param list
	 *            list of components.
	 * @throws IOException
	 */
	public static void releaseComponents(String list) throws IOException {
		NStringWrapper pList = new NStringWrapper(list);
		try {
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NLicenseReleaseComponentsN(pList.getHandle()))));
		} finally {
			pList.dispose();
		}
	}

	/**
	 * Adds the license from specified location.
	 *
	 * @param uri
	 *            a URI of the license location.
	 * @throws IOException
	 */
	public static void add(String uri) throws IOException {
		NStringWrapper pUri = new NStringWrapper(uri);
		try {
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NLicenseAddN(pUri.getHandle()))));
		} finally {
			pUri.dispose();
		}
	}

	/**
	 * Gets information about online license.
	 *
	 * @param license
	 *            license
	 * @return license information.
	 * @throws IOException
	 */
	public static NLicenseInfo getLicenseInfoOnline(String license) throws IOException {
		HNObjectByReference rHInfo = new HNObjectByReference();
		NStringWrapper pLicense = new NStringWrapper(license);
		try {
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NLicenseGetLicenseInfoOnlineN(pLicense.getHandle(),
					rHInfo))));
			// On success, the returned NLicenseInfo owns the native reference. If fromHandle
			// throws, the reference is dropped here instead.
			HNObject hInfo = rHInfo.getValue();
			boolean success = false;
			try {
				NLicenseInfo info = NObject.fromHandle(hInfo, NLicenseInfo.class);
				success = true;
				return info;
			} finally {
				if (!success && hInfo != null) {
					NObject.unref(hInfo);
				}
			}
		} finally {
			pLicense.dispose();
		}
	}

	/**
	 * Gets information about obtained license.
	 *
	 * @param license
	 *            The license of which get information
	 * @return the license information.
	 * @throws IOException
	 */
	public static NLicenseInfo getObtainedLicenseInfo(String license) throws IOException {
		HNObjectByReference rHInfo = new HNObjectByReference();
		NStringWrapper pLicense = new NStringWrapper(license);
		try {
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NLicenseGetObtainedLicenseInfoN(pLicense.getHandle(),
					rHInfo))));
			// Same ownership rule as in getLicenseInfoOnline.
			HNObject hInfo = rHInfo.getValue();
			boolean success = false;
			try {
				NLicenseInfo license1 = NObject.fromHandle(hInfo, NLicenseInfo.class);
				success = true;
				return license1;
			} finally {
				if (!success && hInfo != null) {
					NObject.unref(hInfo);
				}
			}
		} finally {
			pLicense.dispose();
		}
	}

	/**
	 * Gets information about obtained license for specified component.
	 *
	 * @param component
	 *            license component.
	 * @return the license information.
	 * @throws IOException
	 */
	public static NLicenseInfo getObtainedLicenseInfoForComponent(String component) throws IOException {
		HNObjectByReference rHInfo = new HNObjectByReference();
		NStringWrapper pComponent = new NStringWrapper(component);
		try {
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NLicenseGetObtainedLicenseInfoForComponentN(
					pComponent.getHandle(), rHInfo))));
			// Same ownership rule as in getLicenseInfoOnline.
			HNObject hInfo = rHInfo.getValue();
			boolean success = false;
			try {
				NLicenseInfo license = NObject.fromHandle(hInfo, NLicenseInfo.class);
				success = true;
				return license;
			} finally {
				if (!success && hInfo != null) {
					NObject.unref(hInfo);
				}
			}
		} finally {
			pComponent.dispose();
		}
	}

	/**
	 * Returns component activation status for specified component.
	 *
	 * @param component
	 *            license component.
	 * @return component activation status.
	 * @throws IOException
	 */
	public static boolean isComponentActivated(String component) throws IOException {
		BooleanByReference reference = new BooleanByReference();
		NStringWrapper pComponent = new NStringWrapper(component);
		try {
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NLicenseIsComponentActivatedN(pComponent.getHandle(),
					reference))));
			return reference.getValue();
		} finally {
			pComponent.dispose();
		}
	}

	/**
	 * Unlike the other calls, this one uses plain NResult.check and declares no IOException.
	 * Try-with-resources closes the three wrappers in reverse order, even when the check throws.
	 */
	public static NLicenseObtainedStatus getObtainedStatus(String address, String port, String license) {
		IntByReference status = new IntByReference();
		try (NStringWrapper pAddress = new NStringWrapper(address);
		     NStringWrapper pPort = new NStringWrapper(port);
		     NStringWrapper pLicense = new NStringWrapper(license)) {
			NResult.check(NLicenseGetObtainedStatusN(pAddress.getHandle(), pPort.getHandle(), pLicense.getHandle(), status));
			// The native int status is mapped to an enum constant through
			// NLicenseObtainedStatus.get.
			return NLicenseObtainedStatus.get(status.getValue());
		}
	}

	/**
	 * Generates an id by which licenses are activated.
	 *
	 * @param productFile
	 *            File containing product information.
	 * @return generated id.
	 * @throws IOException
	 */
	public static String generateID(String productFile) throws IOException {
		// Delegates with a null server address.
		return generateID(null, productFile);
	}

	/**
	 * Generates an id by which licenses are activated.
	 *
	 * @param serverAddress
	 *            Address of activation server.
	 * @param productFile
	 *            File containing product information.
	 * @return generated id.
	 * @throws IOException
	 */
	public static String generateID(String serverAddress, String productFile) throws IOException {
		HNStringByReference result = new HNStringByReference();
		NStringWrapper pServerAddress = new NStringWrapper(serverAddress);
		try {
			NStringWrapper pProductFile = new NStringWrapper(productFile);
			try {
				NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NLicenseGenerateIdN(pServerAddress.getHandle(),
						pProductFile.getHandle(), result))));
				// toString copies the native string into a Java String before the outer finally
				// frees it, so the returned value stays valid after the free.
				return NTypes.toString(result.getValue());
			} finally {
				pProductFile.dispose();
			}
		} finally {
			pServerAddress.dispose();
			// This free runs on every path, including when the native call or one of the checks
			// throws.
			NTypes.free(result.getValue());
		}
	}

	/**
	 * Generates a deactivation id by which licenses are to be deactivated.
	 *
	 * @param localID
	 *            deactivation id that was generated when activating the license
	 * @return generated id.
	 * @throws IOException
	 */
	public static String generateDeactivationID(String localID) throws IOException {
		// Delegates with a null server address.
		return generateDeactivationID(null, localID);
	}

	/**
	 * Generates a deactivation id by which licenses are to be deactivated.
	 *
	 * @param serverAddress
	 *            address of the activation server
	 * @param localID
	 *            deactivation id that was generated when activating the license
	 * @return generated id.
	 * @throws IOException
	 */
	public static String generateDeactivationID(String serverAddress, String localID) throws IOException {
		HNStringByReference result = new HNStringByReference();
		NStringWrapper pServerAddress = new NStringWrapper(serverAddress);
		try {
			NStringWrapper pLocalID = new NStringWrapper(localID);
			try {
				NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NLicenseGenerateDeactivationIdN(
						pServerAddress.getHandle(), pLocalID.getHandle(), result))));
				// The value is copied before the finally block frees the native string.
				return NTypes.toString(result.getValue());
			} finally {
				pLocalID.dispose();
			}
		} finally {
			pServerAddress.dispose();
			NTypes.free(result.getValue());
		}
	}

	/**
	 * Generates a deactivation id for the given license.
	 *
	 * @param licenseID
	 *            license ID of the activated license
	 * @return generated id.
	 * @throws IOException
	 */
	public static String generateDeactivationIDForLicense(String licenseID) throws IOException {
		// Delegates with a null server address.
		return generateDeactivationIDForLicense(null, licenseID);
	}

	/**
	 * Generates a deactivation id for the given license.
	 *
	 * @param serverAddress
	 *            address of the activation server
	 * @param licenseID
	 *            license of the activated license
	 * @return generated id.
	 * @throws IOException
	 */
	public static String generateDeactivationIDForLicense(String serverAddress, String licenseID) throws IOException {
		HNStringByReference result = new HNStringByReference();
		NStringWrapper pServerAddress = new NStringWrapper(serverAddress);
		try {
			NStringWrapper pLicenseID = new NStringWrapper(licenseID);
			try {
				NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NLicenseGenerateDeactivationIdForLicenseN(
						pServerAddress.getHandle(), pLicenseID.getHandle(), result))));
				// The value is copied before the finally block frees the native string.
				return NTypes.toString(result.getValue());
			} finally {
				pLicenseID.dispose();
			}
		} finally {
			pServerAddress.dispose();
			NTypes.free(result.getValue());
		}
	}

	/**
	 * Activates a license online.
	 *
	 * @param vendorCode
	 *            vendor code for the license
	 * @return the activation result returned by the native call
	 * @throws IOException
	 */

	public static String activateOnline(String vendorCode) throws IOException {
		HNStringByReference result = new HNStringByReference();
		NStringWrapper pVendorCode = new NStringWrapper(vendorCode);
		try {
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NLicenseActivateOnlineN(pVendorCode.getHandle(),
					result))));
			// The value is copied before the finally block frees the native string, which also
			// happens when the call throws.
			return NTypes.toString(result.getValue());
		} finally {
			pVendorCode.dispose();
			NTypes.free(result.getValue());
		}
	}

	/**
	 * Deactivates the activated license online.
	 *
	 * @param licenseID
	 *            license of the license to deactivate
	 * @throws IOException
	 */
	public static void deactivateOnline(String licenseID) throws IOException {
		// Delegates with a null vendor code.
		deactivateOnline(null, licenseID);
	}

	/**
	 * Deactivates the activated license online.
	 *
	 * @param vendorCode
	 *            vendor code for the license
	 * @param licenseID
	 *            license of the license to deactivate
	 * @throws IOException
	 */
	public static void deactivateOnline(String vendorCode, String licenseID) throws IOException {
		// This wrapper carries the vendor code despite its name. Wrappers are disposed in reverse
		// order, as in obtain.
		NStringWrapper pServerRequest = new NStringWrapper(vendorCode);
		try {
			NStringWrapper pLicense = new NStringWrapper(licenseID);
			try {
				NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NLicenseDeactivateOnlineN(
						pServerRequest.getHandle(), pLicense.getHandle()))));
			} finally {
				pLicense.dispose();
			}
		} finally {
			pServerRequest.dispose();
		}
	}

	/**
	 * Performs deactivation request with provided deactivation id for the
	 * activated license.
	 *
	 * @param vendorCode
	 *            vendor code for the license
	 * @param deactivationID
	 *            deactivation id generated for the activated license
	 * @throws IOException
	 */
	public static void deactivateOnlineWithID(String vendorCode, String deactivationID) throws IOException {
		NStringWrapper pServerRequest = new NStringWrapper(vendorCode);
		try {
			NStringWrapper pResponce = new NStringWrapper(deactivationID);
			try {
				NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NLicenseDeactivateOnlineWithIdN(
						pServerRequest.getHandle(), pResponce.getHandle()))));
			} finally {
				pResponce.dispose();
			}
		} finally {
			pServerRequest.dispose();
		}
	}

	/**
	 * Blocks instantiation, since every member is static.
	 */
	private NLicense() {
	}

	// ===========================================================
	// Native methods
	// ===========================================================

	private static native int NLicenseTypeOf(HNObjectByReference type);

	/**
	 * Each native function returns an int result code, and that code must pass through NResult
	 * before any out-parameter is read.
	 */
	private static native int NLicenseObtainN(HNString address, HNString port, HNString license, BooleanByReference valid);

	private static native int NLicenseObtainComponentsN(HNString address, HNString port, HNString list, BooleanByReference result);

	private static native int NLicenseAddN(HNString uri);

	private static native int NLicenseReleaseN(HNString list);

	private static native int NLicenseReleaseComponentsN(HNString list);

	private static native int NLicenseGetLicenseInfoOnlineN(HNString address, HNObjectByReference info);

	private static native int NLicenseGetObtainedLicenseInfoN(HNString license, HNObjectByReference info);

	private static native int NLicenseGetObtainedLicenseInfoForComponentN(HNString component, HNObjectByReference info);

	private static native int NLicenseIsComponentActivatedN(HNString component, BooleanByReference value);

	private static native int NLicenseGetObtainedStatusN(HNString address, HNString port, HNString license, IntByReference status);

	private static native int NLicenseGenerateIdN(HNString serverAddress, HNString licenseFile, HNStringByReference result);

	private static native int NLicenseGenerateDeactivationIdN(HNString serverAddress, HNString productId, HNStringByReference result);

	private static native int NLicenseGenerateDeactivationIdForLicenseN(HNString serverAddress, HNString licenseId, HNStringByReference result);

	private static native int NLicenseActivateOnlineN(HNString vendorCode, HNStringByReference result);

	private static native int NLicenseDeactivateOnlineN(HNString vendorCode, HNString licenseId);

	private static native int NLicenseDeactivateOnlineWithIdN(HNString vendorCode, HNString responce);

}
