package com.pelnenor.licensing.gui;

import android.app.Activity;
import android.os.Bundle;

/**
 * Example host: shows ActivationFragment for activating the serial numbers (.sn files) found in
 * License.LICENSES_DIRECTORY.
 */
public class ActivationActivity extends Activity {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On re-creation the fragment manager restores the fragment with its arguments.
		if (savedInstanceState == null) {
			Bundle args = new Bundle();
			args.putInt(ActivationFragment.FRAGMENT_PURPOSE, ActivationFragment.Task.ACTIVATE.getValue());
			args.putString(ActivationFragment.LICENSES_DIRECTORY_PATH, License.LICENSES_DIRECTORY);
			ActivationFragment fragment = new ActivationFragment();
			fragment.setArguments(args);
			getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		}
	}
}
