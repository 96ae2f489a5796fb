package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANAnnotationData;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

import java.util.Date;

/**
 * An annotation of a record: when it was made, its text, and the language and character set of the text.
 */
public final class ANAnnotation {

	public Date date;
	public String text;
	public String language;
	public String unicode;

	static {
		Native.register(ANAnnotation.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return ANAnnotationTypeOf(pHType);
			}
		}, ANAnnotation.class, ANAnnotationData.class);
	}

	/**
	 * Arguments are stored as given; nothing is checked or copied.
	 */
	public ANAnnotation(Date date, String text, String language, String unicode) {
		this.date = date;
		this.text = text;
		this.language = language;
		this.unicode = unicode;
	}

	private static native int ANAnnotationTypeOf(HNObjectByReference phType);
}
