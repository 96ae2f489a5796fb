/*
 * Checks three Java-side conversions. An NFDelta written into its native structure reads back
 * field for field. An OR of two device-type values splits back into both constants. Every
 * NBiometricStatus value maps back to the same constant.
 */
package com.pelnenor.biometrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.pelnenor.biometrics.jna.NFDeltaData;
import com.pelnenor.devices.NDeviceType;

import java.util.EnumSet;

import org.junit.Test;

/**
 * The Java-side mappings between native values and the SDK's enums and structures.
 */
public class BiometricsMappingTest {

	@Test
	public void deltaKeepsEveryFieldThroughItsNativeLayout() {
		NFDeltaData data = new NFDeltaData();
		try {
			data.setObject(new NFDelta((short) 7, (short) 9, 100, 200, 300));
			NFDelta delta = data.getObject();
			assertEquals(7, delta.x);
			assertEquals(9, delta.y);
			assertEquals(100, delta.angle1);
			assertEquals(200, delta.angle2);
			assertEquals(300, delta.angle3);
		} finally {
			// dispose sits in finally so the native structure is released even when an assertion
			// fails.
			data.dispose();
		}
	}

	@Test
	public void combinedDeviceTypeSplitsIntoItsKinds() {
		int value = NDeviceType.F_SCANNER.getValue() | NDeviceType.PALM_SCANNER.getValue();
		assertEquals(EnumSet.of(NDeviceType.F_SCANNER, NDeviceType.PALM_SCANNER), NDeviceType.getSet(value));
	}

	@Test
	public void everyStatusMapsBackToItself() {
		for (NBiometricStatus status : NBiometricStatus.values()) {
			assertSame(status, NBiometricStatus.get(status.getValue()));
		}
	}
}
