/*
 * Maps native licence mode codes to named constants; eval gives the code and toString the display
 * name.
 */
package com.pelnenor.cluster;

@Deprecated
public enum ModalityLicense {
	DEVELOPMENT(1, "Development"),
	STANDARD(2, "Standard"),
	EXTENDED(3, "Extended"),
	TRIAL(4, "Trial"),
	EXTREME(5, "Extreme"),
	ABIS_50(7, "Abis Matching 50"),
	ABIS_UNLIMITED(8, "Abis Matching Unlimited");
	
	private final int mode;
	private final String name;
	
	private ModalityLicense(int mode, String name) {
		this.mode = mode;
		this.name = name;
	}
	
	public int eval() {
		return mode;
	}

	@Override
	public String toString() {
		return name;
	}
	
	public static ModalityLicense parse(int mode) {
		for (ModalityLicense ml : ModalityLicense.values()) {
			if (ml.mode == mode)
				return ml;
		}
		// Unmatched codes, including 6 which no constant uses, yield null rather than an
		// exception, so callers must check.
		return null;
	}
}
