package com.pelnenor.cluster;

/**
 * Specifies speed levels.
 *
 */
@Deprecated
public enum Speed {

    Low,
    Medium,
	High;

	/**
	 * Evaluates the enum to int value.
	 * @return The evaluated value.
	 */
	public int eval() {
		// Codes are not consecutive: Low 0, Medium 128, High 256.
		switch (this) {
			case Medium:
				return (128);
			case High:
				return (256);
			default: //Low
				return 0;
		}
	}

}
