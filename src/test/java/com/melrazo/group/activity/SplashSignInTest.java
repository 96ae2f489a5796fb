/*
 * Drives the start of the app and the sign-in screen under Robolectric. SplashActivity is built
 * directly, and its permission answer is fed through onRequestPermissionsResult. The main looper
 * clock is then advanced so the screen it opens after its delay can be caught with afterDelay. The
 * sign-in test reuses one SignInActivity through signInWith. Each failing entry is identified by
 * the toast it leaves, and a correct one by the started Main screen and the stored token.
 */
package com.melrazo.group.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;

import com.melrazo.group.R;
import com.melrazo.group.common.MowJoodApplication;
import com.pelnenor.licensing.NLicenseManager;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 1 and 2: the start (application, splash with its language dialog, permission check and
 * delay) and the sign-in screen (its sync button, the full sync, is in SyncJobsTest).
 */
@RunWith(RobolectricTestRunner.class)
public class SplashSignInTest {

	/**
	 * app is Robolectric's application, used for the package manager and strings. appl is the
	 * static MowJoodApplication.Me whose prefs and token the screens read and write.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final MowJoodApplication appl = MowJoodApplication.Me;

	/** The screen the splash opens when its delay from the permission check runs out, none before. */
	private String afterDelay(SplashActivity splash, long checked) {
		// The delay is counted from checked. For example, with checked = 5000 and the clock at
		// 5000, the looper runs 1999 ms and nothing may start yet. One more millisecond reaches
		// 2000 and the splash must finish and open its next screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(checked + 1999 - SystemClock.uptimeMillis()));
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertTrue(splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
	}

	private void grantManifestPermissions() throws Exception {
		// Grants every permission the manifest requests, so the splash's own check finds them
		// held.
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
		shadowOf(app).grantPermissions(info.requestedPermissions);
	}

	@Test
	public void firstRunAsksLanguageThenPermissionsThenOpensSignIn() throws Exception {
		// First-run preconditions: trial licensing, an in-memory prefs map equal to the prefs
		// table, and no language chosen yet, so the splash must ask.
		assertTrue(NLicenseManager.getTrialMode());
		assertEquals(appl.getDb().listPrefs(), appl.mPrefs);
		assertFalse(appl.mPrefs.containsKey("language"));

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((RadioButton) dialog.findViewById(R.id.option_2)).setChecked(true);
		// Choosing option_2 and confirming stores "ar" as the language in the prefs table.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertEquals("ar", appl.getDb().listPrefs().get("language"));

		// the user agrees: the system grants what was asked and answers the request
		ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
		// Consumes the intent for the system's permission screen. Otherwise afterDelay's check
		// that nothing has started yet would find this intent and fail.
		shadowOf(splash).getNextStartedActivity(); // the system's permission screen
		assertEquals(SplashActivity.PERM_REQUEST_CODES, request.requestCode);
		grantManifestPermissions();
		int[] granted = new int[request.requestedPermissions.length];
		Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
		// The time is taken before the answer is delivered because the delay runs from the
		// permission check.
		long checked = SystemClock.uptimeMillis();
		splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
		assertEquals(SignInActivity.class.getName(), afterDelay(splash, checked));
	}

	@Test
	public void storedTokenOpensMainAndDenialEnds() throws Exception {
		// A stored language skips the dialog, and a stored token sends the splash to Main instead
		// of SignIn.
		appl.putPref("language", "en");
		appl.putPref("user_token", "token:stored");
		grantManifestPermissions();
		long start = SystemClock.uptimeMillis();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(MainActivity.class.getName(), afterDelay(splash, start));
		// The splash also loads the stored token into appl.token.
		assertEquals("token:stored", appl.token);

		// back during the delay: the splash ends and opens nothing afterwards
		ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
		// Back is pressed during the delay, and the screen is destroyed before the 2 s run. Any
		// open that was still pending must not happen.
		left.get().onBackPressed();
		left.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(shadowOf(left.get()).getNextStartedActivity());

		// a refused permission: a toast and the app ends
		SplashActivity refused = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// A single refused permission is enough for the toast and for the splash to finish.
		refused.onRequestPermissionsResult(SplashActivity.PERM_REQUEST_CODES,
			new String[]{android.Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
		assertEquals("Please allow all permissions to run app.", ShadowToast.getTextOfLatestToast());
		assertTrue(refused.isFinishing());
	}

	/**
	 * Set at the start of the sign-in test. signInWith types into this screen.
	 */
	private SignInActivity signIn;

	/**
	 * Types both fields, taps sign in and returns the latest toast, which names the first check
	 * that failed.
	 */
	private String signInWith(String name, String password) {
		((EditText) signIn.findViewById(R.id.editName)).setText(name);
		((EditText) signIn.findViewById(R.id.editPassword)).setText(password);
		signIn.findViewById(R.id.txtSignIn).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void signInChecksEachFieldThenStoresTheTokenAndOpensMain() {
		signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
		// The checks come in this order: an empty name, an empty password, Arabic-script
		// characters in either field, and then a wrong password.
		assertEquals(app.getString(R.string.hint_typeUsername), signInWith("", "x"));
		assertEquals(app.getString(R.string.hint_typePassword), signInWith("demo_user", ""));
		assertEquals(app.getString(R.string.do_not_allow_arabic), signInWith("demo_user", "١٢٣"));
		assertEquals(app.getString(R.string.do_not_allow_arabic), signInWith("مستخدم", "x"));
		assertEquals(app.getString(R.string.msg_login_not_correct), signInWith("demo_user", "wrong"));
		// None of the refused entries starts another screen.
		assertNull(shadowOf(signIn).getNextStartedActivity());

		// With a password the sign-in accepts, the screen opens Main and finishes.
		signInWith("demo_user", "PASSWORD_PLACEHOLDER");
		Intent next = shadowOf(signIn).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(signIn.isFinishing());
		// The token is kept in appl.token and also stored under user_token in the prefs table, and
		// it is not empty.
		assertEquals(appl.token, appl.getDb().listPrefs().get("user_token"));
		assertFalse(appl.token.isEmpty());
	}
}
