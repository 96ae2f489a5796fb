package com.pelnenor.biometrics.jna;

import com.pelnenor.biometrics.NBiographicDataElement;
import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.NDBType;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

public final class NBiographicDataElementData extends NStructure<NBiographicDataElement> {

	static {
		Native.register(NBiographicDataElementData.class, NBiometrics.NATIVE_LIBRARY);
	}

	public NBiographicDataElementData() {
		// Two pointer-sized string handles (name, database column) followed by the 4-byte data
		// type, padded to the pointer size as in an array of them: 24 bytes on a 64-bit JVM.
		super(Native.POINTER_SIZE * 3);
	}

	public static void dispose(Pointer pointer) {
		NResult.check(NBiographicDataElementDispose(pointer));
	}

	private static native int NBiographicDataElementCreateN(HNString name, HNString dbColumn, int dataType, NBiographicDataElementData element);
	private static native int NBiographicDataElementDispose(Pointer element);

	@Override
	protected void doDisposeContent() {
		dispose(this);
	}

	@Override
	protected NBiographicDataElement doGetObject() {
		return new NBiographicDataElement(NTypes.toString(new HNString(getPointer(0))), NTypes.toString(new HNString(getPointer(Native.POINTER_SIZE))),
				NDBType.get(getInt(Native.POINTER_SIZE * 2)));
	}

	@Override
	protected void doSetObject(NBiographicDataElement element) {
		NStringWrapper name = new NStringWrapper(element.name);
		// Both wrappers are disposed whether the native create succeeds or throws.
		try {
			NStringWrapper dbColumn = new NStringWrapper(element.dbColumn);
			try {
				NResult.check(NBiographicDataElementCreateN(name.getHandle(), dbColumn.getHandle(), element.dataType.getValue(), this));
			} finally {
				dbColumn.dispose();
			}
		} finally {
			name.dispose();
		}
	}
}
