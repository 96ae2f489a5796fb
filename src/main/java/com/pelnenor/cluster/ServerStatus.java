/*
 * Maps native server status codes 0 to 2 to constants, with eval returning the code and toString
 * the description.
 */
package com.pelnenor.cluster;

import java.util.EnumSet;

/**
 * Represents all possible NCluster states.
 *
 */
@Deprecated
@SuppressWarnings({"PMD.AccessorClassGeneration"})
public enum ServerStatus {

	Preparing(0, "Preparing"),
	Ready(1, "Ready"), 
	Error(2, "Error");
	
	private final int statusCode;
	private final String desc;
	
	private ServerStatus(int statusCode, String desc) {
		this.statusCode = statusCode;
		this.desc = desc;
	}
	
	public int eval() {
		return statusCode;
	}
	
	@Override
	public String toString() {
		return desc;
	}

	public static ServerStatus parse(int stateCode) throws Exception {
		for (ServerStatus stateValue : EnumSet.allOf(ServerStatus.class))
			if (stateValue.statusCode == stateCode)
				return stateValue;
		// Unlike ModalityLicense.parse, an unknown code such as 3 throws instead of returning
		// null.
		throw new Exception("value out of bounds");
	}

}
