/*
 * Shows an error in an alert dialog whose OK button either dismisses it or finishes the hosting
 * activity. The message, optional title and close flag are stored in the argument bundle, so they
 * survive the fragment being recreated, and onCreateDialog reads them back from there.
 */
package com.pelnenor.licensing.gui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;

public class ErrorDialogFragment extends DialogFragment {

	private static final String EXTRA_MESSAGE = "message";
	private static final String EXTRA_TITLE = "title";
	private static final String EXTRA_CLOSE = "close";

	public ErrorDialogFragment() {
	}

	public ErrorDialogFragment(final String message, final boolean close) {
		this(null, message, close);
	}

	public ErrorDialogFragment(final String title, final String message, final boolean close) {
		Bundle args = new Bundle();
		args.putString(EXTRA_MESSAGE, message);
		args.putString(EXTRA_TITLE, title);
		args.putBoolean(EXTRA_CLOSE, close);
		setArguments(args);
	}

	/**
	 * Commits with state loss allowed, so showing the dialog after the activity has saved its
	 * state does not throw. The dialog may then be missing if that state is restored.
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
		String title = getArguments().getString(EXTRA_TITLE);
		final boolean close = getArguments().getBoolean(EXTRA_CLOSE);
		return new AlertDialog.Builder(getActivity()).setMessage(message).setTitle(title).setPositiveButton(R.string.msg_ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				if (close) {
					getActivity().finish();
				} else {
					dialog.cancel();
				}
			}
		}).create();
	}

}
