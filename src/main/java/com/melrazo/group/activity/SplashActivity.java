/*
 * Shows the splash screen, makes sure a language preference exists, gets runtime permissions, then
 * sends the user to sign-in or to the main screen. On first launch, when there is no "language"
 * key, a dialog that cannot be dismissed without a button stores the choice and then calls
 * checkPerm; on later launches onCreate calls checkPerm directly. checkPerm either requests the
 * missing permissions, whose answer arrives in onRequestPermissionsResult, or goes straight to
 * next_screen. next_screen waits two seconds on the shared Handler and picks the next activity
 * from the stored token, and onDestroy clears that Handler so the delayed jump cannot fire once
 * the activity is gone.
 */
package com.melrazo.group.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.melrazo.group.R;
import com.melrazo.group.common.MowJoodApplication;

import io.sentry.Sentry;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends AppCompatActivity {

	/**
	 * Delay in milliseconds before next_screen leaves the splash: 2000 is two seconds.
	 */
	private final int SPLASH_DISPLAY_LENGTH = 2000;
	/**
	 * Created during construction on the main thread, so its delayed runnables run there;
	 * onDestroy removes anything still pending.
	 */
	private final Handler handler = new Handler();
	private MowJoodApplication appl;
	/**
	 * Request code passed to requestPermissions; onRequestPermissionsResult ignores results that
	 * carry any other code.
	 */
	static final int PERM_REQUEST_CODES = 100;
	/**
	 * Checked one by one in checkPerm, and only the ones not yet granted are requested.
	 */
	String perms[] = new String[]{
		Manifest.permission.ACCESS_WIFI_STATE,
		Manifest.permission.CHANGE_WIFI_STATE,
		Manifest.permission.ACCESS_NETWORK_STATE,
		Manifest.permission.CHANGE_NETWORK_STATE,
		Manifest.permission.INTERNET,
		Manifest.permission.READ_PHONE_STATE,
		Manifest.permission.READ_EXTERNAL_STORAGE,
		Manifest.permission.ACCESS_COARSE_LOCATION,
		Manifest.permission.ACCESS_FINE_LOCATION,
		Manifest.permission.NFC,
		Manifest.permission.CAMERA,
		Manifest.permission.BLUETOOTH,
		Manifest.permission.BLUETOOTH_ADMIN
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sends this message to Sentry on every creation of the activity.
		Sentry.captureMessage("testing SDK setup");
		// The locale is applied before setContentView so that the inflated layout uses the
		// resources of the chosen language.
		MowJoodApplication.setLocaleSa(this);
		setContentView(R.layout.activity_splash);

		// Forces the light theme for the whole app, whatever the system night setting is.
		AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
		appl = MowJoodApplication.Me;

		// The "language" key exists only after the choice dialog has stored it, so its absence
		// marks a first launch; in that case the dialog's buttons call checkPerm.
		if (!appl.mPrefs.containsKey("language")) {
			this.choose_language();
		} else {
			this.checkPerm(this);
		}
	}

	@Override
	protected void onDestroy() {
		// Passing null removes every pending runnable and message, including the delayed jump
		// posted by next_screen, so a destroyed splash starts no further activity.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void next_screen() {
		handler.postDelayed(new Runnable() {
			public void run() {
				// Falls back to the in-memory token when no "user_token" pref is stored. An empty
				// result, such as the "" that UiHandler's logout stores, sends the user to
				// sign-in.
				String token = appl.getPrefString("user_token", appl.token);

				Intent nextScreen;
				if (token.isEmpty()) {
					nextScreen = new Intent(SplashActivity.this, SignInActivity.class);
				} else {
					// Copies the stored token into the application object so that later screens
					// can read it from there.
					appl.token = token;
					nextScreen = new Intent(SplashActivity.this, MainActivity.class);
				}
				startActivity(nextScreen);
				// close this activity
				finish();
			}
		}, SPLASH_DISPLAY_LENGTH);
	}

	/**
	 * On API 23 and above, collects every entry of perms that is not yet granted. An empty list
	 * goes straight to next_screen; otherwise the flow continues only after the user answers, in
	 * onRequestPermissionsResult.
	 */
	public void checkPerm(Context ctx) {
		List<String> permissionsNeeded = new ArrayList<String>();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			for (String perm : perms) {
				if (ContextCompat.checkSelfPermission(SplashActivity.this, perm) != PackageManager.PERMISSION_GRANTED) { // only request permission if we don't have it already
					Log.i("main", "perm " + perm + " not granted\n");

					if (perm.equals(Manifest.permission.WRITE_SETTINGS)) {
						boolean settingsCanWrite = Settings.System.canWrite(ctx);
						if (!settingsCanWrite) {
							Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
							intent.setData(Uri.parse("package:" + ctx.getPackageName()));
							startActivity(intent);
						}
					} else {
						// The rationale check only logs; every missing permission is requested
						// either way.
						if (ActivityCompat.shouldShowRequestPermissionRationale(SplashActivity.this, perm)) {
							Log.i("main", "perm " + perm + " should request\n");
						}
						permissionsNeeded.add(perm);
					}
				}
			}
			if (permissionsNeeded.size() > 0) {
				ActivityCompat.requestPermissions(SplashActivity.this, permissionsNeeded.toArray(new String[permissionsNeeded.size()]), PERM_REQUEST_CODES);
			}else {
				this.next_screen();
			}
		} else {
			// permissions are granted at install time before Android M
			this.next_screen();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// A result with an empty grantResults array does nothing, so the splash stays open without
		// moving on.
		if (requestCode == PERM_REQUEST_CODES && grantResults.length > 0) {
			for (int i = 0; i < grantResults.length; i++) {
				// One denial is enough to stop the flow: a toast appears and the splash finishes
				// without opening any next screen. Only when every permission is granted does
				// next_screen run.
				if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
					Log.i("permission", "result " + permissions[i] + " should request\n");
					this.showToast("Please allow all permissions to run app.");
					finish();
					return;
				}
			}
			this.next_screen();
		}
	}

	/**
	 * Posts to the UI thread so it can be called from any thread. It centres the text when the
	 * toast's view is a layout that has a first child.
	 */
	private void showToast(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
				// getView can return null, and then the text keeps its default alignment.
				LinearLayout toastLayout = (LinearLayout) toast.getView();
				if (toastLayout != null && toastLayout.getChildCount() > 0) {
					TextView toastTV = (TextView) toastLayout.getChildAt(0);
					toastTV.setGravity(Gravity.CENTER);
				}
				toast.show();
			}
		});
	}

	/**
	 * The first-launch language dialog. Cancel stores "en", and OK stores whichever option is
	 * checked. If neither option is checked, OK stores nothing but still runs checkPerm, so the
	 * dialog appears again on the next launch.
	 */
	private void choose_language() {
		LayoutInflater factory = getLayoutInflater();
		View dialogLayout = factory.inflate(R.layout.dialog_language, null);

		final RadioButton option_1 = (RadioButton) dialogLayout.findViewById(R.id.option_1);
		final RadioButton option_2 = (RadioButton) dialogLayout.findViewById(R.id.option_2);

		AlertDialog.Builder builder = new AlertDialog.Builder(this)
			.setView(dialogLayout)
			.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					appl.putPref("language", "en");
					checkPerm(SplashActivity.this);
				}
			})
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					if (option_1.isChecked()) {
						appl.putPref("language", "en");
					}
					if (option_2.isChecked()) {
						appl.putPref("language", "ar");
					}
					checkPerm(SplashActivity.this);
				}
			});

		// Back and outside touches cannot close it, so one of the buttons, and with it checkPerm,
		// always runs.
		builder.setCancelable(false);
		builder.show();
	}
}
