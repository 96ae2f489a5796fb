package com.melrazo.group.biometric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.melrazo.group.common.MowJoodApplication;
import com.melrazo.group.model.SubjectRecord;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * With the licence service refusing, the application's biometrics answer that nothing can be
 * matched, and the application still starts.
 */
@RunWith(RobolectricTestRunner.class)
public class BiometricClassTest {

	@Test
	public void refusedLicenceMeansNothingCanBeMatched() {
		BiometricClass bio = MowJoodApplication.Me.getBio();
		assertNotNull(bio);
		Bitmap finger = Bitmap.createBitmap(260, 300, Bitmap.Config.ARGB_8888);

		assertEquals(0, bio.getEnrollCount());
		assertFalse(bio.enrollSubjects(Collections.singletonList(new SubjectRecord("1", new byte[400]))));
		assertTrue(bio.identify(finger).isEmpty());
		assertNull(bio.extractTemplateImm(finger));
		assertFalse(bio.verifyImm(finger, new byte[400]));
	}
}
