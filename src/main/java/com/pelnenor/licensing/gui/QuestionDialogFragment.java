/*
 * Asks a yes/no question in an AlertDialog and reports the answer to the target fragment.
 * newInstance stores the message and request code in the arguments Bundle. onCreateDialog reads
 * them back and wires each button to call onQuestionAnswered with that code: true for yes, false
 * for no. A target fragment must be set before either button is pressed.
 */
package com.pelnenor.licensing.gui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Yes/no question. The answer goes, with the request code, to the target fragment, which must
 * implement QuestionDialogListener.
 */
public class QuestionDialogFragment extends DialogFragment {

	private static final String EXTRA_MESSAGE = "message";
	private static final String EXTRA_REQUEST_CODE = "request_code";

	public interface QuestionDialogListener {
		void onQuestionAnswered(boolean responce, int code);
	}

	/**
	 * Keeps the inputs in the arguments rather than in fields, since Android restores a fragment's
	 * arguments when it re-creates the fragment.
	 */
	public static QuestionDialogFragment newInstance(final String message, final int requestCode) {
		QuestionDialogFragment dialog = new QuestionDialogFragment();
		Bundle args = new Bundle();
		args.putString(EXTRA_MESSAGE, message);
		args.putInt(EXTRA_REQUEST_CODE, requestCode);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		String message = getArguments().getString(EXTRA_MESSAGE);
		// Final so both anonymous button listeners can capture it.
		final int requestCode = getArguments().getInt(EXTRA_REQUEST_CODE);
		return new AlertDialog.Builder(getActivity()).setMessage(message).setPositiveButton(R.string.msg_yes, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				((QuestionDialogListener) getTargetFragment()).onQuestionAnswered(true, requestCode);
			}
		}).setNegativeButton(R.string.msg_no, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				((QuestionDialogListener) getTargetFragment()).onQuestionAnswered(false, requestCode);
			}
		}).create();
	}

}
