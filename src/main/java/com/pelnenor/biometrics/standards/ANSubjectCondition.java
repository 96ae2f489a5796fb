/*
 * Holds a subject's status, body status and body class codes as a plain mutable value, and
 * registers the class with the type map beside its native data structure. The static block first
 * binds the native type query to the biometrics library, then hands the map a callback that calls
 * it.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANSubjectConditionData;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * Status, body status and body class of a subject.
 */
public final class ANSubjectCondition {

	/**
	 * Public and mutable, and the constructor stores whatever it is given, so any of the three
	 * codes may be null.
	 */
	public ANSubjectStatusCode subjectStatusCode;
	public ANSubjectBodyStatusCode subjectBodyStatusCode;
	public ANSubjectBodyClassCode subjectBodyClassCode;

	static {
		// Runs before the registration below, because the callback it passes calls the native
		// method that this line binds.
		Native.register(ANSubjectCondition.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return ANSubjectConditionTypeOf(pHType);
			}
		}, ANSubjectCondition.class, ANSubjectConditionData.class);
	}

	/**
	 * Arguments are stored as given; nothing is checked or copied.
	 */
	public ANSubjectCondition(ANSubjectStatusCode subjectStatusCode, ANSubjectBodyStatusCode subjectBodyStatusCode, ANSubjectBodyClassCode subjectBodyClassCode) {
		this.subjectStatusCode = subjectStatusCode;
		this.subjectBodyStatusCode = subjectBodyStatusCode;
		this.subjectBodyClassCode = subjectBodyClassCode;
	}

	/**
	 * Fills phType with the native type handle and returns a status code, which the callback above
	 * passes on unchecked.
	 */
	private static native int ANSubjectConditionTypeOf(HNObjectByReference phType);
}
