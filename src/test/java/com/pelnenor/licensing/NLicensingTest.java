/*
 * Checks that the trial-mode flag reads back each value set, and that both obtain calls return
 * false for a local address and a list of components.
 */
package com.pelnenor.licensing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NLicensingTest {

	@Test
	public void trialModeReadsBackWhatWasSet() {
		NLicenseManager.setTrialMode(true);
		assertTrue(NLicenseManager.getTrialMode());
		NLicenseManager.setTrialMode(false);
		assertFalse(NLicenseManager.getTrialMode());
	}

	@Test
	public void obtainingLicencesIsRefused() throws Exception {
		assertFalse(NLicense.obtain("/local", 5000, "Biometrics.FingerExtraction,Biometrics.FingerMatching"));
		assertFalse(NLicense.obtainComponents("/local", "5000", "Biometrics.FingerMatching"));
	}

}
