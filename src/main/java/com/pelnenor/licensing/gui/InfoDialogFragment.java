/*
 * Shows a message in an alert dialog whose only button dismisses it. The message is kept in the
 * argument bundle so that a recreated fragment can rebuild the dialog.
 */
package com.pelnenor.licensing.gui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;

public class InfoDialogFragment extends DialogFragment {

	private static final String EXTRA_MESSAGE = "message";

	public InfoDialogFragment() {
	}

	public InfoDialogFragment(final String message) {
		Bundle args = new Bundle();
		args.putString(EXTRA_MESSAGE, message);
		setArguments(args);
	}

	/**
	 * Uses commitAllowingStateLoss, as the error dialog does, so showing this after the activity
	 * has saved state does not throw.
	 */
	@Override
	public void show(final FragmentManager manager, String tag) {
		FragmentTransaction ft = manager.beginTransaction();
		ft.add(this, tag);
		ft.commitAllowingStateLoss();
	}

	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		String message = getArguments().getString(EXTRA_MESSAGE);
		return new AlertDialog.Builder(getActivity()).setMessage(message).setPositiveButton(R.string.msg_ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				dialog.cancel();
			}
		}).create();
	}

}
