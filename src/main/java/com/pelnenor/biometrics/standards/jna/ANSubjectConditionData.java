/*
 * Packs a subject condition into three consecutive native ints (status, body status and body class
 * codes at 0, 4 and 8) and decodes them back into enum values. No native calls or disposal are
 * involved.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.ANSubjectBodyClassCode;
import com.pelnenor.biometrics.standards.ANSubjectBodyStatusCode;
import com.pelnenor.biometrics.standards.ANSubjectCondition;
import com.pelnenor.biometrics.standards.ANSubjectStatusCode;
import com.pelnenor.jna.NStructure;

public class ANSubjectConditionData extends NStructure<ANSubjectCondition> {

	public ANSubjectConditionData() {
		super(4 + 4 + 4);
	}

	@Override
	protected ANSubjectCondition doGetObject() {
		return new ANSubjectCondition(ANSubjectStatusCode.get(getInt(0)), ANSubjectBodyStatusCode.get(getInt(4)), ANSubjectBodyClassCode.get(getInt(8)));
	}

	@Override
	protected void doSetObject(ANSubjectCondition value) {
		// All three codes are null-checked before the first setInt, so a rejected value leaves the
		// 12-byte buffer unchanged.
		if (value.subjectStatusCode == null) throw new NullPointerException("status code");
		if (value.subjectBodyStatusCode == null) throw new NullPointerException("body status code");
		if (value.subjectBodyClassCode == null) throw new NullPointerException("body class code");
		setInt(0, value.subjectStatusCode.getValue());
		setInt(4, value.subjectBodyStatusCode.getValue());
		setInt(8, value.subjectBodyClassCode.getValue());
	}

}
