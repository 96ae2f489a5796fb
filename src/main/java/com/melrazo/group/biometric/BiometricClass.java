package com.melrazo.group.biometric;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.melrazo.group.model.SubjectRecord;
import com.pelnenor.biometrics.NBiometricStatus;
import com.pelnenor.biometrics.NFinger;
import com.pelnenor.biometrics.NMatchingResult;
import com.pelnenor.biometrics.NSubject;
import com.pelnenor.biometrics.client.NBiometricClient;
import com.pelnenor.images.NImage;
import com.pelnenor.io.NBuffer;
import com.pelnenor.licensing.NLicense;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's bridge to the biometrics SDK, one instance for the application. The engine exists
 * only when the fingerprint extraction and matching licences were obtained on creation; without
 * it every call answers as when nothing can be matched: no subjects, no template, no match.
 */
public class BiometricClass {
	private static final String TAG = "BiometricClass";
	private static final String LICENSE_ADDRESS = "/local";
	private static final int LICENSE_PORT = 5000;
	private static final String LICENSE_COMPONENTS = "Biometrics.FingerExtraction,Biometrics.FingerMatching";

	private static BiometricClass instance;

	// null when the licences were not obtained
	private NBiometricClient client;

	private BiometricClass(Context context) {
		boolean licensed = false;
		try {
			licensed = NLicense.obtainComponents(LICENSE_ADDRESS, LICENSE_PORT, LICENSE_COMPONENTS);
		} catch (IOException | RuntimeException e) {
			Log.e(TAG, "licence service: " + e.getMessage());
		}

		if (licensed) {
			client = new NBiometricClient();
		} else {
			Log.i(TAG, "licences not obtained: " + LICENSE_COMPONENTS);
		}
	}

	/**
	 * Creates the instance on the first call; later calls keep it.
	 */
	public static synchronized void createInstance(Context context) {
		if (instance == null) {
			instance = new BiometricClass(context);
		}
	}

	public static BiometricClass getInstance() {
		return instance;
	}

	/**
	 * Number of subjects enrolled in the engine's gallery.
	 */
	public int getEnrollCount() {
		if (client == null) return 0;
		return client.getCount();
	}

	/**
	 * Enrolls one subject per record, its id and template. Stops at the first one the engine
	 * refuses; false also when there is no engine.
	 */
	public boolean enrollSubjects(List<SubjectRecord> subjects) {
		if (client == null) return false;

		for (SubjectRecord record : subjects) {
			NSubject subject = new NSubject();
			try {
				subject.setId(record.mID);
				subject.setTemplateBuffer(new NBuffer(record.mFinger));
				NBiometricStatus status = client.enroll(subject);
				if (status != NBiometricStatus.OK) {
					Log.i(TAG, "enroll " + record.mID + ": " + status);
					return false;
				}
			} finally {
				subject.dispose();
			}
		}
		return true;
	}

	/**
	 * The enrolled subjects matching the image, one result per match; empty when none.
	 */
	public List<IdentResult> identify(Bitmap image) {
		List<IdentResult> results = new ArrayList<>();
		if (client == null) return results;

		NSubject subject = fromImage(image);
		try {
			NBiometricStatus status = client.identify(subject);
			if (status == NBiometricStatus.OK) {
				for (NMatchingResult match : subject.getMatchingResults()) {
					results.add(new IdentResult(match.getId(), match.getScore()));
				}
			} else {
				Log.i(TAG, "identify: " + status);
			}
		} finally {
			subject.dispose();
		}
		return results;
	}

	/**
	 * The template the engine creates from the image, or null.
	 */
	public byte[] extractTemplateImm(Bitmap image) {
		if (client == null) return null;

		NSubject subject = fromImage(image);
		try {
			NBiometricStatus status = client.createTemplate(subject);
			if (status != NBiometricStatus.OK) {
				Log.i(TAG, "extract: " + status);
				return null;
			}
			return subject.getTemplateBuffer().toByteArray();
		} finally {
			subject.dispose();
		}
	}

	/**
	 * Whether the image matches the given template.
	 */
	public boolean verifyImm(Bitmap image, byte[] template) {
		if (client == null || template == null) return false;

		NSubject probe = fromImage(image);
		NSubject reference = new NSubject();
		try {
			reference.setTemplateBuffer(new NBuffer(template));
			NBiometricStatus status = client.verify(probe, reference);
			Log.i(TAG, "verify: " + status);
			return status == NBiometricStatus.OK;
		} finally {
			reference.dispose();
			probe.dispose();
		}
	}

	// a subject holding one finger with the image
	private static NSubject fromImage(Bitmap image) {
		NFinger finger = new NFinger();
		finger.setImage(NImage.fromBitmap(image));
		NSubject subject = new NSubject();
		subject.getFingers().add(finger);
		return subject;
	}
}
