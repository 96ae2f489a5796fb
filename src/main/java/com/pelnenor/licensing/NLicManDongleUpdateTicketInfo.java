/*
 * Wraps the native object with the contents of a dongle update ticket. The static initializer
 * binds its natives to the licensing library and registers the class, so getFromHandle returns its
 * factory for handles of this native type.
 */
package com.pelnenor.licensing;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * What a dongle update ticket holds.
 */
public final class NLicManDongleUpdateTicketInfo extends NObject {

	static {
		Native.register(NLicManDongleUpdateTicketInfo.class, NLicensing.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return NLicManDongleUpdateTicketInfoTypeOf(phType);
			}
		}, NLicManDongleUpdateTicketInfo.class, new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NLicManDongleUpdateTicketInfo(handle, false);
			}
		});
	}

	/**
	 * Private, so instances come only from the factory registered above.
	 */
	private NLicManDongleUpdateTicketInfo(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

	private static native int NLicManDongleUpdateTicketInfoTypeOf(HNObjectByReference phType);

}
