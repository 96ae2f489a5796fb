/*
 * Mirrors a native domain record, the name and version string handles stored one after another,
 * and binds its native create and dispose functions to the biometrics library. Writing converts
 * both strings to temporary handles and lets the native create function fill the block, reading
 * wraps each stored pointer and converts it back to a Java string, and disposal hands the block to
 * the native dispose function.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.ANDomain;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

public final class ANDomainData extends NStructure<ANDomain>{

	static {
		Native.register(ANDomainData.class, NBiometrics.NATIVE_LIBRARY);
	}

	public ANDomainData() {
		// Two pointer-sized slots: 16 bytes on a 64-bit platform, 8 on a 32-bit platform.
		super(Native.POINTER_SIZE + Native.POINTER_SIZE);
	}

	// ===============================================
	// Native methods
	// ===============================================

	private static native int ANDomainDispose(Pointer data);

	private static native int ANDomainCreateN(HNString name, HNString version, ANDomainData retVal);
	
	// ===========================================================
	// Public static methods
	// ===========================================================

	public static void dispose(Pointer data) {
		NResult.check(ANDomainDispose(data));
	}

	// ===========================================================
	// Protected methods
	// ===========================================================

	@Override
	protected void doDisposeContent() {
		// The block itself is the pointer given to the native dispose function.
		dispose(this);
	}

	@Override
	protected ANDomain doGetObject() {
		// Name is at offset 0 and version at one pointer width, so for example at 0 and 8 on a
		// 64-bit platform.
		return new ANDomain(NTypes.toString(new HNString(getPointer(0))),
				NTypes.toString(new HNString(getPointer(Native.POINTER_SIZE))));
	}
	@Override
	protected void doSetObject(ANDomain obj) {
		NStringWrapper nameWrapper = new NStringWrapper(obj.name);
		try {
			// This wrapper is created inside the outer try, so the name handle is released even if
			// this construction fails.
			NStringWrapper versionWrapper = new NStringWrapper(obj.version);
			try {
				// The native call fills this block from the two handles; its status goes through
				// NResult.check, and both wrappers are disposed in the finally blocks once it
				// returns.
				NResult.check(ANDomainCreateN(nameWrapper.getHandle(), versionWrapper.getHandle(), this));
			} finally {
				versionWrapper.dispose();
			}
		} finally {
			nameWrapper.dispose();
		}
	}
}
